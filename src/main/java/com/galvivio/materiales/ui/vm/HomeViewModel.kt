/*
 * Hands the screen the repository's machine list stream unchanged; this ViewModel holds no state
 * of its own and does not collect the stream.
 */
package com.galvivio.materiales.ui.vm

import androidx.lifecycle.ViewModel
import com.galvivio.materiales.domain.model.Machine
import com.galvivio.materiales.domain.repo.MachinesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@HiltViewModel
class HomeViewModel @Inject constructor(
    machinesRepo: MachinesRepository
) : ViewModel() {
    val machines: Flow<List<Machine>> = machinesRepo.observeMachines()
}
