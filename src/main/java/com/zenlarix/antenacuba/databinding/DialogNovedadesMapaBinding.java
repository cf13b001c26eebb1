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
 * View binding para {@code dialog_novedades_mapa.xml}.
 */
public final class DialogNovedadesMapaBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btnEntendidoNovedades;

  private DialogNovedadesMapaBinding(ScrollView rootView, Button btnEntendidoNovedades) {
    this.rootView = rootView;
    this.btnEntendidoNovedades = btnEntendidoNovedades;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static DialogNovedadesMapaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogNovedadesMapaBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // This never lets the inflater attach, so the result is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.dialog_novedades_mapa, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogNovedadesMapaBinding bind(View rootView) {
    // This is set before every lookup, so on failure it holds the first missing ID in lookup
    // order.
    int id;
    missingId: {
      id = R.id.btnEntendidoNovedades;
      Button btnEntendidoNovedades = ViewBindings.findChildViewById(rootView, id);
      if (btnEntendidoNovedades == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ScrollView.
      return new DialogNovedadesMapaBinding((ScrollView) rootView, btnEntendidoNovedades);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
