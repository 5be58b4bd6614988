// Stand-in for XPopup's BasePopupView (not served): a view put over the Activity's content with a
// shade behind it, that a tap dismisses.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.interfaces.SimpleCallback

open class BasePopupView(context: Context) : FrameLayout(context) {
    internal var popupCallback: SimpleCallback? = null

    init {
        setBackgroundColor(Color.argb(128, 0, 0, 0))
        setOnClickListener { dismiss() }
    }

    fun show(): BasePopupView {
        (context as Activity).findViewById<ViewGroup>(android.R.id.content)?.addView(this)
        popupCallback?.onShow(this)
        return this
    }

    /**
     * Removes the view at once, with no animation or dismiss callback, unlike XPopup.
     */
    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
