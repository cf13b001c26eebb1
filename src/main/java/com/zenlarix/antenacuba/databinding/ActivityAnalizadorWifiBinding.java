/*
 * Holds typed references to the twelve child views of the activity_analizador_wifi layout, which
 * has a ScrollView root. inflate builds the tree and passes its root to bind. bind resolves every
 * child by id, in the same order as the fields, before the private constructor runs, so a returned
 * binding has no null fields. A lookup that comes back empty aborts with a NullPointerException
 * naming the first such id. A root that is not a ScrollView fails the cast in bind.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityAnalizadorWifiBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as TextView, so any TextView subclass with this id is accepted. btnPedirPermiso is
   * handled the same way.
   */
  @NonNull
  public final TextView btnActivarUbicacion;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final MaterialButton btnBuscar;

  @NonNull
  public final TextView btnPedirPermiso;

  @NonNull
  public final RecyclerView listaRedes;

  @NonNull
  public final LinearLayout tarjetaCongestion;

  @NonNull
  public final LinearLayout tarjetaFaltaPermiso;

  @NonNull
  public final LinearLayout tarjetaUbicacionApagada;

  @NonNull
  public final TextView txtCanalRecomendado;

  @NonNull
  public final TextView txtCongestionDetalle;

  @NonNull
  public final TextView txtEstado;

  @NonNull
  public final TextView txtTituloLista;

  /**
   * Five TextViews and three LinearLayouts arrive here as same-typed parameters, so the call in
   * bind must list them in exactly this order. A swap would compile silently and bind, for
   * example, txtEstado to the txtTituloLista field.
   */
  private ActivityAnalizadorWifiBinding(@NonNull ScrollView rootView,
      @NonNull TextView btnActivarUbicacion, @NonNull ImageButton btnAtras,
      @NonNull MaterialButton btnBuscar, @NonNull TextView btnPedirPermiso,
      @NonNull RecyclerView listaRedes, @NonNull LinearLayout tarjetaCongestion,
      @NonNull LinearLayout tarjetaFaltaPermiso, @NonNull LinearLayout tarjetaUbicacionApagada,
      @NonNull TextView txtCanalRecomendado, @NonNull TextView txtCongestionDetalle,
      @NonNull TextView txtEstado, @NonNull TextView txtTituloLista) {
    this.rootView = rootView;
    this.btnActivarUbicacion = btnActivarUbicacion;
    this.btnAtras = btnAtras;
    this.btnBuscar = btnBuscar;
    this.btnPedirPermiso = btnPedirPermiso;
    this.listaRedes = listaRedes;
    this.tarjetaCongestion = tarjetaCongestion;
    this.tarjetaFaltaPermiso = tarjetaFaltaPermiso;
    this.tarjetaUbicacionApagada = tarjetaUbicacionApagada;
    this.txtCanalRecomendado = txtCanalRecomendado;
    this.txtCongestionDetalle = txtCongestionDetalle;
    this.txtEstado = txtEstado;
    this.txtTituloLista = txtTituloLista;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Narrowed to ScrollView from ViewBinding's View return type.
    return rootView;
  }

  @NonNull
  public static ActivityAnalizadorWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalizadorWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses parent to build the root's layout params. The
    // attach, if asked for, happens below and throws on a null parent.
    View root = inflater.inflate(R.layout.activity_analizador_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalizadorWifiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The checks run in field order, and each one sets id first. If, say, tarjetaCongestion and
    // txtEstado are both absent, the lookups stop at tarjetaCongestion, and only that id is
    // reported.
    missingId: {
      id = R.id.btnActivarUbicacion;
      TextView btnActivarUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (btnActivarUbicacion == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnBuscar;
      MaterialButton btnBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscar == null) {
        break missingId;
      }

      id = R.id.btnPedirPermiso;
      TextView btnPedirPermiso = ViewBindings.findChildViewById(rootView, id);
      if (btnPedirPermiso == null) {
        break missingId;
      }

      id = R.id.listaRedes;
      // The assignment casts the found view to RecyclerView, so a view with this id of any other
      // type throws ClassCastException rather than reaching the missing-view path.
      RecyclerView listaRedes = ViewBindings.findChildViewById(rootView, id);
      if (listaRedes == null) {
        break missingId;
      }

      id = R.id.tarjetaCongestion;
      LinearLayout tarjetaCongestion = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaCongestion == null) {
        break missingId;
      }

      id = R.id.tarjetaFaltaPermiso;
      LinearLayout tarjetaFaltaPermiso = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaFaltaPermiso == null) {
        break missingId;
      }

      id = R.id.tarjetaUbicacionApagada;
      LinearLayout tarjetaUbicacionApagada = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaUbicacionApagada == null) {
        break missingId;
      }

      id = R.id.txtCanalRecomendado;
      TextView txtCanalRecomendado = ViewBindings.findChildViewById(rootView, id);
      if (txtCanalRecomendado == null) {
        break missingId;
      }

      id = R.id.txtCongestionDetalle;
      TextView txtCongestionDetalle = ViewBindings.findChildViewById(rootView, id);
      if (txtCongestionDetalle == null) {
        break missingId;
      }

      id = R.id.txtEstado;
      TextView txtEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtEstado == null) {
        break missingId;
      }

      id = R.id.txtTituloLista;
      TextView txtTituloLista = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloLista == null) {
        break missingId;
      }

      // Any other root type throws ClassCastException here even after all twelve lookups succeed.
      return new ActivityAnalizadorWifiBinding((ScrollView) rootView, btnActivarUbicacion, btnAtras,
          btnBuscar, btnPedirPermiso, listaRedes, tarjetaCongestion, tarjetaFaltaPermiso,
          tarjetaUbicacionApagada, txtCanalRecomendado, txtCongestionDetalle, txtEstado,
          txtTituloLista);
    }
    // Only a break reaches this line. The id is turned into its resource name so the message names
    // the view, not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
