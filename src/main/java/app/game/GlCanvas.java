/*
 * Draws textured image regions, filled and outlined rectangles and text through OpenGL ES 1.x, in
 * a 480x320 design coordinate space. init must run first: it creates the shared paints, sets the
 * static defaults and GL state, and allocates two direct eight-float buffers. Each draw writes
 * four corners into those buffers, points GL at them, pushes the matrix, and lets applyState turn
 * the drawFlags bits, color, alpha, scale and pivot into blend mode, vertex color and transforms.
 * It then draws, pops the matrix and resets the color to white. Text goes through the GlCanvas2
 * helper, and most sizing and offset fields are static, so every instance shares them.
 */
package app.game;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.game.ImageBuffer;

// Provides the interface through which most
// drawing is performed.
public final class GlCanvas
{
    public static Paint bitmapPaint;
    /**
     * ARGB color that applyState reads when flag 0x10, 0x40 or 0x80 is set; the rectangle methods
     * swap it out for their own color and restore it afterwards.
     */
    public int color;
    /**
     * Persistent flag bits that drawRegion ORs with its per-call flags and that drawQuad and
     * drawRectOutline pass on; setAlpha adds 0x100 and setPivot adds 0x1000|0x2000, and only
     * drawImagePivoted clears them here.
     */
    public int drawFlags;
    /**
     * Alpha in 0..1 from setAlpha; it replaces the color's alpha only while flag 0x100 is set.
     */
    float alpha;
    /**
     * Pivot in final screen coordinates (offsets already added), used by scaling under 0x2000 and
     * by rotation under 0x4000.
     */
    float pivotX;
    float pivotY;
    /**
     * Scale factors applied only under flag 0x1000.
     */
    float scaleX;
    float scaleY;
    public GL10 gl;
    /**
     * Direct, native-order buffer of eight floats: four x,y corner pairs for one quad or line
     * loop.
     */
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    ByteBuffer byteBuffer;
    /**
     * These arrays only size the two buffers; corners are written straight into the buffers.
     */
    float[] vertexData = new float[8];
    float[] texCoordData = new float[8];
    public static boolean additiveBlend = true;
    public static boolean textEffects = true;
    /**
     * Recomputed by setViewHeight as viewport size divided by real size.
     */
    public static float ratioX = 1;
    public static float ratioY = 1;
    public static int textSize = 20;
    public static Paint textPaint;
    public static int realWidth;
    public static int realHeight;
    /**
     * Height before viewOffset is subtracted; setViewHeight derives realHeight from it.
     */
    public static int rawHeight;
    private GlCanvas2 textPainter;
    private Rect textBounds = null;
    /**
     * Alpha byte that makeColor ORs in; 0xff000000 makes packed colors opaque.
     */
    public static int defaultColor = 0xff000000;
    /**
     * Added to destination coordinates by drawRegion, fillRect, fillRectSized and drawRectOutline;
     * drawQuad and drawWrappedText do not add it.
     */
    public static int offsetX;
    public static int offsetY;
    public static int viewOffset;
    public static int designWidth;
    public static int designHeight;
    public static int viewportWidth;
    public static int viewportHeight;

    // Clip data...
    public static int[] clipX = new int[10];
    public static int[] clipY = new int[10];
    public static int[] clipW = new int[10];
    public static int[] clipH = new int[10];

    // Views handed to glVertexPointer / glTexCoordPointer
    private FloatBuffer vertexView;
    private FloatBuffer texCoordView;

    /**
     * Packs 0..255 components with the defaultColor alpha, e.g. (0x12, 0x34, 0x56) gives
     * 0xff123456; components are not masked, so larger values overlap neighbouring bytes.
     */
    public static int makeColor(int r, int g, int b)
    {
        return (r << 16) | defaultColor | (g << 8) | b;
    }

    /**
     * Width in pixels of str under textPaint, truncated to int; textPaint exists only after init.
     */
    public static int measureText(String str)
    {
        return (int)textPaint.measureText(str);
    }

