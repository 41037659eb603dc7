package com.velvotor.minda.requests;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velvotor.minda.utils.CustomExecutor;
import com.velvotor.minda.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one HTTP request per instance. The request starts in the constructor, and onPostExecute
 * passes the result to the listener on the main thread.
 */
public class HttpAsyncRequester {
	private Context context;
	private AsyncHttpRequest request;
	private OnTaskCompleteListener mAsynclistener;
	private Map<String, String> map;
	private int serviceCode;
	private boolean isGetMethod;
	String strMethod = "GET";

	public HttpAsyncRequester(Activity context, Map<String, String> map, int serviceCode, boolean isGetMethod,
			OnTaskCompleteListener taskCompleteListener) {
		this.map = map;
		this.serviceCode = serviceCode;
		this.isGetMethod = isGetMethod;
		this.context = context;

		// With no network, no task runs and the listener is never called.
		if (Utils.isNetworkAvailable(context)) {
			mAsynclistener = taskCompleteListener;
			// Each call creates its own single-thread executor, so requests made through this
			// constructor do not queue behind each other.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			request = (AsyncHttpRequest) new AsyncHttpRequest().executeOnExecutor(executor,
					map.get("url"));
			executor.shutdown();
		} else {
			showToast("Network is not available!!!");
		}
	}


	public HttpAsyncRequester(Context context, Map<String, String> map, int serviceCode,
							  OnTaskCompleteListener taskCompleteListener) {
		this.map = map;
		this.serviceCode = serviceCode;
		this.context = context;
		// This constructor always sends a POST.
		this.isGetMethod = false;

		if (Utils.isNetworkAvailable(context)) {
			mAsynclistener = taskCompleteListener;
			request = (AsyncHttpRequest) new AsyncHttpRequest().executeOnExecutor(CustomExecutor.getInstance(),
					map.get("url"));
		} else {
			showToast("Network is not available!!!");
		}
	}

	class AsyncHttpRequest extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			String result = null;
			HttpURLConnection conn = null;
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			// The "url" entry is removed so it is not sent as a form field. This changes the
			// caller's map.
			map.remove("url");
			try {
				if (!isGetMethod) {
					URL url = new URL(args[0]);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setReadTimeout(30000);
					conn.setConnectTimeout(30000);
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

					// The body is form-urlencoded in map iteration order. For example, {a=1, b=x
					// y} gives "a=1&b=x+y".
					writer.write(getQuery(map));
					writer.flush();
					writer.close();
					os.close();
					conn.getResponseCode();
					BufferedReader reader = null;
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line = null;
					StringBuilder builder = new StringBuilder();
					// readLine drops line breaks, so a multi-line response becomes one joined
					// string.
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					reader.close();
					result = builder.toString();
				} else {
					URL url = new URL(args[0]);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod(strMethod);
					BufferedReader reader = null;
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					// The response body of a GET request is read but not used
					while (reader.readLine() != null) {
					}
					reader.close();
					// A GET always reports null to the listener.
					result = null;
				}
			} catch (Exception e) {
				// Any failure, including a non-2xx status thrown by getInputStream, leaves result
				// null for the listener.
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mAsynclistener != null) {
				mAsynclistener.onTaskCompleted(result, serviceCode);
			}
		}
	}

	/**
	 * A null map gives "". A null key or value throws NullPointerException, which doInBackground
	 * catches, so the result becomes null.
	 */
	private String getQuery(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		if (params == null)
			return "";
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");
			result.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
		}
		return result.toString();
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void cancelTask() {
		if (request != null)
			request.cancel(true);
	}
}
