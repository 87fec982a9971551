/*
 * Detail screen for one medicine passed in the launching Intent. It shows the composition, funded
 * and hospital-use flags, a visado flag looked up for the chosen community, and the two prices.
 * onCreate loads the technical-sheet URL and the ingredient concentrations from local data
 * sources, then binds the views and fills them, in that order, because each step uses what the
 * step before it loaded. A PDF button opens the sheet when a URL exists, and the menu's home item
 * goes to a module screen or the app home depending on the "modulo" extra.
 */
package com.cymezo.core.fendalor.views.presentaciones;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.medicamentos.MedicamentDataSource;
import com.cymezo.core.fendalor.model.db.presentaciones.PresentacionesDataSource;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentPA;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.tools.FendalorActivity;

import java.util.ArrayList;

public class PresentacionDetail extends FendalorActivity implements View.OnClickListener {
    private Medicamento medicamento;
    private String urlPdf;
    private TextView composicion, financiado, usoHospitalario, visado, PVP, PVL;
    private Button buttonPDF;
    /**
     * Community code from the "comunidad" extra, defaulting to 0, used only for the visado lookup.
     */
    private int filtroComunidad;
    


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_medicamento_detail);

        initializeToolbar();
        setTitleToolbar(getResources().getString(R.string.ID_2500_titulo_controller));

        //buscar medicamento
        medicamento = getIntent().getParcelableExtra("medicamento");
        filtroComunidad = getIntent().getIntExtra("comunidad",0);
        modulo = getIntent().getStringExtra("modulo");
        if(modulo!=null){
            setModuleStyle(modulo,false);
        }
        //buscar pdf
        PresentacionesDataSource presentacionesDataSource = new PresentacionesDataSource(PresentacionDetail.this);
        presentacionesDataSource.open();
        // The URL must be loaded before defineTextViews, which uses it to decide whether the PDF
        // button is shown.
        urlPdf = presentacionesDataSource.getUrlFichaTecnicaById(medicamento.getId());
        presentacionesDataSource.close();
        //buscar concentraciones
        ArrayList<MedicamentPA> medicamentPAS = getConcentracionPrincipioActivo(medicamento.getId());
        // Replaces the medicine's ingredient list with the concentrations read from the database,
        // which setMedicamentContent then formats.
        medicamento.setPrincipioActivoList(medicamentPAS);


        defineTextViews();
        setMedicamentContent();


    }

    /**
     * Opens a data source, reads the concentrations for the given medicine ID and closes it again.
     * The empty list created first is always replaced by the query result.
     */
    private ArrayList<MedicamentPA> getConcentracionPrincipioActivo(int id) {
        ArrayList<MedicamentPA> medicamentPAS = new ArrayList<>();
        PresentacionesDataSource presentacionesDataSource = new PresentacionesDataSource(PresentacionDetail.this);

        presentacionesDataSource.open();
        medicamentPAS = presentacionesDataSource.getMedicamentConcentraciones(id);
        presentacionesDataSource.close();

        return medicamentPAS;
    }

    private void defineTextViews() {
        composicion = findViewById(R.id.composicion);
        usoHospitalario = findViewById(R.id.uso_hospitalario);
        financiado = findViewById(R.id.financiado);
        visado = findViewById(R.id.visado);
        PVP = findViewById(R.id.pvp);
        PVL = findViewById(R.id.pvl);
        buttonPDF = findViewById(R.id.buttonPDF);
        // The click listener is set only when the URL is non-empty, so onClick always has a URL to
        // open.
        if(urlPdf != null && !urlPdf.equals("")) {
            buttonPDF.setVisibility(View.VISIBLE);
            buttonPDF.setOnClickListener(this);
        }else{
            buttonPDF.setVisibility(View.GONE);
        }

    }

    private void setMedicamentContent() {
        ArrayList<MedicamentPA> medicamentPAS = medicamento.getPrincipioActivoList();
        String text = "";
        // Puts one ingredient on each line, with no newline after the last. An amount of "0"
        // prints only the name; for example [A with "0", B with "5" "mg"] gives "A\nB (5 mg)".
        for(int i = 0; i < medicamentPAS.size(); i++){
            MedicamentPA medicamentPA = medicamentPAS.get(i);
            if(i == medicamentPAS.size()-1){
                if(medicamentPA.getCantidad().equals("0"))
                    text += medicamentPA.getNombre();
                else
                    text += medicamentPA.getNombre()+" ("+medicamentPA.getCantidad()+" "+medicamentPA.getUnidad()+")";
            }else {
                if(medicamentPA.getCantidad().equals("0"))
                    text += medicamentPA.getNombre()+"\n";
                else
                    text += medicamentPA.getNombre()+" ("+medicamentPA.getCantidad()+" "+medicamentPA.getUnidad()+")\n";
            }
        }
        composicion.setText(text);

        if(medicamento.getFunded() == 1){
            financiado.setText(R.string.ID_0000_si);
        }else
            financiado.setText(R.string.ID_0000_no);

        if(medicamento.getIsUsoHospitalario() == 1){
            usoHospitalario.setText(R.string.ID_0000_si);
        }else
            usoHospitalario.setText(R.string.ID_0000_no);

        MedicamentDataSource medicamentDataSource = new MedicamentDataSource(this);
        medicamentDataSource.open();
        // The visado answer depends on both the medicine ID and the community code, so the same
        // medicine can show differently for different communities.
        boolean isVisado =  medicamentDataSource.isVisado(medicamento.getId(), filtroComunidad);
        medicamentDataSource.close();

        if(isVisado){
            visado.setText(R.string.ID_0000_si);
        }else
            visado.setText(R.string.ID_0000_no);

        // Prices are turned into text by concatenating with an empty string, so the number is
        // shown without formatting.
        PVP.setText(medicamento.getPriceWithIva()+"");
        PVL.setText(medicamento.getPriceLaboratorio()+"");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return  true;
        }
        if (id == R.id.menu_home) {
            // With a module set, only "acne" and "modulo_vacunas" navigate; any other module value
            // does nothing, yet the item is still reported as handled.
            if(modulo!=null){
                if(modulo.equals("acne")){
                    navigation.goModuloAcneActivity();
                }else if(modulo.equals("modulo_vacunas")){
                    navigation.goModuloVacunasActivity();
                }

            }else{
                navigation.goHomeActivity();
            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {

        getPDFs();


    }
    /**
     * Passes the technical-sheet URL and the medicine name to the PDF viewer screen.
     */
    private void getPDFs() {
        navigation.goFendalorPdfDwLibActivity(urlPdf, medicamento.getName());
    }
}
