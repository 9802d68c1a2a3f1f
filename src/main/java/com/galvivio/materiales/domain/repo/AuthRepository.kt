/*
 * Contract for authentication, where state streams as a nullable string and login and register
 * return their outcome as Result<Unit>.
 */
package com.galvivio.materiales.domain.repo

import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    fun authState(): Flow<String?>
    suspend fun login(email: String, pass: String): Result<Unit>
    suspend fun register(email: String, pass: String): Result<Unit>
    suspend fun logout()

    fun getCurrentUid(): String? // uid actual
}
