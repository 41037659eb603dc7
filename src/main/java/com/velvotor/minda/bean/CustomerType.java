package com.velvotor.minda.bean;

public class CustomerType {

    private String type;
    private String id;

    public CustomerType(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
