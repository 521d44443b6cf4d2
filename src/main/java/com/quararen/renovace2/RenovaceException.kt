package com.quararen.renovace2

/**
 * A server answer whose envelope code is not the success code; code and message come from it.
 */
class RenovaceException(val code: Int, message: String?) : RuntimeException(message)
