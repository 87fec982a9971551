/*
 * Shows a grid of the "other accesses" menu entries read from the local menus database for the
 * smartphone device type. Clicking an entry hands its action to the fragment's navigation
 * callback. onCreateView inflates the grid and sets the toolbar title. onActivityCreated then
 * fills menuList if it is empty, binds the adapter and wires clicks. menuList is an instance
 * field, and the adapter and click handler both index it.
 */
package com.cymezo.core.fendalor.views.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.home.MenusDataSource;
import com.cymezo.core.fendalor.model.entities.home.IDmenu;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.home.adapter.GridAccesosAdapter;

import java.util.ArrayList;

public class OtrosAccesosFragment extends FendalorFragment {

	protected static final String TAG = "OtrosAccesosFragment";
	private GridView gridview;
	private GridAccesosAdapter gridAdapter;
	private ArrayList<IDmenu> menuList = new ArrayList<IDmenu>();

	public OtrosAccesosFragment() {
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
		
        View tabView = inflater.inflate(R.layout.grid_fragment, container, false);
        
		setTitleToolbar(getResources().getString(R.string.ID_0520_titulo_controller));
        
        gridview = (GridView) tabView.findViewById(R.id.gridview);
        
        return tabView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// menuList survives view re-creation on this instance. Filling it only when empty keeps
		// the entries from being appended a second time.
		if (menuList.size() == 0) {
			setMenusAccesos();
		}
		
		gridAdapter = new GridAccesosAdapter(getActivity(), menuList);
		gridview.setAdapter(gridAdapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("from", "/Otros");
				// The bundle tags the navigation with its origin "/Otros", and the action comes
				// from the entry at the clicked grid position.
				getCallbackNavigation().loadAccion(menuList.get(position).getAccion(), bundle);
	        }
	    });
	}
	
	//region[FUNCTIONS]
	/**
	 * Obtiene el listado de accesos de tipo otros accesos
	 */
	private void setMenusAccesos() {
		// The data source is opened here and closed at the end of the method, after the resignable
		// lookups that also use it.
		MenusDataSource mds = new MenusDataSource(getActivity());
		mds.open();
		ArrayList<IDmenu> menus = mds.getMenusByDevice("OTROS_ACCESOS", "SMARTPHONE");
		// The access codes of the seven zones are summed into one count. For example, codes
		// summing to 2 give mostrarCentros true and mostrarResignable true, while a sum of 0 makes
		// both false.
		int accesos = SettingsConstants.getAccesoZonaCodigo(getActivity(), "aaos")
				+ SettingsConstants.getAccesoZonaCodigo(getActivity(), "manejo_vih")
				+ SettingsConstants.getAccesoZonaCodigo(getActivity(), "kcvih")
				+ SettingsConstants.getAccesoZonaCodigo(getActivity(), "semi")
				+ SettingsConstants.getAccesoZonaCodigo(getActivity(), "fendalor_ped")
				+ SettingsConstants.getAccesoZonaCodigo(getActivity(), "modulo_vacunas")
				+ SettingsConstants.getAccesoZonaCodigo(getActivity(), "acne");
		boolean mostrarCentros = accesos > 1;
		
		boolean mostrarResignable = accesos > 0;
		
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).getIdentifier() != null){
				// knowledge_centers is kept only when the summed count is 1 or less.
				if (menus.get(i).getIdentifier().equals("knowledge_centers")){
					if (!mostrarCentros)
						menuList.add(menus.get(i));
				}else if (menus.get(i).getIdentifier().equals("slot_resignado")){
					if (!mostrarResignable){
						// NO SE AGREGA
					}else{
						if (mds.getMenuItemResignable("HOME", "SMARTPHONE") != null){
							menuList.add(mds.getMenuItemResignable("HOME", "SMARTPHONE"));
						}
					}
				}else{
					menuList.add(menus.get(i));
				}
			}
			else
				menuList.add(menus.get(i));
		}
		
		mds.close();
	}
	
	//endregion[FUNCTIONS]
	
	//region[EVENTS]
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps menu items left by other fragments from piling up before menu_home
		// is inflated.
		menu.clear();
		inflater.inflate(R.menu.menu_home, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	//endregion[EVENTS]
}
