/*
 * Declares the Room database with seven tables (machines, material rolls, consumption records,
 * notification logs, job configs, ink tanks and job runs) and exposes one DAO accessor per table.
 * Callers get an instance through build() and reach each table through these accessors.
 */
package com.galvivio.materiales.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galvivio.materiales.data.local.dao.ConsumptionDao
import com.galvivio.materiales.data.local.dao.InkDao
import com.galvivio.materiales.data.local.dao.JobDao
import com.galvivio.materiales.data.local.dao.JobRunDao
import com.galvivio.materiales.data.local.dao.MachineDao
import com.galvivio.materiales.data.local.dao.MaterialDao
import com.galvivio.materiales.data.local.dao.NotificationDao
import com.galvivio.materiales.data.local.entity.ConsumptionRecordEntity
import com.galvivio.materiales.data.local.entity.InkTankEntity
import com.galvivio.materiales.data.local.entity.JobConfigEntity
import com.galvivio.materiales.data.local.entity.JobRunEntity
import com.galvivio.materiales.data.local.entity.MachineEntity
import com.galvivio.materiales.data.local.entity.MaterialRollEntity
import com.galvivio.materiales.data.local.entity.NotificationLogEntity

/**
 * Any change to these entities' columns needs a higher version number, or Room refuses to open the
 * existing file.
 */
@Database(
    entities = [
        MachineEntity::class,
        MaterialRollEntity::class,
        ConsumptionRecordEntity::class,
        NotificationLogEntity::class,
        JobConfigEntity::class,
        InkTankEntity::class,
        JobRunEntity::class
    ],
    version = 7,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun machines(): MachineDao
    abstract fun materials(): MaterialDao
    abstract fun consumption(): ConsumptionDao
    abstract fun notifications(): NotificationDao
    abstract fun jobs(): JobDao
    abstract fun inks(): InkDao
    abstract fun jobRuns(): JobRunDao

    companion object {
        /**
         * Each call creates a new instance, so one should be shared. When the stored version is
         * not 7 and no migration exists, the destructive fallback drops and recreates every table,
         * losing local data.
         */
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "materiales.db")
                .fallbackToDestructiveMigration()
                .build()
    }
}
