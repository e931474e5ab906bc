package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom

/**
 * Students of the backend replacement and their access tokens, shared by every area, and the auth routes
 * (sign-up, login, OTP, passwords, device registration, profile) that work on them. Seeded from
 * data/accounts.json: users, boards, classes and schools. OTPs are made up per request, printed to the log
 * ("OTP for <mobile> (<purpose>): 1234") and kept in [otps] until used.
 */
class Accounts(private val backend: Backend) {
    val users = mutableListOf<JsonObject>()
    val tokens = HashMap<String, Int>()
    private var nextId = 1
    private val data = backend.data("accounts")
    val boards: List<JsonObject> = data.getAsJsonArray("boards")?.map { it.asJsonObject } ?: emptyList()
    val classes: List<JsonObject> = data.getAsJsonArray("classes")?.map { it.asJsonObject } ?: emptyList()
    val schools: List<JsonObject> = data.getAsJsonArray("schools")?.map { it.asJsonObject } ?: emptyList()

    /** OTPs waiting to be used, by purpose and mobile or user: "register:<mobile>", "login:<mobile>", "reset:<user id>". */
    val otps = HashMap<String, String>()

    /** Mobile numbers whose sign-up OTP was verified. */
    private val verified = HashSet<String>()
    private val random = SecureRandom()

    init {
        data.getAsJsonArray("users")?.forEach { users.add(it.asJsonObject) }
        nextId = (users.maxOfOrNull { it.get("id").asInt } ?: 0) + 1
    }

    fun newId(): Int = nextId++

    fun byId(id: Int): JsonObject? = users.firstOrNull { it.get("id").asInt == id }

    /** A new token for the user, as the app sends it back in "Authorization: Bearer ...". */
    fun issueToken(id: Int): String {
        val token = "token-$id-${java.util.UUID.randomUUID()}"
        tokens[token] = id
        return token
    }

    fun byToken(header: String?): JsonObject? {
        val token = header?.removePrefix("Bearer")?.trim() ?: return null
        return tokens[token]?.let { byId(it) }
    }

    fun byMobile(mobile: String?): List<JsonObject> = users.filter { str(it, "mobile") == mobile }

