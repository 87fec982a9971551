/*
 * Shows a text passed in the launching intent under the ID_3813_ver_mas toolbar title and sends
 * screen traces built from the caller's screen name. The path is the "screen" extra plus "/Ver
 * mas", then "/Creada" once in onCreate or "/Mostrada" on every resume. A screen of "/Inicio"
 * therefore yields "/Inicio/Ver mas/Creada".
 */
package com.cymezo.core.fendalor.views.comun;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.tools.FendalorActivity;

public class ShowDisclaimerActvity extends FendalorActivity {

	protected static final String	TAG					= ShowDisclaimerActvity.class.getSimpleName();

	private static final String		trazaVerMas			= "/Ver mas";

	String							screen				= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		String texto = bundle.getString("texto");
		screen = bundle.getString("screen");

		setContentView(R.layout.activity_disclaimer);
		initializeToolbar();
		setTitleToolbar(getResources().getString(R.string.ID_3813_ver_mas));

		TextView info = (TextView) findViewById(R.id.txt_info);
		info.setText(texto);

		sendTrazaScreen(screen + trazaVerMas + "/Creada", null);

	}

	@Override
	protected void onResume() {
		super.onResume();

		sendTrazaScreen(screen + trazaVerMas + "/Mostrada", null);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar home button behaves like the back button.
		if (id == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
