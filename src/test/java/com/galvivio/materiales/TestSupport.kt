package com.galvivio.materiales

import android.os.Looper
import android.util.Log
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.galvivio.materiales.data.local.AppDatabase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** Collections the app writes; the cloud stand-in lives as long as the JVM, so each test starts it empty. */
val cloudCollections = listOf("machines", "ink_tanks", "materials", "jobs", "job_runs", "consumption", "notifications", "config")

fun newEmail() = "user-${UUID.randomUUID()}@taller.test"

/**
 * Runs before the activity starts: an empty cloud, a test WorkManager built with the app's own
 * HiltWorkerFactory, and the user signed out, or signed in to a new account when [signedIn].
 * The test fails with any exception that reaches a thread uncaught while it runs, as it would end
 * the app on a phone.
 */
class AppRule(private val signedIn: Boolean) : TestRule {
    val app: MKApp get() = ApplicationProvider.getApplicationContext()

    /** A second connection to the app's Room file, to set up or read rows the screens do not show. */
    fun <T> db(block: suspend AppDatabase.() -> T): T = runBlocking {
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "materiales.db").build()
        try { db.block() } finally { db.close() }
    }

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
            val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
            try { base.evaluate() } finally { Thread.setDefaultUncaughtExceptionHandler(previous) }
            crashes.firstOrNull()?.let { throw it }
        }
    }
}

/** Waits for [condition]; idling the main looper on each try lets the view models' coroutines go on. */
fun ComposeTestRule.waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) =
    waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); condition() }

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitFor(timeoutMs) { scrollToFind(hasText(text, substring = substring)) }

fun ComposeTestRule.waitForNoText(text: String, timeoutMs: Long = 10_000) =
    waitFor(timeoutMs) { onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

/** Scrolls the lists until [matcher] finds a node, when none is composed yet: a lazy list composes only what it shows. */
fun SemanticsNodeInteractionsProvider.scrollToFind(matcher: SemanticsMatcher): Boolean {
    if (onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
        onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { i ->
            runCatching { onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(matcher) }
        }
    }
    return onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
}

/** The node [matcher] finds, brought on screen first. */
fun SemanticsNodeInteractionsProvider.reveal(matcher: SemanticsMatcher): SemanticsNodeInteraction {
    scrollToFind(matcher)
    return onNode(matcher).also { runCatching { it.performScrollTo() } }
}

/** Taps the element that shows [text] or, for an icon, is described by it. */
fun SemanticsNodeInteractionsProvider.click(text: String) {
    reveal((hasText(text) or hasContentDescription(text)) and hasClickAction()).performClick()
}

/** Types into the text field whose label is [label], replacing what it held. */
fun SemanticsNodeInteractionsProvider.type(label: String, text: String) {
    val field = reveal(hasSetTextAction() and hasText(label))
    field.performTextClearance()
    field.performTextInput(text)
}

/** From Home: the top-bar action, the PIN, then the admin panel. */
fun ComposeTestRule.openAdminPanel() {
    waitForText("registradas", substring = true)
    onNode(androidx.compose.ui.test.hasContentDescription("Admin")).performClick()
    type("PIN de administrador", "1234")
    click("Desbloquear")
    waitForText("Panel Admin")
}

/** Moves the main looper's clock on, as the 5 s of the polling loop would pass. */
fun advanceClock(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

/** The ESP32 board stand-in (stubs/esp32) in its own process, as a person starts it. */
class Board(val port: Int = java.net.ServerSocket(0).use { it.localPort }) : AutoCloseable {
    val inks: java.io.File = java.io.File.createTempFile("esp32-inks", ".properties")
    val url = "http://127.0.0.1:$port"
    private val process: Process

    init {
        inks.writeText("C=0.10\nM=0.10\nY=0.10\nK=0.10\nW=0.10\n")
        val java = java.io.File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/esp32/Esp32Board.java", "$port", inks.path).redirectErrorStream(true).start()
        process.inputStream.bufferedReader().readLine() // "ESP32 stand-in on ..." once it listens
    }

    override fun close() {
        process.destroy()
        process.waitFor()
        inks.delete()
    }
}

/** Creates a machine through the admin view model, then opens it from Home as a user does. */
fun ComposeTestRule.openMachine(activity: MainActivity, name: String, url: String) {
    androidx.lifecycle.ViewModelProvider(activity)[com.galvivio.materiales.ui.vm.AdminViewModel::class.java].createMachine(name, url)
    waitForText(name)
    click(name)
    waitForText("Tintas")
}

/** The detail screen's manual poll; waits until it has stored a new reading and finished. */
fun ComposeTestRule.pollNow(appRule: AppRule) {
    val ready = hasContentDescription("Leer ahora") and androidx.compose.ui.test.isEnabled()
    val before = appRule.db { consumption().getAll().size }
    waitFor { onAllNodes(ready).fetchSemanticsNodes().isNotEmpty() }
    click("Leer ahora")
    waitFor { appRule.db { consumption().getAll().size } > before && onAllNodes(ready).fetchSemanticsNodes().isNotEmpty() }
}
