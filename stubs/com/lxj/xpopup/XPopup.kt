// Stand-in for XPopup's builder (not served): hands the callback to the popup that it shows.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class XPopup {
    class Builder(context: Context) {
        private var callback: SimpleCallback? = null

        /** The plain popup here draws no shade over the status bar or the navigation bar. */
        fun hasStatusBar(hasStatusBar: Boolean) = this

        /**
         * Ignores its argument, which XPopup's builder keeps for the popup.
         */
        fun hasNavigationBar(hasNavigationBar: Boolean) = this

        fun setPopupCallback(callback: SimpleCallback) = apply { this.callback = callback }

        fun asCustom(popupView: BasePopupView) = popupView.apply { popupCallback = callback }
    }
}
