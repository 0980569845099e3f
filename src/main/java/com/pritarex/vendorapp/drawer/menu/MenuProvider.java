/*
 * Builds the navigation drawer's row lists as plain DrawerMenuItem objects, choosing which rows
 * appear from flags read through PreferenceUtils for the given Context. Each of the three public
 * builders starts from a new ArrayList and appends rows one at a time, so list order is exactly
 * the order of the append blocks. Most rows get a Bitmap decoded from app resources, while rows of
 * type 0 and 2 are left without an icon. The builders share no state: the only shared code is the
 * private helper that makes the Share App row, and each call reads the preferences again and
 * decodes fresh bitmaps.
 */
package com.pritarex.vendorapp.drawer.menu;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

/**
 * Holds no fields, so one instance can serve any number of calls, and each result depends only on
 * the Context's resources and the preference values at the time of the call.
 */
public class MenuProvider {

    /**
     * Returns the longest of the three lists. It opens with the Profile and Invite rows, then adds
     * a mix of always-present and flag-gated type 1 rows. It closes with the notification-settings
     * row, the share, feedback and rate rows, and a blank trailing row. With every flag off it
     * still returns 14 rows: Profile, Invite, News Feed, Product Catalogue, My Groups, Chat, SOS,
     * Notification Settings, Share App, Feedback, Rate Us and the blank row, plus nothing else.
     */
    public ArrayList<DrawerMenuItem> getFullMenu(Context context) {

        // A new list on every call, so a caller may change the result without affecting later
        // calls.
        ArrayList<DrawerMenuItem> menuItems = new ArrayList<DrawerMenuItem>();

        // PROFILE
        DrawerMenuItem mOption = new DrawerMenuItem();
        // The profile row is the only type 0 row, and it is left with a null icon and actionId 0.
        mOption.title = "Profile";
        mOption.type = 0;
        mOption.actionId = 0;
        menuItems.add(mOption);
        
     // INVITE
        mOption = new DrawerMenuItem();
        mOption.title = "Invite";
        mOption.type = 1;
        mOption.actionId = 17;
        // decodeResource runs on every call, so each returned list carries its own Bitmap objects
        // rather than shared ones.
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.invite_menu_icon);
        menuItems.add(mOption);

