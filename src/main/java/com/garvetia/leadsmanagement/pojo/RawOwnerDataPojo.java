/*
 * Wraps a single owner id string, held as ownerData by ListTypeServiceStatusPojo.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

@Keep
public class RawOwnerDataPojo {
    private String ow_id;

    public String getOw_id ()
    {
        return ow_id;
    }

    public void setOw_id (String ow_id)
    {
        this.ow_id = ow_id;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [ow_id = "+ow_id+"]";
    }
}
