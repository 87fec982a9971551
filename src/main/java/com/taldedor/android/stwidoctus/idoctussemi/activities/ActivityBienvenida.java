/*
 * Welcome screen that only inflates the activity_bienvenida layout on creation, with analytics set
 * up by ActivityBase; it has no other behaviour.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.os.Bundle;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public class ActivityBienvenida extends ActivityBase {

    private static final boolean D = false;
    private static final String TAG = ActivityBienvenida.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bienvenida);
    }


}
