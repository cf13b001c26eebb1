/*
 * Binds activity_personalizacion, whose root is a ScrollView, to typed fields. inflate creates the
 * view tree and forwards it to bind. bind resolves ten required children by ID, one after another,
 * and builds the binding only when all are present. The radio buttons are looked up on their own
 * rather than through their groups, so a screen can reach any single option directly.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para {@code activity_personalizacion.xml}.
 */
public final class ActivityPersonalizacionBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btnAplicar;

  public final Button btnAtras;

  /**
   * The groups and the option buttons are separate lookups; the binding does not check that a
   * button sits inside a particular group.
   */
  public final RadioGroup grupoMonitor;

  public final RadioGroup grupoTema;

  public final RadioButton opcionMonitorAnalogico;

  public final RadioButton opcionMonitorDigital;

  public final RadioButton opcionMonitorNumerico;

  public final RadioButton opcionTemaClaro;

  public final RadioButton opcionTemaMedio;

  public final RadioButton opcionTemaOscuro;

  /**
   * Private, so instances come only from bind, and every field is non-null once a binding exists.
   */
  private ActivityPersonalizacionBinding(ScrollView rootView, Button btnAplicar, Button btnAtras,
      RadioGroup grupoMonitor, RadioGroup grupoTema, RadioButton opcionMonitorAnalogico,
      RadioButton opcionMonitorDigital, RadioButton opcionMonitorNumerico,
      RadioButton opcionTemaClaro, RadioButton opcionTemaMedio, RadioButton opcionTemaOscuro) {
    this.rootView = rootView;
    this.btnAplicar = btnAplicar;
    this.btnAtras = btnAtras;
    this.grupoMonitor = grupoMonitor;
    this.grupoTema = grupoTema;
    this.opcionMonitorAnalogico = opcionMonitorAnalogico;
    this.opcionMonitorDigital = opcionMonitorDigital;
    this.opcionMonitorNumerico = opcionMonitorNumerico;
    this.opcionTemaClaro = opcionTemaClaro;
    this.opcionTemaMedio = opcionTemaMedio;
    this.opcionTemaOscuro = opcionTemaOscuro;
  }

  @Override
  public ScrollView getRoot() {
    // Typed as ScrollView, matching the cast in bind.
    return rootView;
  }

  public static ActivityPersonalizacionBinding inflate(LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root stays detached and its layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  public static ActivityPersonalizacionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // This never lets the inflater attach, so the result is the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_personalizacion, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called on a tree inflated elsewhere, as long as that tree holds all ten IDs and
   * its root is a ScrollView.
   */
  public static ActivityPersonalizacionBinding bind(View rootView) {
    // This is set before every lookup, so on failure it holds the first missing ID in lookup
    // order.
    int id;
    // Breaking out of this block with id still set is what routes control to the resource-name
    // lookup after it.
    missingId: {
      id = R.id.btnAplicar;
      Button btnAplicar = ViewBindings.findChildViewById(rootView, id);
      if (btnAplicar == null) {
        break missingId;
      }

      id = R.id.btnAtras;
      Button btnAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnAtras == null) {
        break missingId;
      }

      id = R.id.grupoMonitor;
      RadioGroup grupoMonitor = ViewBindings.findChildViewById(rootView, id);
      if (grupoMonitor == null) {
        break missingId;
      }

      id = R.id.grupoTema;
      RadioGroup grupoTema = ViewBindings.findChildViewById(rootView, id);
      if (grupoTema == null) {
        break missingId;
      }

      // Six option buttons follow the two groups. A layout that drops any single option makes the
      // whole bind fail, even if its group is present.
      id = R.id.opcionMonitorAnalogico;
      RadioButton opcionMonitorAnalogico = ViewBindings.findChildViewById(rootView, id);
      if (opcionMonitorAnalogico == null) {
        break missingId;
      }

      id = R.id.opcionMonitorDigital;
      RadioButton opcionMonitorDigital = ViewBindings.findChildViewById(rootView, id);
      if (opcionMonitorDigital == null) {
        break missingId;
      }

      id = R.id.opcionMonitorNumerico;
      RadioButton opcionMonitorNumerico = ViewBindings.findChildViewById(rootView, id);
      if (opcionMonitorNumerico == null) {
        break missingId;
      }

      id = R.id.opcionTemaClaro;
      RadioButton opcionTemaClaro = ViewBindings.findChildViewById(rootView, id);
      if (opcionTemaClaro == null) {
        break missingId;
      }

      id = R.id.opcionTemaMedio;
      RadioButton opcionTemaMedio = ViewBindings.findChildViewById(rootView, id);
      if (opcionTemaMedio == null) {
        break missingId;
      }

      id = R.id.opcionTemaOscuro;
      RadioButton opcionTemaOscuro = ViewBindings.findChildViewById(rootView, id);
      if (opcionTemaOscuro == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ScrollView.
      return new ActivityPersonalizacionBinding((ScrollView) rootView, btnAplicar, btnAtras,
          grupoMonitor, grupoTema, opcionMonitorAnalogico, opcionMonitorDigital,
          opcionMonitorNumerico, opcionTemaClaro, opcionTemaMedio, opcionTemaOscuro);
    }
    // Resolving the name uses the root's Resources. For example, if opcionTemaMedio is the first
    // absent view, all eight earlier lookups succeeded and the message ends with its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never holds a binding with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
