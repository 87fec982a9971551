/*
 * Implemented by fragments that handle the back key themselves; FendalorActivity asks them first.
 */
package com.cymezo.core.fendalor.tools;

public interface OnBackPressedListener {

    /**
     * Returns true when the fragment consumed the back key.
     */
    boolean onBackPressed();
}
