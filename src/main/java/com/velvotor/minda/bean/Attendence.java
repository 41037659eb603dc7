package com.velvotor.minda.bean;

import java.util.ArrayList;

public class Attendence {

    private int totalData;
    private ArrayList<AttendenceDay> listAttendence = new ArrayList<>();

    public void setTotalData(int totalData) {
        this.totalData = totalData;
    }

    public ArrayList<AttendenceDay> getListAttendence() {
        return listAttendence;
    }
}
