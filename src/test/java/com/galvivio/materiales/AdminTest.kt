/*
 * Drives the admin panel of MainActivity end to end as a signed-in user, and checks what each
 * action leaves in the local Room database and in Firestore. Tests unlock the panel with
 * openAdminPanel and create machines through the form with createMachine. They then read rows
 * through appRule.db and documents through cloud. Most checks poll with waitFor, because saves and
 * syncs reach storage after the click returns. back() leaves the panel, or a machine's detail, the
 * way a hardware back press would.
 */
package com.galvivio.materiales

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvivio.materiales.data.local.entity.ConsumptionRecordEntity
import com.galvivio.materiales.data.local.entity.InkTankEntity
import com.galvivio.materiales.data.local.entity.JobConfigEntity
import com.galvivio.materiales.data.local.entity.JobRunEntity
import com.galvivio.materiales.data.local.entity.MaterialRollEntity
import com.galvivio.materiales.data.local.entity.NotificationLogEntity
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AdminTest {
    /**
     * Starts each test with a signed-in user, so MainActivity opens on Home with its '0
     * registradas' count instead of the sign-in form.
     */
    private val appRule = AppRule(signedIn = true)
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The order matters: appRule wraps the compose rule, so its setup has run before MainActivity
     * is launched, and its teardown runs after the activity is gone.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(compose)

    /**
     * A getter, so FirebaseFirestore.getInstance() runs when a test uses it, not when the class is
     * constructed before the rules have run.
     */
    private val cloud get() = FirebaseFirestore.getInstance()

    /**
     * The back press goes through the activity's OnBackPressedDispatcher on the UI thread, the
     * same path a system back press takes.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /**
     * Fills the new-machine form and waits until the name is on screen. The optional spec field is
     * typed only when url is non-empty, so an empty url leaves that field untouched.
     */
    private fun createMachine(name: String, url: String = "") {
        compose.type("Nombre", name)
        if (url.isNotEmpty()) compose.type("Especificaciones / modelo (opcional)", url)
        compose.click("Agregar máquina")
        compose.waitForText(name)
    }

    /**
     * single() fails the test if no machine, or more than one, carries that name, so names passed
     * here must be unique within a test.
     */
    private fun machineId(name: String) = appRule.db { machines().getAll().single { it.name == name }.id }

    @Test fun rightPinOpensThePanelAndBackReturnsHome() {
        compose.openAdminPanel()
        back()
        compose.waitForText("0 registradas")
    }

    /**
     * Checks two things: the error text appears, and no node reads 'Panel Admin', which shows the
     * panel never opened.
     */
    @Test fun wrongPinShowsTheErrorAndStays() {
        compose.waitForText("0 registradas")
        compose.onNodeWithContentDescription("Admin").performClick()
        compose.type("PIN de administrador", "0000")
        compose.click("Desbloquear")
        compose.waitForText("PIN incorrecto")
        assertTrue(compose.onAllNodes(hasText("Panel Admin")).fetchSemanticsNodes().isEmpty())
    }

    /**
     * Decimal commas are accepted: '0,35' is stored as 0.35 and '7,5' as 7.5. The later 'mucho'
     * must be refused without overwriting 0.35. Both values live in the same config/threshold
     * document, so saving one must keep the other.
     */
    @Test fun parametersAreSavedMergedAndForceSyncPullsThenPushes() {
        compose.openAdminPanel()
        compose.type("Threshold", "0,35")
        compose.click("Guardar Threshold")
        compose.type("% Merma default (global)", "7,5")
        compose.click("Guardar % Merma")
        compose.type("Threshold", "mucho")
        compose.click("Guardar Threshold")
        val config = cloud.collection("config").document("threshold")
        // Waits for the merma value to arrive. It then expects inkAddThresholdKg to still be 0.35,
        // even though 'mucho' was submitted afterwards.
        compose.waitFor(5_000) { config.get().result.getDouble("mermaThresholdPct") == 7.5 }
        assertEquals(0.35, config.get().result.getDouble("inkAddThresholdKg")!!, 1e-9)

        back()
        compose.openAdminPanel()
        // After the panel is reopened, the merma field is refilled from storage with two decimals,
        // so 7.5 becomes '7.50'.
        compose.reveal(hasSetTextAction() and hasText("7.50")).assertExists()

        createMachine("Local")
        // This machine exists only in Firestore, while 'Local' exists only in Room. After Force
        // Sync, 'remota' must appear in Room (the pull) and 'Local' must appear in Firestore (the
        // push).
        cloud.collection("machines").document("remota").set(mapOf("id" to "remota", "name" to "Remota", "espBaseUrl" to null, "createdAt" to 1L, "updatedAt" to 1L))
        compose.click("Force Sync Now (SYNC all + FLUSH all)")
        compose.waitFor(5_000) { appRule.db { machines().get("remota") } != null }
        compose.waitFor { cloud.collection("machines").whereEqualTo("name", "Local").get().result.documents.isNotEmpty() }
    }

    @Test fun machineIsCreatedExpandedResetAndDeletedAfterConfirmation() {
        compose.openAdminPanel()
        // While the name field is empty, the add button is disabled.
        compose.reveal(hasText("Agregar máquina")).assertIsNotEnabled()
        createMachine("Mutoh", "http://127.0.0.1:8099")
        val id = machineId("Mutoh")
        // Seeds one row in every per-machine table, with ids prefixed by the machine id. The
        // positional arguments follow each entity's constructor order.
        val tank = InkTankEntity("${id}_C", id, "C", 1.05, 2.0, 1)
        appRule.db {
            inks().upsert(tank)
            materials().upsert(MaterialRollEntity("${id}_vinil", id, "Vinil", 1.37, 50.0, 1, 1))
            jobs().upsert(JobConfigEntity("${id}_job", id, 0.5, 0.7, 4, 1))
            consumption().insert(ConsumptionRecordEntity("c1", id, 10.0, 1.0, 2.0, 1))
            notifications().insert(NotificationLogEntity("n1", id, "Tinta agregada", "x", 1))
            jobRuns().upsert(JobRunEntity("r1", id, "Vinil", 0.5, 0.7, 4, 2.8, 10.0, null, null, null, null, 1, null, "RUNNING", 1))
        }
        // The tank and the machine are also copied to Firestore, so the later delete can be
        // checked to remove the cloud documents too.
        cloud.collection("ink_tanks").document(tank.id).set(tank)
        cloud.collection("machines").document(id).set(appRule.db { machines().get(id)!! })

        compose.click("Abrir")
        compose.waitForText("ESP32 / Conectividad")
        // This button must clear the machine's consumption, notification and job-run rows. It must
        // keep its ink tanks, materials and job configs, one row of each, as the next line
        // asserts.
        compose.click("Calcular pre-descuentos")
        compose.waitFor(5_000) { appRule.db { consumption().getAll().isEmpty() && notifications().getAll().isEmpty() && jobRuns().getAll().isEmpty() } }
        appRule.db { assertEquals(1, inks().getAll().size); assertEquals(1, materials().getAll().size); assertEquals(1, jobs().getAll().size) }

        // Cancelling the confirmation dialog must keep the machine. Only the dialog's 'Eliminar'
        // button deletes it.
        compose.click("Eliminar máquina")
        compose.click("Cancelar")
        compose.onNodeWithText("Mutoh").assertExists()
        compose.click("Eliminar máquina")
        compose.click("Eliminar")
        compose.waitForNoText("Mutoh")
        // Deleting a machine cascades: the machine, its tanks, materials and job configs are gone
        // from Room, and both the ink_tanks collection and the machine document are gone from
        // Firestore.
        appRule.db {
            assertNull(machines().get(id))
            assertTrue(inks().getAll().isEmpty() && materials().getAll().isEmpty() && jobs().getAll().isEmpty())
        }
        assertTrue(cloud.collection("ink_tanks").get().result.documents.isEmpty())
        assertTrue(!cloud.collection("machines").document(id).get().result.exists())
        back()
        compose.waitForText("0 registradas")
    }

    @Test fun perMachineUrlDensitiesMaterialsAndJobConfig() {
        compose.openAdminPanel()
        createMachine("Roland")
        val id = machineId("Roland")
        appRule.db { inks().upsert(InkTankEntity("${id}_C", id, "C", 1.05, 2.0, 1)) }
        compose.click("Abrir")
        compose.type("ESP32 Base URL (http://192.168.x.x)", "http://127.0.0.1:8099")
        compose.click("Guardar ESP32")
        compose.waitFor(5_000) { appRule.db { machines().get(id)?.espBaseUrl } == "http://127.0.0.1:8099/" }

        // Each label saves one channel's density, and both '1,10' and '1.2' are accepted. Cyan
        // already had a tank, so a count of 5 means four new tanks plus the updated one.
        listOf("Cyan" to "1,10", "Magenta" to "1.2", "Yellow" to "1.3", "Black" to "1.4", "Waste" to "1.5").forEach { (label, v) ->
            compose.type("$label (kg/L)", v)
            compose.click("Guardar $label")
        }
        compose.waitFor(5_000) { appRule.db { inks().getAll().size } == 5 }
        appRule.db {
            // Updating a density keeps the existing reading: density goes from 1.05 to 1.10 while
            // currentKg stays 2.0. The Waste label is stored under channel 'W'.
            val c = inks().get(id, "C")!!
            assertEquals(1.10, c.densityKgPerL, 1e-9)
            assertEquals(2.0, c.currentKg, 1e-9)
            assertEquals(1.5, inks().get(id, "W")!!.densityKgPerL, 1e-9)
        }

        compose.type("Material (Banner 13oz, Vinil...)", "Vinil")
        compose.type("Ancho (m)", "1,37")
        compose.type("Largo (m)", "50")
        compose.type("#Rollos", "2")
        compose.click("Agregar material")
        // The list line shows width and length with two decimals, followed by the roll count.
        compose.waitForText("• Vinil  1.37m × 50.00m  (rollos=2)")

        compose.type("fileWidthM", "0.5")
        compose.type("fileLengthM", "0.7")
        compose.type("copies", "4")
        compose.click("Guardar Job config")
        // Polls Room until the single job config holds copies = 4.
        compose.waitFor(5_000) { appRule.db { jobs().getAll().singleOrNull()?.copies } == 4 }
        compose.click("Cerrar")
        compose.click("Abrir")
        compose.waitFor { compose.scrollToFind(hasSetTextAction() and hasText("0.70")) } // the saved config, not 1.00
        compose.reveal(hasSetTextAction() and hasText("4")).assertExists()

        back()
        compose.waitForText("Listo")
    }

    /**
     * Negative thresholds and a zero density must all be refused. The 'Guardar Cyan' button is
     * still there, no ink row is written, and the Firestore config seeded at 0.2 and 5.0 is
     * unchanged.
     */
    @Test fun zeroDensityAndNegativeThresholdsAreRefusedWithoutACrash() {
        val config = cloud.collection("config").document("threshold")
        config.set(mapOf("inkAddThresholdKg" to 0.2, "mermaThresholdPct" to 5.0))
        compose.openAdminPanel()
        compose.type("Threshold", "-1")
        compose.click("Guardar Threshold")
        compose.type("% Merma default (global)", "-5")
        compose.click("Guardar % Merma")
        createMachine("Epson")
        compose.click("Abrir")
        compose.type("Cyan (kg/L)", "0")
        compose.click("Guardar Cyan")
        compose.waitForIdle()
        compose.onNodeWithText("Guardar Cyan").assertExists()
        assertTrue(appRule.db { inks().getAll() }.isEmpty())
        assertEquals(0.2, config.get().result.getDouble("inkAddThresholdKg")!!, 1e-9)
        assertEquals(5.0, config.get().result.getDouble("mermaThresholdPct")!!, 1e-9)
    }
}
