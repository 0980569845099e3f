package com.pritarex.vendorapp.shopscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pritarex.vendorapp.addofferscreen.controller.ShopCategoryFragment;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shopscreen.sync.ShopSyncTask;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.util.ArrayList;

/**
 * Picks one of the user's stored shops (result 112 with shopID and shopName) or, started with a
 * shopID, one of that shop's stored categories (result 113 with categoryID and categoryName). The
 * shop list is refreshed by the Manage Shops sync, which also stores each shop's categories.
 */
public class ShopPickerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, ShopSyncTask.ProgressCallback {

    ListView shopList;
    ArrayList<ShopInfo> shops;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int shopId = getIntent().getIntExtra("shopID", -1);
        // The category picker is built anew below, so it is not restored from saved state.
        super.onCreate(shopId == -1 ? savedInstanceState : null);
        if (shopId == -1) {
            shopList = new ListView(this);
            setContentView(shopList);
            shopList.setOnItemClickListener(this);
            onResult(3);
            ShopSyncTask sync = new ShopSyncTask(this);
            sync.setCallback(this);
            sync.fetchShops();
        } else {
            FrameLayout frame = new FrameLayout(this);
            frame.setId(android.R.id.custom);
            setContentView(frame);
            ShopCategoryFragment categories = ShopCategoryFragment.newInstance(shopId);
            categories.setOnCategorySelectedListener(new ShopCategoryFragment.OnCategorySelectedListener() {
                @Override
                public void onCategorySelected(int categoryId, String categoryName) {
                    setResult(113, new Intent().putExtra("categoryID", categoryId).putExtra("categoryName", categoryName));
                    finish();
                }
            });
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, categories).commit();
        }
    }

    /** Any outcome of the sync shows the shops stored now. */
    @Override
    public void onResult(int statusCode) {
        // A limit of -1 is no limit.
        shops = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1).getShopsByVendor(PreferenceUtils.getInt2(this, "userID", -1), -1);
        ArrayList<String> names = new ArrayList<>();
        for (ShopInfo shop : shops) names.add(shop.name);
        shopList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(112, new Intent().putExtra("shopID", shops.get(position).shopId).putExtra("shopName", shops.get(position).name));
        finish();
    }
}
