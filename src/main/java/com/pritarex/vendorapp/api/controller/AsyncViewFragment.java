/*
 * Shows one file as an image page, using a local copy from FileStore when one exists and otherwise
 * downloading it with AsyncLoader. A downloaded image is saved through FileStore and recorded in
 * OfflineFileDatabase with its modified date, then decoded from the saved path, so both paths
 * display the image the same way. The factory methods pack every setting into the argument Bundle,
 * and onCreateView reads them back before any loading starts. Taps either open the zoom screen for
 * a loaded image or are passed to the OnItemClickListener with the page's index and groupIndex.
 */
package com.pritarex.vendorapp.api.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

public class AsyncViewFragment extends Fragment implements View.OnClickListener, AsyncLoader.ResultListener {

	/**
	 * Position passed back to the item click listener together with groupIndex.
	 */
	private int index;
	private String imageUrl;
	/**
	 * Set once a bitmap has been shown; until then taps on the image are not treated as zoom
	 * requests.
	 */
	private boolean imageLoaded;
	/**
	 * Non-null only while a download is in flight; onData and onDestroy set it back to null.
	 */
	AsyncLoader imageLoader;
	ProgressBar progressBar;
	ImageView imageView;
	TextView headerView;
	private String fileName;
	private String modifiedDate;
	private Boolean zoomEnabled;
	private int fileType;
	/**
	 * Values accepted as fileType; only TYPE_IMAGE starts a download in onCreateView.
	 */
	public static int TYPE_IMAGE = 1;
	public static int TYPE_VIDEO = 2;
	public static int TYPE_DOCUMENT = 3;
	private int groupIndex;
	private boolean centerCrop;
	private int horizontalPadding, verticalPadding;
	/**
	 * When above zero, shown as "+N" in the header text.
	 */
	private int headerValue;



	/**
	 * Lets the host react to taps that do not open the zoom screen.
	 */
	public interface OnItemClickListener {
		void onItemClick(int index, int groupIndex);
	}

	private OnItemClickListener itemClickListener;

	/**
	 * Builds a fragment without the layout extras, so onCreateView falls back to no center crop,
	 * zero padding and no header.
	 */
	public static AsyncViewFragment newInstance(int index, String url, int groupIndex, String name, String modified, Boolean isZoomEnable, int type) {
		AsyncViewFragment viewFragment = new AsyncViewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("url", url);
		bundle.putInt("groupIndex", groupIndex);
		bundle.putString("fileName", name);
		bundle.putString("modifieddate", modified);
		bundle.putBoolean("isZoomEnable", isZoomEnable);
		bundle.putInt("fileType", type);
		viewFragment.setArguments(bundle);
		return viewFragment;
	}

