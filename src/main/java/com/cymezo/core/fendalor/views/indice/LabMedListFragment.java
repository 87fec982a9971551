/*
 * Lists the medicines of one laboratory, identified by the int id argument, and opens a medicine's
 * detail screen when a non-header row is tapped. The title comes from the nombrelab argument, or
 * from a database lookup by id when that argument is empty. Rows are loaded in onActivityCreated,
 * with section headers only for users whose country is ES.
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

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.db.indice.LaboratorioDataSourcce;
import com.cymezo.core.fendalor.model.entities.indice.NavIndex;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.adapter.NavIndexCabeceraAdapter;

import java.util.ArrayList;
import java.util.List;

public class LabMedListFragment extends FendalorFragment {
    protected static final String TAG = "LabMedListActivity";
    /**
     * Mixes header rows and medicine rows; the field outlives view recreation, so the query runs
     * only while it is empty.
     */
    private List<NavIndex> medicamentos = new ArrayList<>();

    //parametros
    int idLab = 0;

    //Vistas
    private ListView lista ;
    private NavIndexCabeceraAdapter navIndexAdapter;
    private ImageView banner;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.index_list_sin_buscador, container, false);

        //Recoger parametros
        this.idLab = getArguments().getInt("id", 0);
        String nombreLab = getArguments().getString("nombrelab", "");

        //titulo
        if(nombreLab.equals("")){
            LaboratorioDataSourcce datasource = new LaboratorioDataSourcce(getActivity());
            datasource.open();
            NavIndex navigationIndex = datasource.getLaboratorioByID(this.idLab);
            if(navigationIndex != null){
                nombreLab = navigationIndex.getName();
            }
            datasource.close();
        }
        setTitleToolbar(nombreLab);

        //Vistas
        lista = (ListView)view.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);

        banner = (ImageView) view.findViewById(R.id.banner);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Recogemos medicamentos si no existen
        if(this.medicamentos.size() == 0){
            String pais = SettingsConstants.getCountryUser(getActivity());

            IndiceNavegacionDataSource datasource = new IndiceNavegacionDataSource(getActivity());
            datasource.open();
            //cargamos los medicamentos del laboratorio
            if(pais.equalsIgnoreCase("ES")) {
                this.medicamentos = datasource.getMedicamentbyLabWihHeaders(this.idLab);
            }else{
                this.medicamentos = datasource.getMedicamentbyLab(this.idLab);
            }
            datasource.close();
        }

        //Cargamos adaptador y Asignamos al list View
        this.navIndexAdapter = new NavIndexCabeceraAdapter(getActivity(), R.layout.row, this.medicamentos);
        this.lista.setAdapter(this.navIndexAdapter);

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
            //Click en item
            if(!medicamentos.get(position).isHeader()){
                navigation.goFichaMed(getCallbackNavigation(), Integer.valueOf(medicamentos.get(position).getId()));
            }
        }
    };
}
