// Stand-in for the Adjust SDK (not served), an outside service: logs the start and each event that
// it is given under the tag Adjust, and sends nothing, so no tracking listener is ever called.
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

/**
 * context and allowSuppressLogLevel are ignored, and the log level only appears in toString,
 * whereas the real SDK uses it to set its logging.
 */
class AdjustConfig(context: Context, val appToken: String, val environment: String, allowSuppressLogLevel: Boolean) {
    private var logLevel = LogLevel.INFO
    private var costData = false

    fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    fun enableCostDataInAttribution() {
        costData = true
    }

    fun setOnEventTrackingSucceededListener(listener: OnEventTrackingSucceededListener) {}

    fun setOnEventTrackingFailedListener(listener: OnEventTrackingFailedListener) {}

    override fun toString() = "appToken=$appToken, environment=$environment, logLevel=$logLevel, costData=$costData"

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
    private var started = false
    private var enabled = false

    @JvmStatic
    fun initSdk(config: AdjustConfig) {
        started = true
        Log.i("Adjust", "initSdk $config")
    }

    @JvmStatic
    fun enable() {
        enabled = true
    }

    /**
     * Reports true only after both initSdk and enable(), whereas the real SDK counts as enabled
     * once started unless it has been disabled.
     */
    @JvmStatic
    fun isEnabled(context: Context, listener: OnIsEnabledListener) = listener.onIsEnabledRead(started && enabled)

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        Log.i("Adjust", "trackEvent $event")
    }
}
