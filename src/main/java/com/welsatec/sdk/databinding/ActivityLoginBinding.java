/*
 * Typed view binding for the activity_login layout. inflate builds the view tree and passes it to
 * bind, which looks up the five child views by ID and wraps them, together with the root, in one
 * object whose fields are final. The one-argument inflate is a shorthand with no parent and no
 * attachment, and bind can also be called on a root that is already inflated.
 */
package com.welsatec.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welsatec.sdk.R;

public final class ActivityLoginBinding implements ViewBinding {
    public final ConstraintLayout container;
    public final ProgressBar loading;
    public final Button login;
    public final EditText password;
    private final ConstraintLayout rootView;
    public final EditText username;

    private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container, @NonNull ProgressBar loading, @NonNull Button login, @NonNull EditText password, @NonNull EditText username) {
        this.rootView = rootView;
        this.container = container;
        this.loading = loading;
        this.login = login;
        this.password = password;
        this.username = username;
    }

    @Override 
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself. A non-null parent still supplies layout
        // parameters, and attachment happens below through addView. Passing attachToParent as true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        String missingId;
        // IDs are checked in the order container, loading, login, password, username, and the
        // first one not found is named in the exception. For example, with both loading and
        // username absent, the message ends in loading.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(R.id.container);
        if (constraintLayout != null) {
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
            if (progressBar != null) {
                Button button = (Button) rootView.findViewById(R.id.login);
                if (button != null) {
                    EditText editText = (EditText) rootView.findViewById(R.id.password);
                    if (editText != null) {
                        EditText usernameEditText = (EditText) rootView.findViewById(R.id.username);
                        if (usernameEditText != null) {
                            // rootView is cast to ConstraintLayout, so bind only accepts a root of
                            // that type; any other root throws ClassCastException.
                            return new ActivityLoginBinding((ConstraintLayout) rootView, constraintLayout, progressBar, button, editText, usernameEditText);
                        }
                        missingId = "username";
                    } else {
                        missingId = "password";
                    }
                } else {
                    missingId = "login";
                }
            } else {
                missingId = "loading";
            }
        } else {
            missingId = "container";
        }
        // The exception is thrown only after one of the lookups above returned null; every
        // successful path has already returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
