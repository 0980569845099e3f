package com.pritarex.vendorapp.global.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.config.ConfigHolder;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.util.ArrayList;

/**
 * SQLite access for the vendor app's local tables. Every method opens the database through
 * getWritableDatabase and closes it before returning, so no method leaves a handle open for the
 * caller.
 */
public class VendorDatabaseHelper extends SQLiteOpenHelper {


    Context context;

    public static String shopTable            = "Shop";
    public static String offerTable           = "Offer";
    public static String offerAnalyticsTable  = "OfferAnalytics";
    public static String SelectedBusinessShopTable  = "SelectedBusinessShop";
    public static String businessCategoryTable  = "BusinessCategory";
    public static String brochureTable              = "Brochure";
    public static String ratingAndReviewTable   = "RatingAndReview";
    public static String addOnsTable            = "AddOns";
    public static String EnquiryTable           = "Enquiry";
    public static String offerTemplatesTable    = "OfferTemplates";

    public static String intercomGroupsTable    = "Intercomgroups";
    public static String shopVendorMappingTable = "ShopVendorMapping";
    public static String dealersDataTable       = "DealersData";

    public static String selectBusinessShopByShopSql = "SELECT * FROM SelectedBusinessShop WHERE shopID =?";
    public static String checkedSelectedShopQuery    = "SELECT * FROM SelectedBusinessShop WHERE shopID =? AND isChecked = 1";
    public static String countSelectedBusinessCategoriesByShopQuery    = "SELECT COUNT(BusinessCategoryId) FROM SelectedBusinessShop WHERE shopID = ?";
    public static String allBusinessCategoriesQuery  = "SELECT * FROM BusinessCategory";
    public static String checkedBusinessCategoriesQuery  =  "Select * from BusinessCategory WHERE isChecked = 1";
    public static String userTypeQuery        =  "SELECT * FROM UserType";
    public static String offerExistsQuery     = "SELECT offerID FROM Offer WHERE offerID = ?";
    public static String brochuresQuery       = "SELECT * FROM Brochure";


    /**
     * Every query here uses ? placeholders. The selectionArgs array must list its values in the
     * same order as the placeholders appear.
     */
    public static String intercomPostCommentQuery   ="SELECT * FROM IntercomgroupPostComment WHERE CommentId = ? AND PostId = ?";
    public static String selectShopVendorMapping    ="SELECT * FROM ShopVendorMapping WHERE vendorId = ? AND shopID = ?";
    /**
     * Only shops that have a row in ShopVendorMapping for the vendor are returned. The second
     * placeholder caps the row count.
     */
    public static String selectShopsByVendorWithLimit ="select s.* from shop s inner join ShopVendorMapping sv on s.shopID = sv.shopID where sv.vendorId = ? LIMIT ?";
    public static String dealersDataQuery           ="SELECT * FROM DealersData WHERE IntercomGroupId = ? AND UserId = ?";

    /**
     * Returns null when no comment matches both IDs. If several rows match, the fields of the last
     * row are the ones kept.
     */
    public IntercomComment getPostComment(int commentId, int postId) {
        IntercomComment intercomComment = null;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(commentId), String.valueOf(postId)};
        Cursor cursor = db.rawQuery(intercomPostCommentQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                intercomComment = new IntercomComment();
                intercomComment.mCommentId = cursor.getInt(cursor.getColumnIndex("CommentId"));
                intercomComment.mPostId = cursor.getInt(cursor.getColumnIndex("PostId"));
                intercomComment.mUserId = cursor.getInt(cursor.getColumnIndex("UserId"));
                intercomComment.mUserName = cursor.getString(cursor.getColumnIndex("UserName"));
                intercomComment.mMentionUserId = cursor.getInt(cursor.getColumnIndex("MentionUserId"));
                intercomComment.mMentionUserName = cursor.getString(cursor.getColumnIndex("MentionUserName"));
                intercomComment.mComment = cursor.getString(cursor.getColumnIndex("Comment"));
                intercomComment.mImage = cursor.getString(cursor.getColumnIndex("Image"));
                intercomComment.mUserImage = cursor.getString(cursor.getColumnIndex("UserImage"));
                // Only a stored 1 counts as active. Zero, any other number, or a NULL column
                // (which getInt reads as 0) gives false.
                int isActiveValue = cursor.getInt(cursor.getColumnIndex("IsActive"));
                if (isActiveValue == 1) {
                    intercomComment.mIsActive = true;
                } else {
                    intercomComment.mIsActive = false;
                }
                intercomComment.mModifiedDate = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
                intercomComment.mMessageType = cursor.getString(cursor.getColumnIndex("MessageType"));
                intercomComment.mIsVisible = cursor.getInt(cursor.getColumnIndex("IsVisible"));
                intercomComment.mLatitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                intercomComment.mLongitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                intercomComment.mLocation = cursor.getString(cursor.getColumnIndex("Location"));
                intercomComment.mMultimediaModifiedDate = cursor.getString(cursor.getColumnIndex("MultimediaModifiedDate"));
                intercomComment.mIsPublic = cursor.getInt(cursor.getColumnIndex("IsPublic"));
                // Audio and analytics are not stored in this table, so a comment loaded here never
                // carries them.
                intercomComment.mAudio = null;
                intercomComment.mAnalyticsDataList = null;
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return intercomComment;
    }

