/*
 * Pairs a prodClassId with its prodClass name.
 */
package com.velvotor.minda.bean;

public class ProductClass {
    private String prodClassId;
    private String prodClass;

    /**
     * This is the only constructor and takes the id first, then the name, so every instance starts
     * with both set, though the setters can still replace either.
     */
    public ProductClass(String prodClassId,String prodClass) {
        this.prodClass = prodClass;
        this.prodClassId = prodClassId;
    }

    public String getProdClassId() {
        return prodClassId;
    }

    public void setProdClassId(String prodClassId) {
        this.prodClassId = prodClassId;
    }

    public String getProdClass() {
        return prodClass;

    }

    public void setProdClass(String prodClass) {
        this.prodClass = prodClass;
    }
}
