package com.velvotor.minda.requests;

public interface OnTaskCompleteListener {
	/**
	 * Called on the main thread with the response, or null on failure, plus the caller's service
	 * code.
	 */
	public void onTaskCompleted(String result, int serviceCode);
}
