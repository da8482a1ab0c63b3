package com.welravia.mainapp;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Patterns;
import android.widget.ImageView;

import com.welravia.db.BLDatabase;
import com.welravia.db.Photo;
import com.welravia.db.User;
import com.welravia.ws.MLUser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;
import java.util.UUID;

/**
 * Helpers shared by the screens: the staff check, e-mail check, temporary ids and images.
 */
public class Util
{
	private static final int THUMBNAIL_SIZE = 480;
	private static final Random random = new Random();

	/**
	 * A bitmap with the Uri it came from and that Uri's file path.
	 */
	public static class BitmapData
	{
		private Bitmap bitmap;
		private String filePath;
		private Uri bitmapUri;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getFilePath() {
			return filePath;
		}

		public Uri getBitmapUri() {
			return bitmapUri;
		}
	}

	/**
	 * Downloads an icon, keeps it as a Photo under its URL and shows it in the view.
	 */
	public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
	{
		private final Context context;
		private final ImageView view;
		private String url;

		public DownloadImageTask(Context ctx, ImageView view) {
			this.context = ctx.getApplicationContext();
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			url = urls[0];
			try {
				InputStream in = new URL(urls[0]).openStream();
				byte[] bytes = readAll(in);
				Bitmap bitmap = getBitmapFromBytes(bytes);
				if (bitmap != null) {
					Photo photo = new Photo();
					photo.setImageUrl(urls[0]);
					photo.setImage(bytes);
					new BLDatabase(context).savePhoto(photo);
				}
				return bitmap;
			} catch (IOException e) {
				return null;
			}
		}

		/** Only a view whose tag still names this URL takes the image; a failed download lets it try again. */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (!url.equals(view.getTag())) {
				return;
			}
			if (bitmap != null) {
				view.setImageResource(android.R.color.transparent);
				view.setImageBitmap(bitmap);
			} else {
				view.setTag(null);
			}
		}
	}

	/**
	 * True, after showing an error, when the user is neither a resident nor a super user (staff may not submit).
	 */
	public static boolean checkUserIsManagementAndShowError(Context ctx, User user) {
		if (user == null || user.getAuthority() == MLUser.AuthorityEnum.Resident.getValue()
				|| user.getAuthority() == MLUser.AuthorityEnum.SuperUser.getValue()) {
			return false;
		}
		new AlertDialog.Builder(ctx)
				.setMessage(R.string.error_message_staff_access)
				.setPositiveButton(android.R.string.ok, null)
				.show();
		return true;
	}

	public static boolean isValidEmailString(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static UUID getRandomTemporaryId() {
		return UUID.randomUUID();
	}

	/**
	 * A temporary id for a new local row: always negative, so it never clashes with a server id.
	 */
	public static int getRandomTemporaryIntId() {
		return -1 - random.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * A new media store entry for the camera to write its picture to.
	 */
	public static Uri getExtraOutputImageParameter(ContentResolver cr) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "photo_" + System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * A downsampled bitmap of a content Uri or a bare file path; the bitmap is null when it can't be
	 * read.
	 */
	public static BitmapData getThumbnail(ContentResolver cr, Uri uri) {
		BitmapData data = new BitmapData();
		data.bitmapUri = uri;
		data.filePath = getImagePath(cr, uri);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(cr, uri, options);
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / sample > THUMBNAIL_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			data.bitmap = decode(cr, uri, options);
		} catch (IOException | RuntimeException e) {
			data.bitmap = null;
		}
		return data;
	}

	private static Bitmap decode(ContentResolver cr, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath()) : cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * The file path of a content Uri; any other Uri (a URL, a path) comes back as its string.
	 */
	public static String getImagePath(ContentResolver cr, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.toString();
	}

	public static Bitmap getBitmapFromBytes(byte[] bytes) {
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