    fun register(router: Router) {
        val r = router
        val app = Hosts.APP

        r.add("POST", app, "api/auth/can_register") { req ->
            val mobile = mobileOf(req.json()) ?: return@add invalid()
            val known = byMobile(mobile).isNotEmpty()
            ok("Can register", JsonObject().apply {
                addProperty("can_register", !known)
                addProperty("header", if (known) "Already registered" else "")
                addProperty("message", if (known) "$mobile is already registered. Log in with it, or sign up with another number." else "")
            })
        }

        r.add("POST", app, "api/auth/register/send_otp") { req ->
            val mobile = mobileOf(req.json()) ?: return@add invalid()
            sendOtp("register:$mobile", mobile, "sign-up")
            ok("OTP sent to $mobile")
        }

        r.add("POST", app, "api/auth/register/verify_otp") { req ->
            val body = req.json()
            val mobile = mobileOf(body) ?: return@add invalid()
            if (!useOtp("register:$mobile", str(body, "otp"))) return@add fail(401, "The OTP is not valid")
            verified += mobile
            ok("Number verified")
        }

        r.add("POST", app, "api/auth/register") { req ->
            val body = req.json()
            val mobile = mobileOf(body) ?: return@add invalid()
            val name = str(body, "name")?.trim().orEmpty()
            val classId = body.get("class")?.takeIf { !it.isJsonNull }?.asInt
            val boardId = body.get("board")?.takeIf { !it.isJsonNull }?.asInt
            if (name.isEmpty() || classes.none { it.get("class_id").asInt == classId } || boards.none { it.get("board_id").asInt == boardId }) return@add invalid()
            if (mobile !in verified) return@add fail(403, "Verify the number first")
            verified -= mobile
            val id = newId()
            val user = JsonObject().apply {
                addProperty("id", id)
                addProperty("student_id", 100 + id)
                addProperty("mobile", mobile)
                add("password", null)
                addProperty("first_name", name.substringBefore(' '))
                addProperty("middle_name", "")
                addProperty("last_name", name.substringAfter(' ', ""))
                addProperty("email", "")
                addProperty("address", str(body, "city") ?: "")
                addProperty("city", str(body, "city") ?: "")
                addProperty("state", str(body, "state") ?: "")
                addProperty("sex", "")
                addProperty("dob", "")
                addProperty("profile_picture", "")
                addProperty("grn", "GRN${100 + id}")
                addProperty("class_id", classId)
                addProperty("board_id", boardId)
                addProperty("school_id", 76)
                addProperty("profile_completion", 30)
            }
            users += user
            backend.print("Registered user $id ($mobile)")
            ok("Registered", loginData(user, issueToken(id)))
        }

        r.add("POST", app, "api/auth/has_password") { req ->
            val mobile = mobileOf(req.json()) ?: return@add invalid()
            val found = byMobile(mobile)
            if (found.isEmpty()) return@add fail(404, "$mobile is not registered. Sign up first.")
            ok("Found", JsonObject().apply {
                addProperty("has_password", found.size == 1 && hasPassword(found[0]))
                addProperty("has_multiple_users", found.size > 1)
                addProperty("otp_sent", false)
                addProperty("user_id", if (found.size == 1) found[0].get("id").asString else null)
            })
        }

        r.add("POST", app, "api/auth/list/users") { req ->
            val mobile = mobileOf(req.json()) ?: return@add invalid()
            val list = JsonArray()
            byMobile(mobile).forEach { u ->
                list.add(JsonObject().apply {
                    addProperty("user_id", u.get("id").asString)
                    addProperty("first_name", str(u, "first_name"))
                    addProperty("middle_name", str(u, "middle_name"))
                    addProperty("last_name", str(u, "last_name"))
                    addProperty("full_name", fullName(u))
                    addProperty("profile_picture", str(u, "profile_picture"))
                    addProperty("school_name", schoolOf(u)?.let { str(it, "school_name") } ?: "")
                    addProperty("class_name", classOf(u)?.let { str(it, "class_name") } ?: "")
                    addProperty("has_password", hasPassword(u))
                })
            }
            ok("Users", JsonObject().apply { addProperty("users_count", list.size()); add("users", list) })
        }

        r.add("POST", app, "api/auth/login") { req ->
            val body = req.json()
            val user = chosenUser(body) ?: return@add fail(404, "No account for this number")
            val password = str(body, "password")
            if (password.isNullOrEmpty() || password != str(user, "password")) return@add fail(401, "Incorrect password")
            ok("Logged in", loginData(user, issueToken(user.get("id").asInt)))
        }

        r.add("POST", app, "api/auth/send_otp") { req ->
            val body = req.json()
            val user = chosenUser(body) ?: return@add fail(404, "No account for this number")
            sendOtp("login:${user.get("id").asInt}", str(user, "mobile")!!, "login")
            ok("OTP sent to ${str(user, "mobile")}")
        }

        r.add("POST", app, "api/auth/login_with_otp") { req ->
            val body = req.json()
            val user = chosenUser(body) ?: return@add fail(404, "No account for this number")
            if (!useOtp("login:${user.get("id").asInt}", str(body, "otp"))) return@add fail(401, "The OTP is not valid")
            ok("Logged in", loginData(user, issueToken(user.get("id").asInt)))
        }

        r.add("GET", app, "api/auth/password/reset_with_otp") { req ->
            val user = req.query["user_id"]?.toIntOrNull()?.let { byId(it) }?.takeIf { str(it, "mobile") == req.query["mobile"] }
                ?: byMobile(req.query["mobile"]).firstOrNull() ?: return@add fail(404, "No account for this number")
            sendOtp("reset:${user.get("id").asInt}", str(user, "mobile")!!, "password reset")
            ok("OTP sent to ${str(user, "mobile")}")
        }

        r.add("PATCH", app, "api/auth/password/reset_with_otp") { req ->
            val body = req.json()
            val user = body.get("user_id")?.takeIf { !it.isJsonNull }?.asInt?.let { byId(it) } ?: return@add fail(404, "No such account")
            val password = str(body, "new_password")
            if (password.isNullOrEmpty() || password != str(body, "repeat_password")) return@add invalid()
            if (!useOtp("reset:${user.get("id").asInt}", str(body, "otp"))) return@add fail(400, "The OTP is not valid")
            user.addProperty("password", password)
            ok("Password changed")
        }

        r.add("POST", app, "api/auth/password") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val body = req.json()
            val password = str(body, "password")
            if (password.isNullOrEmpty() || password != str(body, "repeat_password")) return@add invalid()
            user.addProperty("password", password)
            ok("Password set")
        }

