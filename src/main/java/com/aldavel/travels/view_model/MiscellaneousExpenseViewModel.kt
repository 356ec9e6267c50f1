/*
 * Submits one miscellaneous expense through the repository and publishes the outcome as a
 * CommonResponse on response, which a screen observes. addMiscellaneousExpense launches a
 * coroutine in viewModelScope, so a cleared view model cancels the request and publishes nothing.
 * Each completed call writes one value. When calls are made quickly in a row, results arrive in
 * completion order and the observer keeps only the latest.
 */
package com.aldavel.travels.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.core.AppError
import app.di.TravelRepository
import com.aldavel.travels.common.BaseResponse
import com.aldavel.travels.respones.CommonResponse
import com.aldavel.travels.rest.MiscellaneousExpenseRequest
import kotlinx.coroutines.launch

class MiscellaneousExpenseViewModel(private val repository: TravelRepository) : BaseViewModel() {


    /**
     * Public and mutable, so code outside this class can also set values on the same stream that
     * response exposes.
     */
    val mutableResponse = MutableLiveData<CommonResponse>()
    val response: LiveData<CommonResponse> = mutableResponse


    fun addMiscellaneousExpense(
        miscellaneousExpenseRequest: MiscellaneousExpenseRequest
    ) {
        viewModelScope.launch {
            when (val apiResponse = repository.submitMiscExpense(miscellaneousExpenseRequest)) {
                is BaseResponse.Success -> {
                    // If status is false, the failure is published whether or not data is present.
                    if (!apiResponse.data.status) {
                        // The server's code is replaced here: a reply with status false and code
                        // 200 is published as (false, 401, message). Prepending "" turns the
                        // message into a String, which gives the text null if the message is null.
                        mutableResponse.value = CommonResponse(false, 401,"" + apiResponse.data.message,"")
                    } else {
                        mutableResponse.value = CommonResponse(apiResponse.data.status, apiResponse.data.code, "" + apiResponse.data.message,"")
                    }

                }

                is BaseResponse.Error -> {
                    // Every error kind maps to a fixed text with code 401, so observers can tell
                    // them apart only by the message.
                    when (apiResponse.error) {
                        is AppError.UnknownError -> {
                            mutableResponse.value = CommonResponse(false, 401,"Unknown Error","")
                        }

                        is AppError.NetworkError -> {
                            mutableResponse.value = CommonResponse(false, 401,"Network Error","")
                        }

                        is AppError.ServerError -> {
                            mutableResponse.value = CommonResponse(false, 401,"Server Error","")
                        }

                        else -> {
                            mutableResponse.value = CommonResponse(false, 401,"Unknown Error","")
                        }
                    }
                }

                else -> {
                    mutableResponse.value = CommonResponse(false, 401,"Unknown Error","")
                }
            }
        }
    }

}
