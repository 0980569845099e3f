/*
 * Builds the navigation drawer's rows as four kinds of cell chosen by each DrawerMenuItem.type.
 * These are a header with the stored user name and profile image, a title row with an icon, a menu
 * row, and a settings row whose switch reports changes to MenuAdapterListener. The header image
 * comes from a FileStore file named by imageKey. When that file is absent, an AsyncLoader
 * downloads the stored image URL, and onData() decodes, saves and displays it. profileImageView is
 * shared between getView() and the loader callbacks; it is set when the header cell is inflated,
 * before any download starts.
 */
package com.pritarex.vendorapp.menu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.drawer.menu.DrawerMenuItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Adapter for the drawer menu: a header with name and profile image, plus three row kinds chosen
 * by DrawerMenuItem.type. It also receives the profile image download from AsyncLoader.
 */
public class MenuAdapter extends BaseAdapter implements AsyncLoader.ResultListener {
    private LayoutInflater inflater;
    private DrawerLayout drawerLayout;
    private ArrayList<DrawerMenuItem> items;
    private MenuAdapterListener listener;
    /**
     * The header's image view, kept so that the loader callbacks can update it after getView() has
     * returned.
     */
    CircleImageView profileImageView;
    /**
     * The download in progress; onData() clears it.
     */
    private AsyncLoader loader;
    String imageKey;
    Context context;

    public MenuAdapter(Context context, DrawerLayout drawerLayout, ArrayList<DrawerMenuItem> items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.drawerLayout = drawerLayout;
        this.items = items;
        this.context = context;

        // A per-user file name for the cached profile image: a fixed prefix followed by the stored
        // user id, or -1 when none is stored. For example, user id 42 gives a key ending in "42".
        imageKey = "intercom_user_image" + PreferenceUtils.getInt2(context, "userID", -1);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int httpStatus) {
        //Log the load status
        AppConstants.logDebug("Status is :- ", loadStatus.toString());
    }

    public void setListener(MenuAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double percentage) {

    }

    /**
     * Loads the cached file into the header with Glide. The stored image URL serves as the cache
     * signature, so a changed URL makes Glide reload the file even though its path is the same,
     * while an unchanged URL lets it reuse its cached result.
     */
    void loadProfileImage(String imageKey) {
        //Creating store
        String imageUrl = PreferenceUtils.getString2(context, "image", "");
        FileStore store = new FileStore(context);

        //Load image from file store and set the image
        final Uri uri = Uri.fromFile(new File(store.getFilePath(imageKey)));
        Glide.with(context)
                .load(new File(uri.getPath()))
                .signature(new StringSignature(imageUrl))
                .into(profileImageView);
    }

    @Override
    public void onData(byte[] data, int requestID) {
        //Handling the background loading
        FileStore store = new FileStore(context);

        //Converting the data into bitmap
        InputStream stream = new ByteArrayInputStream(data);
        final Bitmap bmp = BitmapFactory.decodeStream(stream);

        //Saving data into file store
        if (bmp != null && store.saveFile(imageKey, data)) {
            profileImageView.setImageBitmap(bmp);
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 4, 4, true);
        }

