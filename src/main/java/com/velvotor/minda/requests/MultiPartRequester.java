package com.velvotor.minda.requests;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvotor.minda.utils.CustomExecutor;
import com.velvotor.minda.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Sends the map as a multipart form and passes the response string to the listener.
 */
public class MultiPartRequester {
	private Map<String, String> map;
	private int serviceCode;
	private AsyncHttpRequest request;
	private OnTaskCompleteListener mAsynclistener;
	private Activity activity;
	String charset = "UTF-8";
	private static final String LINE_FEED = "\r\n";
	private static final String TWO_HYPHENS = "--";

	public MultiPartRequester(Activity activity, Map<String, String> map, int serviceCode,
			OnTaskCompleteListener taskCompleteListener) {
		this.map = map;
		this.serviceCode = serviceCode;
		this.activity = activity;

		if (Utils.isNetworkAvailable(activity)) {
			mAsynclistener = taskCompleteListener;
			// With no network, no task runs and the listener is never called.
			request = (AsyncHttpRequest) new AsyncHttpRequest().executeOnExecutor(CustomExecutor.getInstance(),
					map.get("url"));
		} else {
			showToast("Network is not available!!!");
		}
	}

	class AsyncHttpRequest extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			// The "url" entry is removed so it is not sent as a form field. This changes the
			// caller's map.
			map.remove("url");

			try {
				MultipartUtility multipart = new MultipartUtility(args[0], charset);
				map.entrySet().iterator();
				Log.e("PARAMS","" +map.toString());
				// Photo keys hold file paths and are sent as file parts
				for (String constKey : map.keySet()) {
					// Keys match without regard to case. Their values must be file paths.
					if(constKey.equalsIgnoreCase("end_trip_photo") || constKey.equalsIgnoreCase("start_trip_photo") || constKey.equalsIgnoreCase("cust_shop_photo") ||
							constKey.equalsIgnoreCase("cust_photo") || constKey.equalsIgnoreCase("cust_id_card_photo") || constKey.equalsIgnoreCase("photo1") ||
							constKey.equalsIgnoreCase("photo2") || constKey.equalsIgnoreCase("photo3") || constKey.equalsIgnoreCase("photo4") || constKey.equalsIgnoreCase("photo5") || constKey.equalsIgnoreCase("emp_photo") || constKey.equalsIgnoreCase("photo_proof") ||
							constKey.equalsIgnoreCase("photo_proof2")) {
						File file = new File(map.get(constKey));
						multipart.addFilePart(constKey, file.getAbsoluteFile());
					}
					else {
						multipart.addFormField(constKey, map.get(constKey));
					}
				}

				// The string returned by finish is what the listener receives.
				return multipart.finish();
			} catch (IOException e) {
				// On IOException the listener receives null. Other exceptions are not caught here.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mAsynclistener != null) {
				mAsynclistener.onTaskCompleted(result, serviceCode);
			}
		}
	}

	private void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public void cancelTask() {
		if (request != null) {
			request.cancel(true);
		}
	}
}
