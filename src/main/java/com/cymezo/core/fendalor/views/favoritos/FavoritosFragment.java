/*
 * Shows the user's marked favourites from the local database in a swipe list, and keeps the server
 * in step by sending an unbookmark request whenever a favourite is removed. Removal happens one
 * row at a time through a left swipe, or for every listed row through the options menu after a
 * confirmation dialog. A filter overlay is built on the activity's parent layout and limits the
 * list to the chosen content types. Every load builds a fresh adapter and stores it in the shared
 * adapter field, and every click handler reads the rows from that field. onResume reloads the full
 * list and resets all filter choices, so a filter does not survive leaving the screen.
 */
package com.cymezo.core.fendalor.views.favoritos;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.FendalorConstants;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.task.SincronizeFavoritos;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;
import com.cymezo.core.fendalor.model.entities.favoritos.FavoritoFiltro;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.docalerts.DocalertDetailFragment;
import com.cymezo.core.fendalor.views.favoritos.adapter.FavoritosAdapter;
import com.cymezo.core.fendalor.views.favoritos.adapter.FavoritosFiltroAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritosFragment extends FendalorFragment {
	protected static final String TAG = "FavoritosFragment";
	
	/**
	 * Uses the menu from creator, which has one delete button, so that button is always index 0 in
	 * the menu click listener.
	 */
	private SwipeMenuListView listaFavoritos;
	private ImageView banner;
	/**
	 * Replaced, not refilled, by loadData and loadDataFiltro, so it always holds the rows
	 * currently shown.
	 */
	private FavoritosAdapter adapter;
	private LinearLayout txtNoResults;

	/**
	 * One list shared by the filter dialog's adapter and the filter button. Selection flags set in
	 * the dialog stay here until loadDatafilter rebuilds the list.
	 */
	private ArrayList<FavoritoFiltro> filtrosFav = new ArrayList<FavoritoFiltro>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.favoritos_list, container, false);

		setTitleToolbar(getResources().getString(R.string.ID_0510_favoritos));

		/**
		 * TxtView No resultados
		 */
		txtNoResults = (LinearLayout) view.findViewById(R.id.no_results);

		/**
		 * Definiendo los eventos de la lista
		 */
		listaFavoritos = (SwipeMenuListView) view
				.findViewById(R.id.favoritos_lista);
		listaFavoritos.setOnItemClickListener(clickLista);

		listaFavoritos.setMenuCreator(creator);
		listaFavoritos
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Only index 0 exists, because creator adds a single delete item.
						switch (index) {
						case 0:
							// Desmarcando de favorito
							Favorito itemFavDelete = (Favorito) adapter
									.getItem(position);

							// Unmarks the favourite by setting its flag to 0. The row stays in the
							// table; it just drops out of getAllMarkFavoritos.
							FavoritosDataSource recetaDats = new FavoritosDataSource(
									getActivity());
							recetaDats.open();
							recetaDats.updateFavorito(
									itemFavDelete.getTipoContenido(), itemFavDelete.getId_contenido(), 0);
							recetaDats.close();

							// Enviar peticion REST
							RequestParams params = new RequestParams();
							params.put("nid",
									String.valueOf(itemFavDelete
											.getId_contenido()));
							params.put("type", itemFavDelete.getTipoContenido());

							// Sent after the local update, so the row leaves the list even if the
							// request fails.
							favoritosSource.doRestBookmarkFavoritos(
									fendalorWS.getUrlWebService("/services/rest/favoritos/unbookmark"),
									params);

							// Cargar datos
							loadData();
							// The reload shows the full list again and clears any filter choices.
							loadDatafilter();
							// loadData has already set a new adapter, so this call acts on that
							// fresh adapter.
							adapter.notifyDataSetChanged();

							// Manda traza
							sendTrazaEvent("/Favoritos/Evento/Borrar", null);

							break;
						}

						return false;
					}
				});
		// direccion the swipe
		listaFavoritos.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

		/*
		 * Boton del header
		 */
		banner = (ImageView) view.findViewById(R.id.banner);

		Button btnfiltro = (Button) view.findViewById(R.id.btn_filtrar);
		btnfiltro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFilterDialog();
			}
		});
		// The list itself is filled in onResume, not here.
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// banners de la cabecera
		getBanners(banner, "/Favoritos", null);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the screen, so rows marked or unmarked elsewhere appear at once.
		loadData();
		loadDatafilter();
	}

	/**
	 * Reads all marked favourites, sets a new adapter and switches the no-results panel. An empty
	 * result while online also starts a SincronizeFavoritos task on the thread pool with the
	 * argument false. This method does not reload the list after that task.
	 */
	private void loadData() {
		/******* CARGA TODOS LOS FAVORITOS MARCADOS ****/
		FavoritosDataSource db = new FavoritosDataSource(getActivity());
		db.open();
		List<Favorito> favoritos = db.getAllMarkFavoritos();
		adapter = new FavoritosAdapter(getActivity(),R.layout.row_favorito, favoritos);
		listaFavoritos.setAdapter(adapter);
		db.close();
		if (favoritos.size() > 0) {
			txtNoResults.setVisibility(View.GONE);
		} else {
			txtNoResults.setVisibility(View.VISIBLE);
			
			if (Utils.isOnline(getActivity()) == true) {
				SincronizeFavoritos syncFav = new SincronizeFavoritos(
						getActivity());
				syncFav.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						false);
			}
		}
	}
	/********************************** OPTIONS MENU ***********************/

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by the activity or other fragments first, so only menu_home_delete is
		// shown.
		menu.clear();
		inflater.inflate(com.cymezo.core.fendalor.R.menu.menu_home_delete,menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true when the delete-all item is handled; other items go to the superclass.
		if (item.getItemId() == com.cymezo.core.fendalor.R.id.menu_borrar) {
			alertaBorrarFavoritos();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Pide confirmacion y elimina todos los favoritos
	 */
	protected void alertaBorrarFavoritos() {

		final Dialog dialog = new Dialog(getActivity(),
				com.cymezo.core.fendalor.R.style.Theme_Dialog);

		dialog.setContentView(com.cymezo.core.fendalor.R.layout.dialog_dos_boton);

		TextView contenido = (TextView) dialog
				.findViewById(com.cymezo.core.fendalor.R.id.contenido);
		contenido
				.setText(com.cymezo.core.fendalor.R.string.ID_1300_desea_eliminar_todos);

		final Button btnok = (Button) dialog
				.findViewById(com.cymezo.core.fendalor.R.id.boton_ok);
		btnok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				FavoritosDataSource favsource = new FavoritosDataSource(getActivity());
				favsource.open();
				// The local delete runs before the loop, so every marked row is read first. Those
				// rows supply the ids for the requests.
				List<Favorito> todosFavoritos = favsource.getAllMarkFavoritos();
				favsource.deleteAllFavoritos();
				favsource.close();
				
				/******rest api************/
				for(int i=0;i<todosFavoritos.size();i++){
					Favorito item = todosFavoritos.get(i);
					// Enviar peticion REST
					RequestParams reqparams = new RequestParams();
					reqparams.put("nid",String.valueOf(item.getId_contenido()));
					reqparams.put("type", item.getTipoContenido());

					favoritosSource.doRestBookmarkFavoritos(fendalorWS.getUrlWebService("/services/rest/favoritos/unbookmark"),reqparams);
				}
				
				loadData();
				loadDatafilter();
				adapter.notifyDataSetChanged();

				dialog.cancel();

				sendTrazaEvent("/Favoritos/Evento/Borrar todos", null);

			}
		});

		final Button btncancel = (Button) dialog
				.findViewById(com.cymezo.core.fendalor.R.id.boton_cancel);
		btncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();

	}

	/**
	 * Define los eventos del click en la lista
	 */
	AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			Favorito item = adapter.getItem(position);
			String tmpTipoContenido = item.getTipoContenido();

			/******** DEPENDE DEL TIPO DE CONTENIDO ***********/

			if (tmpTipoContenido.equals("principio activo")) {
				navigation.goFichaPA(getCallbackNavigation(),item.getId_contenido());
			} else if (tmpTipoContenido.equals("medicamento")) {
				navigation.goFichaMed(getCallbackNavigation(),item.getId_contenido());
			} else if (tmpTipoContenido.equals("patologia")) {
				Bundle bundle = new Bundle();
				// Patologia passes the id as a long, while docalert and multimedia pass it as an
				// int under the same key.
				bundle.putLong("id", item.getId_contenido());
				bundle.putString("titulo", item.getTitulo());

				getCallbackNavigation().loadAccion("fendalor://patologias/detalle", bundle);
			} else if (tmpTipoContenido.equals("docalert")) {

				Bundle bundle = new Bundle();
				bundle.putInt("id", item.getId_contenido());

				DocalertDetailFragment detailFragment = new DocalertDetailFragment();
				detailFragment.setArguments(bundle);

				getCallbackNavigation().loadFragment(detailFragment);

			} else if (tmpTipoContenido.equals("multimedia") || tmpTipoContenido.equals("aaos")) {

				Bundle bundle = new Bundle();
				bundle.putInt("id", item.getId_contenido());

				getCallbackNavigation().loadAccion("fendalor://multimedia/detalle", bundle);

			} else if (tmpTipoContenido.equals("herramientas")) {

				// Tools open only when the access-code value for "herramientas" is 1; any other
				// value shows the code-needed alert.
				int value1 = SettingsConstants.getAccesoZonaCodigo(getActivity(),"herramientas");

				if (value1 == 1) {
					int IdHerramienta = item.getId_contenido();

					// Id 206 is sent to goPediatricDosis(0) instead of the generic tool screen.
					if (IdHerramienta == FendalorConstants.ID_PED_DOSIS) {
						navigation.goPediatricDosis(0);
					} else {
						navigation.goHerramientaActivity(IdHerramienta);
													
					}
				} else {
					alerta(R.string.ID_4500_necesita_codigo);
				}

				
			} else if(tmpTipoContenido.equals("herra_html5")){ //Herramientas HTML5
				
				int value1 = SettingsConstants.getAccesoZonaCodigo(getActivity(),"herramientas");

				if (value1 == 1) {
					int IdHerramienta = item.getId_contenido();

					if (IdHerramienta == FendalorConstants.ID_PED_DOSIS) {
						navigation.goPediatricDosis(0);
					} else {
						navigation.goHerramientaActivity(IdHerramienta);
													
					}
				} else {
					alerta(R.string.ID_4500_necesita_codigo);
				}
				
			} else if (tmpTipoContenido.equals("retosemana")) {

			}
		}
	};

	/**
	 * Define los botones del swipe list
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {

			// create "borrar" item
			SwipeMenuItem borrarItem = new SwipeMenuItem(getActivity());
			// One red button 90 dp wide with a trash icon; clicks on it go to the menu listener
			// set in onCreateView.
			borrarItem.setBackground(new ColorDrawable(Color
					.rgb(0xF9, 0x3F, 0x25)));
			borrarItem.setWidth(Utils.dp2px(getActivity(), 90));
			borrarItem.setIcon(R.drawable.ic_menu_papelera);
			menu.addMenuItem(borrarItem);

		}
	};

	/********************************
	 * FILTROS
	 ***************************************/

	protected void showFilterDialog() {

		// Any exception here is caught and ignored, so a failure leaves the overlay unshown with
		// no message.
		try {
			layPadre = (RelativeLayout) getActivity().findViewById(
					R.id.relative_padre);

			// Inflated only when no overlay is stored. Every close path sets it back to null, so
			// each opening normally builds a new one.
			if (getAlertDialog() == null) {

				// Initializer layout
				setAlertDialog((RelativeLayout) getActivity()
						.getLayoutInflater().inflate(
								R.layout.dialog_filtros_favoritos, null));
			}

			ListView filtroLista = (ListView) getAlertDialog().findViewById(
					R.id.filtros_list);
			filtroLista.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// Built over filtrosFav itself, so choices made in the dialog land straight in that
			// shared list.
			FavoritosFiltroAdapter filtroAdapter = new FavoritosFiltroAdapter(
					getActivity(), filtrosFav);

			filtroLista.setAdapter(filtroAdapter);

			Button btnfiltrar = (Button) getAlertDialog().findViewById(
					R.id.btn_filtrar);
			btnfiltrar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					JSONObject json_retos = new JSONObject();
					int i = 0;
					ArrayList<String> filtroReq = new ArrayList<String>();

					for (FavoritoFiltro cat : filtrosFav) {

						if (cat.isSelected() == true) {

							filtroReq.add(cat.getValue());
							// Choosing "herramientas" also adds "herra_html5", so both kinds of
							// tool favourites match the filter.
							if(cat.getValue().equals("herramientas")){ //Que cargue los dos tipos de herramientas, la nueva (html5) y la vieja.
								filtroReq.add("herra_html5");
							}

							// The counter is raised before the put, so keys start at filtro_1 and
							// count only selected entries. With the first and third entries
							// selected, the keys are filtro_1 and filtro_2.
							i++;

							try {
								json_retos.put("filtro_" + i, cat.getName());
							} catch (JSONException e) {
							}
						}
					}

					/**** recoger filtros ****/
					loadDataFiltro(filtroReq);

					// Empties the overlay, detaches it and clears it, so the next showFilterDialog
					// inflates a new one.
					getAlertDialog().removeAllViews();
					layPadre.removeView(getAlertDialog());
					setAlertDialog(null);
					// Manda traza
					sendTrazaEvent("/Favoritos/Filtrar/Evento/Filtrar", json_retos);

				}
			});

			Button btnlimpiar = (Button) getAlertDialog().findViewById(
					R.id.btn_limpiar);
			btnlimpiar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Resets every selection flag, then loads the full unfiltered list.
					loadDatafilter();
					loadData();

					getAlertDialog().removeAllViews();
					layPadre.removeView(getAlertDialog());
					setAlertDialog(null);

					// Manda traza
					sendTrazaEvent("/Favoritos/Filtrar/Evento/Limpiar Filtro", null);

				}
			});

			// A tap on the overlay background closes it without applying or clearing the filter.
			getAlertDialog().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					getAlertDialog().removeAllViews();
					layPadre.removeView(getAlertDialog());
					setAlertDialog(null);
				}
			});

			layPadre.addView(getAlertDialog());

			// The top padding is a third of the parent's height: a 1200 px parent gives 400 px.
			// Views added just now may not be laid out yet, but the parent is already on screen,
			// so its height is known.
			int y = layPadre.getHeight();

			getAlertDialog().setPadding(getAlertDialog().getPaddingLeft(),
					y / 3, getAlertDialog().getPaddingRight(),
					getAlertDialog().getPaddingBottom());
			
			// Traza
			sendTrazaScreen("/Favoritos/Filtros",null);

		} catch (Exception e) {

		}

	}

	/**
	 * Works like loadData but filters by type values, and never starts a sync when the result is
	 * empty.
	 */
	private void loadDataFiltro(ArrayList<String> filtroReq) {
		FavoritosDataSource db = new FavoritosDataSource(getActivity());
		db.open();
		List<Favorito> favoritos = db.getFavoritosByType(filtroReq);
		adapter = new FavoritosAdapter(getActivity(),R.layout.row_favorito, favoritos);
		listaFavoritos.setAdapter(adapter);
		db.close();

		if (favoritos.size() > 0) {
			txtNoResults.setVisibility(View.GONE);
		} else {
			txtNoResults.setVisibility(View.VISIBLE);
		}
	}

	/** Cargar la lista de filtros de favoritos. */
	private void loadDatafilter() {
		
		// Clearing first keeps repeated calls from onResume and the delete paths from adding the
		// entries twice.
		filtrosFav.clear();

		String[] array_spinner = getResources().getStringArray(R.array.filtro_favoritos);
		String[] array_spinner_valor = getResources().getStringArray(R.array.filtro_favoritos_values);

		// Pairs display names and values by index, so filtro_favoritos_values must have at least
		// as many entries as filtro_favoritos, or this loop throws.
		for (int i = 0; i < array_spinner.length; i++) {
			FavoritoFiltro filtro = new FavoritoFiltro();

			filtro.setName(array_spinner[i]);
			filtro.setValue(array_spinner_valor[i]);
			filtro.setSelected(false);

			filtrosFav.add(filtro);
		}

	}

}
