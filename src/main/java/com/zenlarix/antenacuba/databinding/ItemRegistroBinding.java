/*
 * Gives typed access to item_registro: a LinearLayout root holding an ImageButton, a CheckBox and
 * four TextViews. inflate creates the tree and calls bind. bind looks up each view by ID in a
 * fixed order and constructs the binding only when all six exist.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para {@code item_registro.xml}.
 */
public final class ItemRegistroBinding implements ViewBinding {
  /**
   * getRoot returns this object; all six views are found beneath it.
   */
  private final LinearLayout rootView;

  public final ImageButton btnCompartirFila;

  public final CheckBox checkComparar;

  public final TextView txtDbm;

  public final TextView txtDetalle;

  public final TextView txtFecha;

  public final TextView txtTipoRed;

  private ItemRegistroBinding(LinearLayout rootView, ImageButton btnCompartirFila,
      CheckBox checkComparar, TextView txtDbm, TextView txtDetalle, TextView txtFecha,
      TextView txtTipoRed) {
    this.rootView = rootView;
    this.btnCompartirFila = btnCompartirFila;
    this.checkComparar = checkComparar;
    this.txtDbm = txtDbm;
    this.txtDetalle = txtDetalle;
    this.txtFecha = txtFecha;
    this.txtTipoRed = txtTipoRed;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and attachToParent false.
   */
  public static ItemRegistroBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemRegistroBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; addView below does. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_registro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRegistroBinding bind(View rootView) {
    // Holds the current lookup, so the error names the view whose search failed.
    int id;
    missingId: {
      id = R.id.btnCompartirFila;
      // findChildViewById is generic, and the type comes from this variable. A view with this ID
      // that is not an ImageButton throws ClassCastException at the assignment instead of reaching
      // the null check.
      ImageButton btnCompartirFila = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirFila == null) {
        break missingId;
      }

      id = R.id.checkComparar;
      // The same typed lookup: a view with this ID that is not a CheckBox throws
      // ClassCastException rather than breaking out of the block.
      CheckBox checkComparar = ViewBindings.findChildViewById(rootView, id);
      if (checkComparar == null) {
        break missingId;
      }

      id = R.id.txtDbm;
      TextView txtDbm = ViewBindings.findChildViewById(rootView, id);
      if (txtDbm == null) {
        break missingId;
      }

      id = R.id.txtDetalle;
      TextView txtDetalle = ViewBindings.findChildViewById(rootView, id);
      if (txtDetalle == null) {
        break missingId;
      }

      id = R.id.txtFecha;
      TextView txtFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtFecha == null) {
        break missingId;
      }

      id = R.id.txtTipoRed;
      TextView txtTipoRed = ViewBindings.findChildViewById(rootView, id);
      if (txtTipoRed == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemRegistroBinding((LinearLayout) rootView, btnCompartirFila, checkComparar,
          txtDbm, txtDetalle, txtFecha, txtTipoRed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
