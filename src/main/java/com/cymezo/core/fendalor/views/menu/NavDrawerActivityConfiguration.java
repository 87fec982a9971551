package com.cymezo.core.fendalor.views.menu;

import android.widget.BaseAdapter;

/**
 * Lo que una AbstractNavDrawerActivity necesita para montar su menu hamburguesa: el layout
 * principal, los ids del DrawerLayout y de su lista, el adaptador, la sombra y las filas (en el
 * mismo orden que el adaptador).
 */
public class NavDrawerActivityConfiguration {
    private int mainLayout;
    private int drawerLayoutId;
    private int leftDrawerId;
    private BaseAdapter baseAdapter;
    private int drawerShadow;
    private NavDrawerItem[] navItems;

    public NavDrawerActivityConfiguration(int mainLayout, int drawerLayoutId, int leftDrawerId,
                                          BaseAdapter baseAdapter, int drawerShadow, NavDrawerItem[] navItems) {
        this.mainLayout = mainLayout;
        this.drawerLayoutId = drawerLayoutId;
        this.leftDrawerId = leftDrawerId;
        this.baseAdapter = baseAdapter;
        this.drawerShadow = drawerShadow;
        this.navItems = navItems;
    }

    public int getMainLayout() { return mainLayout; }
    public int getDrawerLayoutId() { return drawerLayoutId; }
    public int getLeftDrawerId() { return leftDrawerId; }
    public BaseAdapter getBaseAdapter() { return baseAdapter; }
    public int getDrawerShadow() { return drawerShadow; }
    public NavDrawerItem[] getNavItems() { return navItems; }
}
