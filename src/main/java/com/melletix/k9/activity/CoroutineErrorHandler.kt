/*
 * Used as the activity's CoroutineExceptionHandler: it logs any uncaught coroutine exception under
 * the activity's tag and hides the progress overlay, so a failed request doesn't leave the spinner
 * showing.
 */
package com.melletix.k9.activity

import android.util.Log
import android.view.View
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key, val activity: ActivityXgenSense) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.d(activity.tag, "$exception handled")
        activity.binding.progress.layout.visibility = View.GONE
    }
}
