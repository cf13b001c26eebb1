/*
 * Shows one row per app from a list of ConsumoDatosActivity.ConsumoApp, with its name, icon, total
 * usage and download/upload breakdown. The list is replaced only through actualizar, which redraws
 * every row.
 */
package com.zenlarix.antenacuba.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.databinding.ItemConsumoAppBinding

class ConsumoAppAdapter(
    private var items: List<ConsumoDatosActivity.ConsumoApp>
) : RecyclerView.Adapter<ConsumoAppAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemConsumoAppBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Pass false for attachToRoot because RecyclerView attaches the row view itself.
         */
        val b = ItemConsumoAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(b)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = items[position]
        holder.binding.txtNombre.text = app.nombre
        holder.binding.txtConsumo.text = app.consumoTexto
        // Down arrow shows the download text and up arrow the upload text.
        holder.binding.txtDesglose.text = "↓ ${app.bajadaTexto}  ↑ ${app.subidaTexto}"
        holder.binding.imgIcono.setImageDrawable(app.icono)
    }

    override fun getItemCount() = items.size

    /**
     * Swaps in the whole new list without diffing, so every visible row rebinds.
     */
    fun actualizar(nuevos: List<ConsumoDatosActivity.ConsumoApp>) {
        items = nuevos
        notifyDataSetChanged()
    }
}
