/*
 * Loads PNG images and sprite sheets from packed asset banks, keeps them in static caches and
 * draws them through the shared painter. getImage and getTintedImage pick a bank from the image
 * ID: pak/img files for IDs from 384, otherwise image bank files, and a loose image/<id>.png when
 * the bank has no entry. They slice the PNG bytes out through an offset table; tinted variants
 * pass through rebuildPngChunk, which recolors the palette from drawFlags and the
 * redAdjust/greenAdjust/blueAdjust globals. drawSprite parses a .chr file into a SpriteData on
 * first use, then draws one frame from tiles of its sheet or from standalone images. loader must
 * be assigned before any load and painter before any draw, since neither is set here.
 */
package com.dalrevan.SangoBig2_Lite;

import androidx.browser.customtabs.RegionSetting;
import app.game.BitmapHolder;
import app.game.GlCanvas;
import app.game.TouchInput;

public final class SpriteCache {
    static TouchInput loader;
    /**
     * Untinted images indexed directly by image ID, so IDs must stay below 2048.
     */
    static BitmapHolder[] imageCache = new BitmapHolder[2048];
    /**
     * Per image ID, a short list of tinted variants, each keyed by the adjust values it was built
     * with.
     */
    static ImageCacheEntry[] imageCacheEntries = new ImageCacheEntry[2048];
    static GlCanvas painter;
    /**
     * Bank bytes from loadBank by slot (imageId >> 7) + 1; neither clear method releases them.
     */
    static byte[][] imageFiles = new byte[6][];
    /**
     * pak bank bytes by slot ((imageId - 384) >> 7) + 1, so slot 0 is never filled.
     */
    static byte[][] pakFiles = new byte[8][];
    static SpriteData[] sprites = new SpriteData[128];
    /**
     * Indexed [n][spriteId]: extra SpriteData built while drawFlags was positive;
     * spriteOverflowCounts holds how many are in use per sprite ID.
     */
    static SpriteData[][] spriteOverflow = new SpriteData[3][128];
    static byte[] spriteOverflowCounts = new byte[128];
    /**
     * Reused to build the .chr path; delete(0, 16) empties it, since every path built fits in 16
     * characters or fewer once cleared.
     */
    static StringBuffer builder = new StringBuffer(16);
    /**
     * Mode bits for recoloring: 1 converts to gray and adds the adjusts, 4 scales channels by the
     * adjusts as percentages, 16 keeps the PNG unmodified; getTintedImage also uses 2, 8 and 16 to
     * choose its cache lookup.
     */
    static int drawFlags;
    /**
     * With the next two fields: added to channels under flag 1, used as percentages under flag 4,
     * and stored as the tinted-cache keys.
     */
    static int redAdjust;
    static int greenAdjust;
    static int blueAdjust;
    /**
     * Three lookup tables indexed by the blue, green and red byte; their sum gives the gray
     * intensity under flag 1.
     */
    static int[][] colorTable;
    static RegionSetting localeHelper;
    /**
     * Built lazily by the first rebuildPngChunk call with input longer than one byte.
     */
    static long[] crcTable = null;

    /**
     * Releases every cached sprite, primary and overflow, by emptying its row arrays and tile
     * sheet; overflow SpriteData objects stay in spriteOverflow but emptied, and their counts
     * reset to 0.
     */
    static void clearSprites() {
        for (int i = 0; i < 128; i++) {
            SpriteData sprite = sprites[i];
            if (sprite != null) {
                sprite.columns = 0;
                sprite.tiles = null;
                // Must run before rows is reset below, because rows bounds this loop.
                for (int row = 0; row < sprite.rows; row++) {
                    sprites[i].upperLayer[row] = null;
                    sprites[i].middleLayer[row] = null;
                    sprites[i].lowerLayer[row] = null;
                }
                sprite.rows = 0;
                sprite.upperLayer = null;
                sprite.middleLayer = null;
                sprite.lowerLayer = null;
                sprite.tileSheet = null;
                sprites[i] = null;
            }
            for (int index = 0; index < spriteOverflowCounts[i]; index++) {
                SpriteData overflow = spriteOverflow[index][i];
                if (overflow != null) {
                    overflow.columns = 0;
                    overflow.tiles = null;
                    for (int row = 0; row < overflow.rows; row++) {
                        overflow.upperLayer[row] = null;
                        overflow.middleLayer[row] = null;
                        overflow.lowerLayer[row] = null;
                    }
                    overflow.rows = 0;
                    overflow.upperLayer = null;
                    overflow.middleLayer = null;
                    overflow.lowerLayer = null;
                    overflow.tileSheet = null;
                }
            }
            spriteOverflowCounts[i] = 0;
        }
    }

