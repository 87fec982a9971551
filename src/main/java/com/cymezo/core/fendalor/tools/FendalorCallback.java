/*
 * Implemented by host activities: fragments hand them the next fragment to show, or an action
 * (a fendalor:// path or similar) with its arguments.
 */
package com.cymezo.core.fendalor.tools;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface FendalorCallback {

    void loadFragment(Fragment fragment);

    void loadAccion(String accion, Bundle extras);
}
