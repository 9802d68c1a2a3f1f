/*
 * Covers a machine's Materiales and Trabajo tabs: material rolls, job configuration, the layout
 * plan, and timed job runs with merma. Tests open a machine, some pointed at a Board, then drive
 * the UI or call AdminViewModel and MachineViewModel directly, and check Room rows through
 * appRule.db. Starting a run needs a meters reading, so pollNow comes first. A run's start and end
 * take the board's metersTotal, and merma is the real length beyond the theoretical one, never
 * below 0. LayoutPlanTest checks bestLayout on its own.
 */
package com.galvivio.materiales

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvivio.materiales.data.local.entity.MaterialRollEntity
import com.galvivio.materiales.ui.screens.bestLayout
import com.galvivio.materiales.ui.vm.AdminViewModel
import com.galvivio.materiales.ui.vm.MachineViewModel
import com.galvivio.materiales.util.Format
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MaterialsAndJobTest {
    private val appRule = AppRule(signedIn = true)
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A var, so a test can swap in a restarted Board on the same port. stopBoard closes whichever
     * board is current.
     */
    private var board = Board()

    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(compose)

    @After fun stopBoard() = board.close()

    /**
     * single() relies on each test creating exactly one machine.
     */
    private fun machineId() = appRule.db { machines().getAll().single().id }

    private fun newestTotal() = appRule.db { consumption().getAll().first().metersTotal }

    /**
     * Save stays disabled until Tipo, Ancho and Largo are all filled. 0.91 m × 50 m gives a total
     * surface of 45.50 m².
     */
    @Test fun rollsAreAddedEditedAndDeletedAfterConfirmation() {
        compose.openMachine(compose.activity, "Roland", "")
        compose.click("Materiales")
        compose.type("Tipo", "Vinil")
        compose.type("Ancho (m)", "0,91")
        compose.waitForText("Completa Tipo, Ancho y Largo.")
        compose.reveal(hasText("Guardar Vinil")).assertIsNotEnabled()
        compose.type("Largo (m)", "50")
        compose.reveal(hasText("Guardar Vinil")).assertIsEnabled()
        compose.click("Guardar Vinil")
        compose.waitForText("0.91 m × 50.00 m")
        compose.waitForText("Superficie total")
        compose.waitForText("45.50 m²")

        compose.click("Editar")
        compose.type("Largo (m)", "60")
        compose.click("Guardar Vinil")
        compose.waitForText("0.91 m × 60.00 m")
        val roll = appRule.db { materials().getAll().single() }
        assertEquals(60.0, roll.lengthM, 1e-9)

        // Writes the roll to Firestore, so the delete can be checked to remove the cloud document
        // as well.
        val cloudRoll = FirebaseFirestore.getInstance().collection("materials").document(roll.id)
        cloudRoll.set(roll)
        compose.click("Eliminar")
        compose.click("Cancelar")
        compose.onNodeWithText("0.91 m × 60.00 m").assertExists()
        compose.click("Eliminar")
        compose.onNode(hasText("Eliminar") and hasClickAction()).performClick() // the dialog's button
        compose.waitForNoText("0.91 m × 60.00 m")
        assertTrue(appRule.db { materials().getAll() }.isEmpty())
        assertTrue(!cloudRoll.get().result.exists())
    }

    /**
     * The form takes centimetres: 50 × 70 cm is stored as 0.5 × 0.7 m, with 4 pieces per sheet.
     */
    @Test fun jobConfigPlanAndTimingFromStartToFinish() {
        compose.openMachine(compose.activity, "Roland", board.url)
        ViewModelProvider(compose.activity)[AdminViewModel::class.java].upsertMaterialRoll(machineId(), "Vinil", 1.37, 50.0, 3)
        compose.pollNow(appRule)
        compose.click("Trabajo")
        compose.type("Ancho lámina (cm)", "50")
        compose.type("Alto lámina (cm)", "70")
        compose.type("Piezas por lámina", "4")
        compose.click("Guardar configuración")
        compose.waitFor { appRule.db { jobs().getAll().singleOrNull() }?.let { it.fileWidthM == 0.5 && it.fileLengthM == 0.7 && it.copies == 4 } == true }

        // The roll is 1.37 m wide and 50 m long, with 3 rolls. The Normal layout fits
        // floor(1.37/0.5) = 2 sheets across and floor(50/0.7) = 71 down, so 142 per roll, and 426
        // with 3 rolls at once.
        compose.click("Vinil")
        compose.waitForText("Rollos a la vez: 1 de 3")
        compose.waitForText("Normal")
        compose.waitForText("142") // 2 across x 71 down, 1 roll
        compose.waitForText("para 4 copias")
        compose.waitForText("Sí")
        // Sets the rolls-at-once slider to 3 through its SetProgress semantics action.
        compose.reveal(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        compose.waitForText("Rollos a la vez: 3 de 3")
        compose.waitForText("426")
        compose.waitForText("(142 por rollo × 3)")
        compose.click("Ver detalles")
        compose.waitForText("A lo ancho: 2")
        compose.waitForText("A lo largo: 71")

        // Starting writes one RUNNING run whose theoretical length is 4 copies × 0.7 m = 2.8 m.
        compose.click("Iniciar toma de tiempos")
        compose.waitForText("Terminar toma")
        val run = appRule.db { jobRuns().getAll().single() }
        assertEquals("RUNNING", run.status)
        assertEquals(2.8, run.metersTheoretical, 1e-9)
        compose.pollNow(appRule)
        // The used length is newest total minus the start total. The per-roll figure divides it by
        // the 3 rolls chosen, and the threshold is shown as 5.00%.
        compose.waitFor { compose.scrollToFind(hasText(Format.d2(newestTotal() - run.startMetersTotal) + " m")) }
        compose.waitFor { compose.scrollToFind(hasText(Format.d2((newestTotal() - run.startMetersTotal) / 3) + " m")) }
        compose.waitForText("÷ 3 rollo(s)")
        compose.waitForText("umbral 5.00%")

        compose.click("Terminar toma")
        compose.waitForText("Iniciar toma de tiempos")
        val done = appRule.db { jobRuns().getAll().single() }
        assertEquals("FINISHED", done.status)
        // On finish, metersReal = end − start, and mermaM = real − 2.8, clamped at 0.
        val real = done.endMetersTotal!! - run.startMetersTotal
        assertTrue(real > 0)
        assertEquals(real, done.metersReal!!, 1e-9)
        assertEquals((real - 2.8).coerceAtLeast(0.0), done.mermaM!!, 1e-9)
    }

    /**
     * 300 copies at 142 per set need ceil(300/142) = 3 sets, shown with 'No' for a single roll.
     * Without a URL there is no reading, so start stays disabled until a URL is saved and a poll
     * succeeds.
     */
    @Test fun planRoundsSetsUpAndStartNeedsAReading() {
        compose.openMachine(compose.activity, "Roland", "") // no URL yet, so no reading
        val admin = ViewModelProvider(compose.activity)[AdminViewModel::class.java]
        admin.upsertMaterialRoll(machineId(), "Vinil", 1.37, 50.0, 1)
        compose.click("Trabajo")
        compose.type("Ancho lámina (cm)", "50")
        compose.type("Alto lámina (cm)", "70")
        compose.type("Piezas por lámina", "300")
        compose.click("Guardar configuración")
        compose.click("Vinil")
        compose.waitForText("para 300 copias")
        compose.waitForText("3") // 300 / 142 per set, rounded up
        compose.waitForText("No")
        compose.waitForText("Sin lectura de metros. Verifica conexión Microcontrolador.")
        compose.reveal(hasText("Iniciar toma de tiempos")).assertIsNotEnabled()
        admin.saveEspBaseUrl(machineId(), board.url)
        compose.waitFor { appRule.db { machines().getAll().single().espBaseUrl } != null }
        compose.pollNow(appRule)
        compose.reveal(hasText("Iniciar toma de tiempos")).assertIsEnabled()
    }

    /**
     * Zero copies make the theoretical length 0, so all of the real length counts as merma, while
     * mermaPct comes out as 0.0.
     */
    @Test fun mermaRulesRunningJobFinishedFirstZeroTheoreticalAndCounterGoingBack() {
        compose.openMachine(compose.activity, "Roland", board.url)
        val id = machineId()
        val vm = ViewModelProvider(compose.activity)[MachineViewModel::class.java]
        vm.bind(id)
        vm.saveJobConfig(0.5, 0.7, 0) // theoretical 0 m
        compose.pollNow(appRule)
        compose.waitFor { vm.jobConfig.value != null && vm.lastConsumption.value != null }
        vm.startJob("Vinil")
        compose.waitFor { vm.runningJob.value != null }
        val first = vm.runningJob.value!!
        compose.pollNow(appRule)
        compose.waitFor { vm.lastConsumption.value!!.metersTotal > first.startMetersTotal }
        val end = vm.lastConsumption.value!!.metersTotal
        vm.startJob("Vinil") // the running job is finished first
        // Waits until two runs exist and the running one has a new id, which means the first was
        // finished.
        compose.waitFor { appRule.db { jobRuns().getAll().size } == 2 && vm.runningJob.value?.let { it.id != first.id } == true }
        val finished = appRule.db { jobRuns().get(first.id)!! }
        assertEquals("FINISHED", finished.status)
        // The first run ended at the last reading, so real = end − start, and all of it is merma
        // because the theoretical length is 0.
        assertEquals(end - first.startMetersTotal, finished.metersReal!!, 1e-9)
        assertEquals(end - first.startMetersTotal, finished.mermaM!!, 1e-9)
        assertEquals(0.0, finished.mermaPct!!, 1e-9)

        val second = vm.runningJob.value!!
        board.close()
        board = Board(board.port) // a restarted board counts from 100 again
        compose.pollNow(appRule)
        // Waits for a total below the second run's start, meaning the counter has gone back.
        compose.waitFor { vm.lastConsumption.value!!.metersTotal < second.startMetersTotal }
        // Finishing with the end below the start must give 0 for metersReal, mermaM and mermaPct,
        // never negative values.
        vm.finishJob()
        compose.waitFor { appRule.db { jobRuns().get(second.id)!!.status } == "FINISHED" }
        val back = appRule.db { jobRuns().get(second.id)!! }
        assertEquals(0.0, back.metersReal!!, 1e-9)
        assertEquals(0.0, back.mermaM!!, 1e-9)
        assertEquals(0.0, back.mermaPct!!, 1e-9)
    }
}

class LayoutPlanTest {
    /**
     * The roll is 1.0 × 10.0 m and the sheet 0.6 × 0.3 m. Normal fits 1 across and floor(10/0.3) =
     * 33 down, so 33. Rotated fits floor(1.0/0.3) = 3 across and floor(10/0.6) = 16 down, so 48,
     * and Rotado wins.
     */
    @Test fun rotatedWinsWhenItFitsMoreAndNothingFitsGivesNoPlan() {
        val rotated = bestLayout(1.0, 10.0, 0.6, 0.3)!!
        assertEquals("Rotado", rotated.name)
        assertEquals(3, rotated.across)
        assertEquals(16, rotated.down)
        assertEquals(48, rotated.perRoll)
        // On a 1.37 × 50 m roll, Normal gives 2 × 71 = 142 against Rotado's 1 × 100 = 100. A 2 × 2
        // m sheet on a 1 × 1 m roll fits nothing, and a zero sheet width gives no plan.
        assertEquals("Normal", bestLayout(1.37, 50.0, 0.5, 0.7)!!.name)
        assertNull(bestLayout(1.0, 1.0, 2.0, 2.0))
        assertNull(bestLayout(1.0, 1.0, 0.0, 0.5))
    }
}