	/**
	 * Same as the shorter factory plus center crop, padding in dp and a header count; all values
	 * travel in the argument Bundle, so they survive the fragment being recreated.
	 */
	public static AsyncViewFragment newInstance(
						int index,
						String url,
						int groupIndex,
						String name,
						String modified,
						Boolean isZoomEnable,
						int type,
						boolean isCenterCrop,
						int hPadding,
						int vPadding,
						int headerTextValue) {

		AsyncViewFragment viewFragment = new AsyncViewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("url", url);
		bundle.putInt("groupIndex", groupIndex);
		bundle.putString("fileName", name);
		bundle.putString("modifieddate", modified);
		bundle.putBoolean("isZoomEnable", isZoomEnable);
		bundle.putInt("fileType", type);
		bundle.putBoolean("isCenterCrop", isCenterCrop);
		bundle.putInt("horizontalPadding", hPadding);
		bundle.putInt("verticalPadding", vPadding);
		bundle.putInt("headerValue", headerTextValue);
		viewFragment.setArguments(bundle);
		return viewFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.fragment_async_view, container, false);
		imageLoaded = false;
		progressBar = (ProgressBar)rootView.findViewById(R.id.asynViewBGProgressBar);
		imageView = (ImageView)rootView.findViewById(R.id.asynViewBGImage);
		imageView.setOnClickListener(this);
		headerView = (TextView) rootView.findViewById(R.id.headerTextView);
		headerView.setVisibility(View.GONE);
		// Arguments are read here rather than in onCreate, so they are read again each time the
		// view is created.
		index = getArguments().getInt("index");
		imageUrl = getArguments().getString("url");
		groupIndex = getArguments().getInt("groupIndex");
		fileName = getArguments().getString("fileName");
		modifiedDate = getArguments().getString("modifieddate");
		zoomEnabled = getArguments().getBoolean("isZoomEnable");
		fileType = getArguments().getInt("fileType");
		// The extended keys need defaults because the shorter factory never writes them.
		centerCrop = getArguments().getBoolean("isCenterCrop", false);
		horizontalPadding = getArguments().getInt("horizontalPadding", 0);
		verticalPadding = getArguments().getInt("verticalPadding", 0);
		float scale = getActivity().getResources().getDisplayMetrics().density;
		// paddings are given in dp and applied in pixels
		int hPadding = (int) (horizontalPadding * scale);
		// For example, density 1.5 with 5 dp gives 7 px, since the cast drops the fraction.
		int vPadding = (int) (scale * verticalPadding);
		rootView.setPadding(hPadding, vPadding, hPadding, vPadding);
		headerValue = getArguments().getInt("headerValue", 0);
		// A value of 3 shows "+3"; zero or a negative value keeps the header hidden.
		if (headerValue > 0) {
			headerView.setText("+" + headerValue);
			headerView.setVisibility(View.VISIBLE);
			headerView.setTypeface(Application.a);
		}
		// Center crop also stretches the image view to match the parent so the crop fills the
		// page.
		if (centerCrop) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		FileStore fileStore = new FileStore(getActivity());
		ImageProcessor imgProcesser = new ImageProcessor(getActivity().getApplicationContext());
		// A stored copy is decoded with rotation handling and shown at once, with no network
		// request.
		if(fileStore.fileExists(fileName))
		{
			progressBar.setVisibility(View.INVISIBLE);
			imageView.setImageBitmap(imgProcesser.decodeRotatedBitmap(fileStore.getFilePath(fileName)));
			imageLoaded = true;
		} else {
			// The null check keeps a second download from starting while one is still pending.
			if (imageLoader == null) {
				if (fileType == AsyncViewFragment.TYPE_IMAGE) {
					imageLoader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getActivity().getApplicationContext());
					imageLoader.setResultListener(this);
					// The GET request is sent with an empty body and label.
					imageLoader.requestBody = "";
					imageLoader.label = "";
					imageLoader.loadUrl(imageUrl);
				}
			}
		}
		// Taps on the page outside the image also reach onClick, which sends them to the item
		// click listener.
		rootView.setOnClickListener(this);
		return rootView;
	}

	public void setItemClickListener(OnItemClickListener listener) {
			this.itemClickListener = listener;
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {

	}

	@Override
	public void onProgress(Double progress) {

	}

	/**
	 * Runs when the download finishes: writes the bytes to FileStore, records the outcome in the
	 * offline database, then shows the image decoded from the stored path.
	 */
	@Override
	public void onData(byte[] data, int responseCode) {
		FileStore fileStore = new FileStore(getActivity());
		OfflineFileDatabase fileDb = new OfflineFileDatabase(getActivity().getApplicationContext(), "offlinefiledb.db", null, 1);
		String strSDPath = null;
		// A null record means the file is not yet in the database; it is mapped to "na" so the
		// insert-or-update choice below is a single string test.
		strSDPath = fileDb.getRecord(fileName);
		if (strSDPath == null) {
			strSDPath = "na";
		}
		// On a successful write the modified date is stored; on failure "na" is stored in its
		// place, so a record exists either way.
		if(fileStore.saveFile(fileName,data))
		{
			if (strSDPath.equals("na")) {
				fileDb.insertRecord(fileName, modifiedDate, fileType);
			} else {
				fileDb.updateRecord(fileName, modifiedDate, fileType);
			}
		}
		else
		{
			// unable to write the file
			if (strSDPath.equals("na")) {
				fileDb.insertRecord(fileName, "na", fileType);
			} else {
				fileDb.updateRecord(fileName, "na", fileType);
			}
		}
		ImageProcessor imgProcesser = new ImageProcessor(getActivity().getApplicationContext());
		// Decodes from the stored file path rather than from the received byte array.
		imageView.setImageBitmap(imgProcesser.decodeRotatedBitmap(fileStore.getFilePath(fileName)));
		// Clearing the loader marks the download as finished, and setting imageLoaded lets the
		// next tap on the image open the zoom screen.
		imageLoader = null;
		imageLoaded = true;
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this fragment as the loader's result listener before dropping the reference.
		if(imageLoader != null)
			imageLoader.setResultListener(null);
		imageLoader = null;
		if(itemClickListener != null)
			itemClickListener = null;
	}

	@Override
	public void onClick(View v) {
		// The listener is removed when zoom opens so repeated taps do nothing. onResume() attaches it
		// again.
		if (zoomEnabled) {
			// Only a tap on the image after it has loaded opens zoom; taps on the root view, or
			// taps before loading, go to the item click listener instead.
			if (v.getId() == R.id.asynViewBGImage && imageLoaded) {
			imageView.setOnClickListener(null);
			// The zoom screen is given only the file name, not the URL.
			Intent intent = new Intent(getActivity(), ImageZoomInZoomOutActivity.class);
			intent.putExtra("fileName", fileName);
			startActivity(intent);
			} else {
				if (itemClickListener != null)
					itemClickListener.onItemClick(index, groupIndex);
			}
		} else {
			if (itemClickListener != null)
				itemClickListener.onItemClick(index, groupIndex);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		imageView.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
