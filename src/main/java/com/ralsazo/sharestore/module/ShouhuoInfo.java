/*
 * Holds one shipment record: a courier code, an express name, a mail number, notes, several id
 * fields, status and type values, a status name, a creation time and a list of detail strings.
 * Every value is kept exactly as set, each with a plain getter and setter. The class is
 * Serializable so a record can be passed through Java serialization.
 */
package com.ralsazo.sharestore.module;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID, the runtime computes one from the fields, so changing them stops
 * records serialized earlier from being read back.
 */
public class ShouhuoInfo implements Serializable{
    /**
     * createTime is a string, so any ordering or date arithmetic needs parsing by the caller.
     */
    String createTime;
    String courierCode;
    String expressName;
    String mailNo;
    String notes;
    String shipmentId;
    String shipmentCustId;
    String receiveId;
    String receiveType;
    String receiveCustId;
    String shipmentStatus;
    String shipmentType;
    String wisId;
    String statusname;
    /**
     * Declared as List, so serialization only succeeds when the list set here is itself
     * serializable, such as an ArrayList. Otherwise writing the record throws
     * NotSerializableException.
     */
    List<String> shipmentDetail;

    public String getCourierCode() {
        return courierCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getMailNo() {
        return mailNo;
    }

    public String getNotes() {
        return notes;
    }

    public String getReceiveCustId() {
        return receiveCustId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public String getShipmentCustId() {
        return shipmentCustId;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getShipmentDetail() {
        return shipmentDetail;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public String getShipmentStatus() {
        return shipmentStatus;
    }

    public String getShipmentType() {
        return shipmentType;
    }

    public String getStatusname() {
        return statusname;
    }

    public String getWisId() {
        return wisId;
    }

    public void setCourierCode(String courierCode) {
        this.courierCode = courierCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReceiveCustId(String receiveCustId) {
        this.receiveCustId = receiveCustId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public void setShipmentCustId(String shipmentCustId) {
        this.shipmentCustId = shipmentCustId;
    }

    /**
     * Stores the given list reference, so the caller's later changes to it appear here.
     */
    public void setShipmentDetail(List<String> shipmentDetail) {
        this.shipmentDetail = shipmentDetail;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public void setShipmentStatus(String shipmentStatus) {
        this.shipmentStatus = shipmentStatus;
    }

    public void setShipmentType(String shipmentType) {
        this.shipmentType = shipmentType;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public void setWisId(String wisId) {
        this.wisId = wisId;
    }
}
