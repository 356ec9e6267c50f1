/*
 * Loads pending and approved tour lists for approval screens, sends accept or deny decisions for
 * tours and advances, and cancels tours, all through the TravelRepository inside viewModelScope
 * coroutines. Every request starts from the travelType, expenseName and toLocation values read
 * from the AppSettings singleton, followed by the per-call arguments. Each operation writes its
 * result into its own MutableLiveData, so calls can run in any order and only overwrite their own
 * stream. Failures are turned into the same response type as success, with status false, code 401
 * and a short message, so observers handle both cases through one stream.
 */
package com.aldavel.travels.view_model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppError
import app.core.AppSettings
import app.di.TravelRepository
import com.aldavel.travels.common.BaseResponse
import com.aldavel.travels.respones.ApprovedTourRespones
import com.aldavel.travels.respones.CommonResponse
import com.aldavel.travels.respones.CommonResponseWithTitle
import com.aldavel.travels.respones.DataList
import com.aldavel.travels.respones.PendingApprovedTourRespones
import com.aldavel.travels.respones.SubmitedTourRespones
import com.aldavel.travels.rest.AdvanceApprovalRequest
import com.aldavel.travels.rest.CommonRequest
import com.aldavel.travels.rest.TourApprovalRequest
import com.aldavel.travels.rest.TourCancellationRequest
import kotlinx.coroutines.launch
import base.BaseViewModel

/**
 * The repository comes in through the constructor and does all network work; this class only
 * builds requests and maps the results onto LiveData.
 */
class HodApprovalViewModel(private val repository: TravelRepository) : BaseViewModel() {

    /**
     * Set by pendingList on every outcome; observers read it through pendingLive.
     */
    val pendingMutable = MutableLiveData<PendingApprovedTourRespones>()
    val pendingLive: LiveData<PendingApprovedTourRespones> get() = pendingMutable

    /**
     * Set by approvalList on every outcome, including the exception path, and exposed read-only as
     * approvedLive.
     */
    val approvedMutable = MutableLiveData<ApprovedTourRespones>()
    val approvedLive: LiveData<ApprovedTourRespones> get() = approvedMutable

    private val commonResponse = MutableLiveData<CommonResponse>()
    private val commonResponseLive: LiveData<CommonResponse> get() = commonResponse

    /**
     * Set by acceptDeny; each value repeats the action label and the caller's DataList, so an
     * observer can tell which item and which decision the result belongs to.
     */
    val acceptDenyMutable = MutableLiveData<CommonResponseWithTitle>()
    val acceptDenyLive: LiveData<CommonResponseWithTitle> get() = acceptDenyMutable

    /**
     * Set by acceptDenyAdvance with the same title and dataList echo as acceptDenyMutable.
     */
    val advanceMutable = MutableLiveData<CommonResponseWithTitle>()
    val advanceLive: LiveData<CommonResponseWithTitle> get() = advanceMutable

    private val submittedMutable = MutableLiveData<SubmitedTourRespones>()
    private val submittedLive: LiveData<SubmitedTourRespones> get() = submittedMutable

 /**
  * Written only by cancelTour and exposed to observers as cancelLive.
  */
 private val cancelMutable = MutableLiveData<CommonResponse>()
    val cancelLive: LiveData<CommonResponse> get() = cancelMutable

