/*
 * Profile of one employee: identity, supervisor code, zone and department codes and names, level,
 * designation, contact details, birth date, location, registration id, login type, enable flag,
 * beat flag and a list of EmpRight entries. Every String field starts as "" and every number as 0,
 * except locationInterval, so getters on a fresh object never return null unless a setter has been
 * given null. Setters store and getters return values unchanged, with no checks.
 */
package com.velvotor.minda.bean;

import java.util.ArrayList;

public class Employee {

    /**
     * 0 until setEmpId is called, so a fresh object cannot be told apart from one whose id really
     * is 0.
     */
    private int empId = 0;
    /**
     * Empty-string defaults let callers compare or display these fields without null checks.
     */
    private String empCode = "";
    private String empPhoto = "";
    /**
     * The only non-zero default: getLocationInterval returns 10 until setLocationInterval is
     * called.
     */
    private int locationInterval = 10;
    private String empSupCode = "";
    private String empName = "";
    /**
     * Join, leave and birth dates are plain strings with no format enforced; an empty string means
     * never set.
     */
    private String empJoinDate = "";
    private String empLeaveDate = "";
    private String empZoneCode = "";
    private String empZoneName = "";
    private String empDepCode = "";
    private String empDepName = "";
    private String empLevel = "";
    private String empDesignation = "";
    private String empCity = "";
    private String empState = "";
    /**
     * Mobile and email are stored as given, with no format check.
     */
    private String empMobile = "";
    private String empEmail = "";
    private String empDob = "";
    /**
     * Both coordinates start at 0, so a fresh object reports the point 0,0, indistinguishable from
     * a real location there.
     */
    private double empLat = 0;
    private double empLng = 0;
    /**
     * A plain string that is stored and returned unchanged.
     */
    private String empRegid = "";
    /**
     * Login type and enable flag are free strings, so their allowed values are whatever callers
     * agree on.
     */
    private String empLoginType = "";
    private String empIsEnable = "";
    /**
     * Named in snake case unlike the other fields; it is a string flag that defaults to "".
     */
    private String is_beat_exist = "";
    /**
     * Starts as an empty list; getEmpRightList returns this live list so additions go straight
     * into the object, and setEmpRightList replaces the reference and can set it to null.
     */
    private ArrayList<EmpRight> empRightList = new ArrayList<>();

    public String getIs_beat_exist() {
        return is_beat_exist;
    }

    public void setIs_beat_exist(String is_beat_exist) {
        this.is_beat_exist = is_beat_exist;
    }

    public int getLocationInterval() {
        return locationInterval;
    }

    public void setLocationInterval(int locationInterval) {
        this.locationInterval = locationInterval;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getEmpPhoto() {
        return empPhoto;
    }

    public void setEmpPhoto(String empPhoto) {
        this.empPhoto = empPhoto;
    }

    public String getEmpSupCode() {
        return empSupCode;
    }

    public void setEmpSupCode(String empSupCode) {
        this.empSupCode = empSupCode;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpJoinDate() {
        return empJoinDate;
    }

    public void setEmpJoinDate(String empJoinDate) {
        this.empJoinDate = empJoinDate;
    }

    public String getEmpLeaveDate() {
        return empLeaveDate;
    }

    public void setEmpLeaveDate(String empLeaveDate) {
        this.empLeaveDate = empLeaveDate;
    }

    public String getEmpZoneCode() {
        return empZoneCode;
    }

    public void setEmpZoneCode(String empZoneCode) {
        this.empZoneCode = empZoneCode;
    }

    public String getEmpZoneName() {
        return empZoneName;
    }

    public void setEmpZoneName(String empZoneName) {
        this.empZoneName = empZoneName;
    }

    public String getEmpDepCode() {
        return empDepCode;
    }

    public void setEmpDepCode(String empDepCode) {
        this.empDepCode = empDepCode;
    }

    public String getEmpDepName() {
        return empDepName;
    }

    public void setEmpDepName(String empDepName) {
        this.empDepName = empDepName;
    }

    public String getEmpLevel() {
        return empLevel;
    }

    public void setEmpLevel(String empLevel) {
        this.empLevel = empLevel;
    }

    public String getEmpDesignation() {
        return empDesignation;
    }

    public void setEmpDesignation(String empDesignation) {
        this.empDesignation = empDesignation;
    }

    public String getEmpCity() {
        return empCity;
    }

    public void setEmpCity(String empCity) {
        this.empCity = empCity;
    }

    public String getEmpState() {
        return empState;
    }

    public void setEmpState(String empState) {
        this.empState = empState;
    }

    public String getEmpMobile() {
        return empMobile;
    }

    public void setEmpMobile(String empMobile) {
        this.empMobile = empMobile;
    }

    public String getEmpEmail() {
        return empEmail;
    }

    public void setEmpEmail(String empEmail) {
        this.empEmail = empEmail;
    }

    public String getEmpDob() {
        return empDob;
    }

    public void setEmpDob(String empDob) {
        this.empDob = empDob;
    }

    public double getEmpLat() {
        return empLat;
    }

    public void setEmpLat(double empLat) {
        this.empLat = empLat;
    }

    public double getEmpLng() {
        return empLng;
    }

    public void setEmpLng(double empLng) {
        this.empLng = empLng;
    }

    public String getEmpRegid() {
        return empRegid;
    }

    public void setEmpRegid(String empRegid) {
        this.empRegid = empRegid;
    }

    public String getEmpLoginType() {
        return empLoginType;
    }

    public void setEmpLoginType(String empLoginType) {
        this.empLoginType = empLoginType;
    }

    public String getEmpIsEnable() {
        return empIsEnable;
    }

    public void setEmpIsEnable(String empIsEnable) {
        this.empIsEnable = empIsEnable;
    }

    public ArrayList<EmpRight> getEmpRightList() {
        return empRightList;
    }

    public void setEmpRightList(ArrayList<EmpRight> empRightList) {
        this.empRightList = empRightList;
    }
}
