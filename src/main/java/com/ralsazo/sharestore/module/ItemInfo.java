/*
 * Holds one product's id, combined name and title, picture URL and three integer counts, each read
 * and written through a plain getter and setter with no further logic.
 */
package com.ralsazo.sharestore.module;

/**
 * Plain holder that is not Serializable, unlike the order records. The three amounts start at 0
 * and are never range-checked.
 */
public class ItemInfo {
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly and bypass the setters.
     */
    String productId;
    int readyAmount;
    int disableAmount;
    String productNameAndTitle;
    int orderAmount;
    /**
     * The picture URL is stored as given, and nothing here checks or loads it.
     */
    String picUrl;

    public String getProductId() {
        return productId;
    }

    public void setReadyAmount(int readyAmount) {
        this.readyAmount = readyAmount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getReadyAmount() {
        return readyAmount;
    }

    public void setDisableAmount(int disableAmount) {
        this.disableAmount = disableAmount;
    }

    public void setProductNameAndTitle(String productNameAndTitle) {
        this.productNameAndTitle = productNameAndTitle;
    }

    public int getDisableAmount() {
        return disableAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProductNameAndTitle() {
        return productNameAndTitle;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
