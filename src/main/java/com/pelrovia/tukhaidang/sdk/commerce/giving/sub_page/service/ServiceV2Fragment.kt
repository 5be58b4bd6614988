/*
 * Shows a list of service entries with a banner header, both filled from one POST request. Tapping
 * a row clears its unread mark, then either opens a sub-page, shows a popup, or copies the row's
 * description to the clipboard, chosen by the row's id. Banner height comes from loading every
 * banner image in turn, taking the largest width and the largest height, and scaling that ratio to
 * the header view's width. Banner taps open a built URL in an external app or in an in-app web
 * view. The host sets the open/closed flag through onPageOpenedStatus and reads it back through
 * isPageOpened.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.getReq
import com.example.game.network.ext.post
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.RiteSubPageIdeal
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.issue.IssueFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.theory.adapter.RecyclerViewHolder
import com.pelrovia.tukhaidang.sdk.core.theory.sole.SoleListFragment
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

class ServiceV2Fragment : SoleListFragment<GiftFloatServiceItemList>(), RiteSubPageIdeal {

    companion object {
        private const val TAG = "ServiceV2Fragment"

        /**
         * Creates the fragment with an empty arguments bundle, so every instance starts alike.
         */
        fun newInstance(): ServiceV2Fragment {
            val args = Bundle()
            val fragment = ServiceV2Fragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Set in addHeaderAndFooterInList and read by onHeader; while it is null, the safe calls in
     * onHeader skip all banner work.
     */
    private var mHeader: ServiceFragmentHeader? = null
    /**
     * Starts true and changes only when the host calls onPageOpenedStatus.
     */
    private var mPageOpened = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each request returns the whole list at once, so paging is turned off.
        enableLoadMore = false
        alwaysRefresh = false
        mSuperBackPressedSupport = false
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        addFixedHeader(R.layout.tuh_dang_main_service_fragment_fixed_header)
        view.findViewById<TextView>(R.id.mTitle)?.setText(title())
    }

    /**
     * The unread icon follows isOnMessage, so clearing the message in onItemClick hides it on the
     * next bind.
     */
    override fun convertItem(holder: RecyclerViewHolder?, item: GiftFloatServiceItemList) {
        holder?.setText(R.id.mTitle, item.name)
            ?.setText(R.id.mTitleEx, item.description)
            ?.setImageNetUrl(R.id.mLeftIcon, item.images)
            ?.setViewVisible(R.id.mReadIcon, item.isOnMessage)
    }

    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        val header = ServiceFragmentHeader(_mActivity)
        mHeader = header
        mAdapter?.addHeaderView(header)
    }

    override fun getItemLayout(): Int {
        return R.layout.tuh_dang_main_service_fragment_list_item
    }

    override fun onNetRequest() {
        // A single response feeds both the rows and the banner header. Failure shows the error's
        // own message, while cancel shows the fixed no-network string.
        post("/kkservingMainList")
            .asyncObj(ModulesClazz(GiftFloatServiceList::class.java)) {
                success { response ->
                    loadListData(response.list)
                    onHeader(response)
                }
                failure { e ->
                    mLoading?.setErrorText(e.msg)
                    mLoading?.showError()
                }
                cancel {
                    mLoading?.setErrorText(TuhDangScrip.getContext().getString(R.string.tuh_dang_str_not_network))
                    mLoading?.showError()
                }
            }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        super.onItemClick(adapter, view, position)
        Log.d(TAG, "onItemClick: position $position")
        val item = mAdapter?.getItem(position)
        // Clears the message and redraws this row, so convertItem binds mReadIcon again. The list's
        // rows come after its header row.
        if (item?.isOnMessage == true) {
            // 重置消息状态
            item.message = ""
            mAdapter?.notifyItemChanged(position + (mAdapter?.headerLayoutCount ?: 0))
        }
        // Ids "1" and "2" open sub-pages titled with the row name. Ids "3" and "5" copy the
        // description and show a popup. Id "4" and any other id copy it and show a toast.
        when (item?.id) {
            "1" -> {
                // isValid returns false if the same key was used within 2000 ms. Each id has its
                // own key, so a quick double tap pushes only one fragment.
                if (DebouncingUtils.isValid("$TAG-${item.id}", 2000)) {
                    start(MyHistoryFragment.newInstance(item.name))
                }
            }
            "2" -> {
                if (DebouncingUtils.isValid("$TAG-${item.id}", 2000)) {
                    start(IssueFragment.newInstance(item.name))
                }
            }

            "3" -> {
                // The title is set here and set again in onShow, so the popup also has it once
                // shown.
                val pop = ServiceCopyPop(_mActivity).apply {
                    mTitle = item.name
                }
                // The text is copied before the popup appears, so it is already on the clipboard
                // while the popup is open.
                ClipboardUtils.copyText(item.description)

                XPopup.Builder(_mActivity)
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onShow(popupView: BasePopupView?) {
                            super.onShow(popupView)
                            pop.mTitle = item.name
                        }
                    })
                    .asCustom(pop)
                    .show()
            }

            "4" -> {
                //复制
                ClipboardUtils.copyText(item.description)
                ToastView.toastInfo(
                    TuhDangScrip.getContext(),
                    tr(TuhDangScrip.getContext().getString(R.string.tuh_dang_july_copy))
                )
            }

            "5" -> {
                val pop = ServiceCopyPop(_mActivity).apply {
                    mTitle = item.name
                }
                ClipboardUtils.copyText(item.description)

                XPopup.Builder(_mActivity)
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onShow(popupView: BasePopupView?) {
                            super.onShow(popupView)
                            pop.mTitle = item.name
                        }
                    })
                    .asCustom(pop)
                    .show()

            }

            else -> {
                // A null item copies an empty string instead of failing.
                ClipboardUtils.copyText(item?.description ?: "")
                ToastView.toastInfo(
                    TuhDangScrip.getContext(),
                    tr(TuhDangScrip.getContext().getString(R.string.tuh_dang_july_copy))
                )
            }
        }
    }

    override fun icon(): Int = R.drawable.tuh_dang_main_gift_floating_service

    override fun title(): Int = R.string.tuh_dang_gift_floating_service


    /**
     * 当前Fragment 是否显示
     */
    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        // Only this method changes mPageOpened; isPageOpened returns the last value.
        mPageOpened = mOpenedStatus
    }

    /**
     * 当前Fragment 是否显示
     */
    override fun isPageOpened(): Boolean {
        return mPageOpened
    }

    override fun onRootView(): View {
        // requireView throws if called before the view exists or after it is destroyed.
        return requireView()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageSupportVisible()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the base class's initView and loaded flags when the fragment is destroyed.
        initView = false
        loaded = false
    }

    /**
     * 无论是否显示，该pageID都相同
     */
    override fun pageId(): Int = 2

    /**
     * Handles the banner part of the list response; both steps go through mHeader and do nothing
     * if it is null.
     */
    private fun onHeader(banner: GiftFloatServiceList) {
        // Set before onShowBanner, which resizes the carousel at once.
        mHeader?.onResize = { v, ls ->
            onResize(v, ls)
        }
        mHeader?.onShowBanner(banner) {
            handleBanner(it)
        }
    }

    private fun onResize(v: View, ls: List<String>) {
        // Starts the image scan at index 0 with a zero size. A zero result, meaning no image
        // loaded, leaves the view's height unchanged.
        onReSizeBanner(ls, 0, Size(0, 0)) { mSize ->
            if (mSize.height <= 0 && mSize.width <= 0) return@onReSizeBanner
            // Waits until the view is measured so its width is real. For example, a width of 1080
            // with a largest size of 750x300 gives 1080*300/750 = 432 px. Math.max guards against
            // a zero width, and integer division drops any remainder.
            SizeUtils.forceGetViewSize(v) { view ->
                val width = v.width
                val lp = v.layoutParams
                lp.height =
                    (width * mSize.height / Math.max(mSize.width, 1))
                v.layoutParams = lp
            }
        }

    }

    /**
     * Loads the images one after another and keeps the largest width and the largest height on
     * their own. So 750x300 and 600x400 give 750x400, which may match no single image. The
     * callback runs once, after the last index. An empty list calls it at once with the size
     * passed in.
     */
    fun onReSizeBanner(
        mls: List<String>,
        index: Int,
        mSize: Size,
        mSizeCall: (mSize: Size) -> Unit,
    ) {
        if (mls.isEmpty() || index >= mls.size || index < 0) {
            mSizeCall(mSize)
            return
        }
        Glide.with(TuhDangScrip.getContext())
            .load(urls(mls[index]))
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?,
                ) {
                    // A null bitmap counts as 0x0, so it leaves the running size as it is.
                    val size = Size(
                        Math.max(resource?.width ?: 0, mSize.width),
                        Math.max(resource?.height ?: 0, mSize.height)
                    )
                    // The next load starts only after this one ends, so the images load in list
                    // order.
                    onReSizeBanner(mls, index + 1, size, mSizeCall)
                }

                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    super.onLoadFailed(e, errorDrawable)
                    // A failed image is skipped, and the scan goes on with the size it had.
                    onReSizeBanner(mls, index + 1, mSize, mSizeCall)
                }
            })
    }

    /**
     * Full http or https URLs are used as they are. Any other string goes through the
     * configurator's urlWrapper, so relative banner paths get a full address.
     */
    private fun urls(str: String): String? {
        return if (URLUtil.isHttpUrl(str) || URLUtil.isHttpsUrl(str)) {
            str
        } else {
            TuhDangScrip.getConfigurator().urlWrapper(str)
        }
    }

    /**
     * Both handled types build the same URL, adding the item's map as query parameters. Any other
     * type, or a null item, ends before anything opens.
     */
    private fun handleBanner(item: ServiceBannerModel?) {
        val innUrl = when (item?.type) {
            "web" -> {
                item.url.getReq().addParams(item.toMap()).webUrl()
            }

            "webview" -> {
                item.url.getReq().addParams(item.toMap()).webUrl()
            }

            else -> null
        }
        if (innUrl == null) return
        LogUtils.dTag(TAG, innUrl)
        when (item?.type) {
            "web" -> {
                val uri = Uri.parse(innUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // This runs only when some app can handle the URL, which avoids
                // ActivityNotFoundException. Otherwise a retry hint toast is shown.
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    requireContext().startActivity(intent)
                } else {
                    ToastView.toastInfo(
                        TuhDangScrip.getContext(),
                        tr(TuhDangScrip.getContext().getString(R.string.tuh_dang_str_url_error_and_retry_hint))
                    )
                }
            }

            "webview" -> {
                // Opens the URL in the in-app web view, using the app's name as the first text
                // argument.
                WebViewActivity.entry(
                    requireContext(),
                    AppUtils.getAppName(),
                    null,
                    innUrl
                )
            }
        }
    }

}
