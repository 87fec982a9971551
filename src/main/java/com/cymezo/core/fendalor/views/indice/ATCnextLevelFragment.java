/*
 * Shows the children of one ATC node, which arrives through the arguments nivel, parent,
 * pre_parent and title. A tap on a child either goes one level deeper into another instance of
 * this fragment or opens a PaMedListFragment for a final entry. onCreateView copies the arguments
 * into fields and wires the header, the button and the list. onActivityCreated then loads the
 * children and the banner using those fields, so the two must run in that order. The header button
 * opens PaMedListFragment for the parent node itself, and the banner restrictions come from a
 * second database lookup of the node's level ids.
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
import com.cymezo.core.fendalor.views.indice.adapter.AtcAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ATCnextLevelFragment for ATC search.
 *
 * This class is used to create view for add each ATC children elements in ATC list in case they had children.
 */
public class ATCnextLevelFragment extends FendalorFragment {

    protected static final String TAG = "ATCnextLevelFragment";/**<-- Constant TAG used on this class */

    private ImageView banner;/** Imageview for banner.*/
    private ListView lista; /** ListView with ATC children list.*/
    private AtcAdapter atcAdapter; /** AtcAdapater manage the navigation through ATCs.*/
    /**
     * Starts empty and is loaded only while empty, so a reused instance keeps its rows. The click
     * listener reads it by position, which matches the adapter built over the same list.
     */
    private List<NavigationIndex> indexList = new ArrayList<>(); /** List with ATC children list.*/
    String nivel=""; /** Nivel value.*/
    String parentId=""; /** Parent id value*/
    String preParentId=""; /** Parent father id value*/
    String title=""; /** Title for ATC list.*/
    int level=0; /** Level for ATC list.*/

    /**
     * Click listener for list of ATC elements in case they have children.
     */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {
        // An entry whose isFinal is 0 opens another level of this fragment; any other value opens
        // the list for that entry.
        @Override
        public void onItemClick(AdapterView<?> parent, View item,
                                int position, long id) {
            if(indexList.get(position).isFinal()==0){
                // Children of an entry on level L sit on level L+1. For example, tapping a
                // non-final entry on a level 2 screen opens a screen with nivel "3" and parent set
                // to that entry's id.
                int nivel_acual=level+1;
                Bundle datos=new Bundle();
                datos.putString("nivel",String.valueOf(nivel_acual));
                datos.putString("parent", indexList.get(position).getId());
                datos.putString("pre_parent", indexList.get(position).getParent_id());
                datos.putString("title", indexList.get(position).getName());
                Fragment fragment = new ATCnextLevelFragment();
                fragment.setArguments(datos);
                getCallbackNavigation().loadFragment(fragment);
            }else{
                // A final entry keeps the current level and sends both its own id and its parent
                // id. For example, on a level 2 screen it sends nivel "2", id of the entry, and
                // parent of the entry.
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
        View idxView = inflater.inflate(R.layout.index_list_sin_buscador,
                container, false);

        //Read Argumentos for this fragment
        nivel= getArguments().getString("nivel");
        parentId= getArguments().getString("parent");
        preParentId= getArguments().getString("pre_parent");
        title= getArguments().getString("title");
        // Throws if nivel is missing or not a number. Both screens that open this one always put a
        // numeric string here.
        level=Integer.valueOf(nivel);

        TextView mTitle=(TextView)idxView.findViewById(R.id.txt_cabecera);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);

        idxView.findViewById(R.id.separador).setVisibility(View.VISIBLE);

        Button verPasButton=(Button)idxView.findViewById(R.id.btn_ver_pas);
        verPasButton.setVisibility(View.VISIBLE);
        verPasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The node behind this screen sits one level above the listed children. So a level
                // 3 screen opened for node P with parent Q sends nivel "2", id P and parent Q,
                // which is what a final entry on level 2 would send.
                int nivel_anterior=level-1;
                Bundle datos=new Bundle();
                datos.putString("tipo","atc");
                datos.putString("nivel",String.valueOf(nivel_anterior));
                datos.putString("parent", preParentId);
                datos.putString("id", parentId);
                datos.putString("title", title);
                Fragment fragment = new PaMedListFragment();
                fragment.setArguments(datos);
                getCallbackNavigation().loadFragment(fragment);
            }
        });
        setTitleToolbar(getResources().getString(R.string.ID_1500_titulo_controller));

        lista = (ListView) idxView.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);
        banner=(ImageView)idxView.findViewById(R.id.banner);
        return idxView;
    }

    /** @see FendalorFragment#onActivityCreated(Bundle)*/
    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty query result leaves the list empty, so the database is asked again next time.
        if(indexList.size()==0){
            IndiceNavegacionDataSource datasource=new IndiceNavegacionDataSource(getActivity());
            datasource.open();
            indexList  = datasource.getATCIndexbyLevelId( nivel,parentId);
            datasource.close();
        }

        // Rebuilt each time because onCreateView creates a new ListView.
        atcAdapter = new AtcAdapter(getActivity(), R.layout.row,indexList);
        lista.setAdapter(atcAdapter);

        callBanner();
    }

    /**
     * Auxiliar method for calling banner view.
     * with restrictiosn
     */
    private void callBanner(){
        HashMap<String,String> restrictions = new HashMap<>();
        try{
            IndiceNavegacionDataSource datasource=new IndiceNavegacionDataSource(getActivity());
            datasource.open();
            // Looks up the level ids leading to parentId for type "atc". The result is used only
            // if it holds at least four entries, and only the first four are read.
            ArrayList<String>ids=datasource.getIdsNivelesById("atc", parentId, preParentId);
            datasource.close();
            // With fewer than four ids, or if the lookup throws, the map stays empty and the
            // banner is still requested with no restrictions.
            if(ids.size()>3){
                restrictions.put("tipo","atc");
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
     * @see FendalorFragment#onCreateOptionsMenu(Menu, MenuInflater)
     */
    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater){
        // Removes items left by other screens before inflating menu_home, so they do not pile up.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
