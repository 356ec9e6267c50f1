package app.di

import app.core.AppError
import app.core.ErrorMapper
import com.google.gson.Gson
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Maps a failed call: a timeout, no connection, an HTTP error status (with its body), anything else.
 */
class HttpErrorMapper(private val gson: Gson) : ErrorMapper {
    override fun map(throwable: Throwable): AppError = when (throwable) {
        is SocketTimeoutException -> AppError.TimeoutError.INSTANCE
        is IOException -> AppError.NetworkError.INSTANCE
        is HttpException -> AppError.ServerError(throwable.response()?.errorBody()?.string())
        else -> AppError.UnknownError.INSTANCE
    }
}
