/*
 * One graph point made of the cinfo_on string key and the int total_cinfo; Graph keeps a list of
 * these beside maxCinfo.
 */
package com.velvotor.minda.bean;

public class CinfoGraph {
    String cinfo_on;
    int total_cinfo;

    public String getCinfo_on() {
        return cinfo_on;
    }

    public void setCinfo_on(String cinfo_on) {
        this.cinfo_on = cinfo_on;
    }

    public int getTotal_cinfo() {
        return total_cinfo;
    }

    public void setTotal_cinfo(int total_cinfo) {
        this.total_cinfo = total_cinfo;
    }
}
