/*
 * Holds seven String values for one spa_id record, such as spa_type, spa_type_id, start_date and
 * manual_start_time. Nothing is parsed or converted, so dates, times and even is_completed stay
 * text rather than numbers or booleans.
 */
package com.velvotor.minda.bean;

public class SpaBean {

    /**
     * Package-private, so classes in the same package may bypass the accessors; each field stays
     * null until its setter or a direct write assigns it.
     */
    String spa_id,spa_type,start_date,is_completed,spa_type_id,manual_start_time,spa_cust_type_txt;

    public String getSpa_cust_type_txt() {
        return spa_cust_type_txt;
    }

    public void setSpa_cust_type_txt(String spa_cust_type_txt) {
        this.spa_cust_type_txt = spa_cust_type_txt;
    }

    public String getManual_start_time() {
        return manual_start_time;
    }

    public void setManual_start_time(String manual_start_time) {
        this.manual_start_time = manual_start_time;
    }

    public String getSpa_type_id() {
        return spa_type_id;
    }

    public void setSpa_type_id(String spa_type_id) {
        this.spa_type_id = spa_type_id;
    }

    public String getSpa_id() {
        return spa_id;
    }

    public void setSpa_id(String spa_id) {
        this.spa_id = spa_id;
    }

    public String getSpa_type() {
        return spa_type;
    }

    public void setSpa_type(String spa_type) {
        this.spa_type = spa_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(String is_completed) {
        this.is_completed = is_completed;
    }
}
