/*
 * Drives the subscribe flow through its screens. The subscribe list loads plans and coupons, a
 * plan screen checks coupons and recomputes its total, and each of three pay buttons starts a
 * gateway screen that ends unpaid. Each step finds the next screen by asking the previous
 * activity's shadow what it started and then opening that screen, so every click has to come
 * before the open that follows it. The second test walks the coupon rules: an expired code, an
 * unknown code, a code picked from the list, and a code meant for another plan. After the failed
 * payments, the backend's subscription status and a fresh subscribe screen both show the
 * membership is still free.
 */
package com.selsatec.iken.library

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.selsatec.iken.R
import com.selsatec.iken.ccavenue.StudentPaymentStatus
import com.selsatec.iken.shopse.ShopSeActivity
import com.selsatec.iken.shopse.ShopSeStatusActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.FullAccessActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.PaymentSuccessFailureActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.PlanPaymentActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.SubjectWisePlanActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.SubscribeNowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** Plans and coupons, a coupon's check, each gateway's payment answered unpaid on its failure screen; the coupon rules. */
@Config(qualifiers = "w1000dp-h1200dp")
class SubscribeTest : LibraryTestCase() {
    /**
     * Returns only once couponsArrayList is filled, so callers can assert on plans and coupons
     * that arrive after the activity has started.
     */
    private fun subscribeScreen(): SubscribeNowActivity {
        val screen = launch(SubscribeNowActivity::class.java)
        settleUntil { screen.couponsArrayList.isNotEmpty() }
        return screen
    }

    /**
     * Types a code, presses the check button and waits until [shown] appears among the screen's
     * texts. [shown] must therefore be exactly the message or total the screen will display for
     * that code.
     */
    private fun checkCoupon(plan: PlanPaymentActivity, code: String, shown: String) {
        plan.findViewById<EditText>(R.id.etCoupon).setText(code)
        plan.findViewById<View>(R.id.btnCheckCoupon).performClick()
        settleUntil { texts(plan).contains(shown) }
    }

    @Test
    fun anUnpaidPaymentShowsTheFailureAndKeepsContentLocked() {
        signIn()
        val subscribe = subscribeScreen()
        // There are exactly two plans, in this order. The click below picks the full-access card
        // by its id, not by its position in this list.
        assertEquals(listOf("Subject wise plan", "Full access"), subscribe.subscriptionArrayList.map { it.label })
        subscribe.findViewById<View>(R.id.cardViewFullAccess).performClick()
        val plan = open(subscribe) as FullAccessActivity
        // WELCOME10 and FULL20 are offered with the undiscounted total of 2999. OLD50 is left out
        // of the list, although the next test shows the backend answers it as expired.
        settleUntil { texts(plan).containsAll(listOf("WELCOME10", "FULL20", "Total: ₹ 2999/-")) }
        assertFalse(texts(plan).contains("OLD50"))
        // FULL20 takes the full-access total from 2999 to 2400. That discounted amount is the one
        // the second gateway's result screen shows further down.
        checkCoupon(plan, "FULL20", "Total: ₹ 2400/-")

        plan.findViewById<View>(R.id.btnPay).performClick()
        // The started intent may not exist right after the click, so it is polled for before open
        // reads it.
        settleUntil { shadowOf(plan).peekNextStartedActivity() != null }
        val payPage = open(plan) as ShopSeActivity
        // The gateway's page sends the student back to the app's return URL without paying.
        val webView = payPage.findViewById<WebView>(R.id.mWebView)
        // Robolectric's WebView loads nothing, so the test fetches the last loaded URL itself to
        // read the link the gateway page offers.
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        // The first href in the page is taken as the return link. The !! fails the test here if
        // the page has none.
        val back = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        // Hands the link to the activity's own WebViewClient as if the page had navigated there,
        // which is what lets the screen react to the return URL.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, back)
        settleUntil { shadowOf(payPage).peekNextStartedActivity() != null }

        val status = open(payPage) as ShopSeStatusActivity
        // The status screen's text arrives later, so it is waited for, and the finish button
        // offers a retry.
        settleUntil { texts(status).contains("Payment not completed") }
        assertEquals("Try Again", status.findViewById<Button>(R.id.btnFinish).text.toString())

        // Razorpay's checkout and CCAvenue's order status answer unpaid too, each on its own result screen.
        plan.findViewById<View>(R.id.btnPayRazorpay).performClick()
        settleUntil { shadowOf(plan).peekNextStartedActivity() != null }
        val razorPay = open(plan) as PaymentSuccessFailureActivity
        // This result screen is asserted without waiting, unlike the other two. It shows 2400, the
        // amount after the FULL20 discount.
        assertTrue(texts(razorPay).containsAll(listOf("Transaction Failed", "TRY AGAIN", "2400")))
        plan.findViewById<View>(R.id.btnPayCcavenue).performClick()
        settleUntil { shadowOf(plan).peekNextStartedActivity() != null }
        val ccavenue = open(plan) as StudentPaymentStatus
        settleUntil { texts(ccavenue).containsAll(listOf("Transaction Failed", "TRY AGAIN")) }
        // The backend's status for class 10 is read with the signed-in token. A membership of free
        // means none of the three payments was recorded as paid.
        val result = getJson("app.student.example/api/v1/subscriptions/status?class_id=10", token).getAsJsonObject("data")
        assertEquals("free", result.get("membership").asString)

        // Back on the subscribe screen the plans are still offered: nothing was unlocked.
        val again = subscribeScreen()
        // The full-access offer is still shown and relativePremium is still hidden, the same state
        // as before any payment.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.fullAccess).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.relativePremium).visibility)
    }

    @Test
    fun couponsAreCheckedForCodeExpiryAndPlan() {
        signIn()
        val subscribe = subscribeScreen()
        subscribe.findViewById<View>(R.id.cardViewFullAccess).performClick()
        val full = open(subscribe) as FullAccessActivity
        settleUntil { texts(full).contains("WELCOME10") }
        // Each rejected code leaves its own message, and the total check after them shows neither
        // rejection changed the 2999 price.
        checkCoupon(full, "OLD50", "This coupon has expired")
        checkCoupon(full, "NOPE", "Invalid coupon code")
        assertTrue(texts(full).contains("Total: ₹ 2999/-"))
        // WELCOME10 is applied with the apply button next to it in the list rather than by typing
        // the code, and this takes the total to 2700.
        full.viewNear("WELCOME10", R.id.btnApply).performClick()
        settleUntil { texts(full).contains("Total: ₹ 2700/-") }

        // The subscribe activity is still alive under the plan screen, so its subject-wise card
        // can be clicked to open a second plan screen.
        subscribe.findViewById<View>(R.id.cardViewSubjectWisePlan).performClick()
        val subjectWise = open(subscribe) as SubjectWisePlanActivity
        // FULL20 is accepted on full access in the first test, but this plan refuses it.
        checkCoupon(subjectWise, "FULL20", "This coupon is not valid for this plan")
    }
}
