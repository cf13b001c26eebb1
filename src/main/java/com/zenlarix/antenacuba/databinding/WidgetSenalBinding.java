/*
 * Gives typed access to widget_senal: a LinearLayout root and five TextViews, with the root also
 * exposed as widgetRaiz. inflate builds the tree and calls bind, which finds the TextViews by ID
 * and takes widgetRaiz straight from the root. The binding is constructed only when every lookup
 * succeeds.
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
 * View binding para {@code widget_senal.xml}.
 */
public final class WidgetSenalBinding implements ViewBinding {
  /**
   * getRoot returns this object.
   */
  private final LinearLayout rootView;

  public final TextView widgetBanda;

  public final TextView widgetDbm;

  public final TextView widgetHora;

  public final TextView widgetOperador;

  /**
   * This is the same object as rootView, exposed under the root's own ID.
   */
  public final LinearLayout widgetRaiz;

  public final TextView widgetTipoRed;

  private WidgetSenalBinding(LinearLayout rootView, TextView widgetBanda, TextView widgetDbm,
      TextView widgetHora, TextView widgetOperador, LinearLayout widgetRaiz,
      TextView widgetTipoRed) {
    this.rootView = rootView;
    this.widgetBanda = widgetBanda;
    this.widgetDbm = widgetDbm;
    this.widgetHora = widgetHora;
    this.widgetOperador = widgetOperador;
    this.widgetRaiz = widgetRaiz;
    this.widgetTipoRed = widgetTipoRed;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument overload with a null parent and no attaching.
   */
  public static WidgetSenalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WidgetSenalBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so inflate returns the layout root, not the parent; addView below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_senal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetSenalBinding bind(View rootView) {
    // Holds the current lookup; after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.widgetBanda;
      TextView widgetBanda = ViewBindings.findChildViewById(rootView, id);
      if (widgetBanda == null) {
        break missingId;
      }

      id = R.id.widgetDbm;
      TextView widgetDbm = ViewBindings.findChildViewById(rootView, id);
      if (widgetDbm == null) {
        break missingId;
      }

      id = R.id.widgetHora;
      TextView widgetHora = ViewBindings.findChildViewById(rootView, id);
      if (widgetHora == null) {
        break missingId;
      }

      id = R.id.widgetOperador;
      TextView widgetOperador = ViewBindings.findChildViewById(rootView, id);
      if (widgetOperador == null) {
        break missingId;
      }

      // Taken by cast, not by ID lookup, so it cannot fail the null check; the cast throws
      // ClassCastException if the root is not a LinearLayout. Because this happens before
      // widgetTipoRed is searched, a wrong root type is reported ahead of a missing widgetTipoRed.
      LinearLayout widgetRaiz = (LinearLayout) rootView;

      id = R.id.widgetTipoRed;
      TextView widgetTipoRed = ViewBindings.findChildViewById(rootView, id);
      if (widgetTipoRed == null) {
        break missingId;
      }

      // rootView and widgetRaiz receive the same reference.
      return new WidgetSenalBinding((LinearLayout) rootView, widgetBanda, widgetDbm, widgetHora,
          widgetOperador, widgetRaiz, widgetTipoRed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
