package com.galvivio.materiales

import android.util.Log
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.util.UUID
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** Collections the app writes; the cloud stand-in lives as long as the JVM, so each test starts it empty. */
val cloudCollections = listOf("machines", "ink_tanks", "materials", "jobs", "job_runs", "consumption", "notifications", "config")

fun newEmail() = "user-${UUID.randomUUID()}@taller.test"

/**
 * Runs before the activity starts: an empty cloud, a test WorkManager built with the app's own
 * HiltWorkerFactory, and the user signed out, or signed in to a new account when [signedIn].
 */
class AppRule(private val signedIn: Boolean) : TestRule {
    val app: MKApp get() = ApplicationProvider.getApplicationContext()

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val fs = FirebaseFirestore.getInstance()
            cloudCollections.forEach { col ->
                val batch = fs.batch()
                fs.collection(col).get().result.documents.forEach { batch.delete(it.reference) }
                batch.commit()
            }
            WorkManagerTestInitHelper.initializeTestWorkManager(
                app,
                Configuration.Builder()
                    .setMinimumLoggingLevel(Log.DEBUG)
                    .setExecutor(SynchronousExecutor())
                    .setWorkerFactory(app.workerFactory)
                    .build()
            )
            val auth = FirebaseAuth.getInstance()
            auth.signOut()
            if (signedIn) auth.createUserWithEmailAndPassword(newEmail(), "secreto1").result
            base.evaluate()
        }
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

fun SemanticsNodeInteractionsProvider.click(text: String) {
    val node = onNodeWithText(text)
    runCatching { node.performScrollTo() } // screens without a scrolling list have nothing to scroll
    node.performClick()
}

/** Types into the text field whose label is [label], replacing what it held. */
fun SemanticsNodeInteractionsProvider.type(label: String, text: String) {
    val field = onNode(hasSetTextAction() and hasText(label))
    runCatching { field.performScrollTo() }
    field.performTextClearance()
    field.performTextInput(text)
}
