/*
 * Two Compose views make up a job tab. The class takes a material list, shared selection state and
 * layout figures computed elsewhere, and its ColumnScope extension draws a material radio list, a
 * roll-count bar, KPI tiles and a details panel that can be shown or hidden. The top-level
 * composable shows theoretical, real and waste metres for the machine, and then either a start
 * button or per-roll figures with a finish button, depending on whether a job is running. Neither
 * one computes any figures; it only formats them and picks tile tones. The MutableState objects
 * come from the caller, so writes here recompose every other reader of that state.
 */
package com.galvivio.materiales.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galvivio.materiales.domain.model.ConsumptionRecord
import com.galvivio.materiales.domain.model.JobRun
import com.galvivio.materiales.domain.model.MaterialRoll
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.util.Format

/**
 * Holds only read-only figures apart from three states: the material rows write selectedMaterial
 * and rollsSimultaneous, and the details button writes showDetails. A null plan means there is no
 * layout, and the plan-dependent tiles then show an em dash.
 */
internal class JobTabContent(
    private val mats: List<MaterialRoll>,
    private val selectedMaterial: MutableState<String>,
    private val rollsSimultaneous: MutableIntState,
    private val maxRollsAllowed: Int,
    private val plan: LayoutOption?,
    private val totalCopiesPerMachine: Int,
    private val copiesPerRoll: Int,
    private val rollsN: Int,
    private val cpI: Int,
    private val neededSets: Int,
    private val fitsInOneSet: Boolean,
    private val showDetails: MutableState<Boolean>
) {

	/**
	 * As a ColumnScope extension it can be called inside a caller's Column, but it still wraps
	 * everything in its own Column with sm spacing.
	 */
	@Composable
	fun ColumnScope.invoke() {
		Column(verticalArrangement = Arrangement.spacedBy(Dimens.sm)) {
            // With no materials, only this error text is drawn. The roll bar, the KPI tiles and
            // the details button all sit in the else branch and stay hidden.
            if (mats.isEmpty()) {
                Text("No hay materiales. Crea uno en Materiales.", color = MaterialTheme.colorScheme.error)
            } else {
                Text("Material", style = MaterialTheme.typography.titleMedium)
                mats.forEach { m ->
                    Row(
                        Modifier.fillMaxWidth().clickable {
                            // Selecting a material resets the simultaneous roll count to 1, so a
                            // count chosen for one material does not carry over to the next. The
                            // radio button's onClick repeats the same two writes, so a tap on the
                            // row or on the radio gives the same result.
                            selectedMaterial.value = m.type; rollsSimultaneous.value = 1
                        }.padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Selection is matched on the type string, so two entries with the same
                        // type would both show as selected.
                        RadioButton(
                            selected = selectedMaterial.value == m.type,
                            onClick = { selectedMaterial.value = m.type; rollsSimultaneous.value = 1 })
                        Spacer(Modifier.width(Dimens.sm))
                        Column(Modifier.weight(1f)) {
                            Text(m.type, fontWeight = FontWeight.SemiBold)
                            Text("${Format.d2(m.widthM)} m \u00d7 ${Format.d2(m.lengthM)} m",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
                Divider(
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
                )
                // ---- Cantidad de rollos (barra) ----
                Surface(shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.surfaceVariant) {
                    // The roll-count bar gets the shared counter and the upper limit, so changes
                    // made there reach this state directly.
                    JobTabRollsSurfaceContent(rollsSimultaneous, maxRollsAllowed)
                }
                Spacer(Modifier.height(2.dp))
                // --- KPIs ---
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Dimens.sm), verticalAlignment = Alignment.Top) {
                    // Only a plan named exactly "Rotado" shows "Rotado". Any other plan name shows
                    // "Normal", and no plan shows an em dash.
                    val orient = plan?.let { if (it.name == "Rotado") "Rotado" else "Normal" } ?: "\u2014"
                    StatTile(
                        title = "Orientaci\u00f3n",
                        value = orient,
                        subtitle = "Mejor rendimiento",
                        modifier = Modifier.weight(1f)
                    )
                    // The subtitle is built even when plan is null; for example, 4 copies per roll
                    // and 3 rolls give "(4 por rollo × 3)" under an em-dash value.
                    StatTile(
                        title = "Copias / set",
                        value = if (plan == null) "\u2014" else totalCopiesPerMachine.toString(),
                        subtitle = "($copiesPerRoll por rollo \u00d7 $rollsN)",
                        modifier = Modifier.weight(1f)
                    )
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Dimens.sm), verticalAlignment = Alignment.Top) {
                    // The set count needs both a plan and a positive cpI. When cpI is zero or
                    // negative, the subtitle is also null.
                    val setsTxt = if (plan == null || cpI <= 0) "\u2014" else neededSets.toString()
                    val sub = if (cpI > 0) "para $cpI copias" else null
                    // This tile uses Warn when the copies do not fit in one set. The next tile
                    // uses Bad for the same case, so the two tiles differ in colour. Without a
                    // plan or a positive cpI, both tiles stay Neutral.
                    StatTile(
                        title = "Sets necesarios",
                        value = setsTxt,
                        subtitle = sub,
                        tone = if (plan != null && cpI > 0) (if (fitsInOneSet) StatTone.Good else StatTone.Warn) else StatTone.Neutral,
                        modifier = Modifier.weight(1f)
                    )
                    StatTile(
                        title = "Cabe en 1 set",
                        value = if (plan == null || cpI <= 0) "\u2014" else (if (fitsInOneSet) "S\u00ed" else "No"),
                        subtitle = "con $rollsN rollo(s)",
                        tone = if (plan != null && cpI > 0) (if (fitsInOneSet) StatTone.Good else StatTone.Bad) else StatTone.Neutral,
                        modifier = Modifier.weight(1f)
                    )
                }
			// The button flips the same state that its label reads and that the AnimatedVisibility
			// below watches, so the label and the panel always change together.
			TextButton(onClick = { showDetails.value = !showDetails.value }) {
				JobTabDetailsLabel(showDetails = showDetails)
            }
			AnimatedVisibility(visible = showDetails.value) {
				// The details get the raw plan, which may be null, and the current roll count.
				JobTabDetailsContent(plan = plan, rollsN = rollsN)
            }
        }
        }
    }
}

/**
 * Shows live job metrics for the machine. The running value decides the layout: null shows the
 * idle view with a start button, and non-null shows per-roll figures with a finish button. All the
 * metre values and the mermaBad flag arrive precomputed.
 */
@Composable
internal fun JobTabContent(
    running: JobRun?,
    mermaBad: Boolean,
    mermaMachineM: Double,
    mermaMachinePct: Double,
    mermaThresholdPct: Double,
    lastCons: ConsumptionRecord?,
    theoreticalMachineM: Double,
    onStart: (materialId: String) -> Unit,
    onFinish: () -> Unit,
    realMachineM: Double,
    selectedMaterial: MutableState<String>,
    realPerRollM: Double,
    rollsN: Int,
    theoreticalPerRollM: Double
) {
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.sm)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
            verticalAlignment = Alignment.Top
        ) {
            StatTile(
                title = "Teórico (máquina)",
                value = Format.d2(theoreticalMachineM) + " m",
                modifier = Modifier.weight(1f),
                subtitle = "avance esperado"
            )
            // The subtitle depends only on whether running is null, so it says "sin trabajo
            // activo" even if realMachineM is non-zero.
            StatTile(
                title = "Real (máquina)",
                value = Format.d2(realMachineM) + " m",
                modifier = Modifier.weight(1f),
                subtitle = if (running != null) "medido por sensor" else "sin trabajo activo"
            )
        }

        // The value joins metres and percentage, each formatted by Format.d2. The tone stays
        // Neutral while idle, and during a job it follows mermaBad and nothing else;
        // mermaThresholdPct is only displayed here.
        StatTile(
            title = "Merma (máquina)",
            value = Format.d2(mermaMachineM) + " m  (" + Format.d2(mermaMachinePct) + "%)",
            modifier = Modifier.fillMaxWidth(),
            subtitle = "umbral " + Format.d2(mermaThresholdPct) + "%",
            tone = if (running == null) StatTone.Neutral else (if (mermaBad) StatTone.Bad else StatTone.Good)
        )

        Divider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))

        if (running == null) {
            // The missing-reading warning appears only while idle. During a running job a null
            // lastCons shows nothing.
            if (lastCons == null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.error
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = "Sin lectura de metros. Verifica conexión Microcontrolador.",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }

            // Start needs a last consumption reading and a theoretical advance greater than zero.
            // The id passed on is the current selectedMaterial value, which the material rows in
            // the class above set to a roll's type string.
            Button(
                onClick = { onStart(selectedMaterial.value) },
                enabled = lastCons != null && theoreticalMachineM > 0.0,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Iniciar toma de tiempos") }
        } else {
            // These per-roll tiles appear only while a job runs. Their subtitles show the rollsN
            // divisor, but the divided values come in already computed.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.sm),
                verticalAlignment = Alignment.Top
            ) {
                StatTile(
                    title = "Por rollo (real)",
                    value = Format.d2(realPerRollM) + " m",
                    modifier = Modifier.weight(1f),
                    subtitle = "÷ $rollsN rollo(s)"
                )
                StatTile(
                    title = "Por rollo (teórico)",
                    value = Format.d2(theoreticalPerRollM) + " m",
                    modifier = Modifier.weight(1f),
                    subtitle = "÷ $rollsN rollo(s)"
                )
            }

            // Finish has no enabled condition, so it can be pressed whenever a job is running.
            Button(
                onClick = onFinish,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Terminar toma") }
        }
    }
}
