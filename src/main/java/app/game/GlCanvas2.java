package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;

// Draws text for GlCanvas: each character is painted once, in white, into a cell of a
// glyph sheet that is kept as a GL texture; a string is drawn cell by cell, tinted.
public final class GlCanvas2
{
	static final int SHEET = 512;
	public int fontSize = 20;
	public Paint paint;
	public float originX;
	public float originY;
	// 1 while the sheet holds glyphs that are not uploaded yet
	public int textState;
	// sheet cells of the characters of the last prepared text
	public int[] charIndices = new int[64];
	private final GlCanvas canvas;
	private final int cellSize;
	private final Bitmap sheet;
	private final Canvas sheetCanvas;
	private final BitmapHolder sheetImage = new BitmapHolder();
	private final HashMap<Character, Integer> cells = new HashMap<Character, Integer>();

	public GlCanvas2(GlCanvas canvas) {
		this.canvas = canvas;
		paint = new Paint();
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		// The cell is the font size plus 4 pixels: 20 gives 24, so a 512 sheet holds 21 x 21 = 441
		// cells.
		cellSize = fontSize + 4;
		sheet = Bitmap.createBitmap(SHEET, SHEET, Bitmap.Config.ARGB_8888);
		sheetCanvas = new Canvas(sheet);
	}

	// Puts every character of text on the sheet and fills charIndices.
	public final void prepareText(String text) {
		int perRow = SHEET / cellSize;
		// The array only grows, so entries past text.length() keep values from an earlier, longer
		// text.
		if (charIndices.length < text.length()) {
			charIndices = new int[text.length()];
		}
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			Integer cell = cells.get(ch);
			if (cell == null) {
				if (cells.size() >= perRow * perRow) {
					// sheet full: start it again with this text, in the same texture
					cells.clear();
					sheet.eraseColor(0);
					// Characters placed before the clear have lost their cells, so the whole text
					// is prepared again from its start.
					prepareText(text);
					return;
				}
				cell = cells.size();
				cells.put(ch, cell);
				// The baseline sits -ascent below the cell's top, so the glyph starts at the top
				// edge. With 21 cells per row, cell 22 is row 1, column 1, at (24, 24).
				sheetCanvas.drawText(String.valueOf(ch), cell % perRow * cellSize, cell / perRow * cellSize - paint.ascent(), paint);
				textState = 1;
			}
			charIndices[i] = cell;
		}
	}

	// Draws a prepared text with its top-left corner at (x, y).
	public final void drawString(String text, int x, int y, int color) {
		float penX = x;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// charIndices must come from prepareText of this same text.
			drawGlyph(ch, (int)penX, y, color, charIndices[i]);
			// Advances by each character's own width, not by cellSize.
			penX += paint.measureText(text, i, i + 1);
		}
	}

	public final void drawGlyph(char ch, int x, int y, int color, int cell) {
		// Uploads the sheet if glyphs were added since the last upload, or builds the texture the
		// first time.
		if (textState != 0 || sheetImage.image == null) {
			if (sheetImage.image == null) {
				sheetImage.image = new ImageBuffer(sheet);
				sheetImage.image.setSmooth(true);
			}
			else {
				sheetImage.image.update(sheet);
			}
			textState = 0;
		}
		int perRow = SHEET / cellSize;
		int oldColor = canvas.color;
		// A color with alpha 0 is drawn opaque: 0xffffff becomes 0xffffffff.
		canvas.color = (color >>> 24) == 0 ? color | 0xff000000 : color;
		canvas.drawRegion(sheetImage, cell % perRow * cellSize, cell / perRow * cellSize, cellSize, cellSize, x, y, 0x10);
		canvas.color = oldColor;
	}

	// Number of characters of text[start, start + count) that fit in width, as GlCanvas.countLines
	// counts them; -1 when all of them fit.
	public final int fitLength(int start, int count, String text, int width) {
		// A count of 0 or less, or a range narrower than width, counts as fitting.
		if (count <= 0 || paint.measureText(text, start, start + count) < width) {
			return -1;
		}
		int used = 0;
		int i = start;
		for (; i < start + count; i++) {
			used += (int)paint.measureText(text, i, i + 1);
			// The character that reaches width is not counted: widths 8, 8, 8 in a width of 20
			// give 2.
			if (used >= width) {
				break;
			}
		}
		return i - start;
	}

	// Forgets the sheet and its texture (the GL context is gone after a pause).
	public final void reset() {
		cells.clear();
		sheet.eraseColor(0);
		// Without an image, the next drawGlyph builds a new texture.
		sheetImage.image = null;
		textState = 0;
	}
}
