/*
 * Gives typed access to item_red_wifi: a LinearLayout root and four TextViews. inflate builds the
 * view tree and calls bind. bind finds every view by ID, then either constructs the binding or
 * throws, naming the first view that is absent.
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
 * View binding para {@code item_red_wifi.xml}.
 */
public final class ItemRedWifiBinding implements ViewBinding {
  /**
   * getRoot hands out this same object.
   */
  private final LinearLayout rootView;

  public final TextView txtDetalle;

  public final TextView txtFabricanteBadge;

  public final TextView txtRssi;

  public final TextView txtSsid;

  private ItemRedWifiBinding(LinearLayout rootView, TextView txtDetalle,
      TextView txtFabricanteBadge, TextView txtRssi, TextView txtSsid) {
    this.rootView = rootView;
    this.txtDetalle = txtDetalle;
    this.txtFabricanteBadge = txtFabricanteBadge;
    this.txtRssi = txtRssi;
    this.txtSsid = txtSsid;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container and stays unattached.
   */
  public static ItemRedWifiBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemRedWifiBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing true here would make inflate return the parent instead of the layout root. Attaching
    // is therefore done afterward with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_red_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRedWifiBinding bind(View rootView) {
    // Holds the ID being searched; after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.txtDetalle;
      TextView txtDetalle = ViewBindings.findChildViewById(rootView, id);
      if (txtDetalle == null) {
        break missingId;
      }

      id = R.id.txtFabricanteBadge;
      TextView txtFabricanteBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtFabricanteBadge == null) {
        break missingId;
      }

      id = R.id.txtRssi;
      TextView txtRssi = ViewBindings.findChildViewById(rootView, id);
      if (txtRssi == null) {
        break missingId;
      }

      id = R.id.txtSsid;
      TextView txtSsid = ViewBindings.findChildViewById(rootView, id);
      if (txtSsid == null) {
        break missingId;
      }

      return new ItemRedWifiBinding((LinearLayout) rootView, txtDetalle, txtFabricanteBadge, txtRssi,
          txtSsid);
    }
    // Turns id into its resource name, so the message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
