package com.cymezo.core.fendalor.views.about;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.about.ConfiguracionDataSource;
import com.cymezo.core.fendalor.tools.FendalorActivity;

/**
 * Muestra un texto legal de la tabla configuracion. AboutUsFragment la abre con los extras page
 * (el id_configuracion del texto) y title.
 */
public class LegalActivity extends FendalorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		initializeToolbar();
		setTitleToolbar(getIntent().getStringExtra("title"));

		ConfiguracionDataSource datasource = new ConfiguracionDataSource(this);
		datasource.open();
		String texto = datasource.getTextoContenidoFromConfiguracion(getIntent().getStringExtra("page"));
		datasource.close();

		((TextView) findViewById(R.id.txt_info)).setText(Html.fromHtml(texto));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button behaves like the back button.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
