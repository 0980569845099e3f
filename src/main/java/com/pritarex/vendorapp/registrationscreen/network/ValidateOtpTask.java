/*
 * Checks an entered OTP with the server. validateOtp sends the OTP together with the user ID,
 * mobile number, country code, email and device id that registration saved in preferences. It
 * posts them to the ValidateOTP endpoint through AsyncLoader. Returned data is parsed on this
 * AsyncTask's background thread; on success the user ID and HMAC key are stored. The resulting
 * code goes to the listener, and a loader failure goes through onStatus as 1.
 */
package com.pritarex.vendorapp.registrationscreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOtpTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener 
{
	AsyncLoader request;
	private ValidateOtpListener listener;
	Context context;
	String responseBody;
	
	public ValidateOtpTask(Context context) 
	{
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) 
	{
		return parseResponse(params);
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		 handleResult(result);
	}
	
	@Override
	public void onProgress(Double value) 
	{
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int code) 
	{
		if (listener != null)
		{
			listener.onResult(1);
		}
		request = null;
	}

	@Override
	public void onData(byte[] value, int code) 
	{
		responseBody = new String(value);
		AppConstants.logDebug("ValidateUserParser", "responseString length "+ responseBody.length());
		request = null;
		// As in RegisterUserTask, execute() can run only once, so each ValidateOtpTask instance
		// serves one request.
		execute();
	}

	/**
	 * Maps server Status 200 to 3 after saving the user ID and HMAC key, 501 to 501 and 401 to
	 * 404. Any other status or a JSON error becomes 2.
	 */
	protected Integer parseResponse(Void... params) 
	{
		JSONObject jObj, jObjS;
		try
		{
			jObj = new JSONObject(responseBody);
			int tokenError = jObj.getInt("Status");
			if (tokenError == 200) 
			{	
				jObjS = jObj.getJSONObject("data");
				PreferenceUtils.saveInt(context, "userID", jObjS.getInt("UserId"));
				PreferenceUtils.saveString(context, "HMAC", jObjS.getString("HmacKey"));
				return 3;
			}
			else if(tokenError == 501)
			{
				return 501;
			}
			else if(tokenError == 401)
			{
				return 404;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			AppConstants.logDebug("JSONException", "JSONException " + e);
		}
		
		return 2;
	}
	
	protected void handleResult(Integer result)
	{
		super.onPostExecute(result);
		int status = result;
		if (listener != null)
		{
			// Unlike RegisterUserTask, the parsed code is forwarded unchanged.
			listener.onResult(status);
		}
	}
	
	public void validateOtp(String otp)
	{
		request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);
		
		JSONObject addUserJSON = new JSONObject();

		try 
		{
			// Each value falls back to -1 or "na" when registration has not stored it.
			addUserJSON.accumulate("UserId", PreferenceUtils.getInt(context, "userID", -1));
			addUserJSON.accumulate("UserTypeId", 1);
			addUserJSON.accumulate("MobileNo", PreferenceUtils.getString(context, "mobileNo", "na"));
			addUserJSON.accumulate("CountryCode", PreferenceUtils.getString(context, "countryCode", "na"));
			addUserJSON.accumulate("EmailId", PreferenceUtils.getString(context, "email", "na"));
			addUserJSON.accumulate("ImeiNo", PreferenceUtils.getString(context, "imeiNo", "na"));
			addUserJSON.accumulate("OtpNo", otp);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		
		String jsonString = addUserJSON.toString();
		AppConstants.logDebug("ValidateUserParser", "jsonString length "+ jsonString.length());
		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "ValidateOTP");
	}
	
	public interface ValidateOtpListener
	{
		public void onResult(int result);
	}

	public void setListener(ValidateOtpListener listener) 
	{
		this.listener = listener;
	} 
}
