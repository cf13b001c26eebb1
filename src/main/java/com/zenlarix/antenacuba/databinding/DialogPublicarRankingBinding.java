/*
 * Gives typed access to the views of the dialog_publicar_ranking layout: a ScrollView root and
 * three EditText fields. Both inflate overloads build the view tree and pass it to bind, which
 * finds each field by ID and constructs the binding. bind can also wrap a tree that was inflated
 * some other way.
 */
package com.zenlarix.antenacuba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlarix.antenacuba.R;

/**
 * View binding para el layout {@code dialog_publicar_ranking}.
 */
public final class DialogPublicarRankingBinding implements ViewBinding {
    /**
     * The root that bind received; getRoot returns this same object.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final EditText campoApodo;

    @NonNull
    public final EditText campoNotas;

    @NonNull
    public final EditText campoTipoAntena;

    /**
     * Private, so instances come only from bind, and only after every view has been found.
     */
    private DialogPublicarRankingBinding(@NonNull ScrollView rootView,
                                         @NonNull EditText campoApodo,
                                         @NonNull EditText campoNotas,
                                         @NonNull EditText campoTipoAntena) {
        this.rootView = rootView;
        this.campoApodo = campoApodo;
        this.campoNotas = campoNotas;
        this.campoTipoAntena = campoTipoAntena;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * added to any view group.
     */
    @NonNull
    public static DialogPublicarRankingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPublicarRankingBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The inflater never attaches here; parent only supplies layout params, and attaching is
        // done by hand below. With attachToParent true, parent must be non-null, or addView throws
        // a NullPointerException.
        View root = inflater.inflate(R.layout.dialog_publicar_ranking, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPublicarRankingBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so a break out of the block leaves the failing
        // view's ID here for the message.
        int id;
        missingId: {
            id = R.id.campoApodo;
            EditText campoApodo = ViewBindings.findChildViewById(rootView, id);
            if (campoApodo == null) break missingId;

            id = R.id.campoNotas;
            EditText campoNotas = ViewBindings.findChildViewById(rootView, id);
            if (campoNotas == null) break missingId;

            id = R.id.campoTipoAntena;
            EditText campoTipoAntena = ViewBindings.findChildViewById(rootView, id);
            if (campoTipoAntena == null) break missingId;

            // Reached only when all three views were found; the cast throws ClassCastException if
            // the root is not a ScrollView.
            return new DialogPublicarRankingBinding((ScrollView) rootView,
                    campoApodo, campoNotas, campoTipoAntena);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
