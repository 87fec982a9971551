/*
 * Adds calculator-specific routing on top of the base link handling, checking two kinds of links
 * first: local asset pages under the calculator folder and fendaLor "openUrl=" links. Each is split
 * into a tool prefix, a section name and an optional query. The result goes to the
 * NavegadorHerramientas callback, either to show a section of the current tool or to switch to
 * another tool. Anything not resolved falls through to the base class. A loading dialog also opens
 * on each page start and closes when the page finishes or after at most 4 seconds.
 */
package com.taldedor.android.stwidoctus.idoctussemi.tools;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;

import com.taldedor.android.stwidoctus.idoctussemi.Constantes;
import com.taldedor.android.stwidoctus.idoctussemi.activities.NavegadorHerramientas;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.HERRAMIENTA;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.SECCION_HERRAMIENTA;

import java.util.Map;

public class WebViewClientSemiCalculadoras extends WebViewClientSemi {

	private static final String TAG = "WebViewClientSemiCalc";
	private static final boolean D = false;

	/** Lo uso para hacer el control si el enlace es interno a la calculadora o por el contrario es a otra calculadora o herramienta de fendaLor */
	public static final String LINK_INTERNO_CALCULADORAS = "file:///android_asset/fendaLorHTML/";
	/** Lo uso para hacer el control si el enlace es del tipo "lanza esta herramienta/calculadora" */
	public static final String LINK_ENTRE_CALCULADORAS_PREFIX = Constantes.getDeeplinkFendalor() + "openUrl=";

	/**
	 * Receives the showSeccion and changeHerramienta calls. It is read without a null check
	 * whenever a matching link arrives, so it must be set before that.
	 */
	private NavegadorHerramientas callbackActivity;
	
	// Al ser un navegador debo de controlar cuando recarga para mostrar un cargando
    private ProgressDialog pd = null;

    // Para que durante la ejecucion del runnable tarde maximo 4 segundos en quitar el dialog de cargando, para limitar el tiempo de espera cuando falla un recurso y se recarga siempre
    Handler handler = new Handler();
    /**
     * The Handler was created with the no-arg constructor, so it is bound to the looper of the
     * thread that built this client, normally the main thread. The runnable only closes a dialog
     * that is still showing, so it does nothing if the page already finished.
     */
    Runnable runnableQuitarCargando = new Runnable() {
        @Override
        public void run() {
            if (pd != null && pd.isShowing()){
                pd.dismiss();
            }
        }
    };

	public WebViewClientSemiCalculadoras(){
		super();
	}

