/*
 * Decides, for each link a WebView tries to open, whether the app handles it itself or lets the
 * WebView load it. It does this by testing the URL case-insensitively against a fixed order of
 * prefixes and patterns. Links in the app's own scheme start screens for tables, videos,
 * pathologies, tools and algorithms. Links to fendaLor go through a one-time confirmation dialog
 * and then open or install that app, and PDF links are reloaded through an online viewer. The
 * optional container set through setActivitybaseContainer is shared state: it enables the
 * pathology, tool and algorithm routes and supplies the analytics object and the context values
 * written into each tracking event.
 */
package com.taldedor.android.stwidoctus.idoctussemi.tools;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.taldedor.android.stwidoctus.idoctussemi.ApplicationWrapper;
import com.taldedor.android.stwidoctus.idoctussemi.Constantes;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityAlgoritmos;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBase;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityHerramientas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityTablas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityTemas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.FendalorVideoFullActivity;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.HERRAMIENTA;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewClientSemi extends WebViewClient {

	private static final String TAG = "WebViewClientSemi";
	private static final boolean D = false;
	
	final Pattern patronURLPdf = Pattern.compile(".*\\.pdf(\\?.*)?"); // Patrón para todos los enlaces que acaben en .pdf
    /**
     * Used with find() on the URL as received, not lowercased. Group 1 takes everything after
     * "contentId=" to the end, e.g. "...contentType=pa&contentId=123" gives "123".
     */
    final Pattern patronPrincipioActivo = Pattern.compile(".*contentType=pa&contentId=(.+)");
    
    /** Prefijo del enlace para abrir el video en pantalla completa */
    protected static final String DEEPLINK_SEMI_VIDEOSTREAM = "fendaLorSEMI://videostream?url=";
    /** Prefijo del enlace para hacer que la app lance la patología indicada. El unico parametro es el id de la patología */
    protected static final String DEEPLINK_SEMI_PATOLOGIAS = "fendaLorSEMI://Patologia/";
    /** Prefijo del enlace para hacer que la app lance la herramienta indicada. El unico parametro es del id de la herramienta */
    protected static final String DEEPLINK_SEMI_HERRAMIENTAS = "fendaLorSEMI://Herramienta/";
    /** Prefijo del enlace para hacer que la app lance el algoritmo indicado. El unico parametro es del id del algoritmo */
    protected static final String DEEPLINK_SEMI_ALGORITMO = "fendaLorSEMI://Algoritmo/";
    /** Prefijo del enlace para hacer que la app lance las tablas indicadas. El unico parametro es del id de la tabla */
    protected static final String DEEPLINK_SEMI_TABLAS = "fendaLorSEMI://tabla/";
    /** Prefijo del enlace para hacer que la app lance las imagenes indicadas. El unico parametro es del id de las imagenes */
    protected static final String DEEPLINK_SEMI_IMAGENES = "fendaLorSEMI://imagen/";

    /**
     * Stays null until setActivitybaseContainer is called. Every branch that reads it checks for
     * null or uses instanceof, which is false for null.
     */
    protected ActivityBase activitybaseContainer = null;

	public WebViewClientSemi() {
	}
	
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {

        // The protocol check comes first, so any URL in the app's own scheme is consumed in this
        // branch even when no sub-prefix below matches.
        if (url.toLowerCase().startsWith(Constantes.getDeeplinkSemiProtocol().toLowerCase())){
            // Enlace interno de la app SEMI
            if (url.toLowerCase().startsWith(Constantes.getDeeplinkSemiProximamente().toLowerCase())){
                    Toast.makeText(view.getContext(), R.string.deeplink_proximamente, Toast.LENGTH_LONG).show();
            }else if (url.toLowerCase().startsWith(DEEPLINK_SEMI_TABLAS.toLowerCase())){
                Long idTabla = Long.parseLong(url.substring(DEEPLINK_SEMI_TABLAS.length()));

                final Intent intent = new Intent(view.getContext(), ActivityTablas.class);
                intent.putExtra("contenidoId", idTabla);
                view.getContext().startActivity(intent);

                return true;
            }else if (url.toLowerCase().startsWith(DEEPLINK_SEMI_VIDEOSTREAM.toLowerCase())){
                // Everything after "url=" is passed unchanged as the video URI; playback is
                // requested from position 0 with id 0.
                String uriString = url.substring(DEEPLINK_SEMI_VIDEOSTREAM.length());
                Intent i = new Intent(view.getContext(), FendalorVideoFullActivity.class);
                i.putExtra("uri", uriString);
                i.putExtra("pos", 0);
                i.putExtra("id", Long.valueOf(0));
                view.getContext().startActivity(i);
                return true;
            }else {
                // Pathology, tool and algorithm links need the container for their tracking data.
                // Without it they drop to the generic ACTION_VIEW intent below.
                if (activitybaseContainer != null){
                    if (url.toLowerCase().startsWith(DEEPLINK_SEMI_PATOLOGIAS.toLowerCase())) {
                        String sIdPatologia = url.substring(DEEPLINK_SEMI_PATOLOGIAS.length());
                        Long idPatologia = Long.parseLong(sIdPatologia);

                        // El detalle de los JsonObject que se envían en las trazas es el siguiente:
                        // {"id_algoritmo":96,"id_patologia":7}

                        // Obtenemos los datos para enviarlos como contexto en la traza
                        final JSONObject datos = new JSONObject();

                        // Si el usuario viene de la pantalla de algoritmos, a parte del id_patologia
                        // debe de enviar el id_algoritmo desde el que se le envia a la traza
                        try {
                            // Context fields are only filled when the link is followed from the
                            // algorithm screen. From any other screen the event is sent with an
                            // empty JSON object.
                            if (activitybaseContainer instanceof ActivityAlgoritmos) {
                                datos.put("id_algoritmo", ((ActivityAlgoritmos) activitybaseContainer).getContenidoId());
                                datos.put("id_patologia", sIdPatologia);
                            }
                        }catch(JSONException exc){
                        }

                        // sendTrazaEvent itself skips sending when the container has no analytics
                        // object.
                        sendTrazaEvent("/Algoritmo/Ir a Patologia", datos);

                        final Intent intent = new Intent(view.getContext(), ActivityTemas.class);
                        final Bundle extras = new Bundle();
                        extras.putLong("contenidoId", idPatologia);
                        // The target screen gets both the id and the content type, so it knows the
                        // id refers to a pathology.
                        extras.putInt("tipoContenidoId", TIPO_CONTENIDO.PATOLOGIA.getId());
                        intent.putExtras(extras);
                        view.getContext().startActivity(intent);

                        return true;

                    } else if (url.toLowerCase().startsWith(DEEPLINK_SEMI_HERRAMIENTAS.toLowerCase())) {
                        String sIdHerramienta = url.substring(DEEPLINK_SEMI_HERRAMIENTAS.length());
                        Long idHerramienta = Long.parseLong(sIdHerramienta);

                        // Si venimos de un tema, enviamos la traza con el ID de la herramienta
                        try {
                            // The id was already parsed above, so a non-numeric id never reaches
                            // this catch. The event is only sent when the link comes from the
                            // topic screen.
                            Long lIdHerramienta = Long.parseLong(sIdHerramienta);
                            final JSONObject datos = new JSONObject();
                            if (activitybaseContainer instanceof ActivityTemas) {
                                sendTrazaEvent("/Patología/Herramienta/" + lIdHerramienta, datos);
                            }
                        } catch (Exception exNoLong) {
                            // No es un ID de herramienta válido
                        }

                        final Intent intent = new Intent(view.getContext(), ActivityHerramientas.class);
                        final Bundle extras = new Bundle();
                        extras.putLong("contenidoId", idHerramienta);
                        intent.putExtras(extras);
                        view.getContext().startActivity(intent);

                        return true;

                    } else if (url.toLowerCase().startsWith(DEEPLINK_SEMI_ALGORITMO.toLowerCase())) {
                        String sIdAlgoritmo = url.substring(DEEPLINK_SEMI_ALGORITMO.length());
                        Long idAlgoritmo = Long.parseLong(sIdAlgoritmo);

                        String tituloAlgoritmo = "";

                        // El detalle de los JsonObject que se envían en las trazas es el siguiente:
                        // {"id_algoritmo":96,"id_patologia":7,"id_epigrafe":127}

                        // Obtenemos los datos para enviarlos como contexto en la traza
                        final JSONObject datos = new JSONObject();

                        // Si el usuario viene de la pantalla de temas, se envía el id_algoritmo,
                        // el id_patologia y el id_epigrafe desde el que se llega
                        try {
                            Long lIdAlgoritmo = Long.parseLong(sIdAlgoritmo);
                            // The numeric id is the fallback title. If opening the database or the
                            // lookup throws, the event name keeps the id, e.g.
                            // "/Patología/Algoritmo/96".
                            tituloAlgoritmo = String.valueOf(lIdAlgoritmo);

                            try {
                                BDContenidosAdapter mDbContenidos = new BDContenidosAdapter(view.getContext());
                                mDbContenidos.open();
                                tituloAlgoritmo = mDbContenidos.findTitulo(lIdAlgoritmo);
                                mDbContenidos.close();
                            } catch (Exception ex){
                            }

                            if (activitybaseContainer instanceof ActivityTemas) {
                                // From a topic screen, the event records the algorithm, the
                                // pathology being shown and the section being shown.
                                long lIdPatologia = ((ActivityTemas) activitybaseContainer).getContenidoIdShowing();

                                datos.put("id_algoritmo", lIdAlgoritmo);
                                datos.put("id_patologia", lIdPatologia);

                                long lIdEpigrafe = ((ActivityTemas) activitybaseContainer).getSeccionIdShowing();
                                // -99 indica que se muestra el tema completo
                                if (lIdEpigrafe == -99L) {
                                    // The text "tema completo" replaces -99 so the event tells a
                                    // whole-topic view apart from a numbered section.
                                    datos.put("id_epigrafe", "tema completo");
                                } else {
                                    datos.put("id_epigrafe", lIdEpigrafe);
                                }
                            }
                        }catch(JSONException exc){
                        }

                        sendTrazaEvent("/Patología/Algoritmo/" + tituloAlgoritmo, datos);

                        final Intent algoritmoIntent = new Intent(view.getContext(), ActivityAlgoritmos.class);
                        final Bundle extras = new Bundle();
                        extras.putLong("contenidoId", idAlgoritmo);
                        algoritmoIntent.putExtras(extras);
                        view.getContext().startActivity(algoritmoIntent);

                        return true;
                    }
                }

                // Enlace no procesado por la activity. Hacerlo yo mismo
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                view.getContext().startActivity(intent);
            }

            return true;

        }else if (url.toLowerCase().startsWith(Constantes.getDeeplinkFendalor().toLowerCase())){
            // QUIERE IR Al FENDALOR. Le pedimos confirmación
            final Context context = view.getContext();
            // context, uriDestino, idPrincipioActivo and datos are final because the dialog
            // listeners use them later, after this method has returned.
            final Uri uriDestino = Uri.parse(url);
            final String idPrincipioActivo;

            // Trato de obtener el id del principio activo para poder enviárselo como parametro a la traza por separado
            String paResultParse = null;
            try {
                Matcher matcher = patronPrincipioActivo.matcher(url);
                if (matcher.find())
                    paResultParse = matcher.group(1);
            } catch (Exception exc) {
                Log.e(TAG, "Excepción tratando de recuperar el ID del principioActivo al que se deriva un enlace", exc);
            }
            // Null when the URL has no "contentId=" part or the match threw. Every tracking call
            // below checks it with TextUtils.isEmpty and sends nothing when it is null.
            idPrincipioActivo = paResultParse;

            // El detalle de los JsonObject que se envían en las trazas es el siguiente:
            // {"id_patologia":4,"id_epigrafe":18}
            // donde id_patologia,id_epigrafe solo aparecen cuando se viene de un tema
            final JSONObject datos = new JSONObject();

            try {
                if (activitybaseContainer instanceof ActivityTemas) {
                    // Only filled from the topic screen; otherwise the event data stays an empty
                    // object.
                    datos.put("id_patologia", ((ActivityTemas) activitybaseContainer).getContenidoIdShowing());
                    datos.put("id_epigrafe", ((ActivityTemas) activitybaseContainer).getSeccionIdShowing());
                }
            }catch(JSONException exc){
            }

            // A process-wide tri-state flag: null means the user has not been asked, TRUE means
            // accepted and FALSE means declined. The dialog therefore appears at most once per
            // process, and later links go straight to one of the two branches below.
            if (ApplicationWrapper.hasConfirmedQuiereIrAFendalor == null){
                // No he preguntado aún al usuario si quiere ir al fendaLor. Modal solo la primera vez
                AlertDialog.Builder ab = new AlertDialog.Builder(view.getContext());

                ab.setTitle(R.string.modal_gotoidoctus_title);
                // indexOf must be greater than 0, so a match at the very start of the URL does not
                // count. "contenttype=gt" and "contenttype=pa" each pick their own message, and
                // anything else gets the generic one.
                if (url.toLowerCase().indexOf("contenttype=gt") > 0){
                    ab.setMessage(R.string.modal_gotoidoctus_msg_gt);
                }else if (url.toLowerCase().indexOf("contenttype=pa") > 0){
                    ab.setMessage(R.string.modal_gotoidoctus_msg_pa);
                }else {
                    ab.setMessage(R.string.modal_gotoidoctus_msg_desconocido);
                }

                ab.setPositiveButton(R.string.modal_gotoidoctus_aceptar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The answer is stored before acting, so later links skip the
                                // dialog.
                                ApplicationWrapper.hasConfirmedQuiereIrAFendalor = Boolean.TRUE;

                                // Envío a fendaLor si puedo
                                sendToFendalorIfPosible(context, uriDestino, idPrincipioActivo, datos);
                            }
                        });

                ab.setNegativeButton(R.string.modal_gotoidoctus_cancelar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A refusal is remembered too; later fendaLor links then only show
                                // a toast and send the cancel event.
                                ApplicationWrapper.hasConfirmedQuiereIrAFendalor = Boolean.FALSE;
                                dialog.dismiss();

                                if (!TextUtils.isEmpty(idPrincipioActivo))
                                    sendTrazaEvent("/Patología/PA/" + idPrincipioActivo + "/Cancelar", datos);
                            }
                        });

                ab.show();
            } else if (ApplicationWrapper.hasConfirmedQuiereIrAFendalor) {
                // Envío o instalo fendaLor
                sendToFendalorIfPosible(context, uriDestino, idPrincipioActivo, datos);
            }else{
                Toast.makeText(context, R.string.modal_gotoidoctus_no_aceptado, Toast.LENGTH_LONG).show();

                if (!TextUtils.isEmpty(idPrincipioActivo))
                    sendTrazaEvent("/Patología/PA/" + idPrincipioActivo + "/Cancelar", datos);
            }

            // The link is consumed whatever the user answers, so the WebView never loads the
            // fendaLor URL itself.
            return true;
        }else if (patronURLPdf.matcher(url.toLowerCase()).matches() && !url.toLowerCase().startsWith("http://docs.google.com/viewer")){
            // Si el enlace es a un pdf, forzamos para que se abra desde un visor de pdf de Google
            try {
                url = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException uee) {
                // Nothing
            }
            // The same WebView loads the viewer page instead of handing the PDF to another app.
            view.loadUrl("https://docs.google.com/viewer?embedded=true&url=" + url);
        	
        	return true;
        }else{
    		return super.shouldOverrideUrlLoading(view, url);
    	}
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	// Evito mostrar la pantalla de error del navegador, cargando una página vacía
    	view.stopLoading();
    	// A blank page is loaded in place of the WebView's own error page.
    	view.loadData("<html><head></head><body></body></html>", "text/html", "utf-8");
    }

    /**
     * Envía la URL al fendaLor. En caso de no estar instalado, me lanza al market
     * @param idPrincipioActivo id del principio activo para la traza, puede ser vacío
     * @param datos datos de contexto de la traza
     */
	private void sendToFendalorIfPosible(Context context, Uri fendalor, String idPrincipioActivo, JSONObject datos){
		// If fendaLor is installed, the URI opens in it and the plain event is sent. If not, the
		// store opens and the event gets the "/Instalar" suffix.
		if (isInstaladoFendaLor(context)){
	    	// Tengo fendaLor enviar ahí
	    	sendUrlToFendalor(context, fendalor);

            if (!TextUtils.isEmpty(idPrincipioActivo))
			    sendTrazaEvent("/Patología/PA/" + idPrincipioActivo, datos);

	    }else{
	    	// No tengo fendaLor traerlo de aquí
	    	launchFendaLorMarket(context);

            if (!TextUtils.isEmpty(idPrincipioActivo))
			    sendTrazaEvent("/Patología/PA/" + idPrincipioActivo + "/Instalar", datos);
	    }

	}
	
	private void launchFendaLorMarket(Context context) {
        final Intent goToFendaLorMarketIntent = new Intent(Intent.ACTION_VIEW, 
        								Uri.parse("market://search?q=" + Constantes.getFendalorPackage()));
        try{
        	context.startActivity(goToFendaLorMarketIntent);
        }catch(ActivityNotFoundException exc){
        	Log.e(TAG, "No hay ninguna app capaz de abrir el enlace al market", exc);
        }
    }
	
	private void sendUrlToFendalor(Context context, Uri fendalor) {

        final Intent intent = new Intent(Intent.ACTION_VIEW, fendalor);

        try{
        	// If no activity handles the deeplink, the catch falls back to starting fendaLor at its
        	// launcher screen.
        	context.startActivity(intent);
        }catch(ActivityNotFoundException exc){
        	// No se encuentra el deeplink al fendalor. Lanzamos el fendalor sin mas. Y solo ese.
        	final PackageManager pm = context.getPackageManager();

        	try{
        	    final Intent launchIntent = pm.getLaunchIntentForPackage(Constantes.getFendalorPackage());
        	    // getLaunchIntentForPackage returns null when the package has no launch activity,
        	    // and then nothing is started.
        	    if (launchIntent != null) {
        		    context.startActivity(launchIntent);
        	    }
        	}catch (Exception innerException){
                Log.e(TAG, "No se encuentra la app fendaLor y no se le puede lanzar un Intent");
            }
        }

    }
    
    protected boolean isInstaladoFendaLor(Context context){
    	// Delegates to Herramientas.isAppInstalada with the package name from Constantes.
    	return Herramientas.isAppInstalada(context, Constantes.getFendalorPackage());
    }

    public void setActivitybaseContainer(ActivityBase activitybaseContainer) {
        // Can be replaced or set back to null at any time; each later link reads the current
        // value.
        this.activitybaseContainer = activitybaseContainer;
    }

    /**
     * Sends nothing when no container is set or the name is empty. Logs a warning when the
     * container has no analytics object.
     */
    protected void sendTrazaScreen(String nombre, JSONObject datos){
        if (activitybaseContainer != null && !TextUtils.isEmpty(nombre)) {
            if (activitybaseContainer.getAnalytics() != null) {
                activitybaseContainer.getAnalytics().sendTrazaScreen(nombre, datos);
            }
            else
                Log.w(TAG, "No se pudo enviar traza " + nombre + " porque el objeto analytics es null");
        }
    }

    /**
     * Uses the same guards as sendTrazaScreen but records an event; every tracking call in this
     * class goes through here.
     */
    protected void sendTrazaEvent(String nombre, JSONObject datos){
        if (activitybaseContainer != null && !TextUtils.isEmpty(nombre)) {
            if (activitybaseContainer.getAnalytics() != null) {
                activitybaseContainer.getAnalytics().sendTrazaEvent(nombre, datos);
            }
            else
                Log.w(TAG, "No se pudo enviar traza " + nombre + " porque el objeto analytics es null");
        }
    }

    private HERRAMIENTA findHerramientaPorIdFendalor(long idFendalor){
        HERRAMIENTA herramienta = null;

        // Ids of 0 or below return null without scanning. Otherwise the first constant in
        // declaration order with that tool id wins, and no match also returns null.
        if (idFendalor > 0){
            for (HERRAMIENTA itemHerramienta : HERRAMIENTA.values()) {
                if (itemHerramienta.getIdHerramienta() == idFendalor){
                    herramienta = itemHerramienta;
                    break;
                }
            }
        }

        return herramienta;
    }
}
