/*
 * Holds a lead-list reply: a list of LeadListPojo records, a message, a list of team owner email
 * strings and a status. Plain accessors hand the stored references back unchanged. @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;

@SuppressWarnings("ALL")
@Keep
public class AllLeadDetailPojo {
    /**
     * The field is named LeadList, while its accessors use the name LeadListPojo; the msg field is
     * likewise reached through getMessage and setMessage.
     */
    private ArrayList<LeadListPojo> LeadList;

    private String msg;

    private ArrayList<String> my_team_owners_email_address;

    private String status;

    public ArrayList<LeadListPojo> getLeadListPojo ()
    {
        return LeadList;
    }

    public void setLeadListPojo (ArrayList<LeadListPojo> LeadListPojo)
    {
        this.LeadList = LeadListPojo;
    }

    public String getMessage ()
    {
        return msg;
    }

    public void setMessage (String message)
    {
        this.msg = message;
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
		// Prints only the lead list and the status; msg and the email list are left out.
		return "ClassPojo [LeadListPojo = "+ LeadList +", status = "+status+"]";
    }
}
