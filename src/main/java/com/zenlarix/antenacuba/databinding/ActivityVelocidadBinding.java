/*
 * Binds activity_velocidad, whose root is a ScrollView, to typed fields, including the
 * VelocimetroView custom view. inflate produces the tree and forwards it to bind. bind checks
 * nineteen required children by ID in declaration order and constructs the binding only when each
 * one is found. A missing view stops the checks at that point and raises an exception carrying its
 * resource name, so a screen gets either every view or none.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;
import com.zenlarix.antenacuba.ui.VelocimetroView;

/**
 * View binding para {@code activity_velocidad.xml}.
 */
public final class ActivityVelocidadBinding implements ViewBinding {
  private final ScrollView rootView;

  /**
   * Typed as TextView despite the btn prefix. Only TextView members are reachable through this
   * field, and any view whose class extends TextView satisfies the lookup in bind.
   */
  public final TextView btnActivarDatosMoviles;

  public final TextView btnActivarWifi;

  public final Button btnAtras;

  public final Button btnIniciar;

  /**
   * Bound like any other view; the binding does not relate these containers to the fields for
   * views they may contain.
   */
  public final LinearLayout contenedorEnVivo;

  public final LinearLayout tarjetaAlertaDatosMoviles;

  public final LinearLayout tarjetaAlertaWifiApagado;

  public final TextView txtDescarga;

  public final TextView txtDireccion;

  public final TextView txtEnVivo;

  public final TextView txtEstado;

  public final TextView txtIp;

  public final TextView txtJitter;

  public final TextView txtOperador;

  public final TextView txtPing;

  public final TextView txtRedSinInternet;

  public final TextView txtSubida;

  public final TextView txtTipoRed;

  /**
   * bind requires this view to be a VelocimetroView, so replacing it in the XML with another class
   * makes bind fail on the cast.
   */
  public final VelocimetroView velocimetro;

  /**
   * Takes twenty parameters in the same order as the fields, and bind passes them by position.
   * Swapping two arguments of the same type would still compile but would bind the wrong views.
   */
  private ActivityVelocidadBinding(ScrollView rootView, TextView btnActivarDatosMoviles,
      TextView btnActivarWifi, Button btnAtras, Button btnIniciar, LinearLayout contenedorEnVivo,
      LinearLayout tarjetaAlertaDatosMoviles, LinearLayout tarjetaAlertaWifiApagado,
      TextView txtDescarga, TextView txtDireccion, TextView txtEnVivo, TextView txtEstado,
      TextView txtIp, TextView txtJitter, TextView txtOperador, TextView txtPing,
      TextView txtRedSinInternet, TextView txtSubida, TextView txtTipoRed,
      VelocimetroView velocimetro) {
    this.rootView = rootView;
    this.btnActivarDatosMoviles = btnActivarDatosMoviles;
    this.btnActivarWifi = btnActivarWifi;
    this.btnAtras = btnAtras;
    this.btnIniciar = btnIniciar;
    this.contenedorEnVivo = contenedorEnVivo;
    this.tarjetaAlertaDatosMoviles = tarjetaAlertaDatosMoviles;
    this.tarjetaAlertaWifiApagado = tarjetaAlertaWifiApagado;
    this.txtDescarga = txtDescarga;
    this.txtDireccion = txtDireccion;
    this.txtEnVivo = txtEnVivo;
    this.txtEstado = txtEstado;
    this.txtIp = txtIp;
    this.txtJitter = txtJitter;
    this.txtOperador = txtOperador;
    this.txtPing = txtPing;
    this.txtRedSinInternet = txtRedSinInternet;
    this.txtSubida = txtSubida;
    this.txtTipoRed = txtTipoRed;
    this.velocimetro = velocimetro;
  }

  @Override
  public ScrollView getRoot() {
    // The same object bind received, narrowed to ScrollView.
    return rootView;
  }

