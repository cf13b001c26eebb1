/*
 * Keeps typed references to the views of the activity_mapa layout so an activity can reach them
 * without repeated lookups. inflate builds the view tree from that layout and passes it to bind.
 * bind looks up each required child by id in a fixed order and stops at the first one that is
 * absent, throwing an exception that names that id. When every lookup succeeds, bind casts the
 * root to NestedScrollView and hands all the views to the private constructor, which stores them
 * in final fields. Views are resolved once, so a layout that lacks one of these ids fails inside
 * bind instead of on a later access.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;
import com.zenlarix.antenacuba.ui.BrujulaView;
import com.zenlarix.antenacuba.ui.RadarRadiobasesView;

/**
 * Each instance is immutable after construction, and every public field is non-null because bind
 * only constructs it once all lookups succeed.
 */
public final class ActivityMapaBinding implements ViewBinding {
  /**
   * The root passed to bind, kept with its NestedScrollView type. bind casts to that type, so the
   * layout's top element must be a NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * brujula and brujulaMini share the BrujulaView type but come from different ids, so they are
   * separate widgets.
   */
  @NonNull
  public final BrujulaView brujula;

  @NonNull
  public final BrujulaView brujulaMini;

  @NonNull
  public final ImageButton btnAtras;

  @NonNull
  public final Button btnBuscar;

  @NonNull
  public final Button btnConfigurarLlave;

  @NonNull
  public final ImageButton btnFijarAcceso;

  /**
   * Typed as TextView, not Button, because bind reads it into a TextView local. Only TextView
   * members are reachable through this field.
   */
  @NonNull
  public final TextView btnMapaCalor;

  @NonNull
  public final Button btnRangoCorto;

  @NonNull
  public final Button btnRangoLargo;

  @NonNull
  public final Button btnRangoMedio;

  @NonNull
  public final TextView btnSonidoBrujula;

  @NonNull
  public final Button btnVerBrujula;

  @NonNull
  public final Button btnVerMapa;

  @NonNull
  public final Button btnVerRadar;

  /**
   * The three chipFiltro fields are plain TextViews. Any chip look or selection state comes from
   * the layout or from calling code, not from this binding.
   */
  @NonNull
  public final TextView chipFiltroGsm;

  @NonNull
  public final TextView chipFiltroLte;

  @NonNull
  public final TextView chipFiltroUmts;

  @NonNull
  public final LinearLayout contenedorAlternarVista;

  @NonNull
  public final LinearLayout contenedorFiltrosMapa;

  /**
   * The binding only holds the RecyclerView. The adapter and layout manager must be set by the
   * caller.
   */
  @NonNull
  public final RecyclerView listaRadiobases;

  @NonNull
  public final RadarRadiobasesView radar;

  @NonNull
  public final TextView txtAvisoBrujula;

  @NonNull
  public final TextView txtAvisoRango;

  @NonNull
  public final TextView txtConectada;

  @NonNull
  public final TextView txtEstadoLlave;

  @NonNull
  public final TextView txtEstadoUbicacion;

  @NonNull
  public final TextView txtLeyendaBrujula;

  @NonNull
  public final TextView txtLeyendaRadar;

  @NonNull
  public final TextView txtLimiteConsultas;

  @NonNull
  public final TextView txtSugerida;

  @NonNull
  public final TextView txtUbicacionActual;

  @NonNull
  public final TextView txtUltimaConsulta;

  @NonNull
  public final TextView txtVacio;

  /**
   * Held like every other view. The binding applies no WebView settings, so calling code must
   * configure it before loading content.
   */
  @NonNull
  public final WebView webMapa;

