/*
 * Builds the app's navigation graph and picks its first screen from the login state held by
 * AuthViewModel. The login and admin-unlock screens remove themselves from the back stack once
 * they succeed, so Back never returns to them. Home opens machine detail by passing a string id in
 * the route, and opens admin through the unlock screen.
 */
package com.galvivio.materiales.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.galvivio.materiales.ui.screens.AdminScreen
import com.galvivio.materiales.ui.screens.AdminUnlockScreen
import com.galvivio.materiales.ui.screens.AuthScreen
import com.galvivio.materiales.ui.screens.HomeScreen
import com.galvivio.materiales.ui.screens.MachineDetailScreen
import com.galvivio.materiales.ui.vm.AuthViewModel

@Composable
fun AppNav() {
    val nav = rememberNavController()
    val authVm: AuthViewModel = hiltViewModel()
    val authState by authVm.ui.collectAsState()

    // A logged-in user starts at Home and never sees Auth.
    val start = if (authState.isLoggedIn) AppRoute.Home.route else AppRoute.Auth.route

    NavHost(navController = nav, startDestination = start) {

        composable(AppRoute.Auth.route) {
            // Popping Auth inclusively leaves Home as the root, so Back from Home leaves the graph
            // instead of reopening login.
            AuthScreen(onAuthed = {
                nav.navigate(AppRoute.Home.route) { popUpTo(AppRoute.Auth.route) { inclusive = true } }
            })
        }

        composable(AppRoute.Home.route) {
            HomeScreen(
                onOpenMachine = { id -> nav.navigate(AppRoute.Machine.build(id)) },
                onOpenAdminUnlock = { nav.navigate(AppRoute.AdminUnlock.route) }
            )
        }

        composable(
            AppRoute.Machine.route,
            arguments = listOf(navArgument(AppRoute.Machine.ARG_ID) { type = NavType.StringType })
        ) { backStack ->
            val id = backStack.arguments?.getString(AppRoute.Machine.ARG_ID) ?: ""
            // A missing id argument reaches the screen as an empty string.
            MachineDetailScreen(
                machineId = id,
                onBack = { nav.popBackStack() }
            )
        }

        composable(AppRoute.AdminUnlock.route) {
            // Popping the unlock screen inclusively before Admin means Back from Admin lands on
            // Home, not on the unlock prompt.
            AdminUnlockScreen(
                onBack = { nav.popBackStack() },
                onUnlocked = { nav.navigate(AppRoute.Admin.route) { popUpTo(AppRoute.AdminUnlock.route) { inclusive = true } } }
            )
        }

        composable(AppRoute.Admin.route) {
            AdminScreen(onBack = { nav.popBackStack() })
        }
    }
}
