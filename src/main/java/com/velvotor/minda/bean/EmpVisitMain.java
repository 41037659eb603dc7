/*
 * Pairs an int totalData with a list of EmpVisit entries. totalData is set on its own, so it need
 * not equal listVisit.size().
 */
package com.velvotor.minda.bean;

import java.util.ArrayList;

public class EmpVisitMain {
    private int totalData;
    /**
     * Starts as an empty list; setListVisit replaces the reference without copying.
     */
    private ArrayList<EmpVisit> listVisit = new ArrayList<>();

    public int getTotalData() {
        return totalData;
    }

    public ArrayList<EmpVisit> getListVisit() {
        return listVisit;
    }

    public void setListVisit(ArrayList<EmpVisit> listVisit) {
        this.listVisit = listVisit;
    }

    public void setTotalData(int totalData) {
        this.totalData = totalData;
    }
}
