/*
 * Checks the attribution and analytics events by the lines logged under the tags Adjust and
 * FirebaseAnalytics, read through logs. Each test starts the SDK on a fresh GameServer and stops
 * it afterwards. A new AnalyticsEventUtil made through its private constructor plays a new start
 * of the app: state kept across starts shows up in the fresh instance, while in-memory state does
 * not.
 */
package com.pelrovia.tukhaidang.sdk

import com.blankj.utilcode.util.DeviceUtils
import com.example.game.server.GameServer
import com.pelrovia.tukhaidang.sdk.practical.data_pool.AdjustLibUtil
import com.pelrovia.tukhaidang.sdk.practical.data_pool.AdjustTokenBean
import com.pelrovia.tukhaidang.sdk.practical.data_pool.AnalyticsEventUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = startSdk()
    }

    @After
    fun tearDown() = server.stop()

    /** A new start of the app: a new AnalyticsEventUtil. */
    private fun newStart() = AnalyticsEventUtil::class.java.getDeclaredConstructor()
        .apply { isAccessible = true }.newInstance()

    private fun lastAdjust() = logs("Adjust").last()

    @Test
    fun attributionStartsWithTheManifestToken() {
        AdjustLibUtil.getInstance().setIsDebug(true).onInit()
        // Debug gives the sandbox environment and non-debug gives production, both with the same
        // app token.
        assertTrue(lastAdjust().startsWith("initSdk appToken=adjust_app_token, environment=sandbox"))
        AdjustLibUtil.getInstance().setIsDebug(false).onInit()
        assertTrue(lastAdjust().startsWith("initSdk appToken=adjust_app_token, environment=production"))
    }

    @Test
    fun tokensFillUpdateAndComeBackOnTheNextStart() {
        val first = newStart()
        first.addAdjustGameAppEventList(listOf(AdjustTokenBean("login", "t1"), AdjustTokenBean("sign_up", "t2")))
        // A fresh instance already tracks login with t1, so the token list outlives the instance
        // that received it.
        newStart().inLogin()
        assertTrue(lastAdjust().startsWith("trackEvent token=t1,"))
        // The second list replaces login with t3 and adds purchase; sign_up is not in it.
        first.addAdjustGameAppEventList(listOf(AdjustTokenBean("login", "t3"), AdjustTokenBean("purchase", "t4")))
        first.inLogin()
        assertTrue(lastAdjust().startsWith("trackEvent token=t3,"))
        first.recharge("p1", "10", "card")
        // recharge goes out with an empty token.
        assertTrue(lastAdjust().startsWith("trackEvent token=,"))

        val later = newStart()
        later.gameSigIn()
        // sign_up still gives t2: a later list updates and adds names but keeps the ones it leaves
        // out.
        assertTrue(lastAdjust().startsWith("trackEvent token=t2,"))
        later.inLogin()
        assertTrue(lastAdjust().startsWith("trackEvent token=t3,"))
    }

    @Test
    fun accountAndRoleEventsGoToFirebaseAndAdjust() {
        val events = newStart()
        // Each of the six events gets a token of "token_" followed by its name.
        events.addAdjustGameAppEventList(listOf("sign_up", "login", "first_open", "userid", "purchase_user",
            "create_game_role").map { AdjustTokenBean(it, "token_$it") })
        events.gameSigIn()
        events.inLogin()
        events.openFirst()
        events.userId("u1")
        events.purchaseUser("u2")
        events.createRoleEvent()
        val firebase = logs("FirebaseAnalytics")
        assertEquals(listOf("sign_up", "login", "first_open", "userid", "purchase_user", "create_game_role"),
            firebase.map { it.split(" ")[1] })
        assertTrue(firebase[3].endsWith("{success=true, value=u1}"))
        val adjust = logs("Adjust")
        // Adjust's third line, first_open, has no callback parameters and carries the device id as
        // its deduplication id.
        assertTrue(adjust[2].contains("token=token_first_open, callbackParameters={}, " +
            "deduplicationId=${DeviceUtils.getUniqueDeviceId()},"))
        assertTrue(adjust[4].startsWith("trackEvent token=token_purchase_user, callbackParameters={userId=u2}"))
        assertTrue(adjust[5].startsWith("trackEvent token=token_create_game_role,"))
    }

    @Test
    fun paymentEventsCheckTheAmount() {
        val events = newStart()
        events.recharge("p1", "12.5", "card")
        // A valid amount gives Adjust revenue in VND and one Firebase purchase event.
        assertTrue(lastAdjust().endsWith("orderId=p1, revenue=12.5 VND"))
        assertEquals("logEvent purchase {content_type=card, currency=VND, value=12.5}", logs("FirebaseAnalytics").last())
        events.recharge("p2", "abc", "card")
        events.recharge("p3", "0", "card")
        events.clickPayDialog("")
        // Neither "abc", nor "0", nor an empty clickPayDialog adds a Firebase line.
        assertEquals(1, logs("FirebaseAnalytics").size)
        events.clickPayDialog("50000")
        // The dialog amount is sent as money_value, joined to the currency with an underscore.
        assertTrue(lastAdjust().contains("callbackParameters={money_value=50000_VND}"))
    }
}
