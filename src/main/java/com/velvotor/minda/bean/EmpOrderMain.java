package com.velvotor.minda.bean;

import java.util.ArrayList;

public class EmpOrderMain {

    private int totalData;
    private ArrayList<EmpOrder> listOrder = new ArrayList<>();

    public int getTotalData() {
        return totalData;
    }

    public void setTotalData(int totalData) {
        this.totalData = totalData;
    }

    public ArrayList<EmpOrder> getListOrder() {
        return listOrder;
    }
}
