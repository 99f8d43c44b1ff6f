/*
 * Checks GlCanvas2's glyph sheet. Characters share cells until a reset. Wrapped text drawn through
 * GlCanvas uploads the sheet and gives the line count that GlCanvas.countLines predicts. Refilling
 * a full sheet keeps the one GL texture.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.stubs.GL10Stub;

@RunWith(RobolectricTestRunner.class)
public class GlCanvas2Test {

    @Test
    public void eachCharacterGetsOneSheetCellUntilReset() {
        GlCanvas2 text = new GlCanvas2(new GlCanvas());
        // "abca" has three distinct characters, so cells 0, 1 and 2 are handed out in order of
        // first use and the second 'a' reuses cell 0. A new glyph leaves textState at 1 until a
        // drawGlyph uploads the sheet.
        text.prepareText("abca");
        assertArrayEquals(new int[] {0, 1, 2, 0}, Arrays.copyOf(text.charIndices, 4));
        assertEquals(1, text.textState);
        text.reset();
        // After reset the cell map is empty, so 'c' gets cell 0 although it held cell 2 before.
        text.prepareText("c");
        assertEquals(0, text.charIndices[0]);
    }

    @Test
    public void wrappedTextBreaksWhereCountLinesDoes() {
        GlCanvas canvas = new GlCanvas();
        GlCanvas2 text = new GlCanvas2(canvas);
        canvas.init(GL10Stub.create(), text, 800, 480);
        String message = "a long line of text that cannot fit in the box%Qshort";
        // One pixel wider than the opening phrase, so the message has to wrap onto more than two
        // lines.
        int width = GlCanvas.measureText("a long line of text") + 1;
        int lines = GlCanvas.countLines(width, message);
        assertTrue(lines > 2);
        assertEquals(lines, canvas.drawWrappedText(message, 20, width, 0, 10, 0, 0, GlCanvas.makeColor(255, 255, 255), 0));
        assertEquals(0, text.textState); // the sheet was uploaded while drawing
        // "abc" alone fits this width, so the second line counted here comes from the trailing
        // "%".
        assertEquals(2, GlCanvas.countLines(GlCanvas.measureText("abc") + 1, "abc%"));
    }

    @Test
    public void aFullSheetIsDrawnAgainInTheSameTexture() {
        int[] textures = new int[1];
        GL10 stub = GL10Stub.create();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glGenTextures")) textures[0]++;
            return method.invoke(stub, args);
        });
        GlCanvas canvas = new GlCanvas();
        canvas.init(gl, new GlCanvas2(canvas), 800, 480);
        StringBuilder text = new StringBuilder();
        // With fontSize 20 a cell is 24 pixels, so 512 / 24 = 21 cells per row and 441 cells in
        // all. The first string fills every cell. The second string's one new character finds the
        // sheet full, which clears it and draws again into the same bitmap.
        for (char c = '\u4e00'; text.length() <= 441; c++) text.append(c); // 21 x 21 cells, and one more
        canvas.drawTextShadow(text.substring(0, 441), 0, 0, 0xffffff, 0);
        canvas.drawTextShadow(text.substring(441), 0, 0, 0xffffff, 0);
        // glGenTextures runs only while the ImageBuffer has no texture id, so a single call shows
        // the refill was uploaded through update into the existing texture.
        assertEquals(1, textures[0]);
    }
}
