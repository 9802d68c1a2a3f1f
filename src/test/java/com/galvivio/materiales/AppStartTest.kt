/*
 * Checks how the app starts with no signed-in user. It also checks that a machine created through
 * AdminViewModel reads back identically through HomeViewModel and through a second Room connection
 * to materiales.db. As in the other UI tests, AppRule runs its setup before MainActivity is
 * launched.
 */
package com.galvivio.materiales

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvivio.materiales.data.local.AppDatabase
import com.galvivio.materiales.ui.vm.AdminViewModel
import com.galvivio.materiales.ui.vm.HomeViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    private val appRule = AppRule(signedIn = false)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(compose)

    @Test fun startsOnSignInScreen() {
        // The activity must be running under the MKApp application class.
        assertTrue(compose.activity.application is MKApp)
        compose.onNode(hasSetTextAction() and hasText("Correo")).assertIsDisplayed()
        compose.onNode(hasSetTextAction() and hasText("Contraseña")).assertIsDisplayed()
        compose.onNodeWithText("Entrar").assertIsDisplayed()
        compose.onNodeWithText("Registrarse").assertIsDisplayed()
    }

    /**
     * first { it.isNotEmpty() } waits for the first non-empty list, withTimeout fails the test
     * after 10 s, and single() fails unless exactly one machine is listed.
     */
    @Test fun machineSavedThroughRepositoryComesBackAsRoomStoredIt() = runBlocking {
        val provider = ViewModelProvider(compose.activity)
        provider[AdminViewModel::class.java].createMachine("Mimaki JV3", "http://127.0.0.1:8099")
        val listed = withTimeout(10_000) { provider[HomeViewModel::class.java].machines.first { it.isNotEmpty() } }.single()

        // Opens a separate Room connection to the same database file, so the listed machine is
        // compared with what was actually stored. The connection is closed before the assertions.
        val db = Room.databaseBuilder(appRule.app, AppDatabase::class.java, "materiales.db").build()
        val stored = db.machines().get(listed.id)!!
        db.close()
        assertEquals("Mimaki JV3", listed.name)
        assertEquals(stored.name, listed.name)
        assertEquals(stored.espBaseUrl, listed.espBaseUrl)
        assertEquals(stored.createdAt, listed.createdAt)
        assertEquals(stored.updatedAt, listed.updatedAt)
    }
}
