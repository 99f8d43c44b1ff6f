/*
 * Decodes image bytes through BitmapFactory into an ImageBuffer with smoothing turned off, and
 * reports its size. Width and height are zero when decoding failed.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.game.ImageBuffer;

public final class BitmapHolder
{
	public ImageBuffer image;

	public BitmapHolder() {}
	
	public final int getWidth() {
		if (this.image == null) {
			return 0;
		}
		return this.image.getWidth();
	}

	public final int getHeight() {
		if (this.image == null) {
			return 0;
		}
		return this.image.getHeight();
	}

	public BitmapHolder(final byte[] data, final int length) {
		final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
		if (bitmap != null) {
			(
					this.image = new ImageBuffer(bitmap))
			.setSmooth(false);
			// The Bitmap is recycled right after the ImageBuffer is built from it. When decoding
			// returns null, image stays null.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	
	static {
		new BitmapFactory.Options();
	}
}