 /**
  * Sends an approve or reject decision for one tour and publishes the outcome, tagged with the
  * decision label and the given DataList, on acceptDenyMutable.
  */
 fun acceptDeny(
        tourNo: String,
        action:Int,
        remark:String,
        dataList: DataList
    ){
        // The label is used only as the result title; the raw action number is still what goes to
        // the server. For example, action 1 gives "accept", while 0, 2 or -1 all give "deny".
        val status=if (action==1) "accept" else "deny"
        viewModelScope.launch {
            // The request is built inside the coroutine, so the AppSettings values are read when
            // the coroutine runs rather than at call time.
            val request = TourApprovalRequest(
                AppSettings.getInstance().travelType,
                AppSettings.getInstance().expenseName,
                AppSettings.getInstance().toLocation,
               tourNo,action, remark
            )
            // Suspends until the repository answers. The LiveData writes below run on
            // viewModelScope's main dispatcher, which setValue requires.
            val response = repository.approveTour(request)
            if (response is BaseResponse.Success) {
                // This shadows the outer response with the unwrapped payload; its status, code,
                // message and data are copied, and title, an empty type and dataList are added.
                val response = response.data
                this@HodApprovalViewModel.acceptDenyMutable.value =
                    CommonResponseWithTitle(
                        status = response.status,
                        code = response.code,
                        message = response.message,
                        data = response.data,
                        title = status,
                        type = "",
                        dataList = dataList
                    )

            } else if (response is BaseResponse.Error) {
                // Each AppError kind only changes the message text; every error branch sends code
                // 401, empty data, and the same title and dataList as the success branch.
                if (response.error is AppError.UnknownError) {
                    this@HodApprovalViewModel.acceptDenyMutable.value =
                        CommonResponseWithTitle(
                            status = false,
                            code = 401,
                            message = "Unknown Error",
                            data = "",
                            title = status,
                            type = "",
                            dataList = dataList
                        )
                } else if (response.error is AppError.NetworkError) {
                    this@HodApprovalViewModel.acceptDenyMutable.value =
                        CommonResponseWithTitle(
                            status = false,
                            code = 401,
                            message = "Network Error",
                            data = "",
                            title = status,
                            type = "",
                            dataList = dataList
                        )
                } else if (response.error is AppError.ServerError) {
                    this@HodApprovalViewModel.acceptDenyMutable.value =
                        CommonResponseWithTitle(
                            status = false,
                            code = 401,
                            message = "Server Error",
                            data = "",
                            title = status,
                            type = "",
                            dataList = dataList
                        )
                } else {
                    // An error kind not matched above reports "Server Error" here, while the other
                    // methods report "Unknown Error" for the same case.
                    this@HodApprovalViewModel.acceptDenyMutable.value =
                        CommonResponseWithTitle(
                            status = false,
                            code = 401,
                            message = "Server Error",
                            data = "",
                            title = status,
                            type = "",
                            dataList = dataList
                        )
                }
            } else {
                // Reached when the result is neither Success nor Error, so observers still get
                // exactly one value per call.
                this@HodApprovalViewModel.acceptDenyMutable.value =
                    CommonResponseWithTitle(
                        status = false,
                        code = 401,
                        message = "Server Error",
                        data = "",
                        title = status,
                        type = "",
                        dataList = dataList
                    )
            }
        }
    }


    /**
     * Works the same way as acceptDeny but for an advance request: it sends an amount instead of a
     * remark and publishes to advanceMutable.
     */
    fun acceptDenyAdvance(
        tourNo: String,
        action:Int,
        amount:String,
        dataList: DataList
    ){
        // The same mapping as in acceptDeny: only action 1 gets the "accept" title.
        val status=if (action==1) "accept" else "deny"
        viewModelScope.launch {
            val request = AdvanceApprovalRequest(
                AppSettings.getInstance().travelType,
                AppSettings.getInstance().expenseName,
                AppSettings.getInstance().toLocation,
                tourNo,action, amount
            )
            // The request carries the amount string exactly as given; no parsing or checking
            // happens here.
            val response = repository.approveAdvance(request)
            if (response is BaseResponse.Success) {
                val response = response.data
                this@HodApprovalViewModel.advanceMutable.value =
                    CommonResponseWithTitle(
                        status = response.status,
                        code = response.code,
                        message = response.message,
                        data = response.data,
                        title = status,
                        type = "",
                        dataList = dataList
                    )

            } else if (response is BaseResponse.Error) {
                if (response.error is AppError.UnknownError) {
                    this@HodApprovalViewModel.advanceMutable.value =
                        CommonResponseWithTitle(
                            status = false,
                            code = 401,
                            message = "Unknown Error",
                            data = "",
                            title = status,
                            type = "",
                            dataList = dataList
                        )
                } else if (response.error is AppError.NetworkError) {
                    this@HodApprovalViewModel.advanceMutable.value =
                        CommonResponseWithTitle(
                            status = false,
                            code = 401,
                            message = "Network Error",
                            data = "",
                            title = status,
                            type = "",
                            dataList = dataList
                        )
                } else if (response.error is AppError.ServerError) {
                    this@HodApprovalViewModel.advanceMutable.value =
                        CommonResponseWithTitle(
                            status = false,
                            code = 401,
                            message = "Server Error",
                            data = "",
                            title = status,
                            type = "",
                            dataList = dataList
                        )
                } else {
                    // An unmatched error kind reports "Unknown Error" here, not "Server Error" as
                    // in acceptDeny.
                    this@HodApprovalViewModel.advanceMutable.value =
                        CommonResponseWithTitle(
                            status = false,
                            code = 401,
                            message = "Unknown Error",
                            data = "",
                            title = status,
                            type = "",
                            dataList = dataList
                        )
                }
            } else {
                this@HodApprovalViewModel.advanceMutable.value =
                    CommonResponseWithTitle(
                        status = false,
                        code = 401,
                        message = "Unknown Error",
                        data = "",
                        title = status,
                        type = "",
                        dataList = dataList
                    )
            }
        }
    }

