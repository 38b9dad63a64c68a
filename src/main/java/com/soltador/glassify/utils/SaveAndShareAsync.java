/*
 * Saves a bitmap as a JPEG under a Glassify folder on external storage in the background, then
 * opens a share chooser for it. doInBackground stamps a watermark unless the watermark-free or
 * paid flag is set, writes the file, and leaves either the saved path or an error message in
 * fields that onPostExecute reads on the main thread. On success the chooser carries the subject,
 * the share text and, when the file is readable, a FileProvider URI; on failure the error message
 * is shown as a toast.
 */
package com.soltador.glassify.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltador.glassify.AppConstants;
import com.soltador.glassify.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class SaveAndShareAsync extends AsyncTask<Void, Void, Boolean> {

	private Bitmap mBitmap;

	private Context mContext;
	/**
	 * Set only after a successful write, and read only when the task returned true.
	 */
	private String mDestinationPath;
	private String mErrorMessage;

	public SaveAndShareAsync(Context context, Bitmap bitmap) {
		mContext = context;
		mBitmap = bitmap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean isFileSaved = false;
		try {
			Bitmap bitmap = mBitmap;

			if (bitmap != null) {
				if (!AppConstants.isWatermarkFree && !AppConstants.isPaidVersion)
					bitmap = getWatermarkBitmap(bitmap);
			}

			if (bitmap != null) {
				// Files are named by the current time in milliseconds, so saves a millisecond or
				// more apart get distinct names.
				String destinationPath = Environment.getExternalStorageDirectory().toString() + "/Glassify";
				File file = new File(destinationPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(destinationPath, "glassify_" + new Date().getTime() + ".jpeg");
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} finally {
					// Closing in finally releases the stream even when compress or flush throws;
					// the outer catch then sets the error message.
					bos.close();
				}
				mDestinationPath = file.getAbsolutePath();
				isFileSaved = true;
			} else {
				mErrorMessage = "Please choose image";
			}
		} catch (Exception e) {
			e.printStackTrace();
			mErrorMessage = "Unable to save.";
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			mErrorMessage = "Unable to save.";
		}
		return isFileSaved;
	}

	@Override
	protected void onPostExecute(Boolean isFileSaved) {
		super.onPostExecute(isFileSaved);
		if (isFileSaved) {
			try {
				String message = mContext.getResources().getString(R.string.share_msg);

				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
				sharingIntent.putExtra(Intent.EXTRA_TEXT,
						Html.fromHtml(message + "\n\nhttps://play.google.com/store/apps/details?id=com.soltador.glassify"));
				File file = new File(mDestinationPath);
				// If the file cannot be read, the chooser still opens with only the subject and
				// text.
				if (file.exists() && file.canRead()) {
					Uri contentUri = FileProvider.getUriForFile(mContext,
							mContext.getResources().getString(R.string.file_provider_authority), file);
					sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
					// At API 21 and below the URI is also placed in the clip data with read and
					// write grant flags; on later versions no grant flags are added here.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
						sharingIntent.setClipData(ClipData.newRawUri("", contentUri));
						sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
				}
				String title = mContext.getString(R.string.share_title);
				mContext.startActivity(Intent.createChooser(sharingIntent, title));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (!TextUtils.isEmpty(mErrorMessage))
				Toast.makeText(mContext, mErrorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns a copy of src with the watermark drawable scaled so its longer side is 60% of the
	 * image width, capped at 300 px, and drawn flush in the bottom-right corner. Example: a 1000
	 * px wide image gives min(600, 300) = 300.
	 */
	private Bitmap getWatermarkBitmap(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, new Matrix(), null);
		Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.watermark_android);
		int _w = (int) (w * 0.6);
		int size = Math.min(_w, 300);
		Bitmap bmlogo = GlassUtils.getBitmap(mContext, logo, size);
		canvas.drawBitmap(bmlogo, w - bmlogo.getWidth(), h - bmlogo.getHeight(), null);
		return result;
	}
}
