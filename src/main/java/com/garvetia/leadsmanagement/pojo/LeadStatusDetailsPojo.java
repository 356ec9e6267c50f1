/*
 * One row of figures for a service type: its id, a total and a count, all strings. It is the
 * element type of the list held by AmountAndCountPojo.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

@Keep
public class LeadStatusDetailsPojo {
    private String service_type_id;

    /**
     * Total and count are strings, so a caller must parse them before doing arithmetic; each is
     * null until set.
     */
    private String total;

    private String count;

    public String getService_type_id ()
    {
        return service_type_id;
    }

    public void setService_type_id (String service_type_id)
    {
        this.service_type_id = service_type_id;
    }

    public String getTotal ()
    {
        return total;
    }

    public void setTotal (String total)
    {
        this.total = total;
    }

    public String getCount ()
    {
        return count;
    }

    public void setCount (String count)
    {
        this.count = count;
    }

    @Override
    public String toString()
    {
        // Prints all three fields, in declaration order.
        return "ClassPojo [service_type_id = "+service_type_id+", total = "+total+", count = "+count+"]";
    }
}
