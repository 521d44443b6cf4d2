package com.quararen.renovace2

import okhttp3.Interceptor

/**
 * What Renovace builds its client from. Implementations need a no-argument constructor, since
 * Renovace.resetConfig gets only the class.
 */
interface RenovaceConfig {

    fun baseUrl(): String

    fun interceptors(): List<Interceptor>
}
