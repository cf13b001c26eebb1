/*
 * Holds typed references to the views of the activity_alertas_senal layout under a ScrollView
 * root. The inflate overloads create the view tree, and bind fills in the seven children. bind
 * looks up each child in a fixed order, and the private constructor runs only once all seven are
 * found, so no public field is ever null on a returned instance. If a child is absent, bind throws
 * a NullPointerException that carries that child's resource name.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityAlertasSenalBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final Button btnGuardar;

  @NonNull
  public final EditText campoUmbralMovil;

  @NonNull
  public final EditText campoUmbralWifi;

  @NonNull
  public final SwitchMaterial switchMovil;

  @NonNull
  public final SwitchMaterial switchWifi;

  @NonNull
  public final TextView txtEstadoServicio;

  /**
   * Only bind calls this, after all seven children have been found. Two EditTexts and two
   * SwitchMaterials share a type here, so swapping two arguments of the same type would still
   * compile but would bind the wrong view to each field.
   */
  private ActivityAlertasSenalBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnAtras,
      @NonNull Button btnGuardar, @NonNull EditText campoUmbralMovil,
      @NonNull EditText campoUmbralWifi, @NonNull SwitchMaterial switchMovil,
      @NonNull SwitchMaterial switchWifi, @NonNull TextView txtEstadoServicio) {
    this.rootView = rootView;
    this.btnAtras = btnAtras;
    this.btnGuardar = btnGuardar;
    this.campoUmbralMovil = campoUmbralMovil;
    this.campoUmbralWifi = campoUmbralWifi;
    this.switchMovil = switchMovil;
    this.switchWifi = switchWifi;
    this.txtEstadoServicio = txtEstadoServicio;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlertasSenalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is left detached and has no parent-supplied layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlertasSenalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, even when a parent is given. addView below does that,
    // and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_alertas_senal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlertasSenalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labelled block lets any failed lookup jump to the shared throw below, with id still
    // holding the view that was not found.
    missingId: {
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

      id = R.id.campoUmbralMovil;
      // The assignment casts the result to EditText, so a view with this id of any other type
      // throws ClassCastException instead of breaking out.
      EditText campoUmbralMovil = ViewBindings.findChildViewById(rootView, id);
      if (campoUmbralMovil == null) {
        break missingId;
      }

      id = R.id.campoUmbralWifi;
      EditText campoUmbralWifi = ViewBindings.findChildViewById(rootView, id);
      if (campoUmbralWifi == null) {
        break missingId;
      }

      id = R.id.switchMovil;
      SwitchMaterial switchMovil = ViewBindings.findChildViewById(rootView, id);
      if (switchMovil == null) {
        break missingId;
      }

      id = R.id.switchWifi;
      SwitchMaterial switchWifi = ViewBindings.findChildViewById(rootView, id);
      if (switchWifi == null) {
        break missingId;
      }

      id = R.id.txtEstadoServicio;
      TextView txtEstadoServicio = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoServicio == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the order of the lookups above. Any root
      // that is not a ScrollView fails this cast.
      return new ActivityAlertasSenalBinding((ScrollView) rootView, btnAtras, btnGuardar,
          campoUmbralMovil, campoUmbralWifi, switchMovil, switchWifi, txtEstadoServicio);
    }
    // Reached only through a break. getResourceName turns the stored id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
