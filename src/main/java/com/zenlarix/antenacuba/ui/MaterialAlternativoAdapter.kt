package com.zenlarix.antenacuba.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.databinding.ItemMaterialBinding

/**
 * Lists the materials of the selected antenna type, one card each. The Constructor builds a new
 * adapter on every type change, so the list is fixed.
 */
class MaterialAlternativoAdapter(
    private val items: List<MaterialesAlternativos.Material>
) : RecyclerView.Adapter<MaterialAlternativoAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemMaterialBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val b = ItemMaterialBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(b)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val material = items[position]
        holder.binding.txtIcono.text = material.icono
        holder.binding.txtNombre.text = material.nombre
        holder.binding.txtDescripcion.text = material.descripcion
    }

    override fun getItemCount() = items.size
}
