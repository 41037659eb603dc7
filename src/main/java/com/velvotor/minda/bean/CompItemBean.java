/*
 * Pairs a product_group string with its product_group_id string; both start null and change only
 * through the setters or direct access from this package.
 */
package com.velvotor.minda.bean;

public class CompItemBean {
    String product_group;
    String product_group_id;

    public String getProduct_group_id() {
        return product_group_id;
    }

    public void setProduct_group_id(String product_group_id) {
        this.product_group_id = product_group_id;
    }

    public String getProduct_group() {
        return product_group;
    }

    public void setProduct_group(String product_group) {
        this.product_group = product_group;
    }
}
