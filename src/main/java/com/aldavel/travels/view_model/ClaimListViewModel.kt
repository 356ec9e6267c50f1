/*
 * Runs travel-expense claim calls against TravelRepository in viewModelScope and hands each
 * outcome to the UI through LiveData. Every public action launches a coroutine, awaits one
 * repository call, then maps the BaseResponse into a response object. A Success passes the server
 * data through, while an Error, or any other result, becomes a failure object with status false,
 * code 401 and a short message. Claim lists, expense masters, delete results and approval/submit
 * results each have their own MutableLiveData, exposed both by a getter and by a read-only
 * LiveData property. hodApproveExpense and submitExpense share commonData, so an observer of
 * commonLiveData receives both kinds of result in the order they finish.
 */
package com.aldavel.travels.view_model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppError
import app.core.AppSettings
import app.di.TravelRepository
import com.aldavel.travels.common.BaseResponse
import com.aldavel.travels.respones.ClaimListResponse
import com.aldavel.travels.respones.CommonResponse
import com.aldavel.travels.respones.ExpenseMasterResponse
import com.aldavel.travels.rest.ClaimLIstRequest
import com.aldavel.travels.rest.DeleteExpenseRequest
import com.aldavel.travels.rest.ExpenseHodApprovalRequest
import com.aldavel.travels.rest.ExpenseMasterRequest
import com.aldavel.travels.rest.SubmitExpenseRequest
import kotlinx.coroutines.launch
import base.BaseViewModel

/**
 * Besides the repository, its only state is the four LiveData holders, each keeping its last
 * value, so an observer that subscribes again (for example after a configuration change) is handed
 * the latest result at once.
 */
class ClaimListViewModel(private val repository: TravelRepository) : BaseViewModel(){
    /**
     * Reports only through submitData; claimListData is not touched, so a shown list stays as last
     * loaded until getClaimList runs again.
     */
    fun deleteItem(deleteExpenseRequest: DeleteExpenseRequest) {
        // viewModelScope dispatches on the main thread, which is why every branch can assign
        // .value (setValue) directly rather than post it; if the ViewModel is cleared before the
        // repository returns, the coroutine is cancelled and no value is set.
        viewModelScope.launch {
            val result = repository.deleteExpense(deleteExpenseRequest)
            when(result) {
                is BaseResponse.Success -> {
                    // With status true the server code and message pass through; with status false
                    // the message is kept but the code becomes 401, e.g. a server reply of (false,
                    // 200, "Locked") reaches observers as (false, 401, "Locked", "").
                    if (result.data.status)
                        // Only deleteItem writes submitData here, so observers of submitLiveData see
                        // delete results only.
                        getSubmitData()?.value= CommonResponse(result.data.status,result.data.code,"${result.data.message}","")
                    // A failed delete is always reported, whether or not the server sent data along
                    else
                        getSubmitData()?.value=
                            com.aldavel.travels.respones.CommonResponse(
                                false, 401, "${result.data.message}", "")
                }
                is BaseResponse.Error -> {
                    // Every AppError branch uses code 401, so observers can tell a network failure
                    // from a server failure only by the message text.
                    when (result.error) {
                        is AppError.UnknownError -> {
                            getSubmitData()?.value=
                                com.aldavel.travels.respones.CommonResponse(
                                    false, 401, "Unknown Error", "")
                        }
                        is AppError.NetworkError -> {
                            getSubmitData()?.value=
                                com.aldavel.travels.respones.CommonResponse(
                                    false, 401, "Network Error", "")

                        }
                        is AppError.ServerError -> {
                            getSubmitData()?.value=
                                com.aldavel.travels.respones.CommonResponse(
                                    false, 401, "Server Error", "")

                        }
                        else -> {
                            getSubmitData()?.value=
                                com.aldavel.travels.respones.CommonResponse(
                                    false, 401, "Unknown Error", "")

                        }
                    }
                }
                else->{
                    // Reached by any BaseResponse that is neither Success nor Error, which is
                    // reported like an unknown error.
                    getSubmitData()?.value= com.aldavel.travels.respones.CommonResponse(false,401,"Unknown Error","")
                }
            }          }
    }