    /**
     * Drops every untinted image and each variant list; clearing only the first count slots of a
     * list covers every slot getTintedImage has filled.
     */
    public static void clearImages() {
        for (int i = 2047; i >= 0; i--) {
            imageCache[i] = null;
            if (imageCacheEntries[i] != null) {
                for (int index = 0; index < imageCacheEntries[i].count; index++) {
                    imageCacheEntries[i].images[index] = null;
                }
                imageCacheEntries[i] = null;
            }
        }
    }

    // Recolors the PLTE palette of a PNG in place and rewrites the chunk's CRC.
    public static BitmapHolder rebuildPngChunk(byte[] chunk, int length) {
        long crc;
        // Input of one byte or less returns null before the CRC table is built.
        if (chunk.length <= 1) {
            return null;
        } else if (crcTable == null) {
            crcTable = new long[256];
            for (int n = 0; n < 256; n++) {
                crc = n;
                for (int k = 0; k < 8; k++) {
                    crc = (crc & 1) == 1 ? (crc >> 1) ^ 3988292384L : crc >> 1;
                }
                crcTable[n] = crc;
            }
        }
        try {
            // Bytes are compared through Integer.toHexString; this matches because every tag byte
            // is below 0x80, and a byte at or above 0x80 yields an ffffff-prefixed string that
            // never matches.
            String[] pngTag = {"50", "4c", "54", "45"};
            int offset = 0;
            while (true) {
                // Hitting length without a match sets offset to 0, the same value as a tag at
                // index 0; both return null below.
                if (offset >= length) {
                    offset = 0;
                    break;
                } else if (Integer.toHexString(chunk[offset]).equals(pngTag[0]) && Integer.toHexString(chunk[offset + 1]).equals(pngTag[1]) && Integer.toHexString(chunk[offset + 2]).equals(pngTag[2]) && Integer.toHexString(chunk[offset + 3]).equals(pngTag[3])) {
                    break;
                } else {
                    offset++;
                }
            }
            if (offset == 0) {
                return null;
            }
            // In a PNG chunk a 4-byte big-endian length precedes the 4-byte type, so colorOffset
            // is the length field and palette data starts 8 bytes later.
            int colorOffset = offset - 4;
            // Example: length bytes 00 00 00 30 give 48, so colorCount is 16.
            int paletteLength = ((chunk[colorOffset + 0] << 24) & -16777216) | ((chunk[colorOffset + 1] << 16) & 16711680) | ((chunk[colorOffset + 2] << 8) & 65280) | (chunk[colorOffset + 3] & 255);
            int colorCount = paletteLength / 3;
            int[] colors = new int[colorCount];
            int readOffset = colorOffset + 8;
            int writeOffset = readOffset;
            for (int index = 0; index < colorCount; index++) {
                int color = ((chunk[readOffset + 0] & 255) << 16) | ((chunk[readOffset + 1] & 255) << 8) | (chunk[readOffset + 2] & 255);
                colors[index] = color;
                readOffset += 3;
                // Flag 1: gray intensity is the sum of three table lookups, then each adjust is
                // added and the result clamped to 0..255. Example: intensity 100, redAdjust 40,
                // greenAdjust -120 gives red 140 and green 0.
                if ((drawFlags & 1) != 0) {
                    int intensity = colorTable[0][color & 255] + colorTable[1][(color & '\uff00') >> 8] + colorTable[2][(color & 16711680) >> 16];
                    color = (intensity << 16) | (intensity << 8) | intensity;
                    int blue = color & 255;
                    int green = (color & '\uff00') >> 8;
                    int red = ((color & 16711680) >> 16) + redAdjust;
                    if (red >= 255) {
                        red = 255;
                    }
                    if (red <= 0) {
                        red = 0;
                    }
                    int greenValue = green + greenAdjust;
                    if (greenValue >= 255) {
                        greenValue = 255;
                    }
                    if (greenValue <= 0) {
                        greenValue = 0;
                    }
                    int blueValue = blue + blueAdjust;
                    if (blueValue >= 255) {
                        blueValue = 255;
                    }
                    if (blueValue <= 0) {
                        blueValue = 0;
                    }
                    colors[index] = (red << 16) | (greenValue << 8) | blueValue;
                }
            }
            // Flag 4, applied after flag 1 when both are set: each channel times its adjust over
            // 100, truncated and capped at 250 with no lower clamp. Example: red 200 with
            // redAdjust 150 gives 300, capped to 250; green 80 with greenAdjust 50 gives 40.
            if ((drawFlags & 4) != 0) {
                for (int index = 0; index < colorCount; index++) {
                    int color = colors[index];
                    int red = (((color & 16711680) >> 16) * redAdjust) / 100;
                    int green = (((color & '\uff00') >> 8) * greenAdjust) / 100;
                    int blue = ((color & 255) * blueAdjust) / 100;
                    if (red > 250) {
                        red = 250;
                    }
                    if (green > 250) {
                        green = 250;
                    }
                    if (blue > 250) {
                        blue = 250;
                    }
                    colors[index] = (red << 16) | (green << 8) | blue;
                }
            }
            // Colors go back where they were read, so the chunk size is unchanged and writeOffset
            // ends just past the data, at the CRC field.
            for (int index = 0; index < colorCount; index++) {
                int color = colors[index];
                chunk[writeOffset] = (byte) (color >> 16);
                chunk[writeOffset + 1] = (byte) (color >> 8);
                chunk[writeOffset + 2] = (byte) color;
                writeOffset += 3;
            }
            // The CRC covers the chunk type and data but not the length field.
            int checksumStart = colorOffset + 4;
            int checksumEnd = checksumStart + 4 + (colorCount * 3);
            // Standard CRC-32 runs with an all-ones start and a final XOR with all ones.
            crc = 4294967295L;
            for (int i = checksumStart; i < checksumEnd; i++) {
                crc = (crcTable[(int) ((chunk[i] ^ crc) & 255)] ^ (crc >> 8));
            }
            int checksum = (int) (crc ^ 4294967295L);
            // The CRC is stored big-endian in the 4 bytes that follow the palette.
            chunk[writeOffset + 0] = (byte) ((checksum >> 24) & 255);
            chunk[writeOffset + 1] = (byte) ((checksum >> 16) & 255);
            chunk[writeOffset + 2] = (byte) ((checksum >> 8) & 255);
            chunk[writeOffset + 3] = (byte) (checksum & 255);
            return new BitmapHolder(chunk, length);
        } catch (Exception e) {
            return null;
        }
    }

