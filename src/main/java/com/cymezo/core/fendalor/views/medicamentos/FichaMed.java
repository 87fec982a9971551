/*
 * Shows the record screen for one medication whose id arrives in the fragment arguments. Each
 * local data source is opened and closed around the queries it serves. onCreateView loads the
 * medication and binds views, onActivityCreated fills the header, icon table, epigraph rows and
 * banner, and onResume rebuilds the action-button strip so note state stays current after
 * returning from another screen. Epigraph rows dispatch through this fragment's onClick with the
 * epigraph id as view id, while action buttons dispatch through clickBotones using fixed or offset
 * ids. A favourites menu item toggles the stored mark and calls a web service, and the
 * interactions button stores this medication and computes results against entries already stored.
 */
package com.cymezo.core.fendalor.views.medicamentos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.ui.FendalorPdfFragment;
import com.cymezo.core.fendalor.common.ui.FendalorWebviewFragment;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.db.interacciones.InteraccionesDataSource;
import com.cymezo.core.fendalor.model.db.interacciones.LocalInteraccionesDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.EpigrafeDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.MedicamentDataSource;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;
import com.cymezo.core.fendalor.model.entities.interacciones.InteraccionPrincipioActivo;
import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccion;
import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccionResultado;
import com.cymezo.core.fendalor.model.entities.medicamentos.Epigrafe;
import com.cymezo.core.fendalor.model.entities.medicamentos.IconoFicha;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;
import com.cymezo.core.fendalor.model.entities.notas.Nota;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.notas.NotasVisorActivity;
import com.cymezo.core.fendalor.views.notas.NotesEditorActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class FichaMed extends FendalorFragment implements OnClickListener {

    /**
     * Keys into the iconos table returned by getIconosFichaMedicamentos; setIconoData looks up a
     * fixed button's icon and label by one of these strings.
     */
    private static final String BTN_DOSIS = "dosis";
    private static final String BTN_INTERACCIONES = "interacciones";
    private static final String BTN_CONSEJOS = "consejos_paciente";
    private static final String BTN_LABORATORIO = "laboratorio";
    private static final String BTN_NOTAS = "notas";
    /**
     * View ids for the fixed buttons. Dynamic buttons take ID_BTN_LABORATORIO plus their list
     * position, so the fixed ids 21 to 23 stay below that range and clickBotones tests them first.
     */
    private static final int ID_BTN_DOSIS = 20;
    private static final int ID_BTN_INTERACCIONES = 21;
    private static final int ID_BTN_CONSEJOS = 22;
    private static final int ID_BTN_NOTAS = 23;
    private static final int ID_BTN_LABORATORIO = 24;
    private LinearLayout epigrafesContainer;
    private TextView nombreMed;
    private TextView nombrePas;
    private LinearLayout botonesScroll;
    private ImageView btnFuncionalidades;
    private HorizontalScrollView scrollFunc;
    /**
     * Medication id from the "id" argument; used for every query, for the tracking variables and
     * for the back-of-record fragment.
     */
    private int id = 0;
    /**
     * Loaded in onCreateView. Null means no row matched id; onActivityCreated then finishes the
     * activity and onResume skips its work.
     */
    private Medicamento med = null;
    /**
     * Icon and label per fixed-button key, replaced wholesale by getDataIconos before onResume
     * builds any button.
     */
    private HashMap<String, IconoFicha> iconos = new HashMap<String, IconoFicha>();
    ArrayList<Epigrafe> epigrafes = new ArrayList<Epigrafe>();
    /**
     * Per-medication buttons from getBotonesMedicamentos. A button's view id minus
     * ID_BTN_LABORATORIO is its index here, so clickBotones relies on this list matching the
     * buttons last built by setBotones.
     */
    private ArrayList<IconoFicha> iconosMed = new ArrayList<IconoFicha>();
    private ImageView banner;
    /**
     * Refreshed by checkNotes; picks the active notes icon and decides whether the notes button
     * opens the viewer or the editor.
     */
    private boolean hasNote = false;
    /**
     * Computed when the options menu is built and flipped on each tap of the favourites item.
     */
    private boolean isFav = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is stored into the tracking variables before the base onCreate is called, so
        // id_medicamento is already present when it runs.
        this.id = getArguments().getInt("id");
        setVariables();
        super.onCreate(savedInstanceState);
    }

    private void setVariables() {
        try {
            // Adds the medication id to the variables object later passed to sendTrazaEvent;
            // called again before every tracked button event. A JSONException here is ignored.
            getVariables().put("id_medicamento", this.id);
        } catch (JSONException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        this.id = getArguments().getInt("id");
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.ficha_pa, container,
                false);
        // Loads med synchronously during view creation; the header, rows and banner are filled
        // later in onActivityCreated, which checks med for null.
        getMedicamento();
        setTitleToolbar(getResources().getString(R.string.ID_2100_medicamento));
        RelativeLayout cabecera = (RelativeLayout) rootView
                .findViewById(R.id.cabecera);
        // Tapping the header opens FichaDorsoMed for the same medication id through the navigation
        // callback.
        cabecera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("id", id);
                Fragment newfragment = new FichaDorsoMed();
                newfragment.setArguments(args);
                getCallbackNavigation().loadFragment(newfragment);

            }
        });

        epigrafesContainer = (LinearLayout) rootView
                .findViewById(R.id.container_epigrafes);
        botonesScroll = (LinearLayout) rootView.findViewById(R.id.botonesScroll);
        nombreMed = (TextView) rootView.findViewById(R.id.title);
        nombrePas = (TextView) rootView.findViewById(R.id.subtitle);
        scrollFunc = (HorizontalScrollView) rootView.findViewById(R.id.scroll_func);
        btnFuncionalidades = (ImageView) rootView.findViewById(R.id.btn_funcionalidades);
        btnFuncionalidades.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only while the strip and all its ancestors are visible; the
                // arrow image is swapped to match the new state.
                if (scrollFunc.isShown()) {
                    scrollFunc.setVisibility(View.GONE);
                    btnFuncionalidades.setImageResource(R.drawable.flecha_desplegar_up);
                } else {
                    scrollFunc.setVisibility(View.VISIBLE);
                    btnFuncionalidades.setImageResource(R.drawable.flecha_desplegar);
                }
            }
        });

        banner = (ImageView) rootView.findViewById(R.id.banner);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the icon table is loaded here before onResume builds buttons from it, and
        // epigrafes is fetched before setEpigrafes inflates one row per entry.
        if (med != null) {
            gestionCabecera();
            getDataIconos();
            getEpigrafesData();
            setEpigrafes();
            HashMap<String, String> data = new HashMap<>();
            data.put("id_medicamento", String.valueOf(med.getId()));
            // The banner request is keyed by a route string plus the medication id as text.
            getBanners(banner, "/Ficha/Medicamento", data);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a note created or deleted in the note screens changes the notes
        // button when the user comes back; setBotones clears the strip first so buttons are not
        // duplicated.
        if (med != null) {
            checkNotes();
            setBotones();
        }
    }

    /**
     * Leaves med null when no medication matches id; every caller path checks med before use.
     */
    private void getMedicamento() {
        MedicamentDataSource dataSource = new MedicamentDataSource(getActivity());
        dataSource.open();
        med = dataSource.getMedicamentById(id);
        dataSource.close();
    }

    /**
     * Joins active-ingredient names with ", ": ingredients A, B and C give the subtitle "A, B, C",
     * and a medication with none gets an empty subtitle.
     */
    private void gestionCabecera() {
        nombreMed.setText(med.getName());
        MedicamentDataSource dataSource = new MedicamentDataSource(getActivity());
        dataSource.open();
        ArrayList<PrincipioActivo> pas = dataSource.getPrincipiosActivosMedicamento(med.getId());
        dataSource.close();
        String textolistaEpigrafes = "";
        int index = 0;
        for (PrincipioActivo pa : pas) {
            if (index > 0) {
                textolistaEpigrafes += ", " + pa.getNombre();
            } else {
                textolistaEpigrafes = pa.getNombre();
            }
            index++;
        }
        nombrePas.setText(textolistaEpigrafes);
    }

    private void getDataIconos() {
        // clear only empties the previous map; the assignment below replaces it with the data
        // source's result.
        iconos.clear();
        EpigrafeDataSource dataSource = new EpigrafeDataSource(getActivity());
        dataSource.open();
        iconos = dataSource.getIconosFichaMedicamentos();
        dataSource.close();
    }

    private void getEpigrafesData() {
        EpigrafeDataSource dataSource = new EpigrafeDataSource(getActivity());
        dataSource.open();
        epigrafes = dataSource.getEpigrafesMainByMedID(id);
        dataSource.close();
    }

    /**
     * Removes only the first entry with the given id and returns; the row views change only when
     * setEpigrafes runs again.
     */
    @SuppressWarnings("unused")
    private void deleteEpigrafe(int idEpigrafe) {
        for (int i = 0; i < epigrafes.size(); i++) {
            if (epigrafes.get(i).getIdEpigrafe() == idEpigrafe) {
                epigrafes.remove(i);
                return;
            }
        }
    }

    /**
     * Clears the container first so repeated calls do not duplicate rows; each epigraph adds a row
     * followed by a separator.
     */
    private void setEpigrafes() {
        epigrafesContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < epigrafes.size(); i++) {
            addEpigrafe(inflater, epigrafes.get(i).getTitle(),
                    epigrafes.get(i).getIdEpigrafe());
        }
    }

    /**
     * The id parameter shadows the field and is the epigraph id. It becomes the row's view id,
     * which onClick switches on.
     */
    private View addEpigrafe(LayoutInflater inflater, String nombre, int id) {
        // Add epigrafes
        final View newDrugView = inflater.inflate(R.layout.row_epigrafe, null);
        TextView summaryText = (TextView) newDrugView
                .findViewById(R.id.TextView01);
        summaryText.setText(nombre);
        epigrafesContainer.addView(newDrugView);
        View lineSep = inflater.inflate(R.layout.line_separator, null);
        epigrafesContainer.addView(lineSep);
        newDrugView.setId(id);
        newDrugView.setOnClickListener(this);

        //comprobaciones BOTIQUINES
        if (id == 500) {
            ImageView advertencia = (ImageView) newDrugView.findViewById(R.id.advertencia);
            ImageView aviso = (ImageView) newDrugView.findViewById(R.id.aviso);
            if (med.getHasWarning() == 1) {
                advertencia.setVisibility(View.VISIBLE);
            }
            if (med.getHasAlert() == 1) {
                aviso.setVisibility(View.VISIBLE);
            }
        } else if (id == 668 || id == 501) {
            String codePoint = SettingsConstants.getCountryUser(getActivity());
            if (codePoint.equals("MX")) {
                newDrugView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fendalor_blue_20));
            }
        }
        return newDrugView;
    }

    /**
     * Rebuilds the strip from scratch: dynamic buttons in database order, with the fixed set
     * inserted once before the first dynamic button whose orden is above zero, or appended after
     * all of them if none is. For orden values 0, 0, 3 the strip holds two dynamic buttons, the
     * fixed set, then the third; with no dynamic buttons only the fixed set appears.
     */
    private void setBotones() {
        botonesScroll.removeAllViews();
        boolean hasBotonesFavoritos = false;
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Get Botones from DB
        MedicamentDataSource dataSource = new MedicamentDataSource(getActivity());
        dataSource.open();
        iconosMed = dataSource.getBotonesMedicamentos(med.getId());
        dataSource.close();
        if (iconosMed.size() > 0) {
            for (int i = 0; i < iconosMed.size(); i++) {
                IconoFicha btn = iconosMed.get(i);
                if (btn.getOrden() > 0 && ! hasBotonesFavoritos) {
                    setBotonesFijos();
                    hasBotonesFavoritos = true;
                }
                final View newboton = inflater.inflate(R.layout.boton_ficha,
                        botonesScroll, false);
                ImageView iconoBoton = (ImageView) newboton
                        .findViewById(R.id.imagen_ficha);
                TextView textoBoton = (TextView) newboton
                        .findViewById(R.id.texto_ficha);
                // An empty icon string, or one that decodes to a null bitmap, leaves the layout's
                // default image.
                if (!btn.getIcono().isEmpty()) {
                    Bitmap icono = Utils.decodeB64(btn.getIcono());
                    if (icono != null) {
                        iconoBoton.setImageBitmap(icono);
                    }
                }
                textoBoton.setText(btn.getTexto());
                botonesScroll.addView(newboton);

                View lineSep = inflater.inflate(R.layout.line_separator_v, null);
                botonesScroll.addView(lineSep);

                // Index 2, the third dynamic button, gets id 26, which clickBotones maps back to
                // iconosMed position 2.
                newboton.setId(ID_BTN_LABORATORIO + i);
                newboton.setOnClickListener(clickBotones);
            }
            if (! hasBotonesFavoritos) {
                setBotonesFijos();
            }
        } else {
            setBotonesFijos();
        }
    }

    /**
     * Interactions and notes are always added; patient advice only when the medication has such
     * epigraphs. Interactions and notes use their active icon when a stored interaction entry or
     * note exists.
     */
    private void setBotonesFijos() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /*Interacciones siempre*/
        addBoton(inflater, BTN_INTERACCIONES, ID_BTN_INTERACCIONES, checkInteracciones());
        //Consejos paciente?
        EpigrafeDataSource dataSource = new EpigrafeDataSource(getActivity());
        dataSource.open();
        boolean hasConsejos = dataSource.getEpigrafesConsejosPacienteByMedId(med.getId());
        dataSource.close();

        if (hasConsejos) {
            addBoton(inflater, BTN_CONSEJOS, ID_BTN_CONSEJOS, false);
        }

        /*Notas siempre*/
        checkNotes();
        addBoton(inflater, BTN_NOTAS, ID_BTN_NOTAS, hasNote);
    }

    private void addBoton(LayoutInflater inflater, String iconoKey, int buttonId, boolean boolIcon) {
        final View newboton = inflater.inflate(R.layout.boton_ficha, botonesScroll, false);
        ImageView iconoBoton = (ImageView) newboton.findViewById(R.id.imagen_ficha);
        TextView textoBoton = (TextView) newboton.findViewById(R.id.texto_ficha);
        setIconoData(iconoKey, iconoBoton, textoBoton, boolIcon);
        botonesScroll.addView(newboton);
        View lineSep = inflater.inflate(R.layout.line_separator_v, null);
        botonesScroll.addView(lineSep);
        newboton.setId(buttonId);
        newboton.setOnClickListener(clickBotones);
    }

    /**
     * Picks the active or normal image of the keyed entry. Any exception, such as a key missing
     * from iconos leaving icono null, is swallowed, so the button keeps layout defaults and may
     * show no label.
     */
    private void setIconoData(String keyIcon, ImageView iconoBoton, TextView textoBoton, boolean boolIcon) {
        IconoFicha icono;
        String icon;
		try{
		    icono = iconos.get(keyIcon);
            if (boolIcon) {
                icon = icono.getIconoActivo();
            } else {
                icon = icono.getIcono();
            }
            if (! icon.isEmpty()) {
                Bitmap iconoBitmap = Utils.decodeB64(icon);
                if (iconoBitmap != null) {
                    iconoBoton.setImageBitmap(iconoBitmap);
                }
            }
            textoBoton.setText(icono.getTexto());
		}catch (Exception e){}

    }

    private OnClickListener clickBotones = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Fixed ids are checked before the range test so they are never treated as dynamic
            // buttons. Each branch refreshes the variables and sends a tracking event before
            // acting.
            int itemId = v.getId();
            if (itemId == ID_BTN_INTERACCIONES) {
                setVariables();
                sendTrazaEvent("/Medicamentos/Ficha/Avanzadas/Evento/Interacciones", getVariables());
                addToInteracciones();
            } else if (itemId == ID_BTN_CONSEJOS) {
                setVariables();
                sendTrazaEvent("/Medicamentos/Ficha/Avanzadas/Evento/Consejos", getVariables());
                String modulo = ((FendalorActivity) getActivity()).getModulo();
                // Opens the epigraph screen for epigraph 8 of this medication in the current
                // module.
                navigation.goEpigrafeActivity(med.getId(), 8, med.getName(), false, modulo);
            } else if (itemId == ID_BTN_NOTAS) {
                setVariables();
                sendTrazaEvent("/Medicamentos/Ficha/Avanzadas/Evento/Notas", getVariables());
                // With an existing note the viewer opens with has_ficha set; otherwise the editor
                // opens to create one. Either way onResume rebuilds the buttons on return.
                if (hasNote) {
                    Bundle args = new Bundle();
                    args.putInt("content_id", med.getId());
                    args.putString("content_type", "medicamento");
                    args.putString("content_title", med.getName());
                    args.putBoolean("has_ficha", true);
                    Intent intent = new Intent(getActivity(), NotasVisorActivity.class);
                    intent.putExtras(args);
                    startActivity(intent);
                } else {
                    Bundle args = new Bundle();
                    args.putInt("content_id", med.getId());
                    args.putString("content_type", "medicamento");
                    args.putString("content_title", med.getName());
                    Intent intent = new Intent(getActivity(), NotesEditorActivity.class);
                    intent.putExtras(args);
                    startActivity(intent);
                }
            } else if (itemId >= ID_BTN_LABORATORIO) {
                setVariables();
                sendTrazaEvent("/Medicamentos/Ficha/Avanzadas/Evento/Informacion de laboratorio", getVariables());
                String modulo = ((FendalorActivity) getActivity()).getModulo();

                int posicion = itemId - ID_BTN_LABORATORIO;
                // Ignores an id whose position is past the current list.
                if (posicion < iconosMed.size()) {
                    IconoFicha accionBoton = iconosMed.get(posicion);
                    // Link type: 0 and 2 webview, 1 PDF, 3 internal fendalor URL
                    switch (accionBoton.getTipo()) {
                        case 0:
                        case 2:
                            Bundle args = new Bundle();
                            args.putString("link", accionBoton.getContenido());
                            args.putString("title", accionBoton.getTextoCabecera());
                            Fragment newfragment = new FendalorWebviewFragment();
                            newfragment.setArguments(args);
                            getCallbackNavigation().loadFragment(newfragment);

                            break;
                        case 1:
                            Bundle args2 = new Bundle();
                            args2.putString("link", accionBoton.getContenido());
                            args2.putString("title", accionBoton.getTextoCabecera());
                            Fragment newfragmentpdf = new FendalorPdfFragment();
                            newfragmentpdf.setArguments(args2);
                            getCallbackNavigation().loadFragment(newfragmentpdf);

                            break;
                        case 3:
                            // Type 3 hands the content to the URL dispatcher with empty extra
                            // arguments; types other than 0 to 3 do nothing.
                            navigation.goFendalorUrlDispatcher(accionBoton.getContenido(), "", modulo, "");
                            break;
                    }
                }
            }
        }
    };

    /**
     * True when a local interaction entry exists for this medication id with second argument 1;
     * addToInteracciones uses the same lookup to detect a medication already added.
     */
    private boolean checkInteracciones() {
        LocalInteraccionesDataSource dataSource = new LocalInteraccionesDataSource(getActivity());
        dataSource.open();
        LocalInteraccion inter = dataSource.getLocalInteraccion(med.getId(), 1);
        dataSource.close();
        return inter != null;
    }

    private void checkNotes() {
        // On any exception the method returns with hasNote unchanged from its previous value.
        try {
            NotasDataSource dataSource = new NotasDataSource(getActivity());
            dataSource.open();
            Nota nota = dataSource.getNoteByTipoId("medicamento", med.getId());
            dataSource.close();
            if (nota != null) {
                hasNote = true;
            } else {
                hasNote = false;
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // This local id is the tapped row's epigraph id, not the medication id field. 6 runs the
        // interaction lookup, 501 and 668 open presentations, and every other id, 500 and 4
        // included, opens the epigraph screen.
        int id = v.getId();
        String modulo = ((FendalorActivity) getActivity()).getModulo();
        if (id == 500) {

            navigation.goEpigrafeActivity(med.getId(), id, med.getName(), false, modulo);
        } else if (id == 4) {

            navigation.goEpigrafeActivity(med.getId(), id, med.getName(), false, modulo);

        } else if (id == 6) {
            setInteraccionesMedicamento(med.getId());
        } else if (id == 501 || id == 668) {

            navigation.goPresentacionesActivity(med.getId(), 1, med.getName(), modulo);

        } else {
            navigation.goEpigrafeActivity(med.getId(), id, med.getName(), false, modulo);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears before inflating so rebuilding the menu does not stack items; isFav is recomputed
        // from storage each time.
        menu.clear();
        inflater.inflate(R.menu.menu_home_favoritos, menu);
        isFav = med != null && thisIsFavorito();
        if (isFav) {
            menu.findItem(R.id.menu_favoritos).setIcon(R.drawable.ic_menu_favorito_activo);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * True when a favourite mark exists for type "medicamento" and this medication id.
     */
    private boolean thisIsFavorito() {
        boolean result;
        FavoritosDataSource dataSource = new FavoritosDataSource(getActivity());
        dataSource.open();
        Favorito favorito = dataSource.getFavoritoMarkByTipoId("medicamento", med.getId());
        dataSource.close();
        if (favorito == null) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_favoritos) {

            // The data source stays open across the whole branch and is closed once after it.
            FavoritosDataSource dataSource = new FavoritosDataSource(getActivity());
            dataSource.open();

            // Unmarking calls updateFavorito with 0 rather than deleting. Marking calls
            // updateFavorito with 1 whenever getFavoritoByTipoId still finds a row, and creates a
            // new Favorito only when none exists.
            if (isFav) {
                isFav = false;
                dataSource.updateFavorito("medicamento", med.getId(), 0);
                item.setIcon(R.drawable.ic_menu_favorito);
                analytics.sendTrazaFavAnalytics(String.valueOf(med.getId()), "MedCom", 0);
                RequestParams params = new RequestParams();
                params.put("nid", String.valueOf(med.getId()));
                params.put("type", "medicamento");
                String url = fendalorWS.getUrlWebService("/services/rest/favoritos/unbookmark");
                // The REST request is sent after the local update and the analytics event; its
                // outcome is not checked here and does not change isFav.
                favoritosSource.doRestBookmarkFavoritos(url, params);
            } else {
                isFav = true;
                String titulo;
                if (dataSource.getFavoritoByTipoId("medicamento", med.getId()) == null) {
                    Favorito favorito = new Favorito();
                    favorito.setId_contenido(med.getId());
                    favorito.setIsOn(1);
                    favorito.setSeccion("medicamento");
                    favorito.setTimestamp(System.currentTimeMillis());
                    favorito.setTipoContenido("medicamento");
                    titulo = med.getName();
                    favorito.setTitulo(titulo);
                    try {
                        // Stores the app's version code; if the package lookup fails, a fixed
                        // fallback version is stored and an error is logged.
                        PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        int versionNumber = pinfo.versionCode;
                        favorito.setVersion(versionNumber);
                    } catch (PackageManager.NameNotFoundException e) {
                        LogFendalor.e("FendalorFragment", "error");
                        favorito.setVersion(89);
                    }
                    dataSource.createFavorito(favorito);
                } else {
                    dataSource.updateFavorito("medicamento", med.getId(), 1);
                }
                item.setIcon(R.drawable.ic_menu_favorito_activo);

                analytics.sendTrazaFavAnalytics(String.valueOf(med.getId()), "MedCom", 1);

                RequestParams params = new RequestParams();
                params.put("nid", String.valueOf(med.getId()));
                params.put("type", "medicamento");
                String url = fendalorWS.getUrlWebService("/services/rest/favoritos/bookmark");
                favoritosSource.doRestBookmarkFavoritos(url, params);
            }
            dataSource.close();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * If the medication is already stored, only an alert is shown. Otherwise the origin comes from
     * the medication, replaced by getOrigenfromPAs when it has ingredients. "MX", "CO" or "BR"
     * shows a dialog and stores nothing; any other origin, "MIX" included, stores the entry,
     * computes interactions and opens the interactions screen.
     */
    private void addToInteracciones() {
        String origen;
        LocalInteraccionesDataSource dataSource = new LocalInteraccionesDataSource(
                getActivity());
        dataSource.open();
        LocalInteraccion inter = dataSource.getLocalInteraccion(med.getId(), 1);
        dataSource.close();
        if (inter == null) {
            origen = med.getPaisOrigen();
            MedicamentDataSource dataSource2 = new MedicamentDataSource(getActivity());
            dataSource2.open();
            ArrayList<PrincipioActivo> pas = dataSource2.getPrincipiosActivosMedicamento(med.getId());
            if (pas.size() > 0) {
                origen = getOrigenfromPAs(pas);
            }
            dataSource2.close();


            if (origen.equals("MX") || origen.equals("CO") || origen.equals("BR")) {
                String tipo = "medicamento";
                lanzarAlertaMX(tipo);
            } else {
                gestionarInterracciones();

                getCallbackNavigation().loadAccion("fendalor://interacciones", null);
            }


        } else {
            alerta(R.string.ID_2120_añadido_interacciones);
        }
    }

    public void lanzarAlertaMX(String tipo) {
        // The tipo text is formatted into the message string; the accept button only closes the
        // dialog.
        String msg = String.format(getResources().getString(R.string.ID_3400_alerta_elemento_no_aemps), tipo);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ID_0000_aviso)
                .setMessage(msg)
                .setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }


    /**
     * Builds the entry from med. For binding type 1 it reloads the ingredients, skips nulls, sets
     * the subtext to their joined names and stores one derived entry per ingredient as well as the
     * medication entry. For type 0 it wraps idPa in a bare ingredient and stores only the
     * medication entry. Then it computes results against that ingredient list.
     */
    private void gestionarInterracciones() {
        LocalInteraccionesDataSource dataSource = new LocalInteraccionesDataSource(getActivity());
        dataSource.open();

        LocalInteraccion inter = Medicamento.toLocalInteracion(med, 0, "");
        ArrayList<PrincipioActivo> pas = null;

        if (inter.getTipoVinculante() == 1) {
            MedicamentDataSource dataSource2 = new MedicamentDataSource(getActivity());
            dataSource2.open();
            ArrayList<PrincipioActivo> listPas = dataSource2.getPrincipiosActivosMedicamento(inter.getIdMedicamento());
            dataSource2.close(); // Close the database
            pas = new ArrayList<PrincipioActivo>();
            String textolistaEpigrafes = "";
            // Starts at 1 so the first name is assigned and later ones are appended; names A and B
            // give "A, B".
            int index = 1;
            for (PrincipioActivo pa : listPas) {
                if (pa != null) {
                    pas.add(pa);
                    if (index > 1) {
                        textolistaEpigrafes += ", " + pa.getNombre();
                    } else {
                        textolistaEpigrafes = pa.getNombre();
                    }
                    index++;
                }
            }
            inter.setSubTexto(textolistaEpigrafes);


            for (PrincipioActivo pa : pas) {
                LocalInteraccion interAux = LocalInteraccion.toLocalInteracion(inter, pa);
                dataSource.storeLocalInteraccion(interAux);
            }
        } else if (inter.getTipoVinculante() == 0) {
            PrincipioActivo pa = new PrincipioActivo();
            pa.setId(inter.getIdPa());
            pas = new ArrayList<PrincipioActivo>();
            pas.add(pa);

        }
        dataSource.storeLocalInteraccion(inter);
        dataSource.close();
        calculoInteracciones(inter, pas);

    }

    /**
     * Loads every other stored entry, excluding this medication for type 1 or this ingredient for
     * type 0, and queries each entry against each ingredient. Ingredients A and B against stored
     * entries X and Y make four queries, (A,X), (B,X), (A,Y), (B,Y). Each non-empty answer stores
     * one result built from its first record.
     */
    private void calculoInteracciones(LocalInteraccion inter,
                                      ArrayList<PrincipioActivo> pas) {
        ArrayList<LocalInteraccion> interacciones = null;
        // Localizar campo vinculante
        LocalInteraccionesDataSource dataSource = new LocalInteraccionesDataSource(
                getActivity());
        dataSource.open();
        if (inter.getTipoVinculante() == 1) {
            interacciones = dataSource
                    .getLocalInteraccionesExcludeIdMed(inter
                            .getIdMedicamento());
        } else if (inter.getTipoVinculante() == 0) {
            interacciones = dataSource.getLocalInteraccionesExcludeIdPa(inter.getIdPa());
        }
        // Obtenemos principios activos con los que cruza en BBDD
        InteraccionesDataSource dataSource1 = new InteraccionesDataSource(getActivity());
        dataSource1.open();
        for (LocalInteraccion interAux : interacciones) {
            for (PrincipioActivo pa : pas) {
                ArrayList<InteraccionPrincipioActivo> iPAs = dataSource1.getInteraccionPrincipioActivo(pa.getId(), interAux.getIdPa());
                // Si tiene interacción
                if (iPAs != null) {
                    if (iPAs.size() > 0) {
                        LocalInteraccionResultado resultado = new LocalInteraccionResultado();
                        resultado.setInteraccion(iPAs.get(0).getId());
                        resultado.setSeveridad(iPAs.get(0).getSeveridad());
                        resultado.setTexto1(inter.getTexto());
                        resultado.setSubtexto1(pa.getNombre());
                        resultado.setTexto2(interAux.getTexto());
                        resultado.setSubtexto2(interAux.getSubTexto());
                        // Tipificamos el vinculante

                        if (inter.getTipoVinculante() == 1) {
                            resultado.setId_vinculante(inter.getIdMedicamento());
                        } else {
                            resultado.setId_vinculante(inter.getIdPa());
                        }

                        // Almacenamos el elemento calculado en local Resultado
                        dataSource.storeInteraccionesResultado(resultado);

                    }

                }


            }
        }
        dataSource1.close();
        dataSource.close();
    }

    /**
     * Combines the medication's epigraph-6 text with ingredient interaction records. With neither,
     * it opens the no-information screen with the origin derived as in addToInteracciones;
     * otherwise it builds the result list and opens the results screen.
     */
    private void setInteraccionesMedicamento(int idMed) {
        String modulo = ((FendalorActivity) getActivity()).getModulo();
        LocalInteraccionResultado textoEpigrafe = getTextoEpigrafeMedicamento(idMed, 6, true);


        MedicamentDataSource dataSourceMed = new MedicamentDataSource(getActivity());
        dataSourceMed.open();
        ArrayList<PrincipioActivo> pas = dataSourceMed.getPrincipiosActivosMedicamento(idMed);
        dataSourceMed.close();

        InteraccionesDataSource dataSource = new InteraccionesDataSource(getActivity());
        dataSource.open();
        ArrayList<InteraccionPrincipioActivo> inters = dataSource.getAllInteraccionesPrincipiosActivos(pas);
        dataSource.close();

        if ((inters == null || inters.size() == 0) && textoEpigrafe == null) {
            String origen = med.getPaisOrigen();
            if (pas.size() > 0) {
                origen = getOrigenfromPAs(pas);
            }
            navigation.goInteraccionesNoInfoActivity(origen, modulo);
        } else {
            ArrayList<LocalInteraccionResultado> resultados = new ArrayList<LocalInteraccionResultado>();
            if (inters == null) {
                inters = new ArrayList<InteraccionPrincipioActivo>();
            }
            if (textoEpigrafe != null) {
                resultados.add(textoEpigrafe);
            }
            String codePoint = SettingsConstants.getCountryUser(getActivity());
            // Outside "ES", a list header with cabecera 3 precedes the interaction rows when there
            // are any.
            if (! codePoint.equals("ES")) {
                if (inters.size() > 0) {
                    LocalInteraccionResultado label = new LocalInteraccionResultado();
                    label.setSeveridad(-1);
                    label.setId_vinculante(med.getId());
                    label.setCabeceraLista(3);
                    resultados.add(label);
                }
            }
            // Each record becomes one row: the medication name and first ingredient name on one
            // side, the other ingredient name on the other, carrying the record's severity.
            for (InteraccionPrincipioActivo inter : inters) {
                LocalInteraccionResultado resultado = new LocalInteraccionResultado();
                resultado.setInteraccion(inter.getId());
                resultado.setSeveridad(inter.getSeveridad());
                resultado.setTexto1(med.getName());
                resultado.setSubtexto1(inter.getPaNombre());
                resultado.setTexto2(inter.getPaNombre1());
                resultados.add(resultado);
            }
            navigation.goMedicamentoInteraccionesResultsActivity(idMed, true, resultados, modulo);
        }
    }

    /**
     * Returns a header-only result (severity -1, cabecera 1) when the medication has any text for
     * epigraph 6; the text itself is not copied, only its presence matters. Otherwise returns
     * null.
     */
    private LocalInteraccionResultado getTextoEpigrafeMedicamento(int idMedicamento, int epigrafe, boolean mTwoColumns) {
        // Extraer el epigrafe de interacciones
        EpigrafeDataSource dataSource2 = new EpigrafeDataSource(getActivity());
        dataSource2.open();
        ArrayList<String> textoEpigrafe;
        textoEpigrafe = dataSource2
                .getTextoEpigrafeMed(idMedicamento, 6);
        dataSource2.close();

        if (textoEpigrafe != null && textoEpigrafe.size() > 0) {
            LocalInteraccionResultado textoEpigrafe1 = new LocalInteraccionResultado();

            // Rellenar objeto Interaccion para datos con Epigrafe

            textoEpigrafe1.setSeveridad(-1);
            textoEpigrafe1.setId_vinculante(med.getId());
            textoEpigrafe1.setCabeceraLista(1);
            return textoEpigrafe1;
        }
        return null;
    }

    /**
     * Keeps the first ingredient per distinct country, so the map size counts distinct countries.
     * Two or more give "MIX" if one is "ES", otherwise "MX"; one gives that country, looked up by
     * the first ingredient's id, which is always a key because the first ingredient is always
     * inserted. ES and FR give "MIX", FR and DE give "MX", ES and ES give "ES". The list must not
     * be empty.
     */
    private String getOrigenfromPAs(ArrayList<PrincipioActivo> pas) {
        String origen;
        Map<String, String> paises = new HashMap<String, String>();
        for (PrincipioActivo pa : pas) {
            origen = pa.getPaisOrigen();
            if (!paises.containsValue(origen)) {
                paises.put(String.valueOf(pa.getId()), origen);
            }
        }
        if (paises.size() > 1) {
            if (paises.containsValue("ES")) {
                return "MIX";
            } else {
                return "MX";
            }
        } else {
            return paises.get(String.valueOf(pas.get(0).getId()));
        }
    }
}
