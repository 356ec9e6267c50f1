package com.aldavel.travels.respones

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson

/**
 * One row of a head of department's lists: a tour request, an advance request or a submitted claim.
 * Passed between screens as a Parcelable (written as its JSON).
 */
@Keep
data class DataList(
    val tourNo: String,
    val type: String,
    val status: String,
    val employeeName: String,
    val employeeCode: String,
    val fromDate: String,
    val toDate: String,
    val fromPlace: String,
    val toPlace: String,
    val fromType: String,
    val toType: String?,
    val reason: String,
    val comments: String,
    val budgetedAmount: Double,
    val requestAdvanceAmount: Double,
    val approvedAmount: Double,
    val hodApprovedAmount: Double,
    val expenseAmount: String?,
    val expenseStatus: String?,
    val hodRemark: String?,
    val hodFinalRemark: String?,
    val transportExpense: String?,
    val foodExpense: String?,
    val stayExpense: String?,
    val miscExpense: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DataList> {
        override fun createFromParcel(parcel: Parcel): DataList =
            Gson().fromJson(parcel.readString(), DataList::class.java)

        override fun newArray(size: Int): Array<DataList?> = arrayOfNulls(size)
    }
}
