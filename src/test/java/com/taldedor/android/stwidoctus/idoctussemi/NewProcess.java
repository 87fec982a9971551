package com.taldedor.android.stwidoctus.idoctussemi;

import android.app.Application;

import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Test support: each test's Application starts as in a new process. Robolectric makes a new Application per test,
 * while Koin's context lives for the whole JVM, so the one the previous test's MainApplication started is stopped
 * when the next Application is created (Application.onCreate runs before MainApplication starts Koin).
 * Registered for every test in robolectric.properties.
 */
@Implements(Application.class)
public class NewProcess extends ShadowApplication {
    @Implementation
    protected void onCreate() {
        DefaultContextExtKt.stopKoin();
    }
}
