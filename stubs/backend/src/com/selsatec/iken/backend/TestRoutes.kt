package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.WeakHashMap

/**
 * Routes of the backend replacement for tests and challenges, seeded from data/tests.json (questions
 * with their answer keys, pre-prepared tests, subjective questions, board papers), on the subjects and
 * chapters of data/learn.json, which the learn routes serve (v1/learn/subjects, v1/learn/chapters).
 * Submitted tests are scored against the keys and kept per student; other areas (the stats routes)
 * read them through `TakenTests.of(backend).all`. The routes answer on the app, CMS and school hosts
 * alike, since the app calls them through each of its base URLs.
 */
class TestRoutes(private val backend: Backend) {
    private val data = backend.data("tests")
    private val questions = data.getAsJsonArray("questions")?.map { it.asJsonObject } ?: emptyList()
    private val taken = TakenTests.of(backend)
    private val reports = mutableListOf<JsonObject>()
    private val challenges = Challenges.of(backend).all

    fun register(r: Router) {
        for (host in listOf(Hosts.APP, Hosts.CMS, Hosts.SCHOOL)) register(r, host)
    }

    private fun list(name: String) = data.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()
    private fun question(id: Int) = questions.firstOrNull { it.get("question_id").asInt == id }
    private fun int(req: Request, name: String) = req.query[name]?.toIntOrNull()
    private fun ok(key: String, value: Any?) = Response.json(mapOf("code" to 200, key to value, "message" to "Success"))
    /** An error with the code and message the app reads from an error body (FailResponse). */
    private fun fail(status: Int, message: String) = Response.json(mapOf("code" to status, "message" to message, "status" to false), status)
    private fun ids(s: String?) = s?.split(',')?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()

    /** Questions of the chapters at a difficulty ("Adaptive" or none: every difficulty). */
    private fun pool(chapters: List<Int>, difficulty: String?) = questions.filter {
        it.get("chapter_id").asInt in chapters &&
            (difficulty == null || difficulty.equals("Adaptive", true) || it.get("difficulty").asString.equals(difficulty, true))
    }

