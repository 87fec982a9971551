/*
 * Lists every locally stored note and opens a viewer activity for the tapped one. onCreateView
 * inflates the layout and wires the item click handler, onActivityCreated requests the banner, and
 * onResume reloads the notes each time the fragment returns, so edits or deletions made in the
 * viewer show up when the user comes back. The click handler reads from the adapter field that
 * loadData replaces on every reload, so a tap resolves against the list currently on screen.
 */
package com.cymezo.core.fendalor.views.notas;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.model.entities.notas.Nota;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.notas.adapter.NotasAdapter;

import java.util.List;

public class NotasFragment extends FendalorFragment {
	
	protected static final String TAG = "NotasFragment";
	private ListView listaNotas;
	private NotasAdapter adapter;
	private LinearLayout noResults;
	private ImageView banner;
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Needed so this fragment's onCreateOptionsMenu is called and can swap in the home menu.
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.notas_list, container, false);
		
		// Set Title Header
		setTitleToolbar(getResources().getString(R.string.ID_0510_notas));
		
		noResults = (LinearLayout) view.findViewById(R.id.no_results);
		listaNotas = (ListView) view.findViewById(R.id.notas_lista);
		listaNotas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The extras keys are the ones NotasVisorActivity reads and forwards to its
				// fragment; notes opened from this list always pass has_ficha as true.
				Nota n = adapter.getItem(position);
				Bundle data = new Bundle();
				data.putInt("content_id", n.getId_contenido());
				data.putString("content_type", n.getTipoContenido());
				data.putString("content_title", n.getTitulo());
				data.putBoolean("has_ficha", true);
				Intent notasFicha = new Intent(getActivity(), NotasVisorActivity.class);
				notasFicha.putExtras(data);
				startActivity(notasFicha);
			}
		});
		
		banner = (ImageView) view.findViewById(R.id.banner);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getBanners(banner, "/Notas", null);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}
	
	/**
	 * Opens the data source, reads all notes into a new adapter and closes the source again, then
	 * toggles the empty-state view: with zero notes it is shown, with one or more it is hidden.
	 */
	private void loadData() {
		
		NotasDataSource dataSource = new NotasDataSource(getActivity());
		dataSource.open();
		List<Nota> aNotas = dataSource.getAllNotes();
		adapter = new NotasAdapter(getActivity(), R.layout.row_notas, aNotas);
		listaNotas.setAdapter(adapter);
		dataSource.close();
		if (aNotas.size() > 0){
			noResults.setVisibility(View.GONE);
		}else{
			noResults.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Clearing first drops items added by the host, so only the home menu remains.
		menu.clear();
		inflater.inflate(R.menu.menu_home, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
