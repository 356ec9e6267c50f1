/*
 * Groups order figures for three periods (current month, quarter and last month). Each period is
 * its own object holding total, service_id and count strings. Next to them sit a message, a list
 * of team owner email strings and a status. Getters return the stored references and setters
 * replace them, with no copying or checks. Any of the three period objects is null until it is
 * set.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class AllOrderPojo {
    private CurrentMonthAllOrderPojo currentMonthAllOrder;

    /**
     * This field name starts with a capital letter, unlike its two siblings. The accessors for all
     * three add a Pojo suffix to the field name.
     */
    private QuaterMonthAllOrderPojo QuaterMonthAllOrder;

    private LastMonthAllOrderPojo lastMonthAllOrder;

    private String msg;

    private ArrayList<String> my_team_owners_email_address;

    private String status;

    public CurrentMonthAllOrderPojo getCurrentMonthAllOrderPojo ()
    {
        return currentMonthAllOrder;
    }

    public void setCurrentMonthAllOrderPojo (CurrentMonthAllOrderPojo currentMonthAllOrder)
    {
        this.currentMonthAllOrder = currentMonthAllOrder;
    }

    public QuaterMonthAllOrderPojo getQuaterMonthAllOrderPojo ()
    {
        return QuaterMonthAllOrder;
    }

    public void setQuaterMonthAllOrderPojo (QuaterMonthAllOrderPojo QuaterMonthAllOrder)
    {
        this.QuaterMonthAllOrder = QuaterMonthAllOrder;
    }

    public LastMonthAllOrderPojo getLastMonthAllOrderPojo ()
    {
        return lastMonthAllOrder;
    }

    public void setLastMonthAllOrderPojo (LastMonthAllOrderPojo lastMonthAllOrder)
    {
        this.lastMonthAllOrder = lastMonthAllOrder;
    }

    public String getMsg ()
    {
        return msg;
    }

    public void setMsg (String msg)
    {
        this.msg = msg;
    }

    public ArrayList<String> getMy_team_owners_email_address ()
    {
        return my_team_owners_email_address;
    }

    public void setMy_team_owners_email_address (ArrayList<String> my_team_owners_email_address)
    {
        this.my_team_owners_email_address = my_team_owners_email_address;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // The quarter object is printed first, then the current and last month objects, each
        // through its own toString. msg and the email list are not included.
        return "ClassPojo [QuaterMonthAllOrderPojo = "+ QuaterMonthAllOrder +", currentMonthAllOrderPojo = "+ currentMonthAllOrder +", lastMonthAllOrderPojo = "+ lastMonthAllOrder +", status = "+status+"]";
    }
}
