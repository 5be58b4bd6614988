/*
 * Runs the shop's payment flow through one shared instance. toPay stores the request, then either
 * opens a custom conversion page or posts the request to /pay, after which onParsePay reads the
 * returned mode and opens an in-app payment screen, a web view panel or the external browser.
 * Screens are started through one ActivityResultLauncher that onPayResulting registers lazily on
 * the calling activity, and its callback reports success, failure or a back-out to the listener.
 * The stored request, order JSON and launcher are shared between calls until onDestroy clears
 * them.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.getReq
import com.example.game.network.ext.post
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.commerce.shop.model.PayBeanList
import com.pelrovia.tukhaidang.sdk.commerce.shop.ui.PayWebViewActivityPanel
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView
import com.pelrovia.tukhaidang.sdk.core.practical.tr
import com.pelrovia.tukhaidang.sdk.core.tender.OnTenderResultListener
import com.pelrovia.tukhaidang.sdk.core.tender.TenderHelperCycle
import com.pelrovia.tukhaidang.sdk.core.universal_model.play_model.PlayingModel
import com.pelrovia.tukhaidang.sdk.extra.extra.ByAndroidPayingActivity
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.data_pool.AnalyticsEventUtil
import java.util.Currency
import org.json.JSONObject

class TenderHelper private constructor() : TenderHelperCycle<PayBeanList> {
    /**
     * 发起支付参数
     */
    private var mParam: PlayingModel? = null

    /**
     * 支付回调监听
     */
    private var mPlayResultListener: OnTenderResultListener? = null

    /**
     * 支付下单返回数据
     */
    private var payingToOrder: JSONObject? = null

    /**
     * Created on first use by onPayResulting and reused for every later launch; onDestroy
     * unregisters it and sets it back to null, so the next payment registers again.
     */
    private var mPayResult: ActivityResultLauncher<Intent>? = null

    override fun setPlayResultListener(playResultListener: OnTenderResultListener?) {
        mPlayResultListener = playResultListener
    }

    override fun getPlayResListener(): OnTenderResultListener? {
        return mPlayResultListener
    }


    override fun init(activity: Activity?) {

    }

    /**
     * 发起支付请求
     */
    override fun toPay(mContext: Context?, mParam: PlayingModel?) {
        // A null request returns here, so the listener gets no callback. The request is kept in
        // mParam because onPay, onParsePay and onCustomPay read that field instead of taking it as
        // an argument; with a null context nothing further happens.
        if (mParam == null) return
        this.mParam = mParam
        if ("custom" == this.mParam?.payType) {
            // 支持自定义支付
            mContext?.let { onCustomPay(it) }
        } else {
            mContext?.let { onPay(it) }
        }
    }

    /**
     * 得到支付渠道
     */
    override fun getPayListChanel(
        mParam: PlayingModel?,
        mISuccess: (PayBeanList) -> Unit,
        mIError: (Int, String) -> Unit,
    ) {
        // A missing amount is sent as an empty money parameter. Success, failure and cancel each
        // map to one of the two callbacks, and cancel reports code -1 with an empty message.
        val money = mParam?.money ?: ""
        post("/kkpaylists").addParam("money", money)
            .asyncObj(ModulesClazz(PayBeanList::class.java)) { res ->
                res.success {
                    mISuccess(it)
                }
                res.failure {
                    mIError(it.code, it.msg)
                }
                res.cancel {
                    mIError(-1, "")
                }
            }
    }


    override fun isImmediacyToPay(): Boolean {
        return false
    }

    override fun onPayIngVersion(mVersion: Int) {

    }

    override fun queryHistoryOrder(activity: Activity?, ignoredConsumed: Boolean) {

    }

    /**
     * Unregistering matters because onPayResulting only registers a new launcher when this field
     * is null.
     */
    override fun onDestroy() {
        mParam = null
        payingToOrder = null
        mPayResult?.let {
            it.unregister()
            mPayResult = null
        }
    }

    /**
     * 需要请求接口的支付
     */
    private fun onPay(mContext: Context) {
        // The whole request map is posted. A body that is not valid JSON, or any exception thrown
        // while routing it in onParsePay, ends in onResult(false) with the data-exception message.
        // Failure and cancel only hide the dialog and show a toast; onResult is not called.
        post("/pay").addParams(this.mParam?.toMap()).asyncJsonString { res ->
            res.successRaw { response ->
                try {
                    payingToOrder = JSONObject(response)
                    onParsePay(mContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mPlayResultListener?.onResult(false, mContext.getString(R.string.tuh_dang_data_exception))
                }
            }
            res.failure {
                mPlayResultListener?.onShowDialog(false)
                ToastView.toastInfo(mContext, it.msg)
            }
            res.cancel {
                mPlayResultListener?.onShowDialog(false)
                ToastView.toastInfo(mContext, mContext.getString(R.string.tuh_dang_str_network_connection_exception).tr())
            }
        }
    }

    private fun onParsePay(mContext: Context) {
        if (payingToOrder == null) return
        // For this pay type the response body is not inspected: the recharge event is logged,
        // success is reported at once and no screen is opened.
        if ("yxpay" == this.mParam?.payType) {
            AnalyticsEventUtil.getInstance().recharge(this.mParam?.payId ?: "", this.mParam?.money ?: "", this.mParam?.payType ?: "")
            mPlayResultListener?.onResult(true, TuhDangScrip.context.getString(R.string.tuh_dang_str_pay_success_hint))
            return
        }
        // Missing keys fall back to empty strings, so an absent or unknown mode matches no branch
        // below and the flow ends after the click event without any listener callback.
        val payMode = payingToOrder?.optString("mode", "") ?: ""
        val payUrl = payingToOrder?.optString("url", "") ?: ""
        val orderId = payingToOrder?.optString("referer", "") ?: ""
        AnalyticsEventUtil.getInstance().clickPayDialog(this.mParam?.money ?: "")


        // Example: mode "alipay" sends the whole response to entryAndroidPay; "webview" opens the
        // panel with referer as order id plus url; "browser" hands url to an external app.
        when {
            isAndroidPayMode(payMode) -> {
                // 服务器返回的带参字符串, 由安卓根据需求自行封装参数
                entryAndroidPay(mContext, payingToOrder.toString())
            }
            "webview" == payMode -> {
                // Registration must come first because mPayResult is null on the first payment,
                // and the safe call would otherwise skip the launch.
                onPayResulting(mContext)
                mPayResult?.launch(
                    PayWebViewActivityPanel.createIntent(
                        mContext, orderId,
                        this.mParam?.payType ?: "", payUrl, false
                    )
                )
            }
            "browser" == payMode -> {
                val url = Uri.parse(payUrl)
                val intent = Intent(Intent.ACTION_VIEW, url)
                // The view intent is only started when some installed app can handle it; otherwise
                // a retry hint toast is shown using the SDK context.
                if (intent.resolveActivity(mContext.packageManager) != null) {
                    mContext.startActivity(intent)
                } else {
                    ToastView.toastInfo(
                        TuhDangScrip.context,
                        TuhDangScrip.context.getString(R.string.tuh_dang_str_url_error_and_retry_hint).tr()
                    )
                }
            }
        }
    }

    private fun entryAndroidPay(mContext: Context, dataJson: String) {
        onPayResulting(mContext)
        // The pay type and the full order JSON string are packed into one JSON object with keys
        // payType and dataJson, which becomes the single string argument of
        // ByAndroidPayingActivity.createIntent.
        val params = HashMap<String, String>()
        params["payType"] = this.mParam?.payType ?: ""
        params["dataJson"] = dataJson
        mPayResult?.let {
            val intent = ByAndroidPayingActivity.createIntent(mContext, GsonUtils.toJson(params))
            it.launch(intent)
        }
    }

    /**
     * 判断是否为安卓端发起的支付方式
     */
    private fun isAndroidPayMode(payMode: String?): Boolean {
        // Exact, case-sensitive match; a null mode never matches.
        val modes = arrayOf("zfypay", "alipay", "miniprogram", "heepay")
        modes.forEach {
            if (it == payMode) {
                return true
            }
        }
        return false
    }

    /**
     * 支持自定义支付
     */
    private fun onCustomPay(mContext: Context) {
        onPayResulting(mContext)
        mPayResult ?: return
        // The page URL is a GET URL carrying the request map as query parameters, and the panel
        // gets an empty order id.
        val url = getReq("/conversion?/conversion.html").addParams(mParam?.toMap()).toUrlString()
        mPayResult?.launch(
            PayWebViewActivityPanel.createIntent(
                mContext, "", "custom",
                url, false
            )
        )
    }

    /**
     * 支付结果
     */
    private fun onPayResulting(mContext: Context) {
        // Precondition: the context must be an AppCompatActivity, or this cast throws. Registering
        // under the fixed TAG without a lifecycle owner keeps the callback active until onDestroy
        // unregisters it.
        val activity = mContext as AppCompatActivity
        if (mPayResult == null) {
            mPayResult = activity.activityResultRegistry.register(TAG, PayingContract()) { mIntent ->
                val payResult = mIntent.getBooleanExtra("PayWebViewResult", false)
                // A back-out flagged by PAY_WEB_VIEW_BACK reports onVanish and skips onResult;
                // otherwise the PayWebViewResult flag, false when absent, picks the success or
                // fail message.
                val isBack = mIntent.getBooleanExtra("PAY_WEB_VIEW_BACK", false)
                if (isBack) {
                    mPlayResultListener?.onVanish()
                    return@register
                }
                val msg = mContext.getString(if (payResult) R.string.tuh_dang_str_pay_success_hint else R.string.tuh_dang_str_pay_fail_hint)
                mPlayResultListener?.onResult(payResult, msg)
            }
        }
    }

    class PayingContract : ActivityResultContract<Intent, Intent>() {
        /**
         * Never returns null: a missing result intent is replaced by an empty one, so the
         * callback's getBooleanExtra calls fall back to false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Intent {
            var mResIntent = intent
            if (mResIntent == null) {
                mResIntent = Intent()
            }
            // The raw result code travels in the returned intent under PAYING_RESULT_CODE.
            mResIntent.putExtra(PAYING_RESULT_CODE, resultCode)
            return mResIntent
        }

        override fun createIntent(context: Context, input: Intent): Intent {
            // The input intent is passed through unchanged, so callers build the complete intent
            // themselves.
            return input
        }

    }


    companion object {

        private const val PAYING_RESULT_CODE = "PayIngContactResultCode"

        /**
         * 支付窗口的TAG
         */
        private const val TAG = "PayingViewHolderPayHelper"

        private var mPayHelper: TenderHelper? = null

        /**
         * Creates the instance on the first call and returns that same object on later calls.
         */
        @JvmStatic
        fun getInstance(): TenderHelper {
            if (mPayHelper != null) {
                return mPayHelper as TenderHelper
            }
            mPayHelper = TenderHelper()
            return mPayHelper as TenderHelper
        }

        @JvmStatic
        fun currencyStr(): String {
            // Symbol and ISO code come from java.util.Currency for the SDK locale;
            // Currency.getInstance throws if that locale's country is not supported.
            return Currency.getInstance(TuhDangScrip.locale()).symbol ?: ""
        }

        @JvmStatic
        fun currencyUnitStr(): String {
            return Currency.getInstance(TuhDangScrip.locale()).currencyCode ?: ""
        }

    }


}
