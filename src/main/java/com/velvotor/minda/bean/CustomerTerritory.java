/*
 * Serializable holder of a customer city string and an int territory id.
 */
package com.velvotor.minda.bean;

import java.io.Serializable;

public class CustomerTerritory implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String custCity;
    /**
     * The constructor does not set it, so it stays 0 until setTerritoryId is called.
     */
    private int territoryId;

    public CustomerTerritory(String custCity) {
        this.custCity = custCity;
    }

    public String getCustCity() {
        return custCity;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public int getTerritoryId() {
        return territoryId;
    }

    public void setTerritoryId(int territoryId) {
        this.territoryId = territoryId;
    }


}
