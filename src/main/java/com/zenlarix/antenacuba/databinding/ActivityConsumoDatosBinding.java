/*
 * Holds typed references to the views of activity_consumo_datos, so a screen can reach them
 * without doing its own lookups. Either inflate overload builds the view tree and passes it to
 * bind. bind finds six required children by ID in a fixed order and only then constructs the
 * binding; a missing child aborts with an exception that names it. Because the constructor is
 * private, bind is the only way to get an instance.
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
 * View binding para {@code activity_consumo_datos.xml}.
 */
public final class ActivityConsumoDatosBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnActivarUso;

  public final Button btnAtras;

  public final RecyclerView listaApps;

  public final LinearLayout tarjetaPermisoUso;

  public final TextView txtTotalMovil;

  public final TextView txtVacio;

  private ActivityConsumoDatosBinding(LinearLayout rootView, Button btnActivarUso, Button btnAtras,
      RecyclerView listaApps, LinearLayout tarjetaPermisoUso, TextView txtTotalMovil,
      TextView txtVacio) {
    this.rootView = rootView;
    this.btnActivarUso = btnActivarUso;
    this.btnAtras = btnAtras;
    this.listaApps = listaApps;
    this.tarjetaPermisoUso = tarjetaPermisoUso;
    this.txtTotalMovil = txtTotalMovil;
    this.txtVacio = txtVacio;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityConsumoDatosBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's LayoutParams from, so the
    // root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  public static ActivityConsumoDatosBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // This never lets the inflater attach, so the result is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_consumo_datos, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      // The view is added here, after inflation, so root still points at the inflated layout and
      // bind sees the right tree.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityConsumoDatosBinding bind(View rootView) {
    // This is set before every lookup, so on failure it holds the first missing ID in lookup
    // order.
    int id;
    // A break from this labeled block skips the return below and lands on the exception, so a
    // partly filled binding is never built.
    missingId: {
      id = R.id.btnActivarUso;
      Button btnActivarUso = ViewBindings.findChildViewById(rootView, id);
      if (btnActivarUso == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      Button btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.listaApps;
      RecyclerView listaApps = ViewBindings.findChildViewById(rootView, id);
      if (listaApps == null) {
        break missingId;
      }

      id = R.id.tarjetaPermisoUso;
      LinearLayout tarjetaPermisoUso = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaPermisoUso == null) {
        break missingId;
      }

      id = R.id.txtTotalMovil;
      TextView txtTotalMovil = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalMovil == null) {
        break missingId;
      }

      id = R.id.txtVacio;
      TextView txtVacio = ViewBindings.findChildViewById(rootView, id);
      if (txtVacio == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ActivityConsumoDatosBinding((LinearLayout) rootView, btnActivarUso, btnAtras,
          listaApps, tarjetaPermisoUso, txtTotalMovil, txtVacio);
    }
    // getResourceName turns the numeric ID into its package:type/name form. For example, if
    // btnActivarUso is found but btnAtras is not, id still holds R.id.btnAtras and the message
    // names btnAtras.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
