/*
 * Creates a WebView in code, enables JavaScript, gives it a plain WebViewClient and loads the URL
 * extra, with TITLE as the window title. Subclasses reach the view through mWebView once
 * super.onCreate has returned, and entry starts the activity from any context.
 */
package com.pelrovia.tukhaidang.sdk.commerce.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The SDK's web page: the url in a WebView, under the title.
 */
open class WebViewActivity : Activity() {
    /**
     * Set in onCreate; reading it earlier throws.
     */
    protected lateinit var mWebView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(TITLE)
        mWebView = WebView(this)
        mWebView.settings.javaScriptEnabled = true
        // With a WebViewClient set, links the page follows load in this same WebView rather than
        // going to another app.
        mWebView.webViewClient = WebViewClient()
        setContentView(mWebView)
        mWebView.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    companion object {
        const val TITLE = "title"
        const val URL = "url"

        /** Opens url under title; extras, when given, go with the intent. */
        @JvmStatic
        fun entry(context: Context, title: String, extras: Bundle?, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(TITLE, title)
                .putExtra(URL, url)
            // Extras go in after TITLE and URL, so any extras with those keys replace them.
            extras?.let { intent.putExtras(it) }
            // Starting an activity from a context that is not an Activity needs the new-task flag,
            // or startActivity throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
