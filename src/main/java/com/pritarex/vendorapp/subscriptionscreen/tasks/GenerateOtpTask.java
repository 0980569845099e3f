/*
 * Requests GenerateOTPForEmail for the stored user ID and reports a numeric outcome to an
 * OtpCallback. requestOtp starts a GET through AsyncLoader. onData stores the body and runs this
 * AsyncTask; doInBackground parses the body and onPostExecute passes the result on. Any call to
 * onStatus instead yields 1 at once. Because execute is called from onData and an AsyncTask runs
 * only once, each instance serves one request.
 */
package com.pritarex.vendorapp.subscriptionscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateOtpTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
	
	AsyncLoader loader;
	Context context;
	public GenerateOtpTask( Context context ) {
		this.context = context;
	}
	
	String responseBody;
	
	private OtpCallback listener = null;

	/**
	 * Results: the integer in "data" when Status is 200, 404 when Status is 401, and 2 for any
	 * other status or unparseable JSON; for example {"Status":401} yields 404.
	 */
	protected Integer parseStatus( Void... params ) {
		try {
			JSONObject rootJsonObject = new JSONObject(responseBody);
			int responseStatus = rootJsonObject.getInt( "Status" );
			if( responseStatus==200 ) {
				int otp = Integer.parseInt( rootJsonObject.getString("data") );
				return new Integer(otp);
			} else if( responseStatus==401 ) {
				return new Integer(404);
			}
		} catch (JSONException e) {
			e.printStackTrace( );
			AppConstants.logDebug("JSONException", "JSONException "+e);
		}
		return new Integer(2);
	}
	
	public void requestOtp( ){
		loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener( this );
		
		StringBuilder stringBuilder = new StringBuilder( AppConstants.apiBaseUrl+"GenerateOTPForEmail?UserId=" );
		
		// -1 is sent when no user ID has been saved.
		stringBuilder.append( PreferenceUtils.getInt( context, "userID", -1 ) );

		loader.requestBody = "";
		loader.label = "";
		loader.loadUrl( stringBuilder.toString( ) );
	}
	@Override
	public void onStatus( AsyncLoader.LoadStatus status, int errorCode ) {
		if( listener != null ) {
			listener.onOtpResult(1);
		}
		loader = null;
	}
	
	public void setListener( OtpCallback listener ) {
		this.listener = listener;
	}
	
	@Override
	public void onProgress( Double progress ) {
		
	}
	
	protected void deliverResult(Integer result ) {
		super.onPostExecute( result );
		if( listener != null ) {
			listener.onOtpResult( result );
		}
	}
	
	@Override
	public void onData( byte[] data, int labelId ) {
		responseBody = new String(data);
		AppConstants.logDebug("ValidateUserParser", "responseString "+responseBody);
		
		loader = null;
		execute();
	}
	
	// True once neither the request nor the parsing of its response is still running
	public Boolean isIdle() {
		// A loader that is still held means the request may be running. onData and onStatus clear
		// it, after which only this task's own status counts.
		if( loader != null ) {
			if( loader.getStatus() == Status.FINISHED ) {
				if( getStatus() == Status.FINISHED )
					return true;
				else 
					return false;
			} else {
				return false;
			}
		} else {
			if( getStatus() == Status.FINISHED )
				return true;
			else 
				return false;
		}
	}
	
	@Override
	protected Integer doInBackground( Void... params ) {
		return parseStatus( params );
	}
	
	@Override
	protected void onPostExecute( Integer result ) {
		deliverResult( result );
	}
	
	public interface OtpCallback {
		void onOtpResult(int result);
	}
}
