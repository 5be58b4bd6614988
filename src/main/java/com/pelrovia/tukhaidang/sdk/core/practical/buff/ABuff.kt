/*
 * Wraps the SharedPreferences file "ABuff". get builds a new wrapper on each call, but all of them
 * read and write that same file, and TuhDangScrip.init must have run first.
 */
package com.pelrovia.tukhaidang.sdk.core.practical.buff

import android.content.Context
import android.content.SharedPreferences
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

/**
 * The SDK's small store of strings, kept across starts of the app.
 */
class ABuff private constructor(private val mPrefs: SharedPreferences) {

    fun put(key: String, value: String) {
        // apply changes the in-memory values at once and writes to disk in the background.
        mPrefs.edit().putString(key, value).apply()
    }

    /** "" when nothing is kept under key. */
    fun getAsString(key: String): String = mPrefs.getString(key, "") ?: ""

    companion object {
        @JvmStatic
        fun get() = ABuff(TuhDangScrip.getContext().getSharedPreferences("ABuff", Context.MODE_PRIVATE))
    }
}
