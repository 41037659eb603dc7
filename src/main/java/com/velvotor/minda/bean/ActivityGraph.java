/*
 * Holds one graph point: the activity_on string key with three int totals, total_spa, total_usp
 * and total_visb; Graph keeps a list of these in listactivityGraph.
 */
package com.velvotor.minda.bean;

public class ActivityGraph {
    /**
     * Fields are package-private, so other classes in this package can set them without the
     * setters; ints start at 0.
     */
    String activity_on;
    int total_spa;
    int total_usp;
    int total_visb;

    public String getActivity_on() {
        return activity_on;
    }

    public void setActivity_on(String activity_on) {
        this.activity_on = activity_on;
    }

    public int getTotal_spa() {
        return total_spa;
    }

    public void setTotal_spa(int total_spa) {
        this.total_spa = total_spa;
    }

    public int getTotal_usp() {
        return total_usp;
    }

    public void setTotal_usp(int total_usp) {
        this.total_usp = total_usp;
    }

    public int getTotal_visb() {
        return total_visb;
    }

    public void setTotal_visb(int total_visb) {
        this.total_visb = total_visb;
    }
}
