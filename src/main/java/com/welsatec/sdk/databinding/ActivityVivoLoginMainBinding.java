/*
 * View binding for the activity_vivo_login_main layout, which exposes only its ConstraintLayout
 * root. inflate creates the view tree and hands it to bind, which wraps it without looking up any
 * child views.
 */
package com.welsatec.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welsatec.sdk.R;

public final class ActivityVivoLoginMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private ActivityVivoLoginMainBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityVivoLoginMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVivoLoginMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToRoot false so that attachment depends only on the
        // attachToParent flag. Passing true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_vivo_login_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVivoLoginMainBinding bind(@NonNull View rootView) {
        // A null root produces a NullPointerException naming rootView, and a root of any other
        // type fails at the cast.
        if (rootView != null) {
            return new ActivityVivoLoginMainBinding((ConstraintLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
