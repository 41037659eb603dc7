package com.velvotor.minda.bean;

import java.util.ArrayList;

public class CustomerVisitMain {

    private int totalData;
    private ArrayList<CustomerVisit> listVisit = new ArrayList<>();

    public int getTotalData() {
        return totalData;
    }

    public void setTotalData(int totalData) {
        this.totalData = totalData;
    }

    public ArrayList<CustomerVisit> getListVisit() {
        return listVisit;
    }
}
