package com.velvotor.minda.activity;

import android.content.Context;
import android.content.Intent;

/**
 * This file contains all the common key that are put in intent as extra.
 */
public final class CommonUtilities {

    /**
     * Sender ID used to register with the GCM server for push notifications.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String TAG = "SampleApp GCM";
    public static final String REGID = "regid";
    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.example.sampleapp.DISPLAY_MESSAGE";
    /**
     * Intent used to register with the GCM server.
     */
    public static final String DISPLAY_REGISTER_GCM =
            "com.example.sampleapp.REGISTER_GCM";
    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String RESULT = "result";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read the text under
        // EXTRA_MESSAGE. Sent with no permission, it reaches every receiver registered for that
        // action.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
