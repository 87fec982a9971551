/*
 * Shows the locally stored alerts of one specialty in a list and opens the detail of the tapped
 * alert. onCreateView reads the specialty id and title from the arguments and wires the search bar
 * and item taps. onActivityCreated starts CargarDatosIniciales when nothing is loaded yet, and
 * binds an adapter at once. The task shows a progress dialog, reads the alerts from
 * DocalertsDataSource off the main thread, then binds a new adapter over the list it read.
 */
package com.cymezo.core.fendalor.views.docalerts;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.docalerts.adapter.DocalertsAdapter;

import java.util.ArrayList;
import java.util.List;

public class DocalertsByEspecFragment extends FendalorFragment {

    protected static final String TAG = "DocalertsByEspecFragment";
    private ListView lista;
    private DocalertsAdapter adapter;
    private List<DocAlert> docAlerts = new ArrayList<DocAlert>();
    private ProgressDialog dialog;
    private int idEspec = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.index_list, container, false);

        //Cargamos los argumentos y cambiamos el titulo del toolbar
        idEspec = getArguments().getInt("id");
        // When no "title" argument is given, the generic docalerts title string is used for the
        // toolbar.
        setTitleToolbar(getArguments().getString("title", getResources().getString(R.string.ID_3300_titulo_controller)));

        TextView placeholderBuscador = (TextView) rootView.findViewById(R.id.hint_buscador);
        placeholderBuscador.setText(R.string.ID_3200_placeholder_buscador);

        //Pantalla principal de buscador
        LinearLayout contenedorBuscador = (LinearLayout) rootView.findViewById(R.id.ll_buscador);
        contenedorBuscador.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the search bar opens the search activity with this section path and the
                // value 2, passed as they stand.
                navigation.goFendalorBuscadorActivity("/Docalerts", 2);
            }
        });

        lista = (ListView) rootView.findViewById(R.id.lista);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                // The position indexes the adapter that setAdapter built over docAlerts, and only
                // the alert id is handed to the detail fragment.
                DocAlert docAlert = adapter.getItem(position);

                Bundle bundle = new Bundle();
                bundle.putInt("id", docAlert.getId());
                DocalertDetailFragment docalertDetailFrag = new DocalertDetailFragment();
                docalertDetailFrag.setArguments(bundle);

                getCallbackNavigation().loadFragment(docalertDetailFrag);

            }

        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cargamos los datos solo si no se han cargado anteriormente
        if (docAlerts.size() == 0) {
            CargarDatosIniciales tarea = new CargarDatosIniciales();
            tarea.execute();
        }

        // Binds an adapter right away so the list shows what is in memory; while the task runs,
        // that is the list cleared in onPreExecute.
        setAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    public class CargarDatosIniciales extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.ID_0000_cargando);
            dialog.setMessage(getResources().getString(R.string.ID_0000_aguarde_por_favor));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.onBackPressed();
            dialog.show();

            // Clearing runs on the UI thread and empties the list the current adapter shows before
            // the background read starts.
            docAlerts.clear();
        }

        @Override
        protected Void doInBackground(Void... param) {

            DocalertsDataSource datasource = new DocalertsDataSource(getActivity());
            datasource.open();

            // The field gets a new list reference rather than being filled in place, so the
            // adapter bound earlier still points to the old, cleared list.
            docAlerts = datasource.getDocAlertsByEspec(idEspec);

            datasource.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // With no results, no new adapter is made and the earlier adapter keeps showing the
            // empty list.
            if (docAlerts.size() > 0) {
                try {
                    //Iniciamos el adaptador
                    setAdapter();
                } catch (NullPointerException ex) {
                }
            }

            // The dialog is closed whether or not any alerts were found.
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }

        }
    }


    //Metodo que instancia el adaptador de la lista de docalertas
    private void setAdapter() {

        // A new adapter is built on each call so it wraps the current docAlerts reference, which
        // the task replaces.
        adapter = new DocalertsAdapter(getActivity(), R.layout.row_docalert, docAlerts);
        lista.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
}
