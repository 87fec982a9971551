/*
 * Shows a PDF from a remote link by downloading it to external storage and opening it with
 * PDFView. onCreate reads the link and title extras and binds the views. Each onResume starts
 * DownloadPdf, which shows a blocking progress dialog, downloads the file unless it is already
 * present, and hands the local path to PDFView. The dialog field is shared between the task and
 * the load listener, and either the listener or the error path dismisses it.
 */
package com.cymezo.core.fendalor.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FendalorPdfDwActivity extends FendalorActivity {
    protected static final String TAG = "FendalorPdfLibActivity";
    private String link;
    private PDFView pdfview;
    private TextView numPag;
    private ProgressDialog dialog;
    private int paginaActual = 0;
    private DownloadPdf descarga;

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

        numPag = (TextView) findViewById(R.id.num_pag);
        pdfview = (PDFView) findViewById(R.id.pdfview);

    }

    /**
     * Runs when PDFView finishes loading, not when the download ends, so the dialog stays up
     * during rendering. Exceptions are swallowed so a dialog or view that has already gone away
     * cannot crash the callback.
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
     * Shows the page indicator as current/total, for example 3/10, using the values PDFView passes
     * in; PDFView counts pages from 0.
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

        // Runs on every resume, so returning to the activity starts a new task unless the last
        // one is still running; the second run finds the file on disk and skips the download.
        if(link!=null) {
            if(descarga == null || descarga.getStatus() == AsyncTask.Status.FINISHED) {
                descarga = new DownloadPdf(this);
                descarga.execute(link);
            }
        }
        else {
            Toast.makeText(this, "Ha ocurrido un error en la carga del pdf", Toast.LENGTH_LONG).show();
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

    /**
     * Inner task that uses the activity's dialog, pdfview and listeners, so it must only run after
     * onCreate has bound them.
     */
    class DownloadPdf extends AsyncTask<String, Void, String> //descarga un nuevo pdf y lo lee del almacenamiento
    {
        private Context context;
        /**
         * 1048576 is 1024 × 1024, the size of the copy buffer.
         */
        private static final int MEGABYTE = 1048576;
        private String sdcardPath;

        public DownloadPdf(Context context) {
            this.context = context;
            sdcardPath = Environment.getExternalStorageDirectory().getPath();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled by the user; it is dismissed by loadComplete, by the
            // load error listener or by the empty-path branch of onPostExecute. A dialog left by an
            // earlier run is dismissed before the field is replaced.
            if(dialog!=null) {
                try{
                    dialog.dismiss();
                } catch (Exception e) {}
            }
            dialog = new ProgressDialog(context);
            dialog.setMessage("Descargando ...\nEspere por favor");
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            //nombre del pdf
            String esReturn = "";
            // The local name is the last path segment of the link, so "a/b/guia.pdf" becomes
            // "guia.pdf". Two links that end in the same name share one cached file.
            String filename = params[0];
            String [] divideUrl = filename.split("/");
            filename = divideUrl[divideUrl.length-1];

            File parentFile = new File(sdcardPath + File.separator + "pdfs/" );

            if (!parentFile.exists())
                parentFile.mkdirs();

            String filePath = sdcardPath + File.separator + "pdfs/" + filename;
            File file = new File(filePath);

            // An existing file is treated as a complete download and reused as is. That is why the
            // catch below deletes a partial file.
            if (!file.exists())
            {
                try
                {
                    file.createNewFile();

                } catch (IOException e) {
                }
                HttpURLConnection connection = null;
                InputStream fileInput = null;
                FileOutputStream fileOutput = null;
                try {

                    URL url = new URL(params[0]);

                    connection = (HttpURLConnection) url.openConnection();

                    connection.connect();

                    // this will be used to write the downloaded data into the file we created
                    fileInput = connection.getInputStream();
                    fileOutput = new FileOutputStream(file);

                    connection.getContentLength();

                    // create a buffer...
                    byte[] buffer = new byte[MEGABYTE];
                    int bufferLength = 0;

                    // read returns -1 at end of stream, so the loop stops there. The buffer is
                    // written only up to bufferLength because the last read may fill it partly.
                    while ((bufferLength = fileInput.read(buffer)) > 0)
                    {
                        fileOutput.write(buffer, 0, bufferLength);
                    }

                    fileOutput.close();
                } catch (Exception e) {
                    // no dejar un fichero incompleto que impida la siguiente descarga
                    file.delete();
                    return esReturn;
                } finally {
                    if (fileOutput != null) {
                        try {
                            fileOutput.close();
                        } catch (IOException e) {}
                    }
                    if (fileInput != null) {
                        try {
                            fileInput.close();
                        } catch (IOException e) {}
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
            // Reached both after a new download and when the file was already cached; an empty
            // string is returned only from the failure path.
            esReturn = filePath;
            return esReturn;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            // The empty string is the failure signal from doInBackground.
            if (path.isEmpty()) {
                //work around
                if(dialog!=null) {
                    try{
                        dialog.dismiss();
                    } catch (Exception e) {}
                }
                Toast.makeText(context, "Error al abrir el pdf", Toast.LENGTH_LONG).show();

            } else {
                // Opens the cached file on the last page shown with swipe navigation and wires in
                // the listeners that close the dialog and update the page counter.
                final File pdfFile = new File(path);
                pdfview.fromFile(pdfFile)
                        .defaultPage(paginaActual)
                        .enableSwipe(true)
                        .onLoad(completo)
                        .onPageChange(paginaListener)
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                if(dialog!=null) {
                                    try{
                                        dialog.dismiss();
                                    } catch (Exception e) {}
                                }
                                pdfFile.delete();
                                Toast.makeText(context, "Error al abrir el pdf", Toast.LENGTH_LONG).show();
                            }
                        })
                        .load();
            }
        }
    }
}
