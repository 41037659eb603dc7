/*
 * Holds one business-partner record: an int bpId and fourteen strings for code, name, address
 * parts, contact details, status, employee code, territory and type. Every getter and setter
 * stores or returns the value unchanged, with no validation. Unlike CompetitorBean, the class is
 * not Serializable.
 */
package com.velvotor.minda.bean;

public class Distributor {
    /**
     * A primitive int that defaults to 0, so a record whose id was never set cannot be told apart
     * from one with id 0.
     */
    private int bpId;
    /**
     * The string fields start null, so getters on a fresh object return null.
     */
    private String bpCode;
    private String bpName;
    private String bpAddress;
    private String bpCity;
    private String bpState;
    private String bpCountry;
    private String bpPhone;
    private String bpStatus;
    /**
     * A plain string; nothing here checks it against any employee record.
     */
    private String bpEmpCode;
    /**
     * Held as a string, so leading zeros survive and no digit check is made.
     */
    private String bpPincode;
    /**
     * A free-text string, unlike the int territoryId in CustomerTerritory.
     */
    private String bpTerritory;
    private String bpEmail;
    /**
     * bpPhone and bpMobile are separate fields with no format check on either.
     */
    private String bpMobile;
    private String bpType;

    public int getBpId() {
        return bpId;
    }

    public void setBpId(int bpId) {
        this.bpId = bpId;
    }

    public String getBpCode() {
        return bpCode;
    }

    public void setBpCode(String bpCode) {
        this.bpCode = bpCode;
    }

    public String getBpName() {
        return bpName;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }

    public String getBpAddress() {
        return bpAddress;
    }

    public void setBpAddress(String bpAddress) {
        this.bpAddress = bpAddress;
    }

    public String getBpCity() {
        return bpCity;
    }

    public void setBpCity(String bpCity) {
        this.bpCity = bpCity;
    }

    public String getBpState() {
        return bpState;
    }

    public void setBpState(String bpState) {
        this.bpState = bpState;
    }

    public String getBpCountry() {
        return bpCountry;
    }

    public void setBpCountry(String bpCountry) {
        this.bpCountry = bpCountry;
    }

    public String getBpPhone() {
        return bpPhone;
    }

    public void setBpPhone(String bpPhone) {
        this.bpPhone = bpPhone;
    }

    public String getBpStatus() {
        return bpStatus;
    }

    public void setBpStatus(String bpStatus) {
        this.bpStatus = bpStatus;
    }

    public String getBpEmpCode() {
        return bpEmpCode;
    }

    public void setBpEmpCode(String bpEmpCode) {
        this.bpEmpCode = bpEmpCode;
    }

    public String getBpPincode() {
        return bpPincode;
    }

    public void setBpPincode(String bpPincode) {
        this.bpPincode = bpPincode;
    }

    public String getBpTerritory() {
        return bpTerritory;
    }

    public void setBpTerritory(String bpTerritory) {
        this.bpTerritory = bpTerritory;
    }

    public String getBpType() {
        return bpType;
    }

    public void setBpType(String bpType) {
        this.bpType = bpType;
    }

    public String getBpEmail() {
        return bpEmail;
    }

    public void setBpEmail(String bpEmail) {
        this.bpEmail = bpEmail;
    }

    public String getBpMobile() {
        return bpMobile;
    }

    public void setBpMobile(String bpMobile) {
        this.bpMobile = bpMobile;
    }
}
