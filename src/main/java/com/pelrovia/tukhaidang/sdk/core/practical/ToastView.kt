/*
 * A short toast helper, plus tr, which returns its text unchanged.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.content.Context
import android.widget.Toast

object ToastView {
    @JvmStatic
    fun toastInfo(context: Context, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}

/**
 * The SDK's texts come from its resources, already in the app's language, so they are shown as
 * they are.
 */
fun tr(text: String): String = text

/**
 * The JvmName keeps this extension apart from the top-level tr(String), which would otherwise
 * compile to the same static method.
 */
@JvmName("trText")
fun String.tr(): String = tr(this)
