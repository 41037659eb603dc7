package com.velvotor.minda.bean;

import java.util.ArrayList;

public class LeaveMain {

    private int totalData;
    private ArrayList<Leave> leaveList = new ArrayList<>();

    public int getTotalData() {
        return totalData;
    }

    public void setTotalData(int totalData) {
        this.totalData = totalData;
    }

    public ArrayList<Leave> getLeaveList() {
        return leaveList;
    }
}
