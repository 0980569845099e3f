/*
 * Downloads one image through AsyncLoader, saves its bytes to the disk cache under a storage key,
 * decodes them and hands the bitmap to an ImageLoadListener together with the caller's tag. The
 * caller builds the loader, calls loadImage with URL, tag and key, and sets the listener; onData
 * or onStatus then reports back. The tag and key are single fields overwritten by each loadImage
 * call, so one loader serves one image at a time.
 */
package com.pritarex.vendorapp.podhomescreen.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;

public class ProductImageLoader implements AsyncLoader.ResultListener
{
	final FileStore diskCache;
	final ImageProcessor productCache;
	String pendingTag = "";
	private ImageLoadListener listener;
	public AsyncLoader request;
	Context context;
	/**
	 * Key used when saving; filled from cacheKey on the first onData and kept after that.
	 */
	String storageKey;
	/* image tags */
	String imageTag;
	/**
	 * Storage key from the latest loadImage call.
	 */
	String cacheKey;
	public ProductImageLoader(Context context)
	{
		/* the context field is still null here */
		diskCache = new FileStore(this.context);
		productCache = new ImageProcessor(this.context);
		this.context = context;
	} /* ProductImageLoader */
	/*--------------------------------------------*/
	public void setListener(ImageLoadListener listener)
	{
		this.listener = listener;
	} /* setListener */
	/*--------------------------------------------*/
	public void loadImage(String url, String tag, String storageKey)
	{
		/* keep a copy of the storage key */
		cacheKey = storageKey;
		imageTag = "";
		imageTag = tag;
		// A GET request for image content; the result arrives through onData or onStatus.
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(url);
	} /* loadImage */
	/*--------------------------------------------*/
	@Override
	public void onProgress(Double progress) {
		Log.e("imageInProgress", String.valueOf(progress));
	}
	/*--------------------------------------------*/
	@Override
	public void onData(byte[] data, int resultCode)
	{
		// The bytes are saved before decoding, so the disk cache holds the image even before the
		// listener runs.
		if(storageKey == null)
		{
			storageKey = cacheKey;
		} /* storageKey == null */
		/* save to file */
		new FileStore(context).saveFile(storageKey, data);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into options; the second pass below decodes the
		// pixels at full size, since no sample size is set.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;
		ImageProcessor cache = new ImageProcessor(context);
		/* decode the image */
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		/* get the bitmap to the listener */
		listener.onImageLoaded(bitmap, imageTag);
		Log.e("abc","abc");
		return;
	} /* onData */
	/*--------------------------------------------*/
	@Override
	public void onStatus(AsyncLoader.LoadStatus loadStatus, int resultCode)
	{
		// Every status report is passed on as error code 100, whatever loadStatus holds.
		listener.onImageLoadError(100, imageTag);
	} /* onStatus */
	/*--------------------------------------------*/
	public interface ImageLoadListener
	{
		/**
		 * Both methods receive the tag given to loadImage, which is how the caller finds the right
		 * view.
		 */
		void onImageLoaded(Bitmap image, String imageTag);
		void onImageLoadError(int errorCode, String imageTag);
	} /* ImageLoadListener */
	/*--------------------------------------------*/
} /* ProductImageLoader */
