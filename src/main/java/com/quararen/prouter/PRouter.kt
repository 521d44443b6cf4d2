package com.quararen.prouter

import android.app.Activity
import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import java.io.File
import java.net.JarURLConnection

/**
 * Page navigation over ARouter.
 */
object PRouter {

    @JvmStatic
    fun init(application: Application, debug: Boolean) {
        if (debug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        registerRouteTables()
        ARouter.init(application)
    }

    /**
     * ARouter finds its route tables by scanning the APK's dex files, which a JVM host has not:
     * there the tables on the class path are handed to ARouter before init, through the same
     * LogisticsCenter.register that ARouter's build-time registration calls.
     */
    private fun registerRouteTables() {
        val folder = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/')
        val names = sortedSetOf<String>()
        for (url in PRouter::class.java.classLoader!!.getResources(folder)) {
            when (url.protocol) {
                "file" -> File(url.toURI()).list()?.forEach { names += it }
                "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().asSequence()
                    .filter { it.name.startsWith("$folder/") }.forEach { names += it.name.substringAfterLast('/') }
            }
        }
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        names.filter { it.endsWith(".class") && !it.contains("\$\$Group\$\$") }
            .forEach { register.invoke(null, Consts.ROUTE_ROOT_PAKCAGE + "." + it.removeSuffix(".class")) }
    }

    @JvmStatic
    fun openUrl(context: Context?, path: String) {
        openUrl(context, ARouter.getInstance().build(path))
    }

    /**
     * A request code set with withRequestCode starts the page for a result when context is an
     * Activity.
     */
    @JvmStatic
    fun openUrl(context: Context?, postcard: Postcard) {
        val requestCode = postcard.extras.getInt(KEY_REQUEST_CODE, -1)
        postcard.extras.remove(KEY_REQUEST_CODE)
        if (requestCode >= 0 && context is Activity) {
            postcard.navigation(context, requestCode)
        } else {
            postcard.navigation(context)
        }
    }
}

private const val KEY_REQUEST_CODE = "prouter_request_code"

/** Marks the postcard to be opened by PRouter.openUrl for a result with this request code. */
fun Postcard.withRequestCode(requestCode: Int): Postcard = withInt(KEY_REQUEST_CODE, requestCode)
