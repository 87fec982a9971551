/*
 * Shows the children of one node of a typed index, and routes each tap either one level deeper
 * into another instance of this fragment or to PaMedListFragment for a final entry. The type,
 * level, parent, pre-parent and title arrive as arguments and are copied into fields in
 * onCreateView. onActivityCreated then uses those fields for the child query and the banner
 * lookup, so that order is required. The header button opens PaMedListFragment for the parent node
 * itself. The type is passed through unchanged on every route, so deeper screens keep querying the
 * same index.
 */
package com.cymezo.core.fendalor.views.indice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.adapter.NavigonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * EspecialidadFarmaNextLevelFragment for EspecialidadFarma search.
 *
 * This class is used to create view for EspecialidadFarma children list in case it has
 */
public class EspecialidadFarmaNextLevelFragment extends FendalorFragment {

    protected static final String TAG = "EspecialidadFarmaNextLevelFragment";/**<-- Constant TAG used on this class */

    /**
     * Starts empty and is loaded only while empty, so a reused instance keeps its rows. The click
     * listener reads it by position, which matches the adapter built over it.
     */
    private List<NavigationIndex> indexList=new ArrayList<>();/** List of elements for EspecialidadFarma next level list.*/
    private ListView lista;/** Listview with EspecialidadFarma next level list*/
    private NavigonAdapter navIndexAdapter;/** Adapter for EspecialidadFarma next level list.*/
    String tipo="";/** Index type value*/
    String nivel="";/** Nivel value*/
    String parentId="";/**ID value for parent value*/
    String preParentId="";/**ID value for pre parent Id*/
    String title="";/**Title for EspecialidadFarma list.*/
    int level=0;/**Level nivel for EspecialidadFarma list.*/
    private ImageView banner;/**Imageview for banner.*/

    /** Listener for the list elements. */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {
        // An entry whose isFinal is 0 opens another level of this fragment; any other value opens
        // the list for that entry.
        @Override
        public void onItemClick(AdapterView<?> parent, View item,
                                int position, long id) {
            if(indexList.get(position).isFinal()==0){
                // Children of an entry on level L sit on level L+1. For example, tapping a
                // non-final entry on a level 2 screen opens one with nivel "3" and parent set to
                // that entry's id.
                int nivelAcual=level+1;
                Bundle datos=new Bundle();
                datos.putString("tipo",indexList.get(position).getTipo());
                datos.putString("nivel",String.valueOf(nivelAcual));
                datos.putString("parent", indexList.get(position).getId());
                datos.putString("pre_parent", indexList.get(position).getParent_id());
                datos.putString("title", indexList.get(position).getName());
                Fragment fragment = new EspecialidadFarmaNextLevelFragment();
                fragment.setArguments(datos);
                getCallbackNavigation().loadFragment(fragment);
            }else{
                // A final entry keeps the current level and sends its own id and its parent id.
                // For example, on level 2 it sends nivel "2", id of the entry, and parent of the
                // entry.
                Bundle datos=new Bundle();
                datos.putString("tipo",indexList.get(position).getTipo());
                datos.putString("nivel",String.valueOf(level));
                datos.putString("parent", indexList.get(position).getParent_id());
                datos.putString("id", indexList.get(position).getId());
                datos.putString("title", indexList.get(position).getName());
                Fragment fragment = new PaMedListFragment();
                fragment.setArguments(datos);
                getCallbackNavigation().loadFragment(fragment);
            }
        }
    };

    /** @see FendalorFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)*/
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View view= inflater.inflate(R.layout.index_list_sin_buscador,
                container, false);

        //Read Argumentos for this fragment
        tipo= getArguments().getString("tipo");
        // All of these are read before the list is loaded in onActivityCreated, which passes tipo,
        // nivel and parentId to the query.
        nivel= getArguments().getString("nivel");
        parentId= getArguments().getString("parent");
        preParentId= getArguments().getString("pre_parent");
        title= getArguments().getString("title");
        // Throws if nivel is missing or not a number. Both screens that open this one put a
        // numeric string here.
        level=Integer.valueOf(nivel);

        TextView mTitle=(TextView)view.findViewById(R.id.txt_cabecera);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);

        view.findViewById(R.id.separador).setVisibility(View.VISIBLE);

        Button verPasButton=(Button)view.findViewById(R.id.btn_ver_pas);
        verPasButton.setVisibility(View.VISIBLE);
        verPasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The node behind this screen sits one level above the listed children. So a level
                // 3 screen opened for node P with parent Q sends nivel "2", id P and parent Q, the
                // same as a final entry on level 2 would send.
                int nivelAnterior=level-1;
                Bundle datos=new Bundle();
                datos.putString("tipo",tipo);
                datos.putString("nivel",String.valueOf(nivelAnterior));
                datos.putString("parent", preParentId);
                datos.putString("id", parentId);
                datos.putString("title", title);
                Fragment fragment = new PaMedListFragment();
                fragment.setArguments(datos);
                getCallbackNavigation().loadFragment(fragment);
            }
        });
        setTitleToolbar(getResources().getString(R.string.ID_1700_titulo_controller));

        lista=(ListView)view.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);
        banner=(ImageView)view.findViewById(R.id.banner);
        return view;
    }

    /** @see FendalorFragment#onActivityCreated(Bundle)*/
    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty query result leaves the list empty, so the database is asked again next time.
        if(indexList.size()==0){
            IndiceNavegacionDataSource datasource=new IndiceNavegacionDataSource(getActivity());
            datasource.open();
            indexList  = datasource.getEspecialidadesIndexbyLevelId(tipo,nivel,parentId);
            datasource.close();
        }

        // Rebuilt each time because onCreateView creates a new ListView.
        navIndexAdapter = new NavigonAdapter(getActivity(), R.layout.row,indexList);
        lista.setAdapter(navIndexAdapter);

        callBanner();
    }

    /**
     * Auxiliar method for call banner with restrictions
     */
    private void callBanner(){
        HashMap<String,String> restrictions = new HashMap<>();
        try{
            IndiceNavegacionDataSource datasource=new IndiceNavegacionDataSource(getActivity());
            datasource.open();
            // Looks up the level ids leading to parentId within tipo. The result is used only if
            // it holds at least four entries, and only the first four are read.
            ArrayList<String>ids=datasource.getIdsNivelesById(tipo, parentId, preParentId);
            datasource.close();
            // With fewer than four ids, or if the lookup throws, the map stays empty and the
            // banner is still requested with no restrictions.
            if(ids.size()>3){
                restrictions.put("tipo",tipo);
                restrictions.put("id_n1",ids.get(0));
                restrictions.put("id_n2",ids.get(1));
                restrictions.put("id_n3",ids.get(2));
                restrictions.put("id_n4",ids.get(3));
            }

        }catch(Exception e){

        }
        getBanners(banner,"/IndiceMedicamentos",restrictions);
    }

    /**
     * Auxiliar callback from onCreateOptionsMenu
     * @see com.cymezo.core.fendalor.tools.FendalorFragment#onCreateOptionsMenu(Menu, MenuInflater)*/
    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater){
        // Removes items left by other screens before inflating menu_home, so entries do not pile
        // up.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
