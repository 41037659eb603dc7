package com.velvotor.minda.bean;

public class BeatDetailsListBeean {

    private String cust_id;
    private String cust_type_id;
    private String cust_type;
    private String cust_code;
    private String cust_name;
    private String cust_address;
    private String cust_city;
    private String cust_phone;
    private String cust_territory;
    private String cust_mobile;
    private String cust_loc_addr;
    private String cust_other_number;
    private String district_name;

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public void setCust_type_id(String cust_type_id) {
        this.cust_type_id = cust_type_id;
    }

    public String getCust_type() {
        return cust_type;
    }

    public void setCust_type(String cust_type) {
        this.cust_type = cust_type;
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

    public void setCust_address(String cust_address) {
        this.cust_address = cust_address;
    }

    public String getCust_city() {
        return cust_city;
    }

    public void setCust_city(String cust_city) {
        this.cust_city = cust_city;
    }

    public void setCust_phone(String cust_phone) {
        this.cust_phone = cust_phone;
    }

    public void setCust_territory(String cust_territory) {
        this.cust_territory = cust_territory;
    }

    public void setCust_mobile(String cust_mobile) {
        this.cust_mobile = cust_mobile;
    }

    public void setCust_loc_addr(String cust_loc_addr) {
        this.cust_loc_addr = cust_loc_addr;
    }

    public void setCust_other_number(String cust_other_number) {
        this.cust_other_number = cust_other_number;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }
}