    /**
     * delete returns the number of rows removed, never a negative value. An already empty table
     * therefore still reports true.
     */
    public Boolean clearOfferAnalytics() {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(offerAnalyticsTable, null, null);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }

    /**
     * True as soon as at least one Offer row has this ID. Duplicates do not change the result.
     */
    public Boolean offerExists(int offerId) {
        Boolean isOfferExists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(offerId)};
        Cursor cursor = db.rawQuery(offerExistsQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isOfferExists = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return isOfferExists;
    }

    /**
     * The shop's offer IDs are read before the Offer rows are removed, because those IDs are
     * needed to find the analytics rows. Each deleteOfferAnalytics call opens and closes the
     * database itself, so this method opens it again only after the loop.
     */
    public Boolean deleteShopOffers(int shopId) {
        // Analytics rows of the shop's offers go first, then the offers themselves
        ArrayList<ConfigHolder> offers = getOffersByGroup(shopId);
        for ( int i=0;i<offers.size();i++) {
            deleteOfferAnalytics(offers.get(i).config.offerId);
        }
        SQLiteDatabase db = this.getWritableDatabase();
        String whereConditon = "shopID =?";
        String[] whereConditionArgs = new String[]{String.valueOf(shopId)};
        int deleted = db.delete(offerTable, whereConditon, whereConditionArgs);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }

