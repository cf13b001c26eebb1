/*
 * Binds ranking entries to rows showing rank, nickname, antenna type, optional notes and the
 * improvement in dBm; the whole list is swapped through actualizar.
 */
package com.zenlarix.antenacuba.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.databinding.ItemRankingBinding
import com.zenlarix.antenacuba.ranking.EntradaRanking

class RankingAdapter(
    private var items: List<EntradaRanking>
) : RecyclerView.Adapter<RankingAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemRankingBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemRankingBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        /**
         * The rank comes from the list position, so rows appear in the order they were received;
         * position 0 shows #1.
         */
        holder.binding.txtPuesto.text = "#${position + 1}"
        holder.binding.txtApodoTipo.text =
            "${item.apodo} · ${item.tipoAntena.ifBlank { "-" }}"
        holder.binding.txtNotas.text = item.notas
        /**
         * Visibility is set on every bind because recycled rows keep the previous item's state.
         */
        holder.binding.txtNotas.visibility =
            if (item.notas.isBlank()) View.GONE else View.VISIBLE
        /**
         * One decimal with a plus prefix, e.g. 3.46 becomes +3.5 dBm; the default locale may use a
         * comma as the decimal separator.
         */
        holder.binding.txtMejora.text = String.format("+%.1f dBm", item.mejoraDbm)
    }

    override fun getItemCount(): Int = items.size

    fun actualizar(nuevos: List<EntradaRanking>) {
        items = nuevos
        notifyDataSetChanged()
    }
}