    // Reads an image bank on first use: bank 2 comes from image12.bin while RegionSetting.region is 0,
    // and is still cached in slot 2.
    static byte[] loadBank(int fileIndex) {
        if (imageFiles[fileIndex] == null) {
            int fileNumber = RegionSetting.region == 0 && fileIndex == 2 ? fileIndex + 10 : fileIndex;
            imageFiles[fileIndex] = loader.readAsset("image" + fileNumber + ".bin");
        }
        return imageFiles[fileIndex];
    }

    /**
     * Returns the untinted image for imageId, caching it in imageCache; IDs of 0 or below return
     * null without touching any cache.
     */
    public static BitmapHolder getImage(int imageId) {
        if (imageId <= 0) {
            return null;
        }
        BitmapHolder cached = imageCache[imageId];
        if (cached != null) {
            return cached;
        }
        try {
            // Example: ID 600 gives 216 past 384, slot 2 (pak/img2.bin) and entry 88; an absent
            // entry falls through to the ordinary bank lookup below.
            if (imageId >= 384) {
                int fileIndex = ((imageId - 384) >> 7) + 1;
                if (pakFiles[fileIndex] == null) {
                    pakFiles[fileIndex] = loader.readAsset("pak/img" + fileIndex + ".bin");
                }
                byte[] data = pakFiles[fileIndex];
                int entryIndex = (imageId - 384) & 127;
                // Bank layout: count is the unsigned first byte, the table of 4-byte start offsets
                // begins at byte 4, and data begins after it at base; an entry's length is the
                // next start minus its own, so the table needs one more offset than entries.
                int count = (data[0] + 256) & 255;
                int base = (loader.readInt(0, data) * 4) + 4;
                int start = loader.readInt((entryIndex * 4) + 4, data);
                int length = loader.readInt(((entryIndex + 1) * 4) + 4, data) - start;
                int offset = base + start;
                if (length > 0 && entryIndex < count) {
                    byte[] pngData = new byte[length];
                    System.arraycopy(pakFiles[fileIndex], offset, pngData, 0, length);
                    imageCache[imageId] = new BitmapHolder(pngData, length);
                    return imageCache[imageId];
                }
            }
            // Example: ID 300 gives slot 3 and entry 44; IDs from 384 that reach here land in slot
            // 4 or above.
            int fileIndex = (imageId >> 7) + 1;
            byte[] data = loadBank(fileIndex);
            int entryIndex = imageId & 127;
            int count = (data[0] + 256) & 255;
            int base = (loader.readInt(0, data) * 4) + 4;
            int start = loader.readInt((entryIndex * 4) + 4, data);
            int length = loader.readInt(((entryIndex + 1) * 4) + 4, data) - start;
            int offset = base + start;
            if (length > 0 && entryIndex < count) {
                byte[] pngData = new byte[length];
                System.arraycopy(data, offset, pngData, 0, length);
                imageCache[imageId] = new BitmapHolder(pngData, length);
            } else {
                // Without a bank entry the image is read as a separate PNG asset.
                byte[] bytes = loader.readAsset("image/" + imageId + ".png");
                imageCache[imageId] = new BitmapHolder(bytes, bytes.length);
            }
            return imageCache[imageId];
        } catch (Exception e) {
            // Any failure nulls the slot and returns null, so a later call tries the load again.
            imageCache[imageId] = null;
            return null;
        }
    }

