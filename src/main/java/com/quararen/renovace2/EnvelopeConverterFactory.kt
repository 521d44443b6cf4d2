package com.quararen.renovace2

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Every API answer is a JSON envelope:
 *
 *     {"code": 200, "msg": "ok", "data": <payload>}
 *
 * code 200 means success and `data` is converted (with Gson) to the method's return type; a
 * method returning String gets a JSON string's text, the JSON text of any other value, or "" for a
 * null/missing data. Any other code throws RenovaceException(code, msg). Model-returning methods
 * need a non-null data.
 */
class EnvelopeConverterFactory(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> = Converter<ResponseBody, Any?> { body ->
        val envelope = body.use { gson.fromJson(it.charStream(), JsonObject::class.java) }
            ?: throw RenovaceException(-1, "empty response")
        val code = envelope.get("code")?.takeUnless { it.isJsonNull }?.asInt ?: -1
        if (code != SUCCESS_CODE) {
            throw RenovaceException(code, envelope.get("msg")?.takeUnless { it.isJsonNull }?.asString)
        }
        val data: JsonElement? = envelope.get("data")?.takeUnless { it.isJsonNull }
        if (type == String::class.java) {
            when {
                data == null -> ""
                data.isJsonPrimitive -> data.asString
                else -> data.toString()
            }
        } else {
            data?.let { gson.fromJson<Any?>(it, type) }
        }
    }

    companion object {
        const val SUCCESS_CODE = 200
    }
}