        r.add("PATCH", app, "api/auth/password") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val body = req.json()
            val password = str(body, "new_password")
            if (password.isNullOrEmpty() || password != str(body, "repeat_password")) return@add invalid()
            if (str(body, "old_password") != str(user, "password")) return@add fail(400, "The old password is not correct")
            user.addProperty("password", password)
            ok("Password changed")
        }

        r.add("GET", app, "api/v1/boards") { _ ->
            ok("Boards", JsonObject().apply {
                add("boards", JsonArray().apply { boards.forEach { b -> add(pick(b, "board_id", "board_name")) } })
                add("classes", JsonArray().apply { classes.forEach { c -> add(pick(c, "class_id", "class_name")) } })
            })
        }

        r.add("GET", app, "api/auth/has_multiple_profiles/{studentId}") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            ok("Profiles", JsonObject().apply {
                addProperty("has_multiple_profiles", byMobile(str(user, "mobile")).size > 1)
                addProperty("has_profile_changes", false)
            })
        }

        r.add("PATCH", app, "api/auth/register_device") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val body = req.json()
            user.addProperty("device_token_id", str(body, "device_token_id"))
            user.addProperty("device_id", str(body, "device_id"))
            ok("Device registered")
        }

        r.add("GET", app, "api/v1/auth/profile") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val token = req.headers["authorization"]!!.removePrefix("Bearer").trim()
            ok("Profile", loginData(user, token))
        }
    }

    /** The user, class, board and school of a login answer (LoginSuccessResponse.Data). */
    fun loginData(user: JsonObject, token: String): JsonObject = JsonObject().apply {
        add("user", JsonObject().apply {
            addProperty("user_id", user.get("id").asInt)
            addProperty("student_id", user.get("student_id").asInt)
            addProperty("mobile_no", str(user, "mobile"))
            listOf("email", "first_name", "middle_name", "last_name", "address", "sex", "dob", "profile_picture", "grn")
                .forEach { addProperty(it, str(user, it) ?: "") }
            addProperty("access_token", token)
            addProperty("profile_completion", user.get("profile_completion")?.asInt ?: 0)
        })
        add("class", classOf(user)?.deepCopy() ?: JsonObject())
        add("board", boardOf(user)?.deepCopy() ?: JsonObject())
        add("school", schoolOf(user)?.deepCopy() ?: JsonObject())
        add("device", JsonObject().apply { addProperty("device_token_id", str(user, "device_token_id") ?: "") })
    }

    fun classOf(user: JsonObject) = classes.firstOrNull { it.get("class_id").asInt == user.get("class_id")?.asInt }
    fun boardOf(user: JsonObject) = boards.firstOrNull { it.get("board_id").asInt == user.get("board_id")?.asInt }
    fun schoolOf(user: JsonObject) = schools.firstOrNull { it.get("school_id").asInt == user.get("school_id")?.asInt }

    private fun fullName(user: JsonObject) =
        listOf("first_name", "middle_name", "last_name").mapNotNull { str(user, it) }.filter { it.isNotEmpty() }.joinToString(" ")

    private fun hasPassword(user: JsonObject) = !str(user, "password").isNullOrEmpty()

    /** The account a login request names: its user_id when given (and of that mobile), else the only one of the mobile. */
    private fun chosenUser(body: JsonObject): JsonObject? {
        val mobile = str(body, "mobile")
        val id = str(body, "user_id")?.toIntOrNull()
        val found = byMobile(mobile)
        return if (id != null) found.firstOrNull { it.get("id").asInt == id } else found.singleOrNull()
    }

    private fun sendOtp(key: String, mobile: String, purpose: String) {
        val otp = (1000 + random.nextInt(9000)).toString()
        otps[key] = otp
        backend.print("OTP for $mobile ($purpose): $otp")
    }

    /** Whether the OTP is the one waiting under the key; a matching OTP is used up. */
    private fun useOtp(key: String, otp: String?): Boolean {
        if (otp.isNullOrEmpty() || otps[key] != otp) return false
        otps.remove(key)
        return true
    }

    private fun mobileOf(body: JsonObject): String? = str(body, "mobile")?.takeIf { it.matches(Regex("\\d{10}")) }

    private fun str(o: JsonObject, key: String): String? = o.get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun pick(o: JsonObject, vararg keys: String) = JsonObject().apply { keys.forEach { add(it, o.get(it)) } }

    private fun ok(message: String, data: JsonObject? = null) = Response.json(JsonObject().apply {
        addProperty("code", 200)
        addProperty("message", message)
        if (data != null) add("data", data)
    })

    /** The error body the app reads as FailResponse: its code and the message it shows. */
    private fun fail(status: Int, message: String) = Response.json(JsonObject().apply {
        addProperty("code", status)
        addProperty("message", message)
    }, status)

    private fun invalid() = fail(422, "The given data was invalid.")
}
