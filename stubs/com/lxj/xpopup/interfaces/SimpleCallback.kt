// Stand-in for XPopup's SimpleCallback (not served).
package com.lxj.xpopup.interfaces

import com.lxj.xpopup.core.BasePopupView

/**
 * Has only onShow, unlike XPopup's, which has more hooks.
 */
open class SimpleCallback {
    open fun onShow(popupView: BasePopupView?) {}
}
