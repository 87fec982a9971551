/*
 * Hosts DocalertDetailFragment for one alert in a container layout and serves as the navigation
 * callback for the fragments it shows. onCreate reads the "id" extra, using 0 when it is absent,
 * and passes it as the fragment's "id" argument. Later fragments requested through loadFragment
 * stack on top of it.
 */
package com.cymezo.core.fendalor.views.docalerts;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorCallback;

public class DocalertDetailActivity extends FendalorActivity implements FendalorCallback {

	protected static final String	TAG	= DocalertDetailActivity.class.getSimpleName();

	private int						idAlerta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_container);

		initializeToolbar();
		setTitleToolbar(getResources().getString(R.string.ID_3300_titulo_controller));

		idAlerta = getIntent().getIntExtra("id", 0);

		Bundle bundle = new Bundle();
		bundle.putInt("id", idAlerta);

		Fragment f = new DocalertDetailFragment();
		f.setArguments(bundle);

		// The first fragment is committed without using the back stack, so back from it leaves the
		// activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void loadFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The fragment replaces the current one when the container already holds one and is added
		// otherwise. Every call goes on the back stack, so back returns to the previous fragment.
		if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
			transaction.replace(R.id.container, fragment);
		} else {
			transaction.add(R.id.container, fragment);
		}

		transaction.addToBackStack(null);
		transaction.commit();
	}


	@Override
	public void loadAccion(String modoLlamada, Bundle parametros) {

	}

}
