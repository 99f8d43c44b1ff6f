/*
 * Exercises TouchInput's static file and byte helpers. It creates, writes and reads back a save
 * file in the app's files directory. It decodes UTF-8 while dropping control characters and the
 * byte order mark, rejects malformed sequences, and reads little-endian integers and shorts.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.UTFDataFormatException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchInputTest {

    @Test
    public void saveFileIsCreatedOnceThenWrittenAndReadBack() {
        new TouchInput().init(RuntimeEnvironment.getApplication());
        // fileFlags is static and keeps its value from earlier tests, so it is cleared before each
        // check.
        TouchInput.fileFlags = 0;
        // With no file yet the check returns false, creates a 1024-byte file and sets bits 2 and
        // 4. Once the file exists, the same check returns true and adds bit 1.
        assertFalse(TouchInput.checkSaveFile("save.dat"));
        assertEquals(2 | 4, TouchInput.fileFlags);
        File file = new File(TouchInput.context.getFilesDir(), "save.dat");
        assertEquals(1024, file.length());

        byte[] saved = {1, 2, 3, -4, 5};
        TouchInput.writeSave(saved.length, saved);
        TouchInput.fileFlags = 0;
        assertTrue(TouchInput.checkSaveFile("save.dat"));
        assertEquals(1 | 2 | 4, TouchInput.fileFlags);
        byte[] read = new byte[5];
        TouchInput.readSave(read.length, read);
        assertArrayEquals(saved, read);
    }

    @Test
    public void decodeUtf8DropsControlCharactersAndTheByteOrderMark() {
        // The input mixes one-, two- and three-byte sequences with U+FEFF, newline, return, tab
        // and backspace, so only the four printable characters remain.
        byte[] text = "\ufeffA\n\u00e9\r\u6e2c\t!\b".getBytes(StandardCharsets.UTF_8);
        assertEquals("A\u00e9\u6e2c!", TouchInput.decodeUtf8(text));
    }

    @Test
    public void decodeUtf8RejectsAMalformedByte() {
        // A lone continuation byte, a two-byte lead followed by ASCII, and a three-byte lead cut
        // off after two bytes each throw.
        assertThrows(UTFDataFormatException.class, () -> TouchInput.decodeUtf8(new byte[] {'A', (byte) 0x80}));
        assertThrows(UTFDataFormatException.class, () -> TouchInput.decodeUtf8(new byte[] {(byte) 0xc3, 'A'}));
        assertThrows(UTFDataFormatException.class, () -> TouchInput.decodeUtf8(new byte[] {(byte) 0xe6, (byte) 0xb8}));
    }

    @Test
    public void readIntAndReadShortAreLittleEndian() {
        // Byte 0 is padding so that reads start at an offset. The bytes -2, -1, -1, -1 form
        // 0xFFFFFFFE, which readInt gives as -2; readShort at the same place also gives -2, so
        // shorts come back sign-extended.
        byte[] data = {9, 0x78, 0x56, 0x34, 0x12, -2, -1, -1, -1};
        assertEquals(0x12345678, TouchInput.readInt(1, data));
        assertEquals(-2, TouchInput.readInt(5, data));
        assertEquals(0x5678, TouchInput.readShort(1, data));
        // Bytes 0x34 then 0x12 give 0x1234: the low byte comes first.
        assertEquals(0x1234, TouchInput.readShort(3, data));
        assertEquals(-2, TouchInput.readShort(5, data));
    }
}
