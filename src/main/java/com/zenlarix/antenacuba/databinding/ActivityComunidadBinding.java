/*
 * Holds the views of the activity_comunidad layout: a ScrollView root, a back ImageButton, two
 * LinearLayout cards and a TextView. Inflating goes through the two inflate overloads and always
 * ends in bind, which resolves the four children by id in alphabetical order of their names. The
 * private constructor is reached only after every lookup succeeds, so a returned binding has no
 * null view field. If a child is absent, bind throws a NullPointerException that carries the
 * resource name of the first id it failed on.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

public final class ActivityComunidadBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final LinearLayout tarjetaRanking;

  @NonNull
  public final LinearLayout tarjetaTelegram;

  @NonNull
  public final TextView txtEstadoTelegram;

  private ActivityComunidadBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnAtras,
      @NonNull LinearLayout tarjetaRanking, @NonNull LinearLayout tarjetaTelegram,
      @NonNull TextView txtEstadoTelegram) {
    this.rootView = rootView;
    this.btnAtras = btnAtras;
    this.tarjetaRanking = tarjetaRanking;
    this.tarjetaTelegram = tarjetaTelegram;
    this.txtEstadoTelegram = txtEstadoTelegram;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComunidadBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that neither gives the root parent layout params nor attaches it; suited to an
    // activity that then passes getRoot() to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComunidadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred because inflating with attachToRoot true would return the parent
    // instead of the layout root, and bind must receive the layout root.
    View root = inflater.inflate(R.layout.activity_comunidad, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComunidadBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report the id that was not found.
    int id;
    missingId: {
      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.tarjetaRanking;
      LinearLayout tarjetaRanking = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaRanking == null) {
        break missingId;
      }

      id = R.id.tarjetaTelegram;
      LinearLayout tarjetaTelegram = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaTelegram == null) {
        break missingId;
      }

      id = R.id.txtEstadoTelegram;
      TextView txtEstadoTelegram = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoTelegram == null) {
        break missingId;
      }

      // A layout whose root is not a ScrollView fails here with ClassCastException even when all
      // four children exist.
      return new ActivityComunidadBinding((ScrollView) rootView, btnAtras, tarjetaRanking,
          tarjetaTelegram, txtEstadoTelegram);
    }
    // getResourceName turns the failed id back into its package:type/name form, e.g. a missing
    // tarjetaTelegram yields a message ending in id/tarjetaTelegram after btnAtras and
    // tarjetaRanking were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
