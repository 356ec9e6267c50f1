/*
 * One lead record with nineteen fields covering the service, the company, the contact, the amount,
 * attachment details and location. It implements Parcelable so a record can travel inside a Bundle
 * or Intent. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR is the entry point the framework uses to
 * rebuild single records and arrays. The setters for creation date, note, file path and file name
 * return the value they stored.
 */
package com.garvetia.leadsmanagement.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class LeadListPojo implements Parcelable {
    private String service_type;

    /**
     * The only numeric field. As a primitive long it is 0 when unset, and it travels through the
     * parcel with writeLong and readLong instead of as a string.
     */
    private long amount;

    private String service_detail_id;

    private String company_person;

    private String city;

    private String service_name;

    /**
     * Declared in the middle, but written to and read from the parcel first.
     */
    private String symbol;

    private String owner_id;

    private String company_name;

    private String service_status;

    private String contact_mobile;

    private String company_person_email;

    private String creation_date;

    private String s_note;

    private String file_path;

    private String file_name;

    private String code;

    private String country;

    private String email_address;

    public String getService_type ()
    {
        return service_type;
    }

    public void setService_type (String service_type)
    {
        this.service_type = service_type;
    }

    public long getAmount ()
    {
        return amount;
    }

    public void setAmount (long amount)
    {
        this.amount = amount;
    }

    public String getService_detail_id ()
    {
        return service_detail_id;
    }

    public void setService_detail_id (String service_detail_id)
    {
        this.service_detail_id = service_detail_id;
    }

    public String getCompany_person ()
    {
        return company_person;
    }

    public void setCompany_person (String company_person)
    {
        this.company_person = company_person;
    }

    public String getCity ()
    {
        return city;
    }

    public void setCity (String city)
    {
        this.city = city;
    }

    public String getService_name ()
    {
        return service_name;
    }

    public void setService_name (String service_name)
    {
        this.service_name = service_name;
    }

    public String getSymbol ()
    {
        return symbol;
    }

    public void setSymbol (String p_symbol)
    {
        this.symbol = p_symbol;
    }

    public String getOwner_id ()
    {
        return owner_id;
    }

    public void setOwner_id (String owner_id)
    {
        this.owner_id = owner_id;
    }

    public String getCompany_name ()
    {
        return company_name;
    }

    public void setCompany_name (String company_name)
    {
        this.company_name = company_name;
    }

    public String getService_status ()
    {
        return service_status;
    }

    public void setService_status (String service_status)
    {
        this.service_status = service_status;
    }

    public String getContact_mobile ()
    {
        return contact_mobile;
    }

    public void setContact_mobile (String contact_mobile)
    {
        this.contact_mobile = contact_mobile;
    }

    public String getCompany_person_email ()
    {
        return company_person_email;
    }

    public void setCompany_person_email (String company_person_email)
    {
        this.company_person_email = company_person_email;
    }

    public String getCreation_date ()
    {
        return creation_date;
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     * setS_note, setFile_path and setFile_name follow the same pattern.
     */
    public String setCreation_date (String creation_date)
    {
        this.creation_date = creation_date;
        return creation_date;
    }

    public String getS_note ()
    {
        return s_note;
    }

    public String setS_note (String s_note)
    {
        this.s_note = s_note;
        return s_note;
    }

    public String getFile_path ()
    {
        return file_path;
    }

    public String setFile_path (String file_path)
    {
        this.file_path = file_path;
        return file_path;
    }

    public String getFile_name ()
    {
        return file_name;
    }

    public String setFile_name (String file_name)
    {
        this.file_name = file_name;
        return file_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    @Override
    public String toString()
    {
        // Symbol, creation date, note, file path, file name, code, country and email address are
        // not included in this text.
        return "ClassPojo [service_type = "+service_type+", amount = "+amount+", service_detail_id = "+service_detail_id+", company_person = "+company_person+", city = "+city+", service_name = "+service_name+", owner_id = "+owner_id+", company_name = "+company_name+", service_status = "+service_status+", contact_mobile = "+contact_mobile+", company_person_email = "+company_person_email+"]";
    }

    /**
     * Reads must follow writeToParcel exactly, because a Parcel carries no field names. Suppose an
     * extra string were written after country. service_type would then receive that value, and
     * readLong would consume data meant for a string, shifting every field after it.
     */
    protected LeadListPojo(Parcel in) {
        symbol = in.readString();
        code = in.readString();
        country = in.readString();
        service_type = in.readString();
        amount = in.readLong();
        service_detail_id = in.readString();
        company_person = in.readString();
        city = in.readString();
        service_name = in.readString();
        owner_id = in.readString();
        company_name = in.readString();
        service_status = in.readString();
        contact_mobile = in.readString();
        company_person_email = in.readString();
        creation_date = in.readString();
        s_note = in.readString();
        file_path = in.readString();
        file_name = in.readString();
        email_address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: symbol, code and country, then service_type, then amount as a long, then
        // fourteen more strings. That makes eighteen strings and one long in total. A null string
        // is written and read back as null.
        dest.writeString(symbol);
        dest.writeString(code);
        dest.writeString(country);
        dest.writeString(service_type);
        dest.writeLong(amount);
        dest.writeString(service_detail_id);
        dest.writeString(company_person);
        dest.writeString(city);
        dest.writeString(service_name);
        dest.writeString(owner_id);
        dest.writeString(company_name);
        dest.writeString(service_status);
        dest.writeString(contact_mobile);
        dest.writeString(company_person_email);
        dest.writeString(creation_date);
        dest.writeString(s_note);
        dest.writeString(file_path);
        dest.writeString(file_name);
        dest.writeString(email_address);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The framework finds this field by its exact name CREATOR, so it must stay public, static and
     * final. newArray returns an array of the requested size with every slot null.
     */
    public static final Creator<LeadListPojo> CREATOR = new Creator<LeadListPojo>() {
        @Override
        public LeadListPojo createFromParcel(Parcel in) {
            return new LeadListPojo(in);
        }

        @Override
        public LeadListPojo[] newArray(int size) {
            return new LeadListPojo[size];
        }
    };
}
