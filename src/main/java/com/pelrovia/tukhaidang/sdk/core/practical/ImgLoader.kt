/*
 * netUrlV2 resolves the url through the configurator and asks Glide for the image at its original
 * size. It reports the outcome to an optional ImgLoaderCallback, while Glide still sets the image
 * or failure on the view itself. The two fade helpers toggle visibility with a 300 ms alpha
 * animation.
 */
package com.pelrovia.tukhaidang.sdk.core.practical

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

/**
 * Told whether an image loaded.
 */
abstract class ImgLoaderCallback {
    /**
     * Both do nothing by default, so a caller overrides only what it needs.
     */
    open fun onSuccess() {}

    open fun onError(e: Exception) {}
}

/**
 * Loads the image at url into this view with Glide, at the image's own size, so that a view that is
 * not laid out yet (a hidden banner) loads too; a path that is not http(s) goes after the SDK's
 * server address.
 */
fun ImageView.netUrlV2(url: String, callback: ImgLoaderCallback? = null) {
    Glide.with(context).load(TuhDangScrip.getConfigurator().urlWrapper(url))
        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        .listener(object : RequestListener<String, GlideDrawable> {
            override fun onException(
                e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean
            ): Boolean {
                // Glide may pass no exception, so one naming the url is made.
                callback?.onError(e ?: Exception("$model did not load"))
                // Returning false leaves the view to Glide's own handling.
                return false
            }

            override fun onResourceReady(
                resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?,
                isFromMemoryCache: Boolean, isFirstResource: Boolean
            ): Boolean {
                callback?.onSuccess()
                // Again false, so Glide still puts the drawable into the view.
                return false
            }
        })
        .into(this)
}

fun View.visibleAlphaAnimation() {
    // Runs only from GONE or INVISIBLE. Alpha goes to 0 before the view is shown, so it doesn't
    // appear at full opacity first.
    if (visibility == View.VISIBLE) return
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(ALPHA_DURATION).start()
}

fun View.goneAlphaAnimation() {
    if (visibility != View.VISIBLE) return
    // The view stays VISIBLE while it fades and becomes GONE only when the animation ends.
    animate().alpha(0f).setDuration(ALPHA_DURATION).withEndAction { visibility = View.GONE }.start()
}

private const val ALPHA_DURATION = 300L
