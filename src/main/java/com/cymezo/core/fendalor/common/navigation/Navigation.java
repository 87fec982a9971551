/*
 * Navigation calls every app answers: login and start screens.
 */
package com.cymezo.core.fendalor.common.navigation;

public interface Navigation {

    void goLoginActivity(boolean isLogin);

    void goLoginActivity(boolean isLogin, String mail, String password, boolean isRegistred);

    void goStartActivity();
}
