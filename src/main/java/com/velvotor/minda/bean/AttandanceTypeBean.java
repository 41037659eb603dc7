package com.velvotor.minda.bean;

public class AttandanceTypeBean {

    private String at_id;
    private String at_type;
    private String at_hour;

    public String getAt_id() {
        return at_id;
    }

    public void setAt_id(String at_id) {
        this.at_id = at_id;
    }

    public String getAt_type() {
        return at_type;
    }

    public void setAt_type(String at_type) {
        this.at_type = at_type;
    }

    public void setAt_hour(String at_hour) {
        this.at_hour = at_hour;
    }
}