        //Remove the loader
        loader = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return 0 to getViewTypeCount() - 1, here 0 to 3, so
        // every DrawerMenuItem.type must be in that range. A type outside it leaves cell null.
        return 4;
    }

    /**
     * The item's type serves directly as the view type: 0 is the header, 1 a title with an icon, 2
     * a menu row and 3 a settings row with a switch.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public View getView(final int position, View cell, ViewGroup parent) {
        // ListView recycles cells by view type, so a reused cell already holds the holder that
        // matches its type; cells are built only when none is recycled.
        if (cell == null) {
            if (getItemViewType(position) == 0) {
                cell = inflater.inflate(R.layout.cell_menu_header, parent, false);
                HeaderViewHolder holder = new HeaderViewHolder();
                holder.profileImageView = (CircleImageView) cell.findViewById(R.id.profileImageView);
                holder.reviewsCountLayout = (LinearLayout) cell.findViewById(R.id.reviewsCountLayout);
                holder.nameView = (TextView) cell.findViewById(R.id.nameTextView);
                holder.nameView.setTypeface(Application.signikaRegular);

                // Stored in the field so that onData() can update this view later.
                profileImageView = holder.profileImageView;
                cell.setTag(holder);
            } else if (getItemViewType(position) == 1) {
                cell = inflater.inflate(R.layout.cell_menu_title, parent, false);
                ItemViewHolder holder = new ItemViewHolder();
                holder.leftIcon = (ImageView) cell.findViewById(R.id.left_icon);
                holder.titleText = (TextView) cell.findViewById(R.id.title_textview);
                holder.titleText.setTypeface(Application.signikaLight);
                cell.setTag(holder);
            } else if (getItemViewType(position) == 2) {
                cell = inflater.inflate(R.layout.cell_menu, parent, false);
                ItemViewHolder holder = new ItemViewHolder();
                holder.menuText = (TextView) cell.findViewById(R.id.menuTextView);
                holder.menuText.setTypeface(Application.signikaLight);
                holder.toggle = (SwitchCompat) cell.findViewById(R.id.notificationSwitch);
                cell.setTag(holder);
            } else if (getItemViewType(position) == 3) {
                cell = inflater.inflate(R.layout.cell_settings, parent, false);
                ItemViewHolder holder = new ItemViewHolder();
                holder.leftIcon = (ImageView) cell.findViewById(R.id.left_icon);
                holder.menuText = (TextView) cell.findViewById(R.id.menuTextView);
                holder.menuText.setTypeface(Application.signikaLight);
                holder.toggle = (SwitchCompat) cell.findViewById(R.id.notificationSwitch);
                cell.setTag(holder);
            }
        }
        final DrawerMenuItem menu = items.get(position);

        if (getItemViewType(position) == 0) {
            HeaderViewHolder holder = (HeaderViewHolder) cell.getTag();
            holder.nameView.setText(PreferenceUtils.getString2(context, "name", ""));

            int reviewCount = PreferenceUtils.getInt2(context, "RatingCount", 0);
            if (reviewCount > 0) {

            } else {

            }

            // When the stored URL equals "NA", no image is loaded.
            String imageUrl = PreferenceUtils.getString2(context, "image", "");
            if (!imageUrl.equals("NA")) {
                //Initialize an image store
                FileStore store = new FileStore(context);

                // The cached file takes priority. A download starts only while no file exists
                // under imageKey, so each header bind before the first successful save starts a
                // new request.
                if (store.exists(imageKey)) {
                    //Load from File Store
                    loadProfileImage(imageKey);
                } else {
                    //Load the profile image for the first time
                    loader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, context);
                    loader.loadUrl(PreferenceUtils.getString2(context, "image", ""));
                    loader.setResultListener(this);
                }
            }
        } else if (getItemViewType(position) == 1) {
            ItemViewHolder holder = (ItemViewHolder) cell.getTag();
            holder.titleText.setText(menu.title);
            holder.leftIcon.setImageBitmap(menu.icon);
        } else if (getItemViewType(position) == 2) {
            ItemViewHolder holder = (ItemViewHolder) cell.getTag();
            holder.menuText.setText(menu.title);
        } else if (getItemViewType(position) == 3) {
            ItemViewHolder holder = (ItemViewHolder) cell.getTag();
            holder.menuText.setText(menu.title);
            holder.leftIcon.setImageBitmap(menu.icon);

            // The switch defaults to on when the preference has never been stored.
            if (PreferenceUtils.getBoolean2(context, "is_notification_settings_on", true)) {
                holder.toggle.setChecked(true);
            } else {
                holder.toggle.setChecked(false);
            }

            // Set again on every bind; each change is forwarded as the new checked state, but only
            // when a listener has been set.
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (listener != null) {
                        listener.onToggle(isChecked);
                    }
                }
            });
        }

        return cell;
    }

    /**
     * Shared by row types 1 to 3, each of which fills only its own fields: type 1 uses leftIcon
     * and titleText, type 2 uses menuText and toggle, and type 3 uses leftIcon, menuText and
     * toggle.
     */
    class ItemViewHolder {
        ImageView leftIcon;
        TextView titleText, menuText;
        SwitchCompat toggle;
    }

    public static class HeaderViewHolder {
        CircleImageView profileImageView;
        TextView nameView;
        LinearLayout reviewsCountLayout;
    }

    /**
     * Receives the settings switch's new state each time it changes.
     */
    public interface MenuAdapterListener {
        void onToggle(Boolean isOn);
    }
}
