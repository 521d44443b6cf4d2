/*
 * Turns an error into text for a toast. Retrofit HTTP errors, refused connections, timeouts and
 * unknown hosts all map to one string resource, read through AppCache's context; any other
 * throwable yields its own message.
 */
package com.kd.base.extension

import com.kd.base.R
import com.quararen.ut.AppCache
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

fun Throwable.toastMessage(): String? {
    return if (this is HttpException
            || this is ConnectException
            || this is SocketTimeoutException
            || this is UnknownHostException
        ) {
            AppCache.getContext().getString(R.string.net_error1)
        } else {
            // This can be null when the exception carries no message, which is why the return type
            // is nullable.
            this.message
        }
}

// Plain-function form used by view models.
@JvmName("toastMessageOf")
fun toastMessage(throwable: Throwable): String? = throwable.toastMessage()
