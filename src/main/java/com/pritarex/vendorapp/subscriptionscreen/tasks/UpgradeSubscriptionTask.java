/*
 * Sends a shop subscription upgrade to the server and, on success, writes the new subscription and
 * feature counts into the local vendor database before reporting to an UpgradeListener.
 * requestUpgrade records the shop ID, derives the start date, end date and month count from the
 * plan, and posts them through AsyncLoader. onData stores the reply and executes this task; the
 * background parse updates the database and onPostExecute passes the code on. Codes are 3 for
 * success, 404 for Status 401, 2 for other statuses or bad JSON, and 1 from onStatus.
 */
package com.pritarex.vendorapp.subscriptionscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeSubscriptionTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
	
	private UpgradeListener listener = null;

	/**
	 * Runs on the background thread, so the database reads and writes here stay off the main
	 * thread. It depends on shopId having been set by requestUpgrade.
	 */
	protected Integer parseResponse( Void... params ) {
		try {
			JSONObject rootJsonObject = new JSONObject(responseBody);
			int responseStatus = rootJsonObject.getInt( "Status" );
			if( responseStatus==200 ) {
				
					JSONObject data = rootJsonObject.getJSONObject("data");
					
					VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
					// The shop's current name, address, contact and other details are passed back
					// as stored. Only the subscription type and the two dates come from the reply,
					// and the last five arguments are zeros.
					ShopInfo shopInfo = dbHelper.getShopSummary( shopId );
					
					dbHelper.updateShopDetails( shopId, shopInfo.name, shopInfo.streetAddress, shopInfo.mobileNo, shopInfo.contactNo, 
							shopInfo.state, shopInfo.city, shopInfo.zipCode, shopInfo.latitude, shopInfo.longitude, shopInfo.info,  
							shopInfo.website, shopInfo.timings, data.getInt( "SubscriptionTypeId" ), data.getString("StartDate"), data.getString("EndDate"), 0, 0, 0.0, 0, 0 );
					
					// Insert features that are not stored yet, update the counts of the others
					JSONArray featureArray = data.getJSONArray("featuredata");
					for( int i=0; i<featureArray.length(); i++ ) {
						JSONObject jsonObject = featureArray.getJSONObject(i);
						if( dbHelper.getShopFeatureMapping( shopId, jsonObject.getInt( "FeatureId" ) ) == null ) {
							// Re-read for each new feature to supply the image URL and description
							// that the new mapping row takes.
							ShopInfo shop = dbHelper.getShopSummary( shopId );
							dbHelper.insertShopFeatureMapping( jsonObject.getInt( "FeatureId" ), shopId, jsonObject.getInt( "TotalCount" ), jsonObject.getInt( "SendCount" ), jsonObject.getInt( "PendingCount" ), jsonObject.getInt( "TillDateCount" ), shop.imageUrl, shop.description );
							}
						else {
						dbHelper.updateShopFeatureCounts( jsonObject.getInt( "FeatureId" ), shopId, jsonObject.getInt( "TotalCount" ), jsonObject.getInt( "SendCount" ), jsonObject.getInt( "PendingCount" ), jsonObject.getInt( "TillDateCount" ) );
						}
					}
					// Reached only after every feature entry is written; a JSON error partway
					// through leaves the earlier entries written and yields 2.
					return 3;
				
			} else if( responseStatus==401 ) {
				return new Integer(404);
			}
		} catch (JSONException e) {
			AppConstants.logDebug( "upgrade", "e "+e );
		}
		return 2;
	}
	
	AsyncLoader loader;
	Context context;
	public UpgradeSubscriptionTask( Context context ) {
		this.context = context;
	}
	
	
	String responseBody;
	int shopId;
	
	public void requestUpgrade( int subscriptionType, int months, int shopId, String transactionId, int promoCodeId  ){
		
		this.shopId = shopId;
		
		// The start date is formatted and then parsed back, so the calendar begins at midnight
		// today rather than at the current time of day.
		String startDate = new SimpleDateFormat( "MM/dd/yyyy" ).format( new Date() );
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Calendar endDateCalendar = Calendar.getInstance();
		try {
			endDateCalendar.setTime(sdf.parse(startDate));
		} catch (ParseException e) {
			e.printStackTrace( );
		}

		// Plans 1 to 4 extend the subscription by 1, 3, 6 or 12 months
		int monthCount = 0;
		// Day counts approximate months: for example, plan 2 adds 90 days to the start date and
		// sends MonthCount 3. Any other value leaves the end date equal to the start and
		// MonthCount at 0.
		if( months == 1 ) {
			endDateCalendar.add( Calendar.DATE, 30);
			monthCount = 1;
		} 
		else if( months == 2 ) {
			endDateCalendar.add( Calendar.DATE, 90);
			monthCount = 3;
		} else if( months == 3 ) {
			endDateCalendar.add( Calendar.DATE, 180);
			monthCount = 6;
		} else if( months == 4 ) {
			endDateCalendar.add( Calendar.DATE, 365);
			monthCount = 12;
		} 
		
		// Uses the same MM/dd/yyyy pattern as the start date, so both dates reach the server in
		// one format.
		String endDate = sdf.format( endDateCalendar.getTimeInMillis() );
		
		loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener( this );
		
		JSONObject jsonObject = new JSONObject();
			
		try {
			jsonObject.accumulate("ShopId", shopId );
			jsonObject.accumulate("SubscriptionTypeId", subscriptionType);
			jsonObject.accumulate("StartDate", startDate );
			jsonObject.accumulate("EndDate", endDate );
			jsonObject.accumulate("MonthCount", monthCount );
			jsonObject.accumulate("TransactionId", transactionId );
			jsonObject.accumulate("PromoCodeId", promoCodeId );
		} catch (JSONException e) {
			e.printStackTrace( );
		}
		
		String jsonString = jsonObject.toString( );
		
		loader.requestBody = jsonString;
		loader.label = "";
		loader.loadUrl( AppConstants.apiBaseUrl+"UpgradeShopSubscription");
	}
	@Override
	public void onStatus( AsyncLoader.LoadStatus status, int errorCode ) {
		if( listener != null ) {
			listener.onUpgradeResult( 1 );
		}
	}
	
	public void setListener( UpgradeListener listener ) {
		this.listener = listener;
	}
	
	@Override
	public void onProgress( Double progress ) {
		
	}
	
	protected void deliverResult( Integer result ) {
		super.onPostExecute( result );
		if( listener != null ) {
			listener.onUpgradeResult( result );
		}
	}
	
	@Override
	public void onData( byte[] data, int labelId ) {
		responseBody = new String(data);
		AppConstants.logDebug("upgradeSubParser", "responseString "+responseBody);
		loader = null;
		execute( );
	}
	  
	@Override
	protected Integer doInBackground( Void... params) {
		return parseResponse( params );
	}

	@Override
	protected void onPostExecute( Integer result ) {
		    deliverResult( result );
	}
	
	public interface UpgradeListener {
		void onUpgradeResult( int result );
	}
}
