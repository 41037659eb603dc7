/*
 * Pairs vtype_id with vtype, both Strings kept in package-private fields that start null.
 */
package com.velvotor.minda.bean;

public class VisibilityBean {
    String vtype_id, vtype;

    public String getVtype_id() {
        return vtype_id;
    }

    public void setVtype_id(String vtype_id) {
        this.vtype_id = vtype_id;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }
}
