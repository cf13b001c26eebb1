/*
 * Room database holding signal readings and saved antennas, with one DAO per entity and one lazily
 * built shared instance.
 */
package com.zenlarix.antenacuba.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        RegistroSenal::class,
        AntenaGuardada::class
    ],
    version = 3,
    exportSchema = true
)
abstract class AntenaCubaDatabase : RoomDatabase() {
    abstract fun registroSenalDao(): RegistroSenalDao
    abstract fun antenaGuardadaDao(): AntenaGuardadaDao

    companion object {
        @Volatile private var instancia: AntenaCubaDatabase? = null

        fun obtener(context: Context): AntenaCubaDatabase =
            instancia ?: synchronized(this) {
                // A version bump without migrations drops and recreates the tables, so stored rows
                // are lost.
                instancia ?: Room.databaseBuilder(
                    context.applicationContext,
                    AntenaCubaDatabase::class.java,
                    "antenacuba.db"
                ).fallbackToDestructiveMigration().build().also { instancia = it }
            }
    }
}
