/*
 * Shows the detail sheet for one active ingredient, looked up by the "id" fragment argument. The
 * sheet has a header with the ingredient's name and the commercial medicines that contain it, a
 * list of section rows, and a horizontal strip of action buttons. onCreateView loads the
 * ingredient. onActivityCreated then fills the header, the icons and the sections, or finishes the
 * host activity if nothing was found. onResume rebuilds the buttons so that note and interaction
 * marks follow changes made elsewhere. The interactions button stores the ingredient in a local
 * interaction list and computes pair results. The options menu toggles a favorite both locally and
 * through a web service. Each database access opens a data source and closes it within the same
 * method.
 */
package com.cymezo.core.fendalor.views.medicamentos;

import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.db.interacciones.InteraccionesDataSource;
import com.cymezo.core.fendalor.model.db.interacciones.LocalInteraccionesDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.EpigrafeDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.MedicamentDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.PrincipioActivoDataSource;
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
import java.util.List;

import org.json.JSONException;

public class FichaPA extends FendalorFragment implements View.OnClickListener {
    /**
     * Ingredient id read from the "id" argument; it is written into the tracking variables as
     * "id_pa" and is the key for loading the ingredient and its sections.
     */
    private int id = 0;
    /**
     * Stays null until getPA runs; when the lookup finds nothing, onActivityCreated finishes the
     * activity and onResume skips the buttons, so the other methods may assume it is set.
     */
    private PrincipioActivo pa = null;

    private LinearLayout epigrafesContainer, botonesScroll, botonera;
    private TextView nombrePa, marcas;
    /**
     * Icon definitions keyed by the BTN_ names below; getDataIconos replaces the whole map, and a
     * missing key leaves that button without icon or text.
     */
    private HashMap<String, IconoFicha> iconos = new HashMap<String, IconoFicha>();
    ArrayList<Epigrafe> epigrafes = new ArrayList<Epigrafe>();
    /**
     * Refreshed by checkNotes; it chooses both the marked icon of the notes button and whether a
     * tap opens the note viewer or the editor.
     */
    boolean hasNote = false;
    /**
     * Computed each time the options menu is built and flipped on every favorite tap, so the tap
     * handler knows whether to unbookmark or bookmark.
     */
    private boolean isFav = false;
    int posAnterior = 0;

    /** Botones Ficha **/
    private final static String BTN_DOSIS = "dosis";
    /**
     * Keys into iconos used when the action buttons are built.
     */
    private final static String BTN_INTERACCIONES = "interacciones";
    private final static String BTN_LABORATORIO = "laboratorio";
    private final static String BTN_NOTAS = "notas";
    private final static String BTN_CONSEJOS = "consejos_paciente";
    /**
     * View ids given to the action buttons; clickBotones tells them apart by these values, while
     * section rows carry their section id and are handled by onClick.
     */
    private final static int ID_BTN_DOSIS = 20;
    private final static int ID_BTN_INTERACCIONES = 21;
    private final static int ID_BTN_CONSEJOS = 22;
    private final static int ID_BTN_NOTAS = 23;

    private ScrollView scrollFicha;
    private HorizontalScrollView scrollFunc;
    private ImageView btnFuncionalidades;
    private ImageView banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires an arguments bundle; getInt yields 0 when "id" is absent. The id and "id_pa"
        // are set before super.onCreate, so they are already in place while the base class runs.
        id = getArguments().getInt("id");
        setVariables();

