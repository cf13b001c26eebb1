/*
 * Binds saved signal records to rows with network type, operator, band, cell id, date and a dBm
 * value coloured by threshold, plus a compare checkbox, a share button and long-press delete.
 * Selection state lives outside the adapter in seleccionados, which is only read here. Toggles are
 * reported through onCambiarSeleccion, so the owner must update that same set object for
 * checkboxes to stay correct on rebind. actualizar swaps the list and redraws every row.
 */
package com.zenlarix.antenacuba.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ItemRegistroBinding
import com.zenlarix.antenacuba.db.RegistroSenal
import com.zenlarix.antenacuba.tema.colorTema
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RegistroAdapter(
    private var items: List<RegistroSenal>,
    private val seleccionados: Set<Long>,
    private val onCambiarSeleccion: (RegistroSenal, Boolean) -> Unit,
    private val onCompartir: (RegistroSenal) -> Unit,
    private val onBorrar: (RegistroSenal) -> Unit
) : RecyclerView.Adapter<RegistroAdapter.ViewHolder>() {

    /**
     * One formatter is reused for every bind, with the Spanish locale for month abbreviations and
     * the AM/PM marker.
     */
    private val formatoFecha = SimpleDateFormat("d/MMM/yy - h:mm a", Locale.forLanguageTag("es"))

    inner class ViewHolder(val binding: ItemRegistroBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val b = ItemRegistroBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(b)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val registro = items[position]
        val b = holder.binding

        // A blank operator and a null cell id both show as a dash.
        b.txtTipoRed.text = "${registro.tipoRed} · ${registro.operador.ifBlank { "-" }}"
        b.txtDetalle.text = "${registro.bandaTexto} · Cell ${registro.cellId ?: "-"}"
        b.txtFecha.text = formatoFecha.format(Date(registro.fechaMillis))

        val dbm = registro.dbm
        // A null reading shows a dash in dim text. These thresholds are looser than the Wi-Fi
        // ones: -90 dBm is medium and -101 is bad.
        b.txtDbm.text = if (dbm == null) "—" else "$dbm dBm"
        val attrSenal = when {
            dbm == null -> R.attr.acTextDim
            dbm >= -85 -> R.attr.acSenalBuena
            dbm >= -100 -> R.attr.acSenalMedia
            else -> R.attr.acSenalMala
        }
        b.txtDbm.setTextColor(holder.itemView.context.colorTema(attrSenal))

        // The listener is cleared before isChecked is restored, so rebinding a recycled row does
        // not fire the old row's callback and report a change the user never made.
        b.checkComparar.setOnCheckedChangeListener(null)
        b.checkComparar.isChecked = seleccionados.contains(registro.id)
        b.checkComparar.setOnCheckedChangeListener { _, marcado ->
            onCambiarSeleccion(registro, marcado)
        }

        b.btnCompartirFila.setOnClickListener { onCompartir(registro) }
        // Returning true consumes the long press so no normal click follows.
        b.root.setOnLongClickListener {
            onBorrar(registro)
            true
        }
    }

    override fun getItemCount(): Int = items.size

    fun actualizar(nuevos: List<RegistroSenal>) {
        items = nuevos
        notifyDataSetChanged()
    }
}
