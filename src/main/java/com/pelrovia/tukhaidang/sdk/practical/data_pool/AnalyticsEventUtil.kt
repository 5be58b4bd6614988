/*
 * Sends each app event to both Firebase Analytics and Adjust. Every public method builds a
 * Firebase bundle and an AdjustEvent, and the Adjust token is found by event name in a list of
 * name/token pairs. That list is restored from the ABuff cache under "adjust_tag" when the
 * singleton is built. addAdjustGameAppEventList updates the list and writes it back as JSON. An
 * event name that has no entry gets an empty token. The Firebase instance is created lazily on the
 * first event logged.
 */
package com.pelrovia.tukhaidang.sdk.practical.data_pool

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.pelrovia.tukhaidang.sdk.core.practical.buff.ABuff
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import ikidou.reflect.TypeBuilder
import java.util.ArrayList
import java.util.Currency
import java.util.Locale

class AnalyticsEventUtil private constructor() {

    companion object {

        private var mInstance: AnalyticsEventUtil? = null

        private const val TAG = "AnalyticsEventAid"

        private const val ADJUST_TAG = "adjust_tag"


        /**
         * This currency code is the revenue currency for purchases and the suffix of the
         * money_value parameter.
         */
        private val unit : String = Currency.getInstance(Locale("vi", "VN")).currencyCode
                ?: ""

        @JvmStatic
        fun getInstance(): AnalyticsEventUtil {
            var tmp = mInstance
            if (tmp != null) {
                return tmp
            }
            tmp = AnalyticsEventUtil()
            mInstance = tmp
            return tmp
        }
    }


