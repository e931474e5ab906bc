package com.selsatec.iken.backend

import com.google.gson.JsonObject
import java.util.WeakHashMap

/**
 * Routes of the backend replacement for profile, settings, account, feedback, parents. Profile edits
 * and pictures change the user's object in backend.accounts.users (the keys the profile GET answers
 * with: first_name, last_name, email, address, sex, dob, profile_picture, password); preferences,
 * reported problems, feedback and parents are kept here, seeded from data/profile.json.
 */
class ProfileRoutes(private val backend: Backend) {

    /** A problem reported from the settings, with its screenshot when one was attached. */
    data class Issue(val userId: Int, val description: String, val fileName: String?, val file: ByteArray?)

    val pictures = HashMap<Int, ByteArray>()
    val preferences = HashMap<Int, JsonObject>()
    val issues = mutableListOf<Issue>()
    /** Feedback by student id: the latest rating given. */
    val feedbacks = HashMap<Int, JsonObject>()
    val parents = mutableListOf<JsonObject>()
    private val seed = backend.data("profile")
    private var nextParentId = 1
    private var nextFeedbackId = 1

    init {
        seed.getAsJsonArray("parents")?.forEach { parents.add(it.asJsonObject) }
        nextParentId = (parents.maxOfOrNull { it.get("parent_id").asInt } ?: 0) + 1
        synchronized(instances) { instances[backend] = this }
    }

    companion object {
        private val instances = WeakHashMap<Backend, ProfileRoutes>()

        /** The profile state of a running backend. */
        fun of(backend: Backend): ProfileRoutes = synchronized(instances) { instances.getValue(backend) }
    }

    private fun ok(message: String, data: Any? = null) =
        Response.json(mapOf("code" to 200, "message" to message, "data" to (data ?: emptyMap<String, Any>())))

    private fun fail(status: Int, message: String) = Response.json(mapOf("code" to status, "message" to message), status)

    private fun str(o: JsonObject, key: String): String? = o.get(key)?.takeIf { !it.isJsonNull }?.asString

    private val unauthenticated get() = fail(401, "Unauthenticated")

    fun register(r: Router) {
        r.add("POST", Hosts.APP, "api/v1/auth/profile/{studentId}") { req -> updateProfile(req) }
        r.add("POST", Hosts.APP, "api/v1/auth/profile/picture/{studentId}") { req -> picture(req) }
        r.add("GET", Hosts.APP, "api/v1/auth/profile/picture/{userId}/avatar.jpg") { req ->
            pictures[req.param("userId").toIntOrNull() ?: -1]?.let { Response.bytes(it, "image/jpeg") } ?: fail(404, "No picture")
        }
        r.add("PATCH", Hosts.APP, "api/auth/password") { req -> changePassword(req) }
        r.add("GET", Hosts.APP, "api/v1/extras/notification_preferences/{userId}") { req ->
            val user = req.user ?: return@add unauthenticated
            ok("Notification preferences", preferencesOf(user.get("id").asInt))
        }
        r.add("PATCH", Hosts.APP, "api/v1/extras/notification_preferences/{userId}") { req ->
            val user = req.user ?: return@add unauthenticated
            val prefs = preferencesOf(user.get("id").asInt)
            val body = req.json()
            for (key in listOf("promotional_notifications", "iken_notifications")) body.get(key)?.let { prefs.addProperty(key, it.asBoolean) }
            ok("Notification preferences saved", prefs)
        }
        r.add("POST", Hosts.APP, "api/v1/extras/user_issue") { req -> reportIssue(req) }
        r.add("GET", Hosts.APP, "api/v1/feedbacks/{studentId}") { req ->
            req.user ?: return@add unauthenticated
            val feedback = feedbacks[req.param("studentId").toIntOrNull()] ?: return@add fail(404, "No feedback given yet")
            ok("Feedback", mapOf("feedback" to feedback))
        }
        r.add("POST", Hosts.APP, "api/v1/feedbacks") { req -> giveFeedback(req) }
        r.add("GET", Hosts.APP, "api/v1/parents/{studentId}") { req ->
            req.user ?: return@add unauthenticated
            val studentId = req.param("studentId")
            ok("Parents", mapOf("parents" to synchronized(parents) { parents.filter { str(it, "student_id") == studentId } }))
        }
        r.add("POST", Hosts.APP, "api/v1/parents") { req -> saveParent(req, null) }
        r.add("POST", Hosts.APP, "api/v1/parents/{parentId}") { req -> saveParent(req, req.param("parentId").toIntOrNull() ?: -1) }
        // The pages the app shows in its web view (terms, about, privacy, help, talk to an expert).
        for (host in listOf("learning.example", "learnapp.example")) {
            r.add("GET", host, "app_faq/{section}/{page}") { req -> page(req.param("page").substringBefore('.')) }
            r.add("GET", host, "in_app/talk-to-an-expert") { req ->
                page("Talk to an expert: ${req.query["name"] ?: ""} (student ${req.query["student_id"] ?: ""})")
            }
        }
    }

    private fun page(title: String) =
        Response(200, "<html><body><h1>${title.replace("<", "&lt;")}</h1></body></html>".toByteArray(), "text/html")

    private fun preferencesOf(userId: Int): JsonObject = synchronized(preferences) {
        preferences.getOrPut(userId) { seed.getAsJsonObject("notification_preferences")?.deepCopy() ?: JsonObject() }
    }

