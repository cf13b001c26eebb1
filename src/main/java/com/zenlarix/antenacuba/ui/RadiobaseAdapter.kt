package com.zenlarix.antenacuba.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ItemRadiobaseBinding
import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.tema.colorTema

/**
 * Lista de radiobases encontradas en el Mapa: tecnología, Cell ID y cobertura,
 * el nombre que le puso la comunidad, la marca de "conectado ahora" y los
 * botones para nombrarla, apuntarle con la brújula o reportarla como falsa.
 */
class RadiobaseAdapter(
    private var todas: List<OpenCellIdCliente.Radiobase>,
    private val onNombrar: (OpenCellIdCliente.Radiobase) -> Unit,
    private val onApuntar: (OpenCellIdCliente.Radiobase) -> Unit,
    private val onReportarFalsa: (OpenCellIdCliente.Radiobase) -> Unit
) : RecyclerView.Adapter<RadiobaseAdapter.ViewHolder>() {

    /** Nombres de la comunidad por cellId; se conservan entre búsquedas, como en MapaActivity. */
    private var nombres: Map<String, String> = emptyMap()
    private var cellIdConectado: String? = null
    private var cellIdObjetivoManual: String? = null
    /** cellIds que la comunidad confirmó como falsas: no se muestran. */
    private var ocultas: Set<String> = emptySet()

    private var items: List<OpenCellIdCliente.Radiobase> = todas

    inner class ViewHolder(val binding: ItemRadiobaseBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val b = ItemRadiobaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(b)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val radiobase = items[position]
        val b = holder.binding
        val context = holder.itemView.context

        b.txtTipo.text = "📡 ${radiobase.radio}"
        b.txtDetalle.text = "Cell ${radiobase.cellId} · cobertura ~${radiobase.rangoM} m"

        // Visibility is set in both branches because a recycled row keeps the state of the base
        // it showed before.
        val nombre = nombres[radiobase.cellId]
        if (nombre != null) {
            b.txtNombreComunidad.visibility = View.VISIBLE
            b.txtNombreComunidad.text = "🏷️ \"$nombre\" (nombre de la comunidad)"
        } else {
            b.txtNombreComunidad.visibility = View.GONE
        }
        b.txtConectadaBadge.visibility =
            if (radiobase.cellId == cellIdConectado) View.VISIBLE else View.GONE
        b.txtConectadaBadge.text = "📶 Conectado ahora"

        val esObjetivo = radiobase.cellId == cellIdObjetivoManual
        b.btnApuntar.text = if (esObjetivo) "🧭 Apuntando (toca para quitar)" else "🧭 Apuntar"
        b.btnApuntar.setTextColor(context.colorTema(if (esObjetivo) R.attr.acAmbar else R.attr.acPrimary))

        b.btnNombrar.setOnClickListener { onNombrar(radiobase) }
        b.btnApuntar.setOnClickListener { onApuntar(radiobase) }
        b.btnReportarFalsa.setOnClickListener { onReportarFalsa(radiobase) }
    }

    override fun getItemCount(): Int = items.size

    /**
     * A new list starts with nothing hidden and no manual target, the same reset MapaActivity
     * does for a new search. Community names are kept.
     */
    fun actualizar(nuevas: List<OpenCellIdCliente.Radiobase>) {
        todas = nuevas
        ocultas = emptySet()
        cellIdObjetivoManual = null
        refiltrar()
    }

    /** Marca la fila de la radiobase conectada; blank or "-" means unknown and marks none. */
    fun actualizarConectada(cellId: String?) {
        cellIdConectado = cellId?.takeIf { it.isNotBlank() && it != "-" }
        notifyDataSetChanged()
    }

    fun actualizarNombres(nuevos: Map<String, String>) {
        nombres = nuevos
        notifyDataSetChanged()
    }

    /** Quita de la lista las radiobases confirmadas como falsas por la comunidad. */
    fun ocultarConfirmadas(cellIds: Set<String>) {
        ocultas = cellIds
        refiltrar()
    }

    /** La fila elegida a mano para la brújula; null vuelve a la sugerida automática. */
    fun actualizarObjetivoManual(cellId: String?) {
        cellIdObjetivoManual = cellId
        notifyDataSetChanged()
    }

    private fun refiltrar() {
        items = todas.filter { it.cellId !in ocultas }
        // The list is replaced wholesale and no diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
