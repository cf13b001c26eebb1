/*
 * Gives a screen typed fields for the views in activity_historial. inflate builds the layout,
 * optionally attaches it to a parent, and hands it to bind. bind looks up every required child by
 * ID. It either returns a binding that holds all of them under a LinearLayout root, or throws
 * naming the first one it could not find.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para {@code activity_historial.xml}.
 */
public final class ActivityHistorialBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnAtras;

  public final Button btnComparar;

  public final Button btnDesde;

  public final Button btnHasta;

  public final RecyclerView listaRegistros;

  public final TextView txtVacio;

  private ActivityHistorialBinding(LinearLayout rootView, Button btnAtras, Button btnComparar,
      Button btnDesde, Button btnHasta, RecyclerView listaRegistros, TextView txtVacio) {
    this.rootView = rootView;
    this.btnAtras = btnAtras;
    this.btnComparar = btnComparar;
    this.btnDesde = btnDesde;
    this.btnHasta = btnHasta;
    this.listaRegistros = listaRegistros;
    this.txtVacio = txtVacio;
  }

  @Override
  public LinearLayout getRoot() {
    // The return type is narrowed to LinearLayout, so callers get the root without a cast.
    return rootView;
  }

  public static ActivityHistorialBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is useful even when attachToParent is false: the inflater uses it to build
   * the root's LayoutParams without adding the view.
   */
  public static ActivityHistorialBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // This never lets the inflater attach, so the result is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_historial, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order. The first null stops the search, so once one view is missing the
   * later views are never queried.
   */
  public static ActivityHistorialBinding bind(View rootView) {
    // This is set before every lookup, so on failure it holds the first missing ID in lookup
    // order.
    int id;
    missingId: {
      id = R.id.btnAtras;
      // The result is assigned to a Button. A view with this ID but an unrelated class therefore
      // fails with ClassCastException here, instead of taking the missing-ID path.
      Button btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnComparar;
      Button btnComparar = ViewBindings.findChildViewById(rootView, id);
      if (btnComparar == null) {
        break missingId;
      }

      id = R.id.btnDesde;
      Button btnDesde = ViewBindings.findChildViewById(rootView, id);
      if (btnDesde == null) {
        break missingId;
      }

      id = R.id.btnHasta;
      Button btnHasta = ViewBindings.findChildViewById(rootView, id);
      if (btnHasta == null) {
        break missingId;
      }

      id = R.id.listaRegistros;
      RecyclerView listaRegistros = ViewBindings.findChildViewById(rootView, id);
      if (listaRegistros == null) {
        break missingId;
      }

      id = R.id.txtVacio;
      TextView txtVacio = ViewBindings.findChildViewById(rootView, id);
      if (txtVacio == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ActivityHistorialBinding((LinearLayout) rootView, btnAtras, btnComparar, btnDesde,
          btnHasta, listaRegistros, txtVacio);
    }
    // The failing ID comes from the last assignment before the break. If listaRegistros were
    // absent, the message would carry its resource name even though the four buttons were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
