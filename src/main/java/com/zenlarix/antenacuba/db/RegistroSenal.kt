package com.zenlarix.antenacuba.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Medicion de senal, con coordenadas opcionales. */
@Entity(tableName = "registro_senal")
data class RegistroSenal(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val fechaMillis: Long,
    val latitud: Double?,
    val longitud: Double?,
    val tipoRed: String,
    val operador: String,
    val bandaTexto: String,
    val dbm: Int?,
    val asu: Int?,
    val cellId: String?,
    val tacLac: String?,
    val velocidadBajadaMbps: Double?,
    val velocidadSubidaMbps: Double?,
    val notas: String = ""
)
