/*
 * Runs a friend challenge across two seeded accounts on one device. The challenger builds an easy
 * custom test, picks a friend, answers it and sends it. actAs then swaps the signed-in identity so
 * the friend can accept or reject from the notifications and answer, and so the challenger can
 * view the result. The state the tests share is the backend's Challenges list, whose single
 * entry's status they check as pending, completed or rejected. Notification rows sit in nested
 * lists, so notification() searches each group's sublist by title.
 */
package com.selsatec.iken.tests

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.selsatec.iken.R
import com.selsatec.iken.backend.Challenges
import com.selsatec.iken.extensions.textViewTop
import com.selsatec.iken.student.homeScreen.ui.notifications.NotificationsActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.ChallengeResultActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.CongratulationsActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.CustomTestQuestionActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.SelectQuestionActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.StartTestActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.ChallengeFriendActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.ChallengeVSActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A friend challenged to a custom test, who accepts (or rejects) it from the notifications and answers it. */
class ChallengeTest : TestsCase() {

    /** Signs the seeded account [id] in on this phone, as its student would. */
    private fun actAs(id: Int) = globalClass.apply {
        // The global session fields are set for the account: its student id comes from the seeded
        // account (the !! fails on an unknown id) and it gets a freshly issued token, so later
        // screens call the backend as that student.
        userId = id
        studentId = backend.accounts.byId(id)!!.get("student_id").asInt
        accessToken = backend.accounts.issueToken(id)
    }

    /** The row of the notification titled [title], once the list shows it. */
    private fun notification(screen: Activity, title: String): View {
        val groups = screen.findViewById<RecyclerView>(R.id.recyclerViewNotification)
        var row: View? = null
        waitUntil {
            // The outer list holds notification groups, each with its own sublist; the rows of
            // every sublist are flattened and searched by title.
            row = rows(groups).flatMap { rows(it.findViewById(R.id.recyclerviewSublist)) }
                .firstOrNull { it.findViewById<TextView>(R.id.notificationTitle).text.toString() == title }
            // The search is repeated inside waitUntil because the notifications load after launch;
            // once it ends, row is non-null.
            row != null
        }
        return row!!
    }

    /** Asha takes an easy Motion test and challenges Ravi with it. */
    private fun ashaChallengesRavi() {
        val chapters = openPhysicsChapters()
        val chapterList = chapters.findViewById<RecyclerView>(R.id.recyclerViewChapter)
        // Both chapters must be listed before one is chosen by name.
        waitUntil { chapterList.childCount == 2 }
        val difficulty = chooseChapter(chapters, "Motion")
        difficulty.findViewById<View>(R.id.cardViewEasy).performClick()
        val select = next(difficulty) as SelectQuestionActivity
        val counts = select.findViewById<RecyclerView>(R.id.recyclerViewQuestion)
        settleUntil { counts.childCount == 1 }
        // The first question count and the first time option are picked before next.
        rows(counts)[0].findViewById<View>(R.id.relative_main).performClick()
        rows(select.findViewById(R.id.recyclerViewTime))[0].findViewById<View>(R.id.relativeMain).performClick()
        select.findViewById<View>(R.id.next).performClick()

        // The other students to challenge; none is chosen yet.
        val friends = next(select) as ChallengeFriendActivity
        val friendList = friends.findViewById<RecyclerView>(R.id.recyclerViewChallengeFriend)
        waitUntil { friendList.childCount == 4 }
        // Next with no friend chosen shows a toast and starts no screen.
        friends.findViewById<View>(R.id.next).performClick()
        assertEquals("Select Challenge Friend", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(friends).peekNextStartedActivity())
        click(friendList, "Ravi Kumar")
        friends.findViewById<View>(R.id.next).performClick()
        val vs = next(friends) as ChallengeVSActivity
        // The VS screen shows the friend's first and last names in separate views.
        assertEquals(listOf("Ravi", "Kumar"), listOf(R.id.textViewFriendFirstName, R.id.textViewFriendSecondName).map { vs.findViewById<TextView>(it).text.toString() })
        vs.findViewById<View>(R.id.next).performClick()
        val start = next(vs) as StartTestActivity
        start.findViewById<View>(R.id.next).performClick()
        val q = next(start) as CustomTestQuestionActivity
        // Both questions get the first option, and both are wrong, so the challenger scores 0.
        answer(q, R.id.checkboxOption1, R.id.checkboxOption1)   // 3 and 1/2: both wrong
        val sent = next(q) as ChallengeResultActivity
        // This screen sends the challenge; next being enabled and the progress bar gone mark the
        // end of the request.
        waitUntil { sent.findViewById<View>(R.id.next).isEnabled && sent.findViewById<View>(R.id.progressBar).visibility == View.GONE }
    }

