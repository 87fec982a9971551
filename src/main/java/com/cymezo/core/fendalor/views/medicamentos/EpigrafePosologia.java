/*
 * Shows the texts of epigraph 4 for either a medicine or an active ingredient, chosen by the
 * BUNDLE_IS_PRINCIPIO_ACTIVO argument, as HTML in a WebView with a general tab plus optional IH
 * and IR tabs. Every read opens a new EpigrafeDataSource, runs one query keyed by idMedicamento
 * and an epigraph id, and closes it again. The lifecycle sets the order: onCreate loads trace
 * paths and the prefix, onCreateView binds views and titles, onActivityCreated picks the visible
 * tabs and renders the general page, and onClick swaps pages. Each page shown is reported through
 * sendTrazaScreen as prefix plus epigraph path.
 */
package com.cymezo.core.fendalor.views.medicamentos;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.medicamentos.EpigrafeDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.Epigrafe;
import com.cymezo.core.fendalor.tools.FendalorFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all three tab buttons, so onClick tells them apart by view id.
 */
public class EpigrafePosologia extends FendalorFragment implements View.OnClickListener {

	protected final static String TAG = "EpigrafePosologia";

	/**
	 * Argument keys; both onCreate and onCreateView read the id and the flag with them, and only
	 * onCreateView reads the title.
	 */
	public final static String BUNDLE_ID_MEDICAMENTO = "ID_MEDICAMENTO";
	public final static String BUNDLE_IS_PRINCIPIO_ACTIVO = "IS_PRINCIPIO_ACTIVO";
	public final static String BUNDLE_TITTLE = "TITTLE";

	private WebView webView;
	private LinearLayout botonera;
	private Button btnPosologia;
	private Button btnPosologiaIH;
	private Button btnPosologiaIR;

	/**
	 * Headings for the three pages; they stay empty until onCreateView loads them, so rendering
	 * must come after it.
	 */
	private String titleEpigrafeGeneral = "";
	private String titleEpigrafeIR = "";
	private String titleEpigrafeIH = "";

	private int idMedicamento;
	private boolean isPrincipioActivo;

