package com.velvotor.minda.bean;

import java.io.Serializable;

public class ItemProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private String itemCode;
    private String itemName;
    private String itemGroup;
    private String itemLine;
    private String itemMrp;
    private int itemBoxQty;
    private int itemQuantity;
    private String itemStatus;
    private String itemType;
    private String itemUnit;
    private String itemWheel;
    private String totalAmount;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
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

    public int getItemBoxQty() {
        return itemBoxQty;
    }

    public void setItemBoxQty(int itemBoxQty) {
        this.itemBoxQty = itemBoxQty;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemType() {
        return itemType;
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

    public String getItemWheel() {
        return itemWheel;
    }

    public void setItemWheel(String itemWheel) {
        this.itemWheel = itemWheel;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
