/*
 * Serializable value holder for one store's name, detailed address and store ID, all kept as
 * strings with plain getters and setters; the fields are package-private, so same-package code can
 * also set them directly.
 */
package com.ralsazo.dataprocess.module;

import java.io.Serializable;

/**
 * 门店信息实体
 */
public class Store implements Serializable {

    String name; // 门店名称
    String addressDetail;// 具体地址
    String installStoreId;// 门店id

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getInstallStoreId() {
        return installStoreId;
    }

    public String getName() {
        return name;
    }


    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setInstallStoreId(String installStoreId) {
        this.installStoreId = installStoreId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