        /**
         * Fetches the approved tours for the current AppSettings context and publishes them, or an
         * empty failure response, on approvedMutable.
         */
        fun approvalList() {
        // This try covers only the launch call itself. An exception thrown inside the coroutine
        // body is not caught here; it goes to viewModelScope's handling instead.
        try {
            viewModelScope.launch {
                val request = CommonRequest(
                    AppSettings.getInstance().travelType,
                    AppSettings.getInstance().expenseName,
                    AppSettings.getInstance().toLocation
                )
                val response = repository.getApprovedTours(request)
                if (response is BaseResponse.Success) {
                    // On success, the repository payload is published unchanged, including its own
                    // status and message.
                    this@HodApprovalViewModel.approvedMutable.value = response.data
                } else if (response is BaseResponse.Error) {
                    if (response.error is AppError.UnknownError) {
                        // Error results carry an empty ArrayList, not null, so observers can
                        // iterate the data without a null check.
                        this@HodApprovalViewModel.approvedMutable.value = ApprovedTourRespones(
                            status = false,
                            code = 401,
                            message = "Unknown Error",
                            data = ArrayList()
                        )
                    } else if (response.error is AppError.NetworkError) {
                        this@HodApprovalViewModel.approvedMutable.value = ApprovedTourRespones(
                            status = false,
                            code = 401,
                            message = "Network Error",
                            data = ArrayList()
                        )
                    } else if (response.error is AppError.ServerError) {
                        this@HodApprovalViewModel.approvedMutable.value = ApprovedTourRespones(
                            status = false,
                            code = 401,
                            message = "Server Error",
                            data = ArrayList()
                        )
                    } else {
                        this@HodApprovalViewModel.approvedMutable.value = ApprovedTourRespones(
                            status = false,
                            code = 401,
                            message = "Unknown Error",
                            data = ArrayList()
                        )
                    }
                } else {
                    this@HodApprovalViewModel.approvedMutable.value = ApprovedTourRespones(
                        status = false,
                        code = 401,
                        message = "Unknown Error",
                        data = ArrayList()
                    )
                }
            }
        } catch (e: Exception) {
            // If the exception has no message, the template yields the literal text "null", so an
            // observer can see message "null" with status false.
            this@HodApprovalViewModel.approvedMutable.value = ApprovedTourRespones(
                status = false,
                code = 401,
                message = "${e.message}",
                data = ArrayList()
            )
        }
    }




