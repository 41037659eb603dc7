/*
 * Mutable record of one visit: its id, customer, start and end times kept as Strings, discussion
 * text, visit_type and an int isCompleted value. Every field except the customer is filled through
 * setters after the no-arg constructor.
 */
package com.velvotor.minda.bean;

public class RunningVisit {
    private String visiId;
    /**
     * Created together with the object and never replaced, since there is no setter, so
     * getCustomer never returns null and callers work on this one instance rather than supplying
     * their own.
     */
    private Customer customer = new Customer();
    private String visitStartTime;
    private int isCompleted;
    private String visitDiscussion;
    private String visitEndTime;
    private String visit_type;

    public RunningVisit() {

    }

    public String getVisit_type() {
        return visit_type;
    }

    public void setVisit_type(String visit_type) {
        this.visit_type = visit_type;
    }

    public String getVisitEndTime() {
        return visitEndTime;
    }

    public void setVisitEndTime(String visitEndTime) {
        this.visitEndTime = visitEndTime;
    }

    public String getVisitDiscussion() {
        return visitDiscussion;
    }

    public void setVisitDiscussion(String visitDiscussion) {
        this.visitDiscussion = visitDiscussion;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getVisitStartTime() {
        return visitStartTime;
    }

    public void setVisitStartTime(String visitStartTime) {
        this.visitStartTime = visitStartTime;
    }

    public String getVisiId() {
        return visiId;
    }

    public void setVisiId(String visiId) {
        this.visiId = visiId;
    }

    public Customer getCustomer() {
        return customer;
    }

}