    private fun register(r: Router, host: String) {
        r.add("GET", host, "api/v1/tests/pre-prepared") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val tests = list("tests").filter {
                it.get("subject_id").asInt == int(req, "subject_id") && it.get("chapter_id").asInt == int(req, "chapter_id")
            }.map { t ->
                val id = t.get("test_id").asInt
                val attempts = taken.all.filter { it.userId == user.get("id").asInt && it.testId == id }
                mapOf("test_id" to id, "name" to t.get("name").asString, "difficulty" to t.get("difficulty").asString,
                    "minutes" to t.get("minutes").asInt, "questions" to t.getAsJsonArray("question_ids").size(),
                    "review" to attempts.lastOrNull()?.studentTestId?.toString(), "retake" to attempts.size)
            }
            ok("Results", tests)
        }
        r.add("GET", host, "api/v1/tests/questions") { req ->
            req.user ?: return@add fail(401, "Unauthenticated")
            val test = list("tests").firstOrNull { it.get("test_id").asInt == int(req, "test_id") }
                ?: return@add fail(404, "Test not found")
            ok("Results", test.getAsJsonArray("question_ids").mapNotNull { question(it.asInt) })
        }
        r.add("POST", host, "api/v1/tests") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val body = req.json()
            val answers = body.getAsJsonArray("questions") ?: JsonArray()
            if (answers.size() == 0) return@add fail(400, "No answers")
            ok("Results", score(user.get("id").asInt, body, answers).results)
        }
        r.add("GET", host, "api/v1/tests/review/{id}") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val test = taken.all.firstOrNull { it.studentTestId == req.param("id").toIntOrNull() && it.userId == user.get("id").asInt }
                ?: return@add fail(404, "Test not found")
            ok("Results", test.results)
        }
        r.add("GET", host, "api/v4/tests/explanations") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val test = taken.all.firstOrNull { it.studentTestId == int(req, "student_test_id") && it.userId == user.get("id").asInt }
                ?: return@add fail(404, "Test not found")
            ok("Results", test.answers.mapNotNull { a ->
                question(a.get("question_id").asInt)?.deepCopy()?.apply {
                    addProperty("your_answer", a.get("user_answer")?.takeIf { !it.isJsonNull }?.asString)
                    addProperty("correct_incorrect_skipped", a.get("outcome").asString)
                }
            })
        }
        r.add("GET", host, "api/v1/learn/subjective_questions") { req ->
            req.user ?: return@add fail(401, "Unauthenticated")
            val inChapter = list("subjective_questions").filter { it.get("chapter_id").asInt == int(req, "chapter_id") }
            if (inChapter.isEmpty()) return@add ok("data", mapOf("questions" to null))
            val index = int(req, "question_id")?.let { id -> inChapter.indexOfFirst { it.get("question_id").asInt == id } }
                ?.takeIf { it >= 0 } ?: 0
            ok("data", mapOf("questions" to mapOf(
                "current" to index + 1, "total" to inChapter.size, "question" to inChapter[index],
                "next" to inChapter.getOrNull(index + 1)?.get("question_id")?.asInt,
                "previous" to inChapter.getOrNull(index - 1)?.get("question_id")?.asInt)))
        }
        r.add("GET", host, "api/v1/board/papers/papers") { req ->
            req.user ?: return@add fail(401, "Unauthenticated")
            // Each paper's file is served by the learn routes' file host on this server.
            val papers = list("papers").filter { it.get("subject_id").asLong == req.query["subject_id"]?.toLongOrNull() }
                .map { p -> p.deepCopy().apply { addProperty("paper_url", "http://${req.headers["host"]}/${Hosts.CMS}/files/${p.get("paper_url").asString}") } }
            val byYear = papers.groupBy { it.get("year").asLong }.toSortedMap(compareByDescending { it })
            Response.json(mapOf("Code" to 200, "Results" to byYear.map { (year, list) -> mapOf("year" to year, "papers" to list) }, "message" to "Success"))
        }
        r.add("POST", host, "api/v2/report/question") { req ->
            req.user ?: return@add fail(401, "Unauthenticated")
            val report = req.json()
            if (question(report.get("question_id")?.asInt ?: 0) == null) return@add fail(404, "Question not found")
            reports.add(report)
            backend.print("question ${report.get("question_id")} reported: ${report.get("issue_type")?.asString} ${report.get("comments")?.asString ?: ""}".trim())
            Response.json(mapOf("Code" to 200, "Message" to "Thank you, the question was reported", "Results" to emptyList<Any>()))
        }
        r.add("GET", host, "api/v1/tests/custom/questions/counts") { req ->
            req.user ?: return@add fail(401, "Unauthenticated")
            val pool = pool(ids(req.query["chapter_ids[]"]), null)
            fun count(d: String) = pool.count { it.get("difficulty").asString.equals(d, true) }
            ok("Results", mapOf("easy_count" to count("Easy"), "medium_count" to count("Medium"), "hard_count" to count("Hard")))
        }
        r.add("GET", host, "api/v1/tests/custom/question_counts") { req ->
            req.user ?: return@add fail(401, "Unauthenticated")
            val available = pool(ids(req.query["chapter_ids"]), req.query["difficulty"]).size
            // Choices of 5, 10, 15 ... up to what the chapters hold; fewer than 5 gives one choice of all.
            val counts = if (available < 5) listOf(available).filter { it > 0 } else (5..available step 5).toList()
            ok("Results", counts.map { mapOf("questions_count" to it) })
        }
        r.add("GET", host, "api/v1/tests/custom/questions") { req ->
            req.user ?: return@add fail(401, "Unauthenticated")
            val count = int(req, "questions_count") ?: 0
            val pool = pool(ids(req.query["chapter_ids"]), req.query["difficulty"])
            if (pool.isEmpty()) return@add fail(400, "No questions for these chapters")
            ok("data", mapOf("questions" to pool.take(count)))
        }
        registerChallenges(r, host)
    }

    private fun registerChallenges(r: Router, host: String) {
        r.add("GET", host, "api/v1/challenges/users") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val students = backend.accounts.users.filter { it.get("id").asInt != user.get("id").asInt }.map {
                mapOf("user_id" to it.get("id").asInt, "student_id" to (it.get("student_id")?.asInt ?: it.get("id").asInt),
                    "name" to (it.get("name")?.asString ?: "${it.get("first_name")?.asString ?: ""} ${it.get("last_name")?.asString ?: ""}".trim()),
                    "class" to it.get("class_name")?.asString, "school_name" to it.get("school_name")?.asString,
                    "profile_picture" to it.get("profile_picture")?.asString)
            }
            ok("data", mapOf("students" to students))
        }
        r.add("POST", host, "api/v1/challenges") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val body = req.json()
            val test = taken.all.firstOrNull { it.studentTestId == body.get("student_test_id")?.asInt && it.userId == user.get("id").asInt }
                ?: return@add fail(400, "Take the test before challenging")
            val challenge = body.deepCopy().apply {
                addProperty("challenge_id", challenges.size + 1); addProperty("challenger_user_id", user.get("id").asInt)
                addProperty("status", "pending"); add("question_ids", JsonArray().apply { test.answers.forEach { add(it.get("question_id")) } })
            }
            challenges.add(challenge)
            backend.print("challenge ${challenge.get("challenge_id")} sent to student ${body.get("defender_id")}")
            ok("data", mapOf("challenge_id" to challenge.get("challenge_id").asInt))
        }
        fun answer(status: String) = { req: Request ->
            val user = req.user
            val challenge = challenges.firstOrNull { it.get("challenge_id").asInt == req.param("id").toIntOrNull() }
            when {
                user == null -> fail(401, "Unauthenticated")
                challenge == null -> fail(404, "Challenge not found")
                !isDefender(user, challenge) -> fail(403, "This challenge is not yours")
                challenge.get("status").asString != "pending" -> fail(400, "Challenge already ${challenge.get("status").asString}")
                else -> { challenge.addProperty("status", status); ok("data", mapOf("status" to status)) }
            }
        }
        r.add("POST", host, "api/v1/challenges/accept/{id}", answer("accepted"))
        r.add("POST", host, "api/v1/challenges/reject/{id}", answer("rejected"))
        r.add("POST", host, "api/v1/challenges/questions/{id}") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val challenge = challenges.firstOrNull { it.get("challenge_id").asInt == req.param("id").toIntOrNull() }
                ?: return@add fail(404, "Challenge not found")
            if (!isDefender(user, challenge) || challenge.get("status").asString != "accepted") return@add fail(400, "Challenge not accepted")
            ok("data", mapOf("questions" to challenge.getAsJsonArray("question_ids").mapNotNull { question(it.asInt) }))
        }
        r.add("POST", host, "api/v1/challenges/complete/{id}") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val challenge = challenges.firstOrNull { it.get("challenge_id").asInt == req.param("id").toIntOrNull() }
                ?: return@add fail(404, "Challenge not found")
            if (!isDefender(user, challenge) || challenge.get("status").asString != "accepted") return@add fail(400, "Challenge not accepted")
            challenge.addProperty("defender_test_id", req.json().get("student_test_id").asInt)
            challenge.addProperty("status", "completed")
            ok("data", result(challenge, user))
        }
        r.add("POST", host, "api/v1/challenges/result/{id}") { req ->
            val user = req.user ?: return@add fail(401, "Unauthenticated")
            val challenge = challenges.firstOrNull { it.get("challenge_id").asInt == req.param("id").toIntOrNull() }
                ?: return@add fail(404, "Challenge not found")
            if (challenge.get("status").asString != "completed") return@add fail(400, "Result pending")
            ok("data", result(challenge, user))
        }
    }

    private fun isDefender(user: JsonObject, challenge: JsonObject): Boolean {
        val defender = challenge.get("defender_id")?.asInt
        return defender == user.get("id").asInt || defender == user.get("student_id")?.asInt
    }

    /** Winner and loser by correct answers; a tie goes to the challenger, who answered first. The result and test are the asking student's. */
    private fun result(challenge: JsonObject, user: JsonObject): Map<String, Any?> {
        val mine = taken.all.first { it.studentTestId == challenge.get("student_test_id").asInt }
        val theirs = taken.all.first { it.studentTestId == challenge.get("defender_test_id").asInt }
        fun status(t: TakenTest): Map<String, Any?> {
            val account = backend.accounts.byId(t.userId)
            return mapOf("name" to (account?.get("name")?.asString ?: account?.get("first_name")?.asString ?: "Student ${t.userId}"),
                "image_url" to account?.get("profile_picture")?.asString, "score" to t.results.get("questions_correct").asInt,
                "student_test_id" to t.studentTestId)
        }
        val (winner, loser) = if (theirs.results.get("questions_correct").asInt > mine.results.get("questions_correct").asInt) theirs to mine else mine to theirs
        val own = if (user.get("id").asInt == mine.userId) mine else theirs
        return mapOf("winner" to status(winner), "looser" to status(loser), "student_test_id" to own.studentTestId,
            "result" to if (winner === own) "won" else "lost")
    }

    /** Scores each answer against the question's key: no answer (or "0") is skipped. */
    private fun score(userId: Int, body: JsonObject, answers: JsonArray): TakenTest {
        val scored = answers.map { it.asJsonObject }.map { a ->
            val key = question(a.get("question_id")?.asInt ?: 0)?.get("correct_answer")?.asString
            val given = a.get("user_answer")?.takeIf { !it.isJsonNull }?.asString
            val outcome = when {
                given.isNullOrEmpty() || given == "0" -> "skipped"
                given == key -> "correct"
                else -> "incorrect"
            }
            a.deepCopy().apply { addProperty("outcome", outcome) }
        }
        fun count(outcome: String, difficulty: String? = null) = scored.count {
            it.get("outcome").asString == outcome && (difficulty == null ||
                question(it.get("question_id").asInt)?.get("difficulty")?.asString.equals(difficulty, true))
        }
        val studentTestId = taken.all.size + 1
        val attempted = count("correct") + count("incorrect")
        val time = scored.filter { it.get("outcome").asString != "skipped" }.sumOf { it.get("time_taken")?.asLong ?: 0L }
        val results = JsonObject().apply {
            addProperty("student_test_id", studentTestId)
            addProperty("questions_attempted", attempted)
            addProperty("questions_correct", count("correct"))
            addProperty("questions_incorrect", count("incorrect"))
            addProperty("questions_skipped", count("skipped"))
            addProperty("accuracy", if (scored.isEmpty()) 0 else count("correct") * 100 / scored.size)
            addProperty("avg_speed_per_question", if (attempted == 0) 0 else (time / attempted).toInt())
            for (d in listOf("easy", "medium", "hard")) add(d, JsonObject().apply {
                addProperty("correct", count("correct", d)); addProperty("incorrect", count("incorrect", d)); addProperty("skipped", count("skipped", d))
            })
            add("time_taken_per_questions", JsonArray().apply {
                scored.forEach { s -> add(JsonObject().apply {
                    add("question_id", s.get("question_id")); add("outcome", s.get("outcome")); addProperty("time_taken", s.get("time_taken")?.asLong ?: 0L)
                }) }
            })
        }
        val test = TakenTest(studentTestId, userId, body.get("test_id")?.asInt ?: 0, body.get("subject_id")?.asInt ?: 0, scored, results)
        taken.all.add(test)
        return test
    }
}