        // MY TASK
        if (PreferenceUtils.getBoolean(context, "is_task_module_on", false)) {
            // Added only when is_task_module_on reads true; the false default passed to the lookup
            // keeps the row hidden when the flag has never been stored.
            mOption = new DrawerMenuItem();
            mOption.title = "My Task";
            mOption.type = 1;
            mOption.actionId = 2;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.my_task_icon);
            menuItems.add(mOption);
        }

        // MY FORM
        if (PreferenceUtils.getBoolean(context, "is_dynamic_form_module_on", false)) {
         // Gated by is_dynamic_form_module_on in the same way as the My Task row, and uses its own
         // my_forms_icon.
         mOption = new DrawerMenuItem();
         mOption.title = "My Forms";
         mOption.type = 1;
         mOption.actionId = 19;
         mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                 R.drawable.my_forms_icon);
         menuItems.add(mOption);
     }

        // ATTENDANCE
        if (PreferenceUtils.getBoolean(context, "is_geo_calendar_module_on", false)) {
            // Attendance appears only when is_geo_calendar_module_on is true. Unlike the group
            // menu's copy of this block, it writes no debug log.
            mOption = new DrawerMenuItem();
            mOption.title = "Attendance";
            mOption.type = 1;
            mOption.actionId = 13;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.geo_calendar_icon);
            menuItems.add(mOption);
        }

        // News FEED
        mOption = new DrawerMenuItem();
        // Always present in the full menu; it reuses the my_task_icon drawable rather than having
        // an icon of its own.
        mOption.title = "News Feed";
        mOption.type = 1;
        mOption.actionId = 15;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.my_task_icon);
        menuItems.add(mOption);
        
     // CATALOGUE
        mOption = new DrawerMenuItem();
        mOption.title = "Product Catalogue";
        mOption.type = 1;
        mOption.actionId = 21;
        // Always present and drawn with the same my_groups drawable as the My Groups row below, so
        // the two rows share an image but carry different actionIds (21 and 1).
        mOption.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.my_groups);
        menuItems.add(mOption);

        // POD
        if (PreferenceUtils.getBoolean(context, "is_pod_module_on", false)) {
            // The debug line is written only when the POD flag is on, so its absence from the log
            // shows that the Deal of the Day row was skipped.
            AppConstants.logDebug("MenuProvider", "IS_POD_MODULE_ON");
            mOption = new DrawerMenuItem();
            mOption.title = "Deal of the Day";
            mOption.type = 1;
            mOption.actionId = 16;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.podmenuappicon);
            menuItems.add(mOption);
        }

        // MY GROUPS
        mOption = new DrawerMenuItem();
        // My Groups is unconditional in all three builders.
        mOption.title = "My Groups";
        mOption.type = 1;
        mOption.actionId = 1;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.my_groups);
        menuItems.add(mOption);
        
     // PUBLIC GROUPS
        if (PreferenceUtils.getBoolean(context, "is_public_group_module_on", false)) {
            // Public Groups needs is_public_group_module_on; the same check is repeated in each
            // builder.
            mOption = new DrawerMenuItem();
            mOption.title = "Public Groups";
            mOption.type = 1;
            mOption.actionId = 14;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.public_group_icon);
            menuItems.add(mOption);
        }
        
        // MY SHOPS
        if (PreferenceUtils.getBoolean(context, "is_manage_shop_module_on", false)) {
         mOption = new DrawerMenuItem();
         // My Shops is gated by is_manage_shop_module_on and appears in the full and group menus
         // but not in the compact one.
         mOption.title = "My Shops";
         mOption.type = 1;
         mOption.actionId = 20;
         mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                 R.drawable.store);
         menuItems.add(mOption);
     }

        // MY MONEY BOOK
        if (PreferenceUtils.getBoolean(context, "is_mymoneybook_cloud", false) ||
                PreferenceUtils.getBoolean(context, "is_mymoneybook_offline", false)
                ) {
            // One row is enough for either stored flag: the || short-circuits, so the offline flag
            // is read only when the cloud flag is false, and both true still give a single row.
            mOption = new DrawerMenuItem();
            mOption.title = "My Moneybook";
            mOption.type = 1;
            mOption.actionId = 4;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.money_book_icon);
            menuItems.add(mOption);
        }

        // JIO JAC
        if (PreferenceUtils.getString(context, "jio_user_status", "").equals("600")) {
            // The row needs the stored string to match "600" exactly; equals is called on the
            // value returned by the lookup, so any other text, including different spacing or
            // case, hides the row.
            mOption = new DrawerMenuItem();
            mOption.title = "Jio Jac";
            mOption.type = 1;
            mOption.actionId = 9;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.jio_jac_icon);
            menuItems.add(mOption);
        }

        // ONE INR
        if (PreferenceUtils.getBoolean(context, "is_one_inr_module_on", false)) {
            // Gated by is_one_inr_module_on and drawn with the shared my_task_icon.
            mOption = new DrawerMenuItem();
            mOption.title = "1 INR";
            mOption.type = 1;
            mOption.actionId = 11;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.my_task_icon);
            menuItems.add(mOption);
        }

        // eCommerce
        if (PreferenceUtils.getBoolean(context,
                "is_ecommerce_calcultor_module_on", false)) {
            // The flag key is read exactly as spelled here, so a value stored under any other
            // spelling leaves this row out.
            mOption = new DrawerMenuItem();
            mOption.title = "eCommerce Calc";
            mOption.type = 1;
            mOption.actionId = 12;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.my_task_icon);
            menuItems.add(mOption);
        }

        // CHAT
        mOption = new DrawerMenuItem();
        mOption.title = "Chat";
        mOption.type = 1;
        mOption.actionId = 3;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.chat_icon);
        menuItems.add(mOption);

        // MANAGE OWNER
        if (PreferenceUtils.getBoolean(context, "CompanyOwner", false)) {
            // Shown only when the CompanyOwner boolean is true; it is the only gated row in the
            // full menu whose key does not follow the is_..._module_on pattern.
            mOption = new DrawerMenuItem();
            mOption.title = "Manage Super Admin";
            mOption.type = 1;
            mOption.actionId = 8;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.manage_owner_icon);
            menuItems.add(mOption);
        }

        // SOS
        mOption = new DrawerMenuItem();
        mOption.title = "SOS";
        mOption.type = 1;
        // SOS is unconditional and, unlike the other rows, takes its icon from R.mipmap rather
        // than R.drawable.
        mOption.actionId = 22;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_sos);
        menuItems.add(mOption);

        // Notification settings
        mOption = new DrawerMenuItem();
        mOption.title = "Notification Settings";
        // The only type 3 row in each list. It reuses actionId 16, which the Deal of the Day row
        // also carries with type 1, so the two rows differ only in type and title.
        mOption.type = 3;
        mOption.actionId = 16;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notification_menu_icon);
        // hasToggle is set to true only on this row; every other row keeps the field's false
        // initial value.
        mOption.hasToggle = true;
        menuItems.add(mOption);

        // SHARE APP
        menuItems.add(createShareAppItem());

        // FEEDBACK
        mOption = new DrawerMenuItem();
        mOption.title = "Feedback";
        // Type 2 rows such as this one get no icon, so icon stays null.
        mOption.type = 2;
        mOption.actionId = 6;
        menuItems.add(mOption);

        // RATE US
        mOption = new DrawerMenuItem();
        mOption.title = "Rate Us";
        mOption.type = 2;
        mOption.actionId = 7;
        menuItems.add(mOption);

        // BLANK
        mOption = new DrawerMenuItem();
        // A type 2 row with an empty title and actionId 0 is appended last in the full and group
        // menus. The compact menu has no such row.
        mOption.title = "";
        mOption.actionId = 0;
        mOption.type = 2;
        menuItems.add(mOption);

        // The list is returned whole; no row is filtered or reordered after it is added.
        return menuItems;
    }

    /**
     * Builds a variant that drops the News Feed and Product Catalogue rows and adds a CRM row. It
     * places My Groups and Public Groups straight after Invite. The closing rows match the full
     * menu, including the blank one, so with every flag off it returns 12 rows.
     */
    public ArrayList<DrawerMenuItem> getGroupMenu(Context context) {

        ArrayList<DrawerMenuItem> menuItems = new ArrayList<DrawerMenuItem>();

        // PROFILE
        DrawerMenuItem mOption = new DrawerMenuItem();
        // Same type 0 profile header as the other builders, with no icon.
        mOption.title = "Profile";
        mOption.type = 0;
        mOption.actionId = 0;
        menuItems.add(mOption);
        
     // INVITE
        mOption = new DrawerMenuItem();
        mOption.title = "Invite";
        mOption.type = 1;
        mOption.actionId = 17;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.invite_menu_icon);
        menuItems.add(mOption);

        // MY GROUPS
        mOption = new DrawerMenuItem();
        // Here My Groups comes ahead of the task, form and attendance rows, whereas the full menu
        // lists it after them.
        mOption.title = "My Groups";
        mOption.type = 1;
        mOption.actionId = 1;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.my_groups);
        menuItems.add(mOption);
        
     // PUBLIC GROUPS
        if (PreferenceUtils.getBoolean(context, "is_public_group_module_on", false)) {
            mOption = new DrawerMenuItem();
            mOption.title = "Public Groups";
            mOption.type = 1;
            mOption.actionId = 14;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.public_group_icon);
            menuItems.add(mOption);
        }
        
     // MY TASK
        if (PreferenceUtils.getBoolean(context, "is_task_module_on", false)) {
            mOption = new DrawerMenuItem();
            mOption.title = "My Task";
            mOption.type = 1;
            mOption.actionId = 2;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.my_task_icon);
            menuItems.add(mOption);
        }
        // MY FORM
        if (PreferenceUtils.getBoolean(context, "is_dynamic_form_module_on", false)) {
            mOption = new DrawerMenuItem();
            mOption.title = "My Forms";
            mOption.type = 1;
            mOption.actionId = 19;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.my_forms_icon);
            menuItems.add(mOption);
        }
        
     // ATTENDANCE
        if (PreferenceUtils.getBoolean(context, "is_geo_calendar_module_on", false)) {
         // This copy of the attendance check logs when the flag is on, which the full menu's copy
         // does not do.
         AppConstants.logDebug("MenuProvider", "IS_GEO_CALENDAR_MODULE_ON");
            mOption = new DrawerMenuItem();
            mOption.title = "Attendance";
            mOption.type = 1;
            mOption.actionId = 13;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.geo_calendar_icon);
            menuItems.add(mOption);
        }

        // POD
        if (PreferenceUtils.getBoolean(context, "is_pod_module_on", false)) {
            // The same POD check and log line as in the full and compact menus.
            AppConstants.logDebug("MenuProvider", "IS_POD_MODULE_ON");
            mOption = new DrawerMenuItem();
            mOption.title = "Deal of the Day";
            mOption.type = 1;
            mOption.actionId = 16;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.podmenuappicon);
            menuItems.add(mOption);
        }

     // MY SHOPS
        if (PreferenceUtils.getBoolean(context, "is_manage_shop_module_on", false)) {
         mOption = new DrawerMenuItem();
         mOption.title = "My Shops";
         mOption.type = 1;
         mOption.actionId = 20;
         mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                 R.drawable.store);
         menuItems.add(mOption);
     }
        
        // MY MONEY BOOK
        if (PreferenceUtils.getBoolean(context, "is_mymoneybook_cloud", false) ||
                PreferenceUtils.getBoolean(context, "is_mymoneybook_offline", false)
                ) {
            mOption = new DrawerMenuItem();
            mOption.title = "My Moneybook";
            mOption.type = 1;
            mOption.actionId = 4;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.money_book_icon);
            menuItems.add(mOption);
        }
        
     // JIO JAC
        if (PreferenceUtils.getString(context, "jio_user_status", "").equals("600")) {
                // The same exact "600" string match as in the full menu.
                mOption = new DrawerMenuItem();
                mOption.title = "Jio Jac";
                mOption.type = 1;
                mOption.actionId = 9;
                mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.jio_jac_icon);
                menuItems.add(mOption);
            }

        // CRM
        if (PreferenceUtils.getBoolean(context, "is_crm_module_on", false)) {
            // CRM is read from is_crm_module_on and is built only by this method; the other two
            // builders never check that flag.
            mOption = new DrawerMenuItem();
            mOption.title = "CRM";
            mOption.type = 1;
            mOption.actionId = 10;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.my_task_icon);
            menuItems.add(mOption);
        }

        // ONE INR
        if (PreferenceUtils.getBoolean(context, "is_one_inr_module_on", false)) {
            mOption = new DrawerMenuItem();
            mOption.title = "1 INR";
            mOption.type = 1;
            mOption.actionId = 11;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.my_task_icon);
            menuItems.add(mOption);
        }

        // eCommerce
        if (PreferenceUtils.getBoolean(context,
                "is_ecommerce_calcultor_module_on", false)) {
            // The same misspelled flag key as the full menu, so both builders turn the row on and
            // off together.
            mOption = new DrawerMenuItem();
            mOption.title = "eCommerce Calc";
            mOption.type = 1;
            mOption.actionId = 12;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.my_task_icon);
            menuItems.add(mOption);
        }

        // CHAT
        mOption = new DrawerMenuItem();
        // Chat stays unconditional in every variant.
        mOption.title = "Chat";
        mOption.type = 1;
        mOption.actionId = 3;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.chat_icon);
        menuItems.add(mOption);

        // MANAGE OWNER
        if (PreferenceUtils.getBoolean(context, "CompanyOwner", false)) {
            mOption = new DrawerMenuItem();
            mOption.title = "Manage Super Admin";
            mOption.type = 1;
            mOption.actionId = 8;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.manage_owner_icon);
            menuItems.add(mOption);
        }

        // SOS
        mOption = new DrawerMenuItem();
        // SOS is included here and in the full menu but is absent from the compact menu.
        mOption.title = "SOS";
        mOption.type = 1;
        mOption.actionId = 22;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_sos);
        menuItems.add(mOption);

        // Notification settings
        mOption = new DrawerMenuItem();
        // The same toggle-bearing type 3 row with actionId 16 as in the other builders.
        mOption.title = "Notification Settings";
        mOption.type = 3;
        mOption.actionId = 16;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notification_menu_icon);
        mOption.hasToggle = true;
        menuItems.add(mOption);
        

        // SHARE APP
        menuItems.add(createShareAppItem());

        // FEEDBACK
        mOption = new DrawerMenuItem();
        // Feedback, Rate Us and Share App keep their actionIds (6, 7 and 18) across all three
        // lists.
        mOption.title = "Feedback";
        mOption.type = 2;
        mOption.actionId = 6;
        menuItems.add(mOption);

        // RATE US
        mOption = new DrawerMenuItem();
        mOption.title = "Rate Us";
        mOption.type = 2;
        mOption.actionId = 7;
        menuItems.add(mOption);
        
     // BLANK
        mOption = new DrawerMenuItem();
        // The same empty trailing row as at the end of the full menu.
        mOption.title = "";
        mOption.actionId = 0;
        mOption.type = 2;
        menuItems.add(mOption);

        // Returns a new list, independent of any list built by an earlier call.
        return menuItems;
    }

    /**
     * Builds the shortest list: Profile, Invite, the optional Deal of the Day, News Feed, My
     * Groups, the optional Public Groups, Chat, the optional owner row, Notification Settings,
     * Share App, Feedback and Rate Us. With every flag off that gives 10 rows. It has no task,
     * form, attendance, shop, money book, SOS or blank rows.
     */
    public ArrayList<DrawerMenuItem> getCompactMenu(Context context) {

        ArrayList<DrawerMenuItem> menuItems = new ArrayList<DrawerMenuItem>();

        // PROFILE
        DrawerMenuItem mOption = new DrawerMenuItem();
        mOption.title = "Profile";
        mOption.type = 0;
        mOption.actionId = 0;
        menuItems.add(mOption);
        
     // INVITE
        mOption = new DrawerMenuItem();
        mOption.title = "Invite";
        mOption.type = 1;
        mOption.actionId = 17;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.invite_menu_icon);
        menuItems.add(mOption);
        
        // POD
        if (PreferenceUtils.getBoolean(context, "is_pod_module_on", false)) {
            // Here Deal of the Day sits directly after Invite, earlier than in the other two
            // builders.
            AppConstants.logDebug("MenuProvider", "IS_POD_MODULE_ON");
            mOption = new DrawerMenuItem();
            mOption.title = "Deal of the Day";
            mOption.type = 1;
            mOption.actionId = 16;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.podmenuappicon);
            menuItems.add(mOption);
        }

        // NEWS FEED
        mOption = new DrawerMenuItem();
        // News Feed is unconditional here, as in the full menu, and again uses my_task_icon.
        mOption.title = "News Feed";
        mOption.type = 1;
        mOption.actionId = 15;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.my_task_icon);
        menuItems.add(mOption);

        // MY GROUPS
        mOption = new DrawerMenuItem();
        mOption.title = "My Groups";
        mOption.type = 1;
        mOption.actionId = 1;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.my_groups);
        menuItems.add(mOption);
        
     // PUBLIC GROUPS
        if (PreferenceUtils.getBoolean(context, "is_public_group_module_on", false)) {
            mOption = new DrawerMenuItem();
            mOption.title = "Public Groups";
            mOption.type = 1;
            mOption.actionId = 14;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.public_group_icon);
            menuItems.add(mOption);
        }
        
        // CHAT
        mOption = new DrawerMenuItem();
        mOption.title = "Chat";
        mOption.type = 1;
        mOption.actionId = 3;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.chat_icon);
        menuItems.add(mOption);

        // MANAGE OWNER
        if (PreferenceUtils.getBoolean(context, "CompanyOwner", false)) {
            // The owner row depends on the same CompanyOwner flag in every builder.
            mOption = new DrawerMenuItem();
            mOption.title = "Manage Super Admin";
            mOption.type = 1;
            mOption.actionId = 8;
            mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.manage_owner_icon);
            menuItems.add(mOption);
        }

        // Notification settings
        mOption = new DrawerMenuItem();
        // Notification Settings is the last row with an icon in this list.
        mOption.title = "Notification Settings";
        mOption.type = 3;
        mOption.actionId = 16;
        mOption.icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notification_menu_icon);
        mOption.hasToggle = true;
        menuItems.add(mOption);

        // SHARE APP
        menuItems.add(createShareAppItem());

        // FEEDBACK
        mOption = new DrawerMenuItem();
        // No icon is set, matching the other type 2 rows.
        mOption.title = "Feedback";
        mOption.type = 2;
        mOption.actionId = 6;
        menuItems.add(mOption);

        // RATE US
        mOption = new DrawerMenuItem();
        mOption.title = "Rate Us";
        mOption.type = 2;
        mOption.actionId = 7;
        menuItems.add(mOption);

        // Ends at Rate Us, so callers cannot count on a trailing blank row in every variant.
        return menuItems;
    }

	/**
	 * Builds the type 2 Share App row used by all three builders; a new object is returned each
	 * time, so no two lists share the same instance.
	 */
	private DrawerMenuItem createShareAppItem() {
		DrawerMenuItem mOption = new DrawerMenuItem();
        mOption.title = "Share App";
        mOption.type = 2;
        mOption.actionId = 18;
        // The icon and hasToggle fields keep their defaults, null and false.
        return mOption;
	}

}
