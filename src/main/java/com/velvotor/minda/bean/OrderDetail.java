package com.velvotor.minda.bean;

public class OrderDetail {

    private String orderId;
    private String orderDetailId;
    private String itemTotalAmount;
    private int itemQuantity;
    private String itemCode;
    private String itemGroup;
    private int itemBoxQty;
    private String itemLine;
    private String itemMrp;
    private String itemName;
    private String itemType;
    private String itemUnit;
    private String itemWheel;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getItemTotalAmount() {
        return itemTotalAmount;
    }

    public void setItemTotalAmount(String itemTotalAmount) {
        this.itemTotalAmount = itemTotalAmount;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public int getItemBoxQty() {
        return itemBoxQty;
    }

    public void setItemBoxQty(int itemBoxQty) {
        this.itemBoxQty = itemBoxQty;
    }

    public String getItemLine() {
        return itemLine;
    }

    public void setItemLine(String itemLine) {
        this.itemLine = itemLine;
    }

    public String getItemMrp() {
        return itemMrp;
    }

    public void setItemMrp(String itemMrp) {
        this.itemMrp = itemMrp;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public void setItemWheel(String itemWheel) {
        this.itemWheel = itemWheel;
    }
}
