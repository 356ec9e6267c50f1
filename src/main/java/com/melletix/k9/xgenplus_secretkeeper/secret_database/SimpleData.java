/*
 * Holds one stored secret entry. ORMLite maps each annotated field to a column of its table, and
 * Parcelable lets an entry be passed between Android components. SecretDatabase names several of
 * these fields as column names in its filters and updates, so renaming a field changes which
 * column those calls touch. writeToParcel and the Parcel constructor must write and read the
 * fields in the same order, or every later field is read from the wrong place.
 */
package com.melletix.k9.xgenplus_secretkeeper.secret_database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Date;

import com.j256.ormlite.field.DatabaseField;

/**
 * Keep stops code shrinking from removing or renaming the members ORMLite reaches by reflection,
 * including the no-argument constructor it uses to build rows.
 */
@Keep
public class SimpleData implements Parcelable {
    /**
     * Assigned by the database when a row is created, so a new entry's id is only meaningful after
     * it has been inserted.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String serviceName;
    @DatabaseField
    String emailId;
    @DatabaseField
    long millis;
    /**
     * Stored through ORMLite's date handling, while update_At below is plain text produced by
     * SecretDatabase.formatDate.
     */
    @DatabaseField
    Date create_At;
    @DatabaseField
    String update_At;
    @DatabaseField
    String servicedetail;
    @DatabaseField
    String flag;
    @DatabaseField
    int serverId;

    public SimpleData() {
    }

    public String getServiceDetail() {
        return servicedetail;
    }

    public Date getDate() {
        return create_At;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFlag() {
        return flag;
    }

    public int getId() {
        return this.id;
    }

    public int getServerId() {
        return this.serverId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUpdate_At() {
        return update_At;
    }

    public void setDate(Date date) {
        this.create_At = date;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The Long is unboxed into the primitive field, so a null argument throws
     * NullPointerException.
     */
    public void setMillis(Long millis) {
        this.millis = millis;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServicedetail(String servicedetail) {
        this.servicedetail = servicedetail;
    }

    public void setUpdateDate(String updateAt) {
        this.update_At = updateAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.emailId);
        dest.writeString(this.serviceName);
        dest.writeLong(this.millis);
        // -1 marks a missing creation date
        dest.writeLong(create_At != null ? create_At.getTime() : -1);
        dest.writeString(this.update_At);
        dest.writeString(this.servicedetail);
        dest.writeString(this.flag);
        dest.writeInt(this.serverId);
    }

    protected SimpleData(Parcel in) {
        this.id = in.readInt();
        this.emailId = in.readString();
        this.serviceName = in.readString();
        this.millis = in.readLong();
        long createdAtMillis = in.readLong();
        // Turns the -1 marker back into null, so an entry without a creation date also arrives
        // without one.
        this.create_At = createdAtMillis == -1 ? null : new Date(createdAtMillis);
        this.update_At = in.readString();
        this.servicedetail = in.readString();
        this.flag = in.readString();
        this.serverId = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an entry from the Parcel, and newArray to allocate
     * a typed array for several entries.
     */
    public static final Creator<SimpleData> CREATOR = new Creator<SimpleData>() {
        @Override
        public SimpleData createFromParcel(Parcel source) {
            return new SimpleData(source);
        }

        @Override
        public SimpleData[] newArray(int size) {
            return new SimpleData[size];
        }
    };
}
