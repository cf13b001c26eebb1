/*
 * Wraps the activity_compatibilidad layout in one object that keeps its ScrollView root and four
 * buttons as final fields, so callers reach them without repeated lookups. Either inflate overload
 * builds the view tree and hands it to bind, which looks up each required child by id and reaches
 * the private constructor only once all four are found. A missing child ends bind with a
 * NullPointerException naming that id.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

public final class ActivityCompatibilidadBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAbrirDiagnostico;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final Button btnCopiarCodigo;

  @NonNull
  public final Button btnIrAMonitor;

  private ActivityCompatibilidadBinding(@NonNull ScrollView rootView,
      @NonNull Button btnAbrirDiagnostico, @NonNull ImageButton btnAtras,
      @NonNull Button btnCopiarCodigo, @NonNull Button btnIrAMonitor) {
    this.rootView = rootView;
    this.btnAbrirDiagnostico = btnAbrirDiagnostico;
    this.btnAtras = btnAtras;
    this.btnCopiarCodigo = btnCopiarCodigo;
    this.btnIrAMonitor = btnIrAMonitor;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompatibilidadBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root detached and without parent layout params; the
    // caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompatibilidadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params and the
    // returned view is the layout's own root, which bind needs; attaching happens just below.
    View root = inflater.inflate(R.layout.activity_compatibilidad, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompatibilidadBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report the id that was not found.
    int id;
    missingId: {
      id = R.id.btnAbrirDiagnostico;
      Button btnAbrirDiagnostico = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirDiagnostico == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnCopiarCodigo;
      Button btnCopiarCodigo = ViewBindings.findChildViewById(rootView, id);
      if (btnCopiarCodigo == null) {
        break missingId;
      }

      id = R.id.btnIrAMonitor;
      Button btnIrAMonitor = ViewBindings.findChildViewById(rootView, id);
      if (btnIrAMonitor == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView, otherwise ClassCastException is
      // thrown.
      return new ActivityCompatibilidadBinding((ScrollView) rootView, btnAbrirDiagnostico, btnAtras,
          btnCopiarCodigo, btnIrAMonitor);
    }
    // Reached only through a break, so id holds the last id tried; if btnAtras is absent the
    // message names btnAtras, and btnCopiarCodigo and btnIrAMonitor are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
