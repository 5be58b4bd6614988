// Stand-in for the Android pay screen of the pay modes zfypay, alipay, miniprogram and heepay, a
// billing service that isn't rebuilt here: it logs the order it is given and answers unpaid.
package com.pelrovia.tukhaidang.sdk.extra.extra

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.pelrovia.tukhaidang.sdk.commerce.shop.ui.PayWebViewActivityPanel

class ByAndroidPayingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "order ${intent.getStringExtra(DATA)}: answered unpaid")
        setResult(RESULT_OK, Intent().putExtra(PayWebViewActivityPanel.PAY_WEB_VIEW_RESULT, false))
        finish()
    }

    companion object {
        private const val TAG = "ByAndroidPaying"
        private const val DATA = "data"

        @JvmStatic
        fun createIntent(context: Context, json: String): Intent =
            Intent(context, ByAndroidPayingActivity::class.java).putExtra(DATA, json)
    }
}
