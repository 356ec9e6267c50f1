/*
 * Posts a transport expense through the repository and reports the result through response.
 * addTransportExpense launches one coroutine per call. Once the repository call returns, the when
 * block picks one CommonResponse to publish. That response keeps the server message on a Success
 * reply and uses code 401 on every failure path.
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
import com.aldavel.travels.rest.TransportExpenseRequest
import kotlinx.coroutines.launch

class TransportViewModel(private val repository: TravelRepository) : BaseViewModel() {

    /**
     * The exposed response is this same object viewed as read-only LiveData, so any value set here
     * reaches its observers.
     */
    val mutableResponse = MutableLiveData<CommonResponse>()
    val response: LiveData<CommonResponse> = mutableResponse


    fun addTransportExpense(
        transportExpenseRequest: TransportExpenseRequest
    ) {
        viewModelScope.launch {
            when (val apiResponse = repository.submitTransportExpense(transportExpenseRequest)) {
                is BaseResponse.Success -> {
                    // If status is false, the failure is published whether or not data is present.
                    if (!apiResponse.data.status) {
                        // Example: a reply with status false and code 500 reaches the observer as
                        // (false, 401, message), so the observer sees the server's failure text
                        // but not its code.
                        mutableResponse.value = CommonResponse(false, 401,"" + apiResponse.data.message,"")
                    } else {
                        mutableResponse.value = CommonResponse(apiResponse.data.status, apiResponse.data.code, "" + apiResponse.data.message,"")
                    }

                }

                is BaseResponse.Error -> {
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
                    // Any result that is neither Success nor Error is published as an unknown
                    // error.
                    mutableResponse.value = CommonResponse(false, 401,"Unknown Error","")
                }
            }
        }
    }

}
