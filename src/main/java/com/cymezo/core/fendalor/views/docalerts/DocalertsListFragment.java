/*
 * Shows the user's alerts and the list of specialties as two tabs over one ListView, both read
 * from the local DocalertsDataSource. On first creation CargarDatosIniciales loads both lists in
 * the background and then draws the selected tab through botonSeleccionado. When no alerts are
 * stored locally and no fetch is running, GetUserDoclaerts posts a request to the web service. The
 * response is parsed into DocAlert objects and written to the database, and the tab is redrawn
 * from the database. selectedView is the state the whole class shares: it decides the adapter, the
 * item-tap action, the no-results panel and the screen trace.
 */
package com.cymezo.core.fendalor.views.docalerts;

import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.docalerts.adapter.DocalertsAdapter;
import com.cymezo.core.fendalor.views.docalerts.adapter.EspecialidadesAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocalertsListFragment extends FendalorFragment implements View.OnClickListener {

    protected static final String TAG = "DocalertsListFragment";
    private ListView lista;
    private DocalertsAdapter adapter;
    private EspecialidadesAdapter adapterEspec;
    private List<DocAlert> docAlerts = new ArrayList<DocAlert>();
    private ArrayList<Especialidad> especsList = new ArrayList<>();
    private LinearLayout llNoResults;
    private LinearLayout llTxtResults;
    /**
     * True while GetUserDoclaerts is fetching; it keeps an empty local load from starting a second
     * server request.
     */
    private boolean searchingDocalerts = false;
    /**
     * Holds the active tab's button id, starting on Mis alertas and kept while the fragment
     * instance lives.
     */
    private int selectedView = R.id.boton_mis_alertas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.docalerts_tabs, container, false);

        setTitleToolbar(getResources().getString(R.string.ID_3300_titulo_controller));

        TextView placeholderBuscador = (TextView) rootView.findViewById(R.id.hint_buscador);
        placeholderBuscador.setText(R.string.ID_3200_placeholder_buscador);

        LinearLayout contenedorBuscador = (LinearLayout) rootView.findViewById(R.id.ll_buscador);
        contenedorBuscador.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigation.goFendalorBuscadorActivity("/Docalerts", 2);
            }
        });

        lista = (ListView) rootView.findViewById(R.id.lista);


        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position refers to whichever adapter setAdapterFinder put on the list for
                // the current selectedView.
                if (selectedView == R.id.boton_mis_alertas) {

                    DocAlert docAlert = adapter.getItem(position);

                    //Redirigimos a  la vista de detalle de docalerts
                    Intent intent = new Intent(getActivity(), DocalertDetailActivity.class);
                    intent.putExtra("id", docAlert.getId());
                    startActivity(intent);
                } else if (selectedView == R.id.boton_especialidades) {
                    Especialidad esp = adapterEspec.getItem(position);

                    Bundle bundle = new Bundle();
                    // The long id is cast to int to match the getInt read in
                    // DocalertsByEspecFragment, and the name becomes that fragment's toolbar
                    // title.
                    bundle.putInt("id", (int) esp.getId());
                    bundle.putString("title", esp.getEspecialidad());
                    DocalertsByEspecFragment especFrag = new DocalertsByEspecFragment();
                    especFrag.setArguments(bundle);
                    getCallbackNavigation().loadFragment(especFrag);
                }
            }

        });

        llNoResults = (LinearLayout) rootView.findViewById(R.id.ll_no_results);
        llTxtResults = (LinearLayout) rootView.findViewById(R.id.txt_no_results);


        // Initial state shows the no-results panel without its text until the data decides the
        // final state.
        llNoResults.setVisibility(View.VISIBLE);
        llTxtResults.setVisibility(View.GONE);

        Button bMisAlertas = (Button) rootView.findViewById(R.id.boton_mis_alertas);
        Button bEspecialidades = (Button) rootView.findViewById(R.id.boton_especialidades);

        // Both tabs go to this class's onClick.
        bMisAlertas.setOnClickListener(this);
        bEspecialidades.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cargamos los datos solo si no se han cargado anteriormente
        if (docAlerts.size() == 0) {
            CargarDatosIniciales tarea = new CargarDatosIniciales();
            // The parallel executor keeps this load from waiting behind other AsyncTasks on the
            // default serial executor.
            tarea.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Draws the current tab straight away with whatever lists are already in memory.
        botonSeleccionado(selectedView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Each tab click switches the view first, so the trace that follows reports the tab that
        // is now selected.
        if (v.getId() == R.id.boton_mis_alertas) {
            botonSeleccionado(R.id.boton_mis_alertas);

            sendTrazaTabs();
        } else if (v.getId() == R.id.boton_especialidades) {
            botonSeleccionado(R.id.boton_especialidades);

            sendTrazaTabs();
        }
    }

    //Metodo que cambia de fondo el tab marcado y carga el adaptador dependiendo del tab
    private void botonSeleccionado(int tabSelected) {
        // The buttons are looked up through the activity, so this only works once the fragment's
        // view is attached; otherwise an exception is caught and the method ends without changes.
        try {
            //Obtenemos el tab seleccionado
            Button bMisAlertas = (Button) getActivity().findViewById(tabSelected);
            // Both tab buttons are reset to the line style, and then the one whose id is
            // tabSelected gets the filled background.
            Button bEspecialidades = (Button) getActivity().findViewById(R.id.boton_mis_alertas);
            Button bTodasEspecialidades = (Button) getActivity().findViewById(R.id.boton_especialidades);

            //Reiniciamos el fondo de los tabs
            bEspecialidades.setBackgroundResource(R.drawable.btn_blue_line_selector);
            bTodasEspecialidades.setBackgroundResource(R.drawable.btn_blue_line_selector);

            //Cambiamos el fondo del tab seleccionado
            bMisAlertas.setBackgroundResource(R.drawable.background_blue_line);

            selectedView = tabSelected;

            //Iniciamos el adaptador depende del tab seleccionado
            setAdapterFinder(tabSelected);

            // Example: Mis alertas with 0 alerts shows the panel and its text; Especialidades with
            // 0 specialties shows the panel only; a non-empty list for the current tab hides both.
            if (docAlerts.size() == 0 && tabSelected == R.id.boton_mis_alertas) {
                llNoResults.setVisibility(View.VISIBLE);
                llTxtResults.setVisibility(View.VISIBLE);
            } else if (especsList.size() == 0 && tabSelected == R.id.boton_especialidades) {
                llNoResults.setVisibility(View.VISIBLE);
                llTxtResults.setVisibility(View.GONE);
            } else {
                llNoResults.setVisibility(View.GONE);
                llTxtResults.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Any tab other than Mis alertas is traced as the "Ver todas" screen.
     */
    private void sendTrazaTabs() {
        //Trazamos los botones
        if (selectedView == R.id.boton_mis_alertas) {
            sendTrazaScreen("/Docalerts/Lista/Mis alertas", null);
        } else {
            sendTrazaScreen("/Docalerts/Lista/Ver todas", null);
        }
    }


    //Metodo que asigna un adaptador a nuestra lista dependiendo del tab
    private void setAdapterFinder(int tabSelected) {
        // Each call builds a new adapter over the current list references, which the background
        // tasks replace rather than fill.
        if (tabSelected == R.id.boton_mis_alertas) {
            //Tab de Mis alertas
            adapter = new DocalertsAdapter(getActivity(), R.layout.row_docalert, docAlerts);
            lista.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (tabSelected == R.id.boton_especialidades) {
            //Tab de Todas las especialidades
            adapterEspec = new EspecialidadesAdapter(getActivity(), R.layout.row, especsList);
            lista.setAdapter(adapterEspec);
            adapterEspec.notifyDataSetChanged();

        }
    }

    //Metodo que actualiza mis docalertas
    protected void doRestUpdateMyDocalerts(final String url, RequestParams params) {
        // From a thread with no Looper the post is synchronous and the callbacks run before this
        // method returns; the response is read as a JSON array of alerts.
        irc.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                LogFendalor.d("REFRESH_DOC", "onSuccess doRestUpdateMyDocalerts");
                // This local list shadows the field, so parsed alerts reach only the database and
                // not the screen.
                ArrayList<DocAlert> docAlerts = new ArrayList<DocAlert>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        ArrayList<Especialidad> specList = new ArrayList<Especialidad>();

                        DocAlert docalert = new DocAlert();
                        Author autor = new Author();

                        try {
                            // id, titulo, fecha, autor, fuente, publicacion, contenido,
                            // titulooriginal and enlaceoriginal are required: getInt or getString
                            // throws JSONException when one is missing, and the alert is dropped.
                            JSONObject jsonElements = (JSONObject)response.get(i);

                            docalert.setId(jsonElements.getInt("id"));
                            docalert.setTitle(jsonElements.getString("titulo"));
                            docalert.setFecha(jsonElements.getString("fecha"));

                            //Cargamos el modelo de author
                            autor.setName(jsonElements.getString("autor"));
                            docalert.setAuthor(autor);

                            // Optional fields are checked with isNull, which is true for both an
                            // absent key and a JSON null; such fields are left unset.
                            if (!jsonElements.isNull("changed"))
                                docalert.setChanged(jsonElements.getLong("changed"));

                            if (!jsonElements.isNull("created"))
                                docalert.setCreated(jsonElements.getLong("created"));


                            docalert.setSource(jsonElements.getString("fuente"));
                            docalert.setPublishing(jsonElements.getString("publicacion"));

                            docalert.setContent(jsonElements.getString("contenido"));

                            if (!jsonElements.isNull("openaccess"))
                                docalert.setOpenaccess(jsonElements.getString("openaccess"));

                            // añadimos los originales
                            docalert.setOriginalTitle(jsonElements.getString("titulooriginal"));
                            docalert.setOriginalLink(jsonElements.getString("enlaceoriginal"));

                            // A missing thumbnail is stored as an empty string instead of being
                            // left unset.
                            if (!jsonElements.isNull("thumbnail")) {
                                docalert.setUrlImagenThumb(jsonElements.getString("thumbnail"));
                            } else {
                                docalert.setUrlImagenThumb("");
                            }

                            //Verificamos si el botón debe mostrarse o no
                            if (!jsonElements.isNull("boton_mostrar")) {
                                docalert.setShowButton(jsonElements.getInt("boton_mostrar"));
                            } else {
                                docalert.setShowButton(1);
                            }

                            //Cargamos las especialidades de la alerta
                            try {
                                // Each array entry is read as a long specialty id; only ids are
                                // stored, with no names.
                                JSONArray cities = jsonElements.getJSONArray("especialidad");
                                for (int index = 0; index < cities.length(); index++) {
                                    Especialidad nombreSpec = new Especialidad();
                                    nombreSpec.setId(cities.getLong(index));
                                    specList.add(nombreSpec);
                                }
                            } catch (Exception ex) {
                                // Si fallan las especialidades, la alerta se guarda con las leidas hasta ahora
                            }

                            docalert.setEspecialidades(specList);
                            docAlerts.add(docalert);
                        } catch (JSONException ex) {
                            // La alerta mal formada se descarta y se sigue con la siguiente
                        } catch (Exception ex) {
                            // Other exceptions go to the outer catch, which logs and stops the
                            // loop, but alerts parsed before that are still saved. Example: of 5
                            // items, if item 2 lacks "fuente", the other 4 are saved.
                            throw ex;
                        }
                    }
                } catch (Exception ex) {
                    LogFendalor.e("REFRESH_DOC", "Error sincronizando mydocalerts");
                }

                //Guardamos las docalertas en la base de datos
                saveNewDocalerts(docAlerts);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogFendalor.d("REFRESH_DOC", "onFailure");


                // Only timeouts are sent as an analytics event; any failure saves nothing.
                if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/getMyDocalerts", null);
                }

            }

        }, 20000);
    }

    /**
     * Opens the data source once, writes each parsed alert, and closes it; with an empty list it
     * opens and closes without writing.
     */
    private void saveNewDocalerts(ArrayList<DocAlert> docAlerts) {
        //Guardamos las alertas nuevas en la BD
        DocalertsDataSource datasource = new DocalertsDataSource(getActivity());
        datasource.open();

        for (int i = 0; i < docAlerts.size(); i++) {
            datasource.createOrUpdateDocalert(docAlerts.get(i), 1);
        }

        datasource.close();

        LogFendalor.d("REFRESH_DOC", "FIn guardar docalerts");
    }


    public class CargarDatosIniciales extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread and empties the list the current adapter shows.
            docAlerts.clear();
        }

        @Override
        protected Void doInBackground(Void... param) {

            DocalertsDataSource datasource = new DocalertsDataSource(getActivity());
            datasource.open();

            // Both fields get new lists from the database; the adapters are rebuilt afterwards by
            // botonSeleccionado.
            docAlerts = datasource.getAllMyDocAlerts();
            especsList = datasource.getAllEspecsDocAlerts();

            datasource.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Both branches redraw the tab; only when no alerts are stored locally, and no fetch
            // is already running, is the server fetch started.
            if (docAlerts.size() > 0) {
                //Iniciamos el adaptador
                botonSeleccionado(selectedView);
            } else {
                botonSeleccionado(selectedView);

                try {
                    if (searchingDocalerts == false) {
                        //Obtenemos las docalertas del servidor de forma asincrona
                        GetUserDoclaerts tarea = new GetUserDoclaerts();
                        tarea.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception ex) {
                }
            }
            // A screen trace for the selected tab is sent after every initial load.
            sendTrazaTabs();
        }
    }

    //Metodo que busca las docalertas del user
    private class GetUserDoclaerts extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... param) {

            try {
                // The flag is set at the start of the background step and cleared in
                // onPostExecute.
                searchingDocalerts = true;
                RequestParams requestParams = new RequestParams();
                // Asks for at most 200 alerts, with the given image style for the thumbnails.
                requestParams.put("limit", 200);
                requestParams.put("image_style", "noticias_miniatura");
                // This thread has no Looper, so FendalorRestClient posts through its synchronous
                // client: the callback in doRestUpdateMyDocalerts has saved the results before
                // onPostExecute reloads them.
                doRestUpdateMyDocalerts(fendalorWS.getUrlWebService("/services/rest/docalerts/getMyDocalerts.json"), requestParams);

            } catch (SQLException e) {
                LogFendalor.e(TAG, "Error en doInBackground");
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Clearing the flag lets a later empty load start another fetch.
            searchingDocalerts = false;
            // Reloads only the alerts from the database and redraws the current tab; especsList is
            // not reread here.
            DocalertsDataSource datasource = new DocalertsDataSource(getActivity());
            datasource.open();
            docAlerts = datasource.getAllMyDocAlerts();
            datasource.close();

            //Actualizamos la vista con las docalertas guardadas para el tab de mis alertas
            botonSeleccionado(selectedView);
        }
    }

}
