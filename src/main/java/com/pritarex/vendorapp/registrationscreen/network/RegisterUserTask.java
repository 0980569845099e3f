/*
 * Registers a user with the server. registerUser builds a JSON body from the form values and
 * device details and posts it to the UserRegister endpoint through AsyncLoader. When AsyncLoader
 * returns data, the body is kept and this AsyncTask is executed, so parseResponse runs in the
 * background and writes the returned profile into preferences. handleResult then reports one code
 * to the listener: 3 for success, 701 for the server's 701, and 2 for anything else. A loader
 * failure reported through onStatus is passed on directly as 1.
 */
package com.pritarex.vendorapp.registrationscreen.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener 
{
	AsyncLoader request;
	private RegisterUserListener listener;
	Context context;
	String responseBody;
	
	public RegisterUserTask(Context context) 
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

	/**
	 * Any loader status is reported as a connection failure (1), without going through the
	 * background parse.
	 */
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int code) 
	{
		if (listener != null)
		{
			listener.onUserRegisterResult(1);
		}
		request = null;
	}

	@Override
	public void onData(byte[] value, int code) 
	{
		responseBody = new String(value);
		AppConstants.logDebug("AddUserParser", "responseString length "+ responseBody.length());
		request = null;
		// An AsyncTask runs only once, so each RegisterUserTask instance handles a single
		// response.
		execute();
	}

	/**
	 * Returns 3 for server Status 200, 701 for Status 701, and 2 for any other status or a JSON
	 * error. A key missing partway through throws JSONException after earlier values are already
	 * saved, so the preferences can end up partly updated.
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
				PreferenceUtils.saveInt(context, "userTypeID", jObjS.getInt("UserTypeId"));
				// The password is stored only as the digest from AppConstants.passwordDigest,
				// never as the raw server value.
				PreferenceUtils.saveString(context, "UserPassword", AppConstants.passwordDigest(jObjS.getString("UserPassword")));
				PreferenceUtils.saveString(context, "name", jObjS.getString("Name"));
				PreferenceUtils.saveString(context, "mobileNo", jObjS.getString("MobileNo"));
				PreferenceUtils.saveString(context, "countryCode", jObjS.getString("CountryCode"));
				PreferenceUtils.saveString(context, "contactNo", jObjS.getString("ContactNo"));
				PreferenceUtils.saveString(context, "email", jObjS.getString("Email"));
				PreferenceUtils.saveString(context, "gender", jObjS.getString("Gender"));
				PreferenceUtils.saveString(context, "dob", jObjS.getString("Dob"));
				PreferenceUtils.saveString(context, "country", jObjS.getString("Country"));
				PreferenceUtils.saveString(context, "state", jObjS.getString("State"));
				PreferenceUtils.saveString(context, "city", jObjS.getString("City"));
				PreferenceUtils.saveString(context, "streetAddress", jObjS.getString("StreetAddress"));
				PreferenceUtils.saveString(context, "zipCode", jObjS.getString("ZipCode"));
				PreferenceUtils.saveString(context, "active", jObjS.getString("IsActive"));
				PreferenceUtils.saveString(context, "imeiNo", jObjS.getString("ImeiNo"));
				PreferenceUtils.saveString(context, "osType", jObjS.getString("OsType"));
				PreferenceUtils.saveString(context, "createDate", jObjS.getString("CreatedDate"));
				PreferenceUtils.saveString(context, "modifiedDate", jObjS.getString("ModifiedDate"));
				PreferenceUtils.saveInt(context, "otp", Integer.parseInt(jObjS.getString("Otp")));
				PreferenceUtils.saveString(context, "image", jObjS.getString("Image"));
				
				PreferenceUtils.saveString(context, "MobileBrand", jObjS.getString("MobileBrand"));
				PreferenceUtils.saveString(context, "MobileModel", jObjS.getString("MobileModel"));
				PreferenceUtils.saveString(context, "MobileName", jObjS.getString("MobileName"));
				PreferenceUtils.saveString(context, "MobileCarrier", jObjS.getString("MobileCarrier"));
				String serverAppVersionName = PreferenceUtils.getString(context, "ServerAppVersion", jObjS.getString("AppVersion"));
				
				// If Country CODE is +91 the country will be set as India.
				if(jObjS.getString("CountryCode").equals("+91"))
					PreferenceUtils.saveString(context, "country", "India");
				else
					PreferenceUtils.saveString(context, "country", jObjS.getString("Country"));
				
				PreferenceUtils.saveInt(context, "CountryId", jObjS.getInt("CountryId"));
				
				// StateId and CityId are set to -1 only when no StateId exists yet or it is
				// already -1, so a chosen state and city survive a re-registration.
				if (PreferenceUtils.getInt(context, "StateId", -1) == -1)
				{
					PreferenceUtils.saveInt(context, "StateId", -1);
					PreferenceUtils.saveInt(context, "CityId", -1);
				}
				
				// Any value other than "true", compared trimmed and ignoring case, is stored as
				// -1.
				if (jObjS.getString("IsValidEmail").toLowerCase().trim().equals("true"))
				{
					PreferenceUtils.saveInt(context, "IsValidEmail", 1);
				}
				else
				{
					PreferenceUtils.saveInt(context, "IsValidEmail", -1);
				}
				
				return new Integer(3);
			}
			else if(tokenError == 701)
			{
				return 701;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			AppConstants.logDebug("JSONException", "JSONException " + e);
		}
		
		return new Integer(2);
	}
	
	protected void handleResult(Integer result)
	{
		super.onPostExecute(result);
		// parseResponse only yields 3, 701 or 2, so the final branch forwards 3.
		int status = result;
		if (listener != null)
		{
			if (status == 2)
			{
				listener.onUserRegisterResult(2);
			}
			else if (status == 701)
			{
				listener.onUserRegisterResult(701);
			}
			else
			{
				listener.onUserRegisterResult(3);
			}
		}
	}
	
	public String getCarrierName()	
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();
		return carrierName;
	}
	
	/**
	 * UserId is sent as -1 to mark a new user. If building the JSON throws, the exception is
	 * printed and the body is sent with whatever fields were added before it.
	 */
	public void registerUser(String name, String mobNo, String emailId, String countryCode)
	{
		request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);
		
		JSONObject addUserJSON = new JSONObject();

		try 
		{
			addUserJSON.accumulate("UserId", -1);
			addUserJSON.accumulate("UserTypeId", 1);
			addUserJSON.accumulate("MobileNo", mobNo);
			addUserJSON.accumulate("CountryCode", countryCode);
			addUserJSON.accumulate("EmailId", emailId);
			addUserJSON.accumulate("Name", name);
			
			addUserJSON.accumulate("ImeiNo", AppConstants.deviceId(context));
			addUserJSON.accumulate("OsType", "A");
			addUserJSON.accumulate("DeviceToken", "NA");
			
			addUserJSON.accumulate("MobileBrand", Application.getMobileBrand());
			addUserJSON.accumulate("MobileModel", Application.getMobileModel());
			addUserJSON.accumulate("MobileName", Application.getMobileModel());
			addUserJSON.accumulate("MobileCarrier", getCarrierName());
			// AppVersion is this app's versionName, read from the package manager.
			addUserJSON.accumulate("AppVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		String jsonString = addUserJSON.toString();
		AppConstants.logDebug("AddUserParser", "jsonString "+ jsonString);
		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "UserRegister");
	}
	
	public interface RegisterUserListener
	{
		public void onUserRegisterResult(int result);
	}

	public void setListener(RegisterUserListener listener) 
	{
		this.listener = listener;
	} 
}