    /**
     * Like getImage but honors flags: with flags of 0 or below it uses imageCache, otherwise it
     * searches and fills the variant list in imageCacheEntries. drawFlags is set globally first
     * because rebuildPngChunk reads it.
     */
    public static BitmapHolder getTintedImage(int imageId, int flags) {
        if (imageId <= 0) {
            return null;
        }
        drawFlags = flags;
        if (drawFlags > 0) {
            ImageCacheEntry entry = imageCacheEntries[imageId];
            if (entry != null) {
                int index = entry.count;
                // Searches from the newest variant back to the oldest, so a later entry with
                // matching keys wins.
                while (true) {
                    index--;
                    if (index < 0) {
                        break;
                    } else if (imageCacheEntries[imageId].images[index] != null) {
                        // Under flags 1 or 4 a variant matches only when all three stored adjust
                        // keys equal the current globals.
                        if ((drawFlags & (1 | 4)) != 0) {
                            if (imageCacheEntries[imageId].redKeys[index] == redAdjust && imageCacheEntries[imageId].greenKeys[index] == greenAdjust && imageCacheEntries[imageId].blueKeys[index] == blueAdjust) {
                                return imageCacheEntries[imageId].images[index];
                            }
                        } else if ((drawFlags & (8 | 2 | 16)) != 0 && imageCacheEntries[imageId].flagKeys[index] == 0) {
                            return imageCacheEntries[imageId].images[index];
                        }
                    }
                }
            }
        } else if (imageCache[imageId] != null) {
            return imageCache[imageId];
        }
        drawFlags = flags;
        // On a miss a variant slot is reserved and keyed before loading; this also happens when
        // flags are 0 or below, even though the image then goes into imageCache.
        if (imageCacheEntries[imageId] == null) {
            imageCacheEntries[imageId] = new ImageCacheEntry();
            imageCacheEntries[imageId].count = 0;
        }
        int imageIndex = imageCacheEntries[imageId].count;
        imageCacheEntries[imageId].redKeys[imageIndex] = redAdjust;
        imageCacheEntries[imageId].greenKeys[imageIndex] = greenAdjust;
        imageCacheEntries[imageId].blueKeys[imageIndex] = blueAdjust;
        ImageCacheEntry entry = imageCacheEntries[imageId];
        entry.count = (byte) (entry.count + 1);
        // count is capped at 3 after incrementing, so from then on each miss writes to index 3.
        if (imageCacheEntries[imageId].count >= 3) {
            imageCacheEntries[imageId].count = 3;
        }
        BitmapHolder image;
        try {
            if (imageId >= 384) {
                int fileIndex = ((imageId - 384) >> 7) + 1;
                if (pakFiles[fileIndex] == null) {
                    pakFiles[fileIndex] = loader.readAsset("pak/img" + fileIndex + ".bin");
                }
                byte[] data = pakFiles[fileIndex];
                int entryIndex = (imageId - 384) & 127;
                int count = (data[0] + 256) & 255;
                int base = (loader.readInt(0, data) * 4) + 4;
                int start = loader.readInt((entryIndex * 4) + 4, data);
                int length = loader.readInt(((entryIndex + 1) * 4) + 4, data) - start;
                int offset = base + start;
                if (length > 0 && entryIndex < count) {
                    byte[] pngData = new byte[length];
                    System.arraycopy(pakFiles[fileIndex], offset, pngData, 0, length);
                    if (drawFlags > 0) {
                        // Flag 16 stores the unmodified PNG as the variant; other positive flags
                        // store what rebuildPngChunk returns, which may be null.
                        if ((drawFlags & 16) != 0) {
                            imageCacheEntries[imageId].images[imageIndex] = new BitmapHolder(pngData, length);
                            return imageCacheEntries[imageId].images[imageIndex];
                        }
                        imageCacheEntries[imageId].images[imageIndex] = rebuildPngChunk(pngData, length);
                        return imageCacheEntries[imageId].images[imageIndex];
                    }
                    imageCache[imageId] = new BitmapHolder(pngData, length);
                    return imageCache[imageId];
                }
            }
            int fileIndex = (imageId >> 7) + 1;
            byte[] data = loadBank(fileIndex);
            int entryIndex = imageId & 127;
            int count = (data[0] + 256) & 255;
            int base = (loader.readInt(0, data) * 4) + 4;
            int start = loader.readInt((entryIndex * 4) + 4, data);
            int length = loader.readInt(((entryIndex + 1) * 4) + 4, data) - start;
            int offset = base + start;
            if (length > 0 && entryIndex < count) {
                byte[] pngData = new byte[length];
                System.arraycopy(data, offset, pngData, 0, length);
                if (drawFlags > 0) {
                    if ((drawFlags & 16) != 0) {
                        image = imageCacheEntries[imageId].images[imageIndex] = new BitmapHolder(pngData, length);
                    } else {
                        image = imageCacheEntries[imageId].images[imageIndex] = rebuildPngChunk(pngData, length);
                    }
                } else {
                    image = imageCache[imageId] = new BitmapHolder(pngData, length);
                }
            } else {
                // A loose PNG always goes into the variant slot; with flags 0, rebuildPngChunk
                // leaves the colors alone and only rewrites the CRC.
                byte[] bytes = loader.readAsset("image/" + imageId + ".png");
                if ((drawFlags & 16) != 0) {
                    image = imageCacheEntries[imageId].images[imageIndex] = new BitmapHolder(bytes, bytes.length);
                } else {
                    image = imageCacheEntries[imageId].images[imageIndex] = rebuildPngChunk(bytes, bytes.length);
                }
            }
        } catch (Exception e) {
            imageCache[imageId] = null;
            return null;
        }
        // drawFlags returns to 0 only on this path; every early return leaves it set to flags.
        drawFlags = 0;
        return image;
    }