    /**
     * Holds the latest claim list result, success or failure; failure values carry an empty list,
     * so a list built from them shows no rows.
     */
    private val claimListData = MutableLiveData<ClaimListResponse>()
    /**
     * Declared nullable, but always returns the same non-null holder, so the ?. at each call site
     * always performs the assignment.
     */
    fun getClaimListData(): MutableLiveData<ClaimListResponse>? {
        return claimListData
    }
    /**
     * Read-only view of claimListData. Observers of claimListLiveData see every value set through
     * getClaimListData.
     */
    val claimListLiveData :  LiveData<ClaimListResponse> = claimListData

    /**
     * Written only by deleteItem, unlike commonData which two methods share.
     */
    private val submitData = MutableLiveData<CommonResponse>()
    fun getSubmitData(): MutableLiveData<CommonResponse>? {
        return submitData
    }
    val submitLiveData : LiveData<CommonResponse> =submitData

    /**
     * Reads travel type and destination from AppSettings at call time, so changing those settings
     * between calls changes the next request. tourNo must be a plain decimal string: "105" becomes
     * 105, while "", " 105" or "abc" make parseInt throw NumberFormatException before the
     * repository is called, leaving claimListData unchanged.
     */
    fun getClaimList(tourNo: String) {
        viewModelScope.launch {
            var request = ClaimLIstRequest(AppSettings.getInstance().getTravelType(),AppSettings.getInstance().getToLocation(),Integer.parseInt(tourNo))
            val result = repository.getExpenseList(request)
            when(result) {
                is BaseResponse.Success -> {
                    Log.d("TAG", "ClaimListViewModel:${result.data}")
                    // The server response is stored unchanged, even when its own status is false.
                    getClaimListData()?.value= result.data }
                is BaseResponse.Error -> {
                    when (result.error) {
                        is AppError.UnknownError -> {
                            getClaimListData()?.value=
                                ClaimListResponse(false, 401, "Unknown Error",arrayListOf())
                          }
                        is AppError.NetworkError -> {
                            getClaimListData()?.value=
                                ClaimListResponse(false, 401, "Network Error",arrayListOf())
                        }
                        is AppError.ServerError -> {
                            getClaimListData()?.value=
                                ClaimListResponse(false, 401, "Server Error",arrayListOf())
                        }
                        else -> {
                            // Other AppError types get "Server error" with a lower-case e, which
                            // differs from the ServerError text; observers comparing messages must
                            // match the exact case.
                            getClaimListData()?.value=
                                ClaimListResponse(false, 401, "Server error", arrayListOf())
                        }
                    }
                }
                else->{
                    // The message ends with a space, so an exact string match must include it.
                    getClaimListData()?.value=
                        ClaimListResponse(false, 401, "Api not Responding ", arrayListOf() )
                }
            }
        }
    }

    /////////// For Expense Master  ///////
    private val expenseMasterData = MutableLiveData<ExpenseMasterResponse>()

    fun getExpenseMasterData(): MutableLiveData<ExpenseMasterResponse>? {
        return expenseMasterData
    }

    val expenseMasterLiveData : LiveData<ExpenseMasterResponse> = expenseMasterData
    /**
     * Uses the same travel type and destination as getClaimList but no tour number, so its result
     * depends only on the AppSettings values at call time.
     */
    fun getExpenseMaster() {
        viewModelScope.launch {
            val request = ExpenseMasterRequest(AppSettings.getInstance().getTravelType(),AppSettings.getInstance().getToLocation())
            val result = repository.getExpenseMaster(request)
            when(result){
                is BaseResponse.Success -> {
                    Log.d("TAG", "ClaimListViewModel:${result.data}")
                    // Stored as received; a Success whose status is false still reaches observers
                    // as is.
                    getExpenseMasterData()?.value=    result.data
                }
                is BaseResponse.Error -> {
                    when (result.error) {
                        is AppError.UnknownError -> {
                            getExpenseMasterData()?.value=
                                ExpenseMasterResponse(false, 401, "Unknown Error",arrayListOf())
                        }
                        is AppError.NetworkError -> {
                            getExpenseMasterData()?.value=
                                ExpenseMasterResponse(false, 401, "Network Error",arrayListOf())
                        }
                        is AppError.ServerError -> {
                            getExpenseMasterData()?.value=
                                ExpenseMasterResponse(false, 401, "Server Error", arrayListOf())
                        }
                        else -> {
                            getExpenseMasterData()?.value=
                                ExpenseMasterResponse(false, 401, "Server error", arrayListOf())
                        }
                    }                 }
                else->{
                    getExpenseMasterData()?.value=
                        ExpenseMasterResponse(false, 401, "Api not Responding ", arrayListOf())
                }
            }
        }
    }

