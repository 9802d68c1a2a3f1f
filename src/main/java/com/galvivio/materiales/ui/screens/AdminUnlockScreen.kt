package com.galvivio.materiales.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.ui.vm.AdminViewModel

/** Pide el PIN de administrador antes de abrir el panel. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminUnlockScreen(
    onBack: () -> Unit,
    onUnlocked: () -> Unit,
    vm: AdminViewModel = hiltViewModel()
) {
    val unlocked by vm.adminUnlocked.collectAsState()
    val err = vm.adminError.collectAsState()
    val pin = remember { mutableStateOf("") }

    LaunchedEffect(unlocked) { if (unlocked) onUnlocked() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Acceso Admin") },
                navigationIcon = { TextButton(onClick = onBack) { Text("Volver") } }
            )
        }
    ) { pad ->
        ElevatedCard(Modifier.padding(pad).padding(Dimens.screenPad).fillMaxWidth()) {
            Column(Modifier.padding(Dimens.cardPad)) {
                AdminUnlockContent(vm, pin, err)
            }
        }
    }
}
