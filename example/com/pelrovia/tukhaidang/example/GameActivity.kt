/*
 * Starts the SDK on the server url the intent carries, turns on attribution in debug mode, and
 * adds ServiceV2Fragment into a FrameLayout built in code. TuhDangScrip.init must come first,
 * since the SDK's parts read its context and configurator.
 */
package com.pelrovia.tukhaidang.example

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.ServiceV2Fragment
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import com.pelrovia.tukhaidang.sdk.practical.data_pool.AdjustLibUtil

/** A game's Activity: starts the SDK on its server, starts attribution and shows the service page. */
class GameActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when the SERVER extra is missing.
        TuhDangScrip.init(application, intent.getStringExtra(SERVER)!!)
        AdjustLibUtil.getInstance().setIsDebug(true).onInit()
        // A generated id is needed because the fragment transaction finds its container by id.
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        // This is the platform FragmentManager, the same one ServicePageTest adds the page
        // through.
        @Suppress("DEPRECATION")
        fragmentManager.beginTransaction().add(container.id, ServiceV2Fragment.newInstance()).commit()
    }

    companion object {
        const val SERVER = "server"
    }
}
