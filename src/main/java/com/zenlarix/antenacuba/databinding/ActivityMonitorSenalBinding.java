/*
 * Connects the views of the activity_monitor_senal layout to typed, final fields, so callers reach
 * each widget without doing their own lookups. A caller either inflates the layout through one of
 * the two inflate methods or passes an already inflated tree to bind. Both paths end in bind,
 * which looks up every required ID in a fixed order and hands the found views to the private
 * constructor. If any ID is missing, bind throws a NullPointerException that names the resource,
 * so no instance exists with an unfilled field. The root of the tree must be a ScrollView, which
 * getRoot returns.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;
import com.zenlarix.antenacuba.ui.GraficoSenalView;
import com.zenlarix.antenacuba.ui.MedidorSenalView;
import com.zenlarix.antenacuba.ui.PulsoSenalView;
import com.zenlarix.antenacuba.ui.PulsoWifiView;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Holds one reference per bound view plus the root. Every field is final and set once in the
 * constructor, so an instance stays tied to the single view tree it was built from. Binding a new
 * or re-inflated tree needs a new instance from bind or inflate.
 */
public final class ActivityMonitorSenalBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object that was passed to bind,
   * cast to ScrollView there.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as a TextView, not a Button, so only TextView and View APIs are available on it. If
   * the layout element with this ID changes type, the local assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final TextView btnActivarDatosMoviles;

  @NonNull
  public final TextView btnActivarWifi;

  /**
   * Button fields such as this one must match a Button, or a subclass of it, in the layout. bind
   * assigns the looked-up view to a Button-typed local, and that assignment checks the type.
   */
  @NonNull
  public final Button btnActualizarAhora;

  @NonNull
  public final Button btnActualizarWifiAhora;

  @NonNull
  public final Button btnAlertasSenal;

  @NonNull
  public final TextView btnAyuda;

  @NonNull
  public final Button btnCompartir;

  @NonNull
  public final Button btnGuardar;

  /**
   * The only ImageButton in the binding. Changing the layout element to a plain Button would break
   * the cast in bind, because Button and ImageButton do not share that branch of the class tree.
   */
  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final TextView btnReiniciarPicos;

  @NonNull
  public final TextView btnReiniciarPicosWifi;

  @NonNull
  public final Button btnReportarRadiobase;

  @NonNull
  public final Button btnVerMovil;

  @NonNull
  public final Button btnVerWifi;

  /**
   * This and contenedorWifi are LinearLayout groups. Code that shows or hides a whole section
   * works on these containers rather than on each child view.
   */
  @NonNull
  public final LinearLayout contenedorMovil;

  @NonNull
  public final LinearLayout contenedorWifi;

  /**
   * Typed as the Material Components SwitchMaterial. The layout therefore has to use that class,
   * not the framework Switch, for this ID.
   */
  @NonNull
  public final SwitchMaterial dnsSwitch;

  /**
   * grafico and graficoWifi share the GraficoSenalView type but use distinct IDs. Each field holds
   * its own instance, and swapping the IDs in bind would go unnoticed by the compiler.
   */
  @NonNull
  public final GraficoSenalView grafico;

  @NonNull
  public final GraficoSenalView graficoWifi;

  /**
   * Typed by an app view class, so the layout must declare exactly this class, or a subclass, for
   * the ID.
   */
  @NonNull
  public final MedidorSenalView medidorSenal;

  /**
   * pulso and pulsoWifi use different view classes, PulsoSenalView and PulsoWifiView. They are not
   * interchangeable even though both fields come from the same layout.
   */
  @NonNull
  public final PulsoSenalView pulso;

  @NonNull
  public final PulsoWifiView pulsoWifi;

  /**
   * The three tarjetaAlerta fields are LinearLayouts, so each one groups its own children as a
   * unit in the layout.
   */
  @NonNull
  public final LinearLayout tarjetaAlertaDatosMoviles;

  @NonNull
  public final LinearLayout tarjetaAlertaUbicacion;

  @NonNull
  public final LinearLayout tarjetaAlertaWifiApagado;

  /**
   * The txt fields from here to the end are all plain TextViews. Any element with one of these IDs
   * must be a TextView or a subclass of it.
   */
  @NonNull
  public final TextView txtAsu;

  @NonNull
  public final TextView txtBanda;

  @NonNull
  public final TextView txtCellId;

  @NonNull
  public final TextView txtDbm;

  @NonNull
  public final TextView txtDnsEstado;

  @NonNull
  public final TextView txtOperador;

  @NonNull
  public final TextView txtPicoAlto;

  @NonNull
  public final TextView txtPicoBajo;

  @NonNull
  public final TextView txtPicosDesde;

  @NonNull
  public final TextView txtRed;

  @NonNull
  public final TextView txtRoaming;

  @NonNull
  public final TextView txtRsrq;

  @NonNull
  public final TextView txtRssnr;

  @NonNull
  public final TextView txtTacLac;

  @NonNull
  public final TextView txtUbicacion;

  @NonNull
  public final TextView txtUltimaActualizacion;

  /**
   * The txtWifi fields mirror several of the txt fields above (picos, última actualización, banda)
   * under separate IDs. Both sets are required, so removing either from the layout makes bind
   * throw.
   */
  @NonNull
  public final TextView txtWifiBanda;

  @NonNull
  public final TextView txtWifiEstandar;

  @NonNull
  public final TextView txtWifiFaltaPermiso;

  @NonNull
  public final TextView txtWifiPicoAlto;

  @NonNull
  public final TextView txtWifiPicoBajo;

  @NonNull
  public final TextView txtWifiPicosDesde;

  @NonNull
  public final TextView txtWifiRssi;

  @NonNull
  public final TextView txtWifiSinInternet;

  @NonNull
  public final TextView txtWifiSsid;

  @NonNull
  public final TextView txtWifiUltimaActualizacion;

  @NonNull
  public final TextView txtWifiVelocidad;

  /**
   * Private, so instances come only from bind. Many neighbouring parameters share the TextView or
   * Button type, so a reordering here that is not repeated in the call inside bind still compiles
   * but silently crosses fields.
   */
  private ActivityMonitorSenalBinding(@NonNull ScrollView rootView,
      @NonNull TextView btnActivarDatosMoviles, @NonNull TextView btnActivarWifi,
      @NonNull Button btnActualizarAhora, @NonNull Button btnActualizarWifiAhora,
      @NonNull Button btnAlertasSenal, @NonNull TextView btnAyuda, @NonNull Button btnCompartir,
      @NonNull Button btnGuardar, @NonNull ImageButton btnMenu,
      @NonNull TextView btnReiniciarPicos, @NonNull TextView btnReiniciarPicosWifi,
      @NonNull Button btnReportarRadiobase, @NonNull Button btnVerMovil, @NonNull Button btnVerWifi,
      @NonNull LinearLayout contenedorMovil, @NonNull LinearLayout contenedorWifi,
      @NonNull SwitchMaterial dnsSwitch, @NonNull GraficoSenalView grafico,
      @NonNull GraficoSenalView graficoWifi, @NonNull MedidorSenalView medidorSenal,
      @NonNull PulsoSenalView pulso, @NonNull PulsoWifiView pulsoWifi,
      @NonNull LinearLayout tarjetaAlertaDatosMoviles,
      @NonNull LinearLayout tarjetaAlertaUbicacion,
      @NonNull LinearLayout tarjetaAlertaWifiApagado, @NonNull TextView txtAsu,
      @NonNull TextView txtBanda, @NonNull TextView txtCellId, @NonNull TextView txtDbm,
      @NonNull TextView txtDnsEstado, @NonNull TextView txtOperador, @NonNull TextView txtPicoAlto,
      @NonNull TextView txtPicoBajo, @NonNull TextView txtPicosDesde, @NonNull TextView txtRed,
      @NonNull TextView txtRoaming, @NonNull TextView txtRsrq, @NonNull TextView txtRssnr,
      @NonNull TextView txtTacLac, @NonNull TextView txtUbicacion,
      @NonNull TextView txtUltimaActualizacion, @NonNull TextView txtWifiBanda,
      @NonNull TextView txtWifiEstandar, @NonNull TextView txtWifiFaltaPermiso,
      @NonNull TextView txtWifiPicoAlto, @NonNull TextView txtWifiPicoBajo,
      @NonNull TextView txtWifiPicosDesde, @NonNull TextView txtWifiRssi,
      @NonNull TextView txtWifiSinInternet, @NonNull TextView txtWifiSsid,
      @NonNull TextView txtWifiUltimaActualizacion, @NonNull TextView txtWifiVelocidad) {
    // Plain assignments with no checks. The non-null guarantee rests entirely on bind having
    // tested each view before calling here.
    this.rootView = rootView;
    this.btnActivarDatosMoviles = btnActivarDatosMoviles;
    this.btnActivarWifi = btnActivarWifi;
    this.btnActualizarAhora = btnActualizarAhora;
    this.btnActualizarWifiAhora = btnActualizarWifiAhora;
    this.btnAlertasSenal = btnAlertasSenal;
    this.btnAyuda = btnAyuda;
    this.btnCompartir = btnCompartir;
    this.btnGuardar = btnGuardar;
    this.btnMenu = btnMenu;
    this.btnReiniciarPicos = btnReiniciarPicos;
    this.btnReiniciarPicosWifi = btnReiniciarPicosWifi;
    this.btnReportarRadiobase = btnReportarRadiobase;
    this.btnVerMovil = btnVerMovil;
    this.btnVerWifi = btnVerWifi;
    this.contenedorMovil = contenedorMovil;
    this.contenedorWifi = contenedorWifi;
    this.dnsSwitch = dnsSwitch;
    this.grafico = grafico;
    this.graficoWifi = graficoWifi;
    this.medidorSenal = medidorSenal;
    this.pulso = pulso;
    this.pulsoWifi = pulsoWifi;
    this.tarjetaAlertaDatosMoviles = tarjetaAlertaDatosMoviles;
    this.tarjetaAlertaUbicacion = tarjetaAlertaUbicacion;
    this.tarjetaAlertaWifiApagado = tarjetaAlertaWifiApagado;
    this.txtAsu = txtAsu;
    this.txtBanda = txtBanda;
    this.txtCellId = txtCellId;
    this.txtDbm = txtDbm;
    this.txtDnsEstado = txtDnsEstado;
    this.txtOperador = txtOperador;
    this.txtPicoAlto = txtPicoAlto;
    this.txtPicoBajo = txtPicoBajo;
    this.txtPicosDesde = txtPicosDesde;
    this.txtRed = txtRed;
    this.txtRoaming = txtRoaming;
    this.txtRsrq = txtRsrq;
    this.txtRssnr = txtRssnr;
    this.txtTacLac = txtTacLac;
    this.txtUbicacion = txtUbicacion;
    this.txtUltimaActualizacion = txtUltimaActualizacion;
    this.txtWifiBanda = txtWifiBanda;
    this.txtWifiEstandar = txtWifiEstandar;
    this.txtWifiFaltaPermiso = txtWifiFaltaPermiso;
    this.txtWifiPicoAlto = txtWifiPicoAlto;
    this.txtWifiPicoBajo = txtWifiPicoBajo;
    this.txtWifiPicosDesde = txtWifiPicosDesde;
    this.txtWifiRssi = txtWifiRssi;
    this.txtWifiSinInternet = txtWifiSinInternet;
    this.txtWifiSsid = txtWifiSsid;
    this.txtWifiUltimaActualizacion = txtWifiUltimaActualizacion;
    this.txtWifiVelocidad = txtWifiVelocidad;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to ScrollView. Callers get the
   * concrete type without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root as passed to bind, not a copy. Changes made through it affect the live
    // tree.
    return rootView;
  }

  @NonNull
  public static ActivityMonitorSenalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching. Layout attributes on the root element that depend on
    // a parent are therefore not turned into LayoutParams at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonitorSenalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false, even when attachToParent is true. The parent
    // is used only to build LayoutParams, and the inflated root itself is returned rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_monitor_senal, parent, false);
    // Attaching requires a non-null parent. With attachToParent true and parent null, the addView
    // call on the next line throws a NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation does not check the required IDs itself; bind does that. A layout missing a view
    // still inflates, and the failure surfaces here as a NullPointerException.
    return bind(root);
  }

  @NonNull
  public static ActivityMonitorSenalBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // The lookups run in the order listed below, so only the first missing ID is ever reported. If
    // several are absent, each run reveals the next one; for example, a layout without both txtDbm
    // and txtRed first fails on txtDbm.
    missingId: {
      // ViewBindings.findChildViewById searches beneath rootView and returns null when nothing
      // matches. The generic return is cast to TextView through the local's declared type.
      id = R.id.btnActivarDatosMoviles;
      TextView btnActivarDatosMoviles = ViewBindings.findChildViewById(rootView, id);
      if (btnActivarDatosMoviles == null) {
        break missingId;
      }

      id = R.id.btnActivarWifi;
      TextView btnActivarWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnActivarWifi == null) {
        break missingId;
      }

      id = R.id.btnActualizarAhora;
      Button btnActualizarAhora = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizarAhora == null) {
        break missingId;
      }

      id = R.id.btnActualizarWifiAhora;
      Button btnActualizarWifiAhora = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizarWifiAhora == null) {
        break missingId;
      }

      id = R.id.btnAlertasSenal;
      Button btnAlertasSenal = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertasSenal == null) {
        break missingId;
      }

      id = R.id.btnAyuda;
      TextView btnAyuda = ViewBindings.findChildViewById(rootView, id);
      if (btnAyuda == null) {
        break missingId;
      }

      id = R.id.btnCompartir;
      Button btnCompartir = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartir == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      Button btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnReiniciarPicos;
      TextView btnReiniciarPicos = ViewBindings.findChildViewById(rootView, id);
      if (btnReiniciarPicos == null) {
        break missingId;
      }

      id = R.id.btnReiniciarPicosWifi;
      TextView btnReiniciarPicosWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnReiniciarPicosWifi == null) {
        break missingId;
      }

      id = R.id.btnReportarRadiobase;
      Button btnReportarRadiobase = ViewBindings.findChildViewById(rootView, id);
      if (btnReportarRadiobase == null) {
        break missingId;
      }

      id = R.id.btnVerMovil;
      Button btnVerMovil = ViewBindings.findChildViewById(rootView, id);
      if (btnVerMovil == null) {
        break missingId;
      }

      id = R.id.btnVerWifi;
      Button btnVerWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnVerWifi == null) {
        break missingId;
      }

      id = R.id.contenedorMovil;
      LinearLayout contenedorMovil = ViewBindings.findChildViewById(rootView, id);
      if (contenedorMovil == null) {
        break missingId;
      }

      id = R.id.contenedorWifi;
      LinearLayout contenedorWifi = ViewBindings.findChildViewById(rootView, id);
      if (contenedorWifi == null) {
        break missingId;
      }

      id = R.id.dnsSwitch;
      SwitchMaterial dnsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dnsSwitch == null) {
        break missingId;
      }

      // Same type as graficoWifi below. Only the ID keeps the two apart, so the order of these two
      // lookups and of the constructor arguments must stay aligned.
      id = R.id.grafico;
      GraficoSenalView grafico = ViewBindings.findChildViewById(rootView, id);
      if (grafico == null) {
        break missingId;
      }

      id = R.id.graficoWifi;
      GraficoSenalView graficoWifi = ViewBindings.findChildViewById(rootView, id);
      if (graficoWifi == null) {
        break missingId;
      }

      id = R.id.medidorSenal;
      MedidorSenalView medidorSenal = ViewBindings.findChildViewById(rootView, id);
      if (medidorSenal == null) {
        break missingId;
      }

      id = R.id.pulso;
      PulsoSenalView pulso = ViewBindings.findChildViewById(rootView, id);
      if (pulso == null) {
        break missingId;
      }

      id = R.id.pulsoWifi;
      PulsoWifiView pulsoWifi = ViewBindings.findChildViewById(rootView, id);
      if (pulsoWifi == null) {
        break missingId;
      }

      // The three alert-card lookups are required like the rest. A layout that drops one of these
      // cards makes bind throw rather than leaving the field null.
      id = R.id.tarjetaAlertaDatosMoviles;
      LinearLayout tarjetaAlertaDatosMoviles = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaAlertaDatosMoviles == null) {
        break missingId;
      }

      id = R.id.tarjetaAlertaUbicacion;
      LinearLayout tarjetaAlertaUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaAlertaUbicacion == null) {
        break missingId;
      }

      id = R.id.tarjetaAlertaWifiApagado;
      LinearLayout tarjetaAlertaWifiApagado = ViewBindings.findChildViewById(rootView, id);
      if (tarjetaAlertaWifiApagado == null) {
        break missingId;
      }

      id = R.id.txtAsu;
      TextView txtAsu = ViewBindings.findChildViewById(rootView, id);
      if (txtAsu == null) {
        break missingId;
      }

      id = R.id.txtBanda;
      TextView txtBanda = ViewBindings.findChildViewById(rootView, id);
      if (txtBanda == null) {
        break missingId;
      }

      id = R.id.txtCellId;
      TextView txtCellId = ViewBindings.findChildViewById(rootView, id);
      if (txtCellId == null) {
        break missingId;
      }

      id = R.id.txtDbm;
      TextView txtDbm = ViewBindings.findChildViewById(rootView, id);
      if (txtDbm == null) {
        break missingId;
      }

      id = R.id.txtDnsEstado;
      TextView txtDnsEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtDnsEstado == null) {
        break missingId;
      }

      id = R.id.txtOperador;
      TextView txtOperador = ViewBindings.findChildViewById(rootView, id);
      if (txtOperador == null) {
        break missingId;
      }

      id = R.id.txtPicoAlto;
      TextView txtPicoAlto = ViewBindings.findChildViewById(rootView, id);
      if (txtPicoAlto == null) {
        break missingId;
      }

      id = R.id.txtPicoBajo;
      TextView txtPicoBajo = ViewBindings.findChildViewById(rootView, id);
      if (txtPicoBajo == null) {
        break missingId;
      }

      id = R.id.txtPicosDesde;
      TextView txtPicosDesde = ViewBindings.findChildViewById(rootView, id);
      if (txtPicosDesde == null) {
        break missingId;
      }

      id = R.id.txtRed;
      TextView txtRed = ViewBindings.findChildViewById(rootView, id);
      if (txtRed == null) {
        break missingId;
      }

      id = R.id.txtRoaming;
      TextView txtRoaming = ViewBindings.findChildViewById(rootView, id);
      if (txtRoaming == null) {
        break missingId;
      }

      id = R.id.txtRsrq;
      TextView txtRsrq = ViewBindings.findChildViewById(rootView, id);
      if (txtRsrq == null) {
        break missingId;
      }

      id = R.id.txtRssnr;
      TextView txtRssnr = ViewBindings.findChildViewById(rootView, id);
      if (txtRssnr == null) {
        break missingId;
      }

      id = R.id.txtTacLac;
      TextView txtTacLac = ViewBindings.findChildViewById(rootView, id);
      if (txtTacLac == null) {
        break missingId;
      }

      id = R.id.txtUbicacion;
      TextView txtUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtUbicacion == null) {
        break missingId;
      }

      id = R.id.txtUltimaActualizacion;
      TextView txtUltimaActualizacion = ViewBindings.findChildViewById(rootView, id);
      if (txtUltimaActualizacion == null) {
        break missingId;
      }

      id = R.id.txtWifiBanda;
      TextView txtWifiBanda = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiBanda == null) {
        break missingId;
      }

      id = R.id.txtWifiEstandar;
      TextView txtWifiEstandar = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiEstandar == null) {
        break missingId;
      }

      id = R.id.txtWifiFaltaPermiso;
      TextView txtWifiFaltaPermiso = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiFaltaPermiso == null) {
        break missingId;
      }

      id = R.id.txtWifiPicoAlto;
      TextView txtWifiPicoAlto = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiPicoAlto == null) {
        break missingId;
      }

      id = R.id.txtWifiPicoBajo;
      TextView txtWifiPicoBajo = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiPicoBajo == null) {
        break missingId;
      }

      id = R.id.txtWifiPicosDesde;
      TextView txtWifiPicosDesde = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiPicosDesde == null) {
        break missingId;
      }

      id = R.id.txtWifiRssi;
      TextView txtWifiRssi = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiRssi == null) {
        break missingId;
      }

      id = R.id.txtWifiSinInternet;
      TextView txtWifiSinInternet = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiSinInternet == null) {
        break missingId;
      }

      id = R.id.txtWifiSsid;
      TextView txtWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiSsid == null) {
        break missingId;
      }

      id = R.id.txtWifiUltimaActualizacion;
      TextView txtWifiUltimaActualizacion = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiUltimaActualizacion == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every one of the required views was found.
      id = R.id.txtWifiVelocidad;
      TextView txtWifiVelocidad = ViewBindings.findChildViewById(rootView, id);
      if (txtWifiVelocidad == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ScrollView. Binding any other root, even
      // one with every ID present, throws a ClassCastException here instead of a
      // NullPointerException.
      return new ActivityMonitorSenalBinding((ScrollView) rootView, btnActivarDatosMoviles,
          btnActivarWifi, btnActualizarAhora, btnActualizarWifiAhora, btnAlertasSenal, btnAyuda,
          btnCompartir, btnGuardar, btnMenu, btnReiniciarPicos, btnReiniciarPicosWifi,
          btnReportarRadiobase, btnVerMovil, btnVerWifi, contenedorMovil, contenedorWifi, dnsSwitch,
          grafico, graficoWifi, medidorSenal, pulso, pulsoWifi, tarjetaAlertaDatosMoviles,
          tarjetaAlertaUbicacion, tarjetaAlertaWifiApagado, txtAsu, txtBanda, txtCellId, txtDbm,
          txtDnsEstado, txtOperador, txtPicoAlto, txtPicoBajo, txtPicosDesde, txtRed, txtRoaming,
          txtRsrq, txtRssnr, txtTacLac, txtUbicacion, txtUltimaActualizacion, txtWifiBanda,
          txtWifiEstandar, txtWifiFaltaPermiso, txtWifiPicoAlto, txtWifiPicoBajo, txtWifiPicosDesde,
          txtWifiRssi, txtWifiSinInternet, txtWifiSsid, txtWifiUltimaActualizacion,
          txtWifiVelocidad);
    }
    // Reached only through a break from the labeled block. getResourceName turns the numeric ID
    // into the full package:type/entry name, for example com.zenlarix.antenacuba:id/txtDbm, so the
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, not a checked exception, so callers of bind and both inflate
    // methods are not forced to handle it. A missing view is meant to fail at binding time rather
    // than later at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
