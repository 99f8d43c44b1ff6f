package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.stubs.GL10Stub;

@RunWith(RobolectricTestRunner.class)
public class GlCanvas2Test {

    @Test
    public void eachCharacterGetsOneSheetCellUntilReset() {
        GlCanvas2 text = new GlCanvas2(new GlCanvas());
        text.prepareText("abca");
        assertArrayEquals(new int[] {0, 1, 2, 0}, Arrays.copyOf(text.charIndices, 4));
        assertEquals(1, text.textState);
        text.reset();
        text.prepareText("c");
        assertEquals(0, text.charIndices[0]);
    }

    @Test
    public void wrappedTextBreaksWhereCountLinesDoes() {
        GlCanvas canvas = new GlCanvas();
        GlCanvas2 text = new GlCanvas2(canvas);
        canvas.init(GL10Stub.create(), text, 800, 480);
        String message = "a long line of text that cannot fit in the box%Qshort";
        int width = GlCanvas.measureText("a long line of text") + 1;
        int lines = GlCanvas.countLines(width, message);
        assertTrue(lines > 2);
        assertEquals(lines, canvas.drawWrappedText(message, 20, width, 0, 10, 0, 0, GlCanvas.makeColor(255, 255, 255), 0));
        assertEquals(0, text.textState); // the sheet was uploaded while drawing
    }
}