    /**
     * Sends a cancellation for the tour identified by code, with the given remark, and publishes
     * the server's reply or a mapped error on cancelMutable.
     */
    fun cancelTour(
        context: Context,
        code: String,
        reMark: String
    ) {
        // Unlike the other methods, the request is built before launch, so the AppSettings values
        // are read at call time rather than when the coroutine runs.
        val request = TourCancellationRequest(
            AppSettings.getInstance().travelType,
            AppSettings.getInstance().expenseName,
            AppSettings.getInstance().toLocation,
            code,
            reMark
        )
        viewModelScope.launch {
            val response = repository.cancelTour(request)
            if (response is BaseResponse.Success) {
                // A successful reply is passed through as is; observers must check its status
                // field themselves.
                this@HodApprovalViewModel.cancelMutable.value = response.data
            } else if (response is BaseResponse.Error) {
                if (response.error is AppError.UnknownError) {
                    // Errors become a CommonResponse with empty data and code 401; only the
                    // message changes with the AppError kind.
                    this@HodApprovalViewModel.cancelMutable.value = CommonResponse(
                        status = false,
                        code = 401,
                        message = "Unknown Error",
                        data = ""
                    )
                } else if (response.error is AppError.NetworkError) {
                    this@HodApprovalViewModel.cancelMutable.value = CommonResponse(
                        status = false,
                        code = 401,
                        message = "Network Error",
                        data = ""
                    )
                } else if (response.error is AppError.ServerError) {
                    this@HodApprovalViewModel.cancelMutable.value = CommonResponse(
                        status = false,
                        code = 401,
                        message = "Server Error",
                        data = ""
                    )
                } else {
                    this@HodApprovalViewModel.cancelMutable.value = CommonResponse(
                        status = false,
                        code = 401,
                        message = "Unknown Error",
                        data = ""
                    )
                }
            } else {
                // A result that is neither Success nor Error is reported as "Unknown Error".
                this@HodApprovalViewModel.cancelMutable.value = CommonResponse(
                    status = false,
                    code = 401,
                    message = "Unknown Error",
                    data = ""
                )
            }
        }
    }



    /**
     * Fetches items awaiting approval, grouped as tour, ExpenseSubmit and advance lists, and
     * publishes them on pendingMutable.
     */
    fun pendingList() {
        try {
            viewModelScope.launch {
                val request = CommonRequest(
                    AppSettings.getInstance().travelType,
                    AppSettings.getInstance().expenseName,
                    AppSettings.getInstance().toLocation
                )
                // The request holds only the three AppSettings values; no paging or filter is
                // sent.
                val response = repository.getPendingApprovals(request)
                if (response is BaseResponse.Success) {
                    // A successful payload is published unchanged, so all three lists come
                    // straight from the server.
                    this@HodApprovalViewModel.pendingMutable.value = response.data
                } else if (response is BaseResponse.Error) {
                    if (response.error is AppError.UnknownError) {
                        // On any error, all three lists are set to new empty ArrayLists, so a
                        // screen that reads any group gets zero items, not null.
                        this@HodApprovalViewModel.pendingMutable.value =
                            PendingApprovedTourRespones(
                                status = false,
                                code = 401,
                                message = "Unknown Error",
                                tour = ArrayList(),
                                ExpenseSubmit = ArrayList(),
                                advance = ArrayList()
                            )

                    } else if (response.error is AppError.NetworkError) {
                        this@HodApprovalViewModel.pendingMutable.value =
                            PendingApprovedTourRespones(
                                status = false,
                                code = 401,
                                message = "Network Error",
                                tour = ArrayList(),
                                ExpenseSubmit = ArrayList(),
                                advance = ArrayList()
                            )
                    } else if (response.error is AppError.ServerError) {

                        this@HodApprovalViewModel.pendingMutable.value = PendingApprovedTourRespones(
                            status = false,
                            code = 401,
                            message = "Server Error",
                            tour = ArrayList(),
                            ExpenseSubmit = ArrayList(),
                            advance = ArrayList()
                        )
                    } else {
                        this@HodApprovalViewModel.pendingMutable.value = PendingApprovedTourRespones(
                            status = false,
                            code = 401,
                            message = "Unknown Error",
                            tour = ArrayList(),
                            ExpenseSubmit = ArrayList(),
                            advance = ArrayList()
                        )
                    }
                } else {
                    this@HodApprovalViewModel.pendingMutable.value = PendingApprovedTourRespones(
                        status = false,
                        code = 401,
                        message = "Unknown Error",
                        tour = ArrayList(),
                        ExpenseSubmit = ArrayList(),
                        advance = ArrayList()
                    )
                }
            }
        } catch (e: Exception) {
            // This catch is reached only if launch itself throws synchronously, not if the
            // repository call throws; the three lists are emptied and the exception message,
            // possibly the text "null", is shown.
            this@HodApprovalViewModel.pendingMutable.value = PendingApprovedTourRespones(
                status = false,
                code = 401,
                message = "${e.message}",
                tour = ArrayList(),
                ExpenseSubmit = ArrayList(),
                advance = ArrayList()
            )

        }
    }
}
