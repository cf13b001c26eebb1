package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para {@code dialog_objetivo.xml}.
 */
public final class DialogObjetivoBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btnObjetivoConstruir;

  public final Button btnObjetivoMapa;

  public final Button btnObjetivoSoloMonitor;

  public final Button btnObjetivoVelocidad;

  private DialogObjetivoBinding(ScrollView rootView, Button btnObjetivoConstruir,
      Button btnObjetivoMapa, Button btnObjetivoSoloMonitor, Button btnObjetivoVelocidad) {
    this.rootView = rootView;
    this.btnObjetivoConstruir = btnObjetivoConstruir;
    this.btnObjetivoMapa = btnObjetivoMapa;
    this.btnObjetivoSoloMonitor = btnObjetivoSoloMonitor;
    this.btnObjetivoVelocidad = btnObjetivoVelocidad;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static DialogObjetivoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogObjetivoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // This never lets the inflater attach, so the result is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.dialog_objetivo, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogObjetivoBinding bind(View rootView) {
    // This is set before every lookup, so on failure it holds the first missing ID in lookup
    // order.
    int id;
    missingId: {
      id = R.id.btnObjetivoConstruir;
      Button btnObjetivoConstruir = ViewBindings.findChildViewById(rootView, id);
      if (btnObjetivoConstruir == null) {
        break missingId;
      }

      id = R.id.btnObjetivoMapa;
      Button btnObjetivoMapa = ViewBindings.findChildViewById(rootView, id);
      if (btnObjetivoMapa == null) {
        break missingId;
      }

      id = R.id.btnObjetivoSoloMonitor;
      Button btnObjetivoSoloMonitor = ViewBindings.findChildViewById(rootView, id);
      if (btnObjetivoSoloMonitor == null) {
        break missingId;
      }

      id = R.id.btnObjetivoVelocidad;
      Button btnObjetivoVelocidad = ViewBindings.findChildViewById(rootView, id);
      if (btnObjetivoVelocidad == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ScrollView.
      return new DialogObjetivoBinding((ScrollView) rootView, btnObjetivoConstruir, btnObjetivoMapa,
          btnObjetivoSoloMonitor, btnObjetivoVelocidad);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
