package com.priradex.ane;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity the Unity game runs in. GooglePlayPayAPI reads {@link #instance} to reach it.
 */
public class NPlayerActivity extends Activity {

    public static NPlayerActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
