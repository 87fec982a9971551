/*
 * Base activity that builds a left navigation drawer from a configuration the subclass supplies,
 * wires it to the toolbar through an ActionBarDrawerToggle, and routes drawer taps to the
 * subclass. onCreate fetches the configuration first because it supplies the layout, view ids,
 * adapter and shadow; onResume fetches it again and redraws the list. A tap goes from
 * DrawerItemClickListener to selectItem, which looks the item up in the configuration, hands its
 * id to onNavItemSelected, checks the row, updates the title if the item asks for it, and closes
 * the drawer. The Menu key and Back also close or open the drawer.
 */
package com.cymezo.core.fendalor.views.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Clase que hereda de FendalorActivity en la que se crea el menu hamburguesa (menu que se
 * encuentra en la izquie rda del ActionBar) y que contendrá todas las secciones
 * de las que dispone la aplicacion. Esta clase es una clase abstracta, de modo que para poder
 * usarla será mediante una clase que las implemente
 *
 */
public abstract class AbstractNavDrawerActivity extends FendalorActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    /**
     * Current drawer configuration; selectItem indexes its item array by list position, so that
     * array must line up with the adapter's rows.
     */
    private NavDrawerActivityConfiguration navConf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since the layout and every view id used below come from
        // it.
        navConf = getNavDrawerConfiguration();

        /**
         * Cargamos el main layout
         */
        setContentView(navConf.getMainLayout());

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(navConf.getDrawerLayoutId());
        mDrawerList = (ListView) findViewById(navConf.getLeftDrawerId());

        // The adapter is taken from the configuration only here; later configurations only trigger
        // notifyDataSetChanged on this same adapter.
        mDrawerList.setAdapter(navConf.getBaseAdapter());
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Runs after mDrawerLayout is found, which it needs. The toolbar must also be the support
        // action bar before the toggle is built with it.
        initDrawerShadow();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // enable ActionBar app icon to behave as action to toggle nav drawer
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            @Override
            public void onDrawerStateChanged(int newState) {
                // STATE_SETTLING is reported when the drawer begins moving to rest, open or
                // closed, so the keyboard is hidden and the options menu rebuilt as soon as the
                // drawer moves.
                if(newState == DrawerLayout.STATE_SETTLING){
                    hideSoftKeyboard(AbstractNavDrawerActivity.this);
                    invalidateOptionsMenu();
                }
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Resets the list selection to the first row after any header each time the drawer
                // closes.
                mDrawerList.setSelectionAfterHeaderView();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes the drawer every time the activity returns to the front, so changes made on
        // other screens show up.
        this.updateDrawer();
    }

    /**
     * Método que actualiza el contenido del menú hamburguesa
     */
    protected void updateDrawer(){
        // selectItem then reads items from this new configuration, while the list keeps the
        // adapter set in onCreate and is only told to redraw.
        navConf = getNavDrawerConfiguration();
        ((BaseAdapter)this.mDrawerList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Gets the registration ID for the google play.
     *
     * @return Registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = SettingsConstants.getGCMPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            LogFendalor.i("GCMidoctus", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing registration ID is not guaranteed to work with
        // the new app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            LogFendalor.i("GCMidoctus", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Metodo que comprueba si el terminal es compatible con los Google Play Services.
     */
    private boolean checkPlayServices() {

        int resultCode= GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            } else {
                LogFendalor.i("GCMidoctus", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Añade la sombra al menu hamburguesa
     */
    protected void initDrawerShadow() {
        mDrawerLayout.setDrawerShadow(navConf.getDrawerShadow(), GravityCompat.START);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState runs after state restore, so the drawer indicator matches whether the drawer
        // is open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can adjust its indicator to the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Menu key toggles the drawer and is consumed; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it reach the default
        // behaviour.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            super.onBackPressed();
        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    protected DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    /**
     * Metodo con el que seleccionada y actualizada una seccion del menu hamburguesa
     * @param position
     */
    public void selectItem(int position) {
        // position is a drawer row index and must lie within the configuration's item array.
        // NavDrawerAdapter calls this with 0 after opening a profile or share screen.
        final NavDrawerItem selectedItem = navConf.getNavItems()[position];

        // On click each item, you can start Activity, Fragment, or change to other callback.
        onNavItemSelected(selectedItem.getId());

        // Highlight the selected item, update the title, and close the drawer
        mDrawerList.setItemChecked(position, true);

        // The subclass acts on the id before the row is checked and the title changed. The toolbar
        // title is set from the item's label only when updateActionBarTitle() is true.
        if (selectedItem.updateActionBarTitle()) {
            setTitleToolbar(selectedItem.getLabel());
        }

        // Closing only when the drawer is open lets this also run from code while the drawer is
        // shut.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }

    /**
     * Metodo que deberá implementarse para deificnirle a cada secion del menu la acción
     * a realizar si la seleccionamos
     */
    protected abstract void onNavItemSelected(int id);

    /**
     * Called in onCreate and on every onResume. It must return a configuration whose main layout
     * contains the drawer layout, the drawer list and a toolbar with id toolbar.
     */
    protected abstract NavDrawerActivityConfiguration getNavDrawerConfiguration();
}
