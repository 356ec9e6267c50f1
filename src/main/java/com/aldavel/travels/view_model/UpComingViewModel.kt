/*
 * Loads a user's upcoming tours and tour history, and sends advance-amount and tour-cancellation
 * requests through TravelRepository. Each result is exposed as LiveData for a screen to observe.
 * Every request carries travelType, expenseName and toLocation, read from the AppSettings
 * singleton when the public method is called. Each public method starts one coroutine in
 * viewModelScope and awaits one repository call; a success is mapped into LiveData, while a
 * failure either shows a Toast through the passed Context or, for cancellation, posts a built
 * CommonResponse. Repeated calls to the list loaders reuse and refill the same backing lists.
 */
package com.aldavel.travels.view_model

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import app.core.AppError
import app.core.AppSettings
import app.core.DateUtils
import app.di.TravelRepository
import com.aldavel.travels.common.BaseResponse
import com.aldavel.travels.model.UpcomingModel
import com.aldavel.travels.respones.CommonResponse
import com.aldavel.travels.rest.ApplyAdvanceAmountRequest
import com.aldavel.travels.rest.TourCancellationRequest
import com.aldavel.travels.rest.UpcomingTourRequest
import kotlinx.coroutines.launch

class UpComingViewModel(private val repository: TravelRepository) : BaseViewModel() {

    /**
     * Backing store for upcomingLiveData and the very object posted to it, so observers hold this
     * list and a later successful createList clears and refills it in place.
     */
    val upcomingList = mutableListOf<UpcomingModel>()
    /**
     * Public, so other code can post here directly; upcomingLiveData is only a read-only view of
     * this same instance.
     */
    val mutableUpcomingLiveData = MutableLiveData<List<UpcomingModel>>()
    val upcomingLiveData: LiveData<List<UpcomingModel>> = mutableUpcomingLiveData

    val historyList = mutableListOf<UpcomingModel>()
    val mutableHistoryLiveData = MutableLiveData<List<UpcomingModel>>()
    val historyLiveData: LiveData<List<UpcomingModel>> = mutableHistoryLiveData

    private val mutableAddAdvanceResponse = MutableLiveData<CommonResponse>()
    val addAdvanceResponse: LiveData<CommonResponse> = mutableAddAdvanceResponse

    /**
     * Unlike addAdvanceResponse, this receives a value for every cancelTour outcome, failures
     * included.
     */
    private val mutableCancelTourResponse = MutableLiveData<CommonResponse>()
    val cancelTourResponse: LiveData<CommonResponse> = mutableCancelTourResponse

