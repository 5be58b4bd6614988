/*
 * Starts the Adjust SDK with the token stored in the app's manifest metadata under "adjustToken".
 * The debug flag picks the sandbox environment with verbose logging, or production with
 * warning-level logging. Because the config is built inside onInit, setIsDebug must be called
 * before onInit for the flag to apply. Event tracking results and the enabled state are only
 * written to the log.
 */
package com.pelrovia.tukhaidang.sdk.practical.data_pool

import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.blankj.utilcode.util.MetaDataUtils
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip

class AdjustLibUtil private constructor() {
    companion object{
        private var mInstance:AdjustLibUtil? = null

        private const val TAG = "AnalyticsIntiAids"

        /**
         * Builds the instance on the first call, stores it in mInstance, and returns that stored
         * instance on later calls.
         */
        fun getInstance(): AdjustLibUtil {
            var tmp = mInstance
            if (tmp != null) {
                return tmp
            }
            tmp = AdjustLibUtil()
            mInstance = tmp
            return tmp
        }
    }

    private var isOnDebug = false

    fun onInit(){
        val token = MetaDataUtils.getMetaDataInApp("adjustToken")
        Log.d(TAG, "onInit: $token")
        // The fourth argument is passed as true. The environment is chosen here from isOnDebug, so
        // changing the flag after this call has no effect on the running SDK.
        val config = AdjustConfig(TuhDangScrip.getContext(), token, if(isOnDebug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION, true)
        config.setLogLevel(if(isOnDebug) LogLevel.VERBOSE else LogLevel.WARN)
        config.enableCostDataInAttribution()
        config.setOnEventTrackingSucceededListener {
            Log.d(TAG, "Succeeded eventToken : ${it.eventToken} , message: ${it.message}")
        }
        config.setOnEventTrackingFailedListener {
            Log.d(TAG, "Failed eventToken : ${it.eventToken}, message: ${it.message}")
        }
        Adjust.initSdk(config)
        Adjust.enable()
        // The enabled state comes back through a callback and is only logged; onInit does not wait
        // for it.
        Adjust.isEnabled(TuhDangScrip.getContext()) {
            Log.d(TAG, "onInit: $it")
        }
    }

    /**
     * Returns this so calls can be chained, as in getInstance().setIsDebug(true).onInit().
     */
    fun setIsDebug(isDebug : Boolean): AdjustLibUtil {
        isOnDebug = isDebug
        return this
    }

    private fun isOnDebug():Boolean {
        return isOnDebug
    }
}
