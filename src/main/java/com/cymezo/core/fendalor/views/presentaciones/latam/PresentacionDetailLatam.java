/*
 * Shows the detail screen for one presentation, received as the parcelable "medicamento" intent
 * extra, plus an optional "modulo" extra that restyles the screen and steers the home menu item.
 * onCreate loads the technical-sheet PDF URL and the active-ingredient concentrations from
 * PresentacionesDataSource and attaches the concentrations to the Medicamento. It then binds the
 * views and fills them. The URL must be loaded before defineTextViews, which sets the PDF button's
 * visibility from it, and the concentrations must be attached before setMedicamentContent reads
 * them back from the Medicamento. Tapping the PDF button opens the document through the navigation
 * helper.
 */
package com.cymezo.core.fendalor.views.presentaciones.latam;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.presentaciones.PresentacionesDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentPA;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.tools.FendalorActivity;

import java.util.ArrayList;

public class PresentacionDetailLatam extends FendalorActivity implements View.OnClickListener {
    private Medicamento medicamento;
    private String urlPdf;
    private Button buttonPDF;
    private TextView composicion;
    private TextView nombre, registro, ippa;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_medicamento_detail_latam);

        initializeToolbar();
        setTitleToolbar(getResources().getString(R.string.ID_2500_titulo_controller));

        // The extra must be present, because getId below dereferences it straight away.
        medicamento = getIntent().getParcelableExtra("medicamento");
        modulo = getIntent().getStringExtra("modulo");
        if (modulo != null)
            setModuleStyle(modulo, false);

        getUrlPDF();

        ArrayList<MedicamentPA> concentraciones = getConcentracionPrincipioActivo(medicamento.getId());
        medicamento.setPrincipioActivoList(concentraciones);

        defineTextViews();

        setMedicamentContent();
    }

    /**
     * Opens its own data source and closes it after the single query, so no connection stays open
     * between the two loads in onCreate.
     */
    private void getUrlPDF() {
        PresentacionesDataSource dataSource = new PresentacionesDataSource(this);
        dataSource.open();
        urlPdf = dataSource.getUrlFichaTecnicaById(medicamento.getId());
        dataSource.close();
    }

    private ArrayList<MedicamentPA> getConcentracionPrincipioActivo(int idMedicamento) {
        PresentacionesDataSource dataSource = new PresentacionesDataSource(this);
        dataSource.open();
        ArrayList<MedicamentPA> pa = dataSource.getMedicamentConcentraciones(idMedicamento);
        dataSource.close();
        return pa;
    }

    private void defineTextViews() {
        nombre = (TextView) findViewById(R.id.nombre);
        composicion = (TextView) findViewById(R.id.composicion);
        registro = (TextView) findViewById(R.id.registro);
        ippa = (TextView) findViewById(R.id.ippa);


        buttonPDF = (Button) findViewById(R.id.buttonPDF);
        // A null or empty URL hides the button with GONE and attaches no listener, so onClick only
        // runs when a URL exists.
        if (urlPdf != null && !urlPdf.equals("")) {
            buttonPDF.setVisibility(View.VISIBLE);
            buttonPDF.setOnClickListener(this);
        } else {
            buttonPDF.setVisibility(View.GONE);
        }



        /*
         * - Nombre
         * - Composición
         * - Registro
         * - IPPA
         */
    }

    private void setMedicamentContent() {
        nombre.setText(medicamento.getName() + " " + medicamento.getDescription());
        String textoComposicion = "";
        ArrayList<MedicamentPA> principiosActivos = medicamento.getPrincipioActivoList();
        // Joins the ingredients one per line, with no newline after the last; an amount of "0"
        // leaves out the quantity in brackets. Example: "A" with "500" "mg", then "B" with "0",
        // gives "A (500 mg)\nB". An empty list leaves the text empty.
        for (int i = 0; i < principiosActivos.size(); i++) {
            MedicamentPA principioActivo = principiosActivos.get(i);
            if (i == principiosActivos.size() - 1) {
                if (principioActivo.getCantidad().equals("0")) {
                    textoComposicion = textoComposicion + principioActivo.getNombre();
                } else {
                    textoComposicion = textoComposicion + principioActivo.getNombre() + " (" + principioActivo.getCantidad() + " " + principioActivo.getUnidad() + ")";
                }
            } else {
                if (principioActivo.getCantidad().equals("0")) {
                    textoComposicion = textoComposicion + principioActivo.getNombre() + "\n";
                } else {
                    textoComposicion = textoComposicion + principioActivo.getNombre() + " (" + principioActivo.getCantidad() + " " + principioActivo.getUnidad() + ")" + "\n";
                }
            }


        }
        composicion.setText(textoComposicion);
        String pais = SettingsConstants.getCountryUser(this);
        // Becomes true once either the registration row or the IPPA row has content; if neither
        // does, the header above them is hidden as well.
        boolean showCabecera = false;
        if (pais.equals("MX")) {
            if (medicamento.getRegistro() != null && !medicamento.getRegistro().equals("")) {
                registro.setText(medicamento.getRegistro());
                showCabecera = true;
            } else {
                findViewById(R.id.ll_registro).setVisibility(View.GONE);
            }

            if (medicamento.getIppa() != null && !medicamento.getIppa().equals("")) {
                ippa.setText(medicamento.getIppa());
                showCabecera = true;
            } else {
                findViewById(R.id.ll_ippa).setVisibility(View.GONE);
            }

            if (!showCabecera)
                findViewById(R.id.cabecera_info).setVisibility(View.GONE);
        } else {
            // Outside Mexico, both the header and the administrative info block are hidden.
            findViewById(R.id.cabecera_info).setVisibility(View.GONE);
            findViewById(R.id.ll_info_admin).setVisibility(View.GONE);
        }


    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Capture order the menu selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int idMenu = item.getItemId();

        // The toolbar up arrow behaves like the back button.
        if (idMenu == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (idMenu == R.id.menu_home) {
            // With a module set, only "acne" and "modulo_vacunas" navigate; any other module value
            // does nothing but still reports the item as handled.
            if (modulo != null) {
                if (modulo.equals("acne")) {
                    navigation.goModuloAcneActivity();
                } else if (modulo.equals("modulo_vacunas")) {
                    navigation.goModuloVacunasActivity();
                }
            } else {
                navigation.goHomeActivity();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        getPDFs();
    }

    /**
     * Passes the URL and the product name to the PDF activity; urlPdf is non-empty here because
     * the listener is attached only in that case.
     */
    private void getPDFs() {
        navigation.goFendalorPdfDwLibActivity(urlPdf, medicamento.getName());

    }


}
