/*
 * Covers the sign-up and sign-in form against FirebaseAuth, then Home's machine list. Each class
 * runs MainActivity behind an AppRule, which sets up before the activity starts. Accounts for the
 * sign-in paths are created directly with fresh emails from newEmail and then signed out, so the
 * UI still shows the form. Success is judged by Home's '0 registradas'. Failure is judged by the
 * error text and the form's buttons staying on screen. HomeTest starts signed in and creates
 * machines through AdminViewModel to check ordering, subtitles and navigation.
 */
package com.galvivio.materiales

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.galvivio.materiales.ui.vm.AdminViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SignUpAndSignInTest {
    private val appRule = AppRule(signedIn = false)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(compose)

    /**
     * Types both fields and presses the given button. Passing '' for pass exercises the
     * empty-field check.
     */
    private fun submit(email: String, pass: String, button: String) {
        compose.type("Correo", email)
        compose.type("Contraseña", pass)
        compose.click(button)
    }

    /**
     * After registering, config/threshold must hold inkAddThresholdKg = 0.2, and exactly one
     * WorkInfo must exist under the unique name 'sync_periodic'.
     */
    @Test fun registerOpensHomeStartsSyncAndWritesInkThreshold() {
        val email = newEmail()
        submit(email, "secreto1", "Registrarse")
        compose.waitForText("0 registradas")

        assertEquals(email, FirebaseAuth.getInstance().currentUser?.email)
        // register goes on after the sign-in has opened Home: listeners, periodic sync, threshold
        val threshold = FirebaseFirestore.getInstance().collection("config").document("threshold")
        compose.waitFor(10_000) { threshold.get().result.getDouble("inkAddThresholdKg") != null }
        assertEquals(0.2, threshold.get().result.getDouble("inkAddThresholdKg")!!, 1e-9)
        val periodic = WorkManager.getInstance(appRule.app).getWorkInfosForUniqueWork("sync_periodic").get()
        assertEquals(1, periodic.size)
    }

    @Test fun takenEmailShowsTheErrorAndStays() {
        val email = newEmail()
        // Taking the email directly and then signing out leaves it in use while the UI still shows
        // the form.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "otra-clave").result
        FirebaseAuth.getInstance().signOut()
        submit(email, "secreto1", "Registrarse")
        compose.waitForText("Ya existe una cuenta", substring = true)
        compose.onNodeWithText("Entrar").assertIsDisplayed()
    }

    /**
     * Once signed in, a second MainActivity must open straight on Home, with no 'Entrar' button
     * anywhere.
     */
    @Test fun signInOpensHomeAndANewActivityStartsOnHome() {
        val email = newEmail()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secreto1").result
        FirebaseAuth.getInstance().signOut()
        submit(email, "secreto1", "Entrar")
        compose.waitForText("0 registradas")

        ActivityScenario.launch(MainActivity::class.java).use { second ->
            second.onActivity { assertTrue(it.window.decorView.isAttachedToWindow) }
            compose.waitForText("0 registradas")
            assertTrue(compose.onAllNodes(hasText("Entrar")).fetchSemanticsNodes().isEmpty())
        }
    }

    /**
     * Neither a wrong password nor an empty one may sign anyone in. The form stays up and
     * FirebaseAuth has no current user.
     */
    @Test fun wrongPasswordOrEmptyFieldShowsTheErrorAndStays() {
        val email = newEmail()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secreto1").result
        FirebaseAuth.getInstance().signOut()

        submit(email, "equivocada", "Entrar")
        compose.waitForText("La contraseña no es correcta")
        submit(email, "", "Entrar")
        compose.waitForText("no pueden estar vacíos", substring = true)
        compose.onNodeWithText("Registrarse").assertIsDisplayed()
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}

@RunWith(AndroidJUnit4::class)
class HomeTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * AppRule is built inline because HomeTest never refers to it again.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(AppRule(signedIn = true)).around(compose)

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test fun emptyStateLeadsToTheAdminUnlock() {
        compose.waitForText("No hay máquinas registradas")
        compose.click("Ir a Admin")
        compose.waitForText("PIN de administrador")
    }

    /**
     * Machines must be listed by name, so Epson comes above Roland even though it was created
     * second. Both the URL line with 'Listo' and the 'Toca para configurar' line with 'Configurar'
     * must be displayed, since one machine has a URL and the other has none.
     */
    @Test fun machinesListedByNameOpenTheirDetailAndTheTopBarOpensAdmin() {
        val admin = ViewModelProvider(compose.activity)[AdminViewModel::class.java]
        admin.createMachine("Roland", "http://127.0.0.1:8099")
        admin.createMachine("Epson", "")
        compose.waitForText("2 registradas")

        // useUnmergedTree finds the text nodes themselves. Sorting by the top of their bounds
        // gives their on-screen order.
        val names = compose.onAllNodes(hasText("Roland") or hasText("Epson"), useUnmergedTree = true).fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top }.map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString() }
        assertEquals(listOf("Epson", "Roland"), names)
        compose.onNodeWithText("http://127.0.0.1:8099").assertIsDisplayed()
        compose.onNodeWithText("Toca para configurar").assertIsDisplayed()
        compose.onNodeWithText("Listo").assertIsDisplayed()
        compose.onNodeWithText("Configurar").assertIsDisplayed()

        // Tapping a name opens that machine's detail on its Tintas tab with the name shown. Back
        // returns to the list.
        compose.click("Epson")
        compose.waitForText("Tintas")
        compose.onNodeWithText("Epson").assertIsDisplayed()
        back()
        compose.waitForText("2 registradas")

        compose.onNodeWithContentDescription("Admin").performClick()
        compose.waitForText("PIN de administrador")
        back()
        compose.waitForText("2 registradas")
    }
}
