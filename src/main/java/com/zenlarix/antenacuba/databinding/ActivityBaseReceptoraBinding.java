/*
 * Holds typed references to the views of the activity_base_receptora layout, whose root is a
 * ScrollView. The inflate overloads create the tree, and bind checks its eight required children
 * in field order. The private constructor is reached only after every child is found, so each
 * public field of a binding is non-null. If a child is absent, bind throws a NullPointerException
 * naming the first missing id.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

public final class ActivityBaseReceptoraBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final Button btnCalcularBase;

  @NonNull
  public final Button btnVerCorte;

  @NonNull
  public final EditText campoAltoTelefono;

  @NonNull
  public final EditText campoAnchoTelefono;

  @NonNull
  public final FrameLayout contenedorDiagramaBase;

  @NonNull
  public final TextView txtGuiaBase;

  @NonNull
  public final TextView txtResultadoBase;

  /**
   * Two Buttons and two EditTexts are matched only by position. Keeping the call in bind in this
   * order is what stops campoAltoTelefono and campoAnchoTelefono, for example, from swapping
   * views.
   */
  private ActivityBaseReceptoraBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnAtras,
      @NonNull Button btnCalcularBase, @NonNull Button btnVerCorte,
      @NonNull EditText campoAltoTelefono, @NonNull EditText campoAnchoTelefono,
      @NonNull FrameLayout contenedorDiagramaBase, @NonNull TextView txtGuiaBase,
      @NonNull TextView txtResultadoBase) {
    this.rootView = rootView;
    this.btnAtras = btnAtras;
    this.btnCalcularBase = btnCalcularBase;
    this.btnVerCorte = btnVerCorte;
    this.campoAltoTelefono = campoAltoTelefono;
    this.campoAnchoTelefono = campoAnchoTelefono;
    this.contenedorDiagramaBase = contenedorDiagramaBase;
    this.txtGuiaBase = txtGuiaBase;
    this.txtResultadoBase = txtResultadoBase;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Covariant return, so callers get the ScrollView directly.
    return rootView;
  }

  @NonNull
  public static ActivityBaseReceptoraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseReceptoraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false for the inflater, and the attach is done by addView below.
    // With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.activity_base_receptora, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseReceptoraBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Stops at the first failed lookup with its id still recorded. For example, if btnVerCorte is
    // absent, the five lookups after it never run, and btnVerCorte is the one reported.
    missingId: {
      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnCalcularBase;
      Button btnCalcularBase = ViewBindings.findChildViewById(rootView, id);
      if (btnCalcularBase == null) {
        break missingId;
      }

      id = R.id.btnVerCorte;
      Button btnVerCorte = ViewBindings.findChildViewById(rootView, id);
      if (btnVerCorte == null) {
        break missingId;
      }

      id = R.id.campoAltoTelefono;
      EditText campoAltoTelefono = ViewBindings.findChildViewById(rootView, id);
      if (campoAltoTelefono == null) {
        break missingId;
      }

      id = R.id.campoAnchoTelefono;
      EditText campoAnchoTelefono = ViewBindings.findChildViewById(rootView, id);
      if (campoAnchoTelefono == null) {
        break missingId;
      }

      id = R.id.contenedorDiagramaBase;
      // Cast to FrameLayout on assignment, so a view with this id of another type throws
      // ClassCastException rather than being reported as missing.
      FrameLayout contenedorDiagramaBase = ViewBindings.findChildViewById(rootView, id);
      if (contenedorDiagramaBase == null) {
        break missingId;
      }

      id = R.id.txtGuiaBase;
      TextView txtGuiaBase = ViewBindings.findChildViewById(rootView, id);
      if (txtGuiaBase == null) {
        break missingId;
      }

      id = R.id.txtResultadoBase;
      TextView txtResultadoBase = ViewBindings.findChildViewById(rootView, id);
      if (txtResultadoBase == null) {
        break missingId;
      }

      // Any root that is not a ScrollView fails this cast even when all eight children were found.
      return new ActivityBaseReceptoraBinding((ScrollView) rootView, btnAtras, btnCalcularBase,
          btnVerCorte, campoAltoTelefono, campoAnchoTelefono, contenedorDiagramaBase, txtGuiaBase,
          txtResultadoBase);
    }
    // Only a break reaches this line. The resource name replaces the numeric id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
