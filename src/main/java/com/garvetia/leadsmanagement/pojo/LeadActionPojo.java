/*
 * Describes one recorded action on a service history entry: its id, the order date, the action, a
 * remark and an insertion timestamp. Gson fills the fields by their @SerializedName keys instead
 * of the Java names. @Expose marks each field for reading and writing when Gson is built to
 * exclude fields that lack the annotation.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Each field carries a @SerializedName in snake_case that differs from its camelCase Java name.
 */
@Keep
public class LeadActionPojo {
    /**
     * A boxed Integer, so a missing key leaves null rather than 0. Unboxing the getter's result
     * into an int would then throw.
     */
    @SerializedName("service_history_id")
    @Expose
    private Integer serviceHistoryId;

    /**
     * The order date and insert time stay as strings exactly as received; nothing here parses
     * them.
     */
    @SerializedName("order_date")
    @Expose
    private String orderDate;

    @SerializedName("action")
    @Expose
    private String action;

    @SerializedName("remark")
    @Expose
    private String remark;

    @SerializedName("insert_dt")
    @Expose
    private String insertDt;

    public Integer getServiceHistoryId() {
        return serviceHistoryId;
    }

    public void setServiceHistoryId(Integer serviceHistoryId) {
        this.serviceHistoryId = serviceHistoryId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }
}
