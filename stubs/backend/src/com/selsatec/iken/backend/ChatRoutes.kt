package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Routes of the backend replacement for chat, messages, notifications. Teachers, parents, the first
 * messages and the notifications come from data/chat.json (times as ages in seconds before the server
 * started); the messages the app sends, their seen marks and the students' chat requests are kept in
 * memory.
 */
class ChatRoutes(private val backend: Backend) {
    private val data = backend.data("chat")
    private val startedAt = System.currentTimeMillis() / 1000
    private val teachers: List<JsonObject> = (data.getAsJsonArray("teachers") ?: JsonArray()).map { it.asJsonObject }
    private val parents: List<JsonObject> = (data.getAsJsonArray("parents") ?: JsonArray()).map { it.asJsonObject }
    private val notifications: List<JsonObject> = (data.getAsJsonArray("notifications") ?: JsonArray()).map { it.asJsonObject }

    class Message(val id: Int, val senderId: Int, val receiverId: Int, val text: String, val timestamp: Long, var seenAt: Long?)

    val messages = mutableListOf<Message>()

    /** Student id to the teachers' user ids the student asked to chat with. */
    val requests = HashMap<Int, MutableSet<Int>>()

    init {
        (data.getAsJsonArray("messages") ?: JsonArray()).forEach { m ->
            val o = m.asJsonObject
            val time = startedAt - o.get("age_seconds").asLong
            messages.add(Message(messages.size + 1, o.get("sender_id").asInt, o.get("receiver_id").asInt,
                o.get("message").asString, time, if (o.get("seen")?.asBoolean == true) time else null))
        }
    }

    fun register(r: Router) {
        r.add("GET", Hosts.APP, "api/v1/chats/users/{studentId}") { req -> users(req) }
        r.add("GET", Hosts.APP, "api/v1/chats") { req -> list(req) }
        r.add("POST", Hosts.APP, "api/v1/chats") { req -> send(req) }
        r.add("POST", Hosts.APP, "api/v1/chats/seen") { req -> seen(req) }
        r.add("POST", Hosts.APP, "api/v1/chats/request") { req -> request(req) }
        r.add("GET", Hosts.APP, "api/v1/notifications") { req -> notificationList(req) }
    }

    /** An error answer whose body carries its code too, as the app reads it (FailResponse). */
    private fun fail(status: Int, message: String) =
        Response.json(mapOf("code" to status, "message" to message, "status" to false), status)

    private fun authorized(req: Request) =
        req.headers["authorization"]?.removePrefix("Bearer")?.trim()?.let { it.isNotEmpty() && it != "null" } == true

    private fun ok(message: String, data: JsonObject = JsonObject()) = Response.json(JsonObject().apply {
        addProperty("code", 200)
        addProperty("message", message)
        add("data", data)
    })

    private fun between(a: Int, b: Int) = messages.filter { (it.senderId == a && it.receiverId == b) || (it.senderId == b && it.receiverId == a) }

    /** The student's parents and teachers, each with the last message and the count of unseen ones. */
    private fun users(req: Request): Response {
        if (!authorized(req)) return fail(401, "Unauthenticated")
        val studentId = req.param("studentId").toIntOrNull() ?: return fail(422, "Invalid student")
        val me = req.user?.get("id")?.asInt
        fun entry(person: JsonObject) = JsonObject().apply {
            val id = person.get("user_id").asInt
            val talk = if (me == null) emptyList() else synchronized(messages) { between(me, id) }
            addProperty("name", person.get("name").asString)
            addProperty("avatar", person.get("avatar").asString)
            addProperty("user_id", id)
            addProperty("last_message", talk.lastOrNull()?.text ?: "")
            addProperty("new_message_count", talk.count { it.senderId == id && it.seenAt == null })
        }
        val parentList = JsonArray()
        parents.filter { it.get("student_id").asInt == studentId }.forEach { parentList.add(entry(it)) }
        val teacherList = JsonArray()
        teachers.forEach { t ->
            val id = t.get("user_id").asInt
            teacherList.add(entry(t).apply {
                val status = when {
                    t.getAsJsonArray("accepted_students").any { it.asInt == studentId } -> "accepted"
                    requests[studentId]?.contains(id) == true -> "waiting"
                    else -> ""
                }
                addProperty("chat_status", status)
            })
        }
        return ok("Chat users", JsonObject().apply {
            add("parents", parentList)
            add("teachers", teacherList)
        })
    }

