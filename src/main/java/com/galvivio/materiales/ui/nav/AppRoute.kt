/*
 * Declares the app's navigation routes as a sealed set of singleton objects.
 */
package com.galvivio.materiales.ui.nav

sealed class AppRoute(val route: String) {
  data object Auth : AppRoute("auth")
  data object Home : AppRoute("home")
  data object AdminUnlock : AppRoute("admin_unlock")
  data object Admin : AppRoute("admin")
  data object Machine : AppRoute("machine/{id}") {
    const val ARG_ID = "id"
    /**
     * build("7") yields "machine/7", filling the {id} placeholder that ARG_ID names.
     */
    fun build(id: String) = "machine/$id"
  }
}
