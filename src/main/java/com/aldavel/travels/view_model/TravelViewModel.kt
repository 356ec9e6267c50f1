/*
 * Handles login and the follow-up loading of an employee's monthly figures, sharing state through
 * the AppSettings singleton. authentication sends the travel type and a code. On success it stores
 * the returned location, day count and HOD flag, then calls employeeMonthlyData, which reads that
 * location back from AppSettings and sends two requests one after the other in a single coroutine.
 * A successful login publishes nothing to commonResponse itself, so the observer receives the
 * expenses reply instead. A failed login or an error publishes a 401 there. The kilometer reply
 * goes to monthlyData when it carries data.
 */
package com.aldavel.travels.view_model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.core.AppError
import app.core.AppSettings
import app.core.DateUtils
import app.di.TravelRepository
import com.aldavel.travels.common.BaseResponse
import com.aldavel.travels.model.TravelModel
import com.aldavel.travels.respones.AuthenticationRespones
import com.aldavel.travels.respones.CommonResponse
import com.aldavel.travels.respones.NotificationListRespones
import com.aldavel.travels.rest.AuthenticationRequest
import com.aldavel.travels.rest.CommonRequest
import kotlinx.coroutines.launch

class    TravelViewModel(private val repository: TravelRepository) : BaseViewModel() {

    private var travelModels: MutableList<TravelModel> = mutableListOf()

    private var travelModelsMutable: MutableLiveData<List<TravelModel>>? = MutableLiveData()
    /**
     * Declared after travelModelsMutable because the non-null assertion reads that property during
     * construction; putting this declaration first would throw when the view model is created.
     */
    private val travelModelsLiveData: LiveData<List<TravelModel>> = travelModelsMutable!!


    private val hodDecisionMutable = MutableLiveData<String>()
    private val hodDecision: LiveData<String> = hodDecisionMutable

    val commonResponseMutable = MutableLiveData<CommonResponse>()
    val commonResponse: LiveData<CommonResponse> = commonResponseMutable

    val monthlyDataMutable = MutableLiveData<String>()
    val monthlyData: LiveData<String> = monthlyDataMutable

    /**
     * authentication sets this only to true. A login with hodStatus false stores "no" but leaves
     * this value as it was.
     */
    val hodStatusMutable = MutableLiveData<Boolean>()
    val hodStatus: LiveData<Boolean> = hodStatusMutable

    private val notificationMutable = MutableLiveData<NotificationListRespones>()
    private val notification: LiveData<NotificationListRespones> = notificationMutable


    fun authentication(
        code: String
    ) {

       Log.e("TAG", "authentication: request "+AppSettings.getInstance().travelType)
        viewModelScope.launch {
            // The request uses the travel type held in AppSettings at call time together with the
            // given code.
            when (val apiResponse = repository.authenticate(
                AuthenticationRequest(
                 AppSettings.getInstance().travelType,
                    code
                )
            )) {
                is BaseResponse.Success -> {
                    // A failed login clears toLocation and publishes a 401, with or without data.
                    if (!apiResponse.data.status) {
                        // On this path the data is only logged and never stored. toLocation is
                        // cleared either way, so a later employeeMonthlyData call sends the
                        // cleared location.
                        if (apiResponse.data.data != null) {
                            Log.e("TAG", "authentication: response "+apiResponse.data.data )
                        }
                        AppSettings.getInstance().setToLocation("")
                        commonResponseMutable.value = CommonResponse(false, 401,""+ apiResponse.data.message,"")
                    } else {

                        // toLocation must be stored before employeeMonthlyData runs, because both
                        // of its requests read AppSettings.getInstance().toLocation.
                        AppSettings.getInstance().setToLocation(apiResponse.data.data)
                        AppSettings.getInstance().dayCount=apiResponse.data.Days
                    if (apiResponse.data.hodStatus){
                        saveHodStatus("yes")
                        hodStatusMutable.value = apiResponse.data.hodStatus
                    }else{
                        saveHodStatus("no")
                    }
                        saveUserData(apiResponse.data.data)
                        // The last-login value is the current time in milliseconds written as a
                        // decimal string, for example "1700000000000".
                        saveLastLogin(DateUtils.instance.currentTimeMillis.toString())
                        // Called last, after all settings are stored. It launches its own
                        // coroutine, so authentication's coroutine ends without waiting for the
                        // two follow-up requests.
                        employeeMonthlyData()

                    }

                }

                is BaseResponse.Error -> {
                    when (apiResponse.error) {
                        is AppError.UnknownError -> {
                            commonResponseMutable.value = CommonResponse(false, 401,"Unknown Error","")
                        }

                        is AppError.NetworkError -> {
                            commonResponseMutable.value = CommonResponse(false, 401,"Network Error","")
                        }

                        is AppError.ServerError -> {
                            commonResponseMutable.value = CommonResponse(false, 401,"Server Error","")
                        }

                        else -> {
                            commonResponseMutable.value = CommonResponse(false, 401,"Unknown Error","")
                        }
                    }
                }

                else -> {
                    commonResponseMutable.value = CommonResponse(false, 401,"Unknown Error","")
                }
            }
        }
    }

