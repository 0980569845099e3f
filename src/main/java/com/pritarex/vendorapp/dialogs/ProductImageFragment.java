/*
 * Shows one product image in a fragment. The image comes from a local file cache when present;
 * otherwise AsyncLoader downloads it and calls back into onData. Downloaded bytes are saved under
 * a name built from the category and image index, so a later fragment for the same pair reads the
 * file instead of the network. A tap reports the image and group index to the registered listener,
 * then opens a MultipleImageDialog with the current bitmap re-encoded as PNG bytes. onDestroy
 * cancels any pending download and drops the view references.
 */
package com.pritarex.vendorapp.dialogs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.ecc.R;

import java.io.ByteArrayOutputStream;

public class ProductImageFragment extends Fragment implements AsyncLoader.ResultListener {
    Bundle imageBundle;
    AsyncLoader request;
    ProgressBar progressBar;
    ImageView imageView;
    String imageUrl,fileName;
    int imageIndex;
    int categoryId;
    int groupIndex;
    static boolean isInitialized =false;
    String backColor;
    private ImageClickListener listener;
    MultipleImageDialog dialog;

    /**
     * Puts the index, URL, category and color into the arguments. groupIndex and fileName are not
     * set here, so onCreateView reads them as 0 and null unless a caller adds them.
     */
    public static ProductImageFragment newInstance(String backColor, int imageIndex, String imageUrl, int categoryId) {
        ProductImageFragment f = new ProductImageFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("imageIndex", imageIndex);
        args.putString("imageURL", imageUrl);
        args.putInt("categoryID", categoryId);
        args.putString("backcolor", backColor);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podasync_view, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.bgProgressBar);
        imageView = (ImageView) view.findViewById(R.id.bgImage);
        // Spaces in the URL are escaped, so "a b.png" becomes "a%20b.png".
        imageUrl = getArguments().getString("imageURL").replace(" ", "%20");
        backColor = getArguments().getString("backcolor");
        imageIndex = getArguments().getInt("imageIndex");
        categoryId = getArguments().getInt("categoryID");
        groupIndex = getArguments().getInt("groupIndex");
        fileName = getArguments().getString("fileName");
        // Default cache key: category 3 and index 2 give "category_3_product_2". onData repeats
        // the same rule, so the cache path and the download path use one name.
        if(fileName == null) {
            fileName = "category_" + categoryId + "_product_" + imageIndex;
        }

        // Show the cached image if present, otherwise download it.
        FileStore fstore = new FileStore(getActivity());
        if (fstore.exists(fileName)) {
            progressBar.setVisibility(View.INVISIBLE);
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap cachedImage = BitmapFactory.decodeFile(fstore.getFilePath(fileName), options);
            imageView.setImageBitmap(cachedImage);

        } else {
            // The fragment gets the result through the ResultListener callbacks. The request is
            // kept in a field so onDestroy can cancel it.
            request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getActivity());
            request.setResultListener(this);
            request.requestBody = "";
            request.label = "";
            request.loadUrl(imageUrl);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is opened only inside this block, so without a listener a tap does
                // nothing.
                if(listener != null) {

                    listener.onImageClick(imageIndex, groupIndex);
// A new dialog is built on each tap, holding the image shown at that moment.
if(imageView != null) {
    dialog = new MultipleImageDialog(getActivity());
    // When there is no drawable yet, for example while the download is still running, the dialog
    // gets null bytes and shows its error text.
    if (imageView.getDrawable() == null) {
        imageBundle = new Bundle();
        imageBundle.putByteArray("image", null);
        imageBundle.putString("imgbackcolor", null);
    } else {
        // The cast expects a BitmapDrawable, which holds for bitmaps set with setImageBitmap in
        // this class. PNG ignores the quality value of 100.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        imageBundle = new Bundle();
        imageBundle.putByteArray("image", byteArray);
        imageBundle.putString("imgbackcolor", backColor);
    }
    dialog.setArguments(imageBundle);
    dialog.show(getChildFragmentManager(), "Multiple Image");
}else {
    Log.e("msg", "DIDreceived selected");
}
}
            }
        });


        return view;
    }

    @Override
    public void onProgress(Double value) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        if(fileName == null) {
            fileName = "category_" + categoryId + "_product_" + imageIndex;
        }
        // Cache the downloaded image; the result is not checked.
        FileStore fstore = new FileStore(getActivity());
        if (fstore.save(fileName, data)) {
        }
        // The first pass, with inJustDecodeBounds set, reads only the image size. The second pass,
        // with the flag reset, decodes the full bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length,options);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length,options);

        imageView.setImageBitmap(bmp);
        // Clearing the request marks the download as finished, so onDestroy does not try to cancel
        // it.
        request = null;
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(request != null)
        {
            request.cancel(true);
            request = null;
        }
        if(imageView != null)
        {
            imageView.setImageBitmap(null);
            imageView = null;
            progressBar = null;
        }
        if(listener != null)
        {
            listener = null;
        }
    }
    public interface ImageClickListener {
        void onImageClick(int imageIndex, int groupIndex);
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }
}
