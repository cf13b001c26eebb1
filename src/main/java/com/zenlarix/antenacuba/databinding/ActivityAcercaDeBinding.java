/*
 * Holds typed references to the views of the activity_acerca_de layout, whose root must be a
 * ScrollView. Both inflate overloads build the view tree and pass its root to bind. bind looks up
 * each required child by id and only then calls the private constructor, so every public field of
 * a returned instance is non-null. A missing child stops the lookup with a NullPointerException
 * naming its id.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityAcercaDeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final MaterialButton btnEscribirSoporte;

  @NonNull
  public final MaterialButton btnGrupoTelegram;

  @NonNull
  public final MaterialButton btnGrupoWhatsapp;

  @NonNull
  public final TextView txtVersionApp;

  private ActivityAcercaDeBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnAtras,
      @NonNull MaterialButton btnEscribirSoporte, @NonNull MaterialButton btnGrupoTelegram,
      @NonNull MaterialButton btnGrupoWhatsapp, @NonNull TextView txtVersionApp) {
    this.rootView = rootView;
    this.btnAtras = btnAtras;
    this.btnEscribirSoporte = btnEscribirSoporte;
    this.btnGrupoTelegram = btnGrupoTelegram;
    this.btnGrupoWhatsapp = btnGrupoWhatsapp;
    this.txtVersionApp = txtVersionApp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns ScrollView rather than ViewBinding's View, so callers get scroll methods without a
    // cast.
    return rootView;
  }

  @NonNull
  public static ActivityAcercaDeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcercaDeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but always attachToParent false, and this method
    // attaches the view itself; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_acerca_de, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcercaDeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first absent view. For
    // example, with btnEscribirSoporte and txtVersionApp both absent, only btnEscribirSoporte is
    // reported and the later lookups never run.
    missingId: {
      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnEscribirSoporte;
      MaterialButton btnEscribirSoporte = ViewBindings.findChildViewById(rootView, id);
      if (btnEscribirSoporte == null) {
        break missingId;
      }

      id = R.id.btnGrupoTelegram;
      MaterialButton btnGrupoTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnGrupoTelegram == null) {
        break missingId;
      }

      id = R.id.btnGrupoWhatsapp;
      MaterialButton btnGrupoWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnGrupoWhatsapp == null) {
        break missingId;
      }

      id = R.id.txtVersionApp;
      TextView txtVersionApp = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionApp == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root of any other type, even when all five
      // children were found.
      return new ActivityAcercaDeBinding((ScrollView) rootView, btnAtras, btnEscribirSoporte,
          btnGrupoTelegram, btnGrupoWhatsapp, txtVersionApp);
    }
    // Resolves the numeric id to its resource name so the message can name the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
