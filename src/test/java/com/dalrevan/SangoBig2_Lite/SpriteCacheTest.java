/*
 * Tests SpriteCache's image loading against a bank built in memory instead of a game data file.
 * png() encodes a blank bitmap of a given size, putInt() writes little-endian ints, and bank()
 * packs two such images behind an index table. Each test puts its bank straight into the static
 * SpriteCache.imageFiles slot it uses, so the cache state is shared between tests and each one
 * sets or clears what it relies on.
 */
package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.BitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class SpriteCacheTest {

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Byte i takes bits 8i to 8i+7, lowest byte first; for example, 3 is written as 03 00
            // 00 00.
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }

    // bank: int n = 3 offsets, the offsets 0, a, a + b, then images a and b
    private static byte[] bank(byte[] first, byte[] second) {
        // The 16 header bytes hold four ints: the count 3, then the three offsets. The offsets
        // mark where each image starts and ends within the data after the header, so two images
        // need three of them.
        byte[] bank = new byte[16 + first.length + second.length];
        putInt(bank, 0, 3);
        putInt(bank, 4, 0);
        putInt(bank, 8, first.length);
        putInt(bank, 12, first.length + second.length);
        System.arraycopy(first, 0, bank, 16, first.length);
        System.arraycopy(second, 0, bank, 16 + first.length, second.length);
        return bank;
    }

    @Test
    public void getImageReadsAnEntryThroughTheIndexTable() {
        // Slot 1 gets a bank whose second entry is the 3x2 image, so the sizes checked below show
        // that id 1 reads the entry at index 1.
        SpriteCache.imageFiles[1] = bank(png(5, 4), png(3, 2));

        BitmapHolder image = SpriteCache.getImage(1);
        // the game's drawing code takes getHeight() as the horizontal size
        assertEquals(3, image.getHeight());
        assertEquals(2, image.getWidth());
        // A second call returns the same holder, so the decoded image is kept and reused rather
        // than rebuilt.
        assertSame(image, SpriteCache.getImage(1));
    }

    @Test
    public void anUntintedCopyIsFoundWhateverTheTintWas() {
        SpriteCache.imageFiles[1] = bank(png(5, 4), png(3, 2));
        // Clearing the cache entry makes the first getTintedImage call build a new copy rather
        // than reuse one left by another test.
        SpriteCache.imageCacheEntries[1] = null;
        BitmapHolder copy = SpriteCache.getTintedImage(1, 16);
        // redAdjust is changed only after the copy exists; getting the same object back shows the
        // lookup does not depend on the current tint value.
        SpriteCache.redAdjust = 40;
        try {
            assertSame(copy, SpriteCache.getTintedImage(1, 16));
        } finally {
            // redAdjust is static, so it is reset here even when the assertion fails, or later
            // tests would run with the tint still set.
            SpriteCache.redAdjust = 0;
        }
    }

    @Test
    public void getImageGivesNullForAMissingBank() {
        SpriteCache.imageFiles[3] = null;
        // Slot 3 is emptied first, so the lookup finds no bank data; getImage must answer null
        // here instead of throwing.
        assertNull(SpriteCache.getImage(3 * 128 - 5));
    }
}
