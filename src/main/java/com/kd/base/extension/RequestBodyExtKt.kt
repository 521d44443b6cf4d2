/*
 * Serializes a map to JSON with a new Gson instance and wraps the text as an OkHttp request body
 * of type JSON in UTF-8; the plain-function form only delegates.
 */
package com.kd.base.extension

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun Map<*, *>.creatRequestBody(): RequestBody {
    val toJson = Gson().toJson(this)
    return toJson.toRequestBody(
        "application/json;charset=utf-8".toMediaType()
    )
}

// Plain-function form used by view models.
@JvmName("creatRequestBodyOf")
fun creatRequestBody(map: Map<*, *>): RequestBody = map.creatRequestBody()
