/*
 * Builds the service object once, on first access to apiService, from the type argument given to
 * BaseReposity, which it finds by reflection on the subclass.
 */
package com.fenrinor.datasource

import com.quararen.renovace2.Renovace
import java.lang.reflect.ParameterizedType

/**
 * Repository over the Retrofit service S, created through Renovace on first use.
 */
abstract class BaseReposity<S> {

    protected val apiService: S by lazy { Renovace.create(serviceClass()) }

    @Suppress("UNCHECKED_CAST")
    private fun serviceClass(): Class<S> {
        var type = javaClass.genericSuperclass
        // Walks up the superclass chain: for UserRepo extends MidRepo<X> extends
        // BaseReposity<Api>, it stops at BaseReposity<Api> and returns Api.
        while (!(type is ParameterizedType && type.rawType == BaseReposity::class.java)) {
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        return type.actualTypeArguments[0] as Class<S>
    }
}
