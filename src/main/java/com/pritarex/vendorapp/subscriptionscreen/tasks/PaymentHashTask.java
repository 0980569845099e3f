/*
 * Posts a payment description to the GeneratePaymentHash endpoint and hands the returned hash and
 * transaction ID to a HashListener. requestHash builds the JSON body and starts an AsyncLoader
 * POST. onData stores the response text and executes this task once; doInBackground parses it, and
 * onPostExecute calls either onHashReceived or onError. The unauthorized flag carries the 401 case
 * from the background parse to deliverResult, since the parse signals every failure by returning
 * null.
 */
package com.pritarex.vendorapp.subscriptionscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHashTask extends AsyncTask<String, Integer, PaymentHashResult> implements AsyncLoader.ResultListener {
	
	/**
	 * Returns a filled result only for Status 200 with Hash and TransactionId inside "data".
	 * Otherwise it returns null, after setting unauthorized when Status is 401.
	 */
	protected PaymentHashResult parseResponse( String... params ) {
		try {
			JSONObject rootJsonObject = new JSONObject(responseBody);
			int responseStatus = rootJsonObject.getInt( "Status" );
			if( responseStatus==200 ) {
				
					JSONObject data = rootJsonObject.getJSONObject("data");
					
					PaymentHashResult result = new PaymentHashResult();
					result.hash = data.getString( "Hash" );
					result.transactionId = data.getString( "TransactionId" );
					return result;
					
			} else if( responseStatus==401 ) {
				unauthorized = true;
			}
		} catch (JSONException e) {
			e.printStackTrace( );
			AppConstants.logDebug("JSONException", "JSONException "+e);
		}
		return null;
	}

	AsyncLoader loader;
	Context context;
	public PaymentHashTask( Context context ) {
		this.context = context;
	}
	
	private HashListener listener = null;
	String responseHash ="";
	String responseMessage ="";
	Boolean unauthorized = false;
	
	@Override
	public void onStatus( AsyncLoader.LoadStatus status, int errorCode ) {
		// Any loader status report becomes error 1, kept apart from the 2 and 404 codes that
		// deliverResult uses.
		if( listener != null ) {
			listener.onError( 1 );
		}
	}
	
	public void setListener( HashListener listener ) {
		this.listener = listener;
	}
	@Override
	public void onProgress( Double progress ) {
		
	}
	
	protected void deliverResult( PaymentHashResult result ) {
		super.onPostExecute( result );
		if( listener != null ) {
			// Error codes: 404 when the server answered Status 401, and 2 for any other status or
			// an unparseable body.
			if( result == null ){
				if( unauthorized ) {
					listener.onError( 404 );
				} else {
					listener.onError( 2 );
				}
			} else {
				listener.onHashReceived( result );
			}
		}
	}
	
	public interface HashListener {
		void onHashReceived( PaymentHashResult hash );
		void onError( int error );
	}
	
	String responseBody;
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	
	public void requestHash( String key, String amount, String email, String firstname, String productInfo ) {
		loader = new AsyncLoader( AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context );
		loader.setResultListener( this );
		JSONObject jsonObject = new JSONObject();
		try {
			// UserId is -1 when none is saved; txnid and udf1 to udf5 are sent as empty strings.
			jsonObject.accumulate("UserId", PreferenceUtils.getInt( context, "userID", -1 ) );
			jsonObject.accumulate("key", key);
			jsonObject.accumulate("amount", amount );
			jsonObject.accumulate("txnid", "");
			jsonObject.accumulate("email", email );
			jsonObject.accumulate("productinfo", productInfo );
			jsonObject.accumulate("firstname", firstname );
			jsonObject.accumulate("udf1", "");
			jsonObject.accumulate("udf2", "");
			jsonObject.accumulate("udf3", "");
			jsonObject.accumulate("udf4", "");
			jsonObject.accumulate("udf5", "");
		} catch (JSONException e) {
			e.printStackTrace( );
		}
		
		String jsonString = jsonObject.toString( );
		AppConstants.logDebug( "HashGenerateParser", "jsonString "+jsonString );
		
		loader.requestBody = jsonString;
		loader.label = "";
		loader.loadUrl(AppConstants.apiBaseUrl+"GeneratePaymentHash" );
	}
	
	@Override
	public void onData( byte[] data, int labelId ) {
		responseBody = new String(data);
		AppConstants.logDebug("hashresponse", responseBody);
		// An AsyncTask runs only once, so a second response delivered to the same instance would
		// make execute throw.
		execute( );
	}
	
	@Override
	protected PaymentHashResult doInBackground( String... params) {
		return parseResponse( params );
	}
	  
	@Override
	protected void onPostExecute( PaymentHashResult result ) {
		    deliverResult( result );
	}
}
