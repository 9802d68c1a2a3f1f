package com.galvivio.materiales.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.hilt.navigation.compose.hiltViewModel
import com.galvivio.materiales.ui.theme.Dimens
import com.galvivio.materiales.ui.vm.AuthViewModel

/**
 * Inicio de sesión y registro con correo y contraseña. Usa el AuthViewModel de la actividad (el
 * mismo que lee AppNav), así login/register siguen (listeners, sync periódico, umbral) aunque esta
 * pantalla salga de la pila al abrirse Home.
 */
@Composable
fun AuthScreen(
    onAuthed: () -> Unit,
    vm: AuthViewModel = hiltViewModel(LocalContext.current as ComponentActivity)
) {
    val ui by vm.ui.collectAsState()
    var email by remember { mutableStateOf("") }
    var pass by remember { mutableStateOf("") }

    // Sale de esta pantalla en cuanto hay sesión.
    LaunchedEffect(ui.isLoggedIn) { if (ui.isLoggedIn) onAuthed() }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.padding(Dimens.screenPad), verticalArrangement = Arrangement.spacedBy(Dimens.md)) {
            Text("Materiales", style = MaterialTheme.typography.headlineMedium)
            Text("Inicia sesión o crea tu cuenta", style = MaterialTheme.typography.bodyMedium)
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = { Text("Correo") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = pass,
                onValueChange = { pass = it },
                label = { Text("Contraseña") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth()
            )
            ui.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = { vm.login(email.trim(), pass) },
                enabled = !ui.loading,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Entrar") }
            OutlinedButton(
                onClick = { vm.register(email.trim(), pass) },
                enabled = !ui.loading,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Registrarse") }
        }
    }
}
