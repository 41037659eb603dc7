/*
 * Mutable holder pairing a String label, orderOn, with three int totals for order count, quantity
 * and amount. The no-arg constructor leaves each int at 0 and orderOn null until the setters fill
 * them, and nothing here computes or checks the totals.
 */
package com.velvotor.minda.bean;

public class OrderGraph {
    private int totalOrder;
    private String orderOn;
    private int totalOrderQty;
    private int totalOrderAmt;

    public OrderGraph() {

    }

    public String getOrderOn() {
        return orderOn;
    }

    public void setOrderOn(String orderOn) {
        this.orderOn = orderOn;
    }

    public int getTotalOrder() {
        return totalOrder;
    }

    public void setTotalOrder(int totalOrder) {
        this.totalOrder = totalOrder;
    }

    public int getTotalOrderQty() {
        return totalOrderQty;
    }

    public void setTotalOrderQty(int totalOrderQty) {
        this.totalOrderQty = totalOrderQty;
    }

    public int getTotalOrderAmt() {
        return totalOrderAmt;
    }

    public void setTotalOrderAmt(int totalOrderAmt) {
        this.totalOrderAmt = totalOrderAmt;
    }
}
