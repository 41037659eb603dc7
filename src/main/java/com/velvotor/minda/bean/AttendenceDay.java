/*
 * Groups AttendenceDetail entries under one attendanceDate string together with a totalHours
 * figure.
 */
package com.velvotor.minda.bean;

import java.util.ArrayList;

public class AttendenceDay {
    String attendanceDate;
    private double totalHours;
    /**
     * Created with the object and has no setter: callers add through getListAttendenceDetail,
     * which returns this live list, and clear empties it in place.
     */
    private ArrayList<AttendenceDetail> listAttendenceDetail = new ArrayList<>();

    public double getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(double totalHours) {
        this.totalHours = totalHours;
    }

    /**
     * The int overload widens its argument, so setTotalHours(8) reads back as 8.0.
     */
    public void setTotalHours(int totalHours) {
        this.totalHours = totalHours;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public ArrayList<AttendenceDetail> getListAttendenceDetail() {
        return listAttendenceDetail;
    }
    public void clear(){
        listAttendenceDetail.clear();
    }

}
