/*
 * Gives typed access to the item_radiobase layout: a LinearLayout root with seven TextViews, three
 * of them named as buttons but still typed TextView. inflate builds the tree and calls bind, which
 * finds all seven by ID before constructing anything, so a binding never has a null field. A
 * missing view is reported by its resource name through a NullPointerException.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para {@code item_radiobase.xml}.
 */
public final class ItemRadiobaseBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Typed TextView, not Button, so only TextView methods are available on it without a cast.
   */
  public final TextView btnApuntar;

  public final TextView btnNombrar;

  public final TextView btnReportarFalsa;

  public final TextView txtConectadaBadge;

  public final TextView txtDetalle;

  public final TextView txtNombreComunidad;

  public final TextView txtTipo;

  private ItemRadiobaseBinding(LinearLayout rootView, TextView btnApuntar, TextView btnNombrar,
      TextView btnReportarFalsa, TextView txtConectadaBadge, TextView txtDetalle,
      TextView txtNombreComunidad, TextView txtTipo) {
    this.rootView = rootView;
    this.btnApuntar = btnApuntar;
    this.btnNombrar = btnNombrar;
    this.btnReportarFalsa = btnReportarFalsa;
    this.txtConectadaBadge = txtConectadaBadge;
    this.txtDetalle = txtDetalle;
    this.txtNombreComunidad = txtNombreComunidad;
    this.txtTipo = txtTipo;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument overload with a null parent and attachToParent false.
   */
  public static ItemRadiobaseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemRadiobaseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is given to the inflater only for layout params; attaching happens in the next step.
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_radiobase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRadiobaseBinding bind(View rootView) {
    // ID of the current lookup; after a break it names the view that was missing.
    int id;
    missingId: {
      // Lookups run top to bottom and the first failure stops the rest, so only one missing view
      // is reported even if several are absent.
      id = R.id.btnApuntar;
      TextView btnApuntar = ViewBindings.findChildViewById(rootView, id);
      if (btnApuntar == null) {
        break missingId;
      }

      id = R.id.btnNombrar;
      TextView btnNombrar = ViewBindings.findChildViewById(rootView, id);
      if (btnNombrar == null) {
        break missingId;
      }

      id = R.id.btnReportarFalsa;
      TextView btnReportarFalsa = ViewBindings.findChildViewById(rootView, id);
      if (btnReportarFalsa == null) {
        break missingId;
      }

      id = R.id.txtConectadaBadge;
      TextView txtConectadaBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtConectadaBadge == null) {
        break missingId;
      }

      id = R.id.txtDetalle;
      TextView txtDetalle = ViewBindings.findChildViewById(rootView, id);
      if (txtDetalle == null) {
        break missingId;
      }

      id = R.id.txtNombreComunidad;
      TextView txtNombreComunidad = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreComunidad == null) {
        break missingId;
      }

      id = R.id.txtTipo;
      TextView txtTipo = ViewBindings.findChildViewById(rootView, id);
      if (txtTipo == null) {
        break missingId;
      }

      // All seven were found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ItemRadiobaseBinding((LinearLayout) rootView, btnApuntar, btnNombrar,
          btnReportarFalsa, txtConectadaBadge, txtDetalle, txtNombreComunidad, txtTipo);
    }
    // Builds the message from the resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
