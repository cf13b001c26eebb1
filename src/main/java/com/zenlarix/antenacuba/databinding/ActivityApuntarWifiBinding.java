/*
 * Holds typed references to the views of the activity_apuntar_wifi layout, rooted at a ScrollView.
 * inflate creates the tree, and bind resolves its eleven children by id, one after another, before
 * the private constructor stores them. Because the constructor runs only after every lookup
 * succeeds, no public field is ever null. The first absent id ends binding with a
 * NullPointerException that carries its resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityApuntarWifiBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as plain View, so a view of any type with this id satisfies the lookup. The same
   * holds for barraNivelResto, and their types are never checked beyond View.
   */
  @NonNull
  public final View barraNivel;

  @NonNull
  public final View barraNivelResto;

  @NonNull
  public final TextView btnAjustesWifi;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final LinearLayout grupoLectura;

  @NonNull
  public final SwitchMaterial switchSonido;

  @NonNull
  public final LinearLayout tarjetaSinConexion;

  @NonNull
  public final TextView txtConsejo;

  @NonNull
  public final TextView txtDbm;

  @NonNull
  public final TextView txtSinConexion;

  @NonNull
  public final TextView txtSsidActual;

  /**
   * Several parameters share the types View, LinearLayout and TextView, so they are matched only
   * by position. The call in bind must keep this order, or fields such as txtDbm and
   * txtSinConexion would silently swap views.
   */
  private ActivityApuntarWifiBinding(@NonNull ScrollView rootView, @NonNull View barraNivel,
      @NonNull View barraNivelResto, @NonNull TextView btnAjustesWifi,
      @NonNull ImageButton btnAtras, @NonNull LinearLayout grupoLectura,
      @NonNull SwitchMaterial switchSonido, @NonNull LinearLayout tarjetaSinConexion,
      @NonNull TextView txtConsejo, @NonNull TextView txtDbm, @NonNull TextView txtSinConexion,
      @NonNull TextView txtSsidActual) {
    this.rootView = rootView;
    this.barraNivel = barraNivel;
    this.barraNivelResto = barraNivelResto;
    this.btnAjustesWifi = btnAjustesWifi;
    this.btnAtras = btnAtras;
    this.grupoLectura = grupoLectura;
    this.switchSonido = switchSonido;
    this.tarjetaSinConexion = tarjetaSinConexion;
    this.txtConsejo = txtConsejo;
    this.txtDbm = txtDbm;
    this.txtSinConexion = txtSinConexion;
    this.txtSsidActual = txtSsidActual;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root as a ScrollView, so no cast is needed by callers.
    return rootView;
  }

  @NonNull
  public static ActivityApuntarWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, which yields a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApuntarWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attachment happens through addView below, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_apuntar_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApuntarWifiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup records its id before searching. A break therefore leaves the first absent view
    // in id, and the lookups after it are skipped.
    missingId: {
      id = R.id.barraNivel;
      View barraNivel = ViewBindings.findChildViewById(rootView, id);
      if (barraNivel == null) {
        break missingId;
      }

      id = R.id.barraNivelResto;
      View barraNivelResto = ViewBindings.findChildViewById(rootView, id);
      if (barraNivelResto == null) {
        break missingId;
      }

      id = R.id.btnAjustesWifi;
      TextView btnAjustesWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnAjustesWifi == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.grupoLectura;
      LinearLayout grupoLectura = ViewBindings.findChildViewById(rootView, id);
      if (grupoLectura == null) {
        break missingId;
      }

      id = R.id.switchSonido;
      // The result is cast to SwitchMaterial at the assignment, so a view with this id of another
      // type throws ClassCastException.
      SwitchMaterial switchSonido = ViewBindings.findChildViewById(rootView, id);
      if (switchSonido == null) {
        break missingId;
      }

      id = R.id.tarjetaSinConexion;
      LinearLayout tarjetaSinConexion = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaSinConexion == null) {
        break missingId;
      }

      id = R.id.txtConsejo;
      TextView txtConsejo = ViewBindings.findChildViewById(rootView, id);
      if (txtConsejo == null) {
        break missingId;
      }

      id = R.id.txtDbm;
      TextView txtDbm = ViewBindings.findChildViewById(rootView, id);
      if (txtDbm == null) {
        break missingId;
      }

      id = R.id.txtSinConexion;
      TextView txtSinConexion = ViewBindings.findChildViewById(rootView, id);
      if (txtSinConexion == null) {
        break missingId;
      }

      id = R.id.txtSsidActual;
      TextView txtSsidActual = ViewBindings.findChildViewById(rootView, id);
      if (txtSsidActual == null) {
        break missingId;
      }

      // Fails with ClassCastException unless the root is a ScrollView.
      return new ActivityApuntarWifiBinding((ScrollView) rootView, barraNivel, barraNivelResto,
          btnAjustesWifi, btnAtras, grupoLectura, switchSonido, tarjetaSinConexion, txtConsejo,
          txtDbm, txtSinConexion, txtSsidActual);
    }
    // Converts the recorded id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
