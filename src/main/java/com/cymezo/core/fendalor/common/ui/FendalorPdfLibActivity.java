package com.cymezo.core.fendalor.common.ui;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

public class FendalorPdfLibActivity extends FendalorActivity {
    protected static final String TAG = "FendalorPdfLibActivity";

    private String link;
    private PDFView pdfview;
    private TextView numPag;
    private ProgressDialog dialog;
    private int paginaActual = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);
        initializeToolbar();

        link = getIntent().getStringExtra("link");

        String title = getIntent().getStringExtra("title");
        if(title != null) {
            setTitleToolbar(title);
        }

        String modulo = getIntent().getStringExtra("modulo");
        if(modulo != null) {
            setModuleStyle(modulo, true);
        }

        // indicador de carga
        dialog = new ProgressDialog(this);
        // The user can cancel this dialog; otherwise it stays until loadComplete or the error path
        // in onResume dismisses it.
        dialog.setTitle(R.string.ID_0000_cargando);
        dialog.setMessage(getResources().getString(R.string.ID_0000_aguarde_por_favor));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.onBackPressed();
        dialog.show();

        numPag = (TextView) findViewById(R.id.num_pag);
        pdfview = (PDFView) findViewById(R.id.pdfview);

        // Only the value "land" changes anything, forcing landscape; any other value or no extra
        // keeps the default orientation.
        String orientacion = getIntent().getStringExtra("orientation");

        if(orientacion!=null) {
            if(orientacion.equals("land")) {
                //apaisado
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Fires after PDFView has parsed the asset, and starts the counter at "1/N" for N pages.
     */
    OnLoadCompleteListener completo = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbpag) {
            //work around
            if(dialog!=null) {
                try{
                    dialog.dismiss();
                } catch (Exception e) {}
            }

            try{
                numPag.setText("1/"+nbpag);
            } catch (Exception e){}
        }
    };

    /**
     * Keeps the counter in sync as pages change; errors from the view are ignored.
     */
    OnPageChangeListener paginaListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int nbpag, int pageCount) {
            paginaActual = nbpag;
            try{
                numPag.setText((nbpag+1)+"/"+pageCount);
            } catch (Exception e){}
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A null link throws here and goes to the outer catch, which shows the error toast.
            int pos = link.indexOf("file:///android_asset/");

            String namepdf = link.substring(pos + 22);

            // Builds a path under the cache directory from the asset name; because the name may
            // contain folders, their parent directories are created.
            File file = new File(getCacheDir(), namepdf + "-pdfview.pdf");
            try {
                file.getParentFile().mkdirs();
            } catch (Exception e) {
                LogFendalor.e(TAG, "error pdf", e);
            }

            // Reads the PDF straight from the assets by name, starting on the last page shown.
            pdfview.fromAsset(namepdf)
                    .defaultPage(paginaActual)
                    .enableSwipe(true)
                    .onLoad(completo)
                    .onPageChange(paginaListener)
                    .load();

        } catch (Exception e) {
            // Any failure closes the loading dialog so the user is not left behind an open
            // spinner.
            if(dialog!=null) {
                try{
                    dialog.dismiss();
                } catch (Exception er) {}
            }
            Toast.makeText(this, "Ha ocurrido un error en la carga del pdf", Toast.LENGTH_LONG).show();
            LogFendalor.e(TAG, "error pdf", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        else if (id == R.id.menu_home) {
            navigation.goHomeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
