/*
 * Handles applying for a tour, editing a tour, requesting an advance and loading the advance list
 * for a screen. Each method makes one TravelRepository call inside viewModelScope and turns the
 * BaseResponse into a value on a private MutableLiveData, which observers see through a read-only
 * LiveData. Tour apply and tour edit both write tourTravelResponse, so an observer can tell their
 * results apart only by the order of calls. Tour and advance-list failures become made-up
 * responses with status false and code 401, while advance-request failures appear only as a Toast.
 */
package com.aldavel.travels.view_model

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppError
import app.core.AppSettings
import app.di.TravelRepository
import com.aldavel.travels.common.BaseResponse
import com.aldavel.travels.respones.ApplyTourTravelRespones
import com.aldavel.travels.respones.CommonResponse
import com.aldavel.travels.respones.EmployeeAdvanceListRespones
import com.aldavel.travels.rest.ApplyAdvanceAmountRequest
import com.aldavel.travels.rest.ApplyTourTravelRequest
import com.aldavel.travels.rest.EditTourInformationRequest
import com.aldavel.travels.rest.EmployeeAdvanceListRequest
import base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The form fields are public MutableLiveData that code outside can write. The response holders are
 * private, and only their LiveData views are public, so only this class sets them.
 */
class ApplyTourViewModel(private val repository: TravelRepository) : BaseViewModel(){
    val travelName = MutableLiveData<String>()
    val travelPurpose = MutableLiveData<String>()
    val startDate = MutableLiveData<String>()
    val endDate = MutableLiveData<String>()
    val destination = MutableLiveData<String>()
    val remark = MutableLiveData<String>()
    val advanceCurrency = MutableLiveData<String>()
    private val advanceAmount = MutableLiveData<String>()
    private val advanceStatus = MutableLiveData<String>()
    /**
     * Both addTourTravelDetails and updateTourTravelDetails write this holder, and the call that
     * finishes last decides what observers see.
     */
    private val tourTravelResponse = MutableLiveData<ApplyTourTravelRespones>()
    val tourTravelResponseLive: LiveData<ApplyTourTravelRespones> = tourTravelResponse

    private val commonResponse = MutableLiveData<CommonResponse>()
    val commonResponseLive: LiveData<CommonResponse> = commonResponse

    private val employeeAdvanceList = MutableLiveData<EmployeeAdvanceListRespones>()
    val employeeAdvanceListLive: LiveData<EmployeeAdvanceListRespones> = employeeAdvanceList

    fun updateTourTravelDetails(
        applyTourTravelRequest: EditTourInformationRequest,
        context: Context
    ) {
        // viewModelScope runs on the main dispatcher, so assigning .value inside the coroutine is
        // allowed. The job is cancelled when the ViewModel is cleared, so a result that arrives
        // after that is never published.
        viewModelScope.launch {

            when (val result = repository.editTourInformation(applyTourTravelRequest )) {
                is BaseResponse.Success -> {
                    Log.e("TAG","addTourTravelDetails:"+result.data)
                    // Takes status, code and message from the CommonResponse of the edit call and
                    // puts them in an ApplyTourTravelRespones with an empty last field, so edit
                    // and apply results reach observers as the same type.
                    tourTravelResponse.value = ApplyTourTravelRespones((result.data as CommonResponse).status,(result.data as CommonResponse).code,(result.data as CommonResponse).message,"")
                }
                is BaseResponse.Error -> {
                    // Every error kind gives status false and code 401, and only the message
                    // differs. For example, a NetworkError publishes (false, 401, "Network Error",
                    // "").
                    when (result.error) {
                        is AppError.UnknownError -> {
                            tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Unknown Error","")
                        }
                        is AppError.NetworkError -> {
                            tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Network Error","")
                        }
                        is AppError.ServerError -> {
                            tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Server Error","")
                        }
                        else->{
                            tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Server error","")
                        }
                    }
                }
                else -> {
                    // A BaseResponse that is neither Success nor Error still publishes a failure,
                    // so tourTravelResponseLive gets a value whenever the call returns.
                    tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Api not Responding ","")

                }
            }

        }
    }


