// STAND-IN for Firebase Authentication, which no package registry serves. It is not Google's code:
// accounts live in memory for this process only (create, sign in, sign out, current user, state
// listeners), with only the members the app calls. See README.md, "Stand-ins".
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseUser internal constructor(val uid: String, val email: String)

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val accounts = HashMap<String, Pair<String, FirebaseUser>>() // email -> (password, user)
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        checkFilled(email, password)
        val user = synchronized(accounts) {
            if (accounts.containsKey(email)) return Tasks.forException(Exception("Ya existe una cuenta con el correo $email"))
            FirebaseUser(UUID.randomUUID().toString(), email).also { accounts[email] = password to it }
        }
        return signedIn(user)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        checkFilled(email, password)
        val (stored, user) = synchronized(accounts) { accounts[email] }
            ?: return Tasks.forException(Exception("No hay ninguna cuenta con el correo $email"))
        if (stored != password) return Tasks.forException(Exception("La contraseña no es correcta"))
        return signedIn(user)
    }

    fun signOut() {
        currentUser = null
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    /** As in Firebase, a new listener is told the present state right away. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    private fun checkFilled(email: String, password: String) {
        require(email.isNotEmpty() && password.isNotEmpty()) { "El correo y la contraseña no pueden estar vacíos" }
    }

    private fun signedIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        listeners.forEach { it.onAuthStateChanged(this) }
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
