/*
 * Holds the game's Application and a Configurator in lateinit fields that init sets. Every getter
 * throws UninitializedPropertyAccessException until init has run. Configurator turns SDK paths
 * into urls on the server address given to init.
 */
package com.pelrovia.tukhaidang.sdk.pool

import android.app.Application
import android.content.Context
import android.webkit.URLUtil
import com.blankj.utilcode.util.Utils
import java.util.Locale

/**
 * The SDK's start, and what every part reads from it: the game's Application, the SDK's server
 * address (through the configurator) and the locale.
 */
object TuhDangScrip {
    private lateinit var mApp: Application
    private lateinit var mConfigurator: Configurator

    /**
     * The game calls this once, before any other part of the SDK, with its Application and the SDK's
     * server address, as "http://host:port".
     */
    @JvmStatic
    fun init(app: Application, serverUrl: String) {
        mApp = app
        mConfigurator = Configurator(serverUrl)
        // The utilcode library needs the Application before its helpers, such as GsonUtils and
        // DeviceUtils, are used.
        Utils.init(app)
    }

    val context: Context
        /**
         * The JvmName avoids a clash between this getter and the getContext function below.
         */
        @JvmName("context") get() = mApp

    @JvmStatic
    fun getContext(): Context = mApp

    @JvmStatic
    fun getConfigurator(): Configurator = mConfigurator

    /**
     * The locale of the app's resources, which the SDK's strings and currency follow.
     */
    @JvmStatic
    fun locale(): Locale = mApp.resources.configuration.locales[0]
}

class Configurator(private val serverUrl: String) {
    /**
     * An http or https url stays as it is; a path goes after the server address.
     */
    fun urlWrapper(path: String): String =
        if (URLUtil.isHttpUrl(path) || URLUtil.isHttpsUrl(path)) path
        else serverUrl.trimEnd('/') + "/" + path.trimStart('/')
}
