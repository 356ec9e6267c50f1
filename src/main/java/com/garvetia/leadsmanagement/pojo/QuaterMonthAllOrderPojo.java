/*
 * Holds the quarter's order figures: total, service id and count as strings. The class is a member
 * of AllOrderPojo next to the current and last month objects.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

@Keep
public class QuaterMonthAllOrderPojo {
    /**
     * Numbers arrive as strings; a caller must parse them, and each is null until set.
     */
    private String total;

    private String service_id;

    private String count;

    public String getTotal ()
    {
        return total;
    }

    public void setTotal (String total)
    {
        this.total = total;
    }

    public String getService_id ()
    {
        return service_id;
    }

    public void setService_id (String service_id)
    {
        this.service_id = service_id;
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
        return "ClassPojo [total = "+total+", service_id = "+service_id+", count = "+count+"]";
    }
}
