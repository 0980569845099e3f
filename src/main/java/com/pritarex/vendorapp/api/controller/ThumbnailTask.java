/*
 * Decodes a stored file into a tiny thumbnail on a background thread and hands it, with the
 * caller's list position, to a listener on the main thread. load records the position and starts
 * the task; doInBackground decodes through decodeThumbnail, and onPostExecute forwards the bitmap
 * through deliverResult.
 */
package com.pritarex.vendorapp.api.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.FileStore;

public class ThumbnailTask extends AsyncTask {
	int position = -1;
	Context context;

	public ThumbnailTask(Context context) {
		this.context = context;
	}

	protected Bitmap decodeThumbnail(String... filename) {
		String fileName = filename[0];
		FileStore fileStore = new FileStore(this.context);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Samples every eighth pixel per side, so an 800 x 600 image decodes to 100 x 75 before
		// being scaled down to 4 x 4.
		options.inSampleSize = 8;
		Bitmap thumBitmap = BitmapFactory.decodeFile(fileStore.getFilePath(fileName), options);
		// A file that cannot be decoded yields null, which is still passed to the listener.
		if (thumBitmap == null)
			return null;
		return Bitmap.createScaledBitmap(thumBitmap, 4, 4, true);
	}

	protected void deliverResult(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (listener != null)
			listener.onBitmapLoaded(bitmap, position);
	}

	public interface OnBitmapLoadedListener {
		public void onBitmapLoaded(Bitmap bitmap, int position);
	}

	private OnBitmapLoadedListener listener;

	public void setListener(OnBitmapLoadedListener listener) {
		this.listener = listener;
	}

	/** setListener under the name some adapters use. */
	public void setOnBitmapLoadedListener(OnBitmapLoadedListener listener) {
		setListener(listener);
	}

	/** load under the name some adapters use. */
	public void loadThumbnail(String filename, int position) {
		load(filename, position);
	}

	/**
	 * An AsyncTask runs only once, so each thumbnail needs a new instance; the position must be
	 * set before execute so that onPostExecute reports it.
	 */
	public void load(String filename, int position) {
		this.position = position;
		execute(new String[]{filename});
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return decodeThumbnail((String[]) objects);
	}

	@Override
	protected void onPostExecute(Object object) {
		deliverResult((Bitmap) object);
	}

}
