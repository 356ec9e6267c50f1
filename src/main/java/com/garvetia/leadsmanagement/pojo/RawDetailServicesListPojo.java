/*
 * One entry in the services list: a service name and its id, both strings. It is the element type
 * of servicesList in ListTypeServiceStatusPojo.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

@Keep
public class RawDetailServicesListPojo {
    private String service_name;

    private String service_id;

    public String getService_name ()
    {
        return service_name;
    }

    public void setService_name (String service_name)
    {
        this.service_name = service_name;
    }

    public String getService_id ()
    {
        return service_id;
    }

    public void setService_id (String service_id)
    {
        this.service_id = service_id;
    }

    @Override
    public String toString()
    {
        // Prints the name before the id, in declaration order.
        return "ClassPojo [service_name = "+service_name+", service_id = "+service_id+"]";
    }
}
