/*
 * Gives typed access to item_ranking: a LinearLayout root and four TextViews. Both inflate
 * overloads end in bind, which looks up each view by ID and builds the binding only when all four
 * exist.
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
 * View binding para {@code item_ranking.xml}.
 */
public final class ItemRankingBinding implements ViewBinding {
  /**
   * Returned by getRoot; every lookup in bind searches beneath it.
   */
  private final LinearLayout rootView;

  public final TextView txtApodoTipo;

  public final TextView txtMejora;

  public final TextView txtNotas;

  public final TextView txtPuesto;

  private ItemRankingBinding(LinearLayout rootView, TextView txtApodoTipo, TextView txtMejora,
      TextView txtNotas, TextView txtPuesto) {
    this.rootView = rootView;
    this.txtApodoTipo = txtApodoTipo;
    this.txtMejora = txtMejora;
    this.txtNotas = txtNotas;
    this.txtPuesto = txtPuesto;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false).
   */
  public static ItemRankingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemRankingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here, so inflate returns the layout's own root rather than the
    // parent, which is what bind expects to receive.
    View root = inflater.inflate(R.layout.item_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRankingBinding bind(View rootView) {
    // Example: with txtMejora missing, the break leaves id at R.id.txtMejora, and neither txtNotas
    // nor txtPuesto is searched.
    int id;
    missingId: {
      id = R.id.txtApodoTipo;
      TextView txtApodoTipo = ViewBindings.findChildViewById(rootView, id);
      if (txtApodoTipo == null) {
        break missingId;
      }

      id = R.id.txtMejora;
      TextView txtMejora = ViewBindings.findChildViewById(rootView, id);
      if (txtMejora == null) {
        break missingId;
      }

      id = R.id.txtNotas;
      TextView txtNotas = ViewBindings.findChildViewById(rootView, id);
      if (txtNotas == null) {
        break missingId;
      }

      id = R.id.txtPuesto;
      TextView txtPuesto = ViewBindings.findChildViewById(rootView, id);
      if (txtPuesto == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout.
      return new ItemRankingBinding((LinearLayout) rootView, txtApodoTipo, txtMejora, txtNotas,
          txtPuesto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