/** One submitted test: the answers with their outcome ("correct", "incorrect", "skipped") and the scored results. */
class TakenTest(val studentTestId: Int, val userId: Int, val testId: Int, val subjectId: Int, val answers: List<JsonObject>, val results: JsonObject,
    val takenAt: Long = System.currentTimeMillis())

/** The tests taken on one backend, newest last; shared with the stats routes. */
class TakenTests {
    val all = mutableListOf<TakenTest>()

    companion object {
        private val byBackend = WeakHashMap<Backend, TakenTests>()
        fun of(backend: Backend): TakenTests = synchronized(byBackend) { byBackend.getOrPut(backend) { TakenTests() } }
    }
}

/**
 * The challenges sent on one backend (as posted, with challenge_id, challenger_user_id, status and
 * question_ids), and the notifications they give their students, in data/chat.json's shape; the chat
 * routes list these with their own.
 */
class Challenges {
    val all = mutableListOf<JsonObject>()

    /** The defender hears of each challenge (its sub_type following the status); the challenger of its answer. */
    fun notices(backend: Backend, userId: Int?): List<JsonObject> = all.mapNotNull { c ->
        if (userId == null) return@mapNotNull null
        val challenger = backend.accounts.byId(c.get("challenger_user_id").asInt)
        val defender = backend.accounts.users.firstOrNull { it.get("student_id")?.asInt == c.get("defender_id").asInt }
            ?: backend.accounts.byId(c.get("defender_id").asInt)
        val status = c.get("status").asString
        val toDefender = defender?.get("id")?.asInt == userId
        if (!toDefender && (challenger?.get("id")?.asInt != userId || status == "pending" || status == "accepted")) return@mapNotNull null
        fun name(a: JsonObject?) = a?.get("first_name")?.asString ?: "A student"
        val subject = c.get("subject")?.takeIf { !it.isJsonNull }?.asString ?: ""
        JsonObject().apply {
            addProperty("receiver", userId)
            addProperty("type", "challenge")
            addProperty("sub_type", if (status == "pending") "challenge_started" else "challenge_$status")
            addProperty("title", if (toDefender) "Challenge from ${name(challenger)}" else "${name(defender)} $status your challenge")
            addProperty("message", if (toDefender) "${name(challenger)} challenged you in $subject." else "Your challenge in $subject was $status.")
            addProperty("age_seconds", 0)
            add("challenge", JsonObject().apply {
                add("challenge_id", c.get("challenge_id")); addProperty("challenger", name(challenger)); addProperty("defender", name(defender))
                add("difficulty", c.get("difficulty")); add("no_of_questions", c.get("no_of_questions")); add("subject", c.get("subject")); add("time", c.get("time"))
            })
        }
    }

    companion object {
        private val byBackend = WeakHashMap<Backend, Challenges>()
        fun of(backend: Backend): Challenges = synchronized(byBackend) { byBackend.getOrPut(backend) { Challenges() } }
    }
}
