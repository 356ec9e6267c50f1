/*
 * Submits a food expense through the repository in the view model's coroutine scope and reports
 * the outcome as one CommonResponse on a LiveData. A success with a true status passes the
 * server's status, code and message through unchanged. A false status or an error result becomes a
 * false response carrying either the server's message or a fixed error text. Observers read
 * response, which is the same object as mutableResponse.
 */
package com.aldavel.travels.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.aldavel.travels.common.BaseResponse
import com.aldavel.travels.respones.CommonResponse
import com.aldavel.travels.rest.FoodExpenseRequest
import app.core.AppError
import kotlinx.coroutines.launch
import app.di.TravelRepository

class FoodExpenseViewModel(private val repository: TravelRepository) : BaseViewModel() {

    var mutableResponse = MutableLiveData<CommonResponse>()
        private set
    /**
     * Exposed as read-only LiveData but bound to the same object, so values posted to
     * mutableResponse reach observers of response.
     */
    val response: LiveData<CommonResponse> = mutableResponse

    fun addFoodExpense(foodExpenseRequest: FoodExpenseRequest) {
        // Each call starts its own coroutine, so overlapping submissions post their results in the
        // order they finish, not the order they were made.
        viewModelScope.launch {
            when (val result = repository.submitFoodExpense(foodExpenseRequest)) {
                is BaseResponse.Success -> {
                    if (!result.data.status) {
                        // A failed status is posted whether or not it carries data, so observers
                        // always learn of the failure.
                        // Failures carry a fixed code of 401 instead of the server's code, as
                        // every error branch below does.
                        mutableResponse.postValue(CommonResponse(false, 401,  "${result.data.message}", ""))
                    } else {
                        // The message is placed in a string template, so a null message arrives as
                        // the text "null" rather than as null.
                        mutableResponse.postValue(CommonResponse(result.data.status, result.data.code, "${result.data.message}", ""))
                    }
                }
                is BaseResponse.Error -> when (result.error) {
                    is AppError.UnknownError -> mutableResponse.postValue(CommonResponse(false, 401, "Unknown Error", ""))
                    is AppError.NetworkError -> mutableResponse.postValue(CommonResponse(false, 401, "Network Error", ""))
                    is AppError.ServerError -> mutableResponse.postValue(CommonResponse(false, 401, "Server Error", ""))
                    else -> mutableResponse.postValue(CommonResponse(false, 401, "Unknown Error", ""))
                }
                else -> mutableResponse.postValue(CommonResponse(false, 401, "Unknown Error", ""))
            }
        }
    }


}
