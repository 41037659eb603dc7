/*
 * Holds seven string fields for one DSR training entry: customer name and code, dtr_conduct,
 * start_date, is_completed, manual_start_time and dtr_id, each exposed through a plain getter and
 * setter.
 */
package com.velvotor.minda.bean;

public class DSRTrainingBean {
    /**
     * Package-private with no defaults, so unset fields read null and classes in the same package
     * can write them directly.
     */
    String cust_name;
    String cust_code;
    String dtr_conduct;
    String start_date;
    /**
     * Stored as text, not a boolean, so any completion check has to compare strings.
     */
    String is_completed;
    /**
     * Kept apart from start_date; both are strings and nothing here ties one to the other.
     */
    String manual_start_time;
    String dtr_id;

    public String getDtr_id() {
        return dtr_id;
    }

    public void setDtr_id(String dtr_id) {
        this.dtr_id = dtr_id;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getCust_code() {
        return cust_code;
    }

    public void setCust_code(String cust_code) {
        this.cust_code = cust_code;
    }

    public String getDtr_conduct() {
        return dtr_conduct;
    }

    public void setDtr_conduct(String dtr_conduct) {
        this.dtr_conduct = dtr_conduct;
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

    public String getManual_start_time() {
        return manual_start_time;
    }

    public void setManual_start_time(String manual_start_time) {
        this.manual_start_time = manual_start_time;
    }
}
