/*
 * Posts an OTP to the ValidateOTPForEmail endpoint together with the stored mobile number, country
 * code, email and IMEI, and reports the outcome to a ValidateEmailListener. validateOtp starts the
 * AsyncLoader request. onData keeps the reply and executes this task once; the background parse
 * records a valid email in preferences, and onPostExecute passes the code on. Codes are 3 on
 * success, 2 on any other status or bad JSON, and 1 from onStatus.
 */
package com.pritarex.vendorapp.subscriptionscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateEmailTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
	
	AsyncLoader loader;
	Context context;
	public ValidateEmailTask( Context context ) {
		this.context = context;
	}
	
	String responseBody;
	
	private ValidateEmailListener listener = null;

	protected Integer parseResponse( Void... params ) {
		try {
			JSONObject rootJsonObject = new JSONObject(responseBody);
			int responseStatus = rootJsonObject.getInt( "Status" );
			// Success requires Status 200 and a "data" object; a 200 reply without one throws
			// JSONException and yields 2, leaving IsValidEmail unsaved. Unlike the other tasks,
			// Status 401 gets no code of its own here.
			if( responseStatus==200 ) {
				JSONObject data = rootJsonObject.getJSONObject("data");
				PreferenceUtils.saveInt( context, "IsValidEmail", 1 );
					return new Integer(3);
			}
		} catch (JSONException e) {
			e.printStackTrace( );
			AppConstants.logDebug("JSONException", "JSONException "+e);
		}
		return new Integer(2);
	}
	
	@Override
	public void onStatus( AsyncLoader.LoadStatus status, int errorCode ) {
		if( listener != null ) {
			listener.onResult(1);
		}
		loader = null;
	}
	
	public void setListener( ValidateEmailListener listener ) {
		this.listener = listener;
	}
	
	@Override
	public void onProgress( Double progress ) {
		
	}
	
	protected void deliverResult( Integer result ) {
		super.onPostExecute( result );
		if( listener != null ) {
			listener.onResult( result );
		}
	}
	
	public void validateOtp( String otp ) {
		
		loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener( this );
		
		JSONObject jsonObject = new JSONObject();
			
		try {
			jsonObject.accumulate("UserTypeId", 1 );
			// Each stored value falls back to "na" when missing, so the request is still sent;
			// UserTypeId is fixed at 1.
			jsonObject.accumulate("MobileNo", PreferenceUtils.getString( context, "mobileNo", "na" ) );
			jsonObject.accumulate("CountryCode", PreferenceUtils.getString( context, "countryCode", "na" ) );
			jsonObject.accumulate("EmailId", PreferenceUtils.getString( context, "email", "na" ) );
			jsonObject.accumulate("ImeiNo", PreferenceUtils.getString( context, "imeiNo", "na" ) );
			jsonObject.accumulate("OtpNo", otp);
		} catch (JSONException e) {
			e.printStackTrace( );
		}
		
		String jsonString = jsonObject.toString( );
		AppConstants.logDebug( "ValidateEmailParser", "jsonString "+jsonString );
				
		loader.requestBody = jsonString;
		loader.label = "";
		loader.loadUrl( AppConstants.apiBaseUrl+"ValidateOTPForEmail" );
	}
	
	@Override
	public void onData( byte[] data, int labelId ) {
		responseBody = new String(data);
		AppConstants.logDebug("ValidateUserParser", "responseString "+responseBody);
		// Clearing the loader marks the request as finished before the parse starts.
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
	public interface ValidateEmailListener {
		void onResult( int result );
	}
}
