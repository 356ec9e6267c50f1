/*
 * Turns each network call on TravelApi into a BaseResponse, so callers get a value back instead of
 * an exception: Success wraps the API's returned object and Error wraps whatever ErrorMapper.map
 * makes of the caught Exception. Most methods hand their request object straight to the matching
 * TravelApi method. The food, stay, miscellaneous and transport expense methods first split their
 * request into plain-text RequestBody parts plus one file part, then pass them to TravelApi by
 * position. The class keeps no mutable state, and no method depends on another having been called
 * first.
 */
package app.di

import android.util.Log
import app.core.ErrorMapper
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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds only the two injected collaborators: apiService does the HTTP work and errorHandler turns
 * failures into the Error payload; neither is replaced after construction.
 */
class RepositoryImpl(
    private val apiService: TravelApi,
    private val errorHandler: ErrorMapper
) : TravelRepository {

    /**
     * Every method here follows one shape: any Exception thrown by the API call is caught and
     * mapped, and anything returned is wrapped as Success without looking inside it, so a failure
     * the server reports within a normal body still reaches the caller as Success.
     */
    override suspend fun cancelTour(request: TourCancellationRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.cancelTour(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }
    /**
     * Same pass-through shape as cancelTour; the approval request is forwarded untouched and the
     * generic CommonResponse comes back as Success.
     */
    override suspend fun approveExpense(request: ExpenseHodApprovalRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.approveExpense(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Uses the shared CommonRequest and CommonResponse types, so nothing in this method's
     * signature says what the kilometre data looks like; the caller has to read it out of the
     * generic response.
     */
    override suspend fun getEmployeeKilometer(request: CommonRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.getEmployeeKilometer(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    override suspend fun approveTour(request: TourApprovalRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.approveTour(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Sends the SubmitExpenseRequest as-is, with no multipart building, unlike the per-category
     * expense methods further down.
     */
    override suspend fun submitExpense(request: SubmitExpenseRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.submitExpense(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * The only method here that returns ExpenseMasterResponse; failures are mapped exactly like
     * the others.
     */
    override suspend fun getExpenseMaster(request: ExpenseMasterRequest): BaseResponse<ExpenseMasterResponse> {
        return try {
            val response = apiService.getExpenseMaster(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * The value is passed through to Success unchanged.
     */
    override suspend fun getPendingApprovals(request: CommonRequest): BaseResponse<PendingApprovedTourRespones> {
        return try {
            val response = apiService.getPendingApprovals(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Deletion result is returned as given, so a server that refuses the delete in its body still
     * produces Success here.
     */
    override suspend fun deleteExpense(request: DeleteExpenseRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.deleteExpense(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Logs progress around the call at debug level: one line before it, and three after it
     * returns. If the call throws, only the first line appears, which shows in logcat where the
     * failure happened.
     */
    override suspend fun authenticate(request: AuthenticationRequest):
            BaseResponse<AuthenticationRespones> {
        return try {
            Log.d("RepositoryImpl : " , " authentication")
            val response = apiService.authenticate(request)
            Log.d("RepositoryImpl : " , " authenticationRespones received")
            // Logs only whether data is non-null, not its contents, so the authentication payload
            // itself never reaches logcat from this line.
            Log.d("RepositoryImpl : " , " authenticationRespones.data present : " + (response.data != null))
            Log.d("RepositoryImpl : " , " authenticationRespones.code : " + response.code)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Plain pass-through; the advance-approval outcome is whatever CommonResponse the API returns.
     */
    override suspend fun approveAdvance(request: AdvanceApprovalRequest):
            BaseResponse<CommonResponse> {
        return try {
            val response = apiService.approveAdvance(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Unlike most methods, this one logs the full request and the full response, or the mapped
     * error, at error level under the tag "TAG", using their toString output.
     */
    override suspend fun getEmployeeAdvanceList(request: EmployeeAdvanceListRequest):
            BaseResponse<EmployeeAdvanceListRespones> {
        return try {
            Log.e("TAG", "Request: " + request )
            val response = apiService.getEmployeeAdvanceList(request)
            Log.e("TAG", "Respones: " + response )
            BaseResponse.Success(response)
        } catch (e: Exception) {
            // The exception is mapped once and the same value is both logged and returned, so the
            // log shows exactly what the caller receives.
            val error = errorHandler.map(e)
            Log.e("TAG", "Respones: " + error)
            BaseResponse.Error(error)
        }
    }

    /**
     * Reuses CommonRequest, as getPendingApprovals and getEmployeeExpenses do; only the endpoint
     * and the response type differ.
     */
    override suspend fun getApprovedTours(request: CommonRequest): BaseResponse<ApprovedTourRespones> {
        return try {
            val response = apiService.getApprovedTours(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    override suspend fun getEmployeeExpenses(request: CommonRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.getEmployeeExpenses(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Advance application goes through as a single request object, with no file part.
     */
    override suspend fun applyAdvance(request: ApplyAdvanceAmountRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.applyAdvance(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Edited tour details are forwarded whole; the result is the generic CommonResponse.
     */
    override suspend fun editTourInformation(request: EditTourInformationRequest): BaseResponse<CommonResponse> {
        return try {
            val response = apiService.editTourInformation(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Builds a multipart call: one file part plus ten plain-text parts. Non-string fields go
     * through toString before they are wrapped, so a tourNo of 42 is sent as the text "42". A
     * throw from building any part is caught by the same catch as a failed call, so it also
     * becomes Error.
     */
    override suspend fun submitFoodExpense(request: FoodExpenseRequest): BaseResponse<CommonResponse> {
        return try {
            val file = request.file
            // The file is labelled multipart/form-data rather than with its own image type.
            // Because the content type strings are fixed and well-formed, toMediaTypeOrNull
            // returns a real type here, not null.
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // The form field name is the literal "file" and the upload filename is the file's own
            // name, so the server sees the original name, extension included.
            val imagePart = MultipartBody.Part.createFormData("file", file.name, requestFile)

            val emailAddress = request.emailAddress.toRequestBody("text/plain".toMediaTypeOrNull())
            val tokenNo = request.tokenNo.toRequestBody("text/plain".toMediaTypeOrNull())
            val expenseTypeId = request.expenseTypeId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val subExpenseId = request.subExpenseId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val tourNo = request.tourNo.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val employeeCode = request.employeeCode.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val amount = request.amount.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val expenseDate = request.expenseDate.toRequestBody("text/plain".toMediaTypeOrNull())
            val employeeRemark = request.employeeRemark.toRequestBody("text/plain".toMediaTypeOrNull())
            val noOfPersons = request.noOfPersons.toString().toRequestBody("text/plain".toMediaTypeOrNull())

            // TravelApi takes these parts by position. Two RequestBody values swapped here would
            // still compile, yet would send each value under the other's field, so this order must
            // match the parameter order of submitFoodExpense in TravelApi.
            val response = apiService.submitFoodExpense(
                emailAddress, tokenNo, expenseTypeId, subExpenseId, tourNo, employeeCode, amount,
                expenseDate, employeeRemark, noOfPersons, imagePart
            )
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Logs the raw exception under the tag "Exception" before mapping it, so the original cause
     * shows up in logcat even when the mapped error is less specific.
     */
    override suspend fun applyTour(request: ApplyTourTravelRequest): BaseResponse<ApplyTourTravelRespones> {
        return try {
            val response = apiService.applyTour(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            Log.e("Exception", "applyTour: " + e )
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Same multipart pattern as submitFoodExpense, but it carries check-in and check-out dates and
     * a city instead of a single expense date and a person count; there are eleven text parts plus
     * the file.
     */
    override suspend fun submitStayExpense(request: StayExpenseRequest): BaseResponse<CommonResponse> {
        return try {
            val file = request.file
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val imagePart = MultipartBody.Part.createFormData("file", file.name, requestFile)

            val emailAddress = request.emailAddress.toRequestBody("text/plain".toMediaTypeOrNull())
            val tokenNo = request.tokenNo.toRequestBody("text/plain".toMediaTypeOrNull())
            val expenseTypeId =
                request.expenseTypeId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val subExpenseId =
                request.subExpenseId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val tourNo = request.tourNo.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val employeeCode =
                request.employeeCode.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val amount = request.amount.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            // The request properties are named checkInData and checkOutData; the local names only
            // show their role, and what each part is called on the wire is decided by TravelApi.
            val checkInDate = request.checkInData.toRequestBody("text/plain".toMediaTypeOrNull())
            val checkOutDate = request.checkOutData.toRequestBody("text/plain".toMediaTypeOrNull())
            val employeeRemark =
                request.employeeRemark.toRequestBody("text/plain".toMediaTypeOrNull())
            val city = request.city.toRequestBody("text/plain".toMediaTypeOrNull())

            // The argument order is positional, as in the food call; here the city sits just
            // before the file part.
            val response = apiService.submitStayExpense(
                emailAddress, tokenNo, expenseTypeId, subExpenseId, tourNo,
                employeeCode, amount, checkInDate, checkOutDate, employeeRemark, city, imagePart
            )
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Matches submitStayExpense except that one expenseDate replaces the two stay dates, which
     * leaves ten text parts plus the file.
     */
    override suspend fun submitMiscExpense(request: MiscellaneousExpenseRequest): BaseResponse<CommonResponse> {
        return try {
            val file = request.file
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val imagePart = MultipartBody.Part.createFormData("file", file.name, requestFile)

            val emailAddress = request.emailAddress.toRequestBody("text/plain".toMediaTypeOrNull())
            val tokenNo = request.tokenNo.toRequestBody("text/plain".toMediaTypeOrNull())
            val expenseTypeId =
                request.expenseTypeId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val subExpenseId =
                request.subExpenseId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val tourNo = request.tourNo.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val employeeCode =
                request.employeeCode.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val amount = request.amount.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val expenseDate = request.expenseDate.toRequestBody("text/plain".toMediaTypeOrNull())
            val employeeRemark =
                request.employeeRemark.toRequestBody("text/plain".toMediaTypeOrNull())
            val city = request.city.toRequestBody("text/plain".toMediaTypeOrNull())

            // The parts are passed in the same relative order as the stay call, with expenseDate
            // where the check-in and check-out pair was.
            val response = apiService.submitMiscExpense(
                emailAddress, tokenNo, expenseTypeId, subExpenseId, tourNo,
                employeeCode, amount, expenseDate, employeeRemark, city, imagePart
            )
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Upcoming tours and tour history share both the request type and the response type and differ
     * only in the endpoint called, so a caller can handle both results with the same code.
     */
    override suspend fun getUpcomingTours(request: UpcomingTourRequest): BaseResponse<UpcomingResponse> {
        return try {
            val response = apiService.getUpcomingTours(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * The history counterpart of getUpcomingTours, with identical error handling.
     */
    override suspend fun getTourHistory(request: UpcomingTourRequest): BaseResponse<UpcomingResponse> {
        return try {
            val response = apiService.getTourHistory(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * Returns ClaimListResponse as given; the request type is named ClaimLIstRequest exactly as it
     * is spelled.
     */
    override suspend fun getExpenseList(request: ClaimLIstRequest): BaseResponse<ClaimListResponse> {
        return try {
            val response = apiService.getExpenseList(request)
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }

    /**
     * The largest multipart upload here: thirteen text parts and the file. Kilometres, toll tax
     * and amount are each sent as their toString text, so a kiloMeter of 120 travels as "120".
     */
    override suspend fun submitTransportExpense(request: TransportExpenseRequest): BaseResponse<CommonResponse> {
        return try {
            val file = request.file
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val imagePart = MultipartBody.Part.createFormData("file", file.name, requestFile)

            // Convert fields to RequestBody
            val emailAddressBody = request.emailAddress.toRequestBody("text/plain".toMediaTypeOrNull())
            val tokenNoBody = request.tokenNo.toRequestBody("text/plain".toMediaTypeOrNull())
            val expenseTypeIdBody = request.expenseTypeId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val subExpenseIdBody = request.subExpenseId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val tourNoBody = request.tourNo.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val fromLocationBody = request.fromLocation.toRequestBody("text/plain".toMediaTypeOrNull())
            val toLocationBody = request.toLocation.toRequestBody("text/plain".toMediaTypeOrNull())
            val kiloMeterBody = request.kiloMeter.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val tollTaxAmountBody = request.tollTaxAmount.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val amountBody = request.amount.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val expenseDateBody = request.expenseDate.toRequestBody("text/plain".toMediaTypeOrNull())
            val employeeRemarkBody = request.employeeRemark.toRequestBody("text/plain".toMediaTypeOrNull())
            // employeeCode is built last, and it is passed last before the file part, unlike the
            // other expense methods where it follows tourNo directly.
            val employeeCodeBody = request.employeeCode.toString().toRequestBody("text/plain".toMediaTypeOrNull())

            // Make the API call
            val response = apiService.submitTransportExpense(
                emailAddressBody,
                tokenNoBody,
                expenseTypeIdBody,
                subExpenseIdBody,
                tourNoBody,
                fromLocationBody,
                toLocationBody,
                kiloMeterBody,
                tollTaxAmountBody,
                amountBody,
                expenseDateBody,
                employeeRemarkBody,
                employeeCodeBody,
                imagePart
            )

            // The transport result is wrapped without checking its contents, the same as every
            // other method in the class.
            BaseResponse.Success(response)
        } catch (e: Exception) {
            BaseResponse.Error(errorHandler.map(e))
        }
    }
}
