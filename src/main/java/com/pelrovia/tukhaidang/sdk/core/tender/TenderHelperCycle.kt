/*
 * The contract a payment helper meets. It holds the game's OnTenderResultListener, fetches pay
 * channels for a PlayingModel and reports them either as T or as an error code with a message. It
 * starts a payment through toPay and is released by onDestroy.
 */
package com.pelrovia.tukhaidang.sdk.core.tender

import android.app.Activity
import android.content.Context
import com.pelrovia.tukhaidang.sdk.core.universal_model.play_model.PlayingModel

/**
 * A payment helper: its pay channels, a payment and its result listener. T is what the pay channels
 * are answered as.
 */
interface TenderHelperCycle<T> {
    fun setPlayResultListener(playResultListener: OnTenderResultListener?)

    fun getPlayResListener(): OnTenderResultListener?

    fun init(activity: Activity?)

    fun toPay(mContext: Context?, mParam: PlayingModel?)

    /**
     * mIError receives an int code and a message.
     */
    fun getPayListChanel(mParam: PlayingModel?, mISuccess: (T) -> Unit, mIError: (Int, String) -> Unit)

    fun isImmediacyToPay(): Boolean

    fun onPayIngVersion(mVersion: Int)

    fun queryHistoryOrder(activity: Activity?, ignoredConsumed: Boolean)

    fun onDestroy()
}
