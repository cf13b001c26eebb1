/*
 * Binds the activity_configurar_opencellid layout: a ScrollView root holding two Buttons, a back
 * ImageButton, an EditText and two TextViews. Callers obtain an instance from one of the inflate
 * overloads or from bind on an existing tree; inflate always finishes by calling bind. bind checks
 * the six ids one after another and calls the private constructor only when none is missing, so
 * every public field is non-null and fixed from then on. The first id that cannot be found stops
 * the search and is reported by name in a NullPointerException.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

public final class ActivityConfigurarOpencellidBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAbrirSitio;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final Button btnGuardar;

  @NonNull
  public final EditText campoLlave;

  @NonNull
  public final TextView txtBanner;

  @NonNull
  public final TextView txtEstadoActual;

  private ActivityConfigurarOpencellidBinding(@NonNull ScrollView rootView,
      @NonNull Button btnAbrirSitio, @NonNull ImageButton btnAtras, @NonNull Button btnGuardar,
      @NonNull EditText campoLlave, @NonNull TextView txtBanner, @NonNull TextView txtEstadoActual) {
    this.rootView = rootView;
    this.btnAbrirSitio = btnAbrirSitio;
    this.btnAtras = btnAtras;
    this.btnGuardar = btnGuardar;
    this.campoLlave = campoLlave;
    this.txtBanner = txtBanner;
    this.txtEstadoActual = txtEstadoActual;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigurarOpencellidBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root has no parent layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigurarOpencellidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the returned view as the layout root that bind expects; parent, if given,
    // is used only to compute layout params.
    View root = inflater.inflate(R.layout.activity_configurar_opencellid, parent, false);
    if (attachToParent) {
      // Manual attach after inflating; a null parent combined with attachToParent true throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigurarOpencellidBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report the id that was not found.
    int id;
    // Lookups follow alphabetical order of the id names, so when several views are absent the
    // error reports the alphabetically first, e.g. btnGuardar before campoLlave.
    missingId: {
      id = R.id.btnAbrirSitio;
      Button btnAbrirSitio = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirSitio == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      Button btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.campoLlave;
      EditText campoLlave = ViewBindings.findChildViewById(rootView, id);
      if (campoLlave == null) {
        break missingId;
      }

      id = R.id.txtBanner;
      TextView txtBanner = ViewBindings.findChildViewById(rootView, id);
      if (txtBanner == null) {
        break missingId;
      }

      id = R.id.txtEstadoActual;
      TextView txtEstadoActual = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoActual == null) {
        break missingId;
      }

      // rootView is cast only after all six lookups succeed; a root that is not a ScrollView
      // throws ClassCastException here.
      return new ActivityConfigurarOpencellidBinding((ScrollView) rootView, btnAbrirSitio, btnAtras,
          btnGuardar, campoLlave, txtBanner, txtEstadoActual);
    }
    // id still holds the value assigned just before the failing lookup, which is why each step
    // writes id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
