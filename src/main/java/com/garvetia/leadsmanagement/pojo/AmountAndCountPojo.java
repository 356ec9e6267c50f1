/*
 * Carries a list of per-service-type rows, each with a total and a count (LeadStatusDetailsPojo).
 * It also holds a list of team owner email strings and a status. The accessors store and return
 * references directly.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

import java.util.ArrayList;

@SuppressWarnings("ALL")
@Keep
public class AmountAndCountPojo {
    private ArrayList<LeadStatusDetailsPojo> LeadStatusDetails;

    private ArrayList<String> my_team_owners_email_address;

    private String status;

    /**
     * The getter and setter for this list use different names (getLeadStatusDetails and
     * setLeadStatusDetailsPojo), so bean-style tools treat them as two separate properties.
     */
    public ArrayList<LeadStatusDetailsPojo> getLeadStatusDetails ()
    {
        return LeadStatusDetails;
    }

    public void setLeadStatusDetailsPojo (ArrayList<LeadStatusDetailsPojo> LeadStatusDetailsPojo)
    {
        this.LeadStatusDetails = LeadStatusDetailsPojo;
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
        // The email list is left out of this text.
        return "ClassPojo [LeadStatusDetailsPojo = "+ LeadStatusDetails +", status = "+status+"]";
    }
}
