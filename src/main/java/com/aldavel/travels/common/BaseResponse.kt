package com.aldavel.travels.common

import app.core.AppError

/**
 * Outcome of one repository call: the server's answer, or the mapped error.
 */
sealed class BaseResponse<out T> {
    data class Success<T>(val data: T) : BaseResponse<T>()
    data class Error(val error: AppError) : BaseResponse<Nothing>()
}
