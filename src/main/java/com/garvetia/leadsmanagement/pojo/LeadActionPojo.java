package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

import de.a_2;
import de.b_2;

/**
 * Each field carries a b_2 string in snake_case that differs from its camelCase Java name.
 */
@Keep
public class LeadActionPojo {
    /**
     * Boxed Integer, so it stays null rather than 0 when no value is set.
     */
    @b_2("service_history_id")
    @a_2
    private Integer serviceHistoryId;

    @b_2("order_date")
    @a_2
    private String orderDate;

    @b_2("action")
    @a_2
    private String action;

    @b_2("remark")
    @a_2
    private String remark;

    @b_2("insert_dt")
    @a_2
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