    fun addAdvanceAmount(
        context: Context,
        code: String,
        advanceAmount: String,
    ) {
        // The constructor takes the advance amount first and the code second, the reverse of this
        // method's parameters. The three AppSettings values are read now, before the coroutine
        // starts.
        val request = ApplyAdvanceAmountRequest(
            advanceAmount,
            code,
            AppSettings.getInstance().travelType,
            AppSettings.getInstance().expenseName,
            AppSettings.getInstance().toLocation
        )
        // viewModelScope dispatches on the main thread, which allows assigning LiveData.value
        // below. The job is cancelled if the ViewModel is cleared before the reply arrives.
        viewModelScope.launch {
            val response = repository.applyAdvance(request)
            when (response) {
                is BaseResponse.Success -> {
                    mutableAddAdvanceResponse.value = response.data
                }

                is BaseResponse.Error -> {
                    // On failure only a short Toast is shown, so addAdvanceResponse keeps its
                    // previous value and observers get no emission. An error kind other than the
                    // three listed does nothing at all.
                    when (response.error) {
                        is AppError.UnknownError -> {
                            Toast.makeText(context, "UnknownError....", Toast.LENGTH_SHORT).show()
                        }

                        is AppError.NetworkError -> {
                            Toast.makeText(context, "NetworkError....", Toast.LENGTH_SHORT).show()
                        }

                        is AppError.ServerError -> {
                            Toast.makeText(context, "ServerError....", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

        }
    }

    fun cancelTour(
        context: Context,
        code: String,
        reMark: String,
    ) {
        // Here the AppSettings values come first and the code and remark last, unlike in
        // ApplyAdvanceAmountRequest.
        val request = TourCancellationRequest(
            AppSettings.getInstance().travelType,
            AppSettings.getInstance().expenseName,
            AppSettings.getInstance().toLocation,
            code,
            reMark
        )
        viewModelScope.launch {
            val response = repository.cancelTour(request)
            when (response) {
                is BaseResponse.Success -> {
                    mutableCancelTourResponse.value = response.data
                }

                is BaseResponse.Error -> {
                    // Every failure becomes a CommonResponse with false, 401 and a message, so
                    // observers read success and failure from one stream. For example, a
                    // NetworkError posts CommonResponse(false, 401, "Network Error", "").
                    when (response.error) {
                        is AppError.UnknownError -> {
                            mutableCancelTourResponse.value =
                                CommonResponse(false, 401, "Unknown Error", "")
                        }

                        is AppError.NetworkError -> {
                            mutableCancelTourResponse.value =
                                CommonResponse(false, 401, "Network Error", "")
                        }

                        is AppError.ServerError -> {
                            mutableCancelTourResponse.value =
                                CommonResponse(false, 401, "Server Error", "")
                        }

                        else -> {
                            mutableCancelTourResponse.value =
                                CommonResponse(false, 401, "Unknown Error", "")
                        }
                    }
                }

                else -> {
                    // Catches any BaseResponse that is neither Success nor Error and posts the
                    // same Unknown Error value.
                    mutableCancelTourResponse.value =
                        CommonResponse(false, 401, "Unknown Error", "")
                }
            }
        }
    }

    /**
     * Fills upcomingList, and so upcomingLiveData, from repository.getUpcomingTours;
     * createListHistory fills the history from getTourHistory.
     */
    fun createList(context: Context) {
        // Each call issues a fresh request. With overlapping calls, each success block runs
        // without suspending, so the last reply to arrive decides the list contents.
        viewModelScope.launch {
            val response = repository.getUpcomingTours(
                UpcomingTourRequest(
                    AppSettings.getInstance().travelType,
                    AppSettings.getInstance().expenseName,
                    AppSettings.getInstance().toLocation
                )
            )
            when (response) {
                is BaseResponse.Success -> {
                    // The list is cleared only after a successful reply, so a failure leaves the
                    // previous tours in place.
                    upcomingList.clear()
                    // response.data is the wrapper and its data field holds the raw tours; each is
                    // mapped to one UpcomingModel, in reply order.
                    response.data.data.forEach { model ->
                        val fromDate = DateUtils.instance.convertIsoToDate(model.FromDate)
                        val toDate = DateUtils.instance.convertIsoToDate(model.ToDate)
                        // Only these three amounts default to "0" when null. For example,
                        // ExpenseAmount 1500 becomes "1500" and null becomes "0".
                        val expenseAmount = model.ExpenseAmount?.toString() ?: "0"
                        val hodApprovedAmount = model.HodApprovedAmount?.toString() ?: "0"
                        val acctApprovedAmount = model.AcctApprovedAmount?.toString() ?: "0"

                        upcomingList.add(
                            UpcomingModel(
                                employeeCode = model.EmployeeCode.toString(),
                                tourNo = model.TourNo.toString(),
                                status = model.Status,
                                fromDate = fromDate,
                                toDate = toDate,
                                fromPlace = model.FromPlace.toString(),
                                toPlace = model.ToPlace,
                                amount = model.BudgetedAmount.toString(),
                                fromType = model.FromType,
                                toType = model.ToType,
                                reason = model.Reason,
                                comments = model.Comments,
                                approvedAmount = model.ApprovedAmount.toString(),
                                pendingAmount = model.PendingAmount.toString(),
                                hodRemark = model.HodRemark.toString(),
                                expenseStatus = model.ExpenseStatus.toString(),
                                ExpenseAmount = expenseAmount,
                                HodApprovedAmount = hodApprovedAmount,
                                AcctApprovedAmount = acctApprovedAmount
                            )
                        )
                    }
                    // The list itself is posted rather than a copy; LiveData keeps the reference,
                    // so observers also see later in-place changes.
                    mutableUpcomingLiveData.value = upcomingList
                }

                is BaseResponse.Error -> {
                    when (response.error) {
                        is AppError.UnknownError -> {
                            Toast.makeText(context, "UnknownError....", Toast.LENGTH_SHORT).show()
                            // Re-posts whatever upcomingList already holds, either the last
                            // successful load or an empty list before any, so observers still get
                            // one emission per failed call.
                            mutableUpcomingLiveData.value = upcomingList
                        }

                        is AppError.NetworkError -> {
                            Toast.makeText(context, "NetworkError....", Toast.LENGTH_SHORT).show()
                            mutableUpcomingLiveData.value = upcomingList
                        }

                        is AppError.ServerError -> {
                            Toast.makeText(context, "ServerError....", Toast.LENGTH_SHORT).show()
                            mutableUpcomingLiveData.value = upcomingList
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors createList field by field, but calls getTourHistory and fills historyList.
     */
    fun createListHistory(context: Context) {
        viewModelScope.launch {
            val response = repository.getTourHistory(
                UpcomingTourRequest(
                    AppSettings.getInstance().travelType,
                    AppSettings.getInstance().expenseName,
                    AppSettings.getInstance().toLocation
                )
            )
            when (response) {
                is BaseResponse.Success -> {
                    // Same clear-then-refill as createList, so a failed call leaves historyList
                    // untouched.
                    historyList.clear()
                    response.data.data.forEach { model ->
                        val fromDate = DateUtils.instance.convertIsoToDate(model.FromDate)
                        val toDate = DateUtils.instance.convertIsoToDate(model.ToDate)
                        val expenseAmount = model.ExpenseAmount?.toString() ?: "0"
                        val hodApprovedAmount = model.HodApprovedAmount?.toString() ?: "0"
                        val acctApprovedAmount = model.AcctApprovedAmount?.toString() ?: "0"

                        historyList.add(
                            UpcomingModel(
                                employeeCode = model.EmployeeCode.toString(),
                                tourNo = model.TourNo.toString(),
                                status = model.Status,
                                fromDate = fromDate,
                                toDate = toDate,
                                fromPlace = model.FromPlace.toString(),
                                toPlace = model.ToPlace,
                                amount = model.BudgetedAmount.toString(),
                                fromType = model.FromType,
                                toType = model.ToType,
                                reason = model.Reason,
                                comments = model.Comments,
                                approvedAmount = model.ApprovedAmount.toString(),
                                pendingAmount = model.PendingAmount.toString(),
                                hodRemark = model.HodRemark.toString(),
                                expenseStatus = model.ExpenseStatus.toString(),
                                ExpenseAmount = expenseAmount,
                                HodApprovedAmount = hodApprovedAmount,
                                AcctApprovedAmount = acctApprovedAmount
                            )
                        )
                    }
                    mutableHistoryLiveData.value = historyList
                }

                is BaseResponse.Error -> {
                    // Unlike createList, an error posts nothing to historyLiveData; observers get
                    // no value for a failed call, and only the Toast signals it.
                    when (response.error) {
                        is AppError.UnknownError -> {
                            Toast.makeText(context, "UnknownError....", Toast.LENGTH_SHORT).show()
                        }

                        is AppError.NetworkError -> {
                            Toast.makeText(context, "NetworkError....", Toast.LENGTH_SHORT).show()
                        }

                        is AppError.ServerError -> {
                            Toast.makeText(context, "ServerError....", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
}
