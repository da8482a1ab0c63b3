package com.welravia.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.welravia.db.BLDatabase;
import com.welravia.db.Photo;
import com.welravia.mainapp.Util;

import java.net.URL;

/**
 * Shows an image in an ImageView, the placeholder until it is loaded. A URL is read from the
 * photo table, or downloaded and kept there; a file path or content Uri is read as a thumbnail.
 */
public class ImageLoader {

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final int stubResId;

	public ImageLoader(Context context, int stubResId) {
		this.context = context;
		this.stubResId = stubResId;
	}

	/**
	 * Callers set the url as the view's tag first; a recycled view with another tag by then keeps
	 * its new image.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setImageResource(stubResId);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					uiHandler.post(new Runnable() {

						@Override
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		}).start();
	}

	private Bitmap load(String url) {
		try {
			if (!url.startsWith("http")) {
				return Util.getThumbnail(context.getContentResolver(), Uri.parse(url)).getBitmap();
			}
			BLDatabase db = new BLDatabase(context);
			Photo photo = db.getPhoto(url);
			if (photo != null && photo.getImage() != null) {
				return Util.getBitmapFromBytes(photo.getImage());
			}
			byte[] bytes = Util.readAll(new URL(url).openStream());
			Bitmap bitmap = Util.getBitmapFromBytes(bytes);
			if (bitmap != null) {
				photo = new Photo();
				photo.setImageUrl(url);
				photo.setImage(bytes);
				db.savePhoto(photo);
			}
			return bitmap;
		} catch (Exception e) {
			Log.e("ResidentApp", "Could not load " + url, e);
			return null;
		}
	}
}
