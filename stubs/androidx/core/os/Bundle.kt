// Stand-in for androidx core's bundleOf (androidx is served only as AARs): a Bundle of the given pairs.
package androidx.core.os

import android.os.Bundle

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        // Floats, Strings arrays, Parcelables and Serializables throw here, though androidx's
        // bundleOf stores them.
        when (value) {
            null -> putString(key, null)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Double -> putDouble(key, value)
            is CharSequence -> putCharSequence(key, value)
            else -> throw IllegalArgumentException("bundleOf: ${value.javaClass} for \"$key\"")
        }
    }
}