	public void setCallbackActivity(NavegadorHerramientas callbackActivity) {
		this.callbackActivity = callbackActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url){

		// Compared case-insensitively; the text after the asset folder is the tool prefix, then an
		// optional section and query.
		if (url.toLowerCase().startsWith(LINK_INTERNO_CALCULADORAS.toLowerCase())){
			// Es un enlace interno de la calculadora
			
			// Recorto el principio de la URL para identificar la calculadora o la seccion
			// Debo de primero buscar si es una seccion de la calculadora actual
			// Despues buscar si es una seccion de alguna otra herramienta de fendaLor
			final String calcOSeccion = url.substring(LINK_INTERNO_CALCULADORAS.length());
			final HERRAMIENTA herramientaActual = callbackActivity.getHerramientaActual();
			
			// A link to the current tool stays on the same screen and only changes section.
			if (calcOSeccion.toLowerCase().startsWith(herramientaActual.getPrefijo().toLowerCase())){
				// El enlace es a una sección de esta calculadora
				String sCalcOSeccionRecortado = calcOSeccion.substring(herramientaActual.getPrefijo().length());

                // Busco & o ? antes de quitarle la parte de los parametros del sufijo de alguna seccion
                int iPosicionPrimerAndPregunta = sCalcOSeccionRecortado.indexOf('&');
                // Example: "seccion2?a=1&b=2" has '&' at 9 and '?' at 8, so the split is at 8, the
                // section is "seccion2" and the map is built from "a=1&b=2". The tests use > 0, so
                // a separator at index 0 is ignored and the whole text is taken as the section
                // name.
                int iPosicionPrimeraPregunta = sCalcOSeccionRecortado.indexOf('?');

                // Utilizo el que primero de, y el QUERY llenará el mapa de parametros
                Map<String, String> mapParametrosQuery = null;
                int iPosicionQuery = -1;

                // Evalúo si alguno de los 2 caracteres aparece después del inicio.
                // Ambos valdrán -1 si no tenemos ningún parametro
                if (iPosicionPrimerAndPregunta > 0 || iPosicionPrimeraPregunta > 0){
                    // Hay querystring

                    // Sabemos cual de los 2 aparece primero
                    if (iPosicionPrimerAndPregunta > 0 && iPosicionPrimeraPregunta > 0){
                        iPosicionQuery = (iPosicionPrimerAndPregunta < iPosicionPrimeraPregunta) ? iPosicionPrimerAndPregunta : iPosicionPrimeraPregunta;
                    }else if (iPosicionPrimerAndPregunta <= 0){
                        iPosicionQuery = iPosicionPrimeraPregunta;
                    }else{
                        iPosicionQuery = iPosicionPrimerAndPregunta;
                    }

                    // The separator character itself is skipped and the rest is parsed by
                    // Herramientas.getQueryMap. The map stays null when there is no query.
                    mapParametrosQuery = Herramientas.getQueryMap(sCalcOSeccionRecortado.substring(iPosicionQuery + 1));

                    sCalcOSeccionRecortado = sCalcOSeccionRecortado.substring(0, iPosicionQuery);
                }

				try{
					final SECCION_HERRAMIENTA seccion = SECCION_HERRAMIENTA.newInstance(sCalcOSeccionRecortado);
					
					// If the section is null or its lookup throws, the method leaves this branch
					// and ends in the superclass call.
					if (seccion != null){
						// Si esta soportada la seccion entre las de esta herramienta lo cargo
                        this.callbackActivity.showSeccion(seccion, mapParametrosQuery);
						
						return true;
					}
				}catch(Exception exc){
					// No es una seccion sopotada de la calculadora actual. 
					// Sigo suponiento que el enlace es a otra calculadora
				}
			}else{
				// El enlace es de otra herramienta
				HERRAMIENTA herramienta = findHerramientaFromFile(calcOSeccion);
				
				// Unlike the current-tool branch, newInstance is not inside a try here, and its
				// result is passed on without a null check.
				if (herramienta != null){
					String sCalcOSeccionRecortado = calcOSeccion.substring(herramienta.getPrefijo().length());

                    // Busco & o ? antes de quitarle la parte de los parametros del sufijo de alguna seccion
                    int iPosicionPrimerAndPregunta = sCalcOSeccionRecortado.indexOf('&');
                    int iPosicionPrimeraPregunta = sCalcOSeccionRecortado.indexOf('?');

                    // Utilizo el que primero de, y el QUERY llenará el mapa de parametros
                    Map<String, String> mapParametrosQuery = null;
                    int iPosicionQuery = -1;

                    // Evalúo si alguno de los 2 caracteres aparece después del inicio.
                    // Ambos valdrán -1 si no tenemos ningún parametro
                    if (iPosicionPrimerAndPregunta > 0 || iPosicionPrimeraPregunta > 0){
                        // Hay querystring

                        // Sabemos cual de los 2 aparece primero
                        if (iPosicionPrimerAndPregunta > 0 && iPosicionPrimeraPregunta > 0){
                            iPosicionQuery = (iPosicionPrimerAndPregunta < iPosicionPrimeraPregunta) ? iPosicionPrimerAndPregunta : iPosicionPrimeraPregunta;
                        }else if (iPosicionPrimerAndPregunta <= 0){
                            iPosicionQuery = iPosicionPrimeraPregunta;
                        }else{
                            iPosicionQuery = iPosicionPrimerAndPregunta;
                        }

                        mapParametrosQuery = Herramientas.getQueryMap(sCalcOSeccionRecortado.substring(iPosicionQuery + 1));

                        sCalcOSeccionRecortado = sCalcOSeccionRecortado.substring(0, iPosicionQuery);
                    }

					// Ahora me queda finalmente la seccion de la herramienta, si es que tiene
					final SECCION_HERRAMIENTA seccion = SECCION_HERRAMIENTA.newInstance(sCalcOSeccionRecortado);
					
					// Changes tool, section and parameters in one call and consumes the link.
					this.callbackActivity.changeHerramienta(herramienta, seccion, mapParametrosQuery);
					
					return true;
				}
			}
		}else if (url.toLowerCase().startsWith(LINK_ENTRE_CALCULADORAS_PREFIX.toLowerCase())){
			// El enlace es del tipo "lanza esta herramienta/calculadora"
			String sCalcOSeccionRecortado = url.substring(LINK_ENTRE_CALCULADORAS_PREFIX.length());
			// Uses the same parsing as the asset branch, except the text after "openUrl=" starts
			// directly with the tool prefix.
			final HERRAMIENTA herramientaActual = callbackActivity.getHerramientaActual();
			
			if (sCalcOSeccionRecortado.toLowerCase().startsWith(herramientaActual.getPrefijo().toLowerCase())){
				// El enlace es a una sección de esta calculadora
				sCalcOSeccionRecortado = sCalcOSeccionRecortado.substring(herramientaActual.getPrefijo().length());

                // Busco & o ? antes de quitarle la parte de los parametros del sufijo de alguna seccion
                int iPosicionPrimerAndPregunta = sCalcOSeccionRecortado.indexOf('&');
                int iPosicionPrimeraPregunta = sCalcOSeccionRecortado.indexOf('?');

                // Utilizo el que primero de, y el QUERY llenará el mapa de parametros
                Map<String, String> mapParametrosQuery = null;
                int iPosicionQuery = -1;

                // Evalúo si alguno de los 2 caracteres aparece después del inicio.
                // Ambos valdrán -1 si no tenemos ningún parametro
                if (iPosicionPrimerAndPregunta > 0 || iPosicionPrimeraPregunta > 0){
                    // Hay querystring

                    // Sabemos cual de los 2 aparece primero
                    if (iPosicionPrimerAndPregunta > 0 && iPosicionPrimeraPregunta > 0){
                        iPosicionQuery = (iPosicionPrimerAndPregunta < iPosicionPrimeraPregunta) ? iPosicionPrimerAndPregunta : iPosicionPrimeraPregunta;
                    }else if (iPosicionPrimerAndPregunta <= 0){
                        iPosicionQuery = iPosicionPrimeraPregunta;
                    }else{
                        iPosicionQuery = iPosicionPrimerAndPregunta;
                    }

                    mapParametrosQuery = Herramientas.getQueryMap(sCalcOSeccionRecortado.substring(iPosicionQuery + 1));

                    sCalcOSeccionRecortado = sCalcOSeccionRecortado.substring(0, iPosicionQuery);
                }

				try{
					final SECCION_HERRAMIENTA seccion = SECCION_HERRAMIENTA.newInstance(sCalcOSeccionRecortado);
					
					if (seccion != null){
						// Si esta soportada la seccion entre las de esta herramienta lo cargo
                        this.callbackActivity.showSeccion(seccion, mapParametrosQuery);
						
						return true;
					}
				}catch(Exception exc){
					// No es una seccion sopotada de la calculadora actual. 
					// Sigo suponiento que el enlace es a otra calculadora
				}
			}else{
				// El enlace es de otra herramienta
				HERRAMIENTA herramienta = findHerramientaFromFile(sCalcOSeccionRecortado);
				
				if (herramienta != null){
					// A second variable is needed because sCalcOSeccionRecortado still holds the
					// text with the tool prefix, which was used to find the tool.
					String sCalcOSeccionRecortado2 = sCalcOSeccionRecortado.substring(herramienta.getPrefijo().length());

                    // Busco & o ? antes de quitarle la parte de los parametros del sufijo de alguna seccion
                    int iPosicionPrimerAndPregunta = sCalcOSeccionRecortado2.indexOf('&');
                    int iPosicionPrimeraPregunta = sCalcOSeccionRecortado2.indexOf('?');

                    // Utilizo el que primero de, y el QUERY llenará el mapa de parametros
                    Map<String, String> mapParametrosQuery = null;
                    int iPosicionQuery = -1;

                    // Evalúo si alguno de los 2 caracteres aparece después del inicio.
                    // Ambos valdrán -1 si no tenemos ningún parametro
                    if (iPosicionPrimerAndPregunta > 0 || iPosicionPrimeraPregunta > 0){
                        // Hay querystring

                        // Sabemos cual de los 2 aparece primero
                        if (iPosicionPrimerAndPregunta > 0 && iPosicionPrimeraPregunta > 0){
                            iPosicionQuery = (iPosicionPrimerAndPregunta < iPosicionPrimeraPregunta) ? iPosicionPrimerAndPregunta : iPosicionPrimeraPregunta;
                        }else if (iPosicionPrimerAndPregunta <= 0){
                            iPosicionQuery = iPosicionPrimeraPregunta;
                        }else{
                            iPosicionQuery = iPosicionPrimerAndPregunta;
                        }

                        mapParametrosQuery = Herramientas.getQueryMap(sCalcOSeccionRecortado2.substring(iPosicionQuery + 1));

                        sCalcOSeccionRecortado2 = sCalcOSeccionRecortado2.substring(0, iPosicionQuery);
                    }

					// Ahora me queda finalmente la seccion de la herramienta, si es que tiene
					final SECCION_HERRAMIENTA seccion = SECCION_HERRAMIENTA.newInstance(sCalcOSeccionRecortado2);
					
					this.callbackActivity.changeHerramienta(herramienta, seccion, mapParametrosQuery);
					
					return true;
				}
			}
		}
		
    	// Reached when no branch resolved the link, including a current-tool link with an unknown
    	// section, so the base class can still route it.
    	return super.shouldOverrideUrlLoading(view, url);
	}
	