    /////////// For Hod Approval  ///////
    private val commonData = MutableLiveData<CommonResponse>()
    /**
     * Written by both hodApproveExpense and submitExpense and keeps only the latest value; if both
     * calls are in flight, whichever finishes last is what observers end up with.
     */
    fun getCommonData(): MutableLiveData<CommonResponse>? {
        return commonData
    }
    val commonLiveData : LiveData<CommonResponse> = commonData

    /**
     * The request is logged before the coroutine starts, so it appears in the log even when the
     * call fails or is cancelled.
     */
    fun hodApproveExpense(request: ExpenseHodApprovalRequest) { Log.e("TAG", "hodApproveExpense: $request", )
        viewModelScope.launch {
        val result =  repository.approveExpense(request)
            when(result) {
                is BaseResponse.Success -> {
                    Log.e("TAG", "hodApproveExpenseResponse: $result", )
                    // The approval response is passed through unchanged; any failure the server
                    // reports inside it keeps the server's own code.
                    getCommonData()?.value=    result.data }
                is BaseResponse.Error -> {
                    when (result.error) {
                        is AppError.UnknownError -> {
                            getCommonData()?.value=
                                CommonResponse(false, 401, "Unknown Error","")
                        }
                        is AppError.NetworkError -> {
                            getCommonData()?.value=
                                CommonResponse(false, 401, "Network Error","")
                        }
                        is AppError.ServerError -> {
                            getCommonData()?.value=
                                CommonResponse(false, 401, "Server Error", "")
                        }
                        else -> {
                            getCommonData()?.value=
                                CommonResponse(false, 401, "Server error", "")
                        }
                    }                 }
                else->{
                    getCommonData()?.value=
                        CommonResponse(false, 401, "Api not Responding ", "")
                }
            }
        }
    }
    /**
     * Builds its request from the same three values as getClaimList, with the same rule that
     * tourNo must parse as an integer. Results go to commonData, not submitData, so a screen
     * observing submitLiveData for deletes never sees submit outcomes, while one observing
     * commonLiveData sees both approvals and submits.
     */
    fun submitExpense(tourNo: String) {
        viewModelScope.launch {
            var request = SubmitExpenseRequest(AppSettings.getInstance().getTravelType(),AppSettings.getInstance().getToLocation(),Integer.parseInt(tourNo))
            val result = repository.submitExpense(request)
            when(result) {
                is BaseResponse.Success -> {
                    Log.e("TAG", "submitExpense: .${result.data}")
                    // Stored unchanged, so the server's own status and code decide whether
                    // observers treat the submit as done.
                    getCommonData()?.value= result.data }
                is BaseResponse.Error -> {
                    when (result.error) {
                        is AppError.UnknownError -> {
                            getCommonData()?.value=
                                CommonResponse(false, 401, "Unknown Error","")
                        }
                        is AppError.NetworkError -> {
                            getCommonData()?.value=
                                CommonResponse(false, 401, "Network Error","")
                        }
                        is AppError.ServerError -> {
                            getCommonData()?.value=
                                CommonResponse(false, 401, "Server Error", "")
                        }
                        else -> {
                            getCommonData()?.value=
                                CommonResponse(false, 401, "Server error", "")
                        }
                    }                 }
                else->{
                    // Same fallback text as the other loaders, trailing space included.
                    getCommonData()?.value=
                        CommonResponse(false, 401, "Api not Responding ", "")
                }
            }
        }
    }
}
