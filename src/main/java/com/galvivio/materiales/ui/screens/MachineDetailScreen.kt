package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.galvivio.materiales.domain.model.InkChannel
import com.galvivio.materiales.domain.model.MaterialRoll
import com.galvivio.materiales.ui.components.SectionCard
import com.galvivio.materiales.ui.theme.AppColors
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.ui.vm.MachineViewModel
import com.galvivio.materiales.util.Format
import com.galvivio.materiales.util.InkMath
import kotlin.math.ceil

private val tabs = listOf("Estado", "Tintas", "Materiales", "Trabajo")

/** Detalle de una máquina: estado del ESP32, tintas, materiales y trabajo. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MachineDetailScreen(
    machineId: String,
    onBack: () -> Unit,
    vm: MachineViewModel = hiltViewModel()
) {
    LaunchedEffect(machineId) { vm.bind(machineId) }
    val machine by vm.machine.collectAsState()
    val busy by vm.busy.collectAsState()
    val pendingSync by vm.pendingSync.collectAsState()
    var tab by remember { mutableIntStateOf(0) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(machine?.name ?: "Máquina") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") }
                },
                actions = {
                    if (pendingSync) Icon(Icons.Default.CloudUpload, contentDescription = "Cambios sin sincronizar")
                    IconButton(onClick = { vm.pollEsp32Now() }, enabled = !busy) {
                        Icon(Icons.Default.Refresh, contentDescription = "Leer ahora")
                    }
                }
            )
        }
    ) { pad ->
        Column(Modifier.padding(pad).fillMaxSize()) {
            TabRow(selectedTabIndex = tab) {
                tabs.forEachIndexed { i, t -> Tab(selected = tab == i, onClick = { tab = i }, text = { Text(t) }) }
            }
            when (tab) {
                0 -> StatusTab(vm)
                1 -> InksTab(vm)
                2 -> MaterialsTab(vm)
                else -> JobTab(vm)
            }
        }
    }
}

@Composable
private fun TabList(content: LazyListScope.() -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(Dimens.screenPad),
        verticalArrangement = Arrangement.spacedBy(Dimens.md),
        content = content
    )
}

@Composable
private fun StatusTab(vm: MachineViewModel) {
    val machine by vm.machine.collectAsState()
    val online by vm.espOnline.collectAsState()
    val err by vm.lastPollError.collectAsState()
    val last by vm.lastConsumption.collectAsState()
    val statusColor = if (online) AppColors.Ok else AppColors.Bad
    val lastText = last?.let {
        "Metros totales: ${Format.d2(it.metersTotal)} m\n" +
            "Delta: ${Format.d2(it.metersDelta)} m\n" +
            "Velocidad: ${Format.d2(it.speedMMin)} m/min"
    } ?: "Sin lecturas todavía."
    val status = StatusItemContent(
        statusContainer = statusColor.copy(alpha = 0.15f),
        statusOnContainer = MaterialTheme.colorScheme.onSurface,
        statusColor = statusColor,
        online = online,
        machineUrl = machine?.espBaseUrl ?: "Sin URL: configúrala en Admin",
        err = err,
        lastText = lastText
    )
    TabList { item { status(this) } }
}

@Composable
private fun InksTab(vm: MachineViewModel) {
    val inks by vm.inks.collectAsState()
    TabList {
        items(InkChannel.entries) { ch ->
            val tank = inks.firstOrNull { it.channel == ch }
            val density = tank?.densityKgPerL ?: 0.0
            val densityOk = density > 0.0
            val kgSafe = (tank?.currentKg ?: 0.0).coerceAtLeast(0.0)
            // InkMath rechaza densidad 0, por eso solo se calcula con densidad válida.
            val calc = if (densityOk) InkMath.calcKgToLitersMl(kgSafe, density, "INK_${ch.name}") else null
            val (title, dot) = when (ch) {
                InkChannel.C -> "Cyan" to AppColors.Cyan
                InkChannel.M -> "Magenta" to AppColors.Magenta
                InkChannel.Y -> "Yellow" to AppColors.Yellow
                InkChannel.K -> "Black" to AppColors.BlackInk
                InkChannel.W -> "Waste" to AppColors.Waste
            }
            ElevatedCard(Modifier.fillMaxWidth()) {
                InkCardContent(densityOk, dot, "$title (${ch.name})", density, kgSafe, calc?.liters ?: 0.0, calc?.ml ?: 0.0)
            }
        }
    }
}

@Composable
private fun MaterialsTab(vm: MachineViewModel) {
    val mats by vm.materials.collectAsState()
    val typeState = remember { mutableStateOf("") }
    val widthState = remember { mutableStateOf("") }
    val lengthState = remember { mutableStateOf("") }
    val pendingDelete = remember { mutableStateOf<MaterialRoll?>(null) }
    val widthD = widthState.value.replace(",", ".").toDoubleOrNull() ?: 0.0
    val lengthD = lengthState.value.replace(",", ".").toDoubleOrNull() ?: 0.0
    val section = MaterialsTabSectionContent(
        fieldColors = OutlinedTextFieldDefaults.colors(),
        estimatedArea = widthD * lengthD,
        onSave = vm::upsertMaterialRoll,
        widthD = widthD,
        lengthD = lengthD,
        canSave = typeState.value.isNotBlank() && widthD > 0 && lengthD > 0,
        typeState = typeState,
        widthState = widthState,
        lengthState = lengthState
    )

    pendingDelete.value?.let { r ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            confirmButton = {
                TextButton(onClick = {
                    vm.deleteMaterialRoll(r.id)
                    pendingDelete.value = null
                }) { Text("Eliminar") }
            },
            dismissButton = { TextButton(onClick = { pendingDelete.value = null }) { Text("Cancelar") } },
            title = { Text("Eliminar material") },
            text = { Text("Vas a eliminar: ${r.type}. ¿Seguro?") }
        )
    }

    TabList {
        item { SectionCard("Rollo") { section(this) } }
        items(mats, key = { it.id }) { r ->
            MaterialRollCard(r, r.widthM * r.lengthM, typeState, widthState, lengthState, pendingDelete)
        }
    }
}

@Composable
private fun JobTab(vm: MachineViewModel) {
    val cfg by vm.jobConfig.collectAsState()
    val mats by vm.materials.collectAsState()
    val running by vm.runningJob.collectAsState()
    val lastCons by vm.lastConsumption.collectAsState()
    val mermaThresholdPct by vm.mermaThresholdPct.collectAsState()

    // Configuración en cm; se guarda en metros.
    val fwCmText = remember(cfg) { mutableStateOf(cfg?.let { Format.d2(it.fileWidthM * 100) } ?: "") }
    val flCmText = remember(cfg) { mutableStateOf(cfg?.let { Format.d2(it.fileLengthM * 100) } ?: "") }
    val cpText = remember(cfg) { mutableStateOf(cfg?.copies?.toString() ?: "") }
    val fwCm = fwCmText.value.replace(",", ".").toDoubleOrNull() ?: 0.0
    val flCm = flCmText.value.replace(",", ".").toDoubleOrNull() ?: 0.0
    val cpI = cpText.value.toIntOrNull() ?: 0
    val fwM = fwCm / 100.0
    val flM = flCm / 100.0

    // Plan: material elegido, rollos a la vez y mejor orientación.
    val selectedMaterial = remember { mutableStateOf("") }
    val rollsSimultaneous = remember { mutableIntStateOf(1) }
    val showDetails = remember { mutableStateOf(false) }
    val roll = mats.firstOrNull { it.type == selectedMaterial.value }
    val maxRollsAllowed = (roll?.activeRolls ?: 1).coerceAtLeast(1)
    val rollsN = rollsSimultaneous.intValue.coerceIn(1, maxRollsAllowed)
    val plan = roll?.let { bestLayout(it.widthM, it.lengthM, fwM, flM) }
    val copiesPerRoll = plan?.perRoll ?: 0
    val totalCopiesPerMachine = copiesPerRoll * rollsN
    val neededSets = if (totalCopiesPerMachine > 0) ceil(cpI.toDouble() / totalCopiesPerMachine).toInt() else 0
    val fitsInOneSet = totalCopiesPerMachine > 0 && cpI <= totalCopiesPerMachine

    // Toma de tiempos: real contra teórico de la máquina.
    val run = running
    val theoreticalMachineM = run?.metersTheoretical ?: cfg?.let { it.fileLengthM * it.copies } ?: 0.0
    val realMachineM = if (run == null) 0.0 else ((lastCons?.metersTotal ?: run.startMetersTotal) - run.startMetersTotal).coerceAtLeast(0.0)
    val mermaMachineM = (realMachineM - theoreticalMachineM).coerceAtLeast(0.0)
    val mermaMachinePct = if (theoreticalMachineM > 0.0) mermaMachineM / theoreticalMachineM * 100.0 else 0.0

    TabList {
        jobTabConfigItem(fwCmText, flCmText, cpText, fwCm, flCm, cpI, vm::saveJobConfig, fwM, flM)
        item {
            SectionCard("Plan de impresión") {
                with(
                    JobTabContent(
                        mats, selectedMaterial, rollsSimultaneous, maxRollsAllowed, plan, totalCopiesPerMachine,
                        copiesPerRoll, rollsN, cpI, neededSets, fitsInOneSet, showDetails
                    )
                ) { invoke() }
            }
        }
        item {
            SectionCard("Toma de tiempos") {
                JobTabContent(
                    running = run,
                    mermaBad = mermaMachinePct > mermaThresholdPct,
                    mermaMachineM = mermaMachineM,
                    mermaMachinePct = mermaMachinePct,
                    mermaThresholdPct = mermaThresholdPct,
                    lastCons = lastCons,
                    theoreticalMachineM = theoreticalMachineM,
                    onStart = { vm.startJob(it) },
                    onFinish = { vm.finishJob() },
                    realMachineM = realMachineM,
                    selectedMaterial = selectedMaterial,
                    realPerRollM = realMachineM / rollsN,
                    rollsN = rollsN,
                    theoreticalPerRollM = theoreticalMachineM / rollsN
                )
            }
        }
    }
}
