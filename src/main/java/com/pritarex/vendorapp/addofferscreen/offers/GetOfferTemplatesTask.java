/*
 * Downloads the offer templates for one business category and caches them in the local vendor
 * database. fetchTemplates records the category and issues a GET through AsyncLoader. onData keeps
 * the response and executes the task, whose background parse rewrites the cached rows, and
 * onPostExecute passes a status code to the TemplatesListener. A transport failure reports 1
 * without parsing. One instance serves one fetch, since the task can run only once.
 */
package com.pritarex.vendorapp.addofferscreen.offers;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOfferTemplatesTask extends AsyncTask<Void, Void, Integer> implements ResultListener 
{
	Context context;
	AsyncLoader request;
	String responseBody;
	private	TemplatesListener listener;
	/**
	 * Kept from fetchTemplates so the background parse knows which category's rows to clear.
	 */
	int categoryId;

	public GetOfferTemplatesTask( Context context)
	{
		this.context = context;
	}

	protected void notifyResult(Integer result) {
		super.onPostExecute(result);
		int responseCode = result.intValue();
		if (listener != null)
			listener.onStatus(responseCode);
	}
	
	@Override
	protected Integer doInBackground(Void... params)
	{
		return parseResponse(params);
	}
	
	/**
	 * Status 200 yields 3, 401 yields 404, and 404 yields 4; any other status, or malformed JSON,
	 * yields 2.
	 */
	protected Integer parseResponse(Void... params) 
	{
		int statusCode = 2;
		
		try {
			JSONObject jObj = new JSONObject(responseBody);
			int pid = jObj.getInt("Status");
			if (pid == 200) 
			{
				// Set before the array is processed, so a JSONException partway through resets it
				// to 2 while the rows already written stay in the database.
				statusCode = 3;
				
				JSONArray offersArray = jObj.getJSONArray("data");
				VendorDatabaseHelper db = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				// Runs before any template is written, using the category stored by fetchTemplates
				// rather than the BusinessCategoryId values inside the response.
				db.deleteOffersByCategory(categoryId);
				for(int i=0;i<offersArray.length();i++)
				{
					JSONObject offers = (JSONObject)offersArray.get(i);
					int Id = offers.getInt("Id");
					String Title =offers.getString("Title");
					String Description =offers.getString("Description");
					String CreatedDate =offers.getString("CreatedDate");
					int BusinessCategoryId =offers.getInt("BusinessCategoryId");

					// Each template is updated if hasOfferTemplate finds its Id and category pair,
					// and inserted otherwise.
					if (db.hasOfferTemplate(Id,BusinessCategoryId))
					{
						db.updateOfferTemplate(Id, Title, Description, CreatedDate, BusinessCategoryId);
					}
					else
					{
						db.insertOfferTemplate(Id, Title, Description, CreatedDate, BusinessCategoryId);
					}
				}
			} 
			else if (pid == 401) 
			{
				statusCode = 404;
			} 
			else if (pid == 404) 
			{
				statusCode = 4;
			}
		} catch (JSONException e) {
			statusCode = 2;
			e.printStackTrace();
			AppConstants.logDebug("JSONException", "e "+e);
		}
		return new Integer(statusCode);
	}
	
	 /**
	  * Both ids go into the query string as plain integers; only categoryId is remembered for the
	  * later parse.
	  */
	 public void fetchTemplates(int businessID,int categoryId )
	    {  	
	    	this.categoryId = categoryId;
			request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
			request.setResultListener(this);
			request.requestBody = "";
			request.label = "";
			request.loadUrl(AppConstants.apiBaseUrl + "GetOfferTemplates?Id="+ businessID+"&BusinessCategoryId="+ categoryId);
	    }
	 
	 public interface TemplatesListener
	 {
		 public void onStatus(int responseCode);
	 }
	 
		/**
		 * @param listener
		 *            the listener to set
		 */
		public void setListener(TemplatesListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onStatus(LoadStatus status, int operation)
		{
			if (listener != null)
				listener.onStatus(1); // error
			request = null;
		}

		@Override
		public void onProgress(Double progress)
		{
		}

		@Override
		public void onData(byte[] data, int operation) {
			responseBody = new String( data);
			AppConstants.logDebug("GetAllOfferTemplates", "responseString " + responseBody);
			request = null;
			execute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			notifyResult(result);
		}
}
