/*
 * One entry in the service status list: a status label and its id, both strings. It is the element
 * type of servicesStatusList in ListTypeServiceStatusPojo.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

@Keep
public class RawDetailServicesStatusListPojo {
    private String service_status;

    private String service_status_id;

    public String getService_status ()
    {
        return service_status;
    }

    public void setService_status (String service_status)
    {
        this.service_status = service_status;
    }

    public String getService_status_id ()
    {
        return service_status_id;
    }

    public void setService_status_id (String service_status_id)
    {
        this.service_status_id = service_status_id;
    }

    @Override
    public String toString()
    {
        // Prints the label and then the id; each shows as null if unset.
        return "ClassPojo [service_status = "+service_status+", service_status_id = "+service_status_id+"]";
    }
}