    /**
     * Counts lines when str is split at each "%Q" marker and each segment at least width pixels
     * wide is cut where the running character width reaches width. For "AB%QCD" with a large width
     * it returns 2; null returns 0, and an empty string returns 1.
     */
    public static int countLines(int width, String str)
    {
        if (str == null)
            return 0;

        int loopCount = 0;
        int curPos = 0;
        int matchPos = 0;
        boolean finished = false;
        while (!finished)
        {
            // Get the next possible matching string...
            matchPos = str.indexOf("%Q", curPos);
            // Segment length runs up to the next marker, or to the end of the string when none
            // remains.
            int numChars = (matchPos != -1 ? matchPos : str.length()) - curPos;

            int newNumChars = -1;

            // Empty segments, such as two adjacent markers, skip measuring but still count as a
            // line below.
            if (numChars > 0)
            {
                if (measureText(str.substring(curPos, curPos + numChars)) >= width)
                {
                    int runningWidth = 0;
                    int i = curPos;
                    for (; i < curPos + numChars; i++)
                    {
                        if (str.startsWith("%Q", i))
                        {
                            i += 2;
                            break;
                        }

                        runningWidth += (int)textPaint.measureText(String.valueOf(str.charAt(i)));
                        if (runningWidth >= width )
                            break;
                    }
                    // Number of characters that fit before the running width reached width.
                    newNumChars = i - curPos;
                }
            }

            if (newNumChars >= 0)
            {
                numChars = newNumChars;
                // matchPos is set two before the cut so that curPos = matchPos + 2 advances
                // exactly past the consumed characters.
                matchPos = curPos + numChars - 2;
            }

            if (numChars >= 0)
            {
                loopCount++;
                curPos = matchPos + 2;
            }

            if (matchPos == -1)
                finished = true;
        }

        return loopCount;
    }

    /**
     * Copies at most ten entries, bounded by clipWIn's length; the other three inputs must be at
     * least that long.
     */
    public static void setClipArrays(int[] clipXIn, int[] clipYIn, int[] clipWIn, int[] clipHIn)
    {
        for (int i = 0; i < clipWIn.length && i < 10; i++)
        {
            clipX[i] = clipXIn[i];
            clipY[i] = clipYIn[i];
            clipW[i] = clipWIn[i];
            clipH[i] = clipHIn[i];
        }
    }

    /**
     * Maps design units onto screen pixels; glOrthof with top 0 and bottom designHeight puts the
     * origin top-left with y growing downward, matching the rectangle math elsewhere.
     */
    public static void setupViewport(GL10 gl, int screenWidth, int screenHeight, int designWidth, int designHeight)
    {        
        gl.glViewport(0,0, screenWidth, screenHeight);      
        gl.glMatrixMode(GL10.GL_PROJECTION);      
        gl.glLoadIdentity();
        gl.glOrthof(0, designWidth, designHeight, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);      
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }
    
