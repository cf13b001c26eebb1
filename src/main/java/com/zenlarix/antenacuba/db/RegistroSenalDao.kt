/*
 * Room DAO over the mediciones table: a live newest-first stream, one-shot reads filtered by
 * location or by time, the latest row, and insert and delete.
 */
package com.zenlarix.antenacuba.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RegistroSenalDao {
    @Query("SELECT * FROM mediciones ORDER BY fechaMillis DESC")
    fun observarTodos(): Flow<List<RegistroSenal>>

    @Query("SELECT * FROM mediciones WHERE latitud IS NOT NULL AND longitud IS NOT NULL")
    suspend fun obtenerConUbicacion(): List<RegistroSenal>

    /**
     * BETWEEN includes both bounds, and these rows come oldest first, unlike the other lists.
     */
    @Query("SELECT * FROM mediciones WHERE fechaMillis BETWEEN :desde AND :hasta ORDER BY fechaMillis")
    suspend fun obtenerEntreFechas(desde: Long, hasta: Long): List<RegistroSenal>

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM mediciones ORDER BY fechaMillis DESC LIMIT 1")
    suspend fun obtenerUltimo(): RegistroSenal?

    @Insert
    suspend fun agregar(registro: RegistroSenal): Long

    @Delete
    suspend fun borrar(registro: RegistroSenal)
}
