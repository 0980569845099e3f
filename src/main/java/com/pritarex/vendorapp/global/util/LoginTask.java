/*
 * Performs the user login request and turns the server's reply into stored preferences and module
 * rows. requestLogin assembles device and user details into JSON and posts them through an
 * AsyncLoader, with this object as the loader's listener. onData stores the reply and calls
 * execute(), so doInBackground parses it off the main thread, writes the user profile, roles and
 * module flags to PreferenceUtils and upserts modules into the vendor database. onPostExecute
 * passes the resulting code to the listener, while onStatus reports 1 without parsing. As an
 * AsyncTask can run once, each LoginTask handles one login.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.controller.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, Integer> implements
		AsyncLoader.ResultListener {

	public interface ResultListener {
		public void onLoginResult(int result);
	}

	Context context;
	String responseBody;

	AsyncLoader request;

	private ResultListener listener;

	public LoginTask(Context context2) {
		context = context2;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		try {

			JSONObject httpResponse = new JSONObject(responseBody);

			int responseCode = httpResponse.getInt("Status");
			if (responseCode == 200) {

				JSONObject jsonObject = httpResponse.getJSONObject("data");

				PreferenceUtils.saveInt(context, "userID",
						jsonObject.getInt("UserId"));
				PreferenceUtils.saveInt(context, "userTypeID",
						jsonObject.getInt("UserTypeId"));
				// The password is stored only after passing through AppConstants.passwordDigest,
				// not as received.
				PreferenceUtils.saveString(context,
						"UserPassword",
						AppConstants.passwordDigest(jsonObject.getString("UserPassword")));
				PreferenceUtils.saveString(context,
						"name",
						jsonObject.getString("Name"));
				PreferenceUtils.saveString(context,
						"mobileNo", jsonObject.getString("MobileNo"));
				PreferenceUtils.saveString(context,
						"countryCode", jsonObject.getString("CountryCode"));
				PreferenceUtils.saveString(context,
						"contactNo", jsonObject.getString("ContactNo"));

				PreferenceUtils.saveString(context, "email",
						jsonObject.getString("Email"));
				PreferenceUtils.saveString(context, "gender",
						jsonObject.getString("Gender"));
				PreferenceUtils.saveString(context,
						"dob", jsonObject.getString("Dob"));

				// A CountryCode of exactly "+91" stores "India" as the country; otherwise the
				// server's Country value is used.
				if (jsonObject.getString("CountryCode").equals("+91"))
					PreferenceUtils.saveString(context, "country",
							"India");
				else
					PreferenceUtils
							.saveString(context,
									"country",
									jsonObject.getString("Country"));

				PreferenceUtils.saveString(context, "state",
						jsonObject.getString("State"));
				PreferenceUtils.saveString(context, "city",
						jsonObject.getString("City"));
				PreferenceUtils.saveString(context,
						"streetAddress",
						jsonObject.getString("StreetAddress"));
				PreferenceUtils.saveString(context, "zipCode",
						jsonObject.getString("ZipCode"));
				PreferenceUtils.saveString(context, "active",
						jsonObject.getString("IsActive"));
				PreferenceUtils.saveString(context,
						"imeiNo",
						jsonObject.getString("ImeiNo"));
				PreferenceUtils.saveString(context,
						"deviceToken", jsonObject.getString("DeviceToken"));

				PreferenceUtils.saveString(context,
						"osType",
						jsonObject.getString("OsType"));
				PreferenceUtils.saveString(context,
						"createDate",
						jsonObject.getString("CreatedDate"));
				PreferenceUtils.saveString(context,
						"modifiedDate",
						jsonObject.getString("ModifiedDate"));
				// Otp arrives as a string and is parsed to an int before saving.
				PreferenceUtils.saveInt(context, "otp",
						Integer.parseInt(jsonObject.getString("Otp")));
				PreferenceUtils.saveString(context,
						"image",
						jsonObject.getString("Image"));
				PreferenceUtils.saveString(context,
						"MobileBrand", jsonObject.getString("MobileBrand"));
				PreferenceUtils.saveString(context,
						"MobileModel", jsonObject.getString("MobileModel"));
				PreferenceUtils.saveString(context,
						"MobileName", jsonObject.getString("MobileName"));
				PreferenceUtils.saveString(context,
						"MobileCarrier",
						jsonObject.getString("MobileCarrier"));
				PreferenceUtils.saveInt(context, "CountryId",
						jsonObject.getInt("CountryId"));

				PreferenceUtils.getString2(
						context, "ServerAppVersion",
						jsonObject.getString("AppVersion"));

				// When StateId reads -1 (also its default when unset), both StateId and CityId are
				// written as -1; a previously stored StateId keeps its CityId.
				int sa = PreferenceUtils.getInt2(context,
						"StateId", -1);
				if (sa == -1) {
					PreferenceUtils.saveInt(context,
							"StateId", -1);
					PreferenceUtils
							.saveInt(context, "CityId", -1);
				}

				// Comparison is lower-cased and trimmed, so " True " stores 1; any other text
				// stores -1.
				if (jsonObject.getString("IsValidEmail").toLowerCase()
						.trim().equals("true")) {
					PreferenceUtils.saveInt(context,
							"IsValidEmail", 1);
				}
				else
					PreferenceUtils.saveInt(context,
							"IsValidEmail", -1);

				// Roles is a JSON object of booleans, each copied to its own preference key; a
				// missing one ends parsing with result 2.
				JSONObject rolesJsonArray = jsonObject
						.getJSONObject("Roles");

				PreferenceUtils
						.saveBoolean(context,
								"CompanyOwner",
								rolesJsonArray.getBoolean("CompanyOwner"));
				PreferenceUtils.saveBoolean(context,
						"GroupOwner",
						rolesJsonArray.getBoolean("GroupOwner"));
				PreferenceUtils.saveBoolean(context,
						"GroupMember",
						rolesJsonArray.getBoolean("GroupMember"));
				PreferenceUtils.saveBoolean(context,
						"ShopDummy",
						rolesJsonArray.getBoolean("ShopDummy"));
				PreferenceUtils.saveBoolean(context,
						"IsStarted",
						rolesJsonArray.getBoolean("IsStarted"));
				PreferenceUtils
						.saveBoolean(context,
								"FreezeDashboard",
								rolesJsonArray.getBoolean("FreezeDashboard"));
				PreferenceUtils.saveBoolean(context,
						"is_task_admin",
						rolesJsonArray.getBoolean("IsTaskAdmin"));

				// Both money-book flags are cleared here so that only modules listed in this reply
				// turn them back on below.
				PreferenceUtils.removeKey(context,
						"is_mymoneybook_offline");
				PreferenceUtils.removeKey(context,
						"is_mymoneybook_cloud");

				JSONArray jsonModuleArray = jsonObject
						.getJSONArray("Modules");
				VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(
						context,
						"vendorappdb.db", null, 1);

				// Every module flag is removed before the loop, so a module no longer in the reply
				// ends up absent rather than keeping an old true value.
				PreferenceUtils.removeKey(context,
						"is_task_module_on");
				PreferenceUtils.removeKey(context, "is_jio_jac_module_on");
				PreferenceUtils.removeKey(context, "is_crm_module_on");
				PreferenceUtils.removeKey(context, "is_one_inr_module_on");
				PreferenceUtils.removeKey(context, "is_ecommerce_calcultor_module_on");
				PreferenceUtils.removeKey(context, "is_geo_calendar_module_on");
				PreferenceUtils.removeKey(context, "is_public_group_module_on");
				PreferenceUtils.removeKey(context, "is_code_mojo_module_on");
				PreferenceUtils.removeKey(context, "is_pod_module_on");
				PreferenceUtils.removeKey(context, "is_dynamic_form_module_on");
				PreferenceUtils.removeKey(context, "is_manage_shop_module_on");

				// For each module the row is upserted in the database first, then its Id selects
				// at most one preference flag; ids outside the listed ones are only stored in the
				// database.
				for (int i = 0; i < jsonModuleArray.length(); i++) {
					JSONObject rolesJO = jsonModuleArray.getJSONObject(i);

					// If the database already has this Id its name is updated, otherwise a new row
					// is inserted, so repeated logins do not add duplicates.
					if (vendorDatabaseHelper.hasRoleModule(rolesJO
							.getInt("Id")))
						vendorDatabaseHelper.updateModuleName(
								rolesJO.getInt("Id"),
								rolesJO.getString("Name"));
					else
						vendorDatabaseHelper.insertRole(
								rolesJO.getInt("Id"),
								rolesJO.getString("Name"));
					
					// Id mapping: 4 task, 5 money-book cloud, 6 money-book offline, 7 to 15 the
					// remaining flags in order, and 2 manage shop; each matching flag is set to
					// true.
					if(rolesJO.getInt("Id") == 4){
						PreferenceUtils.saveBoolean(context, "is_task_module_on", true);
					}
					
					else if (rolesJO.getInt("Id") == 5) {
						PreferenceUtils.saveBoolean(context, "is_mymoneybook_cloud", true);
					}
					else if (rolesJO.getInt("Id") == 6) {
						PreferenceUtils.saveBoolean(context, "is_mymoneybook_offline", true);
					} 
					else if(rolesJO.getInt("Id") == 7){
						PreferenceUtils.saveBoolean(context, "is_jio_jac_module_on", true);
					}
					else if(rolesJO.getInt("Id") == 8){
						PreferenceUtils.saveBoolean(context, "is_crm_module_on", true);
					}
					else if(rolesJO.getInt("Id") == 9){
						PreferenceUtils.saveBoolean(context, "is_one_inr_module_on", true);
					}
					else if(rolesJO.getInt("Id") == 10){
						PreferenceUtils.saveBoolean(context, "is_ecommerce_calcultor_module_on", true);
					}else if (rolesJO.getInt("Id") == 11) {
						AppConstants.logDebug("LoginParser", "IS_GEO_CALENDAR_MODULE_ON");
						PreferenceUtils.saveBoolean(context, "is_geo_calendar_module_on", true);
					}

					else if (rolesJO.getInt("Id") == 12) {
						PreferenceUtils.saveBoolean(context, "is_public_group_module_on", true);
					}else if (rolesJO.getInt("Id") == 13) {
						PreferenceUtils.saveBoolean(context, "is_code_mojo_module_on", true);
					}else if (rolesJO.getInt("Id") == 14) {
						PreferenceUtils.saveBoolean(context, "is_pod_module_on", true);
					}else if (rolesJO.getInt("Id") == 15) {
						PreferenceUtils.saveBoolean(context, "is_dynamic_form_module_on", true);
					} else if (rolesJO.getInt("Id") == 2) {
						PreferenceUtils.saveBoolean(context, "is_manage_shop_module_on", true);
					}
				}

				// GroupLimit and TotalGroups are read as ints but stored as strings, e.g. 10 is
				// saved as "10".
				PreferenceUtils.saveInt(context, "company_id",jsonObject.getInt("CompanyId"));
				PreferenceUtils.saveString(context, "total_group_limit",String.valueOf(jsonObject.getInt("GroupLimit")));
				PreferenceUtils.saveString(context, "total_group_count",String.valueOf(jsonObject.getInt("TotalGroups")));
				

				return new Integer(3);
			}

			else if (responseCode == 401) {

				return new Integer(404);

			}

			else if (responseCode == 204) {

				return new Integer(204);
			}

		} catch (JSONException jsonException) {

			jsonException.printStackTrace();
		}

		return new Integer(2);

	}

	/**
	 * Get current carrier name
	 * 
	 * @return carrier name
	 */
	public String getCarrierName() {
		// Reads the network operator name from the telephony service; it is sent as MobileCarrier
		// in the login body.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	@Override
	public void onStatus(LoadStatus status, int code) {

		if (listener != null) {
			listener.onLoginResult(1);
		}
		request = null;

	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected void onPostExecute(Integer data) {

		super.onPostExecute(data);

		if (listener != null) {
			// data is never null here because doInBackground returns a value on every path.
			listener.onLoginResult(data.intValue());
		}

	}

	/**
	 * Builds the login JSON, logs it and posts it to the UserLogin endpoint; the reply arrives
	 * later through onData or onStatus.
	 */
	public void requestLogin(final String _countryCode,
			final String _mobileNo, final String _emailId) {

		request = new AsyncLoader(RequestMethod.POST_HEADER,
				ContentType.TEXT, context);
		request.setResultListener(this);

		String jsonString = null;

		JSONObject jsonObject = new JSONObject();
		try {

			// UserId comes from a previous login's saved value, or -1 when none is stored.
			jsonObject.accumulate("UserId", PreferenceUtils.getInt2(
					context, "userID", -1));
			// accumulate on a fresh key behaves like put, so each field holds a single value
			// rather than an array.
			jsonObject.accumulate("UserTypeId", 1);

			jsonObject.accumulate("CountryCode", _countryCode);
			jsonObject.accumulate("EmailId", _emailId);
			jsonObject.accumulate("ImeiNo", AppConstants.deviceId(context));
			jsonObject.accumulate("MobileNo", _mobileNo);
			jsonObject.accumulate("OsType", "A");

			jsonObject.accumulate("MobileBrand", Application.getMobileBrand());
			jsonObject.accumulate("MobileModel", Application.getMobileModel());
			jsonObject.accumulate("MobileName", Application.getMobileModel());
			jsonObject.accumulate("MobileCarrier", getCarrierName());

			// The installed app's versionName is sent as AppVersion; a NameNotFoundException skips
			// it.
			jsonObject.accumulate(
					"AppVersion",
					context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionName);

		} catch (JSONException e1) {
          // After either exception the partly filled object is still serialized and sent below.
          e1.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		jsonString = jsonObject.toString();

		AppConstants.logDebug("LoginUserParser", "jsonString " + jsonString);

		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "UserLogin");

	}

	@Override
	public void onData(byte[] data, int status) {

		responseBody = new String(data);
		// the response carries the stored password and OTP, so only its size is logged
		AppConstants.logDebug("LoginUserParser", "responseString length "
				+ responseBody.length());
		request = null;
		// Runs doInBackground only after responseBody has been assigned, since the parse reads
		// that field.
		execute();

	}

}