    @Test
    fun aChallengeGoesFromInviteToResult() {
        ashaChallengesRavi()
        val challenge = Challenges.of(backend).all.single()
        // single() confirms that exactly one challenge was created; it names the friend's student
        // id 102 as defender, at Easy, still pending.
        assertEquals(listOf(102, "Easy", "pending"), listOf(challenge.get("defender_id").asInt, challenge.get("difficulty").asString, challenge.get("status").asString))

        // Ravi hears of it, answers the first question right and skips the last.
        actAs(2)
        val ravi = launch(NotificationsActivity::class.java)
        notification(ravi, "Challenge from Asha").findViewById<View>(R.id.btnAccept).performClick()
        // Accepting fetches the challenge before it starts the next screen, so the test waits for
        // a started activity.
        waitUntil { shadowOf(ravi).peekNextStartedActivity() != null }
        val accepted = next(ravi) as StartTestActivity
        // The screen shows the challenge's two questions.
        assertEquals("2", accepted.findViewById<TextView>(R.id.textViewQuestion).text.toString())
        accepted.findViewById<View>(R.id.next).performClick()
        val raviQ = next(accepted) as CustomTestQuestionActivity
        answer(raviQ, R.id.checkboxOption2, null)   // 6: right
        // One right answer against the challenger's zero gives a score of 1 to 0 and a win.
        val won = next(raviQ) as CongratulationsActivity
        waitUntil { won.findViewById<TextView>(R.id.textViewWon).text.toString() == "won" }
        assertEquals(listOf(won.getString(R.string.congratulations), "1", "0"),
            listOf(R.id.textViewTitle, R.id.textViewYourScore, R.id.textViewOppScore).map { won.findViewById<TextView>(it).text.toString() })
        // The entry taken before the friend played is read again; its status now reads completed,
        // so the backend updated that same object in place.
        assertEquals("completed", challenge.get("status").asString)

        // Asha sees the result from her notifications.
        actAs(41)
        val asha = launch(NotificationsActivity::class.java)
        notification(asha, "Ravi completed your challenge").findViewById<View>(R.id.viewResult).performClick()
        val lost = next(asha) as CongratulationsActivity
        // Account 41 is the challenger, who sees the lost outcome and the oops title.
        waitUntil { lost.findViewById<TextView>(R.id.textViewWon).text.toString() == "lost" }
        assertEquals(lost.getString(R.string.oops), lost.findViewById<TextView>(R.id.textViewTitle).text.toString())
    }

    @Test
    fun anAcceptedChallengeWhoseTimeRanOutIsScored() {
        ashaChallengesRavi()
        actAs(2)
        val ravi = launch(NotificationsActivity::class.java)
        notification(ravi, "Challenge from Asha").findViewById<View>(R.id.btnAccept).performClick()
        waitUntil { shadowOf(ravi).peekNextStartedActivity() != null }
        val accepted = next(ravi) as StartTestActivity
        accepted.findViewById<View>(R.id.next).performClick()
        val raviQ = next(accepted) as CustomTestQuestionActivity
        // The first question is shown before the clock is moved.
        page(raviQ, "1/2")
        // Ravi lets the time run out and submits: his questions count as skipped, and a tie goes to Asha.
        idleFor(61 * 60_000L)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnTimeSubmit).performClick()
        val lost = next(raviQ) as CongratulationsActivity
        // At 0 to 0 the defender gets the lost outcome.
        waitUntil { lost.findViewById<TextView>(R.id.textViewWon).text.toString() == "lost" }
        assertEquals("completed", Challenges.of(backend).all.single().get("status").asString)
    }

    @Test
    fun aRejectedChallengeCanNoLongerBeAccepted() {
        signIn()
        // The challenge is put straight into the backend list, addressed to the signed-in student,
        // so no create flow is needed.
        Challenges.of(backend).all.add(JsonObject().apply {
            addProperty("challenge_id", 1); addProperty("challenger_user_id", 1); addProperty("defender_id", studentId)
            addProperty("status", "pending"); addProperty("subject", "Physics"); addProperty("difficulty", "Easy")
            addProperty("no_of_questions", 2); addProperty("time", 10)
        })
        val screen = launch(NotificationsActivity::class.java)
        val row = notification(screen, "Challenge from Asha")
        row.findViewById<View>(R.id.btnReject).performClick()
        // The notification progress going away marks the end of the reject request.
        waitUntil { screen.findViewById<View>(R.id.notificationProgress).visibility == View.GONE }
        assertEquals("rejected", Challenges.of(backend).all.single().get("status").asString)
        // The same row's accept button can still be tapped; the server refuses it, the refusal
        // shows in the top text view, and no screen is started.
        row.findViewById<View>(R.id.btnAccept).performClick()
        waitUntil { textViewTop?.text?.toString() == "Challenge already rejected" }
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }
}
