// Stand-in for Firebase Analytics (not served), an outside service: logs each event's name and
// params under the tag FirebaseAnalytics and sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * The context is ignored here; Firebase uses it to set up the shared instance.
 */
class FirebaseAnalytics private constructor() {

    @Suppress("DEPRECATION")
    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" }
        Log.i(TAG, "logEvent $name {${values ?: ""}}")
    }

    object Param {
        const val SUCCESS = "success"
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val CONTENT_TYPE = "content_type"
        const val VALUE = "value"
        const val CURRENCY = "currency"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
