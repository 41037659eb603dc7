/*
 * Keeps the app's per-user session and visit state in one private SharedPreferences file, reached
 * through a single lazily created instance. Each put method opens an editor, writes one key (three
 * for the time fields) and commits synchronously, and each get method reads the key back with a
 * fixed default when it is absent. Passwords are not stored as given: putPassword writes a salted
 * PBKDF2 hash and isPassword checks a candidate against it. isLogin reads the user id and employee
 * code, and logout resets most session keys, writing -1 as the user id so that isLogin reports
 * false afterwards.
 */
package com.velvotor.minda.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PreferenceHelper {
    /**
     * Set once in the constructor; every accessor reads and writes through it, so all values live
     * in the same file.
     */
    private SharedPreferences sharedPref;
    /**
     * File name passed to getSharedPreferences; changing it opens a new empty file and leaves
     * values saved under the old name unread.
     */
    private static final String PREF_NAME = "uno_minda_pref";

    private static final String KEY_INTERVAL = "key_interval";
    private static final String KEY_PASSWORD = "key_password";
    private static final String KEY_USERNAME = "key_username";
    private static final String KEY_USERID = "key_userid";
    private static final String KEY_USERCODE = "key_usercode";
    /**
     * What is on disk is the key string, not the constant name, and several differ from their
     * constant (KEY_VISIT_ID is stored as "key_visi_id"); editing a string makes values saved
     * under the old one unreachable.
     */
    private static final String KEY_VISIT_ID = "key_visi_id";
    private static final String KEY_VISIT_TYPE = "key_visi_type";

    private static final String KEY_EMP_TYPE = "key_empp_type";
    private static final String KEY_EMP_BP = "key_empp_bp";
    private static final String KEY_EMP_BPNAME = "key_empp_bpname";
    private static final String KEY_EMP_BP_DETAIL = "key_empp_bpdetail";

    private static final String KEY_IS_BEAT_EXIST = "is_beat_exist";
    private static final String KEY_COACHING_VISIT_ID = "key_co_visi_id";
    private static final String KEY_COACHING_CUST_NAME = "key_co_custname";
    private static final String KEY_COACHING_CUST_CODE = "key_co_custcode";
    private static final String KEY_VISIT_DISCUSSION = "key_visit_discussion";
    private static final String KEY_VISIT_Remarks = "key_visit_Remarks";
    private static final String KEY_VISIT_CONDUCTED = "key_visit_conducted";
    private static final String KEY_GCM_TOKEN = "key_gcm_token";
    private static final String KEY_IS_ONE_ORDER_PLACED = "key_is_one_order_placed";
    private static final String KEY_HOUR = "key_hour";
    private static final String KEY_MINUTE = "key_minute";
    private static final String KEY_SECOND = "key_second";
    private static final String KEY_EXIT_TIME = "key_exit_time";


    private static final String KEY_CUSTOMER_TYPE = "key_customer_type";
    private static final String KEY_CUSTOMER_ID = "key_customer_id";
    private static final String KEY_IS_DEALER = "key_is_dealer";
    private static final String KEY_IMEI_NO = "key_imei_no";

    private static final String KEY_IS_ATTAND = "key_is_attend";
    private static final String KEY_IS_TRIP = "key_is_trip";
    private static final String KEY_IS_TRIP_end = "key_is_trip_End";
    private static final String KEY_IS_TRAWEL = "key_is_trawell";
    private static final String KEY_AT_ID = "key_at_id";
    private static final String KEY_ATTAND_DATE = "key_attend_date";
    private static final String KEY_MAX_DAYS = "key_max_days";
    private static final String KEY_PERMISSION_DIALOG = "key_permission_dialog";

    private static final String KEY_JOINT_VISIT_ID = "joint_visit_id";
    private static final String KEY_JOINT_VISIT_CUST_NAME = "joint_visit_cust_name";
    private static final String KEY_JOINT_VISIT_CUST_CODE = "joint_visit_cust_code";

    /**
     * Stays null until the first getInstance call, then holds the one instance for the life of the
     * process.
     */
    private static PreferenceHelper pHelper;

    private PreferenceHelper(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone; the context is
        // used only here and is not kept.
        sharedPref = context.getSharedPreferences(PREF_NAME, 0);
    }

    /**
     * Only the first caller's context opens the file; contexts passed on later calls are ignored
     * while the instance exists.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (pHelper == null) {
            pHelper = new PreferenceHelper(context);
        }

        return pHelper;
    }

    public void putMaxDays(int maxDays) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_MAX_DAYS, maxDays);
        // commit writes to disk before returning; its boolean result is ignored here and in every
        // other put method.
        editor.commit();
    }

    public int getMaxDays() {
        // Returns 0 when no value has been stored; logout does not reset this key.
        return sharedPref.getInt(KEY_MAX_DAYS, 0);
    }

    public void putLastTime(long time) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(KEY_EXIT_TIME, time);
        editor.commit();
    }

    public long getLastTime() {
        // Returns 0 before any time is saved and after logout, which calls putLastTime(0).
        return sharedPref.getLong(KEY_EXIT_TIME, 0);
    }

    /**
     * All three fields go through one editor and one commit, so they are applied together rather
     * than one at a time.
     */
    public void putHourMinuteSecond(int hour, int minute, int second) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_HOUR, hour);
        editor.putInt(KEY_MINUTE, minute);
        editor.putInt(KEY_SECOND, second);
        editor.commit();
    }

    public int getMinute() {
        return sharedPref.getInt(KEY_MINUTE, 0);
    }

    public int getHour() {
        return sharedPref.getInt(KEY_HOUR, 0);
    }

    public int getSecond() {
        return sharedPref.getInt(KEY_SECOND, 0);
    }

    public void putOneOrderPlace(boolean flag) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_IS_ONE_ORDER_PLACED, flag);
        editor.commit();
    }

    /**
     * False until putOneOrderPlace(true) is called; logout leaves this key as it was.
     */
    public boolean isOneOrderPlaced() {
        return sharedPref.getBoolean(KEY_IS_ONE_ORDER_PLACED, false);
    }

    public void putUserId(int userId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_USERID, userId);
        editor.commit();
    }

    public int getUserId() {
        // -1 marks that no user is stored; isLogin tests for it and logout writes it back.
        return sharedPref.getInt(KEY_USERID, -1);
    }

    public void putImei(String imeiNo) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_IMEI_NO, imeiNo);
        editor.commit();
    }

    public String getImei() {
        return sharedPref.getString(KEY_IMEI_NO, "");
    }

    public void putCustomerType(String customerType) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_CUSTOMER_TYPE, customerType);
        editor.commit();
    }

    public String getCustomerType() {
        return sharedPref.getString(KEY_CUSTOMER_TYPE, "");
    }

    public String getCustomerId() {
        return sharedPref.getString(KEY_CUSTOMER_ID, "");
    }

    public boolean getIsDealer() {
        return sharedPref.getBoolean(KEY_IS_DEALER, false);
    }

    public void putIsDealer(boolean isDealer) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_IS_DEALER, isDealer);
        editor.commit();
    }

    public void putCustomerId(String customerId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_CUSTOMER_ID, customerId);
        editor.commit();
    }

    public void putEmpCode(String empCode) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USERCODE, empCode);
        editor.commit();
    }

    public String getEmpCode() {
        // Defaults to null, unlike the getters here that default to ""; logout stores null through
        // putEmpCode, which removes the key.
        return sharedPref.getString(KEY_USERCODE, null);
    }

    public void putattend_date(String attend_date) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_ATTAND_DATE, attend_date);
        editor.commit();
    }

    public String getattend_date() {
        return sharedPref.getString(KEY_ATTAND_DATE, "");
    }

    public void putGcmToken(String empCode) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_GCM_TOKEN, empCode);
        editor.commit();
    }

    public String getGcmToken() {
        return sharedPref.getString(KEY_GCM_TOKEN, "");
    }


    public void putis_attend(int is_attend) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_IS_ATTAND, is_attend);
        editor.commit();
    }

    public int getis_attend() {
        // Returns -1 when attendance has never been stored; logout does not reset this key, so the
        // last value survives it.
        return sharedPref.getInt(KEY_IS_ATTAND, -1);
    }

    public void putat_id(String is_attend) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_AT_ID, is_attend);
        editor.commit();
    }

    public String getat_id() {
        // logout passes null to putat_id, and SharedPreferences treats a null string as removing
        // the key, so this then returns the "" default.
        return sharedPref.getString(KEY_AT_ID, "");
    }

    public void putis_TripStarted(int is_trip) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_IS_TRIP, is_trip);
        editor.commit();
    }

    public int getis_TripStarted() {
        // Trip start and trip end are separate int flags, both defaulting to 0; logout sets each
        // back to 0.
        return sharedPref.getInt(KEY_IS_TRIP, 0);
    }

    public void putis_TripEnd(int is_trip) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_IS_TRIP_end, is_trip);
        editor.commit();
    }

    public String getis_travel() {
        return sharedPref.getString(KEY_IS_TRAWEL, "");
    }

    public void putis_travel(String is_travel) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_IS_TRAWEL, is_travel);
        editor.commit();
    }

    public int getis_TripEnd() {
        return sharedPref.getInt(KEY_IS_TRIP_end, 0);
    }

    public void putUsername(String username) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USERNAME, username);
        editor.commit();
    }

    public String getUsername() {
        // Returns null when absent; logout calls putUsername(null), which removes the key, so this
        // is null again afterwards.
        return sharedPref.getString(KEY_USERNAME, null);
    }

    /** Keeps only a salted hash of the password, as "salt:hash" in Base64; "" is kept as "". */
    public void putPassword(String password) {
        // A new 16-byte salt is drawn on every call, so storing the same password twice gives two
        // different stored strings; the salt is kept inside the stored value, where isPassword
        // reads it back.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        SharedPreferences.Editor editor = sharedPref.edit();
        // An empty password is stored as "" with no hash, which isPassword always rejects;
        // password must not be null, since isEmpty is called on it.
        editor.putString(KEY_PASSWORD, password.isEmpty() ? "" : hashPassword(password, salt));
        editor.commit();
    }

    /** True when password is the one last given to putPassword. */
    public boolean isPassword(String password) {
        // Splits the stored "salt:hash" at the colon; Base64 text never contains ':', so a hashed
        // value yields exactly two parts, while "" yields one part and the check fails without
        // hashing.
        String[] stored = getPassword().split(":");
        // Rehashes the candidate with the stored salt and compares the whole "salt:hash" string;
        // the salt part is identical on both sides, so only the hash part can differ.
        return stored.length == 2
                && hashPassword(password, Base64.decode(stored[0], Base64.NO_WRAP)).equals(getPassword());
    }

    /**
     * Derives a 256-bit (32-byte) key with PBKDF2-HMAC-SHA1 over 10000 iterations; with NO_WRAP
     * the 16-byte salt encodes to 24 characters and the 32-byte hash to 44, so the result is 69
     * characters: salt, colon, hash. Changing the iterations, key length or algorithm makes every
     * hash already stored fail isPassword.
     */
    private static String hashPassword(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing PBKDF2 algorithm becomes an unchecked exception, so putPassword and
            // isPassword throw instead of storing or comparing a partial value.
            throw new IllegalStateException(e);
        }
    }

    public String getPassword() {
        // Returns the stored "salt:hash" string, not a password; "" when nothing or an empty
        // password was stored.
        return sharedPref.getString(KEY_PASSWORD, "");
    }

    public void putLocationInterval(int interval) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(KEY_INTERVAL, interval);
        editor.commit();
    }

    public int getLocationInterval() {
        // Defaults to 10 when no interval has been stored; logout leaves the stored value in
        // place.
        return sharedPref.getInt(KEY_INTERVAL, 10);
    }

    public void putVisitId(String visitId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_VISIT_ID, visitId);
        editor.commit();
    }

    public String getVisitId() {
        return sharedPref.getString(KEY_VISIT_ID, null);
    }

    public void putEMP_Type(String EmpType) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_EMP_TYPE, EmpType);
        editor.commit();
    }

    public String getEMP_Type() {
        return sharedPref.getString(KEY_EMP_TYPE, null);
    }

    public void putEMP_bp(String EmpBP) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_EMP_BP, EmpBP);
        editor.commit();
    }

    public String getEMP_bp() {
        return sharedPref.getString(KEY_EMP_BP, null);
    }

    public void putEMP_bpname(String EmpBPNAME) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_EMP_BPNAME, EmpBPNAME);
        editor.commit();
    }

    public String getEMP_bpname() {
        return sharedPref.getString(KEY_EMP_BPNAME, null);
    }

    public void putEMP_bp_detail(String EmpBPDetail) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_EMP_BP_DETAIL, EmpBPDetail);
        editor.commit();
    }

    public String getEMP_bp_detail() {
        return sharedPref.getString(KEY_EMP_BP_DETAIL, null);
    }

    public void putVisit_Type(String visitType) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_VISIT_TYPE, visitType);
        editor.commit();
    }

    public String getVisit_Type() {
        return sharedPref.getString(KEY_VISIT_TYPE, null);
    }

    public String getis_beat_exist() {
        // Stored as a string with "0" as default; logout writes "0" back, so the value matches
        // what an empty file gives.
        return sharedPref.getString(KEY_IS_BEAT_EXIST, "0");
    }

    public void putis_beat_exist(String is_beat_exist) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_IS_BEAT_EXIST, is_beat_exist);
        editor.commit();
    }

    public void putCoachingVisitId(String visitId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_COACHING_VISIT_ID, visitId);
        editor.commit();
    }

    public String getCoachingVisitId() {
        // The coaching and joint-visit getters default to null, but logout stores "" in each, so
        // after logout they return "" rather than null and a caller that tests only for null sees
        // a value.
        return sharedPref.getString(KEY_COACHING_VISIT_ID, null);
    }

    public void putCoachingCustName(String custname) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_COACHING_CUST_NAME, custname);
        editor.commit();
    }

    public String getCoachingCustCode() {
        return sharedPref.getString(KEY_COACHING_CUST_CODE, null);
    }

    public void putJointVisitId(String visitId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_JOINT_VISIT_ID, visitId);
        editor.commit();
    }

    public String getJointVisitId() {
        return sharedPref.getString(KEY_JOINT_VISIT_ID, null);
    }

    public void putJointCustName(String custName) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_JOINT_VISIT_CUST_NAME, custName);
        editor.commit();
    }

    public String getJointCustName() {
        return sharedPref.getString(KEY_JOINT_VISIT_CUST_NAME, null);
    }

    public String getJointCustCode() {
        return sharedPref.getString(KEY_JOINT_VISIT_CUST_CODE, null);
    }

    public void putJointCustCode(String custCode) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_JOINT_VISIT_CUST_CODE, custCode);
        editor.commit();
    }

    public void putCoachingCustCode(String custcode) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_COACHING_CUST_CODE, custcode);
        editor.commit();
    }

    public String getCoachingCustName() {
        return sharedPref.getString(KEY_COACHING_CUST_NAME, null);
    }


    public void putVisitDiscussion(String visitDiscussion) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_VISIT_DISCUSSION, visitDiscussion);
        editor.commit();
    }

    public String getVisitDiscussion() {
        return sharedPref.getString(KEY_VISIT_DISCUSSION, "");
    }

    public void putVisitRemarks(String visitRemark) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_VISIT_Remarks, visitRemark);
        editor.commit();
    }

    public String getVisitRemarks() {
        return sharedPref.getString(KEY_VISIT_Remarks, "");
    }

    public void putVisitConducted(String isVisitConducted) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_VISIT_CONDUCTED, isVisitConducted);
        editor.commit();
    }

    /**
     * Defaults to ""; logout does not reset this key, although it clears the visit discussion and
     * remarks.
     */
    public String getVisitConducted() {
        return sharedPref.getString(KEY_VISIT_CONDUCTED, "");
    }

    public boolean isLogin() {
        // Both conditions must hold: a user id other than -1 and an employee code that
        // Utils.isEmpty does not report as empty.
        return getUserId() != -1 && !Utils.isEmpty(getEmpCode());
    }

    public boolean getShowPermissionDialog() {
        // False until putShowPermissionDialog is called; logout leaves it unchanged.
        return sharedPref.getBoolean(KEY_PERMISSION_DIALOG, false);
    }

    public void putShowPermissionDialog(boolean showPermission) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_PERMISSION_DIALOG, showPermission);
        editor.commit();
    }

    /**
     * Each call below commits on its own, so this makes 22 separate synchronous writes. Among the
     * keys left as they were are the location interval, IMEI, GCM token, attendance state and
     * date, travel flag, employee type and BP fields, visit type, max days, order-placed flag,
     * visit-conducted value and permission flag.
     */
    public void logout() {
        // Goes through putPassword, so the empty value is stored as "" and isPassword then fails
        // for any input.
        putPassword("");
        putUsername(null);
        putis_TripStarted(0);
        putis_TripEnd(0);
        putat_id(null);
        // Writing -1 is what makes isLogin return false, whatever the employee code holds.
        putUserId(-1);
        putEmpCode(null);
        putVisitId(null);
        putVisitDiscussion("");
        putVisitRemarks("");
        putis_beat_exist("0");
        putCustomerId("");
        putCustomerType("");
        putIsDealer(false);
        putLastTime(0);
        // Resets the three time fields in a single commit through putHourMinuteSecond, matching
        // the 0 defaults their getters return when nothing is stored.
        putHourMinuteSecond(0, 0, 0);
        putJointVisitId("");
        putJointCustName("");
        putJointCustCode("");
        putCoachingCustCode("");
        putCoachingCustName("");
        putCoachingVisitId("");
    }
}