	private HERRAMIENTA findHerramientaFromFile(String sCalcOSeccion){
		HERRAMIENTA herramientaEncontrada = null;
		
		// Returns the first constant in declaration order whose prefix starts the text. If one
		// prefix begins with another, the enum order decides which tool is chosen. Returns null
		// when none matches.
		for (HERRAMIENTA herramienta : HERRAMIENTA.values()){
			if (sCalcOSeccion.toLowerCase().startsWith(herramienta.getPrefijo().toLowerCase())){
				herramientaEncontrada = herramienta;
				
				break;
			}
		}
		
		return herramientaEncontrada;
	}

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url != null && !url.startsWith("http://www.uptodate.com")){
            // Cierro el cargando anterior para que no quede huérfano en pantalla
            if (pd != null && pd.isShowing()){
                // Any earlier dialog is closed first, so only one is on screen at a time.
                pd.dismiss();
            }
            // The final true makes the dialog indeterminate: a spinner with no progress value.
            pd = ProgressDialog.show(view.getContext(), "", "Cargando...", true);
            // Limito a que tarde maximo 4 segundos en quitar el cargando
            handler.removeCallbacks(runnableQuitarCargando);
            // The pending timer is removed before the new one is posted, so there is only one 4000
            // ms countdown, and a quick reload restarts it.
            handler.postDelayed(runnableQuitarCargando, 4000);
        }

        super.onPageStarted(view, url, favicon);
    }

    /**
     * Closes the dialog when loading ends. The pending timer stays queued but then finds nothing
     * showing.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Elimino el dialog que muestra el "Cargando"
        if (pd != null && pd.isShowing() && view.getContext() != null)
            pd.dismiss();
    }

}
