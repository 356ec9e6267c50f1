/*
 * Sends a stay expense to the repository and turns the reply into a single CommonResponse on
 * response for the screen to observe. addStayExpense runs inside viewModelScope, whose main-thread
 * dispatcher lets each branch assign value directly rather than posting it. A cleared view model
 * cancels the request and publishes nothing.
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
import com.aldavel.travels.rest.StayExpenseRequest
import kotlinx.coroutines.launch

class StayExpenseViewModel(private val repository: TravelRepository) : BaseViewModel() {

    val mutableResponse = MutableLiveData<CommonResponse>()
    val response: LiveData<CommonResponse> = mutableResponse


    fun addStayExpense(
        stayExpenseRequest: StayExpenseRequest
    ) {
        viewModelScope.launch {
            when (val apiResponse = repository.submitStayExpense(stayExpenseRequest)) {
                is BaseResponse.Success -> {
                    // If status is false, the failure is published whether or not data is null.
                    if (!apiResponse.data.status) {
                        mutableResponse.value = CommonResponse(false, 401,""+apiResponse.data.message,"")
                    } else {
                        // Only this branch passes the server's own code to the observer; every
                        // other branch publishes 401.
                        mutableResponse.value = CommonResponse(apiResponse.data.status, apiResponse.data.code, ""+apiResponse.data.message,"")
                    }

                }

                is BaseResponse.Error -> {
                    // Unknown, network and server errors each get a fixed message. Any other error
                    // kind falls back to the unknown text, so a new AppError subtype needs no
                    // change here to compile.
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
