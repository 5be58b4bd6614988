/*
 * A sub page stores its opened status through onPageOpenedStatus, and isPageOpened returns it. The
 * defaults map becoming visible to true and becoming invisible to false.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page

import android.view.View

/**
 * A sub page of the SDK's floating menu: its id, icon, title and root view, and whether it is open,
 * which follows the page's visibility.
 */
interface RiteSubPageIdeal {
    fun pageId(): Int

    fun icon(): Int

    fun title(): Int

    fun onPageOpenedStatus(mOpenedStatus: Boolean)

    fun isPageOpened(): Boolean

    fun onRootView(): View

    /**
     * In ServicePageTest, opening a child page makes isPageOpened false, and popping that page
     * makes it true again.
     */
    fun onPageSupportVisible() = onPageOpenedStatus(true)

    fun onPageSupportInvisible() = onPageOpenedStatus(false)
}
