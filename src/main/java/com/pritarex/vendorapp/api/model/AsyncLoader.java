/*
 * Downloads a URL on a background thread and hands the bytes, or a failure status, to listeners on
 * the main thread. A caller picks the request method and content type in the constructor. It may
 * fill requestBody or params, registers a ResultListener and/or ProgressListener, then calls one
 * load method, which normalizes the URL and executes the task. doInBackground hands off to fetch,
 * which records its outcome in the status and downloadState fields. onPostExecute passes the
 * result to deliverResult, which reads status to choose onData or onStatus. Since an AsyncTask
 * runs only once, each request needs a new instance.
 */
package com.pritarex.vendorapp.api.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AsyncLoader extends AsyncTask<String, Double, byte[]> {
	private String currentUrl = "";


	/**
	 * Static and shared by every instance: each constructor overwrites it, and the static
	 * signPayload reads it, so a null context here leaves all preference lookups working with
	 * null.
	 */
	private static Context appContext;
	public enum LoadStatus {
		/**
		 * IDEAL holds until fetch sets something else; deliverResult forces NULL whenever the
		 * returned bytes are null.
		 */
		IDEAL, SUCCESS, ERROR, HTTP_404, MALFORMED_URL, URISYNTAX_ERROR, UNSUPPORTED_ENCODING, ABRUPT, NULL , 

	}

	public enum ContentType {
		TEXT, IMAGE, VIDEO, AUDIO
	}

	public enum DownloadState {
		NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED
	}

	public enum RequestMethod {
		/**
		 * Chooses the branch in fetch; the _NO_SEC variants differ from their partners only in
		 * skipping applyHeaders, and the two POST_HEADER variants return from inside their branch
		 * instead of using the shared 200-only reader.
		 */
		GET, POST, POST_HEADER, GET_HEADER,SOAP_POST ,POST_HEADER_NO_SEC, GET_HEADER_NO_SEC;
	}

	private ContentType contentType;
	private RequestMethod method;

	/**
	 * Starts null, becomes DOWNLOADING in fetch, NOT_DOWNLOAD on a failure or cancellation, and
	 * DOWNLOADED in deliverResult.
	 */
	public DownloadState downloadState;
	public LoadStatus status = LoadStatus.IDEAL;

	public String label;
	/**
	 * Both codes stay -1 unless set through loadUrlWithRequestCode or loadUrlWithCodes; they are
	 * echoed back in every callback so one listener can tell several requests apart.
	 */
	public int requestCode = -1;
	public int secondaryCode = -1;

	// JSON body sent by the POST_HEADER and POST_HEADER_NO_SEC requests
	public String requestBody;

	private ResultListener resultListener;
	private ProgressListener progressListener;

	/**
	 * Read only by the SOAP_POST branch, which sends each entry as a form field.
	 */
	public HashMap<String, String> params;

	public HashMap<String, String> getParams() {

		if (params == null)
			params = new HashMap<String, String>();
		return params;
	}

	public AsyncLoader(RequestMethod reqMethod, ContentType contentType,Context context) {
		this.method = reqMethod;
		this.contentType = contentType;
		// Keeps the application context rather than the caller's, so the static field does not
		// hold on to a screen.
		appContext = context != null ? context.getApplicationContext() : null;
	}

	/**
	 * Adds identity headers and an HMAC signature. The timestamp that is finally sent is the
	 * yyyy-MM-dd'T'HH:mm:ss UTC string, and the same string is passed to signPayload, so the
	 * receiver can rebuild the signed payload from the headers. Missing preferences fall back to
	 * "na" for strings and -1 for ids.
	 */
	private void applyHeaders(HttpURLConnection conn) {
		String UTCTimeStamp = Long.valueOf(System.currentTimeMillis() / 1000)
				.toString();
		String MobileNo = "";
		String imeiNo = "";
		String signature = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		UTCTimeStamp = sdf.format(new Date());

		try {
			// Signing runs first, so if it throws, none of the headers below are set and the
			// request continues without them.
			signature = signPayload(UTCTimeStamp);
			MobileNo =  PreferenceUtils.getString2(appContext, "mobileNo", "na");
			imeiNo = PreferenceUtils.getString2(appContext, "imeiNo", "na");
			conn.setRequestProperty("MobileNo", MobileNo);
			conn.setRequestProperty("ImeiNo", imeiNo);
			conn.setRequestProperty("UTCTimeStamp", UTCTimeStamp);
			conn.setRequestProperty("UserTypeId", "" + PreferenceUtils.getInt2(appContext, "userTypeID", -1));
			conn.setRequestProperty("Signature", signature);

			conn.setRequestProperty("UserId", ""+PreferenceUtils.getInt2(appContext, "userID", -1));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

	}

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * takes an array of bytes, and returns a hex String
	 */
	public static String toHex(byte[] bytes) {
		// Each byte becomes two lowercase hex characters, high nibble first; masking with 0xFF
		// keeps negative Java bytes from giving negative indexes, e.g. (byte)0xAF gives v=175,
		// 175>>>4=10 -> 'a', 175&0x0F=15 -> 'f', so "af".
		char[] chars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			chars[j * 2] = HEX_DIGITS[v >>> 4];
			chars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
		}
		return new String(chars);
	}

	// HMAC-SHA1 over mobile number + IMEI + timestamp, keyed with the stored secret
	public static String signPayload(String timeStamp)
			throws java.security.InvalidKeyException,
			java.security.NoSuchAlgorithmException
	{
		// The payload joins mobile number, IMEI and timestamp with no separators, and both key and
		// payload use the platform default charset; a SHA-1 MAC is 20 bytes, so the returned hex
		// string is always 40 characters.
		Mac mac;

		String payload = PreferenceUtils.getString2(appContext, "mobileNo", "na") + PreferenceUtils.getString2(appContext, "imeiNo", "na")+timeStamp ;
		String secret = PreferenceUtils.getString2(appContext, "HMAC", "na");
		SecretKeySpec key = new SecretKeySpec(
				secret.getBytes(), "HmacSHA1");

		mac = Mac.getInstance("HmacSHA1");
		mac.init(key);

		byte[] digest = mac.doFinal(payload.getBytes());
		return toHex(digest);
	}

	// ____________________________________________________________________________________________
	// PUBLIC Methods __________________________________________________________

	public void setResultListener(ResultListener imageLoaderListener) {
		this.resultListener = imageLoaderListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/** setResultListener under the name some screens use. */
	public void setResponseCallback(ResultListener resultListener) {
		setResultListener(resultListener);
	}

	/** loadUrlWithCodes under the name some screens use. */
	public void load(String url, int requestCode, int secondaryCode) {
		loadUrlWithCodes(url, requestCode, secondaryCode);
	}

	/**
	 * Trims the URL, then rebuilds it through the multi-argument URI constructor, which
	 * percent-escapes characters such as spaces ("a b" -> "a%20b"). A URL already holding '%' is
	 * taken as encoded and left alone, which avoids turning "%20" into "%2520". If parsing fails,
	 * the trimmed string is still executed, and fetch then reports ERROR.
	 */
	public void loadUrl(String url) {
		URI uri;
		try {
			url = url.trim();
			if (url.indexOf("%", 0)==-1){
				URL u = new URL(url);
				uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
						u.getPort(), u.getPath(), u.getQuery(), u.getRef());
				url = uri.toURL() + "";
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
			AppConstants.logDebug("URISyntaxException", "e " + e);
		} catch (MalformedURLException e) {
		e.printStackTrace();
			AppConstants.logDebug("MalformedURLException", "e " + e);

		}

		execute(url);
	}

	/**
	 * Same normalization as loadUrl; the code is stored before execute so every callback carries
	 * it.
	 */
	public void loadUrlWithRequestCode(String url, int code) {

		this.requestCode = code;

		URI uri;
		try {
			url = url.trim();
			if (url.indexOf("%", 0)==-1){
				URL u = new URL(url);
				uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
						u.getPort(), u.getPath(), u.getQuery(), u.getRef());

				url = uri.toURL() + "";
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		execute(url);
	}

	/**
	 * Same normalization as loadUrl, storing both codes before execute.
	 */
	public void loadUrlWithCodes(String url, int requestCode, int secondaryCode) {

		this.requestCode = requestCode;
		this.secondaryCode = secondaryCode;

		URI uri;
		try {
			url = url.trim();
			if (url.indexOf("%", 0)==-1){
				URL u = new URL(url);
				uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(),
						u.getPort(), u.getPath(), u.getQuery(), u.getRef());

				url = uri.toURL() + "";
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		execute(url);
	}

	/**
	 * Runs on the main thread via onPostExecute. A null result replaces whatever status fetch set,
	 * so a non-200 TEXT response, for example, reaches listeners as NULL. Both listeners are told:
	 * ResultListener with the request code, ProgressListener with both codes.
	 */
	protected void deliverResult(byte[] result) {
		super.onPostExecute(result);
		downloadState = DownloadState.DOWNLOADED;

		if (result == null)
			status = LoadStatus.NULL;

		AppConstants.logDebug("AsyncLoaderNew", "status " + status + " url " + currentUrl);
		if (resultListener != null) {
			if (status.equals(LoadStatus.SUCCESS))
				resultListener.onData(result, requestCode);
			else
				resultListener.onStatus(status, requestCode);
		}

		if (progressListener != null) {
			if (status.equals(LoadStatus.SUCCESS))
				progressListener.onData(result, requestCode, secondaryCode);
			else
				progressListener.onStatus(status, requestCode, secondaryCode);
		}
	}

	/**
	 * Uses only value[0], since fetch publishes one percentage per call.
	 */
	protected void deliverProgress(Double... value) {
		super.onProgressUpdate(value);
		if (resultListener != null)
			resultListener.onProgress(value[0]);

		if (progressListener != null)
			progressListener.onProgress(value[0], requestCode, secondaryCode);
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then closes it. On an IOException it
	 * returns null, which deliverResult turns into the NULL status.
	 */
	public byte[] readStream(InputStream is) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int bytesRead;
			while ((bytesRead = is.read(b)) != -1) {
				bo.write(b, 0, bytesRead);
			}
			bo.flush();
			bo.close();
			is.close();
			return bo.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		return null;
	}

	/**
	 * Runs on the background thread. It opens a connection for url[0], configures and sends it per
	 * method, and returns the body bytes. Outcomes go into status and downloadState for
	 * deliverResult to read.
	 */
	protected byte[] fetch(String... url) {

		downloadState = DownloadState.DOWNLOADING;
		currentUrl = url[0];
		// Failure paths fall through to return this non-null empty array, so listeners get
		// onStatus(ERROR); VIDEO and AUDIO match neither branch and return it with status still
		// IDEAL, which deliverResult reports through onStatus.
		byte[] bytes = new byte[0];
		if (contentType == ContentType.TEXT) {
			try {
				URL myFileUrl = new URL(url[0]);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				

				// Cancellation is checked only here, before the request is sent; once sending
				// starts, the request runs to the end.
				if (!isCancelled()) {

						try {
							// The GET variants, POST and SOAP_POST only configure and write here;
							// their response is read after this chain, where getResponseCode sends
							// the request.
							if (method.equals(RequestMethod.GET)) {
								conn.setRequestMethod("GET");
								conn.setDoOutput(false);
								applyHeaders(conn);
							} else if (method.equals(RequestMethod.POST)) {
								conn.setRequestMethod("POST");
								conn.setDoOutput(true);

							} else if (method
									.equals(RequestMethod.POST_HEADER)) {
								conn.setDoOutput(true);
								conn.setRequestMethod("POST");
								conn.setRequestProperty("Content-Type",	"application/json; charset=utf-8");
								applyHeaders(conn);

								PrintWriter out = new PrintWriter(conn.getOutputStream());
								// If requestBody is null, PrintWriter.print writes the four
								// characters null; closing the writer flushes the body before
								// getResponseCode.
								out.print(requestBody);
								out.close();
								InputStream in;

								if (conn.getResponseCode() < 400)
									in = new BufferedInputStream(conn.getInputStream());
								else
									in = new BufferedInputStream(conn.getErrorStream());
								
								status = LoadStatus.SUCCESS;
								
								return readStream(in);


							}else if(method.equals(RequestMethod.POST_HEADER_NO_SEC)){

									conn.setDoOutput(true);
									conn.setRequestMethod("POST");
									conn.setRequestProperty("Content-Type",	"application/json; charset=utf-8");

									PrintWriter out = new PrintWriter(conn.getOutputStream());
									out.print(requestBody);
									out.close();
									InputStream in;

									if (conn.getResponseCode() < 400)
										in = new BufferedInputStream(conn.getInputStream());
									else
										in = new BufferedInputStream(conn.getErrorStream());

									status = LoadStatus.SUCCESS;

									return readStream(in);




							} else if(method.equals(RequestMethod.GET_HEADER)) {
								conn.setRequestMethod("GET");
								conn.setRequestProperty("Content-Type",	"application/json; charset=utf-8");
								conn.setDoOutput(false);
								applyHeaders(conn);
							} else if(method.equals(RequestMethod.GET_HEADER_NO_SEC)) {
								conn.setRequestMethod("GET");
								conn.setRequestProperty("Content-Type",	"application/json; charset=utf-8");
								conn.setDoOutput(false);
							}else if(method.equals(RequestMethod.SOAP_POST))
							{
								conn.setRequestMethod("POST");
								conn.setDoOutput(true);
								conn.setRequestProperty("X-API-KEY", "PARSE-REST-KEY");
								conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
								conn.setRequestProperty("Accept", "application/json");
						    	Uri.Builder builder = new Uri.Builder(); 
						    	   
						    	for (String key : getParams().keySet()) {
						    		builder.appendQueryParameter(key, getParams().get(key));  
						    	      
								}
						    	String query = builder.build().getEncodedQuery();
						    	   
						        OutputStream os = conn.getOutputStream();
						        BufferedWriter writer = new BufferedWriter(
						                new OutputStreamWriter(os, "UTF-8"));
						        writer.write(query);
						        writer.flush();
						        writer.close();
						        os.close();     

								}

							int statusCode = conn.getResponseCode();
							StringBuilder responseBuilder = new StringBuilder();

							AppConstants.logDebug("statusCode", "statusCode "
									+ statusCode);

							// Only exactly 200 counts; any other code, such as 201 or 204, sets
							// HTTP_404 and returns null.
							if (statusCode == 200) {

								BufferedReader rd = new BufferedReader(
										new InputStreamReader(conn
												.getInputStream()));

								String line;

								try {
									// readLine drops line terminators, so a multi-line body is
									// joined into one line before being turned back into bytes
									// with the default charset.
									while ((line = rd.readLine()) != null)
										responseBuilder.append(line);
								} finally {
									rd.close();
									conn.disconnect();
								}



								AppConstants.logDebug("AsyncLoaderNew", responseBuilder.toString());
								status = LoadStatus.SUCCESS;

								return responseBuilder.toString().getBytes();
							}
							else{
									status = LoadStatus.HTTP_404;
									return null;
							}

						} catch (UnsupportedEncodingException e) {
							status = LoadStatus.UNSUPPORTED_ENCODING;
							status = LoadStatus.ERROR;
							AppConstants.logDebug("exception", ""+e);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
							downloadState = DownloadState.NOT_DOWNLOAD;
							status = LoadStatus.ERROR;
							AppConstants.logDebug("exception", ""+e);
						} catch (SocketException e) {
							e.printStackTrace();
							downloadState = DownloadState.NOT_DOWNLOAD;
							status = LoadStatus.ERROR;
							AppConstants.logDebug("exception", ""+e);

						} catch (IOException e) {
							e.printStackTrace();
							downloadState = DownloadState.NOT_DOWNLOAD;
							status = LoadStatus.ERROR;
							AppConstants.logDebug("exception", ""+e);
						} catch(NullPointerException e){
							e.printStackTrace();
							downloadState = DownloadState.NOT_DOWNLOAD;
							status = LoadStatus.ERROR;
							AppConstants.logDebug("exception", ""+e);
						}

				} else {
					downloadState = DownloadState.NOT_DOWNLOAD;
					status = LoadStatus.ABRUPT;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadState = DownloadState.NOT_DOWNLOAD;
				status = LoadStatus.ERROR;
				AppConstants.logDebug("exception", ""+e);
			} catch (IOException e) {
				e.printStackTrace();
				downloadState = DownloadState.NOT_DOWNLOAD;
				status = LoadStatus.ERROR;
				AppConstants.logDebug("exception", ""+e);
			}

		}else if (contentType== ContentType.IMAGE) {

			try {
				
				URL myFileUrl = new URL(url[0]);
				HttpURLConnection conn=(HttpURLConnection)myFileUrl.openConnection();
				int filesize = conn.getContentLength();
				AppConstants.logDebug("File Size",String.valueOf(filesize));
				InputStream is = new BufferedInputStream(myFileUrl.openStream());
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int bytesRead;
				double progress=0;
				try {
					while (-1 != (bytesRead = is.read(b))) {
						progress=progress+bytesRead;
						// Publishes cumulative percent only when the length is known, e.g.
						// filesize 4096 and a first 1024-byte read give 1024*100/4096 = 25.0; a
						// length of -1 publishes nothing. Cancellation is not checked in this
						// loop.
						if(filesize>0)
						publishProgress((double) (progress*100/filesize));
						bo.write(b, 0, bytesRead);
					}
				} finally {
					is.close();
				}

				bo.close();
				bytes = bo.toByteArray();
				status = LoadStatus.SUCCESS;
				return bytes;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadState = DownloadState.NOT_DOWNLOAD;
				status = LoadStatus.ERROR;
				AppConstants.logDebug("exception", ""+e);
			} catch (IOException e) {
				e.printStackTrace();
				downloadState = DownloadState.NOT_DOWNLOAD;
				status = LoadStatus.ERROR;
				AppConstants.logDebug("exception", ""+e);
			}

		}


		return bytes;
	}

	@Override
	protected byte[] doInBackground(String... params) {

		return fetch(params);
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancel, so listeners get only the status
	 * fetch had reached, with no data and no NULL override.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (resultListener != null) {
			resultListener.onStatus(status, requestCode);
		}

		if (progressListener != null) {
			progressListener.onStatus(status, requestCode, secondaryCode);
		}

	}

	@Override
	protected void onPostExecute(byte[] result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Double... values) {
		deliverProgress(values);
	}

	/**
	 * onProgress fires only for IMAGE downloads with a known length.
	 */
	public interface ResultListener {

		public void onStatus(LoadStatus status, int requestCode);

		public void onProgress(Double progress);

		public void onData(byte[] bytes, int requestCode);

	}

	/** ResultListener under the names some tasks and screens use. */
	public interface LoadListener extends ResultListener {
	}

	public interface LoadResultListener extends ResultListener {
	}

	public interface ResultDataListener extends ResultListener {
	}

	/**
	 * Same events as ResultListener, plus the secondary code on each.
	 */
	public interface ProgressListener {

		public void onStatus(LoadStatus status, int requestCode,int secondaryCode);

		public void onProgress(Double progress, int requestCode,int secondaryCode);

		public void onData(byte[] bytes, int requestCode,int secondaryCode);

	}

}
