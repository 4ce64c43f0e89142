/*
 * Holds one order record as set by its caller. Amounts, prices, states and the date are all kept
 * as strings, next to a list of product strings and a flag for old orders. Every accessor reads or
 * writes one field directly, and the class is Serializable so a whole order can be passed through
 * Java serialization.
 */
package com.ralsazo.sharestore.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it and stops older serialized orders from being read back.
 */
public class ShareOrder implements Serializable{
    /**
     * Numeric-looking values such as amount, price, leaseprice and orderSum stay strings, so
     * callers must parse them before any arithmetic.
     */
    String amount;
    String chitemCode;
    String chitemParam;
    String imageUrl;
    String leaseprice;
    /**
     * Both ArrayList and its String elements are serializable, which serializing the whole order
     * needs.
     */
    ArrayList<String> listProducts;
    String lpdState;
    String orderNum;
    String orderState;
    String orderSum;
    String orderTypeStatus;
    String orderdate;
    String orderstateStr;
    String price;
    String replacementOrderNum;
    String title;
    boolean checkOldOrder;

    public String getAmount() {
        return amount;
    }

    /**
     * getCheckOldOrder and isCheckOldOrder both return the same field, which is false until set.
     */
    public boolean getCheckOldOrder() {
        return checkOldOrder;
    }

    public String getChitemCode() {
        return chitemCode;
    }

    public String getChitemParam() {
        return chitemParam;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLeaseprice() {
        return leaseprice;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this order.
     */
    public ArrayList<String> getListProducts() {
        return listProducts;
    }

    public String getLpdState() {
        return lpdState;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderSum() {
        return orderSum;
    }

    public String getOrderTypeStatus() {
        return orderTypeStatus;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public String getOrderstateStr() {
        return orderstateStr;
    }

    public String getPrice() {
        return price;
    }

    public String getReplacementOrderNum() {
        return replacementOrderNum;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheckOldOrder() {
        return checkOldOrder;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCheckOldOrder(boolean checkOldOrder) {
        this.checkOldOrder = checkOldOrder;
    }

    public void setChitemCode(String chitemCode) {
        this.chitemCode = chitemCode;
    }

    public void setChitemParam(String chitemParam) {
        this.chitemParam = chitemParam;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLeaseprice(String leaseprice) {
        this.leaseprice = leaseprice;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to it show
     * here too.
     */
    public void setListProducts(ArrayList<String> listProducts) {
        this.listProducts = listProducts;
    }

    public void setLpdState(String lpdState) {
        this.lpdState = lpdState;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderSum(String orderSum) {
        this.orderSum = orderSum;
    }

    public void setOrderTypeStatus(String orderTypeStatus) {
        this.orderTypeStatus = orderTypeStatus;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public void setOrderstateStr(String orderstateStr) {
        this.orderstateStr = orderstateStr;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReplacementOrderNum(String replacementOrderNum) {
        this.replacementOrderNum = replacementOrderNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
