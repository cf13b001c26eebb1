/*
 * Gives typed access to the row views of item_consumo_app: a LinearLayout root holding an
 * ImageView and three TextViews. inflate creates the tree and calls bind, which looks up the four
 * views in a fixed order. bind constructs the binding only when all four are found and throws
 * otherwise. After construction the object only holds references and does no further work.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para el layout {@code item_consumo_app}.
 */
public final class ItemConsumoAppBinding implements ViewBinding {
    /**
     * The same object that getRoot returns; the four view fields are found beneath it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgIcono;

    @NonNull
    public final TextView txtConsumo;

    @NonNull
    public final TextView txtDesglose;

    @NonNull
    public final TextView txtNombre;

    private ItemConsumoAppBinding(@NonNull LinearLayout rootView,
                                  @NonNull ImageView imgIcono,
                                  @NonNull TextView txtConsumo,
                                  @NonNull TextView txtDesglose,
                                  @NonNull TextView txtNombre) {
        this.rootView = rootView;
        this.imgIcono = imgIcono;
        this.txtConsumo = txtConsumo;
        this.txtDesglose = txtDesglose;
        this.txtNombre = txtNombre;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for the three-argument form with a null parent and no attaching.
     */
    @NonNull
    public static ItemConsumoAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemConsumoAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching; addView below does that instead, and it
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_consumo_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemConsumoAppBinding bind(@NonNull View rootView) {
        // Example: if txtDesglose is absent, id is R.id.txtDesglose at the break, txtNombre is
        // never searched for, and the exception names txtDesglose's resource.
        int id;
        missingId: {
            id = R.id.imgIcono;
            ImageView imgIcono = ViewBindings.findChildViewById(rootView, id);
            if (imgIcono == null) {
                break missingId;
            }

            id = R.id.txtConsumo;
            TextView txtConsumo = ViewBindings.findChildViewById(rootView, id);
            if (txtConsumo == null) {
                break missingId;
            }

            id = R.id.txtDesglose;
            TextView txtDesglose = ViewBindings.findChildViewById(rootView, id);
            if (txtDesglose == null) {
                break missingId;
            }

            id = R.id.txtNombre;
            TextView txtNombre = ViewBindings.findChildViewById(rootView, id);
            if (txtNombre == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; any other type throws
            // ClassCastException here.
            return new ItemConsumoAppBinding((LinearLayout) rootView, imgIcono, txtConsumo, txtDesglose,
                    txtNombre);
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
