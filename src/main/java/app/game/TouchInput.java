/*
 * Gathers per-key input history in 128-entry arrays and maps a touch point onto a virtual pad
 * (region 0) and button regions (1 and up). It also holds static helpers for little-endian
 * integers, one- to three-byte UTF-8 decoding, assets and a private save file. Context, keyMap,
 * region bounds, touch coordinates and direction are static and shared by all instances, while
 * press history belongs to each instance. init must run before any asset or save call, and
 * setBounds must run before updateTouch. updateTouch marks keys with flag bit 1 and releaseAll
 * with bit 2; hasFlag reads bit 1, and clearTransient wipes entries that carry bit 2.
 */
package app.game;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public final class TouchInput
{
	public static int baseWidth;
	/**
	 * Bit mask that setBaseWidth resets to 0. If either bit 0 or bit 2 is set, updateTouch swaps
	 * the axes.
	 */
	public static int mode;
	/**
	 * Built by updateTouch. The low four bits hold the pad direction: 1 for smaller y, 2 for
	 * larger y, 4 for smaller x and 8 for larger x, with two bits combined for diagonals. Bit 16
	 * << (i - 1) marks each button region i that was hit.
	 */
	public static int direction;
	public static int touchX;
	public static int touchY;
	static Context context;
	public static int fileFlags;
	private static FileOutputStream outStream;
	private static FileInputStream inStream;
	private static String filePath;
	/**
	 * Maps logical slots to key indices 0..127. setBaseWidth fills slots 0..18, setKeyMap fills
	 * slots 21 and up, and updateTouch reads slot i + 20 for button region i.
	 */
	public static int[] keyMap;
	/**
	 * Touch regions given as centers and half extents, with index 0 the pad. updateTouch walks
	 * every index of halfWidths, so all four arrays need at least that length. The default
	 * all-zero entries match no point.
	 */
	public static int[] centersX;
	public static int[] centersY;
	public static int[] halfWidths;
	public static int[] halfHeights;
	/**
	 * Per-key history: the time in ms of the last down update, the press state, the click state, a
	 * byte count of consecutive down updates, and touch/release marks.
	 */
	public long[] lastTimes;
	public byte[] pressed;
	public byte[] clicks;
	public byte[] frames;
	public byte[] flags;
	/**
	 * Gives the next press state, indexed by the previous click state: after state 0 a press
	 * stores 1, and after 1 or 2 it stores 2.
	 */
	public byte[] transitions = { 1, 2, 2, 2 };
	
	// little-endian 32-bit value
	public static int readInt(final int offset, final byte[] data) {
		// Each byte is made unsigned before it is shifted in, highest first: bytes 0x34, 0x12, 0,
		// 0 give 0x1234. data needs four bytes starting at offset.
		int byte3 = data[offset + 3];
		if (byte3 < 0) {
			byte3 += 256;
		}
		int byte2 = data[offset + 2];
		if (byte2 < 0) {
			byte2 += 256;
		}
		final int upperTwo = (byte3 << 8) + byte2;
		int byte1 = data[offset + 1];
		if (byte1 < 0) {
			byte1 += 256;
		}
		final int upperThree = (upperTwo << 8) + byte1;
		int byte0 = data[offset];
		if (byte0 < 0) {
			byte0 += 256;
		}
		return (upperThree << 8) + byte0;
	}

	// little-endian 16-bit value
	public static short readShort(final int offset, final byte[] data) {
		// The cast to short makes bytes 0xFF, 0xFF give -1.
		int highByte = data[offset + 1];
		if (highByte < 0) {
			highByte += 256;
		}
		int low = data[offset];
		if (low < 0) {
			low += 256;
		}
		return (short)((highByte << 8) + low);
	}

	/**
	 * Half-open test on the last stored touch point: left and top are inclusive, right and bottom
	 * exclusive.
	 */
	public static boolean contains(final int left, final int top, final int right, final int bottom) {
		return TouchInput.touchX >= left && TouchInput.touchY >= top && TouchInput.touchX < right && TouchInput.touchY < bottom;
	}

	public static String decodeUtf8(final byte[] data) {
		try {
			final StringBuffer sb = new StringBuffer();
			final int length = data.length;
			int i = 0;
			while (i < length) {
				int ch;
				// Adding 256 and masking with 0xFF yields the unsigned byte. The top nibble then
				// picks the sequence length: 0xC or 0xD means two bytes, 0xE three, and below 0x8
				// one.
				final int first = data[i++] + 256 & 0xFF;
				switch (first & 0xF0) {
				// Nibbles 0x8 to 0xB and 0xF land here and fail the high-bit test.
				default: {
					if ((first & 0x80) != 0x0) {
						throw new UTFDataFormatException("format error");
					}
					// single-byte control characters are dropped
					if (first == '\n' || first == '\r' || first == '\t' || first == '\b') {
						continue;
					}
					ch = first;
					break;
				}
				case 224: {
					// i advances before the check, so a lead byte followed by fewer than two bytes
					// throws instead of reading past the end.
					if ((i += 2) > length) {
						throw new UTFDataFormatException("truncated 3");
					}
					final int second = data[i - 2] + 256 & 0xFF;
					final int third = data[i - 1] + 256 & 0xFF;
					if ((second & 0xC0) != 0x80 || (third & 0xC0) != 0x80) {
						throw new UTFDataFormatException("invalid format");
					}
					// Takes four bits from the lead byte and six from each continuation byte: E2
					// 82 AC gives ((2<<6)+2<<6)+0x2C = 0x20AC.
					ch = (((first & 0xF) << 6) + (second & 0x3F) << 6) + (third & 0x3F);
					break;
				}
				case 192:
				case 208: {
					if (++i > length) {
						throw new UTFDataFormatException("truncated 2");
					}
					final int second = data[i - 1] + 256 & 0xFF;
					if ((second & 0xC0) != 0x80) {
						throw new UTFDataFormatException("invalid format");
					}
					// Takes five bits from the lead byte and six from the continuation byte: C3 A9
					// gives (3<<6)+0x29 = 0xE9.
					ch = (first & 0x1F) << 6;
					ch += (second & 0x3F);
					break;
				}
				}
				// A U+FEFF character is dropped wherever it appears, not only at the start.
				if (ch != '\ufeff') {
					sb.append((char)ch);
				}
			}
			return sb.toString();
		}
		catch (Throwable thrown) {
			// Any failure, such as a UTFDataFormatException, leaves through rethrow unwrapped.
			throw rethrow(thrown);
		}
	}

	/**
	 * Strips a leading slash so the path is relative to the assets root; an empty path makes
	 * substring throw. Returns null when the asset cannot be opened. Otherwise the array is sized
	 * from available() and filled by a single read call.
	 */
	public static byte[] readAsset(String path) {
		if (path.substring(0, 1).equals("/")) {
			path = path.substring(1);
		}
		byte[] array = null;
		try {
			final InputStream in = TouchInput.context.getAssets().open(path);
			array = new byte[in.available()];
			in.read(array);
			in.close();
		}
		catch (Exception ex) {}
		return array;
	}

	// fileFlags: 1 = save existed, 2 = save available, 4 = checked
	public static boolean checkSaveFile(final String fileName) {
		// Opening and closing the file serves only as an existence test. The return value is bit 1
		// of the computed flags, and a bit 1 left by an earlier call carries over through
		// fileFlags.
		final String path = TouchInput.context.getFilesDir() + "/" + fileName;
		TouchInput.filePath = path;
		boolean exists = false;
		try {
			(TouchInput.inStream = new FileInputStream(path)).close();
			exists = true;
		}
		catch (IOException ex) {}
		if (TouchInput.inStream == null) {
			exists = false;
		}
		int result;
		if (TouchInput.inStream != null && exists) {
			TouchInput.inStream = null;
			result = TouchInput.fileFlags | 1 | 2;
			TouchInput.fileFlags = result;
		}
		else if (!exists) {
			boolean created = false;
			try {
				// A missing save is created as 1024 zero bytes.
				TouchInput.outStream = new FileOutputStream(path);
				final BufferedOutputStream out = new BufferedOutputStream(TouchInput.outStream);
				try {
					out.write(new byte[1024], 0, 1024);
				}
				finally {
					out.close();
				}
				TouchInput.outStream.close();
				created = true;
			}
			catch (IOException ex) {}
			if (TouchInput.outStream != null && created) {
				TouchInput.outStream = null;
				result = TouchInput.fileFlags | 2;
				TouchInput.fileFlags = result;
			}
			else {
				result = TouchInput.fileFlags;
			}
		}
		else {
			result = TouchInput.fileFlags;
		}
		TouchInput.fileFlags |= 4;
		return (result & 0x1) != 0x0;
	}

	/**
	 * Reads up to length bytes, in one read call, from the path that checkSaveFile stored, so
	 * checkSaveFile must run first. IO errors are caught and ignored.
	 */
	public static void readSave(final int length, final byte[] buffer) {
		try {
			TouchInput.inStream = new FileInputStream(TouchInput.filePath);
			final BufferedInputStream in = new BufferedInputStream(TouchInput.inStream);
			in.read(buffer, 0, length);
			in.close();
			TouchInput.inStream.close();
		}
		catch (IOException ex) {}
		TouchInput.inStream = null;
	}

	/**
	 * While the key is down, frames counts updates and pressed and clicks move on through
	 * transitions. On release, a gap of more than 150 ms since the last down update resets clicks.
	 * Example: down at 1000, up at 1100 and down at 1200 leave clicks at 1, so the second press
	 * stores 2.
	 */
	public final void updateButton(final long now, final int key, final boolean down) {
		if (down) {
			++this.frames[key];
			this.lastTimes[key] = now;
			this.clicks[key] = this.pressed[key] = this.transitions[this.clicks[key]];
			return;
		}
		if (now - this.lastTimes[key] > 150L) {
			this.clicks[key] = 0;
		}
		this.frames[key] = 0;
		this.pressed[key] = 0;
	}

	/**
	 * Sets the shared context, clears this instance's history, and restores the default key map
	 * with base width 320.
	 */
	public final void init(final Context context) {
		TouchInput.context = context;
		for (int i = 0; i < 128; ++i) {
			this.pressed[i] = 0;
			this.lastTimes[i] = 0L;
			this.clicks[i] = 0;
			this.frames[i] = 0;
			this.flags[i] = 0;
		}
		setBaseWidth(320);
	}

	/**
	 * True only on the first down update of a press that stored state 1. A press that stored 2
	 * never counts.
	 */
	public final boolean isJustPressed(final int key) {
		return this.frames[key] == 1 && this.pressed[key] == 1;
	}

	/**
	 * Fires on count 1 and then on multiples of interval above it: with interval 10, that is 1,
	 * 20, 30 and so on. interval must be positive, and frames wraps after 127 because it is a
	 * byte.
	 */
	public final boolean isRepeating(final int key, final int interval) {
		final byte count = this.frames[key];
		return count == 1 || count > interval && count % interval == 0;
	}

	public final boolean isDown(final int key) {
		return this.pressed[key] != 0;
	}

	/**
	 * The point is stored, rotated when mode asks for it, and then tested against the pad and
	 * every button region. Flags are only ORed in here; clearAll or clearTransient remove them.
	 */
	public final void updateTouch(int touchX, int touchY) {
		final int centerX = TouchInput.centersX[0];
		final int centerY = TouchInput.centersY[0];
		final int halfWidth = TouchInput.halfWidths[0];
		final int halfHeight = TouchInput.halfHeights[0];
		final int left = centerX - halfWidth;
		final int right = centerX + halfWidth;
		final int top = centerY - halfHeight;
		final int bottom = centerY + halfHeight;
		if ((TouchInput.mode & 0x5) != 0x0) {
			// rotated screen: swap axes
			TouchInput.touchX = touchY;
			// Rotation maps (x, y) to (y, baseWidth - x): with baseWidth 320, (10, 50) becomes
			// (50, 310).
			touchY = (TouchInput.touchY = TouchInput.baseWidth - touchX);
			touchX = TouchInput.touchX;
		}
		else {
			TouchInput.touchX = touchX;
			TouchInput.touchY = touchY;
		}
		TouchInput.direction = 0;
		// the center itself points nowhere
		final boolean inside = touchX >= left && touchY >= top && touchX < right && touchY < bottom && (touchX != centerX || touchY != centerY);
		if (inside) {
			final float dx = touchX - centerX;
			final float dy = touchY - centerY;
			// Normalizing gives the vector unit length, and the zero vector was already excluded
			// by the inside test.
			final float invLength = 1.0f / (float)Math.sqrt(dy * dy + dx * dx);
			final float nx = dx * invLength;
			final float ny = dy * invLength;
			// angle between the touch direction and straight up, in degrees
			final double dot = -1.0f * ny + nx * 0.0f;
			final double upLength = (float)Math.sqrt(1.0f);
			final double touchLength = (float)Math.sqrt(ny * ny + nx * nx);
			// With unit vectors the acos argument reduces to -ny, so 0 degrees points toward
			// smaller y. Points with smaller x are mirrored to 360 minus the angle, which gives a
			// clockwise range of 0 to 360.
			final double angle = (float)Math.acos(dot / upLength * touchLength);
			// Converts radians to degrees.
			float degrees = (float)(angle * 57.2958);
			if (nx - 0.0f < 0.0f) {
				degrees = 360.0f - degrees;
			}
			// Eight 45-degree sectors, each centered on an axis or a diagonal; 45 degrees gives 9.
			// The final else covers both 337.5 to 360 and 0 to 22.5.
			if (degrees >= 22.5f && degrees < 67.5) {
				TouchInput.direction |= 9;
			}
			else if (degrees >= 67.5f && degrees < 112.5) {
				TouchInput.direction |= 8;
			}
			else if (degrees >= 112.5f && degrees < 157.5) {
				TouchInput.direction |= 10;
			}
			else if (degrees >= 157.5f && degrees < 202.5) {
				TouchInput.direction |= 2;
			}
			else if (degrees >= 202.5f && degrees < 247.5) {
				TouchInput.direction |= 6;
			}
			else if (degrees >= 247.5f && degrees < 292.5) {
				TouchInput.direction |= 4;
			}
			else if (degrees >= 292.5f && degrees < 337.5) {
				TouchInput.direction |= 5;
			}
			else {
				TouchInput.direction |= 1;
			}
			// A diagonal flags two keys: direction 9 flags keyMap[12] and keyMap[15].
			if ((TouchInput.direction & 0x8) != 0x0) {
				this.setFlag(TouchInput.keyMap[15] - 0, (byte)1);
			}
			if ((TouchInput.direction & 0x4) != 0x0) {
				this.setFlag(TouchInput.keyMap[14] - 0, (byte)1);
			}
			if ((TouchInput.direction & 0x1) != 0x0) {
				this.setFlag(TouchInput.keyMap[12] - 0, (byte)1);
			}
			if ((TouchInput.direction & 0x2) != 0x0) {
				this.setFlag(TouchInput.keyMap[13] - 0, (byte)1);
			}
		}
		// Every region that contains the point counts, so one touch can flag several buttons.
		// Region 3, for example, sets direction bit 64.
		for (int i = 1; i < TouchInput.halfWidths.length; ++i) {
			final int buttonX = TouchInput.centersX[i];
			final int buttonY = TouchInput.centersY[i];
			final int buttonHalfWidth = TouchInput.halfWidths[i];
			final int buttonHalfHeight = TouchInput.halfHeights[i];
			if (touchX >= buttonX - buttonHalfWidth && touchY >= buttonY - buttonHalfHeight && touchX < buttonX + buttonHalfWidth && touchY < buttonY + buttonHalfHeight) {
				this.setFlag(TouchInput.keyMap[i + 20] - 0, (byte)1);
				TouchInput.direction |= 16 << i - 1;
			}
		}
	}

	/**
	 * Tests only bit 1, so a key marked by releaseAll alone reads false.
	 */
	public final boolean hasFlag(final int key) {
		return (this.flags[key] & 0x1) != 0x0;
	}

	/**
	 * Does the same reset as init, but leaves the context and the key map untouched.
	 */
	public final void clearAll() {
		for (int i = 127; i >= 0; --i) {
			this.pressed[i] = 0;
			this.lastTimes[i] = 0L;
			this.clicks[i] = 0;
			this.frames[i] = 0;
			this.flags[i] = 0;
		}
	}

	/**
	 * Keys outside 0..127 are ignored. Values are ORed in, so bits 1 and 2 can coexist.
	 */
	public final void setFlag(final int key, final byte value) {
		final int index = key + 0;
		if (index < 128 && index >= 0) {
			this.flags[index] |= value;
		}
	}

	/**
	 * Zeroes every entry that carries bit 2, including any bit 1 it also holds. Entries with only
	 * bit 1 survive.
	 */
	public final void clearTransient() {
		for (int i = 127; i >= 0; --i) {
			if ((this.flags[i] & 0x2) != 0x0) {
				this.flags[i] = 0;
			}
		}
	}

	/**
	 * Marks the keys of slots 0..18 with bit 2 and clears direction. By default slots 10 and 18
	 * both map to key 10, and marking it twice changes nothing.
	 */
	public final void releaseAll() {
		this.setFlag(TouchInput.keyMap[0] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[1] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[2] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[3] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[4] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[5] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[6] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[7] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[8] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[9] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[10] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[11] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[12] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[13] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[14] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[15] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[16] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[17] - 0, (byte)2);
		this.setFlag(TouchInput.keyMap[18] - 0, (byte)2);
		TouchInput.direction = 0;
	}

	/**
	 * Also resets mode to 0. Slots 0..16 map to themselves, 17 maps to 23 and 18 to 10. Slots from
	 * 19 up are left as they are.
	 */
	public static void setBaseWidth(final int baseWidth) {
		TouchInput.mode = 0;
		TouchInput.keyMap[0] = 0;
		TouchInput.keyMap[1] = 1;
		TouchInput.keyMap[2] = 2;
		TouchInput.keyMap[3] = 3;
		TouchInput.keyMap[4] = 4;
		TouchInput.keyMap[5] = 5;
		TouchInput.keyMap[6] = 6;
		TouchInput.keyMap[7] = 7;
		TouchInput.keyMap[8] = 8;
		TouchInput.keyMap[9] = 9;
		TouchInput.keyMap[10] = 10;
		TouchInput.keyMap[11] = 11;
		TouchInput.keyMap[12] = 12;
		TouchInput.keyMap[13] = 13;
		TouchInput.keyMap[14] = 14;
		TouchInput.keyMap[15] = 15;
		TouchInput.keyMap[16] = 16;
		TouchInput.keyMap[17] = 23;
		TouchInput.keyMap[18] = 10;
		TouchInput.baseWidth = baseWidth;
	}

	/**
	 * Fills slots 21 onward to match updateTouch's keyMap[i + 20] lookup; at most 107 keys fit.
	 */
	public static void setKeyMap(final int[] keys) {
		for (int i = 0; i < keys.length; ++i) {
			TouchInput.keyMap[i + 21] = keys[i];
		}
	}

	/**
	 * Keeps the caller's arrays themselves, so later writes to them move the regions.
	 */
	public static void setBounds(final int[] centersX, final int[] centersY, final int[] halfWidths, final int[] halfHeights) {
		TouchInput.centersX = centersX;
		TouchInput.centersY = centersY;
		TouchInput.halfWidths = halfWidths;
		TouchInput.halfHeights = halfHeights;
	}

	/**
	 * Overwrites the file at the path from checkSaveFile with the first length bytes of buffer. IO
	 * errors are caught and ignored.
	 */
	public static void writeSave(final int length, final byte[] buffer) {
		try {
			TouchInput.outStream = new FileOutputStream(TouchInput.filePath);
			final BufferedOutputStream out = new BufferedOutputStream(TouchInput.outStream);
			try {
				out.write(buffer, 0, length);
			}
			finally {
				out.close();
			}
			TouchInput.outStream.close();
		}
		catch (IOException ex) {}
		TouchInput.outStream = null;
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
		// return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	static {
		TouchInput.baseWidth = 320;
		// keyMap stays all zeros until setBaseWidth runs.
		TouchInput.keyMap = new int[128];
		TouchInput.centersX = new int[128];
		TouchInput.centersY = new int[128];
		TouchInput.halfWidths = new int[128];
		TouchInput.halfHeights = new int[128];
	}

	{
		// 128 entries, the key range that setFlag, init and the clear loops assume.
		this.lastTimes = new long[128];
		this.pressed = new byte[128];
		this.clicks = new byte[128];
		this.frames = new byte[128];
		this.flags = new byte[128];
	}
}
