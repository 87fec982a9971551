/*
 * Shows the full list of laboratories from the local database and, on tap, opens
 * LabMedListFragment for that laboratory. The list is queried in onActivityCreated only while it
 * is empty and is then bound through LabIndexAdapter. The banner uses the same ad path as the
 * other index screens, with no targeting.
 */
package com.cymezo.core.fendalor.views.indice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.indice.LaboratorioDataSourcce;
import com.cymezo.core.fendalor.model.entities.indice.NavIndex;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.adapter.LabIndexAdapter;

import java.util.ArrayList;
import java.util.List;

public class LaboratoriosListFragment extends FendalorFragment {
    protected static final String TAG = "LaboratoriosListActivity";
    /**
     * Outlives view recreation, so coming back to this screen reuses the loaded laboratories
     * instead of querying again.
     */
    private List<NavIndex> indexList = new ArrayList<>();

    //Vistas
    private ListView lista ;
    private LabIndexAdapter labIndexAdapter;
    private ImageView banner;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.index_list_sin_buscador, container, false);

        //Titulo header
        setTitleToolbar(getResources().getString(R.string.ID_1900_titulo_controller));

        //Vistas
        lista = (ListView)view.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);

        banner = (ImageView) view.findViewById(R.id.banner);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Recogemos indices si no existen llamamos a BBDD
        if(this.indexList.size() == 0) {
            LaboratorioDataSourcce datasource = new LaboratorioDataSourcce(getActivity());
            datasource.open();

            // open must come before the query and close right after it, so the data source is held
            // only for this call.
            this.indexList = datasource.getLaboratorios();

            datasource.close();
        }

        //Adaptador y Asignamos al list View
        this.labIndexAdapter = new LabIndexAdapter(getActivity(), R.layout.row, this.indexList);
        this.lista.setAdapter(this.labIndexAdapter);

        //Cargamos banners
        this.getBanners(banner,"/IndiceMedicamentos", null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Click en la lista
     */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {

            //Navegamos hasta los medicamentos del laboratorio
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.valueOf(indexList.get(position).getId()));
            bundle.putString("nombrelab", indexList.get(position).getName());

            Fragment fragment = new LabMedListFragment();
            fragment.setArguments(bundle);
            getCallbackNavigation().loadFragment(fragment);
        }
    };
}