    /** Messages between "me" and "other_user", oldest first; after last_message_id when it is given. */
    private fun list(req: Request): Response {
        if (!authorized(req)) return fail(401, "Unauthenticated")
        val me = req.query["me"]?.toIntOrNull() ?: return fail(422, "me is required")
        val other = req.query["other_user"]?.toIntOrNull() ?: return fail(422, "other_user is required")
        val after = req.query["last_message_id"]?.toIntOrNull() ?: 0
        val out = JsonArray()
        synchronized(messages) { between(me, other).filter { it.id > after } }.forEach { m ->
            out.add(JsonObject().apply {
                addProperty("message_id", m.id)
                addProperty("message", m.text)
                addProperty("timestamp", m.timestamp)
                addProperty("is_mine", m.senderId == me)
                m.seenAt?.let { addProperty("seen_at", it) }
            })
        }
        return ok("Messages", JsonObject().apply { add("messages", out) })
    }

    private fun send(req: Request): Response {
        if (!authorized(req)) return fail(401, "Unauthenticated")
        val body = req.json()
        val text = body.get("message")?.takeIf { !it.isJsonNull }?.asString
        val sender = body.get("sender_id")?.takeIf { !it.isJsonNull }?.asInt
        val receiver = body.get("receiver_id")?.takeIf { !it.isJsonNull }?.asInt
        if (text.isNullOrBlank() || sender == null || receiver == null) return fail(422, "message, sender_id and receiver_id are required")
        val message = synchronized(messages) {
            Message(messages.size + 1, sender, receiver, text, System.currentTimeMillis() / 1000, null).also { messages.add(it) }
        }
        backend.print("chat message ${message.id} from $sender to $receiver")
        return ok("Message sent", JsonObject().apply { addProperty("message_id", message.id) })
    }

    /** chats_seen is a JSON array (as text) of {chat_id, seen_at}; chat_id is the message id. */
    private fun seen(req: Request): Response {
        if (!authorized(req)) return fail(401, "Unauthenticated")
        val text = req.json().get("chats_seen")?.takeIf { !it.isJsonNull }?.asString ?: return fail(422, "chats_seen is required")
        val marks = runCatching { JsonParser.parseString(text).asJsonArray }.getOrNull() ?: return fail(422, "chats_seen is not a list")
        var count = 0
        synchronized(messages) {
            marks.forEach { m ->
                val o = m.asJsonObject
                messages.firstOrNull { it.id == o.get("chat_id").asInt && it.seenAt == null }?.let {
                    it.seenAt = o.get("seen_at").asLong
                    count++
                }
            }
        }
        backend.print("messages seen: $count")
        return ok("$count messages seen")
    }

    private fun request(req: Request): Response {
        if (!authorized(req)) return fail(401, "Unauthenticated")
        val body = req.json()
        val teacherId = body.get("teacher_id")?.takeIf { !it.isJsonNull }?.asInt
        val studentId = body.get("student_id")?.takeIf { !it.isJsonNull }?.asInt
        if (teacherId == null || studentId == null) return fail(422, "teacher_id and student_id are required")
        if (teachers.none { it.get("user_id").asInt == teacherId }) return fail(404, "Teacher not found")
        if (requests[studentId]?.contains(teacherId) == true) return fail(400, "Request already sent")
        requests.getOrPut(studentId) { mutableSetOf() }.add(teacherId)
        backend.print("chat request from student $studentId to teacher $teacherId")
        return ok("Request sent")
    }

    /** The notifications for the token's user (and those for everyone), grouped by day, newest first. */
    private fun notificationList(req: Request): Response {
        if (!authorized(req)) return fail(401, "Unauthenticated")
        val me = req.user?.get("id")?.asInt
        val now = System.currentTimeMillis() / 1000
        val groups = LinkedHashMap<String, JsonArray>()
        (notifications + Challenges.of(backend).notices(backend, me)).filter { it.get("receiver").asInt == 0 || it.get("receiver").asInt == me }
            .sortedBy { it.get("age_seconds").asLong }
            .forEachIndexed { i, n ->
                val time = startedAt - n.get("age_seconds").asLong
                val group = if (now - time < 86400) "Today" else "Earlier"
                groups.getOrPut(group) { JsonArray() }.add(JsonObject().apply {
                    addProperty("id", i + 1)
                    addProperty("type", n.get("type").asString)
                    addProperty("sub_type", n.get("sub_type").asString)
                    addProperty("title", n.get("title").asString)
                    addProperty("message", n.get("message").asString)
                    addProperty("timestamp", time)
                    addProperty("when", if (now - time < 3600) "${(now - time) / 60} min ago" else "${(now - time) / 3600} h ago")
                    add("body", JsonObject().apply { n.get("challenge")?.let { add("challenge_data", it) } })
                })
            }
        val out = JsonArray()
        groups.forEach { (group, list) -> out.add(JsonObject().apply { addProperty("group", group); add("notifications", list) }) }
        return ok("Notifications", JsonObject().apply { add("notifications", out) })
    }
}
