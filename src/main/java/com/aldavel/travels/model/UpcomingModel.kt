/*
 * Holds one tour record (places, dates, amounts and approval fields) and lets it pass between
 * Android components as a Parcelable. Writing flattens every field to a string in declaration
 * order, and the secondary constructor reads them back in that same order, so both lists must
 * change together. The Any-typed fields come back as String, not as their original type.
 */
package com.aldavel.travels.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class UpcomingModel(
        val employeeCode: String,
        val tourNo: String,
        var status: String,
        val fromDate: String,
        val toDate: String,
        val fromPlace: String,
        val toPlace: String,
        val amount: String,
        val fromType: String,
        val toType: String?,
        val reason: String,
        val comments: String,
        val approvedAmount: Any,
        val pendingAmount: Any,
        val hodRemark: Any,
        var expenseStatus: Any,
        val ExpenseAmount: Any,
        var HodApprovedAmount: Any,
        val AcctApprovedAmount: Any
) : Parcelable {
    /**
     * Reads the nineteen strings in write order. A null toType becomes an empty string and a null
     * approvedAmount becomes the text "null", while a null for any other field throws at the !!
     * check.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString() ?:"",
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()?:"null",
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(employeeCode)
        parcel.writeString(tourNo)
        parcel.writeString(status)
        parcel.writeString(fromDate)
        parcel.writeString(toDate)
        parcel.writeString(fromPlace)
        parcel.writeString(toPlace)
        parcel.writeString(amount)
        parcel.writeString(fromType)
        // toType is nullable, and writeString accepts null, which the reader maps to an empty
        // string.
        parcel.writeString(toType)
        parcel.writeString(reason)
        parcel.writeString(comments)
        // Any-typed fields are written as their toString() text, so a Double 1500.0 here is read
        // back as the String "1500.0".
        parcel.writeString(approvedAmount.toString())
        parcel.writeString(pendingAmount.toString())
        parcel.writeString(hodRemark.toString())
        parcel.writeString(expenseStatus.toString())
        parcel.writeString(ExpenseAmount.toString())
        parcel.writeString(HodApprovedAmount.toString())
        parcel.writeString(AcctApprovedAmount.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework can find it; createFromParcel delegates to the
     * reading constructor.
     */
    companion object CREATOR : Parcelable.Creator<UpcomingModel> {
        override fun createFromParcel(parcel: Parcel): UpcomingModel {
            return UpcomingModel(parcel)
        }

        /**
         * Returns an array of nulls sized for the framework to fill with unparceled items.
         */
        override fun newArray(size: Int): Array<UpcomingModel?> {
            return arrayOfNulls(size)
        }
    }

}