  public static ActivityVelocidadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always runs with attach set to false, and only the later addView call attaches.
   * Either way the method returns a binding built the same way.
   */
  public static ActivityVelocidadBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // This never lets the inflater attach, so the result is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_velocidad, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that has the nineteen IDs. Each lookup searches below rootView, so the IDs
   * only need to be present somewhere under it.
   */
  public static ActivityVelocidadBinding bind(View rootView) {
    // This is set before every lookup, so on failure it holds the first missing ID in lookup
    // order.
    int id;
    // Each failed check breaks out of this block, which jumps past the return and straight to the
    // exception.
    missingId: {
      id = R.id.btnActivarDatosMoviles;
      // The generic lookup result is assigned to TextView here. An incompatible view class with
      // this ID therefore throws ClassCastException instead of taking the missing-ID path.
      TextView btnActivarDatosMoviles = ViewBindings.findChildViewById(rootView, id);
      if (btnActivarDatosMoviles == null) {
        break missingId;
      }

      id = R.id.btnActivarWifi;
      TextView btnActivarWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnActivarWifi == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      Button btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnIniciar;
      Button btnIniciar = ViewBindings.findChildViewById(rootView, id);
      if (btnIniciar == null) {
        break missingId;
      }

      id = R.id.contenedorEnVivo;
      LinearLayout contenedorEnVivo = ViewBindings.findChildViewById(rootView, id);
      if (contenedorEnVivo == null) {
        break missingId;
      }

      id = R.id.tarjetaAlertaDatosMoviles;
      LinearLayout tarjetaAlertaDatosMoviles = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaAlertaDatosMoviles == null) {
        break missingId;
      }

      id = R.id.tarjetaAlertaWifiApagado;
      LinearLayout tarjetaAlertaWifiApagado = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaAlertaWifiApagado == null) {
        break missingId;
      }

      id = R.id.txtDescarga;
      TextView txtDescarga = ViewBindings.findChildViewById(rootView, id);
      if (txtDescarga == null) {
        break missingId;
      }

      id = R.id.txtDireccion;
      TextView txtDireccion = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccion == null) {
        break missingId;
      }

      id = R.id.txtEnVivo;
      TextView txtEnVivo = ViewBindings.findChildViewById(rootView, id);
      if (txtEnVivo == null) {
        break missingId;
      }

      id = R.id.txtEstado;
      TextView txtEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtEstado == null) {
        break missingId;
      }

      id = R.id.txtIp;
      TextView txtIp = ViewBindings.findChildViewById(rootView, id);
      if (txtIp == null) {
        break missingId;
      }

      id = R.id.txtJitter;
      TextView txtJitter = ViewBindings.findChildViewById(rootView, id);
      if (txtJitter == null) {
        break missingId;
      }

      id = R.id.txtOperador;
      TextView txtOperador = ViewBindings.findChildViewById(rootView, id);
      if (txtOperador == null) {
        break missingId;
      }

      id = R.id.txtPing;
      TextView txtPing = ViewBindings.findChildViewById(rootView, id);
      if (txtPing == null) {
        break missingId;
      }

      id = R.id.txtRedSinInternet;
      TextView txtRedSinInternet = ViewBindings.findChildViewById(rootView, id);
      if (txtRedSinInternet == null) {
        break missingId;
      }

      id = R.id.txtSubida;
      TextView txtSubida = ViewBindings.findChildViewById(rootView, id);
      if (txtSubida == null) {
        break missingId;
      }

      id = R.id.txtTipoRed;
      TextView txtTipoRed = ViewBindings.findChildViewById(rootView, id);
      if (txtTipoRed == null) {
        break missingId;
      }

      id = R.id.velocimetro;
      // Checked last, so an absent velocimetro is reported only after all eighteen earlier lookups
      // pass.
      VelocimetroView velocimetro = ViewBindings.findChildViewById(rootView, id);
      if (velocimetro == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ScrollView.
      return new ActivityVelocidadBinding((ScrollView) rootView, btnActivarDatosMoviles,
          btnActivarWifi, btnAtras, btnIniciar, contenedorEnVivo, tarjetaAlertaDatosMoviles,
          tarjetaAlertaWifiApagado, txtDescarga, txtDireccion, txtEnVivo, txtEstado, txtIp,
          txtJitter, txtOperador, txtPing, txtRedSinInternet, txtSubida, txtTipoRed, velocimetro);
    }
    // Worked case: if txtJitter is missing, id was set to R.id.txtJitter just before its null
    // check. The message then names txtJitter, even though the twelve views before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is raised instead of returning null, so no caller sees a binding with an unset
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
