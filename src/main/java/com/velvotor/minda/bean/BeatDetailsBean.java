/*
 * Holds six string fields for one beat, beat_name, beat_type, eb_date, beat_code, trgt_odr_val and
 * trgt_num_parts, each with a plain getter and setter that do no checking.
 */
package com.velvotor.minda.bean;

public class BeatDetailsBean {
    /**
     * Package-private fields with no initial value, so any field never set reads null.
     */
    String beat_name;
    String beat_type;
    String eb_date;
    String beat_code;
    /**
     * The target values are stored as strings, so no numeric parsing or range check happens here.
     */
    String trgt_odr_val;
    String trgt_num_parts;


    public String getBeat_name() {
        return beat_name;
    }

    public void setBeat_name(String beat_name) {
        this.beat_name = beat_name;
    }

    public String getBeat_type() {
        return beat_type;
    }

    public void setBeat_type(String beat_type) {
        this.beat_type = beat_type;
    }

    public String getEb_date() {
        return eb_date;
    }

    public void setEb_date(String eb_date) {
        this.eb_date = eb_date;
    }

    public String getBeat_code() {
        return beat_code;
    }

    public void setBeat_code(String beat_code) {
        this.beat_code = beat_code;
    }

    public String getTrgt_odr_val() {
        return trgt_odr_val;
    }

    public void setTrgt_odr_val(String trgt_odr_val) {
        this.trgt_odr_val = trgt_odr_val;
    }

    public String getTrgt_num_parts() {
        return trgt_num_parts;
    }

    public void setTrgt_num_parts(String trgt_num_parts) {
        this.trgt_num_parts = trgt_num_parts;
    }
}
