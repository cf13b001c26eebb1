package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para {@code activity_ranking.xml}.
 */
public final class ActivityRankingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnActualizar;

  public final Button btnAtras;

  public final RecyclerView listaRanking;

  public final TextView txtEstado;

  private ActivityRankingBinding(LinearLayout rootView, Button btnActualizar, Button btnAtras,
      RecyclerView listaRanking, TextView txtEstado) {
    this.rootView = rootView;
    this.btnActualizar = btnActualizar;
    this.btnAtras = btnAtras;
    this.listaRanking = listaRanking;
    this.txtEstado = txtEstado;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityRankingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityRankingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // This never lets the inflater attach, so the result is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_ranking, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityRankingBinding bind(View rootView) {
    // This is set before every lookup, so on failure it holds the first missing ID in lookup
    // order.
    int id;
    missingId: {
      id = R.id.btnActualizar;
      Button btnActualizar = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizar == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      Button btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.listaRanking;
      RecyclerView listaRanking = ViewBindings.findChildViewById(rootView, id);
      if (listaRanking == null) {
        break missingId;
      }

      id = R.id.txtEstado;
      TextView txtEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtEstado == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ActivityRankingBinding((LinearLayout) rootView, btnActualizar, btnAtras,
          listaRanking, txtEstado);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
