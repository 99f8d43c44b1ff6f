package app.game;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

// The GL texture of a decoded image. The pixels are copied at once (BitmapHolder
// recycles the Bitmap right away) and uploaded on the first bind, on the GL thread,
// into a power-of-two texture whose top-left corner holds the image.
// As the game's drawing code takes them (GlCanvas.drawImage, SpriteCache.drawSprite),
// getHeight() is the horizontal size and getWidth() the vertical one.
public final class ImageBuffer
{
	private int width;
	private int height;
	private int textureWidth;
	private int textureHeight;
	private boolean smooth;
	private ByteBuffer pixels;
	private final int[] textureId = new int[1];

	public ImageBuffer(Bitmap bitmap) {
		update(bitmap);
	}

	// Copies the bitmap again; the next bind uploads it into the same texture.
	final void update(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// Smallest power of two not below the width: 100 gives highestOneBit(199) = 128, 128 stays
		// 128, and 0 gives 1.
		textureWidth = Integer.highestOneBit(Math.max(width * 2 - 1, 1));
		textureHeight = Integer.highestOneBit(Math.max(height * 2 - 1, 1));
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		pixels = ByteBuffer.allocateDirect(textureWidth * textureHeight * 4).order(ByteOrder.nativeOrder());
		for (int y = 0; y < height; y++) {
			// Each row starts at its texture row. The padding to the right and below stays zero,
			// which is transparent.
			pixels.position(y * textureWidth * 4);
			for (int x = 0; x < width; x++) {
				int c = argb[y * width + x];
				// ARGB int to R, G, B, A bytes, the order GL_RGBA with GL_UNSIGNED_BYTE reads.
				pixels.put((byte)(c >> 16)).put((byte)(c >> 8)).put((byte)c).put((byte)(c >>> 24));
			}
		}
		pixels.position(0);
	}

	// true: linear filtering; false: nearest pixel
	public final void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	public final int getWidth() {
		return height;
	}

	public final int getHeight() {
		return width;
	}

	public final int getTextureWidth() {
		return textureWidth;
	}

	public final int getTextureHeight() {
		return textureHeight;
	}

	public final void bind(GL10 gl) {
		// A texture name is generated once and reused by every later update.
		if (textureId[0] == 0) {
			gl.glGenTextures(1, textureId, 0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
		if (pixels != null) {
			int filter = smooth ? GL10.GL_LINEAR : GL10.GL_NEAREST;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
			// Dropped after the upload, so later binds only bind until update() copies new pixels.
			pixels = null;
		}
	}
}