    /**
     * Can also be called on its own, in which case it uses whatever travelType, expenseName and
     * toLocation AppSettings already holds.
     */
    fun employeeMonthlyData() {
        viewModelScope.launch {
            when (val apiResponse = repository.getEmployeeExpenses(
                CommonRequest(AppSettings.getInstance().travelType,AppSettings.getInstance().expenseName,AppSettings.getInstance().toLocation)
            )) {
                is BaseResponse.Success -> {
                    // The repository's reply is published unchanged, including one with status
                    // false and its own code, unlike the login branch, which rewrites failures to
                    // 401.
                    commonResponseMutable.value = apiResponse.data
                }

                is BaseResponse.Error -> {
                    when (apiResponse.error) {
                        is AppError.UnknownError -> {
                            commonResponseMutable.value = CommonResponse(false, 401,"Unknown Error","")
                        }

                        is AppError.NetworkError -> {
                            commonResponseMutable.value = CommonResponse(false, 401,"Network Error","")
                        }

                        is AppError.ServerError -> {
                            commonResponseMutable.value = CommonResponse(false, 401,"Server Error","")
                        }

                        else -> {
                            commonResponseMutable.value = CommonResponse(false, 401,"Unknown Error","")
                        }
                    }
                }

                else -> {
                    commonResponseMutable.value = CommonResponse(false, 401,"Unknown Error","")
                }
            }
            // Runs only after the expenses request has returned, because both calls sit in the
            // same coroutine; an error in the first request still lets this one run.
            when (val apiResponse = repository.getEmployeeKilometer(
                CommonRequest(AppSettings.getInstance().travelType,AppSettings.getInstance().expenseName,AppSettings.getInstance().toLocation)
            )) {
                is BaseResponse.Success -> {
                    // Both branches act the same way: non-null data is published to monthlyData
                    // and null data leaves it unchanged, so status has no effect on the outcome.
                    if (!apiResponse.data.status) {
                        if (apiResponse.data.data != null) {
                            apiResponse.data.data?.let {
                                monthlyDataMutable.value = it

                            }
                        }
                    } else {
                        apiResponse.data.data?.let {
                            monthlyDataMutable.value = it

                        }
                    }

                }

                is BaseResponse.Error -> {
                    // Errors from the kilometer request are dropped. monthlyData keeps its
                    // previous value and no message is published, while commonResponse still holds
                    // the first request's result.
                    when (apiResponse.error) {
                        is AppError.UnknownError -> {

                        }

                        is AppError.NetworkError -> {

                        }

                        is AppError.ServerError -> {
                        }

                        else -> {
                        }
                    }
                }

                else -> {
                }
            }
        }

    }


}
