package com.ralsazo.sharestore.module;

/**
 * Plain holder that is not Serializable, unlike the order records. count, quantity and status
 * start at 0 and are never range-checked.
 */
public class ItemInfo {
    String label;
    int count;
    int quantity;
    String note;
    int status;
    String remark;

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
