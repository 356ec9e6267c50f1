/*
 * Retrofit interface for the travel server. Each suspend method must be called from a coroutine;
 * it sends its argument as the request body and returns the parsed response body. On a non-2xx
 * status Retrofit throws HttpException, and on a transport failure an IOException, which are the
 * kinds HttpErrorMapper sorts into AppError values. The four multipart methods send each field as
 * its own named part, plus one file part.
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
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The travel server's REST endpoints, relative to the base URL (`base_url` preference + "api/").
 * Every call is a POST with a JSON body; the expense uploads are multipart.
 */
interface TravelApi {
    /**
     * The paths have no leading slash, so Retrofit appends them to the base URL's path and does
     * not replace it.
     */
    @POST("tour/cancel") suspend fun cancelTour(@Body request: TourCancellationRequest): CommonResponse
    @POST("expense/approve") suspend fun approveExpense(@Body request: ExpenseHodApprovalRequest): CommonResponse
    /**
     * CommonRequest is shared by the kilometer, pending, approved and employee-expenses calls,
     * which differ only by path and response type.
     */
    @POST("employee/kilometer") suspend fun getEmployeeKilometer(@Body request: CommonRequest): CommonResponse
    /**
     * Tour, advance and expense approvals use separate request types and paths, but all three
     * return CommonResponse.
     */
    @POST("tour/approve") suspend fun approveTour(@Body request: TourApprovalRequest): CommonResponse
    /**
     * expense/submit takes one SubmitExpenseRequest, separate from the four per-kind multipart
     * uploads below.
     */
    @POST("expense/submit") suspend fun submitExpense(@Body request: SubmitExpenseRequest): CommonResponse
    @POST("expense/master") suspend fun getExpenseMaster(@Body request: ExpenseMasterRequest): ExpenseMasterResponse
    @POST("hod/pending") suspend fun getPendingApprovals(@Body request: CommonRequest): PendingApprovedTourRespones
    /**
     * Deleting an expense needs a DeleteExpenseRequest and returns only CommonResponse.
     */
    @POST("expense/delete") suspend fun deleteExpense(@Body request: DeleteExpenseRequest): CommonResponse
    @POST("authenticate") suspend fun authenticate(@Body request: AuthenticationRequest): AuthenticationRespones
    @POST("advance/approve") suspend fun approveAdvance(@Body request: AdvanceApprovalRequest): CommonResponse
    /**
     * The advance list takes its own EmployeeAdvanceListRequest, not the shared CommonRequest.
     */
    @POST("advance/list") suspend fun getEmployeeAdvanceList(@Body request: EmployeeAdvanceListRequest): EmployeeAdvanceListRespones
    @POST("hod/approved") suspend fun getApprovedTours(@Body request: CommonRequest): ApprovedTourRespones
    @POST("employee/expenses") suspend fun getEmployeeExpenses(@Body request: CommonRequest): CommonResponse
    @POST("advance/apply") suspend fun applyAdvance(@Body request: ApplyAdvanceAmountRequest): CommonResponse
    /**
     * Editing a tour returns CommonResponse, while applying returns its own
     * ApplyTourTravelRespones.
     */
    @POST("tour/edit") suspend fun editTourInformation(@Body request: EditTourInformationRequest): CommonResponse
    @POST("tour/apply") suspend fun applyTour(@Body request: ApplyTourTravelRequest): ApplyTourTravelRespones
    /**
     * Upcoming and history share UpcomingTourRequest and UpcomingResponse, so the same parsing and
     * row code can serve both tabs.
     */
    @POST("tour/upcoming") suspend fun getUpcomingTours(@Body request: UpcomingTourRequest): UpcomingResponse
    @POST("tour/history") suspend fun getTourHistory(@Body request: UpcomingTourRequest): UpcomingResponse
    @POST("expense/list") suspend fun getExpenseList(@Body request: ClaimLIstRequest): ClaimListResponse

    @Multipart
    @POST("expense/food")
    suspend fun submitFoodExpense(
        @Part("EmailAddress") emailAddress: RequestBody, @Part("TokenNo") tokenNo: RequestBody,
        @Part("ExpenseTypeId") expenseTypeId: RequestBody, @Part("SubExpenseId") subExpenseId: RequestBody,
        @Part("TourNo") tourNo: RequestBody, @Part("EmployeeCode") employeeCode: RequestBody,
        @Part("Amount") amount: RequestBody, @Part("ExpenseDate") expenseDate: RequestBody,
        @Part("EmployeeRemark") employeeRemark: RequestBody, @Part("NoOfPersons") noOfPersons: RequestBody,
        @Part file: MultipartBody.Part
    ): CommonResponse

    /**
     * Stay sends CheckInDate and CheckOutDate instead of ExpenseDate, plus City; NoOfPersons is
     * not sent.
     */
    @Multipart
    @POST("expense/stay")
    suspend fun submitStayExpense(
        @Part("EmailAddress") emailAddress: RequestBody, @Part("TokenNo") tokenNo: RequestBody,
        @Part("ExpenseTypeId") expenseTypeId: RequestBody, @Part("SubExpenseId") subExpenseId: RequestBody,
        @Part("TourNo") tourNo: RequestBody, @Part("EmployeeCode") employeeCode: RequestBody,
        @Part("Amount") amount: RequestBody, @Part("CheckInDate") checkInDate: RequestBody,
        @Part("CheckOutDate") checkOutDate: RequestBody, @Part("EmployeeRemark") employeeRemark: RequestBody,
        @Part("City") city: RequestBody, @Part file: MultipartBody.Part
    ): CommonResponse

    /**
     * Misc has the same fields as food, except City in place of NoOfPersons.
     */
    @Multipart
    @POST("expense/misc")
    suspend fun submitMiscExpense(
        @Part("EmailAddress") emailAddress: RequestBody, @Part("TokenNo") tokenNo: RequestBody,
        @Part("ExpenseTypeId") expenseTypeId: RequestBody, @Part("SubExpenseId") subExpenseId: RequestBody,
        @Part("TourNo") tourNo: RequestBody, @Part("EmployeeCode") employeeCode: RequestBody,
        @Part("Amount") amount: RequestBody, @Part("ExpenseDate") expenseDate: RequestBody,
        @Part("EmployeeRemark") employeeRemark: RequestBody, @Part("City") city: RequestBody,
        @Part file: MultipartBody.Part
    ): CommonResponse

    /**
     * Transport adds FromLocation, ToLocation, KiloMeter and TollTaxAmount and sends EmployeeCode
     * after the remark; the parts go out in parameter order.
     */
    @Multipart
    @POST("expense/transport")
    suspend fun submitTransportExpense(
        @Part("EmailAddress") emailAddress: RequestBody, @Part("TokenNo") tokenNo: RequestBody,
        @Part("ExpenseTypeId") expenseTypeId: RequestBody, @Part("SubExpenseId") subExpenseId: RequestBody,
        @Part("TourNo") tourNo: RequestBody, @Part("FromLocation") fromLocation: RequestBody,
        @Part("ToLocation") toLocation: RequestBody, @Part("KiloMeter") kiloMeter: RequestBody,
        @Part("TollTaxAmount") tollTaxAmount: RequestBody, @Part("Amount") amount: RequestBody,
        @Part("ExpenseDate") expenseDate: RequestBody, @Part("EmployeeRemark") employeeRemark: RequestBody,
        @Part("EmployeeCode") employeeCode: RequestBody, @Part file: MultipartBody.Part
    ): CommonResponse
}
