/*
 * Shows the top-level ATC entries from the local index database in a list, and opens an
 * ATCnextLevelFragment for whichever entry is tapped. onCreateView inflates the layout and wires
 * up the list and banner views. onActivityCreated then fills the list and requests a banner, so it
 * relies on lista and banner already being set. The list field is shared by the adapter and the
 * click listener, which reads it by the tapped position.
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
 * ATCListFragment for ATC search.
 *
 * This class is used to create view for filter by ATC.
 */
public class ATCListFragment extends FendalorFragment {

    protected static final String TAG = "ATCListFragment";/**<-- Constant TAG used on this class */

    private ImageView banner;/** ImageView for banner*/
    private ListView lista; /** ListView with ATC list. */
    private AtcAdapter adapter; /** Adapter that manage de ATC list. */
    /**
     * Starts empty and is loaded from the database only while it is still empty. A reused instance
     * therefore keeps its earlier rows instead of querying again.
     */
    private List<NavigationIndex> indices = new ArrayList<>(); /** List with ATC level 1.*/

    /** Listener for click in ATC item list. */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {

        /** Action on click on an item from ATC list.*/
        @Override
        public void onItemClick(AdapterView<?> parent, View item,
                                int position, long id) {
            // Top entries pass nivel "2", the level of their children, and the next screen asks
            // the database for the children of parent at that level. pre_parent is the tapped
            // entry's own parent id; it is kept for the next screen's banner lookup and its
            // button.
            Bundle datos=new Bundle();
            datos.putString("nivel",String.valueOf(2));
            datos.putString("parent", indices.get(position).getId());
            datos.putString("pre_parent", indices.get(position).getParent_id());
            datos.putString("title", indices.get(position).getName());
            Fragment fragment = new ATCnextLevelFragment();
            fragment.setArguments(datos);
            // position indexes indices directly. This holds because the adapter was built over
            // this same list in the same order.
            getCallbackNavigation().loadFragment(fragment);
        }
    };

    /** @see FendalorFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        this.setHasOptionsMenu(true);
        View index = inflater.inflate(R.layout.index_list_sin_buscador,
                container, false);

        setTitleToolbar(getResources().getString(R.string.ID_1500_titulo_controller));

        lista = (ListView) index.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);
        banner=(ImageView)index.findViewById(R.id.banner);
        return index;
    }

    /** @see FendalorFragment#onActivityCreated(Bundle)*/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the query returns no rows, the list stays empty and is queried again on the next
        // call.
        if(indices.size()==0){
            IndiceNavegacionDataSource datasource=new IndiceNavegacionDataSource(getActivity());
            // The query only runs between open and close.
            datasource.open();
             indices = datasource.getATCIndex();
            datasource.close();
        }
        // A new adapter is built every time because onCreateView produces a new ListView; the rows
        // themselves are reused.
        adapter = new AtcAdapter(getActivity(), R.layout.row,indices);
        lista.setAdapter(adapter);

        HashMap<String,String> restrictions = new HashMap<>();
        // Every level key is "-1" on this top screen. The next-level screens fill the same keys
        // with ids read from the database.
        restrictions.put("tipo","atc");
        restrictions.put("id_n1","-1");
        restrictions.put("id_n2","-1");
        restrictions.put("id_n3","-1");
        restrictions.put("id_n4","-1");
        getBanners(banner,"/IndiceMedicamentos",restrictions);

    }

    /**
     * Auxiliar callback from onCreateOptionsMenu
     * @see FendalorFragment#onCreateOptionsMenu(Menu, MenuInflater)
     */
    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater){
        // Removes items left by other screens before adding menu_home, so entries do not pile up.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
