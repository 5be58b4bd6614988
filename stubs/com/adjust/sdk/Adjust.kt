// Stand-in for the Adjust SDK (not served), an outside service: logs the start and each event that
// it is given under the tag Adjust and sends nothing.
package com.adjust.sdk

import android.content.Context
import android.util.Log

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS }

class AdjustEventSuccess(val eventToken: String, val message: String)

class AdjustEventFailure(val eventToken: String, val message: String)

fun interface OnEventTrackingSucceededListener {
    fun onEventTrackingSucceeded(eventSuccessResponseData: AdjustEventSuccess)
}

fun interface OnEventTrackingFailedListener {
    fun onEventTrackingFailed(eventFailureResponseData: AdjustEventFailure)
}

fun interface OnIsEnabledListener {
    fun onIsEnabledRead(isEnabled: Boolean)
}

class AdjustConfig(
    val context: Context,
    val appToken: String,
    val environment: String,
    val allowSuppressLogLevel: Boolean
) {
    private var logLevel = LogLevel.INFO
    private var costDataInAttribution = false
    private var onEventTrackingSucceededListener: OnEventTrackingSucceededListener? = null
    private var onEventTrackingFailedListener: OnEventTrackingFailedListener? = null

    fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    fun enableCostDataInAttribution() {
        costDataInAttribution = true
    }

    fun setOnEventTrackingSucceededListener(listener: OnEventTrackingSucceededListener) {
        onEventTrackingSucceededListener = listener
    }

    fun setOnEventTrackingFailedListener(listener: OnEventTrackingFailedListener) {
        onEventTrackingFailedListener = listener
    }

    override fun toString() = "appToken=$appToken, environment=$environment, logLevel=$logLevel, " +
        "costDataInAttribution=$costDataInAttribution"

    companion object {
        const val ENVIRONMENT_SANDBOX = "sandbox"
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

class AdjustEvent(val eventToken: String) {
    private val callbackParameters = LinkedHashMap<String, String>()
    private var deduplicationId: String? = null
    private var orderId: String? = null
    private var revenue: String? = null

    fun setDeduplicationId(deduplicationId: String) {
        this.deduplicationId = deduplicationId
    }

    fun addCallbackParameter(key: String, value: String) {
        callbackParameters[key] = value
    }

    fun setOrderId(orderId: String) {
        this.orderId = orderId
    }

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = "$revenue $currency"
    }

    override fun toString() = "token=$eventToken, callbackParameters=$callbackParameters, " +
        "deduplicationId=$deduplicationId, orderId=$orderId, revenue=$revenue"
}

object Adjust {
    private const val TAG = "Adjust"
    private var config: AdjustConfig? = null
    private var enabled = false

    @JvmStatic
    fun initSdk(config: AdjustConfig) {
        this.config = config
        Log.i(TAG, "initSdk $config")
    }

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun isEnabled(context: Context, listener: OnIsEnabledListener) {
        listener.onIsEnabledRead(config != null && enabled)
    }

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        Log.i(TAG, "trackEvent $event")
    }
}
