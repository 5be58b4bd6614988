// Stand-ins for utilcodex (served only as an AAR): the members that the SDK calls, on the Android
// framework and Gson. Utils.init takes the Application, as utilcodex's own Utils.init does.
package com.blankj.utilcode.util

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import android.view.View
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.UUID

object Utils {
    private lateinit var app: Application

    @JvmStatic
    fun init(app: Application) {
        this.app = app
    }

    @JvmStatic
    fun getApp(): Application = app
}

object MetaDataUtils {
    /** The value of the application's meta-data key, or "" when there is none. */
    @JvmStatic
    fun getMetaDataInApp(key: String): String {
        val app = Utils.getApp()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: ""
    }
}

object DeviceUtils {
    /** The device's ANDROID_ID, or a random id kept from the first call when it has none. */
    @JvmStatic
    fun getUniqueDeviceId(): String {
        val app = Utils.getApp()
        val prefs = app.getSharedPreferences("utilcode_device", Context.MODE_PRIVATE)
        return Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            ?: prefs.getString("udid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("udid", it).apply() }
    }
}

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> fromJson(json: String, type: Type): T = gson.fromJson(json, type)
}

object SizeUtils {
    fun interface OnGetSizeListener {
        fun onGetSize(view: View)
    }

    /** Calls listener once view has been laid out. */
    @JvmStatic
    fun forceGetViewSize(view: View, listener: OnGetSizeListener) {
        view.post { listener.onGetSize(view) }
    }
}

object ClipboardUtils {
    @JvmStatic
    fun copyText(text: CharSequence) {
        val app = Utils.getApp()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(app.packageName, text))
    }
}

object DebouncingUtils {
    private val lastTimes = HashMap<String, Long>()

    /** False when the same key was valid less than duration ms ago. */
    @JvmStatic
    fun isValid(key: String, duration: Long): Boolean {
        val now = System.currentTimeMillis()
        val last = lastTimes[key]
        if (last != null && now - last < duration) return false
        lastTimes[key] = now
        return true
    }
}

object LogUtils {
    @JvmStatic
    fun dTag(tag: String, vararg contents: Any?) {
        Log.d(tag, contents.joinToString(" "))
    }
}

object AppUtils {
    @JvmStatic
    fun getAppName(): String {
        val app = Utils.getApp()
        return app.applicationInfo.loadLabel(app.packageManager).toString()
    }
}
