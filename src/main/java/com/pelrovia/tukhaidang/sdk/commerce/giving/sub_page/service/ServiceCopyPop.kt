/*
 * An XPopup view holding one centered TextView. Setting mTitle rewrites the text as the title, a
 * line break, then the copied hint from resources.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.pelrovia.tukhaidang.sdk.R

/**
 * The popup of a copied entry: its name, over the copied hint.
 */
class ServiceCopyPop(context: Context) : BasePopupView(context) {
    /**
     * The padding is in pixels.
     */
    private val mTitleView = TextView(context).apply {
        setBackgroundColor(Color.WHITE)
        setTextColor(Color.BLACK)
        setPadding(48, 48, 48, 48)
    }

    /**
     * mTitle keeps the bare title, which ServicePageTest reads back; only the text view gets the
     * hint. For example, "Line" shows as "Line", a newline, then the hint.
     */
    var mTitle: String = ""
        set(value) {
            field = value
            mTitleView.text = "$value\n${context.getString(R.string.tuh_dang_july_copy)}"
        }

    init {
        // BasePopupView is a FrameLayout, so Gravity.CENTER centers the text within the popup.
        addView(mTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
