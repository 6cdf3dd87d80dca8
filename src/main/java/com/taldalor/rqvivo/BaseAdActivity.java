package com.taldalor.rqvivo;

import android.app.Activity;
import android.os.Bundle;

/**
 * An ad screen: shows its ad as soon as it is created.
 */
public abstract class BaseAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSplash();
    }

    protected abstract void showSplash();
}
