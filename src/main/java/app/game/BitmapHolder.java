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

	public BitmapHolder(final byte[] array, final int length) {
		final Bitmap decodeByteArray = BitmapFactory.decodeByteArray(array, 0, length);
		if (decodeByteArray != null) {
			(
					this.image = new ImageBuffer(decodeByteArray))
			.setFlag(false);
			if (!decodeByteArray.isRecycled()) {
				decodeByteArray.recycle();
			}
		}
	}
	
	static {
		new BitmapFactory.Options();
	}
}
