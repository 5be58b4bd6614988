/*
 * Extends WebViewActivity, which has built and started loading the WebView by the time this
 * onCreate goes on. It can lock the screen to landscape and exposes itself to the page's
 * JavaScript. A caller that starts it for a result reads either PAY_WEB_VIEW_RESULT with RESULT_OK
 * or PAY_WEB_VIEW_BACK with RESULT_CANCELED.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity

/**
 * The pay web page. The page tells its result by calling TuhDangPay.payResult(paid) from its
 * JavaScript; a back press leaves it with PAY_WEB_VIEW_BACK.
 */
class PayWebViewActivityPanel : WebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sensor landscape lets the screen turn between both landscape sides.
        if (intent.getBooleanExtra(LANDSCAPE, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        // mWebView exists only after super.onCreate, so this call must follow it.
        mWebView.addJavascriptInterface(this, "TuhDangPay")
    }

    @JavascriptInterface
    fun payResult(paid: Boolean) {
        setResult(RESULT_OK, Intent().putExtra(PAY_WEB_VIEW_RESULT, paid))
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_CANCELED, Intent().putExtra(PAY_WEB_VIEW_BACK, true))
        super.onBackPressed()
    }

    companion object {
        const val PAY_WEB_VIEW_RESULT = "PayWebViewResult"
        const val PAY_WEB_VIEW_BACK = "PAY_WEB_VIEW_BACK"
        private const val ORDER_ID = "orderId"
        private const val LANDSCAPE = "landscape"

        /**
         * The pay type goes in as the title extra; the url is loaded as given.
         */
        @JvmStatic
        fun createIntent(
            context: Context, orderId: String, payType: String, url: String, landscape: Boolean
        ): Intent = Intent(context, PayWebViewActivityPanel::class.java)
            .putExtra(ORDER_ID, orderId)
            .putExtra(TITLE, payType)
            .putExtra(URL, url)
            .putExtra(LANDSCAPE, landscape)
    }
}
