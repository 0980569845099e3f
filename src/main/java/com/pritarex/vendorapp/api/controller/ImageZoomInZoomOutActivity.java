/*
 * Shows one image full screen in a zoomable view, taking the file name, URL and index from the
 * launching intent. If the file is already stored, it is decoded at once. Otherwise it is
 * downloaded with AsyncLoader, saved under the same name in onData, and then decoded and shown.
 * Decoded bitmaps go into an in-memory LruCache keyed by the index as text, and back returns the
 * index to the caller.
 */
package com.pritarex.vendorapp.api.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.view.ZoomableImageView;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;

public class ImageZoomInZoomOutActivity extends AppCompatActivity implements com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener {

    int index;
    FileStore imageFileStore;
    String fileName;
    ZoomableImageView zoomableImageView;
    ImageProcessor imageLoader;
    /**
     * Created in onCreate, so it lives only as long as this activity instance.
     */
    private LruCache<String,Bitmap> bitmapCache;
    private AsyncLoader downloadRequest;

    public Bitmap getCachedBitmap(String imageURL) {
        return bitmapCache.get(imageURL);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int httpResponseCode) {

    }

    @Override
    public void onProgress(Double progress) {

    }

    public void cacheBitmap(String bitmapIndex, Bitmap bitmap) {
        // Only the first bitmap stored under a key is kept; a later one for the same key is
        // dropped.
        if (getCachedBitmap(bitmapIndex) == null) {
            bitmapCache.put(bitmapIndex, bitmap);
        }
    }

    @Override
    public void onData(byte[] data, int httpResponseCode) {
        AppConstants.logDebug("ImageZoomInZoomOutActivity", "didReceivedData ");
        imageFileStore.saveFile(fileName, data, 0);
        // Skips decoding when a bitmap is already cached under this index, which leaves the view
        // unchanged.
        if (getCachedBitmap(String.valueOf(index)) == null) {
            imageLoader.decodeRotatedBitmap(imageFileStore.getFilePath(fileName));
            Bitmap bitmap = AppConstants.decodeScaledFile(imageFileStore.getFilePath(fileName), 800, 600);
            cacheBitmap(String.valueOf(index), bitmap);
            zoomableImageView.setImageBitmap(bitmap);
            zoomableImageView.setMaxZoom(4f);
        }
    }

    @Override
    public void onBackPressed() {
        // With an index, RESULT_OK and the index are set before finishing. Without one (-1), only
        // the default back handling runs, so the caller receives no index.
        if (index != -1) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("index", index);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageProcessor(this);
        imageFileStore = new FileStore(this);
        fileName = getIntent().getStringExtra("fileName");
        String fileURL = getIntent().getStringExtra("fileURL");
        AppConstants.logDebug("ImageZoomInZoomOutActivity", "fileURL " + fileURL);
        index = getIntent().getIntExtra("index", -1);
        zoomableImageView = new ZoomableImageView(this);

        // maxMemory is in bytes, so dividing by 1024 gives kilobytes; a 256 MB limit gives 262144
        // KB, and the cache below gets 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {

            // A 1024 by 512 ARGB_8888 bitmap has 4096 row bytes, so it counts as 4096 * 512 / 1024
            // = 2048 KB, in the same kilobyte units as cacheSize.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };

        if (imageFileStore.fileExists(fileName)) {
            Bitmap bitmap = getCachedBitmap(String.valueOf(index));
            if (bitmap == null) {
                imageLoader.decodeRotatedBitmap(imageFileStore.getFilePath(fileName));
                bitmap = AppConstants.decodeScaledFile(imageFileStore.getFilePath(fileName), 800, 600);
                cacheBitmap(String.valueOf(index), bitmap);
            }
            zoomableImageView.setImageBitmap(bitmap);
            zoomableImageView.setMaxZoom(4f);
        } else {
            // With no stored file and no URL, nothing is loaded and the view stays empty.
            if(fileURL != null) {
                downloadRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, this);
                downloadRequest.setResultListener(this);
                downloadRequest.requestBody = "";
                downloadRequest.label="";
                downloadRequest.loadUrlWithCodes(fileURL, -1, 2);
            }
        }

        // The view is built in code rather than from a layout, and is set as the content after
        // loading has been started.
        setContentView(zoomableImageView);
    }

    @Override
    protected void onPause() {
        // isFirstRun is true while this screen is in the foreground and false once it pauses.
        super.onPause();
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun =  true;
    }
}
