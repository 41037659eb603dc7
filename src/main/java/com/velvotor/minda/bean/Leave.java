package com.velvotor.minda.bean;

import java.io.Serializable;

public class Leave implements Serializable {

    private static final long serialVersionUID = 1L;

    private String leaveType;
    private String leaveTypeId;
    private String leaveId;
    private String leaveDate;
    private int leaveSession;
    private String leaveReason;
    private String requestDateTime;
    private String approvedDateTime;
    private int isApproved;

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(String leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public void setLeaveId(String leaveId) {
        this.leaveId = leaveId;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public int getLeaveSession() {
        return leaveSession;
    }

    public void setLeaveSession(int leaveSession) {
        this.leaveSession = leaveSession;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public void setApprovedDateTime(String approvedDateTime) {
        this.approvedDateTime = approvedDateTime;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(int isApproved) {
        this.isApproved = isApproved;
    }
}
