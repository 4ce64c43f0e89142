/*
 * Holds one product's details as set by a caller: a picture URL, a state as both a raw value and a
 * display string, several ids, a modification string, a combined name and title, and an integer
 * lease time. Each field is stored and returned exactly as set, with no checks.
 */
package com.ralsazo.sharestore.module;

public class ProductDetail {
    String picUrl;
    /**
     * leasingState and leasingStateStr are set separately, so nothing keeps the two in step.
     */
    String leasingState;
    String leasingStateStr;
    String productId;
    String productNum;
    String serveStoreId;
    String modifyStr;
    /**
     * leaseTime is the only numeric field and reads 0 until it is set; its unit is not fixed here.
     */
    int leaseTime;
    String productNameAndTitle;

    public int getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(int leaseTime) {
        this.leaseTime = leaseTime;
    }

    public void setPicUrl(String picUrl) {

        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setLeasingState(String leasingState) {
        this.leasingState = leasingState;
    }

    public String getLeasingState() {
        return leasingState;
    }

    public void setLeasingStateStr(String leasingStateStr) {
        this.leasingStateStr = leasingStateStr;
    }

    public String getLeasingStateStr() {
        return leasingStateStr;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setServeStoreId(String serveStoreId) {
        this.serveStoreId = serveStoreId;
    }

    public String getModifyStr() {
        return modifyStr;
    }

    public void setModifyStr(String modifyStr) {
        this.modifyStr = modifyStr;
    }

    public String getProductNameAndTitle() {
        return productNameAndTitle;
    }

    public void setProductNameAndTitle(String productNameAndTitle) {
        this.productNameAndTitle = productNameAndTitle;
    }
}
