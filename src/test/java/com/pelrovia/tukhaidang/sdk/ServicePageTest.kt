/*
 * Checks ServiceV2Fragment against a GameServer that answers its list request and serves two
 * banner images of known sizes. show adds the page to a plain AppCompatActivity through the
 * platform FragmentManager. openPage first answers the list with six entries and waits until the
 * adapter holds them. The tests cover the layout, the banner sizing, the error texts, what tapping
 * each entry and each banner does, and the page's opened status.
 */
package com.pelrovia.tukhaidang.sdk

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.example.game.server.GameServer
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.ServiceCopyPop
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.ServiceV2Fragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.issue.IssueFragment
import com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Needed for the platform FragmentManager, which is deprecated.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ServicePageTest {
    private lateinit var server: GameServer
    private lateinit var activity: AppCompatActivity
    private lateinit var page: ServiceV2Fragment

    @Before
    fun setUp() {
        server = startSdk()
        // 300x100 and 200x150 are the sizes the banner heights below are computed from.
        server.answer("/b1.png", png(300, 100), "image/png")
        server.answer("/b2.png", png(200, 150), "image/png")
    }

    @After
    fun tearDown() = server.stop()

    private fun show(): View {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        page = ServiceV2Fragment.newInstance()
        // commitNow runs the transaction at once, so the view exists before requireView.
        activity.fragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page.requireView()
    }

    private fun openPage(banner: String = "", bannerList: String = "[]"): View {
        // Ids 1 to 5 and 9, each with description "d" plus its id, image /b1.png and a non-empty
        // message, so every entry starts unread. For example, "3" to "Line" gives
        // {"id":"3","name":"Line","description":"d3","images":"/b1.png","message":"3"}.
        val items = listOf("1" to "History", "2" to "Issue", "3" to "Line", "4" to "Mail", "5" to "Zalo", "9" to "Other")
            .joinToString { (id, name) -> """{"id":"$id","name":"$name","description":"d$id","images":"/b1.png","message":"$id"}""" }
        // Code 0 with msg "ok" is a success, so the data reaches the page.
        server.answer("/kkservingMainList", 0, "ok", """{"banner":"$banner","bannerList":$bannerList,"list":[$items]}""")
        val root = show()
        // The answer arrives from a worker thread, so the test waits for it to reach the adapter.
        waitUntil { page.mAdapter?.data?.isNotEmpty() == true }
        return root
    }

    /**
     * Clicks the view two levels above the TextView showing name.
     */
    private fun tap(root: View, name: String) = (root.textView(name).parent.parent as View).performClick()

    /**
     * An empty clipboard reads as the text "null", since toString is called on a null.
     */
    private fun clip() = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip?.getItemAt(0)?.text.toString()

    /**
     * The copy popup is expected as the last child of the content view.
     */
    private fun popupTitle() = activity.findViewById<ViewGroup>(android.R.id.content)!!
        .let { (it.getChildAt(it.childCount - 1) as ServiceCopyPop).mTitle }

    @Test
    fun pageShowsTitleListAndCarouselSizedToTheImages() {
        val root = openPage(bannerList = """[{"id":1,"type":"web","url":"/b","images":"/b1.png","packageName":""},
            {"id":2,"type":"web","url":"/b","images":"/b2.png","packageName":""}]""")
        root.textView("Customer service")
        root.textView("d1")
        // Non-empty messages show the unread icon. With a bannerList, the carousel mBag shows and
        // the single banner mBagLite stays hidden.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.mReadIcon)!!.visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.mBag)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.mBagLite)!!.visibility)
        // The height is set only once both images have loaded, hence the wait.
        val carousel = root.findViewById<View>(R.id.mBannerLs)!!
        // 300x100 and 200x150 give 300x150, at the carousel's width.
        waitUntil { carousel.layoutParams.height > 0 }
        assertEquals(carousel.width * 150 / 300, carousel.layoutParams.height)
    }

    @Test
    fun withoutCarouselTheSingleBannerShowsSized() {
        // An empty bannerList, with one banner image.
        val root = openPage(banner = "/b1.png")
        val lite = root.findViewById<View>(R.id.mBagLite)!!
        waitUntil { lite.layoutParams.height > 0 }
        assertEquals(View.VISIBLE, lite.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.mBag)!!.visibility)
        // The 300x100 image gives a height of a third of the width.
        assertEquals(lite.width / 3, lite.layoutParams.height)
    }

    @Test
    fun serverErrorAndNoNetworkShowInThePage() {
        // A code other than 0 shows the server's msg in the error text.
        server.answer("/kkservingMainList", 7, "Service closed")
        show()
        waitUntil { page.mLoading?.text.toString() == "Service closed" }
        assertEquals(View.VISIBLE, page.mLoading?.visibility)
        // With the server stopped, the connection fails; this takes the cancel path and shows the
        // no-network text.
        server.stop()
        page.onNetRequest()
        waitUntil { page.mLoading?.text.toString() == "No network, please check your connection" }
    }

    @Test
    fun entryTapsDoWhatTheirIdSays() {
        val root = openPage()
        val fragments = activity.fragmentManager
        assertTrue(page.isPageOpened())
        tap(root, "History")
        // Tapping clears the unread icon at once, before the new page's transaction runs.
        assertEquals(View.GONE, root.findViewById<View>(R.id.mReadIcon)!!.visibility)
        // The page's transaction is queued, so it is run here before the top fragment is checked.
        fragments.executePendingTransactions()
        assertTrue(fragments.fragments.last() is MyHistoryFragment)
        fragments.fragments.last().view!!.textView("History")
        // Opening a child page closes this one, and popping that page opens it again.
        assertFalse(page.isPageOpened())
        fragments.popBackStackImmediate()
        assertTrue(page.isPageOpened())

        tap(root, "Issue")
        fragments.executePendingTransactions()
        fragments.fragments.last().view!!.textView("Issue")
        assertTrue(fragments.fragments.last() is IssueFragment)
        fragments.popBackStackImmediate()

        // Ids 3 and 5 copy the description and open the copy popup titled with the entry's name.
        for ((name, text) in listOf("Line" to "d3", "Zalo" to "d5")) {
            tap(root, name)
            assertEquals(text, clip())
            assertEquals(name, popupTitle())
        }
        // Ids 4 and 9 copy the description and show the "Copied" toast instead.
        for ((name, text) in listOf("Mail" to "d4", "Other" to "d9")) {
            // Clears the last toast so that an earlier one can't pass the check.
            ShadowToast.reset()
            tap(root, name)
            assertEquals(text, clip())
            assertEquals("Copied", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun bannerTapsOpenTheirUrlByType() {
        val root = openPage(bannerList = """[{"id":1,"type":"web","url":"/news","images":"/b1.png","packageName":"p"},
            {"id":2,"type":"webview","url":"http://example.test/event","images":"/b2.png","packageName":"p"},
            {"id":3,"type":"app","url":"/app","images":"/b2.png","packageName":"p"}]""")
        // The carousel's first child holds one view per banner, in list order.
        val pages = root.findViewById<ViewGroup>(R.id.mBannerLs)!!.getChildAt(0) as ViewGroup
        val shadow = shadowOf(activity)

        pages.getChildAt(0).performClick()
        // Before addBrowser, a web banner starts no activity and shows a toast.
        assertNull(shadow.nextStartedActivity)
        assertEquals("The link can't be opened, please try again", ShadowToast.getTextOfLatestToast())
        addBrowser()
        pages.getChildAt(0).performClick()
        val web = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The browser url is the server's /news with the banner's fields as query params, "/news"
        // being encoded as "%2Fnews".
        assertTrue(web.dataString!!.startsWith("${server.url}/news?id=1&type=web&url=%2Fnews"))

        pages.getChildAt(1).performClick()
        val webView = shadow.nextStartedActivity
        // A webview banner opens WebViewActivity; its absolute url stays as it is, with the fields
        // appended.
        assertEquals(WebViewActivity::class.java.name, webView.component!!.className)
        assertTrue(webView.getStringExtra(WebViewActivity.URL)!!.startsWith("http://example.test/event?id=2&"))

        pages.getChildAt(2).performClick()
        // An app banner starts nothing here.
        assertNull(shadow.nextStartedActivity)
    }
}
