/*
 * One entry in the service type list: a type label and its id, both strings. It is the element
 * type of servicesTypeList in ListTypeServiceStatusPojo.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

@Keep
public class RawDetailServicesTypeListPojo {
    private String service_type;

    private String service_type_id;

    public String getService_type ()
    {
        return service_type;
    }

    public void setService_type (String service_type)
    {
        this.service_type = service_type;
    }

    public String getService_type_id ()
    {
        return service_type_id;
    }

    public void setService_type_id (String service_type_id)
    {
        this.service_type_id = service_type_id;
    }

    @Override
    public String toString()
    {
        // Prints the id before the type label, the reverse of the declaration order.
        return "ClassPojo [service_type_id = "+service_type_id+", service_type = "+service_type+"]";
    }
}
