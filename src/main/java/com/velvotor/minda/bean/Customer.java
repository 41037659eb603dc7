package com.velvotor.minda.bean;

import java.io.Serializable;

public class Customer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String custId;
    private String custTypeId;
    private String custCode;
    private String custName;
    private String custPhone;
    private String custAddress;
    private String custCity;
    private String custPincode;
    private String custState;
    private String custCountry;
    private String custStatus;
    private String custEmpCode;
    private String custTerritory;
    private String custEmail;
    private String custMobile;
    private double cust_lat;
    private double cust_lng;
    private String cust_lat_add;
    private String added_date;
    private String updated_date;
    private String district_name;
    private String is_completed;
    private String cust_other_number;

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustTypeId() {
        return custTypeId;
    }

    public void setCustTypeId(String custTypeId) {
        this.custTypeId = custTypeId;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getCustAddress() {
        return custAddress;
    }

    public void setCustAddress(String custAddress) {
        this.custAddress = custAddress;
    }

    public String getCustCity() {
        return custCity;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public String getCustPincode() {
        return custPincode;
    }

    public void setCustPincode(String custPincode) {
        this.custPincode = custPincode;
    }

    public String getCustState() {
        return custState;
    }

    public void setCustState(String custState) {
        this.custState = custState;
    }

    public String getCustCountry() {
        return custCountry;
    }

    public void setCustCountry(String custCountry) {
        this.custCountry = custCountry;
    }

    public String getCustStatus() {
        return custStatus;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public String getCustEmpCode() {
        return custEmpCode;
    }

    public void setCustEmpCode(String custEmpCode) {
        this.custEmpCode = custEmpCode;
    }

    public String getCustTerritory() {
        return custTerritory;
    }

    public void setCustTerritory(String custTerritory) {
        this.custTerritory = custTerritory;
    }

    public String getCustEmail() {
        return custEmail;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public double getCust_lat() {
        return cust_lat;
    }

    public void setCust_lat(double cust_lat) {
        this.cust_lat = cust_lat;
    }

    public double getCust_lng() {
        return cust_lng;
    }

    public void setCust_lng(double cust_lng) {
        this.cust_lng = cust_lng;
    }

    public String getCust_lat_add() {
        return cust_lat_add;
    }

    public void setCust_lat_add(String cust_lat_add) {
        this.cust_lat_add = cust_lat_add;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(String is_completed) {
        this.is_completed = is_completed;
    }

    public String getCust_other_number() {
        return cust_other_number;
    }

    public void setCust_other_number(String cust_other_number) {
        this.cust_other_number = cust_other_number;
    }
}
