/*
 * Drives the SDK's service page end to end: a local GameServer answers the list request and one
 * banner image with files from example/, and GameActivity starts on that server's url. The main
 * looper is then pumped until the off-thread answers and image loads have landed. Last, the
 * visible view tree is walked depth first and printed, and the server is stopped.
 */
package com.pelrovia.tukhaidang.example

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.game.server.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The start: GameActivity under Robolectric, against the server stand-in answering with the data
 * in example/; prints what the service page shows once loaded.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val server = GameServer()
        // "/kkservingMainList" is the path the service page's list is read from, as
        // ServicePageTest also answers it.
        server.answer("/kkservingMainList", File("example/service.json").readBytes(), "application/json")
        server.answer("/banner.png", File("example/banner.png").readBytes(), "image/png")
        val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java)
            .putExtra(GameActivity.SERVER, server.url)
        val root = Robolectric.buildActivity(GameActivity::class.java, intent).setup().get().window.decorView
        // 500 rounds of 10 ms give about five seconds. Idling the looper runs what NetRequest
        // posts to the main thread, while the real sleep lets the worker threads and the server
        // move on.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        println("The service page shows:")
        show(root)
        server.stop()
    }

    /**
     * A depth-first printer. An invisible view hides its whole subtree, and the first matching
     * case wins, so a TextView with text or an ImageView with a drawable is printed and not
     * descended into.
     */
    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        when {
            view is TextView && view.text.isNotEmpty() -> println("  ${view.text}")
            view is ImageView && view.drawable != null -> println("  [image ${view.width}x${view.height}]")
            // A leaf with an id and a background but nothing readable is printed as a marker.
            view.id != View.NO_ID && view.background != null && view !is ViewGroup -> println("  [unread]")
            view is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
