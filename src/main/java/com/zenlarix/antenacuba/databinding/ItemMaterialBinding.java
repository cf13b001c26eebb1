/*
 * Gives typed access to the item_material layout: a LinearLayout root and three TextViews. inflate
 * builds the tree and delegates to bind, which finds the views by ID and throws if any of them is
 * absent.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para {@code item_material.xml}.
 */
public final class ItemMaterialBinding implements ViewBinding {
  /**
   * getRoot returns this object; the three TextViews are found under it.
   */
  private final LinearLayout rootView;

  public final TextView txtDescripcion;

  public final TextView txtIcono;

  public final TextView txtNombre;

  private ItemMaterialBinding(LinearLayout rootView, TextView txtDescripcion, TextView txtIcono,
      TextView txtNombre) {
    this.rootView = rootView;
    this.txtDescripcion = txtDescripcion;
    this.txtIcono = txtIcono;
    this.txtNombre = txtNombre;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemMaterialBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so layout params come from parent. Attaching, if asked for, is a
   * separate addView call that requires parent to be non-null.
   */
  public static ItemMaterialBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMaterialBinding bind(View rootView) {
    // Tracks the current lookup. Lookups run in the order txtDescripcion, txtIcono, txtNombre, and
    // the first missing one ends the search.
    int id;
    missingId: {
      id = R.id.txtDescripcion;
      TextView txtDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (txtDescripcion == null) {
        break missingId;
      }

      id = R.id.txtIcono;
      TextView txtIcono = ViewBindings.findChildViewById(rootView, id);
      if (txtIcono == null) {
        break missingId;
      }

      id = R.id.txtNombre;
      TextView txtNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtNombre == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ItemMaterialBinding((LinearLayout) rootView, txtDescripcion, txtIcono, txtNombre);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
