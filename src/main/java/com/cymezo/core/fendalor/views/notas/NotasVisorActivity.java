/*
 * Hosts NotasVisorFragment for a single note. onCreate copies the four intent extras into a fresh
 * Bundle and places the fragment in the container; loadFragment lets hosted fragments swap in
 * other screens with back-stack entries. The toolbar home button goes back and the home menu item
 * jumps to the home activity.
 */
package com.cymezo.core.fendalor.views.notas;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorCallback;

public class NotasVisorActivity extends FendalorActivity implements FendalorCallback {
	
	protected static final String TAG = "NotasVisorActivity";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		initializeToolbar();
		
		// Missing extras fall back to 0 for the id and false for has_ficha, while the two strings
		// stay null.
		int content_id = getIntent().getIntExtra("content_id", 0);
		String content_type = getIntent().getStringExtra("content_type");
		String content_title = getIntent().getStringExtra("content_title");
		boolean has_ficha = getIntent().getBooleanExtra("has_ficha", false);
		Bundle data = new Bundle();
		data.putInt("content_id", content_id);
		data.putString("content_type", content_type);
		data.putString("content_title", content_title);
		data.putBoolean("has_ficha", has_ficha);
		
		Fragment f = new NotasVisorFragment();
		f.setArguments(data);
		// This first fragment is not put on the back stack, so Back from the viewer closes the
		// activity instead of leaving an empty container.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		if (id == android.R.id.home) {
			super.onBackPressed();
			return true;
		} else if (id == R.id.menu_home) {
			navigation.goHomeActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/********* Interfaces ******************/

	@Override
	public void loadFragment(Fragment f) {
	
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Adds when the container is empty and replaces otherwise; either way the entry goes on
		// the back stack, so Back restores the previous fragment.
		if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
			ft.replace(R.id.container, f);
		} else {
			ft.add(R.id.container, f);
		}
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void loadAccion(String action, Bundle data) {
		
	}
}
