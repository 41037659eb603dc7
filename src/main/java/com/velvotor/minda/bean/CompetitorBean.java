/*
 * Serializable record of twelve string fields about one competitor entry for a customer: customer
 * code and name, group id, product group, comp_name, comp_cat, cat_info, two photo proofs, date,
 * comp_id and sub_group_code. Every getter and setter stores or returns its value unchanged, with
 * no validation.
 */
package com.velvotor.minda.bean;

import java.io.Serializable;

/**
 * Serializable lets the object go through Java serialization, for example as an Intent extra; with
 * no serialVersionUID declared, the runtime derives one from the class shape, so adding or
 * removing a field changes it and older serialized copies no longer load.
 */
public class CompetitorBean implements Serializable {
    String cust_code;
    String cust_name;
    String group_id;
    String product_group;
    String comp_name;
    String comp_cat;
    String cat_info;
    /**
     * photo_proof and photo_proof2 are two independent slots; nothing here requires either to be
     * set or links them.
     */
    String photo_proof;
    String photo_proof2;
    /**
     * Kept as a plain string, so no date format is enforced.
     */
    String date;
    String comp_id;
    String sub_group_code;

    public String getSub_group_code() {
        return sub_group_code;
    }

    public void setSub_group_code(String sub_group_code) {
        this.sub_group_code = sub_group_code;
    }

    public String getComp_id() {
        return comp_id;
    }

    public void setComp_id(String comp_id) {
        this.comp_id = comp_id;
    }

    public String getCust_code() {
        return cust_code;
    }

    public void setCust_code(String cust_code) {
        this.cust_code = cust_code;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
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

    public String getComp_name() {
        return comp_name;
    }

    public void setComp_name(String comp_name) {
        this.comp_name = comp_name;
    }

    public String getComp_cat() {
        return comp_cat;
    }

    public void setComp_cat(String comp_cat) {
        this.comp_cat = comp_cat;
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
