package com.velvotor.minda.bean;

import java.util.ArrayList;

public class CustomerOrderMain {

    private int totalData;
    private ArrayList<CustomerOrder> listOrder = new ArrayList<>();

    public int getTotalData() {
        return totalData;
    }

    public void setTotalData(int totalData) {
        this.totalData = totalData;
    }

    public ArrayList<CustomerOrder> getListOrder() {
        return listOrder;
    }
}
