package com.velvotor.minda.bean;

public class DrawerItem {

    private String itemName;
    private int itemImageId;
    private int itemImageIdSelected;
    private String tag;

    public DrawerItem(String itemName, int itemImageId, int itemImageIdSelected, String tag) {
        this.itemName = itemName;
        this.itemImageId = itemImageId;
        this.itemImageIdSelected = itemImageIdSelected;
        this.tag = tag;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemImageId() {
        return itemImageId;
    }

    public int getItemImageIdSelected() {
        return itemImageIdSelected;
    }

    public String getTag() {
        return tag;
    }
}