        super.onCreate(savedInstanceState);
    }

    private void setVariables() {
        // A failed put is ignored, which leaves "id_pa" out of the tracking variables; the method
        // runs again before every tracking event, so the value is re-put each time.
        try {
            getVariables().put("id_pa", id);
        } catch (JSONException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Enables onCreateOptionsMenu, which provides the favorite toggle.
        setHasOptionsMenu(true);

        id = getArguments().getInt("id");
        View view = inflater.inflate(R.layout.ficha_pa, container, false);

        // The ingredient must be loaded here, before onActivityCreated tests pa and the header and
        // sections read it.
        getPA();
        setTitleToolbar(getResources().getString(R.string.ID_2415_pa));
        RelativeLayout cabecera = (RelativeLayout) view.findViewById(R.id.cabecera);
        // Tapping the header opens FichaDorsoPA for the same id through the navigation callback.
        cabecera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("id", id);
                Fragment niFragment = new FichaDorsoPA();
                niFragment.setArguments(args);
                getCallbackNavigation().loadFragment(niFragment);
            }
        });
        epigrafesContainer = (LinearLayout) view.findViewById(R.id.container_epigrafes);
        botonesScroll = (LinearLayout) view.findViewById(R.id.botonesScroll);
        nombrePa = (TextView) view.findViewById(R.id.title);
        marcas = (TextView) view.findViewById(R.id.subtitle);
        botonera = (LinearLayout) view.findViewById(R.id.botonera);
        scrollFicha = (ScrollView) view.findViewById(R.id.scroll_ficha);
        scrollFunc = (HorizontalScrollView) view.findViewById(R.id.scroll_func);
        btnFuncionalidades = (ImageView) view.findViewById(R.id.btn_funcionalidades);
        btnFuncionalidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the advanced-functions strip according to its current visibility; the
                // arrow image is swapped to match.
                if (scrollFunc.isShown())
                    hideAdvancedFunctions();
                else
                    showAdvancedFunctions();
            }
        });
        banner = (ImageView) view.findViewById(R.id.banner);
        return view;
    }

    private void hideAdvancedFunctions() {
        scrollFunc.setVisibility(View.GONE);
        btnFuncionalidades.setImageResource(R.drawable.flecha_desplegar_up);
    }

    private void showAdvancedFunctions() {
        scrollFunc.setVisibility(View.VISIBLE);
        btnFuncionalidades.setImageResource(R.drawable.flecha_desplegar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below reads pa, so a missing ingredient ends the screen rather than showing
        // empty views.
        if (pa != null) {

            gestionCabecera();
            getDataIconos();
            getEpigrafesData();
            setEpigrafes();

            // The banner request receives the ingredient id as a string under "id_pa".
            HashMap<String, String> variables = new HashMap<>();
            variables.put("id_pa", String.valueOf(pa.getId()));
            getBanners(banner, "/Ficha/PrincipioActivo", variables);

        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the fragment, so the note and interaction marks are re-read
        // after the user edits notes or the interaction list on another screen.
        if (pa != null) {
            checkNotes();
            setBotones();
        }
    }

    private void getPA() {
        PrincipioActivoDataSource datasource = new PrincipioActivoDataSource(getActivity());
        datasource.open();
        pa = datasource.getPrincipioActivoById(id);
        datasource.close();
    }

    private void gestionCabecera() {
        nombrePa.setText(pa.getNombre());

        MedicamentDataSource medicamentDataSource = new MedicamentDataSource(getActivity());
        medicamentDataSource.open();
        List<Medicamento> medicamentos = medicamentDataSource.getCommercialMedicamentsByPaId(pa.getId());
        medicamentDataSource.close();

        // Joins the medicine names with ", ": for medicines A, B and C the text is "A, B, C", and
        // an empty list leaves the subtitle empty.
        String marcas_s = "";
        int countMarcas = 0;
        for (Medicamento medicamento : medicamentos) {
            if (countMarcas > 0) {
                marcas_s += ", " + medicamento.getName();
            } else {
                marcas_s = medicamento.getName();
            }
            countMarcas++;
        }
        marcas.setText(marcas_s);
    }

    private void getDataIconos() {
        // The clear only empties the old map, because the assignment below replaces it with the
        // map the data source returns.
        iconos.clear();

        EpigrafeDataSource datasource = new EpigrafeDataSource(getActivity());
        datasource.open();
        this.iconos = datasource.getIconosFichaMedicamentos();
        datasource.close();
    }

    private void getEpigrafesData() {
        EpigrafeDataSource datasource = new EpigrafeDataSource(getActivity());
        datasource.open();
        // Loads the main sections for the ingredient id in the order the data source returns them;
        // setEpigrafes shows them in that order.
        epigrafes = datasource.getEpigrafesMainByPaId(id);
        datasource.close();
    }

    private void deleteEpigrafe(int id_epi) {
        // Removes only the first section with a matching id and does nothing when none matches.
        for (int i = 0; i < epigrafes.size(); i++) {
            if (epigrafes.get(i).getIdEpigrafe() == id_epi) {
                epigrafes.remove(i);
                break;
            }
        }
    }

    private void setEpigrafes() {
        // Emptied first so that a repeated call does not add duplicate rows.
        epigrafesContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < epigrafes.size(); i++) {
            addEpigrafe(inflater, epigrafes.get(i).getTitle(), epigrafes.get(i).getIdEpigrafe());
        }
    }

    private View addEpigrafe(LayoutInflater inflater, String title,
                             int idEpigrafe) {
        // Each row is followed by a separator. Its view id is set to the section id so that
        // onClick can route by it.
        View elementoV = inflater.inflate(R.layout.row_epigrafe, null);
        ((TextView) elementoV.findViewById(R.id.TextView01)).setText(title);

        epigrafesContainer.addView(elementoV);
        View separator = inflater.inflate(R.layout.line_separator, null);
        epigrafesContainer.addView(separator);

        elementoV.setId(idEpigrafe);
        elementoV.setOnClickListener(this);

        // Row 500 shows its warning and alert icons only when the ingredient's flags equal 1. Rows
        // 668 and 501 get a tinted background only when the user's country is "MX".
        if (idEpigrafe == 500) {
            ImageView advertencia = (ImageView) elementoV.findViewById(R.id.advertencia);
            ImageView aviso = (ImageView) elementoV.findViewById(R.id.aviso);
            if (pa.getTieneAdvertencia() == 1) {
                advertencia.setVisibility(View.VISIBLE);
            }
            if (pa.getTieneAlerta() == 1) {
                aviso.setVisibility(View.VISIBLE);
            }

        }else if((idEpigrafe == 668 || idEpigrafe==501) && SettingsConstants.getCountryUser(getActivity()).equals("MX")){
            elementoV.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fendalor_blue_20));
        }
        return elementoV;
    }

    private void setBotones() {
        // Cleared first because this runs on every onResume.
        botonesScroll.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

        // The interactions button is marked when the ingredient already has an entry in the local
        // interaction list.
        addBoton(inflater, BTN_INTERACCIONES, ID_BTN_INTERACCIONES, checkInteracciones());
        if (gestionDosiPediatricas()) {
            addBoton(inflater, BTN_DOSIS, ID_BTN_DOSIS, false);
        }

        // The patient-advice button appears only when the data source reports advice sections for
        // this ingredient.
        EpigrafeDataSource epigrafeDataSource = new EpigrafeDataSource(getActivity());
        epigrafeDataSource.open();
        boolean hasConsejosPaciente = epigrafeDataSource.getEpigrafesConsejosPacienteByPaId(pa.getId());
        epigrafeDataSource.close();

        if (hasConsejosPaciente) {
            addBoton(inflater, BTN_CONSEJOS, ID_BTN_CONSEJOS, false);
        }

        // Notes are re-read right before the notes button is built, so its mark matches the
        // database at this moment.
        checkNotes();
        addBoton(inflater, BTN_NOTAS, ID_BTN_NOTAS, hasNote);
    }

    private void addBoton(LayoutInflater inflater, String json_key,
                          int id_view, boolean isMarked) {
        // Inflated against the strip for layout parameters but added explicitly. A vertical
        // separator follows every button, the last one included.
        View boton = inflater.inflate(R.layout.boton_ficha,
                botonesScroll, false);
        setIconoData(json_key, (ImageView) boton.findViewById(R.id.imagen_ficha),
                (TextView) boton.findViewById(R.id.texto_ficha), isMarked);
        botonesScroll.addView(boton);

        View separator = inflater.inflate(R.layout.line_separator_v, null);
        botonesScroll.addView(separator);

        boton.setId(id_view);
        boton.setOnClickListener(clickBotones);
    }

    private void setIconoData(String menu, ImageView imagen, TextView texto, boolean isMarked) {
        try {
            // A key missing from iconos gives null here, and the call on it throws; the catch
            // below then leaves the button with no icon or text. Any other failure is swallowed
            // the same way.
            IconoFicha menuItem = iconos.get(menu);
            String menu64;

            // A marked button uses the active icon string, otherwise the normal one. Both are
            // base64 text decoded by Utils.decodeB64; an empty string or a failed decode leaves
            // the image unchanged.
            if (isMarked) {
                menu64 = menuItem.getIconoActivo();
            } else {
                menu64 = menuItem.getIcono();
            }

            if (!menu64.isEmpty()) {
                Bitmap menuIcono = Utils.decodeB64(menu64);

                if (menuIcono != null) {
                    imagen.setImageBitmap(menuIcono);
                }
            }

            texto.setText(menuItem.getTexto());
        } catch (Exception e) {
        }
    }

    private View.OnClickListener clickBotones = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This local id shadows the ingredient id field and holds the tapped button's view id.
            int id = view.getId();

            if (id == ID_BTN_INTERACCIONES) {

                // The tracking variables are refreshed before each event so that "id_pa" is
                // present.
                setVariables();
                sendTrazaEvent("/PA/Ficha/Avanzadas/Evento/Interacciones", getVariables());
                addToInteracciones();

            } else if (id == ID_BTN_DOSIS) {

                // Pediatric dosing opens only when the "herramientas" access zone is enabled
                // (value 1); otherwise an alert asks for an access code.
                if (SettingsConstants.getAccesoZonaCodigo(getActivity(), "herramientas") == 1) {
                    setVariables();
                    sendTrazaEvent("/PA/Ficha/Avanzadas/Evento/Dosis pediatricas", getVariables());

                    navigation.goPediatricDosis(pa.getId());
                } else {
                    alerta(R.string.ID_4500_necesita_codigo);
                }

            } else if (id == ID_BTN_CONSEJOS) {

                setVariables();
                sendTrazaEvent("/PA/Ficha/Avanzadas/Evento/Consejos", getVariables());

                String idioma = ((FendalorActivity) getActivity()).getModulo();

                // Opens the section screen with section id 8 and the language module of the host
                // activity.
                navigation.goEpigrafeActivity(pa.getId(), 8, pa.getNombre(), true, idioma);

            } else if (id == ID_BTN_NOTAS) {

                setVariables();
                sendTrazaEvent("/PA/Ficha/Avanzadas/Evento/Notas", getVariables());

                // With an existing note the viewer opens, with the extra "has_ficha" set; without
                // one the editor opens, to create a note for this "pa" content.
                if (hasNote) {
                    Bundle args = new Bundle();
                    args.putInt("content_id", pa.getId());
                    args.putString("content_type", "pa");
                    args.putString("content_title", pa.getNombre());
                    args.putBoolean("has_ficha", true);

                    Intent intent = new Intent(getActivity(), NotasVisorActivity.class);
                    intent.putExtras(args);
                    startActivity(intent);
                } else {
                    Bundle args = new Bundle();
                    args.putInt("content_id", pa.getId());
                    args.putString("content_type", "pa");
                    args.putString("content_title", pa.getNombre());

                    Intent intent = new Intent(getActivity(), NotesEditorActivity.class);
                    intent.putExtras(args);
                    startActivity(intent);
                }
            }
        }
    };

    private boolean checkInteracciones() {
        LocalInteraccionesDataSource datasource = new LocalInteraccionesDataSource(getActivity());
        datasource.open();
        // A non-null entry for this ingredient, with 0 as second argument, means it is already in
        // the local interaction list.
        LocalInteraccion check = datasource.getLocalInteraccion(pa.getId(), 0);
        datasource.close();
        return check != null;
    }

    private void checkNotes() {
        // Any failure is swallowed and leaves hasNote at its previous value.
        try {
            NotasDataSource datasource = new NotasDataSource(getActivity());
            datasource.open();
            Nota check = datasource.getNoteByTipoId("pa", pa.getId());
            datasource.close();
            if (check != null) {
                hasNote = true;
            } else {
                hasNote = false;
            }
        } catch (Exception e) {
        }
    }

    private boolean gestionDosiPediatricas() {
        PrincipioActivoDataSource datasource = new PrincipioActivoDataSource(getActivity());
        datasource.open();
        // Returns the data source's answer for the ingredient id unchanged; setBotones shows the
        // dosing button only when it is true.
        boolean check = datasource.tieneDosisPediatricas(pa.getId());
        datasource.close();
        return check;

    }

    @Override
    public void onClick(View view) {
        int id_view = view.getId();
        String idioma = ((FendalorActivity) getActivity()).getModulo();

        // Sections 500, 4 and any unlisted id open the generic section screen; 6 builds the
        // interaction result list; 501 and 668 open the presentations list with 0 and an empty
        // title.
        if (id_view == 500) {
            navigation.goEpigrafeActivity(pa.getId(), id_view, pa.getNombre(), true, idioma);
        } else if (id_view == 4) {
            navigation.goEpigrafeActivity(pa.getId(), id_view, pa.getNombre(), true, idioma);
        } else if (id_view == 6) {
            setInteraccionesPA(pa.getId());
        } else if (id_view == 501 || id_view == 668) {
            navigation.goPresentacionesActivity(pa.getId(), 0, "", idioma);
        } else {
            navigation.goEpigrafeActivity(pa.getId(), id_view, pa.getNombre(), true, idioma);
        }
    }

    // INTERACCIONES
    private void addToInteracciones() {


        LocalInteraccionesDataSource datasource = new LocalInteraccionesDataSource(getActivity());
        datasource.open();
        // An ingredient already in the list only shows an alert, so it is never stored twice from
        // this button.
        LocalInteraccion check = datasource.getLocalInteraccion(pa.getId(), 0);
        datasource.close();

        if (check == null) {

            String pais = pa.getPaisOrigen();
            if (!pais.equals("MX") && !pais.equals("CO") && !pais.equals("BR")) {
                gestionarInterracciones();
                getCallbackNavigation().loadAccion("fendalor://interacciones", null);
            } else {
                String tipo = "principio activo";
                lanzarAlertaMX(tipo);
            }

        } else {
            alerta(R.string.ID_2120_añadido_interacciones);
        }

    }

    public void lanzarAlertaMX(String tipo) {
        // The message resource is formatted with the given type text; the single button only
        // dismisses the dialog.
        String m = String.format(getResources().getString(R.string.ID_3400_alerta_elemento_no_aemps), tipo);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ID_0000_aviso)
                .setMessage(m)
                .setPositiveButton(R.string.ID_0000_aceptar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();
    }

    private void gestionarInterracciones() {

        LocalInteraccionesDataSource datasource = new LocalInteraccionesDataSource(getActivity());
        datasource.open();

        // Converts the ingredient to a local interaction entry; its binding type decides which
        // ingredients are checked for interactions.
        LocalInteraccion local = PrincipioActivo.toLocalInteracion(pa);
        ArrayList<PrincipioActivo> calculoList = null;

        // Binding type 1 loads every ingredient of the linked medicine and stores one entry per
        // ingredient. The subtext lists the names of the non-null ingredients: for ingredients X,
        // null and Y it is "X, Y", because countPA only grows on non-null items.
        if (local.getTipoVinculante()==1) {
            MedicamentDataSource medDT = new MedicamentDataSource(getActivity());
            medDT.open();
            ArrayList<PrincipioActivo> paList = medDT.getPrincipiosActivosMedicamento(local.getIdMedicamento());
            medDT.close();
            calculoList = new ArrayList<>();
            int countPA = 1;
            String paNombre = "";

            for (PrincipioActivo pa_temp : paList) {
                if (pa_temp != null) {
                    calculoList.add(pa_temp);
                    if (countPA > 1) {
                        paNombre += ", " + pa_temp.getNombre();
                    } else {
                        paNombre = pa_temp.getNombre();
                    }
                    countPA++;
                }
            }

            local.setSubTexto(paNombre);

            for (PrincipioActivo pa_aux: calculoList) {
                datasource.storeLocalInteraccion(LocalInteraccion.toLocalInteracion(local, pa_aux));
            }

        }else if (local.getTipoVinculante()==0){
            // Binding type 0 checks a single ingredient built only from the stored ingredient id.
            calculoList = new ArrayList<>();
            PrincipioActivo pa_aux= new PrincipioActivo();
            pa_aux.setId(local.getIdPa());
            calculoList.add(pa_aux);
        }

        // The entry itself is stored before the calculation; calculoInteracciones excludes its own
        // medicine or ingredient id, so it never pairs with itself.
        datasource.storeLocalInteraccion(local);
        datasource.close();

        calculoInteracciones(local, calculoList);
    }

    private void calculoInteracciones(LocalInteraccion local, ArrayList<PrincipioActivo> calculoList) {

        LocalInteraccionesDataSource datasource = new LocalInteraccionesDataSource(getActivity());
        datasource.open();

        ArrayList<LocalInteraccion> listLocalInteracciones = null;

        // Reads every stored entry except those with the same medicine id (type 1) or the same
        // ingredient id (type 0).
        if (local.getTipoVinculante() == 1) {
            listLocalInteracciones = datasource.getLocalInteraccionesExcludeIdMed(local.getIdMedicamento());
        }else if (local.getTipoVinculante() == 0) {
            listLocalInteracciones = datasource.getLocalInteraccionesExcludeIdPa(local.getIdPa());
        }

        InteraccionesDataSource dataSource1 = new InteraccionesDataSource(getActivity());

        dataSource1.open();

        // Each stored entry is checked against each ingredient in the calculation list: 3 stored
        // entries and 2 ingredients give 6 lookups. For each pair only the first interaction found
        // is stored, with its severity and the texts of both sides.
        for (LocalInteraccion localI : listLocalInteracciones) {

            for (PrincipioActivo pa_cal : calculoList) {

                ArrayList<InteraccionPrincipioActivo> iPAList = dataSource1.getInteraccionPrincipioActivo(pa_cal.getId(), localI.getIdPa());

                if (iPAList != null && iPAList.size() > 0) {
                    LocalInteraccionResultado res = new LocalInteraccionResultado();
                    res.setInteraccion(iPAList.get(0).getId());
                    res.setSeveridad(iPAList.get(0).getSeveridad());
                    res.setTexto1(local.getTexto());
                    res.setSubtexto1(pa_cal.getNombre());
                    res.setTexto2(localI.getTexto());
                    res.setSubtexto2(localI.getSubTexto());

                    if(local.getTipoVinculante() == 1){
                        res.setId_vinculante(local.getIdMedicamento());
                    }else{
                        res.setId_vinculante(local.getIdPa());
                    }


                    datasource.storeInteraccionesResultado(res);
                }
            }
        }
        dataSource1.close();
        datasource.close();
    }

    private void setInteraccionesPA(int id_Pa) {
        String idioma = ((FendalorActivity) getActivity()).getModulo();
        // Section 6 having text adds a header row to the results.
        LocalInteraccionResultado local = getTextoEpigrafePA(id_Pa, 6);

        InteraccionesDataSource dataSource = new InteraccionesDataSource(getActivity());
        dataSource.open();
        ArrayList<InteraccionPrincipioActivo> listaInteracciones = dataSource.getAllInteraccionesPrincipioActivo(id_Pa);
        dataSource.close();

        // For example, section text present, 2 interactions and a country other than "ES" give
        // four items: header 1, header 3, then one row per interaction. With neither text nor
        // interactions, the no-information screen opens with the ingredient's origin country.
        if ((listaInteracciones != null && listaInteracciones.size() != 0) || local != null) {

            ArrayList<LocalInteraccionResultado> resultadoList = new ArrayList<>();

            if (local != null) {
                resultadoList.add(local);
            }

            String pais = SettingsConstants.getCountryUser(getActivity());

            // The second header is added only for users outside "ES" and only when interactions
            // exist.
            if (!pais.equals("ES") && listaInteracciones != null && listaInteracciones.size() > 0) {
                local = new LocalInteraccionResultado();
                local.setSeveridad(-1);
                local.setId_vinculante(pa.getId());
                local.setCabeceraLista(3);
                resultadoList.add(local);

            }

            if (listaInteracciones != null) {
                for (InteraccionPrincipioActivo iPA : listaInteracciones) {
                    LocalInteraccionResultado res = new LocalInteraccionResultado();
                    res.setInteraccion(iPA.getId());
                    res.setSeveridad(iPA.getSeveridad());
                    res.setTexto1(iPA.getPaNombre1());
                    res.setTexto2(iPA.getPaNombre());
                    resultadoList.add(res);
                }
            }

            navigation.goMedicamentoInteraccionesResultsActivity(id_Pa, false, resultadoList, idioma);

        } else {

            navigation.goInteraccionesNoInfoActivity(pa.getPaisOrigen(), idioma);
        }

    }

    private LocalInteraccionResultado getTextoEpigrafePA(int id_vinculante, int idEpigrafe) {
        LocalInteraccionResultado local = null;

        EpigrafeDataSource datasource = new EpigrafeDataSource(getActivity());
        datasource.open();
        ArrayList<String> textos = datasource.getTextoEpigrafePa(id_vinculante, idEpigrafe);
        datasource.close();

        // Only the presence of text matters; the texts themselves are not copied. The result is a
        // header marker with severity -1 and header type 1.
        if (textos != null && textos.size() > 0) {
            local = new LocalInteraccionResultado();
            local.setSeveridad(-1);
            local.setId_vinculante(pa.getId());
            local.setCabeceraLista(1);
        }

        return local;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Cleared before inflating so that items from earlier menus do not stack up.
        menu.clear();
        inflater.inflate(R.menu.menu_home_favoritos, menu);

        // Favorite state is re-read whenever the menu is built, and the icon becomes the active
        // one when it is set.
        isFav = thisIsFavorito();
        if (isFav) {
            MenuItem item = menu.findItem(R.id.menu_favoritos);
            item.setIcon(R.drawable.ic_menu_favorito_activo);
        }

        super.onCreateOptionsMenu(menu, inflater);

    }

    private boolean thisIsFavorito() {
        boolean value = false;
        try {
            // A lookup failure counts as not a favorite.
            FavoritosDataSource datasource = new FavoritosDataSource(getActivity());
            datasource.open();
            Favorito check = datasource.getFavoritoMarkByTipoId("principio activo", pa.getId());
            datasource.close();
            if (check != null) {
                value = true;
            }
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.menu_favoritos) {
            FavoritosDataSource datasource = new FavoritosDataSource(getActivity());
            datasource.open();

            // Unmarking sets the local flag to 0, swaps the icon, sends the analytics event with 0
            // and calls the unbookmark service. Marking does the reverse with flag 1.
            if (isFav) {
                isFav = false;
                datasource.updateFavorito("principio activo", pa.getId(), 0);
                item.setIcon(R.drawable.ic_menu_favorito);
                analytics.sendTrazaFavAnalytics(pa.getId() + "", "PA", 0);

                /** WS **/
                RequestParams params = new RequestParams();
                params.put("nid", String.valueOf(pa.getId()));
                params.put("type", "principio activo");
                String url = fendalorWS.getUrlWebService("/services/rest/favoritos/unbookmark");
                favoritosSource.doRestBookmarkFavoritos(url, params);
            } else {
                isFav = true;
                // A new record is created only when none exists for this content; an existing one
                // just has its flag set back to 1.
                Favorito check = datasource.getFavoritoByTipoId("principio activo", pa.getId());
                if (check == null) {
                    check = new Favorito();
                    check.setId_contenido(pa.getId());
                    check.setIsOn(1);
                    check.setSeccion("principio activo");
                    check.setTimestamp(System.currentTimeMillis());
                    check.setTipoContenido("principio activo");
                    check.setTitulo(pa.getNombre());
                    try {
                        // Stores the app's version code in the record, with a fixed fallback value
                        // when the package lookup fails.
                        PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        check.setVersion(pinfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        LogFendalor.e("FendalorFragment", "error");
                        check.setVersion(89);
                    }
                    datasource.createFavorito(check);
                } else {
                    datasource.updateFavorito("principio activo", pa.getId(), 1);
                }
                item.setIcon(R.drawable.ic_menu_favorito_activo);
                analytics.sendTrazaFavAnalytics(pa.getId() + "", "PA", 1);

                /** WS **/
                RequestParams params = new RequestParams();
                // The bookmark call sends the same "nid" and "type" parameters as the unbookmark
                // call, to the bookmark path.
                params.put("nid", String.valueOf(pa.getId()));
                params.put("type", "principio activo");
                String url = fendalorWS.getUrlWebService("/services/rest/favoritos/bookmark");
                favoritosSource.doRestBookmarkFavoritos(url, params);
            }
            datasource.close();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    private void gestionAdvertencias() {
    }

}
