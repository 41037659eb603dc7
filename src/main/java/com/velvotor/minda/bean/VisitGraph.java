/*
 * Holds one int visit count with a String label, visitOn; the count starts at 0 and the label null
 * until set.
 */
package com.velvotor.minda.bean;

public class VisitGraph {
    private int totalVisit;
    private String visitOn;

    public VisitGraph() {

    }

    public String getVisitOn() {
        return visitOn;
    }

    public void setVisitOn(String visitOn) {
        this.visitOn = visitOn;
    }

    public int getTotalVisit() {
        return totalVisit;
    }

    public void setTotalVisit(int totalVisit) {
        this.totalVisit = totalVisit;
    }
}
