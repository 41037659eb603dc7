/*
 * Gathers the data for several graphs: lists of VisitGraph, OrderGraph, CinfoGraph and
 * ActivityGraph points plus eight int maxima. The maxima are set separately from the lists and are
 * never computed here, so a caller that changes a list must set the matching maximum as well.
 */
package com.velvotor.minda.bean;

import java.util.ArrayList;

public class Graph {
    /**
     * All eight start at 0; for example, filling listCinfoGraph leaves maxCinfo at 0 until
     * setMaxCinfo is called.
     */
    private int maxVisit, maxOrder, maxQty, maxAmt, maxCinfo, maxSPA,maxVisb,maxUSP;
    /**
     * Each list starts empty, so its getter returns a non-null list until a setter is given null;
     * the setters replace the reference and do not copy.
     */
    private ArrayList<VisitGraph> listVisiGraph = new ArrayList<>();
    private ArrayList<OrderGraph> listOrderGraph = new ArrayList<>();
    private ArrayList<CinfoGraph> listCinfoGraph = new ArrayList<>();
    /**
     * ActivityGraph points carry total_spa, total_usp and total_visb, whose names line up with
     * maxSPA, maxUSP and maxVisb.
     */
    private ArrayList<ActivityGraph> listactivityGraph = new ArrayList<>();

    public int getMaxUSP() {
        return maxUSP;
    }

    public void setMaxUSP(int maxUSP) {
        this.maxUSP = maxUSP;
    }

    public int getMaxVisb() {
        return maxVisb;
    }

    public void setMaxVisb(int maxVisb) {
        this.maxVisb = maxVisb;
    }

    public int getMaxSPA() {
        return maxSPA;
    }

    public void setMaxSPA(int maxSPA) {
        this.maxSPA = maxSPA;
    }

    public int getMaxVisit() {
        return maxVisit;
    }

    public void setMaxVisit(int maxVisit) {
        this.maxVisit = maxVisit;
    }

    public int getMaxCinfo() {
        return maxCinfo;
    }

    public void setMaxCinfo(int maxCinfo) {
        this.maxCinfo = maxCinfo;
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    public int getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(int maxQty) {
        this.maxQty = maxQty;
    }

    public int getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(int maxAmt) {
        this.maxAmt = maxAmt;
    }

    public void setListOrderGraph(ArrayList<OrderGraph> listOrderGraph) {
        this.listOrderGraph = listOrderGraph;
    }

    public void setListVisiGraph(ArrayList<VisitGraph> listVisiGraph) {
        this.listVisiGraph = listVisiGraph;
    }

    public ArrayList<CinfoGraph> getListCinfoGraph() {
        return listCinfoGraph;
    }

    public void setListCinfoGraph(ArrayList<CinfoGraph> listCinfoGraph) {
        this.listCinfoGraph = listCinfoGraph;
    }

    public ArrayList<ActivityGraph> getListactivityGraph() {
        return listactivityGraph;
    }

    public void setListactivityGraph(ArrayList<ActivityGraph> listactivityGraph) {
        this.listactivityGraph = listactivityGraph;
    }

    public ArrayList<OrderGraph> getListOrderGraph() {
        return listOrderGraph;
    }

    public ArrayList<VisitGraph> getListVisiGraph() {
        return listVisiGraph;
    }


}
