/*
 * Fills the service page header with either a carousel of banner models or, when that list is null
 * or empty, one network image. onShowBanner is the entry point: it logs the banner container's
 * measured size, tries updateBannerLs, and calls onShowImg only when that returns false. Either
 * path passes the container it shows and the image URLs in it to onResize, so the owner can resize
 * around them. Both containers start GONE and fade in only once there is content.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.practical.ImgLoaderCallback
import com.pelrovia.tukhaidang.sdk.core.practical.goneAlphaAnimation
import com.pelrovia.tukhaidang.sdk.core.practical.netUrlV2
import com.pelrovia.tukhaidang.sdk.core.practical.visibleAlphaAnimation
import com.youth.banner.Banner

class ServiceFragmentHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Created empty with the view and reused for every onShowBanner call; updateBannerLs swaps its
     * contents through addAll.
     */
    private val mAdapter = ServiceHeaderAdapter(mutableListOf(), context)

    private lateinit var mBanner: ImageView
    private lateinit var mBag: View
    private lateinit var mBagLite: View
    private lateinit var mBannerLs: Banner<ServiceBannerModel, ServiceHeaderAdapter>

    /**
     * Gets the container that became visible plus the image URLs it shows; assign it before
     * onShowBanner or that call is missed.
     */
    var onResize: ((View, List<String>) -> Unit)? = null

    init {
        inflate(context, R.layout.tuh_dang_main_service_fragment_header, this)
        mBanner = findViewById(R.id.mBanner)
        mBag = findViewById(R.id.mBag)
        mBagLite = findViewById(R.id.mBagLite)
        mBannerLs = findViewById(R.id.mBannerLs)
        // Both containers stay hidden until onShowBanner knows which one has content.
        mBagLite.visibility = View.GONE
        mBag.visibility = View.GONE

        mBannerLs.setAdapter(mAdapter)
    }

    private fun updateBannerLs(ls: List<ServiceBannerModel>): Boolean {
        // False tells onShowBanner to fall back to the single banner image.
        if (ls.isEmpty()) return false
        mBag.visibleAlphaAnimation()
        mAdapter.addAll(ls)
        // The carousel reports its size as soon as data is set, while the single-image path waits
        // for the image to load.
        onResize?.invoke(mBannerLs, ls.map { it.images })
        return true
    }

    fun onShowBanner(item: GiftFloatServiceList?, mItemClick: (ServiceBannerModel) -> Unit) {
        // Passing 0 for both specs measures with UNSPECIFIED size, so the logged size is the
        // content's own.
        mBag.measure(0, 0)
        SizeUtils.forceGetViewSize(mBag) {
            Log.d(
                TAG,
                "onShowImg: banner Height ${mBag.measuredHeight} " +
                        "banner Width ${mBag.measuredWidth}"
            )
        }
        // Without a banner list, fall back to the single banner image
        val banners = item?.bannerLs ?: listOf()
        // The click handler is attached only on the carousel path; the single-image fallback gets
        // no click handling here.
        if (!updateBannerLs(banners)) onShowImg(item?.banner ?: "")
        else mAdapter.mItemClick = mItemClick
    }

    private fun onShowImg(banner: String) {
        // An empty URL, such as a null item or banner, hides the image container without loading
        // anything.
        if (banner.isNotEmpty()) {
            mBanner.netUrlV2(banner, callback = object : ImgLoaderCallback() {
                override fun onSuccess() {
                    mBagLite.visibleAlphaAnimation()
                    onResize?.invoke(mBagLite, listOf(banner))
                }

                override fun onError(e: Exception) {
                    mBagLite.goneAlphaAnimation()
                }
            })
        } else mBagLite.goneAlphaAnimation()
    }

    companion object {
        private const val TAG = "ServiceFragmentHeader"
    }
}
