package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate

/**
 * Routes of the backend replacement for subscriptions, coupons and payments. The payment gateways
 * (Razorpay's orders, ShopSe's EMI transactions and pages, CCAvenue's order status) are plain
 * stand-ins here that answer unpaid: an order is paid only when a test calls [markPaid]. A student
 * is premium only for a paid order, so nothing unlocks without one.
 */
class SubscriptionRoutes(private val backend: Backend) {
    private val data = backend.data("subscription")
    private val plans = data.getAsJsonArray("plans")?.map { it.asJsonObject } ?: emptyList()
    private val coupons = data.getAsJsonArray("coupons")?.map { it.asJsonObject } ?: emptyList()

    class Order(val id: String, val userId: Int, val amount: Double, val membership: String, val coupon: String) {
        var paid = false
        var shopSeTxnId: String? = null
    }

    val orders = LinkedHashMap<String, Order>()
    private var nextOrder = 1001

    /** For tests only: the gateway reports this order as paid. */
    fun markPaid(orderId: String) {
        orders[orderId]?.paid = true
    }

    fun register(r: Router) {
        r.add("GET", Hosts.APP, "api/v1/subscriptions/status") { req ->
            val user = req.user ?: return@add unauthorized()
            val paid = orders.values.filter { it.userId == id(user) && it.paid }
            val result = JsonObject()
            result.addProperty("can_upgrade", paid.none { it.membership == "full" })
            result.addProperty("school_id", user.get("school_id")?.asInt ?: 0)
            if (paid.isEmpty()) {
                result.addProperty("membership", "free")
                result.addProperty("membership_type", "limited")
                result.add("subjects", JsonArray())
            } else {
                result.addProperty("membership", "premium")
                result.addProperty("membership_type", if (paid.any { it.membership == "full" }) "full" else "subject")
                result.add("subjects", JsonArray())
            }
            Response.json(JsonObject().apply {
                addProperty("code", 200)
                addProperty("message", if (paid.isEmpty()) "No active subscription" else "Your subscription is active")
                add("data", result)
            })
        }
        r.add("GET", Hosts.SCHOOL, "api/v5/subscriptions") { req ->
            req.user ?: return@add unauthorized()
            val results = JsonArray()
            plans.forEach { p -> results.add(p.deepCopy().apply { remove("type") }) }
            Response.json(JsonObject().apply { addProperty("Code", 200); addProperty("Message", "Plans"); add("Results", results) })
        }
        r.add("GET", Hosts.SCHOOL, "api/v3/coupons") { req ->
            req.user ?: return@add unauthorized()
            val results = JsonArray()
            coupons.filter { !expired(it) }.forEach { c -> results.add(c.deepCopy().apply { remove("plans") }) }
            Response.json(JsonObject().apply { addProperty("Code", 200); add("Results", results) })
        }
        r.add("POST", Hosts.APP, "api/v1/coupons/validate") { req ->
            req.user ?: return@add unauthorized()
            val body = req.json()
            val code = body.get("coupon")?.asString ?: ""
            val coupon = coupons.firstOrNull { it.get("code").asString.equals(code, true) }
                ?: return@add fail(400, "Invalid coupon code")
            if (expired(coupon)) return@add fail(400, "This coupon has expired")
            val type = body.get("subscription_type")?.asString ?: ""
            if (coupon.getAsJsonArray("plans").none { it.asString == type }) return@add fail(400, "This coupon is not valid for this plan")
            val amount = body.get("amount")?.asDouble ?: 0.0
            if (amount <= 0) return@add fail(400, "Choose a plan first")
            val discount = minOf(amount * coupon.get("percent_discount").asInt / 100, coupon.get("max_discount").asString.toDouble()).toInt()
            Response.json(JsonObject().apply {
                addProperty("code", 200)
                addProperty("message", "Coupon applied")
                add("data", JsonObject().apply {
                    addProperty("amount", amount.toInt() - discount)
                    addProperty("discount", discount)
                    addProperty("description", "${coupon.get("code").asString} applied: ₹ $discount off")
                })
            })
        }

        // Orders: the app's own init endpoints and the Razorpay order URL all make an unpaid order.
        r.add("POST", Hosts.SCHOOL, "api/v5/subscriptions/init/{user_id}") { req ->
            val user = req.user ?: return@add unauthorized()
            val body = req.json()
            val order = newOrder(id(user), body.get("amount")?.asDouble ?: 0.0, body.get("subscription_type")?.asString ?: "", "")
                ?: return@add fail(400, "Invalid amount")
            okData("Order created", JsonObject().apply {
                addProperty("order_id", order.id); addProperty("amount", order.amount); addProperty("status", status(order))
            })
        }
        r.add("GET", Hosts.APP, "api/v1/payments/emi/init") { req ->
            val user = req.user ?: return@add unauthorized()
            val order = newOrder(id(user), req.query["amount"]?.toDoubleOrNull() ?: 0.0, req.query["membership"] ?: "", req.query["coupon"] ?: "")
                ?: return@add fail(400, "Invalid amount")
            okData("Order created", JsonObject().apply { addProperty("order_id", order.id); addProperty("amount", order.amount) })
        }
        r.add("GET", Hosts.APP, "api/v1/payments/rzr/init") { req ->
            val user = req.user ?: return@add unauthorized()
            val order = newOrder(id(user), req.query["amount"]?.toDoubleOrNull() ?: 0.0, req.query["membership"] ?: "", req.query["coupon"] ?: "")
                ?: return@add fail(400, "Invalid amount")
            okData("Order created", JsonObject().apply {
                addProperty("amount", order.amount.toInt().toString()); addProperty("coupon", order.coupon)
                addProperty("order_id", order.id.toInt()); addProperty("rzr_order_id", "order_${order.id}")
                add("notes", JsonObject().apply {
                    addProperty("coupon_code", order.coupon); addProperty("discount", req.query["discount"] ?: "")
                    addProperty("membership", order.membership); addProperty("mobile", req.query["mobile"] ?: "")
                    addProperty("name", user.get("first_name")?.asString ?: "")
                })
            })
        }
        r.add("POST", Hosts.RAZORPAY, "v1/orders") { req ->
            val body = req.json()
            val order = newOrder(0, (body.get("amount")?.asDouble ?: 0.0) / 100, "", "") ?: return@add fail(400, "Invalid amount")
            Response.json(mapOf("id" to "order_${order.id}", "amount" to body.get("amount")?.asInt, "status" to "created"))
        }
        r.add("POST", Hosts.APP, "api/v1/payments/rzr/pay/{order_id}") { req ->
            req.user ?: return@add unauthorized()
            val order = orders[req.param("order_id")] ?: return@add fail(404, "Order not found")
            if (!order.paid) return@add fail(400, "Payment not received")
            okData("Payment received", JsonObject().apply {
                addProperty("amount", order.amount.toInt()); addProperty("coupon", order.coupon); addProperty("discount", 0)
                addProperty("email", ""); addProperty("membership", order.membership); addProperty("mobile", "")
                addProperty("order_id", order.id); addProperty("signature", signature(order))
            })
        }

        // ShopSe EMI stand-in: a transaction, its page (which sends the student back unpaid), the
        // app's return URL and the signature check.
        r.add("POST", SHOPSE, "merchant/api/v2/transactions") { req ->
            val body = req.json()
            val order = orders[body.get("orderId")?.asString ?: ""] ?: return@add fail(404, "Order not found")
            val txn = "TXN${order.id}"
            order.shopSeTxnId = txn
            val returnUrl = body.get("returnUrl")?.asString ?: ""
            val page = "http://${req.headers["host"]}/$SHOPSE/emi/$txn?returnUrl=" + java.net.URLEncoder.encode(returnUrl, "UTF-8")
            Response.json(mapOf("orderId" to order.id, "paymentRedirectUrl" to page, "shopSeTxnId" to txn))
        }
        r.add("GET", SHOPSE, "emi/{txn}") { req ->
            val order = orders.values.firstOrNull { it.shopSeTxnId == req.param("txn") } ?: return@add fail(404, "Transaction not found")
            val back = "${req.query["returnUrl"] ?: ""}?orderId=${order.id}&shopSeTxnId=${order.shopSeTxnId}"
            Response(200, "<html><body><a href=\"$back\">Return to the merchant</a></body></html>".toByteArray(), "text/html")
        }
        r.add("GET", Hosts.APP, "api/v1/payments/emi/redirect_url") { req ->
            val order = orders[req.query["orderId"] ?: ""] ?: return@add fail(404, "Order not found")
            okData("EMI status", JsonObject().apply {
                addProperty("currentTime", System.currentTimeMillis().toString())
                addProperty("orderId", order.id)
                addProperty("shopSeTxnId", order.shopSeTxnId ?: "")
                addProperty("signature", if (order.paid) signature(order) else "")
                addProperty("status", if (order.paid) "success" else "failed")
                addProperty("statusCode", if (order.paid) "200" else "402")
                addProperty("statusMessage", if (order.paid) "Payment successful" else "Payment not completed")
            })
        }
        r.add("GET", Hosts.APP, "api/v1/payments/emi/verify_signature") { req ->
            req.user ?: return@add unauthorized()
            val order = orders[req.query["orderId"] ?: ""] ?: return@add fail(404, "Order not found")
            okData("Signature", JsonObject().apply { addProperty("signature", order.paid && req.query["signature"] == signature(order)) })
        }

        // CCAvenue's order status, as the status screen reports it.
        r.add("POST", Hosts.SCHOOL, "api/v5/subscriptions/pay/{orderid}") { req ->
            val order = orders[req.param("orderid")]
            Response.json(JsonObject().apply {
                addProperty("code", 200)
                add("results", JsonObject().apply {
                    addProperty("order_id", req.param("orderid"))
                    addProperty("status", if (order?.paid == true) "Success" else "Failure")
                })
            })
        }
    }

    private fun newOrder(userId: Int, amount: Double, membership: String, coupon: String): Order? {
        if (amount <= 0) return null
        val order = Order((nextOrder++).toString(), userId, amount, membership, coupon)
        orders[order.id] = order
        backend.print("payment order ${order.id} for ₹ $amount ($membership): unpaid")
        return order
    }

    private fun status(order: Order) = if (order.paid) "paid" else "unpaid"

    private fun signature(order: Order) = "sig-${order.id}-${order.shopSeTxnId}"

    private fun expired(coupon: JsonObject) = LocalDate.parse(coupon.get("expiry").asString).isBefore(LocalDate.now())

    private fun id(user: JsonObject) = user.get("id").asInt

    private fun okData(message: String, data: JsonObject) =
        Response.json(JsonObject().apply { addProperty("code", 200); addProperty("message", message); add("data", data) })

    private fun fail(status: Int, message: String) = Response.json(mapOf("code" to status, "message" to message), status)

    private fun unauthorized() = fail(401, "Unauthenticated")

    companion object {
        const val SHOPSE = "api.getshopse.com"
    }
}
