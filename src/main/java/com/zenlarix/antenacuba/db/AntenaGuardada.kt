package com.zenlarix.antenacuba.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Antena guardada con los parametros de su calculo. */
@Entity(tableName = "antenas")
data class AntenaGuardada(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val fechaMillis: Long,
    val tipo: String,
    val frecuenciaMHz: Double? = null,
    val ladoRomboMm: Double? = null,
    val diametroM: Double? = null,
    val gananciaDbiEstimada: Double? = null,
    val discosCm: String? = null,
    val espaciadoCm: Double? = null,
    val cantidadDiscos: Int? = null,
    val largoEjeCm: Double? = null,
    val notas: String = ""
)
