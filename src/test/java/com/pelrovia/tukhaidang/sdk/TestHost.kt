/*
 * Shared helpers for the tests: they start the SDK on a local GameServer, pump the main looper
 * until a condition holds, and search views, logs and the package manager.
 */
package com.pelrovia.tukhaidang.sdk

import android.os.Looper
import com.example.game.server.GameServer
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the server stand-in and the SDK on it, as a game does. */
fun startSdk(): GameServer {
    val server = GameServer()
    // init is given the server's url, so the SDK's requests go to this local server.
    TuhDangScrip.init(RuntimeEnvironment.getApplication(), server.url)
    return server
}

/** Runs the main looper until done() or ten seconds pass. */
fun waitUntil(done: () -> Boolean) {
    // Each of the 1000 rounds runs 10 ms of main-looper time and then sleeps 10 ms of real time,
    // about ten seconds in all; the sleep gives the HTTP threads time to answer, and idleFor runs
    // what they post back.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** A plain PNG of the given size, for the server stand-in to answer an image path with. */
fun png(width: Int, height: Int): ByteArray {
    val out = java.io.ByteArrayOutputStream()
    javax.imageio.ImageIO.write(java.awt.image.BufferedImage(width, height, 1), "png", out)
    return out.toByteArray()
}

/** The TextView under root that shows text. */
fun android.view.View.textView(text: String): android.widget.TextView {
    if (this is android.widget.TextView && this.text.toString() == text) return this
    if (this is android.view.ViewGroup) for (i in 0 until childCount) {
        // A child without a match throws NoSuchElementException, which runCatching swallows before
        // the next child is tried; the first match, depth first, returns from textView itself.
        runCatching { return getChildAt(i).textView(text) }
    }
    throw NoSuchElementException(text)
}

/** What was logged under tag, a line each. */
fun logs(tag: String) = org.robolectric.shadows.ShadowLog.getLogsForTag(tag).map { it.msg }

/** Lets a browser open http urls. */
fun addBrowser() {
    val browser = android.content.ComponentName("browser", "Browser")
    val pm = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.addActivityIfNotPresent(browser)
    // With this filter, ACTION_VIEW intents for http urls resolve to the browser component, so
    // code that looks for a handler finds one.
    pm.addIntentFilterForActivity(browser, android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply {
        addCategory(android.content.Intent.CATEGORY_DEFAULT)
        addDataScheme("http")
    })
}
