/*
 * Drives TenderHelper's payment flows under Robolectric against a local GameServer and checks what
 * its listener hears, which toasts and pages appear and which requests reach the server. Each test
 * first sets the server's /pay or /kkpaylists answer. It then pays through pay(), which pumps the
 * main looper with waitUntil until a callback, a toast or a started page shows up. answer() builds
 * the page that was opened, lets the test act on it and hands its result back to the game's
 * activity. Every listener callback becomes one line in events, and the tests compare that list
 * whole, so an extra or missing callback fails them.
 */
package com.pelrovia.tukhaidang.sdk

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.example.game.server.GameServer
import com.pelrovia.tukhaidang.sdk.commerce.shop.TenderHelper
import com.pelrovia.tukhaidang.sdk.commerce.shop.ui.PayWebViewActivityPanel
import com.pelrovia.tukhaidang.sdk.commerce.web.WebViewActivity
import com.pelrovia.tukhaidang.sdk.core.tender.OnTenderResultListener
import com.pelrovia.tukhaidang.sdk.core.universal_model.play_model.PlayingModel
import com.pelrovia.tukhaidang.sdk.extra.extra.ByAndroidPayingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TenderHelperTest {
    private lateinit var server: GameServer
    private lateinit var activity: AppCompatActivity
    private val helper = TenderHelper.getInstance()
    /**
     * Lines such as "result true Payment successful", "dialog false" or "vanish", in the order the
     * listener was called.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // The SDK is started on this server's url before anything else, so every request a test
        // makes lands on this server.
        server = startSdk()
        // setup() takes the activity through create, start and resume, so it can start pages and
        // later receive their results.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        helper.setPlayResultListener(object : OnTenderResultListener {
            override fun onResult(isPaid: Boolean, message: String) { events.add("result $isPaid $message") }
            override fun onShowDialog(isShow: Boolean) { events.add("dialog $isShow") }
            override fun onVanish() { events.add("vanish") }
        })
    }

    @After
    fun tearDown() {
        // onDestroy runs before the server stops, after every test, so the next test's payment
        // starts from a helper that has been torn down.
        helper.onDestroy()
        server.stop()
    }

    /** Pays with type, the server answering /pay with data; gives the page that it opened, if any. */
    private fun pay(type: String, data: String? = null, from: Activity = activity): Intent? {
        // With data null the /pay answer stays as the test last set it, which lets a test give an
        // error envelope through server.answer first.
        data?.let { server.answer("/pay", 0, "ok", it) }
        // Events and toasts are counted together so that either one ends the wait; for example 2
        // earlier events and 1 earlier toast give before = 3, and the next callback or toast makes
        // 4.
        val before = events.size + ShadowToast.shownToastCount()
        helper.toPay(from, PlayingModel(type, "50000", "p1"))
        waitUntil {
            // A started page also ends the wait, because flows that open a page call no listener
            // until that page answers; peek leaves the intent in place for the line below.
            events.size + ShadowToast.shownToastCount() > before || shadowOf(from).peekNextStartedActivity() != null
        }
        // nextStartedActivity consumes the intent, so a later pay() only sees pages started after
        // it; the result is null when the flow ended in a callback or toast.
        return shadowOf(from).nextStartedActivity
    }

    /** Runs the opened page, then hands its answer back to the game's activity. */
    @Suppress("UNCHECKED_CAST")
    private fun answer(opened: Intent, act: (Activity) -> Unit = {}) {
        // The page class is read from the intent's component, so the same helper runs both the web
        // page and the Android pay screen.
        val page = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<Activity>, opened)
            .setup().get()
        act(page)
        // The page's result code and intent reach the activity's onActivityResult as if the page
        // had finished; the events asserted after answer() come from this hand-back.
        shadowOf(activity).receiveResult(opened, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    @Test
    fun payChannels() {
        server.answer("/kkpaylists", 0, "ok", """{"list":[{"payType":"webview","name":"Card"}]}""")
        val model = PlayingModel("", "50000", "p1")
        helper.getPayListChanel(model, { events.add("ok ${it.list[0].name}") }, { c, m -> events.add("error $c $m") })
        waitUntil { events.size == 1 }
        // The channel request carries the model's amount, "50000", as money.
        assertTrue(server.requests.last().endsWith("money=50000"))
        server.answer("/kkpaylists", 3, "No channel")
        helper.getPayListChanel(model, { events.add("ok") }, { c, m -> events.add("error $c $m") })
        waitUntil { events.size == 2 }
        // With the server stopped the third call cannot connect, and the test expects code -1 with
        // an empty message.
        server.stop()
        helper.getPayListChanel(model, { events.add("ok") }, { c, m -> events.add("error $c $m") })
        waitUntil { events.size == 3 }
        assertEquals(listOf("ok Card", "error 3 No channel", "error -1 "), events)
    }

    @Test
    fun customOpensThePayPageWithTheModelAndReportsItsResult() {
        // custom needs no /pay answer: the page url is built from the server url and the model's
        // type, amount and id.
        val opened = pay("custom")!!
        assertEquals("${server.url}/conversion?/conversion.html&payType=custom&money=50000&payId=p1",
            opened.getStringExtra(WebViewActivity.URL))
        answer(opened) { (it as PayWebViewActivityPanel).payResult(true) }
        assertEquals(listOf("result true Payment successful"), events)
    }

    @Test
    fun yxpayIsPaidAtOnceAndTracked() {
        // yxpay succeeds straight from a {} data answer, with no page opened; the Adjust log shows
        // the amount "50000" as revenue 50000.0 VND.
        pay("yxpay", "{}")
        assertEquals(listOf("result true Payment successful"), events)
        assertTrue(server.requests.last().endsWith("payType=yxpay&money=50000&payId=p1"))
        assertTrue(logs("Adjust").last().contains("orderId=p1, revenue=50000.0 VND"))
    }

    @Test
    fun androidPayModesGoToTheAndroidPayScreen() {
        // An untouched page returns its default result, which the test expects to give one
        // "Payment failed" per mode, four in all.
        for (mode in listOf("zfypay", "alipay", "miniprogram", "heepay")) {
            val opened = pay("card", """{"mode":"$mode","url":"","referer":"o1"}""")!!
            assertEquals(ByAndroidPayingActivity::class.java.name, opened.component!!.className)
            answer(opened)
        }
        assertEquals(List(4) { "result false Payment failed" }, events)
    }

    @Test
    fun webviewOpensTheReturnedUrlAndBackIsVanish() {
        val opened = pay("card", """{"mode":"webview","url":"http://pay.test/o1","referer":"o1"}""")!!
        assertEquals("http://pay.test/o1", opened.getStringExtra(WebViewActivity.URL))
        // Pressing back on the web page gives only "vanish", with no result callback.
        @Suppress("DEPRECATION")
        answer(opened) { it.onBackPressed() }
        assertEquals(listOf("vanish"), events)
    }

    @Test
    fun browserOpensTheUrlOrHints() {
        val data = """{"mode":"browser","url":"http://pay.test/o1","referer":"o1"}"""
        // With no app able to open http links, browser mode only shows a toast; once addBrowser
        // runs, the same answer starts an intent whose data is the url, and no listener callback
        // fires.
        pay("card", data)
        assertEquals("The link can't be opened, please try again", ShadowToast.getTextOfLatestToast())
        addBrowser()
        assertEquals("http://pay.test/o1", pay("card", data)!!.dataString)
        assertTrue(events.isEmpty())
    }

    @Test
    fun badAnswerServerErrorAndNoNetwork() {
        // The data here is valid JSON but a string rather than an object, and the test expects it
        // to be reported as a data error.
        pay("card", "\"not json\"")
        assertEquals(listOf("result false Data error, please try again"), events)
        events.clear()
        // A non-zero envelope code shows the server's msg as a toast and closes the dialog, giving
        // "dialog false" without any result.
        server.answer("/pay", 5, "Order refused")
        pay("card")
        assertEquals(listOf("dialog false"), events)
        assertEquals("Order refused", ShadowToast.getTextOfLatestToast())
        events.clear()
        server.stop()
        pay("card")
        assertEquals(listOf("dialog false"), events)
        assertEquals("Network connection error, please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onDestroyLetsTheNextPaymentRegisterOnANewActivity() {
        // This payment is started from the first activity and never answered before onDestroy.
        pay("custom")
        helper.onDestroy()
        val next = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // activity must point at next as well, because answer() hands page results back to
        // activity.
        activity = next
        answer(pay("custom", from = next)!!) { (it as PayWebViewActivityPanel).payResult(false) }
        assertEquals(listOf("result false Payment failed"), events)
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    fun currencyFollowsTheLocale() {
        assertEquals("VND", TenderHelper.currencyUnitStr())
        assertEquals("₫", TenderHelper.currencyStr())
    }
}
