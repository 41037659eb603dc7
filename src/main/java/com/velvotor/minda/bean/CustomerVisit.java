/*
 * Serializable record of one customer visit: visit id, start and end times, discussion text,
 * customer code, the visiting employee's code, name, email and mobile, and an isCompleted flag.
 * All fields are strings that the getters and setters pass through unchanged, and all start null.
 */
package com.velvotor.minda.bean;

import java.io.Serializable;

public class CustomerVisit implements Serializable {

    /**
     * Declared explicitly so serialized copies stay compatible after changes that keep the same
     * fields.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both times are plain strings; nothing here checks their format or that the end comes after
     * the start.
     */
    private String visitStartTime;
    private String visitEndTime;
    private String visitId;
    private String visitDiscussion;
    private String empCode;
    private String custCode;
    private String empName;
    private String empEmail;
    private String empMobile;
    /**
     * A String rather than a boolean, so its values are whatever callers store; it reads null
     * until set.
     */
    private String isCompleted;


    public String getVisitStartTime() {
        return visitStartTime;
    }

    public void setVisitStartTime(String visitStartTime) {
        this.visitStartTime = visitStartTime;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getVisitDiscussion() {
        return visitDiscussion;
    }

    public void setVisitDiscussion(String visitDiscussion) {
        this.visitDiscussion = visitDiscussion;
    }

    public String getVisitEndTime() {
        return visitEndTime;
    }

    public void setVisitEndTime(String visitEndTime) {
        this.visitEndTime = visitEndTime;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpEmail() {
        return empEmail;
    }

    public void setEmpEmail(String empEmail) {
        this.empEmail = empEmail;
    }

    public String getEmpMobile() {
        return empMobile;
    }

    public void setEmpMobile(String empMobile) {
        this.empMobile = empMobile;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }

}