  /**
   * Private, so bind is the only way to create an instance. The parameters are positional and many
   * share the TextView or Button type, so swapping two arguments in bind's call would still
   * compile but would bind the wrong views.
   */
  private ActivityMapaBinding(@NonNull NestedScrollView rootView, @NonNull BrujulaView brujula,
      @NonNull BrujulaView brujulaMini, @NonNull ImageButton btnAtras, @NonNull Button btnBuscar,
      @NonNull Button btnConfigurarLlave, @NonNull ImageButton btnFijarAcceso,
      @NonNull TextView btnMapaCalor, @NonNull Button btnRangoCorto, @NonNull Button btnRangoLargo,
      @NonNull Button btnRangoMedio, @NonNull TextView btnSonidoBrujula,
      @NonNull Button btnVerBrujula, @NonNull Button btnVerMapa, @NonNull Button btnVerRadar,
      @NonNull TextView chipFiltroGsm, @NonNull TextView chipFiltroLte,
      @NonNull TextView chipFiltroUmts, @NonNull LinearLayout contenedorAlternarVista,
      @NonNull LinearLayout contenedorFiltrosMapa, @NonNull RecyclerView listaRadiobases,
      @NonNull RadarRadiobasesView radar, @NonNull TextView txtAvisoBrujula,
      @NonNull TextView txtAvisoRango, @NonNull TextView txtConectada,
      @NonNull TextView txtEstadoLlave, @NonNull TextView txtEstadoUbicacion,
      @NonNull TextView txtLeyendaBrujula, @NonNull TextView txtLeyendaRadar,
      @NonNull TextView txtLimiteConsultas, @NonNull TextView txtSugerida,
      @NonNull TextView txtUbicacionActual, @NonNull TextView txtUltimaConsulta,
      @NonNull TextView txtVacio, @NonNull WebView webMapa) {
    this.rootView = rootView;
    this.brujula = brujula;
    this.brujulaMini = brujulaMini;
    this.btnAtras = btnAtras;
    this.btnBuscar = btnBuscar;
    this.btnConfigurarLlave = btnConfigurarLlave;
    this.btnFijarAcceso = btnFijarAcceso;
    this.btnMapaCalor = btnMapaCalor;
    this.btnRangoCorto = btnRangoCorto;
    this.btnRangoLargo = btnRangoLargo;
    this.btnRangoMedio = btnRangoMedio;
    this.btnSonidoBrujula = btnSonidoBrujula;
    this.btnVerBrujula = btnVerBrujula;
    this.btnVerMapa = btnVerMapa;
    this.btnVerRadar = btnVerRadar;
    this.chipFiltroGsm = chipFiltroGsm;
    this.chipFiltroLte = chipFiltroLte;
    this.chipFiltroUmts = chipFiltroUmts;
    this.contenedorAlternarVista = contenedorAlternarVista;
    this.contenedorFiltrosMapa = contenedorFiltrosMapa;
    this.listaRadiobases = listaRadiobases;
    this.radar = radar;
    this.txtAvisoBrujula = txtAvisoBrujula;
    this.txtAvisoRango = txtAvisoRango;
    this.txtConectada = txtConectada;
    this.txtEstadoLlave = txtEstadoLlave;
    this.txtEstadoUbicacion = txtEstadoUbicacion;
    this.txtLeyendaBrujula = txtLeyendaBrujula;
    this.txtLeyendaRadar = txtLeyendaRadar;
    this.txtLimiteConsultas = txtLimiteConsultas;
    this.txtSugerida = txtSugerida;
    this.txtUbicacionActual = txtUbicacionActual;
    this.txtUltimaConsulta = txtUltimaConsulta;
    this.txtVacio = txtVacio;
    this.webMapa = webMapa;
  }

