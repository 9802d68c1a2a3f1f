package com.galvivio.materiales

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.galvivio.materiales.data.local.entity.ConsumptionRecordEntity
import com.galvivio.materiales.data.local.entity.InkTankEntity
import com.galvivio.materiales.data.local.entity.JobConfigEntity
import com.galvivio.materiales.data.local.entity.JobRunEntity
import com.galvivio.materiales.data.local.entity.MachineEntity
import com.galvivio.materiales.data.local.entity.MaterialRollEntity
import com.galvivio.materiales.data.local.entity.NotificationLogEntity
import com.galvivio.materiales.domain.repo.SyncRepository
import com.galvivio.materiales.ui.vm.AdminViewModel
import com.galvivio.materiales.ui.vm.AuthViewModel
import com.galvivio.materiales.util.SettingsStore
import com.galvivio.materiales.work.SyncWorker
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SyncTest {
    /**
     * signedIn = false leaves the user signed out, so MainActivity opens on the login screen and
     * each test signs in itself.
     */
    private val appRule = AppRule(signedIn = false)
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * appRule must be the outer rule so its setup finishes before the activity launches; with the
     * order reversed the activity would start against a cloud and auth state that were not reset
     * yet.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(compose)

    private val cloud get() = FirebaseFirestore.getInstance()
    /**
     * Reads the flag afresh on each use, so the waitFor lambdas below see its current value.
     */
    private val pending get() = runBlocking { SettingsStore(appRule.app).hasPendingPush() }

    private fun signIn() {
        val email = newEmail()
        // The stub's create call also signs the new user in, so signing out next makes the login
        // screen do the real sign-in; a random email avoids the "already exists" error, since
        // accounts outlive each test.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secreto1").result
        FirebaseAuth.getInstance().signOut()
        compose.type("Correo", email)
        compose.type("Contraseña", "secreto1")
        compose.click("Entrar")
        // Matching part of the text is enough to tell that Home has appeared.
        compose.waitForText("registradas", substring = true)
    }

    /**
     * Turns each machine document back into an entity; the !! fails the test if one cannot be
     * built.
     */
    private fun cloudNames() = cloud.collection("machines").get().result.documents.map { it.toObject(MachineEntity::class.java)!!.name }

    @Test fun localWriteQueuesThePushWhichSendsEveryTableAndClearsTheFlag() {
        signIn()
        ViewModelProvider(compose.activity)[AdminViewModel::class.java].createMachine("Roland", "")
        // The row and the flag are written asynchronously, so the test waits for both before it
        // reads the id.
        compose.waitFor { pending && appRule.db { machines().getAll().isNotEmpty() } }
        val id = appRule.db { machines().getAll().single().id }
        // One row per table, each keyed to the new machine, so the push can be checked to send
        // every table and not just machines.
        appRule.db {
            inks().upsert(InkTankEntity("${id}_C", id, "C", 1.05, 2.0, 1))
            materials().upsert(MaterialRollEntity("${id}_vinil", id, "Vinil", 1.37, 50.0, 1, 1))
            jobs().upsert(JobConfigEntity("${id}_job", id, 0.5, 0.7, 4, 1))
            jobRuns().upsert(JobRunEntity("r1", id, "Vinil", 0.5, 0.7, 4, 2.8, 10.0, null, null, null, null, 1, null, "RUNNING", 1))
            consumption().insert(ConsumptionRecordEntity("c1", id, 10.0, 1.0, 2.0, 1))
            notifications().insert(NotificationLogEntity("n1", id, "Tinta agregada", "x", 1))
        }

        val wm = WorkManager.getInstance(appRule.app)
        val push = wm.getWorkInfosForUniqueWork("push_now").get().single()
        // The push stays ENQUEUED until the test driver reports its constraints as met.
        assertEquals(WorkInfo.State.ENQUEUED, push.state)
        // AppRule's SynchronousExecutor runs the worker as soon as its constraints are met.
        WorkManagerTestInitHelper.getTestDriver(appRule.app)!!.setAllConstraintsMet(push.id)
        compose.waitFor { wm.getWorkInfoById(push.id).get()!!.state == WorkInfo.State.SUCCEEDED }

        assertEquals(listOf("Roland"), cloudNames())
        listOf("ink_tanks", "materials", "jobs", "job_runs", "consumption", "notifications").forEach {
            // Passing the collection name as the message shows which table was not pushed.
            assertEquals(it, 1, cloud.collection(it).whereEqualTo("machineId", id).get().result.documents.size)
        }
        assertTrue(!pending)
    }

    @Test fun signInListensAndAppliesRemoteChangesByUpdatedAt() {
        // These documents are seeded before sign-in, so only the first pull can bring them into
        // Room.
        cloud.collection("machines").document("antes").set(MachineEntity("antes", "Antes del login", null, 1, 1))
        cloud.collection("consumption").document("c1").set(ConsumptionRecordEntity("c1", "antes", 10.0, 1.0, 2.0, 1))
        cloud.collection("notifications").document("n1").set(NotificationLogEntity("n1", "antes", "Tinta agregada", "x", 1))
        signIn()
        compose.waitForText("Antes del login") // the pull on sign-in
        compose.waitFor { appRule.db { consumption().getAll().size == 1 && notifications().getAll().size == 1 } }
        val periodic = WorkManager.getInstance(appRule.app).getWorkInfosForUniqueWork("sync_periodic").get()
        // Sign-in must schedule exactly one periodic sync.
        assertEquals(1, periodic.size)

        // Written after sign-in, so only the realtime listener can carry it to Home.
        cloud.collection("machines").document("otro").set(MachineEntity("otro", "Otro dispositivo", null, 5, 5))
        compose.waitForText("Otro dispositivo") // realtime listener, through Room to Home

        val admin = ViewModelProvider(compose.activity)[AdminViewModel::class.java]
        admin.upsertMaterialRoll("antes", "Vinil", 1.37, 50.0, 1)
        compose.waitFor { appRule.db { materials().getAll().isNotEmpty() } }
        val localRoll = appRule.db { materials().getAll().single() }
        // one change at a time: each snapshot is applied on its own coroutine
        cloud.collection("machines").document("antes").set(MachineEntity("antes", "Mismo instante", null, 1, 1))
        // The pull stored "antes" with updatedAt 1, and the remote copy also has 1, so the tie
        // goes to the remote.
        compose.waitForText("Mismo instante") // equal updatedAt goes to the remote copy
        // Local "otro" has updatedAt 5 and this copy has 4, so it must be ignored.
        cloud.collection("machines").document("otro").set(MachineEntity("otro", "Más viejo", null, 5, 4))
        cloud.collection("machines").document("tercero").set(MachineEntity("tercero", "Tercero", null, 9, 9))
        // The stub sends the whole collection with each snapshot, so the snapshot that adds
        // "Tercero" also holds "Más viejo" for "otro"; once "Tercero" shows, that older copy has
        // been through the updatedAt check.
        compose.waitForText("Tercero")
        assertEquals("Otro dispositivo", appRule.db { machines().get("otro")!!.name }) // older loses
        // updatedAt = 0 is older than the local roll, yet the remote width must still win.
        cloud.collection("materials").document(localRoll.id).set(localRoll.copy(widthM = 2.0, updatedAt = 0))
        compose.waitFor { appRule.db { materials().getAll().single().widthM } == 2.0 } // materials always taken

        // Logging in a second time must not schedule another periodic sync.
        ViewModelProvider(compose.activity)[AuthViewModel::class.java].login(FirebaseAuth.getInstance().currentUser!!.email, "secreto1")
        compose.waitFor { WorkManager.getInstance(appRule.app).getWorkInfosForUniqueWork("sync_periodic").get().size == 1 }
        // The same work id shows the existing periodic work was kept rather than replaced.
        assertEquals(periodic.single().id, WorkManager.getInstance(appRule.app).getWorkInfosForUniqueWork("sync_periodic").get().single().id)
    }

    @Test fun failedPushKeepsThePendingFlagAndAsksForRetry() {
        // A repository whose push always throws, standing in for a lost connection.
        val failing = object : SyncRepository {
            override suspend fun startRealtimeListeners() = Unit
            override suspend fun stopRealtimeListeners() = Unit
            override suspend fun pullRemoteToLocalOnce() = Unit
            override suspend fun pushLocalToFirestore() = error("sin red")
        }
        val settings = SettingsStore(appRule.app)
        // The flag is raised first so the test can check that a failed push leaves it set.
        runBlocking { settings.setHasPendingPush(true) }
        // The factory skips Hilt and gives the worker the failing repository together with the
        // same SettingsStore the test reads.
        val worker = TestListenableWorkerBuilder<SyncWorker>(appRule.app).setWorkerFactory(object : WorkerFactory() {
            override fun createWorker(ctx: Context, name: String, params: WorkerParameters): ListenableWorker =
                SyncWorker(ctx, params, failing, settings)
        }).build()
        assertEquals(ListenableWorker.Result.retry(), runBlocking { worker.doWork() })
        assertTrue(pending)
    }
}

/** The session a phone keeps after the first sign-in: MainActivity opens straight on Home. */
@RunWith(AndroidJUnit4::class)
class SyncAtStartTest {
    /**
     * signedIn = true creates an account before launch, and the stub's create call leaves that
     * user signed in.
     */
    private val appRule = AppRule(signedIn = true)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val chain: RuleChain = RuleChain.outerRule(appRule).around(compose)

    @Test fun keptSessionListensAndSchedulesThePeriodicSync() {
        // Home appears without going through the login screen.
        compose.waitForText("No hay máquinas registradas")
        FirebaseFirestore.getInstance().collection("machines").document("otro").set(MachineEntity("otro", "Otro dispositivo", null, 5, 5))
        compose.waitForText("Otro dispositivo")
        assertEquals(1, WorkManager.getInstance(appRule.app).getWorkInfosForUniqueWork("sync_periodic").get().size)
    }
}
