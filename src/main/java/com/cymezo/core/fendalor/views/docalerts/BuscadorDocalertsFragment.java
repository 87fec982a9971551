/*
 * Searches doc alerts on the device as the user types and opens the chosen alert's detail
 * fragment. Typed text goes through a DelayedTextWatcher to mostrarBusqueda. That method queries
 * DocalertsDataSource, filtered by the "module" argument when present, replaces searchList and
 * rebuilds the adapter. The click handler then reads from that same searchList by position. An
 * optional module also tints the search bar and keeps the cancel button from closing the activity.
 */
package com.cymezo.core.fendalor.views.docalerts;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.utils.DelayedTextWatcher;
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.model.entities.buscador.LocalContenido;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.docalerts.adapter.DocalertsAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuscadorDocalertsFragment extends FendalorFragment {

	protected static final String	TAG				= BuscadorDocalertsFragment.class.getSimpleName();

	private ListView				listSearch;
	private DocalertsAdapter		docalertAdapter;
	private ArrayList<DocAlert>		searchList		= new ArrayList<DocAlert>();
	private EditText				textoBuscado;
	private TextView				textoInfo;
	/**
	 * This is set by the first search and never cleared, and until then item lookups return null.
	 */
	private boolean					searchedView;

	/**
	 * Holds the last query that actually ran, so a repeated report of the same text does not
	 * search again.
	 */
	private String					textoAnterior	= "";

	/**
	 * Holds the "module" argument, or null when no module is given. It decides the filtering, the
	 * bar colour, the cancel behaviour and what is forwarded to the detail fragment.
	 */
	private String					modulo			= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendTrazaScreen("/Docalerts/Buscador/Creada",
				null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.search_docalerts, container, false);

		setTitleToolbar(getResources().getString(R.string.ID_1100_titulo_controller));

		if (getArguments() != null) {
			modulo = getArguments().getString("module");
		}

		listSearch = (ListView) rootView.findViewById(R.id.listSearch);
		listSearch.setClickable(true);

		// docalertAdapter is still null when the view is first created, so the list stays empty
		// until setAdapterFinder installs an adapter after a search.
		listSearch.setAdapter(docalertAdapter);

		listSearch.setOnScrollListener(scrollListener);

		textoInfo = (TextView) rootView.findViewById(R.id.texto_info_busqueda);
		textoInfo.setVisibility(View.GONE);
		textoBuscado = (EditText) rootView.findViewById(R.id.texto_buscado);


		RelativeLayout relBuscador = (RelativeLayout) rootView.findViewById(R.id.rel_buscador);

		// Only "acne" and "modulo_vacunas" change the bar colour, and any other module keeps the
		// layout's colour.
		if (modulo != null) {
			if (modulo.equals("acne")) {
				relBuscador.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAcnePrimary));
			} else if (modulo.equals("modulo_vacunas")) {
				relBuscador.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorVacunasPrimary));
			}
		}


		Button botonCancel = (Button) rootView.findViewById(R.id.boton_cancel);
		botonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textoBuscado.setText("");
				// Cancel always clears the query. Without a module it also finishes the hosting
				// activity, while in module mode the screen stays open.
				if (modulo == null) {
					getActivity().finish();
				}
			}
		});

		establecerAcciones();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus and a forced soft keyboard are applied on every resume so typing can start at
		// once.
		textoBuscado.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		sendTrazaScreen("/Docalerts/Buscador/Mostrada", null);
	}

	private void establecerAcciones() {

		// Non-empty text that differs from textoAnterior runs a search and is then remembered, so
		// "ab" reported twice searches only once. Empty text clears searchList and shows the info
		// message instead of querying.
		textoBuscado.addTextChangedListener(new DelayedTextWatcher(300L) {

			@Override
			public void afterTextChangedDelayed(Editable s) {

				LogFendalor.d("INPUT_BUSCADOR", "text changed: " + s.toString());
				LogFendalor.d("INPUT_BUSCADOR", "text anterior: " + textoAnterior);

				int size = s.toString().length();
				if (size >= 1 && !(textoAnterior.equals(s.toString()))) {
					mostrarBusqueda(s.toString());
					textoAnterior = s.toString();
				} else if (size == 0) {
					searchList.clear();
					textoAnterior = "";
					if (docalertAdapter != null) {
						docalertAdapter.notifyDataSetChanged();
					}
					textoInfo(searchList);
				}
			}
		});

		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				hideSoftKeyboard(getActivity());

				// The position indexes searchList, the same list handed to the adapter in
				// setAdapterFinder, so the row and the item stay in line.
				DocAlert dc = getLocalContenidoDeVista(position);


				Bundle bundle = new Bundle();
				bundle.putInt("id", dc.getId());

				if (modulo != null) {
					bundle.putString("module", modulo);
				}

				Fragment newFragment = new DocalertDetailFragment();
				newFragment.setArguments(bundle);

				getCallbackNavigation().loadFragment(newFragment);

				JSONObject data = new JSONObject();
				// A JSONException is swallowed, so the event is still sent with whatever fields
				// were put before the failure.
				try {
					data.put("id_vinculante", dc.getId());
					data.put("tipo_vinculante", 9);
					data.put("query_string", textoBuscado.getText().toString());
				} catch (JSONException e) {
				}
				sendTrazaEvent("/Docalerts/Buscador/Evento/Buscar",
						data);

			}
		});

	}

	/**
	 * Returns null before any search has run, since searchedView stays false until
	 * mostrarBusqueda.
	 */
	private DocAlert getLocalContenidoDeVista(int position) {
		DocAlert localContenido = null;
		if (searchedView) {
			localContenido = searchList.get(position);
		}

		return localContenido;

	}

	private int findLocalContenido(ArrayList<LocalContenido> vector, LocalContenido lc) {

		int r = -1;
		if (vector != null && vector.size() > 0) {
			boolean enc = false;
			int j = 0;
			while (!enc && j < vector.size()) {
				LocalContenido temp = vector.get(j);
				if ((temp.getIdVinculante() == lc.getIdVinculante())
						&& temp.getDisplayText().equals(lc.getDisplayText())) {
					enc = true;
					r = j;
				}
				j++;
			}
		}

		return r;
	}

	private void setAdapterFinder() {

		// A new adapter is built on every search, wrapping the list that mostrarBusqueda has just
		// assigned.
		docalertAdapter = new DocalertsAdapter(getActivity(), R.layout.row_docalert, searchList);

		textoInfo(searchList);

		listSearch.setAdapter(docalertAdapter);

	}

	/**
	 * Any scroll state change removes focus from the search box and hides the keyboard.
	 */
	private AbsListView.OnScrollListener	scrollListener	= new AbsListView.OnScrollListener() {

													@Override
													public void onScrollStateChanged(AbsListView listView, int scrollState) {
														// Que cierre el teclado
														textoBuscado.clearFocus();
														listView.requestFocus();
														hideSoftKeyboard(getActivity());
													}

													@Override
													public void onScroll(AbsListView view, int firstVisibleItem,
															int visibleItemCount, int totalItemCount) {

													}
												};

	private void textoInfo(ArrayList<DocAlert> result) {
		// With null or empty results the info message shows. Otherwise it is hidden and collapsed
		// to height 0 so it takes no space.
		if (result == null || result.size() == 0) {
			textoInfo.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = textoInfo.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			textoInfo.setLayoutParams(params);
		} else {
			textoInfo.setVisibility(View.INVISIBLE);
			ViewGroup.LayoutParams params = textoInfo.getLayoutParams();
			params.height = 0;
			textoInfo.setLayoutParams(params);
		}
	}

	private void mostrarBusqueda(String query) {
		searchedView = true;
		DocalertsDataSource datasource = new DocalertsDataSource(getActivity());

		// If opening or querying throws, the error is logged and searchList keeps its previous
		// contents, which are then shown again.
		try {
			datasource.open();
			if (modulo != null) {
				searchList = datasource.getSearchModuleDocalerts(query, modulo);
			} else {
				searchList = datasource.getSearchDocalerts(query);
			}
		} catch (Exception e) {
			LogFendalor.e(TAG, "Error:" + e.getCause(), e);
		}

		// close runs after the adapter is rebuilt, also when the query failed.
		setAdapterFinder();
		datasource.close();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// The menu is cleared first so only menu_home's items remain, whatever had been added
		// earlier.
		menu.clear();
		inflater.inflate(R.menu.menu_home, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

}
