package com.velvotor.minda.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Patterns;
import android.widget.Toast;

import com.velvotor.minda.bean.DropDownBean;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * The one progress dialog of the app; showCustomeProgressDialog replaces it and
     * removeCustomeProgressDialog closes it.
     */
    private static ProgressDialog progressDialog;

    /**
     * True for null or "". Blank text is not empty: callers trim when they need that.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null message shows the spinner alone. A dialog still showing from an earlier call is
     * closed first, so only one is ever open.
     */
    public static void showCustomeProgressDialog(Context context, String message, boolean cancelable) {
        removeCustomeProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void removeCustomeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isLessThenMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Date-only strings of the server, e.g. "2024-05-20". Same pattern as get24OnlyDateFormat:
     * the SPA screens parse the server's start_date with it.
     */
    public static SimpleDateFormat get12OnlyDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    /**
     * Date-time strings of the server, e.g. "2024-05-20 10:15:00".
     */
    public static SimpleDateFormat get24DateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    /**
     * Date-only strings of the server, e.g. "2024-05-20".
     */
    public static SimpleDateFormat get24OnlyDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    public static SimpleDateFormat get24TimeFormatHHmm() {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

    public static SimpleDateFormat getRosterDateDisplayFormat() {
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
    }

    /**
     * Dates shown to the user, e.g. "5th May 2024". The ordinal suffix is part of the output, so
     * the text needs no "%s" placeholder: the screens that pass it through
     * String.format(text, getDayOfMonthSuffix(day)) get it unchanged.
     */
    public static SimpleDateFormat getUnoDisplayDateFormat() {
        return new OrdinalDayDateFormat("d MMM yyyy");
    }

    /**
     * Date and time shown to the user, e.g. "5th May 2024, 09:05 AM".
     */
    public static SimpleDateFormat getUnoDisplayDateFullFormat() {
        return new OrdinalDayDateFormat("d MMM yyyy, hh:mm a");
    }

    /**
     * English ordinal suffix of a day of month: 1 "st", 2 "nd", 3 "rd", 11 to 13 "th".
     */
    public static String getDayOfMonthSuffix(int dayOfMonth) {
        if (dayOfMonth >= 11 && dayOfMonth <= 13) {
            return "th";
        }
        switch (dayOfMonth % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Minutes from start to end; negative when end is before start.
     */
    public static long getTimeDiffrentInMinute(Date start, Date end) {
        return (end.getTime() - start.getTime()) / (60 * 1000);
    }

    /**
     * ID card types of a retailer. Value and label are the same text: it is shown and sent as
     * cust_id_card_type.
     */
    public static ArrayList<DropDownBean> getIdCardType() {
        ArrayList<DropDownBean> list = new ArrayList<>();
        list.add(new DropDownBean("Aadhaar Card", "Aadhaar Card"));
        list.add(new DropDownBean("PAN Card", "PAN Card"));
        list.add(new DropDownBean("Voter ID", "Voter ID"));
        list.add(new DropDownBean("Driving Licence", "Driving Licence"));
        list.add(new DropDownBean("GST Certificate", "GST Certificate"));
        list.add(new DropDownBean("Shop Licence", "Shop Licence"));
        return list;
    }

    /**
     * ID card types of a mechanic, shown and sent like getIdCardType.
     */
    public static ArrayList<DropDownBean> getIdCardMechType() {
        ArrayList<DropDownBean> list = new ArrayList<>();
        list.add(new DropDownBean("Aadhaar Card", "Aadhaar Card"));
        list.add(new DropDownBean("PAN Card", "PAN Card"));
        list.add(new DropDownBean("Voter ID", "Voter ID"));
        list.add(new DropDownBean("Driving Licence", "Driving Licence"));
        return list;
    }

    /**
     * ID card types of an IWS/ASC workshop, shown and sent like getIdCardType.
     */
    public static ArrayList<DropDownBean> getIWSIdCardType() {
        ArrayList<DropDownBean> list = new ArrayList<>();
        list.add(new DropDownBean("Aadhaar Card", "Aadhaar Card"));
        list.add(new DropDownBean("PAN Card", "PAN Card"));
        list.add(new DropDownBean("GST Certificate", "GST Certificate"));
        list.add(new DropDownBean("Shop Licence", "Shop Licence"));
        return list;
    }

    /**
     * UNO STAR registration choices: the label is shown, the value is sent as usp_reg. The edit
     * screens map a loaded "1" to "Done" and "0" to "Not Done".
     */
    public static ArrayList<DropDownBean> getUnoStartRegistration() {
        ArrayList<DropDownBean> list = new ArrayList<>();
        list.add(new DropDownBean("1", "Done"));
        list.add(new DropDownBean("0", "Not Done"));
        return list;
    }

    /**
     * A SimpleDateFormat whose pattern starts with the day of month ("d") and that writes the
     * day's ordinal suffix right after it: "5 May 2024" becomes "5th May 2024". Parsing is
     * unchanged (no caller parses display dates).
     */
    private static class OrdinalDayDateFormat extends SimpleDateFormat {

        OrdinalDayDateFormat(String pattern) {
            super(pattern, Locale.ENGLISH);
        }

        @Override
        public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            int start = toAppendTo.length();
            super.format(date, toAppendTo, pos);
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            toAppendTo.insert(start + String.valueOf(day).length(), getDayOfMonthSuffix(day));
            return toAppendTo;
        }
    }
}
