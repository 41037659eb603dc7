package com.velvotor.minda.bean;

import java.io.Serializable;

public class EmpVisit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String custAddress;
    private String custCode;
    private String empCode;
    private String custEmail;
    private String custMobile;
    private String custName;
    private String isCompleted;
    private String visitDiscussion;
    private String visitEndTime;
    private String visitStartTime;
    private String visitId;

    public String getCustAddress() {
        return custAddress;
    }

    public void setCustAddress(String custAddress) {
        this.custAddress = custAddress;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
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

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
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

    public String getVisitStartTime() {
        return visitStartTime;
    }

    public void setVisitStartTime(String visitStartTime) {
        this.visitStartTime = visitStartTime;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }
}
