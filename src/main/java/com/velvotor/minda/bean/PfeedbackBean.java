/*
 * Serializable holder of ten String fields for one pf_id entry, each read and written through its
 * own getter and setter. No value is parsed or checked, so date and the two photo_proof fields
 * keep whatever text the caller stores, and any field left unset stays null.
 */
package com.velvotor.minda.bean;

import java.io.Serializable;

public class PfeedbackBean implements Serializable {

    /**
     * These fields are package-private rather than private, so other classes in
     * com.velvotor.minda.bean can read or write them directly and skip the accessors. A field
     * added to this line is reachable from outside the package only once its own getter and setter
     * are written by hand.
     */
    String pf_id, group_id, product_group, pf_name, pf_cat, cat_info,photo_proof,photo_proof2,date,sub_group_code;

    public String getSub_group_code() {
        return sub_group_code;
    }

    public void setSub_group_code(String sub_group_code) {
        this.sub_group_code = sub_group_code;
    }

    public String getPf_id() {
        return pf_id;
    }

    public void setPf_id(String pf_id) {
        this.pf_id = pf_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getProduct_group() {
        return product_group;
    }

    public void setProduct_group(String product_group) {
        this.product_group = product_group;
    }

    public String getPf_name() {
        return pf_name;
    }

    public void setPf_name(String pf_name) {
        this.pf_name = pf_name;
    }

    public String getPf_cat() {
        return pf_cat;
    }

    public void setPf_cat(String pf_cat) {
        this.pf_cat = pf_cat;
    }

    public String getCat_info() {
        return cat_info;
    }

    public void setCat_info(String cat_info) {
        this.cat_info = cat_info;
    }

    public String getPhoto_proof() {
        return photo_proof;
    }

    public void setPhoto_proof(String photo_proof) {
        this.photo_proof = photo_proof;
    }

    public String getPhoto_proof2() {
        return photo_proof2;
    }

    public void setPhoto_proof2(String photo_proof2) {
        this.photo_proof2 = photo_proof2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
