/*
 * Collects the activity_constructor screen's 31 named child views and its ScrollView root into
 * public final fields: sixteen buttons, three text inputs, four LinearLayout containers, a
 * DiagramaAntenaView, a RecyclerView, a Spinner and five TextViews. Both inflate overloads build
 * the tree and pass it to bind, which resolves every id in turn and only then calls the private
 * constructor, so a returned object has no null view field. The binding attaches no listeners,
 * adapters or text; all behaviour is left to the caller that reads these fields. If any id is
 * absent, bind throws a NullPointerException naming the first one it could not find.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;
import com.zenlarix.antenacuba.ui.DiagramaAntenaView;
import com.google.android.material.button.MaterialButton;

public final class ActivityConstructorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as MaterialButton, unlike most buttons here; the layout must declare a view of this
   * class or a subclass for this id, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton btnAbrirBase;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final Button btnCalcular;

  @NonNull
  public final Button btnCalcularCable;

  @NonNull
  public final Button btnCompartir;

  @NonNull
  public final Button btnDiscoBandaAncha;

  @NonNull
  public final Button btnDiscoSintoniaExacta;

  @NonNull
  public final Button btnGuardar;

  @NonNull
  public final Button btnManualPdf;

  @NonNull
  public final Button btnMasDiscos;

  @NonNull
  public final Button btnMenosDiscos;

  @NonNull
  public final MaterialButton btnTipoBiquad;

  @NonNull
  public final MaterialButton btnTipoDisco;

  @NonNull
  public final MaterialButton btnTipoParabolica;

  @NonNull
  public final Button btnUsarBandaActual;

  @NonNull
  public final Button btnVerDeLado;

  @NonNull
  public final EditText campoDiametro;

  @NonNull
  public final EditText campoFrecuencia;

  @NonNull
  public final EditText campoLargoCable;

  @NonNull
  public final LinearLayout contenedorCantidadDiscos;

  @NonNull
  public final LinearLayout contenedorDiametro;

  @NonNull
  public final LinearLayout contenedorFrecuencia;

  @NonNull
  public final LinearLayout contenedorVarianteDisco;

  /**
   * Typed as the project's own DiagramaAntenaView, so bind's lookup casts to that class and the
   * layout entry for diagrama must be that view.
   */
  @NonNull
  public final DiagramaAntenaView diagrama;

  /**
   * Only the reference is kept; nothing here sets an adapter or layout manager, so the caller must
   * do so before the list shows items.
   */
  @NonNull
  public final RecyclerView listaMateriales;

  /**
   * Likewise left without an adapter, so the spinner shows no options until the caller supplies
   * one.
   */
  @NonNull
  public final Spinner spinnerTipoCable;

  @NonNull
  public final TextView txtCantidadDiscos;

  @NonNull
  public final TextView txtExplicacionTipo;

  @NonNull
  public final TextView txtGuia;

  @NonNull
  public final TextView txtNotaDisco;

  @NonNull
  public final TextView txtResultadoCable;

  /**
   * The 32 parameters follow the field order and bind passes them by position; because many share
   * the types Button or TextView, swapping two arguments would still compile yet wire the wrong
   * views to fields.
   */
  private ActivityConstructorBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnAbrirBase, @NonNull ImageButton btnAtras,
      @NonNull Button btnCalcular, @NonNull Button btnCalcularCable, @NonNull Button btnCompartir,
      @NonNull Button btnDiscoBandaAncha, @NonNull Button btnDiscoSintoniaExacta,
      @NonNull Button btnGuardar, @NonNull Button btnManualPdf, @NonNull Button btnMasDiscos,
      @NonNull Button btnMenosDiscos, @NonNull MaterialButton btnTipoBiquad,
      @NonNull MaterialButton btnTipoDisco, @NonNull MaterialButton btnTipoParabolica,
      @NonNull Button btnUsarBandaActual, @NonNull Button btnVerDeLado,
      @NonNull EditText campoDiametro, @NonNull EditText campoFrecuencia,
      @NonNull EditText campoLargoCable, @NonNull LinearLayout contenedorCantidadDiscos,
      @NonNull LinearLayout contenedorDiametro, @NonNull LinearLayout contenedorFrecuencia,
      @NonNull LinearLayout contenedorVarianteDisco, @NonNull DiagramaAntenaView diagrama,
      @NonNull RecyclerView listaMateriales, @NonNull Spinner spinnerTipoCable,
      @NonNull TextView txtCantidadDiscos, @NonNull TextView txtExplicacionTipo,
      @NonNull TextView txtGuia, @NonNull TextView txtNotaDisco,
      @NonNull TextView txtResultadoCable) {
    this.rootView = rootView;
    this.btnAbrirBase = btnAbrirBase;
    this.btnAtras = btnAtras;
    this.btnCalcular = btnCalcular;
    this.btnCalcularCable = btnCalcularCable;
    this.btnCompartir = btnCompartir;
    this.btnDiscoBandaAncha = btnDiscoBandaAncha;
    this.btnDiscoSintoniaExacta = btnDiscoSintoniaExacta;
    this.btnGuardar = btnGuardar;
    this.btnManualPdf = btnManualPdf;
    this.btnMasDiscos = btnMasDiscos;
    this.btnMenosDiscos = btnMenosDiscos;
    this.btnTipoBiquad = btnTipoBiquad;
    this.btnTipoDisco = btnTipoDisco;
    this.btnTipoParabolica = btnTipoParabolica;
    this.btnUsarBandaActual = btnUsarBandaActual;
    this.btnVerDeLado = btnVerDeLado;
    this.campoDiametro = campoDiametro;
    this.campoFrecuencia = campoFrecuencia;
    this.campoLargoCable = campoLargoCable;
    this.contenedorCantidadDiscos = contenedorCantidadDiscos;
    this.contenedorDiametro = contenedorDiametro;
    this.contenedorFrecuencia = contenedorFrecuencia;
    this.contenedorVarianteDisco = contenedorVarianteDisco;
    this.diagrama = diagrama;
    this.listaMateriales = listaMateriales;
    this.spinnerTipoCable = spinnerTipoCable;
    this.txtCantidadDiscos = txtCantidadDiscos;
    this.txtExplicacionTipo = txtExplicacionTipo;
    this.txtGuia = txtGuia;
    this.txtNotaDisco = txtNotaDisco;
    this.txtResultadoCable = txtResultadoCable;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConstructorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller receives a detached tree and must add getRoot() to a
    // window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConstructorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root rather than parent,
    // which is what bind and getRoot rely on.
    View root = inflater.inflate(R.layout.activity_constructor, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation; attachToParent true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConstructorBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report the id that was not found.
    int id;
    // All 31 lookups run in alphabetical order of id name and stop at the first failure, so a
    // layout lacking both campoDiametro and txtGuia reports only campoDiametro.
    missingId: {
      // Each step stores the id in the shared variable before searching so that, after a break,
      // the error code below knows which lookup failed.
      id = R.id.btnAbrirBase;
      MaterialButton btnAbrirBase = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirBase == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnCalcular;
      Button btnCalcular = ViewBindings.findChildViewById(rootView, id);
      if (btnCalcular == null) {
        break missingId;
      }

      id = R.id.btnCalcularCable;
      Button btnCalcularCable = ViewBindings.findChildViewById(rootView, id);
      if (btnCalcularCable == null) {
        break missingId;
      }

      id = R.id.btnCompartir;
      Button btnCompartir = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartir == null) {
        break missingId;
      }

      id = R.id.btnDiscoBandaAncha;
      Button btnDiscoBandaAncha = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscoBandaAncha == null) {
        break missingId;
      }

      id = R.id.btnDiscoSintoniaExacta;
      Button btnDiscoSintoniaExacta = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscoSintoniaExacta == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      Button btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnManualPdf;
      Button btnManualPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnManualPdf == null) {
        break missingId;
      }

      id = R.id.btnMasDiscos;
      Button btnMasDiscos = ViewBindings.findChildViewById(rootView, id);
      if (btnMasDiscos == null) {
        break missingId;
      }

      id = R.id.btnMenosDiscos;
      Button btnMenosDiscos = ViewBindings.findChildViewById(rootView, id);
      if (btnMenosDiscos == null) {
        break missingId;
      }

      // The three type buttons are looked up as MaterialButton; the generic result is cast on
      // assignment, so a plain Button in the layout would throw ClassCastException here rather
      // than the missing-view error.
      id = R.id.btnTipoBiquad;
      MaterialButton btnTipoBiquad = ViewBindings.findChildViewById(rootView, id);
      if (btnTipoBiquad == null) {
        break missingId;
      }

      id = R.id.btnTipoDisco;
      MaterialButton btnTipoDisco = ViewBindings.findChildViewById(rootView, id);
      if (btnTipoDisco == null) {
        break missingId;
      }

      id = R.id.btnTipoParabolica;
      MaterialButton btnTipoParabolica = ViewBindings.findChildViewById(rootView, id);
      if (btnTipoParabolica == null) {
        break missingId;
      }

      id = R.id.btnUsarBandaActual;
      Button btnUsarBandaActual = ViewBindings.findChildViewById(rootView, id);
      if (btnUsarBandaActual == null) {
        break missingId;
      }

      id = R.id.btnVerDeLado;
      Button btnVerDeLado = ViewBindings.findChildViewById(rootView, id);
      if (btnVerDeLado == null) {
        break missingId;
      }

      // The three EditText fields are required like every other view; absence of any one aborts
      // binding.
      id = R.id.campoDiametro;
      EditText campoDiametro = ViewBindings.findChildViewById(rootView, id);
      if (campoDiametro == null) {
        break missingId;
      }

      id = R.id.campoFrecuencia;
      EditText campoFrecuencia = ViewBindings.findChildViewById(rootView, id);
      if (campoFrecuencia == null) {
        break missingId;
      }

      id = R.id.campoLargoCable;
      EditText campoLargoCable = ViewBindings.findChildViewById(rootView, id);
      if (campoLargoCable == null) {
        break missingId;
      }

      // The four containers are plain LinearLayout lookups; a different layout class under these
      // ids would fail on assignment.
      id = R.id.contenedorCantidadDiscos;
      LinearLayout contenedorCantidadDiscos = ViewBindings.findChildViewById(rootView, id);
      if (contenedorCantidadDiscos == null) {
        break missingId;
      }

      id = R.id.contenedorDiametro;
      LinearLayout contenedorDiametro = ViewBindings.findChildViewById(rootView, id);
      if (contenedorDiametro == null) {
        break missingId;
      }

      id = R.id.contenedorFrecuencia;
      LinearLayout contenedorFrecuencia = ViewBindings.findChildViewById(rootView, id);
      if (contenedorFrecuencia == null) {
        break missingId;
      }

      id = R.id.contenedorVarianteDisco;
      LinearLayout contenedorVarianteDisco = ViewBindings.findChildViewById(rootView, id);
      if (contenedorVarianteDisco == null) {
        break missingId;
      }

      // Finding diagrama depends on the custom view having been created during inflation under
      // this id.
      id = R.id.diagrama;
      DiagramaAntenaView diagrama = ViewBindings.findChildViewById(rootView, id);
      if (diagrama == null) {
        break missingId;
      }

      // listaMateriales and spinnerTipoCable are required even though this binding never
      // configures them.
      id = R.id.listaMateriales;
      RecyclerView listaMateriales = ViewBindings.findChildViewById(rootView, id);
      if (listaMateriales == null) {
        break missingId;
      }

      id = R.id.spinnerTipoCable;
      Spinner spinnerTipoCable = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTipoCable == null) {
        break missingId;
      }

      id = R.id.txtCantidadDiscos;
      TextView txtCantidadDiscos = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidadDiscos == null) {
        break missingId;
      }

      id = R.id.txtExplicacionTipo;
      TextView txtExplicacionTipo = ViewBindings.findChildViewById(rootView, id);
      if (txtExplicacionTipo == null) {
        break missingId;
      }

      id = R.id.txtGuia;
      TextView txtGuia = ViewBindings.findChildViewById(rootView, id);
      if (txtGuia == null) {
        break missingId;
      }

      id = R.id.txtNotaDisco;
      TextView txtNotaDisco = ViewBindings.findChildViewById(rootView, id);
      if (txtNotaDisco == null) {
        break missingId;
      }

      id = R.id.txtResultadoCable;
      TextView txtResultadoCable = ViewBindings.findChildViewById(rootView, id);
      if (txtResultadoCable == null) {
        break missingId;
      }

      // Reached only when all 31 lookups succeed; the root must also be a ScrollView or the cast
      // throws ClassCastException.
      return new ActivityConstructorBinding((ScrollView) rootView, btnAbrirBase, btnAtras,
          btnCalcular, btnCalcularCable, btnCompartir, btnDiscoBandaAncha, btnDiscoSintoniaExacta,
          btnGuardar, btnManualPdf, btnMasDiscos, btnMenosDiscos, btnTipoBiquad, btnTipoDisco,
          btnTipoParabolica, btnUsarBandaActual, btnVerDeLado, campoDiametro, campoFrecuencia,
          campoLargoCable, contenedorCantidadDiscos, contenedorDiametro, contenedorFrecuencia,
          contenedorVarianteDisco, diagrama, listaMateriales, spinnerTipoCable, txtCantidadDiscos,
          txtExplicacionTipo, txtGuia, txtNotaDisco, txtResultadoCable);
    }
    // Only a break reaches here, with id set to the failing lookup; getResourceName yields its
    // package:type/name form, e.g. a missing txtNotaDisco after txtGuia was found gives a message
    // ending in id/txtNotaDisco.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
