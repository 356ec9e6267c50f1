/*
 * Bundles the lookup data used for lead forms: the services list, the service types list, the
 * service statuses list, the owner data and the currency details, plus a status string. Each
 * getter returns the stored reference directly. A caller that changes a returned list therefore
 * changes the list held here. Every field stays null until it is set.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
@Keep
public class ListTypeServiceStatusPojo {
    /**
     * The accessors for the three lists use names starting with RawDetail, while the fields
     * themselves are named servicesList, servicesTypeList and servicesStatusList.
     */
    private ArrayList<RawDetailServicesListPojo> servicesList;

    private ArrayList<RawDetailServicesTypeListPojo> servicesTypeList;

    private String status;

    private ArrayList<RawDetailServicesStatusListPojo> servicesStatusList;

    /**
     * Holds a RawOwnerDataPojo, which wraps a single ow_id string.
     */
    private RawOwnerDataPojo ownerData;

    /**
     * This is the only field here with @SerializedName and @Expose. The other fields carry none.
     */
    @SerializedName("currencyDetails")
    @Expose
    private List<CountryCurrencyPojo> currencyDetails;

    /**
     * Returns the stored list itself rather than a copy, or null if none was set.
     */
    public ArrayList<RawDetailServicesListPojo> getRawDetailServicesList ()
    {
        return servicesList;
    }

    public RawOwnerDataPojo getOwnerData() {
        return ownerData;
    }

    public void setOwnerData(RawOwnerDataPojo ownerData) {
        this.ownerData = ownerData;
    }

    public void setRawDetailServicesList (ArrayList<RawDetailServicesListPojo> servicesList)
    {
        this.servicesList = servicesList;
    }

    public ArrayList<RawDetailServicesTypeListPojo> getRawDetailServicesTypeList ()
    {
        return servicesTypeList;
    }

    public void setRawDetailServicesTypeList (ArrayList<RawDetailServicesTypeListPojo> servicesTypeList)
    {
        this.servicesTypeList = servicesTypeList;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public ArrayList<RawDetailServicesStatusListPojo> getRawDetailServicesStatusList ()
    {
        return servicesStatusList;
    }

    public void setRawDetailServicesStatusList (ArrayList<RawDetailServicesStatusListPojo> servicesStatusListPojo)
    {
        this.servicesStatusList = servicesStatusListPojo;
    }

    public List<CountryCurrencyPojo> getCurrencyDetails() {
        return currencyDetails;
    }

    public void setCurrencyDetails(List<CountryCurrencyPojo> currencyDetails) {
        this.currencyDetails = currencyDetails;
    }

    @Override
    public String toString()
    {
        // Prints the three lists and the status; ownerData and currencyDetails are left out.
        return "ClassPojo [servicesList = "+ servicesList +", servicesTypeList = "+ servicesTypeList +", status = "+status+", servicesStatusList = "+ servicesStatusList +"]";
    }
}
