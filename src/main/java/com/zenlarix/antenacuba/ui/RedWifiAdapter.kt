/*
 * Binds scanned Wi-Fi networks to rows showing SSID, a signal value coloured by threshold,
 * channel, band, security and an optional manufacturer badge. actualizar replaces the list and
 * redraws all rows.
 */
package com.zenlarix.antenacuba.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ItemRedWifiBinding
import com.zenlarix.antenacuba.senal.EscaneoWifiUtil
import com.zenlarix.antenacuba.tema.colorTema

class RedWifiAdapter(
    private var items: List<EscaneoWifiUtil.RedVisible>
) : RecyclerView.Adapter<RedWifiAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemRedWifiBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val b = ItemRedWifiBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(b)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val red = items[position]
        val b = holder.binding
        b.txtSsid.text = red.ssid
        b.txtRssi.text = "${red.rssiDbm} dBm"

        // Checked from strongest down: -55 dBm is good, -70 is medium and -80 is bad. A value of
        // exactly -60 or -75 falls into the better bucket.
        val attrSenal = when {
            red.rssiDbm >= -60 -> R.attr.acSenalBuena
            red.rssiDbm >= -75 -> R.attr.acSenalMedia
            else -> R.attr.acSenalMala
        }
        // The colour is passed to colorTema as a theme attribute with the row's context rather
        // than as a fixed colour.
        b.txtRssi.setTextColor(holder.itemView.context.colorTema(attrSenal))

        b.txtDetalle.text = "Canal ${red.canal} (${red.banda}) · ${red.seguridad}"

        // Both branches set visibility because a recycled row would otherwise keep the previous
        // network's badge.
        if (red.fabricanteProbable != null) {
            b.txtFabricanteBadge.visibility = View.VISIBLE
            b.txtFabricanteBadge.text = "📡 Posible equipo ${red.fabricanteProbable} (largo alcance)"
        } else {
            b.txtFabricanteBadge.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = items.size

    fun actualizar(nuevos: List<EscaneoWifiUtil.RedVisible>) {
        items = nuevos
        notifyDataSetChanged()
    }
}