    /**
     * Draws frame frameIndex of sprite spriteId at (x, y). The .chr layout: byte 10 holds the
     * rectangle count, then 8 bytes per rectangle (x, y, width, height shorts) from byte 11. After
     * that comes a frame count byte, then per frame an item count byte and 6 bytes per item (image
     * index, x, y), then a 2-byte PNG length and the PNG.
     */
    static void drawSprite(int spriteId, int frameIndex, int x, int y, int mirror) {
        SpriteData sprite = null;
        if (spriteId > 0) {
            // drawFlags is zeroed here, so the check below picks the primary sprites slot.
            drawFlags = 0;
            sprite = sprites[spriteId];
            if (sprite == null) {
                byte[] chr = loader.readAsset(builder.delete(0, 16).append("pak/").append(spriteId).append(".chr").toString());
                if (chr != null) {
                    if (drawFlags > 0) {
                        spriteOverflow[spriteOverflowCounts[spriteId]][spriteId] = new SpriteData();
                        sprite = spriteOverflow[spriteOverflowCounts[spriteId]][spriteId];
                        spriteOverflowCounts[spriteId] = (byte) (spriteOverflowCounts[spriteId] + 1);
                    } else {
                        sprites[spriteId] = new SpriteData();
                        sprite = sprites[spriteId];
                    }
                    sprite.columns = (chr[10] + 256) & 255;
                    sprite.tiles = new short[(sprite.columns * 4)];
                    for (int index = 0; index < sprite.columns; index++) {
                        int base = (index * 8) + 11;
                        sprite.tiles[(index * 4) + 0] = loader.readShort(base, chr);
                        sprite.tiles[(index * 4) + 1] = loader.readShort(base + 2, chr);
                        sprite.tiles[(index * 4) + 2] = loader.readShort(base + 4, chr);
                        sprite.tiles[(index * 4) + 3] = loader.readShort(base + 6, chr);
                    }
                    // Example: 5 rectangles put the frame count byte at 11 + 40 = 51.
                    int offset = (sprite.columns * 8) + 11;
                    sprite.rows = (chr[offset] + 256) & 255;
                    offset++;
                    sprite.upperLayer = new short[sprite.rows][];
                    sprite.middleLayer = new short[sprite.rows][];
                    sprite.lowerLayer = new short[sprite.rows][];
                    short[] counts = new short[sprite.rows];
                    short[] offsets = new short[sprite.rows];
                    for (int row = 0; row < sprite.rows; row++) {
                        int sectionSize = (chr[offset] + 256) & 255;
                        offset++;
                        sprite.upperLayer[row] = new short[sectionSize];
                        sprite.middleLayer[row] = new short[sectionSize];
                        sprite.lowerLayer[row] = new short[sectionSize];
                        for (int item = 0; item < sectionSize; item++) {
                            sprite.upperLayer[row][item] = loader.readShort(offset, chr);
                            offset += 2;
                            sprite.middleLayer[row][item] = loader.readShort(offset, chr);
                            offset += 2;
                            sprite.lowerLayer[row][item] = loader.readShort(offset, chr);
                            offset += 2;
                        }
                    }
                    // Read as unsigned 16-bit, so sheets up to 65535 bytes are allowed.
                    int pngLength = (loader.readShort(offset, chr) + 65536) & 65535;
                    offset += 2;
                    byte[] pngData = new byte[pngLength];
                    System.arraycopy(chr, offset, pngData, 0, pngLength);
                    if (drawFlags > 0) {
                        sprite.tileSheet = rebuildPngChunk(pngData, pngLength);
                    } else {
                        sprite.tileSheet = new BitmapHolder(pngData, pngLength);
                    }
                    if (sprite.tileSheet != null) {
                        sprite.tileSheet.getHeight();
                        sprite.tileSheet.getWidth();
                    }
                }
            }
        }
        if (sprite != null) {
            short[] spriteTiles = sprite.tiles;
            // frameIndex must be below rows; nothing here checks it, so a larger value throws
            // outside any catch.
            short[] upper = sprite.upperLayer[frameIndex];
            short[] middle = sprite.middleLayer[frameIndex];
            short[] lower = sprite.lowerLayer[frameIndex];
            for (int index = 0; index < upper.length; index++) {
                // Read unsigned; index 0 marks an empty item, so tile rectangle 0 is never drawn.
                int imageIndex = upper[index] + 65536;
                imageIndex &= 65535;
                if (imageIndex > 0) {
                    int rectBase;
                    int xPos;
                    int yPos;
                    int width;
                    int height;
                    // indices from 128 up refer to standalone pak images, lower ones to tiles of the sheet
                    if (imageIndex >= 128) {
                        // Maps item index 128 onward to image IDs from 384: index 130 becomes ID
                        // 386.
                        BitmapHolder image = getTintedImage((upper[index] + 65536 & 65535) - 128 + 384, 0);
                        if (image != null) {
                            xPos = middle[index];
                            yPos = lower[index];
                            width = image.getHeight();
                            height = image.getWidth();
                            // Mirror 1 reflects the item about the sprite origin: xPos 10 with
                            // width 20 draws at x - 30.
                            if (mirror == 1) {
                                xPos = -(xPos + width);
                            }
                            painter.drawRegion(image, 0, 0, width, height, x + xPos, y + yPos, mirror);
                        }
                    } else {
                        // Each rectangle spans 4 shorts in tiles, so index 3 reads tiles[12..15].
                        rectBase = imageIndex << 2;
                        if (rectBase > 0) {
                            int dx = spriteTiles[rectBase + 0];
                            int dy = spriteTiles[rectBase + 1];
                            // Width and height are read unsigned; dx and dy stay signed.
                            width = (spriteTiles[rectBase + 2] + 65536) & 65535;
                            height = (spriteTiles[rectBase + 3] + 65536) & 65535;
                            xPos = middle[index];
                            yPos = lower[index];
                            if (mirror == 1) {
                                xPos = -(xPos + width);
                            }
                            if (sprite.tileSheet != null) {
                                painter.drawRegion(sprite.tileSheet, dx, dy, width, height, x + xPos, y + yPos, mirror);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches through getTintedImage with the given flags and draws the source rectangle at (x,
     * y).
     */
    static void drawImage(int imageId, int srcX, int srcY, int width, int height, int x, int y, int flags) {
        BitmapHolder image = getTintedImage(imageId, flags);
        painter.drawSubImage(image, srcX, srcY, width, height, x, y);
    }
}
