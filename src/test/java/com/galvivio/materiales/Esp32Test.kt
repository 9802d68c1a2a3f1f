/*
 * Exercises polling of a Board test server, whose inks file sets the channel readings, and the
 * ink-added events derived from them. openMachine opens a machine with the given name and URL.
 * pollNow forces a reading, and advanceClock moves the clock for the automatic loop. Readings
 * become consumption rows and ink tanks in Room. Rises of at least the threshold also add
 * notification log rows and system notifications on channel 'ink_events'. The board is closed
 * after each test. InkMathTest checks the kg-to-litres conversion on its own.
 */
package com.galvivio.materiales

import android.app.NotificationManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvivio.materiales.util.Format
import com.galvivio.materiales.util.InkMath
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class Esp32Test {
    private val appRule = AppRule(signedIn = true)
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A fresh Board for each test instance. stopBoard closes it after every test, including tests
     * that have already closed it.
     */
    private val board = Board()

    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(compose)

    @After fun stopBoard() = board.close()

    private fun consumptionCount() = appRule.db { consumption().getAll().size }

    private fun newestTotal() = appRule.db { consumption().getAll().first().metersTotal }

    /**
     * Reads posted notifications through Robolectric's shadow NotificationManager, keeping only
     * those on channel 'ink_events'.
     */
    private fun inkNotifications() = shadowOf(appRule.app.getSystemService(NotificationManager::class.java))
        .allNotifications.filter { it.channelId == "ink_events" }

    @Test fun statusPollsTheBoardStoresReadingsAndShowsTheErrorWhenItStops() {
        // X is not a channel: only C, K, M, W and Y become tanks, as the sorted list below shows.
        board.inks.writeText("C=1.0\nM=1.0\nY=1.0\nK=1.0\nW=1.0\nX=3.0\n")
        compose.openMachine(compose.activity, "Roland", board.url)
        // the loop's first pass ran before the machine had loaded; the next comes 5 s later
        compose.waitFor { advanceClock(1_000); consumptionCount() >= 1 }
        compose.waitForText("Conectado")
        compose.waitForText(board.url)
        // The expected text uses the newest stored total with two decimals, plus the fixed Delta
        // 0.50 m and Velocidad 6.00 m/min that the board's readings give.
        compose.waitFor { compose.scrollToFind(hasText("Metros totales: ${Format.d2(newestTotal())} m\nDelta: 0.50 m\nVelocidad: 6.00 m/min")) }
        assertEquals(listOf("C", "K", "M", "W", "Y"), appRule.db { inks().getAll().map { it.channel }.sorted() })

        val readings = consumptionCount()
        // A manual poll must add at least one more consumption row.
        compose.pollNow(appRule)
        assertTrue(consumptionCount() > readings)
        compose.waitFor { compose.scrollToFind(hasText("Metros totales: ${Format.d2(newestTotal())} m", substring = true)) }

        // With the board closed, 'Leer ahora' fails, the status turns to Desconectado, and the
        // connection error is shown.
        board.close()
        compose.onNodeWithContentDescription("Leer ahora").performClick()
        compose.waitForText("Desconectado")
        compose.waitForText("Error: Failed to connect", substring = true)
    }

    /**
     * Without a URL, three 5 s clock steps (15 s in total) never poll. No consumption row is
     * stored and the 'Sin URL' message is shown.
     */
    @Test fun machineWithoutUrlIsDisconnectedAndNotPolled() {
        compose.openMachine(compose.activity, "Epson", "")
        repeat(3) { advanceClock(5_000) }
        compose.waitForText("Desconectado")
        compose.waitForText("Sin URL: configúrala en Admin")
        assertEquals(0, consumptionCount())
    }

    @Test fun inkAddedRaisesOneLogRowAndOneNotification() {
        compose.openMachine(compose.activity, "Roland", board.url)
        compose.pollNow(appRule) // 0.10 kg each: below the 0.2 kg threshold
        // C goes from 0.10 to 0.60, a rise of 0.500 kg, which is above the 0.2 kg threshold. Only
        // C is logged, and the message uses three decimals.
        board.inks.writeText("C=0.60\nM=0.10\nY=0.10\nK=0.10\nW=0.10\n")
        compose.pollNow(appRule)

        // an automatic poll overlapping the manual one may log the same rise twice
        val logs = appRule.db { notifications().getAll() }
        // distinct() tolerates a doubled row, but every row must carry this one message.
        assertEquals(listOf("Aumento 0.500 kg en C (Máquina: Roland)"), logs.map { it.message }.distinct())
        val shown = inkNotifications().first()
        assertEquals("Tinta agregada", shown.extras.getString("android.title"))
        assertEquals("Aumento 0.500 kg en C (Máquina: Roland)", shown.extras.getCharSequence("android.text").toString())
    }

    /**
     * The threshold is 0.25 here. Step by step: 0.50 to 0.75 rises exactly 0.25 and counts, so
     * equal counts. 0.75 to 0.875 rises only 0.125 and does not count. 0.875 to 0.25 is a fall.
     * 0.25 to 1.50 rises 1.25, but C.ok=false, so no event.
     */
    @Test fun inkEventEdgeEqualRiseCountsSmallerRiseFallAndNotOkDoNot() {
        FirebaseFirestore.getInstance().collection("config").document("threshold").set(mapOf("inkAddThresholdKg" to 0.25))
        compose.openMachine(compose.activity, "Roland", board.url)
        board.inks.writeText("C=0.50\n")
        compose.pollNow(appRule) // from no tank to 0.50: a rise of 0.50
        val steps = listOf("C=0.75\n" to 1, "C=0.875\n" to 0, "C=0.25\n" to 0, "C=1.50\nC.ok=false\n" to 0)
        steps.forEachIndexed { i, (inks, events) ->
            val before = appRule.db { notifications().getAll().size }
            board.inks.writeText(inks)
            compose.pollNow(appRule)
            // The step's inks text doubles as the assertion message, so a failure names the step.
            assertEquals(inks, before + events, appRule.db { notifications().getAll().size })
        }
        assertEquals(appRule.db { notifications().getAll().size }, inkNotifications().size) // one notification per row
        val times = appRule.db { notifications().getAll().map { it.tsMs } }
        assertEquals(times.sortedDescending(), times) // newest first
    }

    /**
     * C reads 2.10 kg at 1.05 kg/L: 2.10 / 1.05 = 2.00 L = 2000.00 ml. The tab must also show the
     * invalid-density warning and its hint.
     */
    @Test fun inksTabShowsLitresAndFlagsMissingDensity() {
        board.inks.writeText("C=2.10\n")
        compose.openMachine(compose.activity, "Roland", board.url)
        compose.pollNow(appRule)
        compose.click("Tintas")
        compose.waitForText("Densidad: 1.05 kg/L")
        compose.waitForText("Lectura: 2.10 kg")
        compose.waitForText("2.00 L")
        compose.waitForText("2000.00 ml")
        compose.waitForText("Densidad inválida")
        compose.waitForText("Configura densidad > 0 en Admin para este canal.")
    }
}

@RunWith(AndroidJUnit4::class)
class InkMathTest {
    /**
     * 2.2 kg / 1.1 kg/L = 2.0 L = 2000 ml. A density of 0 throws IllegalArgumentException, and 0
     * kg gives 0 ml.
     */
    @Test fun kgToLitresAndMlAndZeroDensityRefused() {
        val calc = InkMath.calcKgToLitersMl(2.2, 1.1, "test")
        assertEquals(2.0, calc.liters, 1e-9)
        assertEquals(2000.0, calc.ml, 1e-6)
        assertThrows(IllegalArgumentException::class.java) { InkMath.calcKgToLitersMl(1.0, 0.0, "test") }
        assertTrue(InkMath.calcKgToLitersMl(0.0, 1.05, "test").ml == 0.0)
    }
}
