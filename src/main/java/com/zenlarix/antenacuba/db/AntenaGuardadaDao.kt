/*
 * Room DAO for saved antennas: a live newest-first list, plus insert and delete.
 */
package com.zenlarix.antenacuba.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AntenaGuardadaDao {
    @Query("SELECT * FROM antenas ORDER BY fechaMillis DESC")
    fun observarTodas(): Flow<List<AntenaGuardada>>

    /**
     * Returns the new row id, which Room generates when id is left at 0.
     */
    @Insert
    suspend fun agregar(antena: AntenaGuardada): Long

    @Delete
    suspend fun borrar(antena: AntenaGuardada)
}