    private val mFirebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(TuhDangScrip.getContext())
    }

    private val mAdjustEventTokenList = ArrayList<AdjustTokenBean>()

    init {
        // Restore the cached Adjust event tokens
        val adjustToken = ABuff.get().getAsString(ADJUST_TAG)
        // A cached empty string means no list was saved. The TypeBuilder type makes Gson return a
        // List of AdjustTokenBean rather than generic maps.
        if (adjustToken != "") {
            val tokens: List<AdjustTokenBean> = GsonUtils.fromJson(
                adjustToken,
                TypeBuilder.newInstance(List::class.java).beginSubType(AdjustTokenBean::class.java)
                    .endSubType().build()
            )
            mAdjustEventTokenList.addAll(tokens)
        }
    }

    /**
     * 注册
     */
    fun gameSigIn() {
        onLogEventFirebase(
            "sign_up", bundleOf(
                FirebaseAnalytics.Param.SUCCESS to true
            )
        )
        onLogEventAdjust(AdjustEvent(onAdjustToken("sign_up")))
    }

    /**
     * 登录
     */
    fun inLogin() {
        onLogEventFirebase(
            "login", bundleOf(
                FirebaseAnalytics.Param.SUCCESS to true
            )
        )
        onLogEventAdjust(AdjustEvent(onAdjustToken("login")))
    }

    /**
     * 首次激活
     */
    fun openFirst() {
        val eventName = "first_open"
        Log.d(TAG, "openFirst eventName: $eventName")
        onLogEventFirebase(
            eventName, bundleOf(
                FirebaseAnalytics.Param.SUCCESS to true,
                FirebaseAnalytics.Param.ITEM_ID to DeviceUtils.getUniqueDeviceId(),
                FirebaseAnalytics.Param.ITEM_NAME to System.currentTimeMillis().toString(),
                FirebaseAnalytics.Param.CONTENT_TYPE to "time"
            )
        )
        val adjustEvent = AdjustEvent(onAdjustToken("first_open")).apply {
            // The device id is the deduplication id, so repeated first_open events from one device
            // share an id.
            setDeduplicationId(DeviceUtils.getUniqueDeviceId())
        }
        onLogEventAdjust(adjustEvent)
    }

    fun userId(userId:String){
        onLogEventFirebase(
            "userid", bundleOf(
                FirebaseAnalytics.Param.SUCCESS to true,
                FirebaseAnalytics.Param.VALUE to userId
            )
        )
        onLogEventAdjust(AdjustEvent(onAdjustToken("userid")).apply {
            addCallbackParameter("userId",userId)
        })
    }

    fun purchaseUser(userId: String) {
        onLogEventFirebase(
            "purchase_user", bundleOf(
                FirebaseAnalytics.Param.SUCCESS to true,
                FirebaseAnalytics.Param.VALUE to userId
            )
        )
        onLogEventAdjust(
            AdjustEvent(onAdjustToken("purchase_user")).apply {
                addCallbackParameter("userId",userId)
            }
        )
    }

    /**
     * 创建角色
     */
    fun createRoleEvent() {
        onLogEventFirebase("create_game_role")
        onLogEventAdjust(
            AdjustEvent(onAdjustToken("create_game_role"))
        )
    }

    fun clickFloating(){
    }


    fun roleEvent(level: String) {
    }


    fun recharge(pid: String, money: String, payType:String) {
        val price = moneyValue(money)
        // A money string that is not a number parses to 0.0, so nothing is logged. For example
        // "abc" gives 0.0 and returns here, and so does "0".
        if (price == 0.0){ /*打点参数非法*/
            return
        }
        val currency = unit
        val bundle = bundleOf(
            FirebaseAnalytics.Param.VALUE to price,
            FirebaseAnalytics.Param.CONTENT_TYPE to payType,
            FirebaseAnalytics.Param.CURRENCY to currency,
        )
        val event = AdjustEvent(onAdjustToken("purchase")).apply {
            setOrderId(pid)
            // Revenue uses the parsed price with the Vietnam currency code, and the order id is
            // the pid argument.
            setRevenue(price, currency)
        }
        onLogEventAdjust(event)
        onLogEventFirebase("purchase", bundle)
    }

    /**
     * Any parse exception becomes 0.0, which is the value recharge checks for.
     */
    private fun moneyValue(money: String) = try { money.toDouble() } catch (e: Exception) { 0.0 }

    fun clickPayDialog(money: String){
        if (money.isEmpty()){
            return
        }
        // Unlike recharge, money is not parsed. For example "99000" is sent as the Firebase VALUE
        // and as "99000_" followed by the currency code.
        onLogEvent(
            "click_purchase_dialog",
            AdjustEvent(onAdjustToken("click_purchase_dialog")).apply {
                addCallbackParameter("money_value","${money}_${unit}")
            },
            bundleOf(
                FirebaseAnalytics.Param.SUCCESS to true,
                FirebaseAnalytics.Param.VALUE to money
            )
        )
    }


    private fun onAdjustToken(mEventName: String): String {
        Log.d(TAG, "onAdjustToken_mEventName: $mEventName")
        Log.d(TAG, "onAdjustToken_mAdjustEventTokenList: $mAdjustEventTokenList")
        // The first entry with a matching name wins. If nothing matches, "" is returned and the
        // AdjustEvent is built with an empty token.
        val token = mAdjustEventTokenList.firstOrNull {
            it.name == mEventName
        }
        Log.d(TAG, "onAdjustToken_token: ${token?.token ?: ""}")
        return token?.token ?: ""
    }


    /**
     * When the list is empty, every incoming pair is copied as is. Otherwise, only entries whose
     * name already exists are replaced, and new names are ignored. For example, cached [login:a]
     * with incoming [login:b, purchase:c] becomes [login:b]. If the incoming list repeats a name,
     * the later pair overwrites the earlier one. Both paths save the whole list to ABuff.
     */
    fun addAdjustGameAppEventList(list: List<AdjustTokenBean>) {
        if (mAdjustEventTokenList.isEmpty()) {
            this.mAdjustEventTokenList.addAll(list)
            ABuff.get().put(ADJUST_TAG, GsonUtils.toJson(mAdjustEventTokenList))
            return
        }
        for ((index, value) in this.mAdjustEventTokenList.withIndex()) {
            list.forEach {
                if (value.name == it.name) {
                    this.mAdjustEventTokenList[index] = it
                }
            }
        }
        ABuff.get().put(ADJUST_TAG, GsonUtils.toJson(mAdjustEventTokenList))
    }


    /**
     * By default the Adjust event uses the event name itself as its token, and the bundle only
     * marks success. clickPayDialog passes both arguments.
     */
    private fun onLogEvent(
        eventName: String,
        mEvent: AdjustEvent = AdjustEvent(eventName),
        mBundle: Bundle = bundleOf(
            FirebaseAnalytics.Param.SUCCESS to true,
        )
    ) {
        onLogEventAdjust(mEvent)
        onLogEventFirebase(eventName, mBundle)
    }

    private fun onLogEventAdjust(mEvent: AdjustEvent) {
        Adjust.trackEvent(mEvent)
    }

    /**
     * The default bundle only sets SUCCESS to true, and createRoleEvent relies on it.
     */
    private fun onLogEventFirebase(
        eventName: String,
        mBundle: Bundle = bundleOf(
            FirebaseAnalytics.Param.SUCCESS to true,
        )
    ) {
        mFirebaseAnalytics.logEvent(eventName, mBundle)
    }
}