    /**
     * Must be called with a current GL context before any drawing, since it stores gl and the text
     * helper and allocates the vertex buffers every draw uses.
     */
    public final void init(GL10 gl, GlCanvas2 textPainter, int width, int height)
    {
        this.gl = gl;
        this.textPainter = textPainter;

        textPaint = null;
        textPaint = new Paint();
        // textPaint stays at size 20, while the static textSize comes from the helper's font size.
        textPaint.setTextSize(20);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);
        textSize = textPainter.fontSize;
        textBounds = null;
        textBounds = new Rect();
        Rect testRect = new Rect();
        RectF testRectF = new RectF();
        bitmapPaint = null;
        bitmapPaint = new Paint();
        bitmapPaint.setARGB(255, 255, 255, 255);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        defaultColor = 0xff000000;
        textPaint.getTextBounds("A", 0, 1, textBounds);
        textPaint.getTextBounds("\u6e2c", 0, 1, textBounds);
        offsetX = 0;
        offsetY = 0;
        viewOffset = 0;
        dirty = false;
        realWidth = width;
        realHeight = height;
        rawHeight = height;
        Log.d("", "480,320real wh:" + realWidth + "," + realHeight);
        // Design and viewport sizes are fixed at 480x320 regardless of the width and height passed
        // in.
        designWidth = 480;
        designHeight = 320;
        viewportWidth = 480;
        viewportHeight = 320;
        additiveBlend = true;
        textEffects = true;

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0,0,0,1);
        gl.glShadeModel(GL10.GL_FLAT);
        
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glDisable(GL10.GL_BLEND);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Standard alpha blending is the default blend function; applyState resets to it on every
        // draw.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Both client arrays are enabled once here, and every draw relies on them staying on.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glGetString(GL10.GL_VERSION);
        // The extension string is only checked to log whether vertex buffer objects are supported.
        String szExtension = gl.glGetString(GL10.GL_EXTENSIONS); // Extensions
                if (szExtension.contains("GL_OES_vertex_buffer_object"))
                    Log.d("","SupportVBO");

                // Four bytes per float; native byte order is needed for GL to read the floats
                // correctly.
                byteBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);  
                byteBuffer.order(ByteOrder.nativeOrder());  
                vertexBuffer = byteBuffer.asFloatBuffer();  

                byteBuffer = ByteBuffer.allocateDirect(texCoordData.length * 4);  
                byteBuffer.order(ByteOrder.nativeOrder());  
                texCoordBuffer = byteBuffer.asFloatBuffer();  

        {  
        	vertexView = vertexBuffer;  
        	texCoordView = texCoordBuffer;  
        }  

        
        // These replace the width and height passed in, which only reach the log above, so the
        // first viewport is 480x320 and setViewHeight works from these values.
        realWidth = 480;
        realHeight = 320;
        rawHeight = 320;
        setupViewport(gl, realWidth, realHeight, designWidth, designHeight);
    }

    /**
     * Multiplies the current modelview matrix, so callers push before and pop after. It picks the
     * blend function, vertex color and the scale and rotation about a center or pivot from the
     * drawFlags bits. drawFlags is a local copy, so the bits it sets do not persist.
     */
    final void applyState(GL10 gl, int width, int height, int x, int y, int drawFlags)
    {
        // Integer center of the destination, e.g. x=100, width=32 gives 116.
        int centerX = x + width / 2;
        int centerY = y + height / 2;

        float sx = 1.0f;
        float sy = 1.0f;
        if ((drawFlags & 0x1000) != 0)
        {
            sx = this.scaleX;
            sy = this.scaleY;
        }

        float a = 1.0f;
        float r = 1.0f;
        float g = 1.0f;
        float b = 1.0f;

        // Reset on every call so an additive or color blend from the previous draw does not carry
        // over.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        float angle = 0;

        // 0x100000 enables rotation; 0x200000, 0x400000 and 0x800000
        // select 90, 180 and 270 degrees and turn rotation on.
        if ((drawFlags & 0x200000) != 0) {
            angle = 90;
            drawFlags |= 0x100000;
        }
        else if ((drawFlags & 0x400000) != 0) {
            angle = 180;
            drawFlags |= 0x100000;
        }
        else if ((drawFlags & 0x800000) != 0) {
            angle = 270;
            drawFlags |= 0x100000;
        }
        else if ((drawFlags & 0x100000) != 0) {
            angle = 0;
        }

        // Additive blending needs both flag 0x20 and the static additiveBlend switch.
        if ((drawFlags & 0x20) != 0 && additiveBlend)
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);

        // 0x10 takes precedence over 0x40 and 0x80; e.g. color 0x80FF0000 gives a≈0.502, r=1, g=0,
        // b=0.
        if ((drawFlags & 0x10) != 0) 
        {
            a = ((color & 0xFF000000) >>> 24) / 255.0f;
            r = ((color & 0x00FF0000) >>> 16) / 255.0f;
            g = ((color & 0x0000FF00) >>> 8) / 255.0f;
            b = ((color & 0x000000FF)) / 255.0f;

        } else if ((drawFlags & 0x40) != 0) {

            // 0x40 uses the source color itself as the blend factor.
            gl.glBlendFunc(GL10.GL_SRC_COLOR, GL10.GL_ONE_MINUS_SRC_ALPHA);
            a = (color >> 24 & 0xff) / 255.0f;
            r = (color >> 16 & 0xff) / 255.0f;
            g = (color >> 8 & 0xff) / 255.0f;
            b = (color & 0xff) / 255.0f;

        } else if ((drawFlags & 0x80) != 0) {

            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            a = (color >> 24 & 0xff) / 255.0f;
            r = (color >> 16 & 0xff) / 255.0f;
            g = (color >> 8 & 0xff) / 255.0f;
            b = (color & 0xff) / 255.0f;
        }

        // 0x100 replaces the alpha with the setAlpha value; under additive blending r, g and b are
        // scaled by it so GL_ONE,GL_ONE output fades, otherwise standard alpha blending is
        // restored.
        if ((drawFlags & 0x100) != 0) {
            a = this.alpha;

            // If we are doing additive blending, use the alpha value
            // for all color components.
            if ((drawFlags & 0x20) != 0) {
                r = g = b = a;
            }
            else {
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            }
        }

        gl.glColor4f(r, g, b, a);

        // Translate, scale, translate back keeps the pivot (0x2000) or the quad center fixed while
        // scaling.
        if ((drawFlags & 0x1000) != 0) {

            if ((drawFlags & 0x2000) != 0) {
                gl.glTranslatef(this.pivotX, this.pivotY, 0);
            } else {
                gl.glTranslatef(centerX, centerY, 0);
            }

            gl.glScalef(sx, sy, 0);

            if ((drawFlags & 0x2000) != 0) {
                gl.glTranslatef(-this.pivotX, -this.pivotY, 0);
            } else {
                gl.glTranslatef(-centerX, -centerY, 0);
            }
        }

        // Rotation pivots on pivotX/pivotY only under 0x4000, which setPivot does not set, so
        // after setPivot rotation still turns about the quad center.
        if ((drawFlags & 0x100000) != 0) {
            // Translate to the pivot if the pivot flag is set.
            if ((drawFlags & 0x4000) != 0) {
                gl.glTranslatef(this.pivotX, this.pivotY, 0);
            } else {
                gl.glTranslatef(centerX, centerY, 0);
            }

            // Because GL post-multiplies, vertices are rotated first and scaled afterwards, even
            // though scaling is issued first.
            gl.glRotatef(angle, 0, 0, 1);

            if ((drawFlags & 0x4000) != 0) {
                gl.glTranslatef(-this.pivotX, -this.pivotY, 0);
            } else {
                gl.glTranslatef(-centerX, -centerY, 0);
            }
        }
    }
    
    /**
     * Frames are 12x12 cells laid out left to right in row 0; frame 3 reads from srcX 36.
     */
    public final void drawFrame(BitmapHolder image, int frame, int x, int y)
    {      
        if (image == null)
            return;
        
        int charWidth = 12;
        int charHeight = 12;
        drawRegion(image, frame * charWidth, 0, charWidth, charHeight, x, y, 0 /*drawFlags*/);
    }

    /**
     * Texture coordinates are normalized by the texture's size, e.g. srcX 32, srcWidth 16 on a
     * 128-wide texture gives left 0.25, right 0.375. The destination keeps the source size, so any
     * resizing comes only from applyState's scale.
     */
    public final void drawRegion(BitmapHolder image, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int drawFlags)
    {
        if (image == null || gl == null)
            return;

        dstX += offsetX;
        dstY += offsetY;

        GL10 gl = this.gl;

        // Bind the texture.
        ImageBuffer texture = image.image;
        if (texture == null)
            return;

        texture.bind(gl);

        // Setup the source bounds.
        float textureWidth = texture.getTextureWidth();
        float textureHeight = texture.getTextureHeight();
        float left = srcX / textureWidth;
        float right = (srcX + srcWidth) / textureWidth;
        float top = srcY / textureHeight;
        float bottom = (srcY + srcHeight) / textureHeight;

        // Add our args to the global draw flags.
        drawFlags = drawFlags | this.drawFlags;

        // Flags 0x1 and 0x4 swap left and right, mirroring the image horizontally; corners go
        // top-left, top-right, bottom-left, bottom-right to form a two-triangle strip.
        if ((drawFlags & 0x1) != 0)
            setTexCoords(right, top, left, top, right, bottom, left, bottom);
        else if ((drawFlags & 0x4) != 0)
            setTexCoords(right, top, left, top, right, bottom, left, bottom);
        else
            setTexCoords(left, top, right, top, left, bottom, right, bottom);

        // Setup the source destination bounds.
        float dleft = dstX;
        float dtop = dstY;
        float dright = dstX + srcWidth;
        float dbottom = dstY + srcHeight;
        
        setVertices(dleft, dtop, dright, dtop, dleft, dbottom, dright, dbottom);

        if (gl != null)
        	gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexView);
        if (gl != null)
        	gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordView);

        // The push/pop pair confines applyState's transforms to this quad.
        gl.glPushMatrix();

        applyState(gl, srcWidth, srcHeight, dstX, dstY, drawFlags);

        // Needed because drawQuad and drawRectOutline leave texturing disabled.
        gl.glEnable(GL10.GL_TEXTURE_2D);  
        
        if (gl != null)
        	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        // Restores white so later draws are not tinted by this one's color.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);  
    }

    /**
     * Without textEffects it draws the text once. Otherwise it draws the shadow at (0,+1) and
     * (+1,+1), then the text last so it sits on top, with one prepareText serving all three draws.
     * It then resets the helper's textState to 0.
     */
    public final void drawTextShadow(String text, int dstX, int dstY, int textColor, int shadowColor)
    {
        GlCanvas2 textPainter = this.textPainter;
        if (!textEffects)
        {
            textPainter.prepareText(text);
            textPainter.drawString(text, dstX, dstY, textColor);
            return;
        }
        textPainter.prepareText(text);
        textPainter.drawString(text, dstX, dstY + 1, shadowColor);
        textPainter.drawString(text, dstX + 1, dstY + 1, shadowColor);
        textPainter.drawString(text, dstX, dstY, textColor);
        textPainter.textState = 0;
    }

    /**
     * Draws five shadow copies around the position (up, left, down-left, down, down-right) before
     * the text on top; textEffects off gives plain text.
     */
    public final void drawTextOutline(String text, int dstX, int dstY, int textColor, int shadowColor)
    {
        GlCanvas2 textPainter = this.textPainter;
        if (!textEffects)
        {
            textPainter.prepareText(text);
            textPainter.drawString(text, dstX, dstY, textColor);
            return;
        }

        textPainter.prepareText(text);
        textPainter.drawString(text, dstX, dstY - 1, shadowColor);
        textPainter.drawString(text, dstX - 1, dstY, shadowColor);
        textPainter.drawString(text, dstX - 1, dstY + 1, shadowColor);
        textPainter.drawString(text, dstX, dstY + 1, shadowColor);
        textPainter.drawString(text, dstX + 1, dstY + 1, shadowColor);
        textPainter.drawString(text, dstX, dstY, textColor);
    }

    /**
     * Takes two corners in either order; e.g. (50,10)-(20,30) becomes x 20..50, y 10..30. The
     * alpha byte comes from the alpha field rather than from c, and a result of 0 means opaque.
     */
    public final void fillRect(int x1, int y1, int x2, int y2, int c)
    {
        x1 += offsetX;
        x2 += offsetX;
        y1 += offsetY;
        y2 += offsetY;
        
        // Order the corners so that x1 <= x2 and y1 <= y2
        if (x2 < x1)
        {
            int temp = x1;
            x1 = x2;
            x2 = temp;
        }

        if (y2 < y1)
        {
            int temp = y1;
            y1 = y2;
            y2 = temp;
        }
        
        int a = (int) alpha * 255;
        if (a == 0)
            a = 0xff;

        int oldColor = color;
        c = (a << 24) | (c & 0xFFFFFF);
        this.color = c;

        // Coordinates already include the offset, since drawQuad adds none.
        drawQuad(x1, y1, x2 - x1, y2 - y1);

        color = oldColor;
    }

    /**
     * Draws a single glyph using the cell prepareText assigns for it. textFlags 0x6 gives an
     * outline and 0x8 seven shadow copies; with textEffects off, flags become 1 and the glyph is
     * drawn once in textColor.
     */
    public final void drawChar(char ch, int dstX, int dstY, int textColor, int shadowColor, int textFlags)
    {
        GlCanvas2 textPainter = this.textPainter;
        textPainter.prepareText("" + ch);
        int cell = textPainter.charIndices[0];
        if (!textEffects)
            textFlags = 1;
        if (textFlags == 0x3)
        {
            textPainter.drawGlyph(ch, dstX, dstY + 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX + 1, dstY + 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX, dstY, textColor, cell);
        }

        if (textFlags == 0x6)
        {
            textPainter.drawGlyph(ch, dstX, dstY - 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX - 1, dstY, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX - 1, dstY + 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX, dstY + 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX + 1, dstY + 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX, dstY, textColor, cell);
        }

        if (textFlags == 0x8)
        {
            textPainter.drawGlyph(ch, dstX + 1, dstY, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX - 1, dstY, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX - 1, dstY + 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX, dstY - 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX + 2, dstY, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX, dstY + 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX + 1, dstY + 1, shadowColor, cell);
            textPainter.drawGlyph(ch, dstX, dstY, textColor, cell);
        } 
        else
            textPainter.drawGlyph(ch, dstX, dstY, textColor, cell);
    }

    /**
     * Draws the image from the source origin at (x,y) with only the persistent drawFlags.
     */
    public final void drawImage(BitmapHolder image, int x, int y)
    {        
        if (image == null)
            return;        
        drawRegion(image, 0, 0, image.getHeight(), image.getWidth(), x, y, 0 /*drawFlags*/);   
    }

    /**
     * Sets the scale and a pivot at the image's center in offset-applied coordinates, draws, then
     * clears every persistent flag, including setAlpha's 0x100.
     */
    public final void drawImagePivoted(BitmapHolder image, int x, int y, float scaleX, float scaleY)
    {        
        if (image == null)
            return;        

        // drawRegion adds the offset to x and y; the pivot is taken where it draws
        this.setPivot(scaleX, scaleY, x + offsetX + (image.getHeight() >> 1), y + offsetY + (image.getWidth() >> 1));
        drawRegion(image, 0, 0, image.getHeight(), image.getWidth(), x, y, 0 /*drawFlags*/);   
        // Reset all draw flags
        drawFlags = 0;
    }

    // TILES
    public final void drawTile(BitmapHolder image, int tileIndex, int tileWidth, int tileHeight, int x, int y)
    {
        if (image == null)
            return;
        drawRegion(image, tileIndex * tileWidth, 0, tileWidth, tileHeight, x, y, 0 /*drawFlags*/);
    }

    // SUBIMAGES
    public final void drawSubImage(BitmapHolder image, int subImageX, int subImageY, int subImageW, int subImageH, int dstX, int dstY)
    {      
        if (image == null)
            return;
        drawRegion(image, subImageX, subImageY, subImageW, subImageH, dstX, dstY, 0 /*drawFlags*/);      
    }

    /**
     * Alpha comes from c's top byte, and an alpha of 0 becomes opaque. For c=0x80FF0000 the signed
     * shift gives -128, and shifting it back by 24 restores 0x80, so the color stays 0x80FF0000.
     */
    public final void drawRectOutline(int x1, int y1, int x2, int y2, int c)
    {
        x1 += offsetX;
        x2 += offsetX;
        y1 += offsetY;
        y2 += offsetY;

        // Order the corners so that x1 <= x2 and y1 <= y2
        if (x2 < x1)
        {
            int temp = x1;
            x1 = x2;
            x2 = temp;
        }

        if (y2 < y1)
        {
            int temp = y1;
            y1 = y2;
            y2 = temp;
        }

        int a = (c & 0xFF000000) >> 24;
        if (a == 0)
            a = 0xff;

        int oldColor = color;
        c = (a << 24) | (c & 0xFFFFFF);
        this.color = c;
        int width = x2 - x1;
        int height = y2 - y1;

        int drawFlags = this.drawFlags;
        // Corners go top-left, bottom-left, bottom-right, top-right so the line loop follows the
        // perimeter instead of crossing it.
        setVertices(x1, y1, x1, y1 + height, x1 + width, y1 + height, x1 + width, y1);
        if (gl != null)
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexView);
        gl.glPushMatrix();
        // Forcing 0x10 makes applyState use this color.
        applyState(gl, width, height, x1, y1, drawFlags | 0x10);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        color = oldColor;
    }

    /**
     * Size-based fill; a zero or negative width or height returns without drawing.
     */
    public final void fillRectSized(int x, int y, int wid, int hgt, int c)
    {
        x += offsetX;
        y += offsetY;

        if (wid <= 0 || hgt <= 0)
            return;

        int a = (int) alpha * 255;
        if (a == 0)
            a = 0xff;

        int oldColor = color;
        c = (a << 24) | (c & 0xFFFFFF);
        this.color = c;

        drawQuad(x, y, wid, hgt);

        color = oldColor;
    }

    /**
     * Splits text at "%Q" markers and wraps each segment with fitLength. It skips the first
     * startLine lines, then processes up to numLines lines, and returns how many were actually
     * drawn. Position comes from the helper's origin plus x and y, without offsetX.
     */
    public final int drawWrappedText(String text, int lineHeight, int width, int startLine, int numLines,
            int x, int y, int color, int textFlags)
    {
        int linesDrawn = 0;
        int visHeight = viewportHeight;
        GlCanvas2 textPainter = this.textPainter;
        if (text == null) {
            return linesDrawn;
        }
        
        int startX = (int)(x + textPainter.originX);
        int ypos = (int)(y + textPainter.originY);
        int xpos = startX;

        int linesProcessed = 0;
        int textPos = 0;
        boolean done = false;
        while (!done) {

            int matchPos;
            int numChars;

            if (startLine > linesProcessed)
            {
                // Lines before the starting line are skipped; only the
                // text position is advanced.
                matchPos = text.indexOf("%Q", textPos);

                // Skipped lines only advance textPos; a non-negative fitLength result sets
                // matchPos two before the end so textPos lands after the consumed characters.
                numChars = (matchPos != -1 ? matchPos : text.length()) - textPos;

                numChars = textPainter.fitLength(textPos, numChars, text, width);

                if (numChars >= 0)
                {
                    matchPos = textPos + numChars - 2;
                }

                textPos = matchPos + 2;
            }
            else if (linesProcessed - startLine >= numLines)
            {
                // Once numLines lines past startLine are processed, matchPos -1 ends the loop.
                matchPos = -1;
            } 
            else
            {
                matchPos = text.indexOf("%Q", textPos);
                numChars = (matchPos != -1 ? matchPos : text.length()) - textPos;

                // A non-negative fit shortens the line and moves matchPos so the next line starts
                // right after it.
                int newNumChars = textPainter.fitLength(textPos, numChars, text, width);
                if (newNumChars >= 0)
                {
                    numChars = newNumChars;
                    matchPos = textPos + numChars - 2;
                }

                boolean bDraw = numChars > 0;

                // Only draw lines that fall inside the visible area.
                if (!(ypos >= 0 - lineHeight && ypos < (lineHeight << 1) + visHeight))
                {
                    bDraw = false;
                }

                if (bDraw)
                {
                    // Flag 1 centers the line, e.g. width 200, lineWidth 120 gives xpos = startX +
                    // 40.
                    if ((textFlags & 1) != 0)
                    {
                        int lineWidth = (int)textPainter.paint.measureText(text.substring(textPos, textPos + numChars));
                        xpos = startX + ((width - lineWidth) >> 1);
                    }

                    linesDrawn++;

                    String line = text.substring(textPos, textPos + numChars);
                    textPainter.prepareText(line);                 
                    textPainter.drawString(line, xpos, ypos, color);
                }

                ypos += lineHeight;
                textPos = matchPos + 2;
            }

            // Counts skipped, culled and drawn lines alike, so startLine and numLines refer to
            // wrapped lines.
            linesProcessed++;
            if (matchPos == -1)
                done = true;
        }

        return linesDrawn;
    }

    /**
     * Fills a solid rectangle in the current color at coordinates used as given. Flag 0x10 is
     * forced so the color applies, and texturing is turned off and left off.
     */
    public final void drawQuad(int x, int y, int wid, int hgt)
    {
        if (gl == null)
        {
            return;
        }

        int drawFlags = this.drawFlags;

        setVertices(x, y, x + wid, y, x, y + hgt, x + wid, y + hgt);
        if (gl != null)
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexView);

        gl.glPushMatrix();
        applyState(gl, wid, hgt, x, y, drawFlags | 0x10);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

    }

    /**
     * Absolute puts leave the buffer position at 0, so GL reads from the first element.
     */
    public final void setTexCoords(float v0, float v1, float v2, float v3, float v4, float v5, float v6, float v7)
    {
        texCoordBuffer.put(0, v0);
        texCoordBuffer.put(1, v1);
        texCoordBuffer.put(2, v2);
        texCoordBuffer.put(3, v3);
        texCoordBuffer.put(4, v4);
        texCoordBuffer.put(5, v5);
        texCoordBuffer.put(6, v6);
        texCoordBuffer.put(7, v7);
    }

    public final void setVertices(float v0, float v1, float v2, float v3, float v4, float v5, float v6, float v7)
    {            	
       vertexBuffer.put(0, v0);
       vertexBuffer.put(1, v1);
       vertexBuffer.put(2, v2);
       vertexBuffer.put(3, v3);
       vertexBuffer.put(4, v4);
       vertexBuffer.put(5, v5);
       vertexBuffer.put(6, v6);
       vertexBuffer.put(7, v7);
    }

    /**
     * Shrinks the drawable height by offset and maps the 480x320 viewport onto the remaining area,
     * e.g. offset 40 gives realHeight 280 and ratioY ≈ 1.143. Repeated offsets return early;
     * lastViewOffset starts at 0, so an initial 0 changes nothing.
     */
    public final void setViewHeight(int offset)
    {
        if (this.lastViewOffset == offset)
            return;
        this.lastViewOffset = offset;
        viewOffset = (int)(offset * 1.0f);
        realHeight = rawHeight - viewOffset;
    	ratioX = (float)viewportWidth / (float)realWidth;
    	ratioY = (float)viewportHeight / (float)realHeight;
        setupViewport(gl, realWidth, realHeight, viewportWidth, viewportHeight);
    }
    
    /**
     * Reset to false by init.
     */
    public static boolean dirty;
	int lastViewOffset = 0;
	/**
	 * Expects a in 0..255, e.g. 128 gives alpha ≈ 0.502; sets flag 0x100, which stays on until
	 * drawFlags is cleared.
	 */
	public final void setAlpha(int a)
	{
        	drawFlags |= 0x100;
        	alpha = a / 255.0f;
	}

	/**
	 * Turns on scaling (0x1000) about the given pivot (0x2000); both bits stay set for later draws
	 * until drawFlags is cleared.
	 */
	public final void setPivot(float scaleX, float scaleY, float pivotX, float pivotY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        drawFlags |= 0x1000 | 0x2000;
	}
	
}