	/**
	 * Default trace paths; getPathEpigrafe replaces all three in onCreate with the paths stored
	 * for epigraphs 4, 108 and 107.
	 */
	private String trazaGeneral = "/Posología/General";
	private String trazaIR = "/Posología/IR";
	private String trazaIH = "/Posología/IH";
	/**
	 * Reassigned in onCreate to "/PA/Ficha" or "/Medicamentos/Ficha"; every trace is built as this
	 * prefix plus a path plus a suffix.
	 */
	String prefixPath ="/Medicamentos/Ficha";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure here, such as missing arguments, is swallowed, leaving the fields at their
		// defaults.
		try{
			Bundle arguments = getArguments();

			idMedicamento = arguments.getInt(BUNDLE_ID_MEDICAMENTO);

			isPrincipioActivo = arguments.getBoolean(BUNDLE_IS_PRINCIPIO_ACTIVO);

			// Runs before the trace below so the creation event already uses the stored path of
			// epigraph 4.
			getPathEpigrafe();

			JSONObject obj = new JSONObject();

			if (isPrincipioActivo) {
				try {
					obj.put("id_pa", idMedicamento);
				} catch (JSONException e) {}
				prefixPath="/PA/Ficha";
			} else {
				try {
					obj.put("id_medicamento", idMedicamento);
				} catch (JSONException e) {}
				prefixPath ="/Medicamentos/Ficha";
			}


			// For an active ingredient this sends "/PA/Ficha" + path of epigraph 4 + "/Creada",
			// with the id under the key "id_pa".
			sendTrazaScreen(prefixPath+trazaGeneral+"/Creada", obj);
		}catch (Exception e) {}	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.epigrafe_posologia, container,
				false);

		// Reads the arguments again, so the id and flag are set even if onCreate left early
		// through its catch.
		Bundle arguments = getArguments();
		String title = arguments.getString(BUNDLE_TITTLE);
		idMedicamento = arguments.getInt(BUNDLE_ID_MEDICAMENTO);
		isPrincipioActivo = arguments.getBoolean(BUNDLE_IS_PRINCIPIO_ACTIVO);

		setTitleToolbar(title);

		webView = (WebView) view.findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		botonera = (LinearLayout) view.findViewById(R.id.ll_botonera);
		btnPosologia = (Button) view.findViewById(R.id.btn_posologia);// General
		btnPosologiaIH = (Button) view.findViewById(R.id.btn_posologia_ih);// IH
		btnPosologiaIR = (Button) view.findViewById(R.id.btn_posologia_ir);// IR

		btnPosologia.setOnClickListener(this);
		btnPosologiaIH.setOnClickListener(this);
		btnPosologiaIR.setOnClickListener(this);

		// 4: posología general, 107: IR, 108: IH
		titleEpigrafeGeneral = getEpigrafeTitle(4);
		titleEpigrafeIR = getEpigrafeTitle(107);
		titleEpigrafeIH = getEpigrafeTitle(108);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here and not in onCreateView because botonSeleccionado finds the buttons through
		// the activity, which needs the fragment view attached; visibility is set first, then the
		// general tab is marked and rendered.
		setVisibleButtons();
		botonSeleccionado(R.id.btn_posologia);
		logicaGeneral();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Always reports the general page, even if another tab was showing before the pause.
		sendTrazas(prefixPath+trazaGeneral+"/Mostrada");
	}

	/**
	 * Shows the general button plus the IH and IR buttons only when that sub-epigraph has at least
	 * one text for this id; with neither, no button is made visible here.
	 */
	private void setVisibleButtons() {

		if (isPrincipioActivo) {

			ArrayList<String> textos = null;

			int cuantos = 0;

			textos = getTextosForPosologiaIHPa();

			if (textos.size() > 0) {
				cuantos++;
				btnPosologia.setVisibility(View.VISIBLE);
				btnPosologiaIH.setVisibility(View.VISIBLE);
			}

			textos = getTextosForPosologiaIRPa();

			if (textos.size() > 0) {
				cuantos++;
				btnPosologia.setVisibility(View.VISIBLE);
				btnPosologiaIR.setVisibility(View.VISIBLE);
			}

			// The weight sum matches the visible button count: one sub-epigraph with texts gives
			// two buttons and 2f, both give three and 3f; with none it stays unchanged.
			if (cuantos == 1)
				botonera.setWeightSum(2f);
			else if (cuantos == 2)
				botonera.setWeightSum(3f);
		} else {

			ArrayList<String> textos = null;

			int cuantos = 0;

			textos = getTextosForPosologiaIHMed();

			if (textos.size() > 0) {
				cuantos++;
				btnPosologia.setVisibility(View.VISIBLE);
				btnPosologiaIH.setVisibility(View.VISIBLE);
			}

			textos = getTextosForPosologiaIRMed();

			if (textos.size() > 0) {
				cuantos++;
				btnPosologia.setVisibility(View.VISIBLE);
				btnPosologiaIR.setVisibility(View.VISIBLE);
			}

			if (cuantos == 1)
				botonera.setWeightSum(2f);
			else if (cuantos == 2)
				botonera.setWeightSum(3f);
		}
	}

	/**
	 * Opens a data source just for this one lookup and closes it before returning.
	 */
	private String getEpigrafeTitle(int idEpigrafe) {
		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		String titulo = datasourceEpigrafe.getEpigrafeTitle(idEpigrafe);
		datasourceEpigrafe.close();
		return titulo;
	}

	/**
	 * Builds the general page as a list of HTML pieces: header and style link, the heading, the
	 * texts of epigraph 4, then one block per child epigraph, closed and joined into one string.
	 */
	private void logicaGeneral() {
		ArrayList<String> html = new ArrayList<String>();

		html.add("<html>"
				+ "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /></head>"
				+ "<body style=\"background-color:#ffffff;\">");
		html.add("<hr><h2 align='center'>" + titleEpigrafeGeneral
				+ "</h2><hr>");
		html.add("<div class='contenido'>");

		if (isPrincipioActivo) {// MOSTRAR SOLO LOS DE PA
			ArrayList<String> textosPosologia = getTextosForPosologiaPa();
			for (String texto : textosPosologia)
				html.add(texto + "<br/>");
		} else {
			ArrayList<String> textosPosologia = getTextosForPosologiaMed();
			for (String texto : textosPosologia)
				html.add(texto + "<br/>");
		}

		// Los hijos IH (108) e IR (107) tienen su propio botón
		ArrayList<Epigrafe> hijos = getChildEpigrafes();
		// Children 108 and 107 are skipped so their texts appear only on the IH and IR tabs.
		for (int i = 0; i < hijos.size(); i++) {
			if (hijos.get(i).getIdEpigrafe() != 108
					&& hijos.get(i).getIdEpigrafe() != 107) {
				html.addAll(addEpigrafe(hijos.get(i).getIdEpigrafe(), hijos
						.get(i).getTitle()));
			}
		}

		html.add("</div>");
		html.add("</body></html>");
		String contenidoHTML = "";
		for (String texto : html)
			contenidoHTML += texto;

		// Clears the previous page before the new content loads.
		webView.loadUrl("about:blank");

		// The asset base URL lets the relative link to style.css resolve against the app assets.
		webView.loadDataWithBaseURL("file:///android_asset/", contenidoHTML,
				"text/html", "utf-8", null);
	}

	private ArrayList<String> getTextosForPosologiaPa() {
		ArrayList<String> lista = null;
		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		lista = datasourceEpigrafe.getTextoEpigrafePa(idMedicamento,
				4);
		datasourceEpigrafe.close();
		return lista;
	}

	private ArrayList<String> getTextosForPosologiaMed() {
		ArrayList<String> lista = null;
		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		lista = datasourceEpigrafe.getTextoEpigrafeMed(this.idMedicamento,
				4);
		datasourceEpigrafe.close();
		return lista;
	}

	private ArrayList<Epigrafe> getChildEpigrafes() {
		ArrayList<Epigrafe> lista = null;
		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		lista = datasourceEpigrafe.getEpigrafesChild(4);
		datasourceEpigrafe.close();
		return lista;
	}

	/**
	 * Returns a heading plus a div with one line per text of the child epigraph, or an empty list
	 * when it has no text, so logicaGeneral adds nothing for empty children.
	 */
	private ArrayList<String> addEpigrafe(final int idTextoEpigrafe,
			String epigrafeHijo) {

		boolean contenido = false;

		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		ArrayList<String> texto = new ArrayList<String>();

		texto.add("<h4>" + epigrafeHijo + "</h4>");
		texto.add("<div>");

		if (isPrincipioActivo) {
			for (String string : datasourceEpigrafe.getTextoEpigrafePa(
					idMedicamento, idTextoEpigrafe)) {
				texto.add(string + "<br/>");
				contenido = true;
			}
		} else {
			for (String string : datasourceEpigrafe.getTextoEpigrafeMed(
					idMedicamento, idTextoEpigrafe)) {
				texto.add(string + "<br/>");
				contenido = true;
			}
		}

		texto.add("</div>");

		datasourceEpigrafe.close();

		// The flag is set only inside the loops, so zero texts drops even the heading and the div.
		if (!contenido) {
			texto.clear();
		}

		return texto;
	}

	/**
	 * Same page layout as logicaGeneral but with the IH heading and epigraph 108 texts only, and
	 * no child blocks.
	 */
	private void logicaIH() {
		ArrayList<String> html = new ArrayList<String>();

		html.add("<html>"
				+ "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /></head>"
				+ "<body style=\"background-color:#ffffff;\">");
		html.add("<hr><h2 align='center'>" + titleEpigrafeIH + "</h2><hr>");
		html.add("<div class='contenido'>");
		if (isPrincipioActivo) {
			ArrayList<String> textosPosologiaIH = getTextosForPosologiaIHPa();
			for (String texto : textosPosologiaIH)
				html.add(texto + "<br/>");
		} else {

			ArrayList<String> textosPosologiaIH = getTextosForPosologiaIHMed();
			for (String texto : textosPosologiaIH)
				html.add(texto + "<br/>");

		}

		html.add("</div>");
		html.add("</body></html>");
		String contenidoHTML = "";
		for (String texto : html)
			contenidoHTML += texto;

		webView.loadUrl("about:blank");

		webView.loadDataWithBaseURL("file:///android_asset/", contenidoHTML,
				"text/html", "utf-8", null);
	}

	/**
	 * Used both by setVisibleButtons to decide visibility and by logicaIH to render, so the same
	 * query runs once for each.
	 */
	private ArrayList<String> getTextosForPosologiaIHPa() {
		ArrayList<String> lista = null;
		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		lista = datasourceEpigrafe.getTextoEpigrafePa(idMedicamento,
				108);
		datasourceEpigrafe.close();
		return lista;
	}

	private ArrayList<String> getTextosForPosologiaIHMed() {
		ArrayList<String> lista = null;
		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		lista = datasourceEpigrafe.getTextoEpigrafeMed(idMedicamento,
				108);
		datasourceEpigrafe.close();
		return lista;
	}

	/**
	 * Same layout as logicaIH, using the IR heading and the texts of epigraph 107.
	 */
	private void logicaIR() {
		ArrayList<String> html = new ArrayList<String>();

		html.add("<html>"
				+ "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /></head>"
				+ "<body style=\"background-color:#ffffff;\">");
		html.add("<hr><h2 align='center'>" + titleEpigrafeIR + "</h2><hr>");
		html.add("<div class='contenido'>");
		if (isPrincipioActivo) {
			ArrayList<String> textosPosologiaIR = getTextosForPosologiaIRPa();
			for (String texto : textosPosologiaIR)
				html.add(texto + "<br/>");
		} else {

			ArrayList<String> textosPosologiaIR = getTextosForPosologiaIRMed();
			for (String texto : textosPosologiaIR)
				html.add(texto + "<br/>");

		}

		html.add("</div>");
		html.add("</body></html>");
		String contenidoHTML = "";
		for (String texto : html)
			contenidoHTML += texto;

		webView.loadUrl("about:blank");

		webView.loadDataWithBaseURL("file:///android_asset/", contenidoHTML,
				"text/html", "utf-8", null);
	}

	/**
	 * Like the IH query, shared by setVisibleButtons and logicaIR.
	 */
	private ArrayList<String> getTextosForPosologiaIRPa() {
		ArrayList<String> lista = null;
		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		lista = datasourceEpigrafe.getTextoEpigrafePa(idMedicamento,
				107);
		datasourceEpigrafe.close();
		return lista;
	}

	private ArrayList<String> getTextosForPosologiaIRMed() {
		ArrayList<String> lista = null;
		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(
				getActivity());
		datasourceEpigrafe.open();
		lista = datasourceEpigrafe.getTextoEpigrafeMed(idMedicamento,
				107);
		datasourceEpigrafe.close();
		return lista;
	}

	/**
	 * Resets all three buttons to the normal background and typeface, then marks only the given
	 * one as selected with bold text; the id must be one of the three.
	 */
	private void botonSeleccionado(int id) {

		Button btnSeleccionado = (Button) getActivity().findViewById(id);

		Button btn = (Button) getActivity()
				.findViewById(R.id.btn_posologia);

		btn.setBackgroundResource(R.drawable.btn_blue_line_selector);
		btn.setTypeface(null, Typeface.NORMAL);

		btn = (Button) getActivity().findViewById(
				R.id.btn_posologia_ih);

		btn.setBackgroundResource(R.drawable.btn_blue_line_selector);
		btn.setTypeface(null, Typeface.NORMAL);

		btn = (Button) getActivity().findViewById(
				R.id.btn_posologia_ir);

		btn.setBackgroundResource(R.drawable.btn_blue_line_selector);
		btn.setTypeface(null, Typeface.NORMAL);

		btnSeleccionado.setBackgroundResource(R.drawable.background_blue_line);
		btnSeleccionado.setTypeface(null, Typeface.BOLD);

	}

	@Override
	public void onClick(View v) {
		// Renders the matching page and then sends its "/Mostrada" trace with the current prefix.
		if ((v.getId() == R.id.btn_posologia_ir)) {
			botonSeleccionado(R.id.btn_posologia_ir);
			logicaIR();

			sendTrazas(prefixPath+trazaIR+"/Mostrada");

		} else if ((v.getId() == R.id.btn_posologia_ih)) {
			botonSeleccionado(R.id.btn_posologia_ih);
			logicaIH();

			sendTrazas(prefixPath+trazaIH+"/Mostrada");

		} else { // General
			// Any id other than the IR or IH button lands here, so the general button needs no
			// explicit check.
			botonSeleccionado(R.id.btn_posologia);
			logicaGeneral();

			sendTrazas(prefixPath+trazaGeneral+"/Mostrada");
		}
	}

	/**
	 * Wraps str with a JSON object holding the id under "id_pa" or "id_medicamento", chosen by
	 * isPrincipioActivo, before passing both to sendTrazaScreen.
	 */
	private void sendTrazas(String str) {
		JSONObject obj = new JSONObject();

		if (isPrincipioActivo) {
			try {
				obj.put("id_pa", idMedicamento);
			} catch (JSONException e) {}
		} else {
			obj = new JSONObject();
			try {
				obj.put("id_medicamento", idMedicamento);
			} catch (JSONException e) {}
		}

		sendTrazaScreen(str, obj);
	}

	/**
	 * Called from onCreate, so it relies on getActivity() already being available there; one data
	 * source serves all three lookups.
	 */
	private void getPathEpigrafe(){

		EpigrafeDataSource datasourceEpigrafe = new EpigrafeDataSource(getActivity());
		datasourceEpigrafe.open();

		trazaGeneral = datasourceEpigrafe.getEpigrafePath(4);
		trazaIH = datasourceEpigrafe.getEpigrafePath(108);
		trazaIR = datasourceEpigrafe.getEpigrafePath(107);

		datasourceEpigrafe.close();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu first so only the items from menu_home remain before the superclass
		// call.
		menu.clear();
		inflater.inflate(R.menu.menu_home, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

}
