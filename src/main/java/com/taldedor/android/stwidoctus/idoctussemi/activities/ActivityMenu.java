/*
 * Main menu host built on ActivityBase. It shows FragmentMenu in the container and answers
 * fragment requests through callbackActivityMenu. A from trace, taken from the launching intent or
 * derived from the fragment currently shown, becomes the menu fragment's only argument, and an
 * empty trace means no arguments. Each resume pushes the user id, country and specialty from
 * SettingsConstants to Firebase Analytics. Preferences open as a separate ActivityConfiguracion
 * screen.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentBase;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentMenu;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentPreferencias;

public class ActivityMenu extends ActivityBase implements callbackActivityMenu {
    @SuppressWarnings("unused")
	private static final String TAG = "ActivityMenu";
	private static final boolean D = false;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);

        FragmentMenu frag=new FragmentMenu();

        Bundle extras = getIntent().getExtras();
        // Arguments are attached only when the intent carries a non-empty from value; otherwise
        // the fragment starts with none.
        if(extras!=null){
            String from = extras.getString("from","");
            if(!from.isEmpty()) {
                Bundle traza = new Bundle();
                traza.putString("from", from);
                frag.setArguments(traza);
            }
        }

        // The first fragment is added without a back stack entry, so back from it finishes the
        // activity.
        if(savedInstanceState==null) getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();

    }

    protected void onResume(){
        super.onResume();
        String userId = SettingsConstants.getUserID(this);
        // A user id of "0" is treated as no signed-in user, and nothing is sent. Empty country or
        // specialty values are skipped, leaving those properties untouched.
        if(!userId.equals("0")){
            FirebaseAnalytics firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setUserId(userId);

            String val = SettingsConstants.getCountryUser(this);
            if(!val.equals("")){
                firebaseAnalytics.setUserProperty("country", val);
            }
            val = SettingsConstants.getEspecialidad(this);
            if(!val.equals("")){
                firebaseAnalytics.setUserProperty("specialty", val);
            }
        }

    }

    @Override
    public void showMenu() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Does nothing when the menu is already showing, so repeated requests do not stack
        // duplicate menus.
        if(!(fragment instanceof FragmentMenu)) {
            FragmentMenu frag=new FragmentMenu();

            // Any fragment in the container must extend FragmentBase or this cast throws. Its
            // simple class name is turned into the from trace that tells the menu which screen it
            // was opened from.
            FragmentBase fb = (FragmentBase)getSupportFragmentManager().findFragmentById(R.id.container);
            if (fb != null){
                String traza = Trazas.getTrazaFromClassName(fb.getClass().getSimpleName());
                if (!traza.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", traza);
                    frag.setArguments(bundle);
                }
            }

            // Replaces the current screen and stacks it, so back from the menu restores it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, frag)
                    .addToBackStack(null).commit();
        }
    }

	@Override
	public void showPreferencias() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		// Opens the preferences activity unless a FragmentPreferencias already fills the
		// container.
		if(!(fragment instanceof FragmentPreferencias)) {
			Intent intent=new Intent(this,ActivityConfiguracion.class);
			startActivity(intent);
		}		
	}
}
