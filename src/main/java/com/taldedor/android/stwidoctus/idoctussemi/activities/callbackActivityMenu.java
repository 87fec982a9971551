/*
 * Callbacks a menu uses to ask its host to show preferences or the menu.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

public interface callbackActivityMenu {

    void showPreferencias();

    void showMenu();
}