    fun addAdvanceAmount(context: Context,code:String,advanceAmount: String) {
        // EmailAddress, Password and TokenNo are filled from the AppSettings travelType,
        // expenseName and toLocation values. They are read once, when the method is called, before
        // the coroutine launches.
        val applyAdvance = ApplyAdvanceAmountRequest(
            advanceAmount,
            code,
            EmailAddress = AppSettings.getInstance().travelType,
            Password = AppSettings.getInstance().expenseName,
            TokenNo = AppSettings.getInstance().toLocation)
        viewModelScope.launch {

            // Only success sets commonResponse. For the catch-all error kind and for results that
            // are neither Success nor Error, nothing is published and no message is shown.
            when (val result = repository.applyAdvance(applyAdvance)) {
                is BaseResponse.Success -> {
                    commonResponse.value = result.data
                }
                is BaseResponse.Error -> {
                    when (result.error) {
                        is AppError.UnknownError -> {
                            // The passed context is used after the repository call finishes, so it
                            // must still be able to show a Toast at that point.
                            Toast.makeText(context, "UnknownError....",Toast.LENGTH_SHORT).show()
                        }
                        is AppError.NetworkError -> {
                            Toast.makeText(context, "NetworkError....",Toast.LENGTH_SHORT).show()
                        }
                        is AppError.ServerError -> {
                            Toast.makeText(context, "ServerError....",Toast.LENGTH_SHORT).show()                        }
                        else -> {
                        }
                    }
                }
                else -> {

                }
            }

        }
    }

    fun addTourTravelDetails(
        applyTourTravelRequest: ApplyTourTravelRequest,
        context: Context
    ) {
        viewModelScope.launch {

            when (val result = repository.applyTour(applyTourTravelRequest )) {
                is BaseResponse.Success -> {
                    Log.d("TAG","addTourTravelDetails:"+result.data)
                    // Unlike the edit path, the repository's ApplyTourTravelRespones is published
                    // unchanged.
                    tourTravelResponse.value = result.data
                }
                is BaseResponse.Error -> {
                    when (result.error) {
                        is AppError.UnknownError -> {
                            tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Unknown Error","")
                        }
                        is AppError.NetworkError -> {
                            tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Network Error","")
                        }
                        is AppError.ServerError -> {
                            tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Server Error","")
                        }
                        else->{
                            tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Server error","")
                        }
                    }
                }
                else -> {
                    tourTravelResponse.value = ApplyTourTravelRespones(false,401,"Api not Responding ","")

                }
            }

        }
    }


    /**
     * Loads the advance list for code, using the travel type, expense name and location from
     * AppSettings.getInstance().
     */
    fun employeeAdvanceList(context: Context,code:String) {
        viewModelScope.launch {
            // The request is built inside the coroutine, so AppSettings is read when the coroutine
            // starts, and TourNo carries the code argument.
            val applyAdvance = EmployeeAdvanceListRequest(
                EmailAddress = AppSettings.getInstance().travelType,
                Password = AppSettings.getInstance().expenseName,
                TokenNo = AppSettings.getInstance().toLocation,
                TourNo = code
               )

            when (val result = repository.getEmployeeAdvanceList(applyAdvance)) {

                is BaseResponse.Success -> {
                    Log.e("TAG","employeeAdvanceList: --- "+result.data)
                    employeeAdvanceList.value = result.data
                }
                is BaseResponse.Error -> {
                    when (result.error) {
                        is AppError.UnknownError -> {
                            // Failures publish a new empty ArrayList as the list, so observers get
                            // an empty list rather than no value.
                            employeeAdvanceList.value = EmployeeAdvanceListRespones(false,401,"Unknown Error", ArrayList())
                        }
                        is AppError.NetworkError -> {
                            employeeAdvanceList.value = EmployeeAdvanceListRespones(false,401,"Network Error", ArrayList())
                        }
                        is AppError.ServerError -> {
                            employeeAdvanceList.value = EmployeeAdvanceListRespones(false,401,"Server Error", ArrayList())
                        }
                        else -> {
                            // The catch-all error kind reuses the "Server Error" message of the
                            // ServerError branch.
                            employeeAdvanceList.value = EmployeeAdvanceListRespones(false,401,"Server Error", ArrayList())
                        }
                    }
                }
                else -> {
                    // A result that is neither Success nor Error is also reported with the "Server
                    // Error" message, so every path sets employeeAdvanceList.
                    employeeAdvanceList.value = EmployeeAdvanceListRespones(false,401,"Server Error", ArrayList())
                }
            }

        }
    }

}
