package com.galvivio.materiales

import android.app.NotificationManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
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
    private val board = Board()

    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(compose)

    @After fun stopBoard() = board.close()

    private fun consumptionCount() = appRule.db { consumption().getAll().size }

    /** The top bar's manual poll; it waits until the poll has stored its reading and finished. */
    private fun pollNow(expectedReadings: Int) {
        val ready = hasContentDescription("Leer ahora") and isEnabled()
        compose.waitFor { compose.onAllNodes(ready).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(ready).performClick()
        compose.waitFor { consumptionCount() == expectedReadings && compose.onAllNodes(ready).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun inkNotifications() = shadowOf(appRule.app.getSystemService(NotificationManager::class.java))
        .allNotifications.filter { it.channelId == "ink_events" }

    @Test fun statusPollsTheBoardStoresReadingsAndShowsTheErrorWhenItStops() {
        board.inks.writeText("C=1.0\nM=1.0\nY=1.0\nK=1.0\nW=1.0\nX=3.0\n")
        compose.openMachine(compose.activity, "Roland", board.url)
        advanceClock(5_000) // the loop's first pass ran before the machine had loaded
        compose.waitFor { consumptionCount() == 1 }
        compose.waitForText("Conectado")
        compose.waitForText(board.url)
        compose.waitForText("Metros totales: 100.50 m\nDelta: 0.50 m\nVelocidad: 6.00 m/min")
        assertEquals(listOf("C", "K", "M", "W", "Y"), appRule.db { inks().getAll().map { it.channel }.sorted() })

        pollNow(expectedReadings = 2)
        compose.waitForText("Metros totales: 101.00 m", substring = true)

        board.close()
        compose.onNodeWithContentDescription("Leer ahora").performClick()
        compose.waitForText("Desconectado")
        compose.waitForText("Error: Failed to connect", substring = true)
    }

    @Test fun machineWithoutUrlIsDisconnectedAndNotPolled() {
        compose.openMachine(compose.activity, "Epson", "")
        advanceClock(5_000)
        compose.waitForText("Desconectado")
        compose.waitForText("Sin URL: configúrala en Admin")
        assertEquals(0, consumptionCount())
    }

    @Test fun inkAddedRaisesOneLogRowAndOneNotification() {
        compose.openMachine(compose.activity, "Roland", board.url)
        pollNow(expectedReadings = 1) // 0.10 kg each: below the 0.2 kg threshold
        board.inks.writeText("C=0.60\nM=0.10\nY=0.10\nK=0.10\nW=0.10\n")
        pollNow(expectedReadings = 2)

        val logs = appRule.db { notifications().getAll() }
        assertEquals(1, logs.size)
        assertEquals("Aumento 0.500 kg en C (Máquina: Roland)", logs.single().message)
        val shown = inkNotifications().single()
        assertEquals("Tinta agregada", shown.extras.getString("android.title"))
        assertEquals("Aumento 0.500 kg en C (Máquina: Roland)", shown.extras.getCharSequence("android.text").toString())
    }

    @Test fun inkEventEdgeEqualRiseCountsSmallerRiseFallAndNotOkDoNot() {
        FirebaseFirestore.getInstance().collection("config").document("threshold").set(mapOf("inkAddThresholdKg" to 0.25))
        compose.openMachine(compose.activity, "Roland", board.url)
        board.inks.writeText("C=0.50\n")
        pollNow(expectedReadings = 1) // from no tank to 0.50: a rise of 0.50
        val steps = listOf("C=0.75\n" to 1, "C=0.875\n" to 0, "C=0.25\n" to 0, "C=1.50\nC.ok=false\n" to 0)
        steps.forEachIndexed { i, (inks, events) ->
            val before = appRule.db { notifications().getAll().size }
            board.inks.writeText(inks)
            pollNow(expectedReadings = i + 2)
            assertEquals(inks, before + events, appRule.db { notifications().getAll().size })
        }
        assertEquals(2, inkNotifications().size)
    }

    @Test fun inksTabShowsLitresAndFlagsMissingDensity() {
        board.inks.writeText("C=2.10\n")
        compose.openMachine(compose.activity, "Roland", board.url)
        pollNow(expectedReadings = 1)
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
    @Test fun kgToLitresAndMlAndZeroDensityRefused() {
        val calc = InkMath.calcKgToLitersMl(2.2, 1.1, "test")
        assertEquals(2.0, calc.liters, 1e-9)
        assertEquals(2000.0, calc.ml, 1e-6)
        assertThrows(IllegalArgumentException::class.java) { InkMath.calcKgToLitersMl(1.0, 0.0, "test") }
        assertTrue(InkMath.calcKgToLitersMl(0.0, 1.05, "test").ml == 0.0)
    }
}