    /**
     * insert returns -1 when the row cannot be written, which yields false here.
     */
    public Boolean insertShopVendorMapping(int shopId, int vendorId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ShopId", shopId);
        contentValues.put("vendorId", vendorId);

        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert(shopVendorMappingTable, null, contentValues);
        db.close();
        if (result > 0)
            return true;
        else
            return false;
    }
    /**
     * businessId is -1 because these categories are not tied to any shop. Initials and colour are
     * rebuilt on every call and are not read from the table, so a category's colour can change
     * between calls.
     */
    public ArrayList<BusinessCategory> getAllBusinessCategories()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor     = db.rawQuery(allBusinessCategoriesQuery, null);
        ArrayList<BusinessCategory> businessCategories   = new ArrayList<BusinessCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BusinessCategory businessCategory = new BusinessCategory();
                businessCategory.businessId = -1;
                businessCategory.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                businessCategory.businessName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                businessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));

                businessCategory.characterStrings = Application.getInitials(businessCategory.businessName);
                businessCategory.color = AppConstants.randomCrmSubscriptionColor(context);

                businessCategories.add(businessCategory);
                cursor.moveToNext();
            }
            cursor.close();
        }

        db.close();
        return businessCategories;
    }

    public Boolean clearBusinessCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(businessCategoryTable, null, null);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }

    /**
     * Removes only the analytics rows for one offer. True is returned even when the offer had
     * none.
     */
    public Boolean deleteOfferAnalytics(int offerId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "offerID = ?";
        String[] whereArgs = {String.valueOf(offerId)};
        int deleted = db.delete(offerAnalyticsTable, whereClause, whereArgs);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;

    }


    /**
     * Both IDs must match the same mapping row. Note that the argument order is vendor first, then
     * shop, which is the reverse of insertShopVendorMapping.
     */
    public Boolean isShopVendorMapped(int vendorId, int shopId) {
        Boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(vendorId), String.valueOf(shopId)};
        Cursor cursor = db.rawQuery(selectShopVendorMapping, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Only rows whose isChecked is exactly 1 are returned. This method does not fill in initials
     * or colour, unlike getAllBusinessCategories.
     */
    public ArrayList<BusinessCategory>  getCheckedBusinessCategories()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor     = db.rawQuery(checkedBusinessCategoriesQuery, null);
        ArrayList<BusinessCategory> businessCategories   = new ArrayList<BusinessCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BusinessCategory businessCategory = new BusinessCategory();
                businessCategory.businessId = -1;
                businessCategory.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                businessCategory.businessName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                businessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));
                businessCategories.add(businessCategory);
                cursor.moveToNext();
            }
            cursor.close();
        }
        cursor.close();
        db.close();
        return businessCategories;
    }

    /**
     * businessId carries the shop ID from the row, which marks these categories as belonging to
     * that shop. An unknown shop gives an empty list.
     */
    public ArrayList<BusinessCategory> getSelectedBusinessShops(int shopID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(shopID)};
        Cursor cursor     = db.rawQuery(selectBusinessShopByShopSql, selectionArgs);
        ArrayList<BusinessCategory> businessCategories   = new ArrayList<BusinessCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BusinessCategory businessCategory = new BusinessCategory();
                businessCategory.businessId = cursor.getInt(cursor.getColumnIndex("shopID"));
                businessCategory.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                businessCategory.businessName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                businessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));
                businessCategory.characterStrings = Application.getInitials(businessCategory.businessName);
                businessCategory.color = Application.getRandomColor();
                businessCategories.add(businessCategory);
                cursor.moveToNext();
            }
            cursor.close();
        }

        db.close();
        return businessCategories;
    }

    /**
     * ShopId is written back with the same value it is matched on, so only IsChecked actually
     * changes. The result is false when no Shop row has this ID.
     */
    public boolean updateShopChecked(int shopID, int checkedValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ShopId", shopID);
        contentValues.put("IsChecked", checkedValue);
        SQLiteDatabase db = this.getWritableDatabase();
         String id =String.valueOf(shopID);
        long updateId =db.update(shopTable, contentValues, "ShopId =?", new String[]{id});
        db.close();
        if(updateId <=0)
            return false;
        else
            return true;

    }
    /**
     * Clears the selections of every shop, not of one shop.
     */
    public Boolean clearSelectedBusinessShops() {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(SelectedBusinessShopTable, null, null);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }
    /**
     * Same mapping as getSelectedBusinessShops, restricted to rows with isChecked = 1.
     */
    public ArrayList<BusinessCategory> getCheckedSelectedShops(int shopID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(shopID)};
        Cursor cursor     = db.rawQuery(checkedSelectedShopQuery, selectionArgs);
        ArrayList<BusinessCategory> businessCategories   = new ArrayList<BusinessCategory>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BusinessCategory businessCategory = new BusinessCategory();
                businessCategory.businessId = cursor.getInt(cursor.getColumnIndex("shopID"));
                businessCategory.businessCategoryId = cursor.getInt(cursor.getColumnIndex("BusinessCategoryId"));
                businessCategory.businessName = cursor.getString(cursor.getColumnIndex("BusinessCategoryName"));
                businessCategory.checked = cursor.getInt(cursor.getColumnIndex("isChecked"));
                businessCategory.characterStrings = Application.getInitials(businessCategory.businessName);
                businessCategory.color = Application.getRandomColor();
                businessCategories.add(businessCategory);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return businessCategories;
    }

    // Returns at most 'limit' shops mapped to the given vendor
    public ArrayList<ShopInfo> getShopsByVendor(int vendorId,int limit) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(vendorId),String.valueOf(limit)};
        Cursor cursor = db.rawQuery(selectShopsByVendorWithLimit, selectionArgs);
        ArrayList<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ShopInfo shopInfo = new ShopInfo();
                shopInfo.mShopID = cursor.getInt(cursor.getColumnIndex("shopID"));
                shopInfo.mShopName = cursor.getString(cursor.getColumnIndex("name"));
                shopInfo.mShopStreetAddress = cursor.getString(cursor.getColumnIndex("streetAddress"));
                shopInfo.mShopMobileNo = cursor.getString(cursor.getColumnIndex("mobileNo"));
                shopInfo.mShopContactNo = cursor.getString(cursor.getColumnIndex("contactNo"));

                // The state column is read into mCountry. The fixed country value is set
                // separately in mShopCountry.
                shopInfo.mCountry = cursor.getString(cursor.getColumnIndex("state"));
                shopInfo.mSelectedShopCity = cursor.getString(cursor.getColumnIndex("city"));
                shopInfo.mPinCode = cursor.getString(cursor.getColumnIndex("zipCode"));

                shopInfo.mLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                shopInfo.mLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                shopInfo.mShopLocation = cursor.getString(cursor.getColumnIndex("locality"));
                shopInfo.mTimings = cursor.getString(cursor.getColumnIndex("timings"));
                // Email and country are constant values and are never read from the row.
                shopInfo.mShopEmail = "na";
                shopInfo.mShopCountry = "India";
                shopInfo.mShopSubscriptionType = cursor.getInt(cursor.getColumnIndex("SubscriptionTypeId"));
                shopInfo.mShopSubscriptionStartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                shopInfo.mShopSubscriptionEndDate = cursor.getString(cursor.getColumnIndex("EndDate"));
                shopInfo.mRatingCount = cursor.getInt(cursor.getColumnIndex("RatingCount"));
                shopInfo.mReviewCount = cursor.getInt(cursor.getColumnIndex("ReviewCount"));
                shopInfo.mRating = cursor.getDouble(cursor.getColumnIndex("Rating"));

                shopInfo.mShopCharacter = Application.getInitials(shopInfo.mShopName);
                // The colour is derived from the subscription type, so every shop with the same
                // type gets the same colour. This differs from the random colours used for
                // categories.
                shopInfo.mShopColor = Application.getColor(shopInfo.mShopSubscriptionType);

                shopInfos.add(shopInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return shopInfos;
    }

    public Boolean clearBrochures() {
        SQLiteDatabase db = this.getWritableDatabase();
        int deleted = db.delete(brochureTable, null, null);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;
    }
    public Boolean deleteSelectedShop(int shopId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "shopID = ?";
        String[] whereArgs = {String.valueOf(shopId)};
        int deleted = db.delete(SelectedBusinessShopTable, whereClause, whereArgs);
        db.close();
        if (deleted >= 0) {
            return true;
        } else
            return false;

    }

    /**
     * The placeholder order here is UserId then IntercomGroupId, so the args array lists userId
     * first even though the parameter list starts with the group.
     */
    public boolean deleteDealersData(int intercomGroupId,int userId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args    = {String.valueOf(userId),String.valueOf(intercomGroupId)};
        int result       = db.delete(dealersDataTable,"UserId = ? AND IntercomGroupId = ?", args);
        db.close();
        if(result>=0)
            return true;
        else
            return false;
    }

    /**
     * COUNT always yields exactly one row, so the result is 0 when the shop has no selected
     * categories.
     */
    public int countSelectedBusinessShops(int shopID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = new String[]{String.valueOf(shopID)};
        int count = 0;
        Cursor cursor     = db.rawQuery(countSelectedBusinessCategoriesByShopQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        }

        db.close();
        return count;
    }

    /**
     * The query filters IntercomGroupId first, so groupId must come first in the args. dealerId is
     * matched against the UserId column.
     */
    public Boolean isDealerInGroup(int groupId, int dealerId) {
         Boolean isDealerExists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = {String.valueOf(groupId), String.valueOf(dealerId)};
        Cursor cursor = db.rawQuery(dealersDataQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                isDealerExists = true;
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.close();
        return isDealerExists;
    }

    public ArrayList<Brochure> getBrochures()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(brochuresQuery, null);
        ArrayList<Brochure> brochures = new ArrayList<Brochure>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Brochure brochure = new Brochure();
                brochure.shopID = cursor.getInt(cursor.getColumnIndex("shopID"));
                brochure.brochureId = cursor. getInt(cursor.getColumnIndex("BrochureID"));
                brochure.brochureUrl = cursor. getString(cursor.getColumnIndex("BrochureURL"));
                brochure.modifiedDate = cursor. getString(cursor.getColumnIndex("ModifiedDate"));

                // The cursor is advanced before the add, but the brochure is already filled by
                // then, so each row is still added exactly once.
                cursor.moveToNext();
                brochures.add(brochure);
            }
            cursor.close();
        }
        db.close();
        return brochures;
    }
}
