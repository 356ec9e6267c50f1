/*
 * Lists the travel server's requests as suspend functions, so each one must be called from a
 * coroutine. Each function takes one request object and returns a BaseResponse that wraps that
 * call's response type. Most writes, such as approvals, cancellation, deletes and expense
 * submissions, return CommonResponse. The lists, authentication, expense master and tour
 * application each have their own response type. The instance the travel view models receive comes
 * from TravelComponents.repository(), which builds it through NetworkModule.provideRepository.
 */
package app.di

import com.aldavel.travels.common.BaseResponse
import com.aldavel.travels.respones.ApplyTourTravelRespones
import com.aldavel.travels.respones.ApprovedTourRespones
import com.aldavel.travels.respones.AuthenticationRespones
import com.aldavel.travels.respones.ClaimListResponse
import com.aldavel.travels.respones.CommonResponse
import com.aldavel.travels.respones.EmployeeAdvanceListRespones
import com.aldavel.travels.respones.ExpenseMasterResponse
import com.aldavel.travels.respones.PendingApprovedTourRespones
import com.aldavel.travels.respones.UpcomingResponse
import com.aldavel.travels.rest.AdvanceApprovalRequest
import com.aldavel.travels.rest.ApplyAdvanceAmountRequest
import com.aldavel.travels.rest.ApplyTourTravelRequest
import com.aldavel.travels.rest.AuthenticationRequest
import com.aldavel.travels.rest.ClaimLIstRequest
import com.aldavel.travels.rest.CommonRequest
import com.aldavel.travels.rest.DeleteExpenseRequest
import com.aldavel.travels.rest.EditTourInformationRequest
import com.aldavel.travels.rest.EmployeeAdvanceListRequest
import com.aldavel.travels.rest.ExpenseHodApprovalRequest
import com.aldavel.travels.rest.ExpenseMasterRequest
import com.aldavel.travels.rest.FoodExpenseRequest
import com.aldavel.travels.rest.MiscellaneousExpenseRequest
import com.aldavel.travels.rest.StayExpenseRequest
import com.aldavel.travels.rest.SubmitExpenseRequest
import com.aldavel.travels.rest.TourApprovalRequest
import com.aldavel.travels.rest.TourCancellationRequest
import com.aldavel.travels.rest.TransportExpenseRequest
import com.aldavel.travels.rest.UpcomingTourRequest

/**
 * The travel server's calls, each answering a BaseResponse instead of throwing.
 */
interface TravelRepository {
    suspend fun cancelTour(request: TourCancellationRequest): BaseResponse<CommonResponse>
    suspend fun approveExpense(request: ExpenseHodApprovalRequest): BaseResponse<CommonResponse>
    /**
     * getEmployeeKilometer, getPendingApprovals, getApprovedTours and getEmployeeExpenses all take
     * the same CommonRequest. Which data comes back depends on the function called, not on the
     * request's type.
     */
    suspend fun getEmployeeKilometer(request: CommonRequest): BaseResponse<CommonResponse>
    suspend fun approveTour(request: TourApprovalRequest): BaseResponse<CommonResponse>
    suspend fun submitExpense(request: SubmitExpenseRequest): BaseResponse<CommonResponse>
    /**
     * This is the only function that takes an ExpenseMasterRequest. Its ExpenseMasterResponse is
     * separate from the CommonResponse that the expense submissions return.
     */
    suspend fun getExpenseMaster(request: ExpenseMasterRequest): BaseResponse<ExpenseMasterResponse>
    suspend fun getPendingApprovals(request: CommonRequest): BaseResponse<PendingApprovedTourRespones>
    suspend fun deleteExpense(request: DeleteExpenseRequest): BaseResponse<CommonResponse>
    suspend fun authenticate(request: AuthenticationRequest): BaseResponse<AuthenticationRespones>
    suspend fun approveAdvance(request: AdvanceApprovalRequest): BaseResponse<CommonResponse>
    suspend fun getEmployeeAdvanceList(request: EmployeeAdvanceListRequest): BaseResponse<EmployeeAdvanceListRespones>
    suspend fun getApprovedTours(request: CommonRequest): BaseResponse<ApprovedTourRespones>
    suspend fun getEmployeeExpenses(request: CommonRequest): BaseResponse<CommonResponse>
    suspend fun applyAdvance(request: ApplyAdvanceAmountRequest): BaseResponse<CommonResponse>
    suspend fun editTourInformation(request: EditTourInformationRequest): BaseResponse<CommonResponse>
    /**
     * The four expense kinds (food, stay, miscellaneous and transport) each have their own request
     * type, but all four return CommonResponse. submitExpense takes a SubmitExpenseRequest and
     * returns the same type.
     */
    suspend fun submitFoodExpense(request: FoodExpenseRequest): BaseResponse<CommonResponse>
    suspend fun applyTour(request: ApplyTourTravelRequest): BaseResponse<ApplyTourTravelRespones>
    suspend fun submitStayExpense(request: StayExpenseRequest): BaseResponse<CommonResponse>
    suspend fun submitMiscExpense(request: MiscellaneousExpenseRequest): BaseResponse<CommonResponse>
    /**
     * getUpcomingTours and getTourHistory share both the request type and the response type,
     * UpcomingResponse. Only the function chosen tells the two lists apart.
     */
    suspend fun getUpcomingTours(request: UpcomingTourRequest): BaseResponse<UpcomingResponse>
    suspend fun getTourHistory(request: UpcomingTourRequest): BaseResponse<UpcomingResponse>
    suspend fun getExpenseList(request: ClaimLIstRequest): BaseResponse<ClaimListResponse>
    suspend fun submitTransportExpense(request: TransportExpenseRequest): BaseResponse<CommonResponse>
}