  /**
   * Narrows ViewBinding's View return type to NestedScrollView, so callers get the scroll
   * container without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false. With no parent, LayoutInflater cannot build LayoutParams for
   * the root, so the root's layout_ attributes are dropped until the view is added somewhere.
   */
  @NonNull
  public static ActivityMapaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView below throws a
   * NullPointerException. When it is false, parent may be null and is used only during inflation.
   */
  @NonNull
  public static ActivityMapaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater so it can build LayoutParams from the root's layout_
    // attributes. attachToRoot stays false so that the inflated root is what comes back, not the
    // parent.
    View root = inflater.inflate(R.layout.activity_mapa, parent, false);
    // Attaching happens here instead of inside inflate, so the returned root is always the
    // layout's own top view, whichever way the flag is set.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup are separate steps, so a binding can also be made over a view tree that
    // was inflated elsewhere.
    return bind(root);
  }

  /**
   * rootView must be the top of an activity_mapa tree. The lookups search only its descendants,
   * and the final cast requires it to be a NestedScrollView.
   */
  @NonNull
  public static ActivityMapaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labelled block and skips the return, so control
    // reaches the error code only when some view is missing.
    missingId: {
      // id is assigned before each lookup, so at the break it holds the id that failed. For
      // example, if brujula and brujulaMini are found but btnAtras is not, id equals R.id.btnAtras
      // when control leaves the block.
      id = R.id.brujula;
      // findChildViewById returns a generic type, so if a view with this id has a different class,
      // the assignment throws a ClassCastException rather than returning null.
      BrujulaView brujula = ViewBindings.findChildViewById(rootView, id);
      if (brujula == null) {
        break missingId;
      }

      id = R.id.brujulaMini;
      BrujulaView brujulaMini = ViewBindings.findChildViewById(rootView, id);
      if (brujulaMini == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      ImageButton btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.btnBuscar;
      Button btnBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscar == null) {
        break missingId;
      }

      id = R.id.btnConfigurarLlave;
      Button btnConfigurarLlave = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigurarLlave == null) {
        break missingId;
      }

      id = R.id.btnFijarAcceso;
      ImageButton btnFijarAcceso = ViewBindings.findChildViewById(rootView, id);
      if (btnFijarAcceso == null) {
        break missingId;
      }

      id = R.id.btnMapaCalor;
      TextView btnMapaCalor = ViewBindings.findChildViewById(rootView, id);
      if (btnMapaCalor == null) {
        break missingId;
      }

      id = R.id.btnRangoCorto;
      Button btnRangoCorto = ViewBindings.findChildViewById(rootView, id);
      if (btnRangoCorto == null) {
        break missingId;
      }

      id = R.id.btnRangoLargo;
      Button btnRangoLargo = ViewBindings.findChildViewById(rootView, id);
      if (btnRangoLargo == null) {
        break missingId;
      }

      id = R.id.btnRangoMedio;
      Button btnRangoMedio = ViewBindings.findChildViewById(rootView, id);
      if (btnRangoMedio == null) {
        break missingId;
      }

      id = R.id.btnSonidoBrujula;
      TextView btnSonidoBrujula = ViewBindings.findChildViewById(rootView, id);
      if (btnSonidoBrujula == null) {
        break missingId;
      }

      id = R.id.btnVerBrujula;
      Button btnVerBrujula = ViewBindings.findChildViewById(rootView, id);
      if (btnVerBrujula == null) {
        break missingId;
      }

      id = R.id.btnVerMapa;
      Button btnVerMapa = ViewBindings.findChildViewById(rootView, id);
      if (btnVerMapa == null) {
        break missingId;
      }

      id = R.id.btnVerRadar;
      Button btnVerRadar = ViewBindings.findChildViewById(rootView, id);
      if (btnVerRadar == null) {
        break missingId;
      }

      id = R.id.chipFiltroGsm;
      TextView chipFiltroGsm = ViewBindings.findChildViewById(rootView, id);
      if (chipFiltroGsm == null) {
        break missingId;
      }

      id = R.id.chipFiltroLte;
      TextView chipFiltroLte = ViewBindings.findChildViewById(rootView, id);
      if (chipFiltroLte == null) {
        break missingId;
      }

      id = R.id.chipFiltroUmts;
      TextView chipFiltroUmts = ViewBindings.findChildViewById(rootView, id);
      if (chipFiltroUmts == null) {
        break missingId;
      }

      id = R.id.contenedorAlternarVista;
      LinearLayout contenedorAlternarVista = ViewBindings.findChildViewById(rootView, id);
      if (contenedorAlternarVista == null) {
        break missingId;
      }

      id = R.id.contenedorFiltrosMapa;
      LinearLayout contenedorFiltrosMapa = ViewBindings.findChildViewById(rootView, id);
      if (contenedorFiltrosMapa == null) {
        break missingId;
      }

      // Only presence and type are checked. The RecyclerView's contents are not touched here.
      id = R.id.listaRadiobases;
      RecyclerView listaRadiobases = ViewBindings.findChildViewById(rootView, id);
      if (listaRadiobases == null) {
        break missingId;
      }

      id = R.id.radar;
      RadarRadiobasesView radar = ViewBindings.findChildViewById(rootView, id);
      if (radar == null) {
        break missingId;
      }

      id = R.id.txtAvisoBrujula;
      TextView txtAvisoBrujula = ViewBindings.findChildViewById(rootView, id);
      if (txtAvisoBrujula == null) {
        break missingId;
      }

      id = R.id.txtAvisoRango;
      TextView txtAvisoRango = ViewBindings.findChildViewById(rootView, id);
      if (txtAvisoRango == null) {
        break missingId;
      }

      id = R.id.txtConectada;
      TextView txtConectada = ViewBindings.findChildViewById(rootView, id);
      if (txtConectada == null) {
        break missingId;
      }

      id = R.id.txtEstadoLlave;
      TextView txtEstadoLlave = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoLlave == null) {
        break missingId;
      }

      id = R.id.txtEstadoUbicacion;
      TextView txtEstadoUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoUbicacion == null) {
        break missingId;
      }

      id = R.id.txtLeyendaBrujula;
      TextView txtLeyendaBrujula = ViewBindings.findChildViewById(rootView, id);
      if (txtLeyendaBrujula == null) {
        break missingId;
      }

      id = R.id.txtLeyendaRadar;
      TextView txtLeyendaRadar = ViewBindings.findChildViewById(rootView, id);
      if (txtLeyendaRadar == null) {
        break missingId;
      }

      id = R.id.txtLimiteConsultas;
      TextView txtLimiteConsultas = ViewBindings.findChildViewById(rootView, id);
      if (txtLimiteConsultas == null) {
        break missingId;
      }

      id = R.id.txtSugerida;
      TextView txtSugerida = ViewBindings.findChildViewById(rootView, id);
      if (txtSugerida == null) {
        break missingId;
      }

      id = R.id.txtUbicacionActual;
      TextView txtUbicacionActual = ViewBindings.findChildViewById(rootView, id);
      if (txtUbicacionActual == null) {
        break missingId;
      }

      id = R.id.txtUltimaConsulta;
      TextView txtUltimaConsulta = ViewBindings.findChildViewById(rootView, id);
      if (txtUltimaConsulta == null) {
        break missingId;
      }

      id = R.id.txtVacio;
      TextView txtVacio = ViewBindings.findChildViewById(rootView, id);
      if (txtVacio == null) {
        break missingId;
      }

      // The last lookup. A missing webMapa is still reported by name, just like every earlier
      // view.
      id = R.id.webMapa;
      WebView webMapa = ViewBindings.findChildViewById(rootView, id);
      if (webMapa == null) {
        break missingId;
      }

      // Reached only when all of the lookups above returned non-null. The cast throws a
      // ClassCastException if rootView is some other container.
      return new ActivityMapaBinding((NestedScrollView) rootView, brujula, brujulaMini, btnAtras,
          btnBuscar, btnConfigurarLlave, btnFijarAcceso, btnMapaCalor, btnRangoCorto,
          btnRangoLargo, btnRangoMedio, btnSonidoBrujula, btnVerBrujula, btnVerMapa, btnVerRadar,
          chipFiltroGsm, chipFiltroLte, chipFiltroUmts, contenedorAlternarVista,
          contenedorFiltrosMapa, listaRadiobases, radar, txtAvisoBrujula, txtAvisoRango,
          txtConectada, txtEstadoLlave, txtEstadoUbicacion, txtLeyendaBrujula, txtLeyendaRadar,
          txtLimiteConsultas, txtSugerida, txtUbicacionActual, txtUltimaConsulta, txtVacio, webMapa);
    }
    // getResourceName gives the fully qualified name, in the form package:id/entry, so the message
    // identifies the layout id without a numeric lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, which matches the @NonNull contract of the fields. Callers
    // that want to handle a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
