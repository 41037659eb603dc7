package com.velvotor.minda.bean;

public class EmpOrder {

    private String custAddress;
    private String custCode;
    private String custEmail;
    private String custMobile;
    private String custName;
    private String bpCode;
    private String bpEmail;
    private String bpMobile;
    private String bpName;
    private String completedDateTime;
    private String orderDatetime;
    private String orderId;
    private String orderTotalQty;
    private String orderTotalAmount;
    private String orderRemarks;
    private String orderStatus;
    private String empCode;

    public void setCustAddress(String custAddress) {
        this.custAddress = custAddress;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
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

    public void setBpCode(String bpCode) {
        this.bpCode = bpCode;
    }

    public void setBpEmail(String bpEmail) {
        this.bpEmail = bpEmail;
    }

    public void setBpMobile(String bpMobile) {
        this.bpMobile = bpMobile;
    }

    public String getBpName() {
        return bpName;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }

    public void setCompletedDateTime(String completedDateTime) {
        this.completedDateTime = completedDateTime;
    }

    public String getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(String orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTotalQty() {
        return orderTotalQty;
    }

    public void setOrderTotalQty(String orderTotalQty) {
        this.orderTotalQty = orderTotalQty;
    }

    public void setOrderTotalAmount(String orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public void setOrderRemarks(String orderRemarks) {
        this.orderRemarks = orderRemarks;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }
}