    private fun updateProfile(req: Request): Response {
        val user = req.user ?: return unauthenticated
        val body = req.json()
        val name = str(body, "name")?.trim().orEmpty()
        val address = str(body, "address")?.trim().orEmpty()
        if (name.isEmpty()) return fail(422, "The name field is required.")
        if (address.isEmpty()) return fail(422, "The address field is required.")
        val gender = str(body, "gender")
        if (gender != null && gender != "male" && gender != "female") return fail(422, "The gender is invalid.")
        val email = str(body, "email")
        if (email != null && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return fail(422, "The email is invalid.")
        synchronized(user) {
            user.addProperty("first_name", name.substringBefore(' '))
            user.addProperty("last_name", name.substringAfter(' ', ""))
            user.addProperty("address", address)
            str(body, "dob")?.takeIf { it.isNotEmpty() }?.let { user.addProperty("dob", it) }
            gender?.let { user.addProperty("sex", it) }
            email?.let { user.addProperty("email", it) }
            updateCompletion(user)
        }
        return ok("Profile updated")
    }

    /** The share of the profile's fields that are filled, in percent. */
    private fun updateCompletion(user: JsonObject) {
        val keys = listOf("first_name", "last_name", "email", "address", "sex", "dob", "profile_picture")
        val filled = keys.count { k -> str(user, k).let { !it.isNullOrEmpty() && it != "null" } }
        user.addProperty("profile_completion", 100 * filled / keys.size)
    }

    /** Multipart with an "avatar" part uploads the picture; an empty request removes it. */
    private fun picture(req: Request): Response {
        val user = req.user ?: return unauthenticated
        val userId = user.get("id").asInt
        val avatar = req.parts()["avatar"]
        val url = if (avatar != null && avatar.second.isNotEmpty()) {
            synchronized(pictures) { pictures[userId] = avatar.second }
            "http://${req.headers["host"]}/${Hosts.APP}/api/v1/auth/profile/picture/$userId/avatar.jpg"
        } else if (req.body.isEmpty()) {
            synchronized(pictures) { pictures.remove(userId) }
            ""
        } else {
            return fail(422, "The avatar must be an image.")
        }
        synchronized(user) {
            user.addProperty("profile_picture", url)
            updateCompletion(user)
        }
        return ok(if (url.isEmpty()) "Profile picture removed" else "Profile picture updated", mapOf("avatar_url" to url))
    }

    private fun changePassword(req: Request): Response {
        val user = req.user ?: return unauthenticated
        val body = req.json()
        val old = str(body, "old_password").orEmpty()
        val new = str(body, "new_password").orEmpty()
        val repeat = str(body, "repeat_password").orEmpty()
        if (new.isEmpty()) return fail(422, "The new password field is required.")
        if (new != repeat) return fail(400, "The passwords do not match.")
        if (old != str(user, "password")) return fail(400, "The old password is incorrect.")
        synchronized(user) { user.addProperty("password", new) }
        return ok("Password changed")
    }

    private fun reportIssue(req: Request): Response {
        val user = req.user ?: return unauthenticated
        val parts = req.parts()
        val description = parts["description"]?.second?.toString(Charsets.UTF_8)?.trim().orEmpty()
        if (description.isEmpty()) return fail(422, "The description field is required.")
        val file = parts["file"]
        val userId = parts["user_id"]?.second?.toString(Charsets.UTF_8)?.toIntOrNull() ?: user.get("id").asInt
        synchronized(issues) { issues.add(Issue(userId, description, file?.first, file?.second)) }
        return ok("Thank you, your problem has been reported")
    }

    private fun giveFeedback(req: Request): Response {
        req.user ?: return unauthenticated
        val body = req.json()
        val studentId = body.get("student_id")?.asInt ?: return fail(422, "The student id field is required.")
        val rating = body.get("rating")?.asInt ?: 0
        if (rating !in 1..5) return fail(422, "The rating must be between 1 and 5.")
        val feedback = JsonObject().apply {
            addProperty("feedback_id", nextFeedbackId++)
            addProperty("rating", rating)
            addProperty("timestamp", System.currentTimeMillis() / 1000)
        }
        synchronized(feedbacks) { feedbacks[studentId] = feedback }
        return ok("Thank you for your feedback")
    }

    /** Adds a parent (parentId null) or edits the given one. */
    private fun saveParent(req: Request, parentId: Int?): Response {
        req.user ?: return unauthenticated
        val body = req.json()
        val name = str(body, "name")?.trim().orEmpty()
        val mobile = str(body, "mobile").orEmpty()
        if (name.isEmpty()) return fail(422, "The name field is required.")
        if (!Regex("\\d{10}").matches(mobile)) return fail(422, "The mobile must be 10 digits.")
        val relationship = str(body, "relationship") ?: "other"
        synchronized(parents) {
            val parent = if (parentId == null) {
                val studentId = str(body, "student_id") ?: return fail(422, "The student id field is required.")
                JsonObject().also {
                    it.addProperty("parent_id", nextParentId++)
                    it.addProperty("student_id", studentId)
                    parents.add(it)
                }
            } else {
                parents.firstOrNull { it.get("parent_id").asInt == parentId } ?: return fail(404, "No such parent")
            }
            parent.addProperty("name", name)
            parent.addProperty("mobile", mobile)
            parent.addProperty("relationship", relationship)
        }
        return ok(if (parentId == null) "Parent added" else "Parent updated")
    }
}
