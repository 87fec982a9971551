/*
 * Shows one medical tool as web pages in two stacked WebViews: one holds the calculation-type
 * sections, the other the complementary-information sections, and only one is visible at a time.
 * Fragment arguments pick the tool, the first section, an extra query string and a content id.
 * `loadSeccion`, `bringBackToFront` and the back methods switch visibility and record which
 * section each view holds in `seccionShowingCalc`/`seccionShowingIC` and the two back stacks. Each
 * change is reported to the host activity through `NavegadorHerramientas` and logged with
 * `sendTraza`. `onAttach` must run before `onCreateView`, because loading a section calls that
 * callback.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBuscador;
import com.taldedor.android.stwidoctus.idoctussemi.activities.NavegadorHerramientas;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.HERRAMIENTA;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.SECCION_HERRAMIENTA;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.tools.WebViewClientSemiCalculadoras;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewCalculadoras;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHerramienta extends FragmentBase {
	private static final String TAG = "FragmentHerramienta";
    private static final boolean D = false;

    /**
     * Set in onAttach. It is used on every section change and in onResume, so it must be set
     * before any section is loaded.
     */
    private NavegadorHerramientas callbackNavegadorHerramientas;

    private WebViewCalculadoras webViewCalc;

    /**
     * Country suffix built once in onCreate by getQueryPais and appended to every URL loaded in
     * either WebView.
     */
    private String queryPais = "";

    /**
     * Section currently loaded in the calculation WebView. It is null until a calculation-type
     * section has been loaded there, and the foreground/background checks treat null as matching
     * nothing.
     */
    private SECCION_HERRAMIENTA seccionShowingCalc = null;
    private HERRAMIENTA herramienta;

    private WebViewCalculadoras webViewIC;

    private SECCION_HERRAMIENTA seccionShowingIC = null;
    /**
     * Every section loaded through loadSeccion is pushed onto the stack for its view. goBackCalc
     * and goBackIC pop it to keep seccionShowing* in step with WebView history.
     */
    private ArrayList<SECCION_HERRAMIENTA> backstackCalc = new ArrayList<SECCION_HERRAMIENTA>();
    private ArrayList<SECCION_HERRAMIENTA> backstackIC = new ArrayList<SECCION_HERRAMIENTA>();

    /**
     * Static, so one value is shared by every fragment instance and every WebAppResultInterface.
     * It holds the last string passed to setResult.
     */
    private static String ResultToForward;

    /**
     * Enums are stored by ordinal and read back with values()[ordinal], so the enum order must not
     * change between storing and reading. A contenidoId of -1 means no content, and the title
     * lookups are then skipped.
     */
    public static FragmentHerramienta newInstance(HERRAMIENTA herramienta, SECCION_HERRAMIENTA seccion, String queryString, String from, long contenidoId){
        FragmentHerramienta fragment = new FragmentHerramienta();
        Bundle args = new Bundle();
        args.putInt("herramientaId", herramienta.ordinal());
        args.putInt("seccionHerramienta", seccion.ordinal());
        args.putString("queryString", queryString);
        args.putString("from", from);
        args.putLong("contenidoId", contenidoId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the user's country code to a query suffix, appended after "?app=semi". For example "BR"
     * gives "&country=BR&locale=pt-PT" and "INT" adds the calendar id. Any other code gives "", so
     * nothing is appended.
     */
    private String getQueryPais()
    {
        String pais = SettingsConstants.getCountryUser(requireContext());
        if (pais.equals("MX")) return "&country=MX";
        if (pais.equals("CO")) return "&country=CO";
        if (pais.equals("ES")) return "&country=ES";
        if (pais.equals("BR")) return "&country=BR&locale=pt-PT";
        if (pais.equals("INT"))
        {
            SettingsConstants.getPaisUser(requireContext());
            return "&country=INT&calendario=" + SettingsConstants.getIdCalendario(requireContext());
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // If herramientaId was stored as 3, this reads HERRAMIENTA.values()[3]. An ordinal outside
        // the enum throws ArrayIndexOutOfBoundsException.
        this.herramienta = HERRAMIENTA.values()[args.getInt("herramientaId")];
        queryPais = getQueryPais();
        SECCION_HERRAMIENTA seccion = SECCION_HERRAMIENTA.values()[args.getInt("seccionHerramienta")];

        long contenidoId = args.getLong("contenidoId", -1);

        JSONObject params = new JSONObject();

        // Envio de traza que se ha seleccionado la herramienta
        if (contenidoId > -1) {
            BDContenidosAdapter bdAdapter = new BDContenidosAdapter(getActivity());
            bdAdapter.open();
            String tituloHerramienta = bdAdapter.findTitulo(contenidoId);
            bdAdapter.close();

            sendTrazaScreen("/Herramienta/" + tituloHerramienta + "/Creada", params);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the activity does not implement NavegadorHerramientas, the ClassCastException is
        // logged and rethrown, so attaching fails.
        try {
            callbackNavegadorHerramientas = (NavegadorHerramientas) activity;
        } catch (ClassCastException e) {
            Log.w(TAG, "El fragment actual se ha adjuntado a un Activity que no implementa la interface NavegadorHerramientas");
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Destruyo todas las vistas que haya en este container de los fragment
        if (container != null)
        {
            // Clears whatever views the container already holds before this fragment's layout is
            // inflated into it.
            container.removeAllViews();
        }

        Bundle args = getArguments();
        this.herramienta = HERRAMIENTA.values()[args.getInt("herramientaId")];
        SECCION_HERRAMIENTA seccion = SECCION_HERRAMIENTA.values()[args.getInt("seccionHerramienta")];

        View v = inflater.inflate(R.layout.fragment_herramienta, container, false);

        webViewCalc = (WebViewCalculadoras) v.findViewById(R.id.webViewCalc);
        webViewIC = (WebViewCalculadoras) v.findViewById(R.id.webViewIC);

        // One client instance serves both WebViews and forwards navigation to the host activity
        // callback.
        WebViewClientSemiCalculadoras webViewClient = new WebViewClientSemiCalculadoras();
        webViewClient.setCallbackActivity(callbackNavegadorHerramientas);
        webViewCalc.setWebViewClient(webViewClient);
        webViewIC.setWebViewClient(webViewClient);

        // Needs both WebViews and the callback set up above, because loadSeccion switches
        // visibility and notifies the activity.
        loadSeccion(seccion, args.getString("queryString"));

        // Agregar las trazas necesarias
        String from = Trazas.getTrazaFromClassName(this.getClass().getSimpleName());
        if (getArguments() != null && from != "") {
            getArguments().putString("from", from);
        }
        return v;
    }

    /**
     * Relies on exactly one WebView being visible, which loadSeccion and bringBackToFront keep.
     * The answer is the section of whichever view is showing.
     */
    private SECCION_HERRAMIENTA getSeccionForeground(){
    	return (webViewCalc.getVisibility() == View.VISIBLE) ? seccionShowingCalc : seccionShowingIC;
    }
    
    /**
     * Opposite of getSeccionForeground: the section held by the hidden WebView.
     */
    private SECCION_HERRAMIENTA getSeccionBackground(){
    	return (webViewIC.getVisibility() == View.VISIBLE) ? seccionShowingCalc : seccionShowingIC;
    }
    
    private boolean isInForeground(SECCION_HERRAMIENTA seccion){
    	SECCION_HERRAMIENTA target = getSeccionForeground();
    	// A null on either side yields false, so a view that has never loaded anything matches no
    	// section.
    	return (target == null || seccion == null) ? false : target.equals(seccion);
    }
    private boolean isInBackground(SECCION_HERRAMIENTA seccion){
    	SECCION_HERRAMIENTA target = getSeccionBackground();
    	return (target == null || seccion == null) ? false : target.equals(seccion);
    }
    
    /**
     * URL is route + "?app=semi", then "&" + queryString when it is non-empty, then queryPais.
     * With route "r", query "a=1" and an empty queryPais, the URL is "r?app=semi&a=1".
     */
    private void loadSeccion(SECCION_HERRAMIENTA seccion, String queryString){
    	String url;
    	if(TextUtils.isEmpty(queryString)){
    		url = herramienta.getRuta(seccion) + "?app=semi";
    	} else {
    		url = herramienta.getRuta(seccion) + "?app=semi" + "&" + queryString;
    	}

        // CALCULADORA, TEP, TVP and PAUTAS go to the calculation WebView. Every other section goes
        // to the information WebView. Showing one view always hides the other.
        if(seccion.equals(SECCION_HERRAMIENTA.CALCULADORA) ||
                seccion.equals(SECCION_HERRAMIENTA.TEP) ||
                seccion.equals(SECCION_HERRAMIENTA.TVP) ||
                seccion.equals(SECCION_HERRAMIENTA.PAUTAS))
		{
			webViewCalc.loadUrl(url + queryPais);
			webViewIC.setVisibility(View.GONE);
			webViewCalc.setVisibility(View.VISIBLE);
			seccionShowingCalc = seccion;
			backstackCalc.add(seccion);
		} else {
			webViewIC.loadUrl(url + queryPais);
            backstackIC.add(seccion);
			webViewIC.setVisibility(View.VISIBLE);
			webViewCalc.setVisibility(View.GONE);
			seccionShowingIC = seccion;
		}
    	// The activity is notified only after visibility and the seccionShowing fields are
    	// updated, so it sees the new section.
    	callbackNavegadorHerramientas.seccionShowed(seccion);
    	// Traza
        sendTraza(seccion);
    }
    
    /**
     * Swaps which WebView is visible without reloading. It reports and traces the section stored
     * for the view that is now shown.
     */
    private void bringBackToFront(){
    	if(webViewCalc.getVisibility() == View.VISIBLE){
    		webViewCalc.setVisibility(View.GONE);
    		webViewIC.setVisibility(View.VISIBLE);
    		callbackNavegadorHerramientas.seccionShowed(seccionShowingIC);

            // Traza
            sendTraza(seccionShowingIC);
    		
    	} else {
    		webViewIC.setVisibility(View.GONE);
    		webViewCalc.setVisibility(View.VISIBLE);
    		callbackNavegadorHerramientas.seccionShowed(seccionShowingCalc);

            // Traza
            sendTraza(seccionShowingCalc);
    	}
    }
    
    /**
     * Muestra esta seccion: recarga el calculo si ya esta en primer plano, trae al frente el webView
     * de segundo plano si la contiene, o la carga en caso contrario.
     * 
     * @param seccion seccion a mostrar
     * @param queryString query string a anadir a la peticion http
     */
	public void showSeccion(SECCION_HERRAMIENTA seccion, String queryString){
		// A null section is ignored. If the section is already in front, only the calculation view
		// is reloaded and the information view is left as is. If the section sits in the hidden
		// view, the views are swapped. Otherwise the section is loaded fresh.
		if(seccion != null){
			if(isInForeground(seccion)){
				if(webViewCalc.getVisibility() == View.VISIBLE){
					webViewCalc.reload();
				}
			} else if(isInBackground(seccion)){
				bringBackToFront();
			} else {
				loadSeccion(seccion, queryString);
			}
		}
	}

    private void sendTraza(SECCION_HERRAMIENTA seccion)
    {
        String tituloHerramienta = "";
        // Each call opens and closes the content database to read the tool title when a content id
        // exists.
        long contenidoId = getArguments().getLong("contenidoId", -1);

        if (contenidoId > -1) {
            BDContenidosAdapter bdAdapter = new BDContenidosAdapter(getActivity());
            bdAdapter.open();
            tituloHerramienta = bdAdapter.findTitulo(contenidoId);
            bdAdapter.close();
        }

        // Only the listed sections produce traces. TEP, TVP, PAUTAS and any other unlisted section
        // send nothing.
        if (seccion == null) return;
        switch (seccion) {
            case CALCULADORA:
                sendTrazaEvent("/Herramienta/Calculo", new JSONObject());
                sendTrazaScreen("/Herramienta/" + tituloHerramienta + "/Calculo", new JSONObject());
                break;
            case INFORMACION_COMPLEMENTARIA:
                sendTrazaEvent("/Herramienta/InformacionComplementaria", new JSONObject());
                sendTrazaScreen("/Herramienta/" + tituloHerramienta + "/InformacionComplementaria/Mostrada", new JSONObject());
                break;
            case DEFINICION:
                sendTrazaScreen("/Herramienta/" + tituloHerramienta + "/InformacionComplementaria/Definicion/Mostrada", new JSONObject());
                break;
            case USO:
                sendTrazaScreen("/Herramienta/" + tituloHerramienta + "/InformacionComplementaria/Uso/Mostrada", new JSONObject());
                break;
            case BASES:
                sendTrazaScreen("/Herramienta/" + tituloHerramienta + "/InformacionComplementaria/Bases/Mostrada", new JSONObject());
                break;
            case INTERPRETACION:
                sendTrazaScreen("/Herramienta/" + tituloHerramienta + "/InformacionComplementaria/Interpretacion/Mostrada", new JSONObject());
                break;
            case BIBLIOGRAFIA:
                sendTrazaScreen("/Herramienta/" + tituloHerramienta + "/InformacionComplementaria/Bibliografia/Mostrada", new JSONObject());
                break;
        }
    }

    /**
     * Comprueba si el webView de calculo no esta en primer plano.
     *
     * @return si se puede navegar hacia atras
     */
    public boolean canGoBack(){
    	// Returns true whenever the information WebView is the one shown, even if its own history
    	// is empty.
    	return webViewCalc.getVisibility() != View.VISIBLE;
    }

    /**
     * Navega hacia atras en el webView de informacion complementaria si es posible;
     * si no, trae al frente el webView de segundo plano.
     *
     */
    public void goBack(){
        // Walks back through the information WebView's history first. When that history is empty,
        // it swaps back to the calculation view.
        if (canGoBackIC())
        	goBackIC();
        else
        	bringBackToFront();
    }

    /**
     * Comprueba si se puede navegar hacia atras en el webView de informacion complementaria.
     *
     * @return si se puede navegar hacia atras
     */
    public boolean canGoBackIC(){
        // The null checks cover calls made before onCreateView has looked up the views.
        return (webViewIC != null && webViewIC.canGoBack());
    }

    public boolean canGoBackCalc(){
        return (webViewCalc != null && webViewCalc.canGoBack());
    }

    /**
     * Navega hacia atras en el webView de calculo.
     *
     */
    public void goBackCalc(){
        if (webViewCalc != null)
        {
            webViewCalc.goBack();
            // WebView history is always stepped back, but the stack is only popped while it holds
            // more than one entry, so the first section is never removed. Example: [CALCULADORA,
            // TEP] reports CALCULADORA and leaves [CALCULADORA].
            if (backstackCalc.size()>1)
            {
                seccionShowingCalc = backstackCalc.get(backstackCalc.size()-2);
                callbackNavegadorHerramientas.seccionShowed(seccionShowingCalc);
                backstackCalc.remove(backstackCalc.size()-1);
            }
        }
    }

    /**
     * Navega hacia atras en el webView de informacion complementaria.
     *
     */
    public void goBackIC(){
        if (webViewIC != null)
        {
            webViewIC.goBack();
            // Same rule as goBackCalc, applied to the information view's stack.
            if (backstackIC.size()>1)
            {
                seccionShowingIC = backstackIC.get(backstackIC.size()-2);
                callbackNavegadorHerramientas.seccionShowed(seccionShowingIC);
                backstackIC.remove(backstackIC.size()-1);
            }
        }
    }

    /**
     * Vuelve al buscador.
     * 
     * @param view vista con el evento click
     */
    @Override
    protected void performBack(View view) {
        // Opens the search activity filtered to tool content, with a "from" trace, then finishes
        // the host activity so it is not left underneath.
        Intent intent = new Intent(getActivity(), ActivityBuscador.class);
        Bundle extras = new Bundle();
        extras.putInt("tipoContenidoId", TIPO_CONTENIDO.HERRAMIENTA.getId());
        extras.putString("from", Trazas.getTrazaFromClassName(this.getClass().getSimpleName()));
        intent.putExtras(extras);
        startActivity(intent);
        getActivity().finish();
    }



	@Override
	public void onResume() {
		super.onResume();
		// Reports the tool and the current foreground section again whenever the fragment returns
		// to the front.
		callbackNavegadorHerramientas.herramientaShowed(herramienta);
		callbackNavegadorHerramientas.seccionShowed(getSeccionForeground());
	}

    @Override
    protected JSONObject findTrazasParams() {
        JSONObject params = new JSONObject();
        try {
            long contenidoId = getArguments().getLong("contenidoId", -1);

            String tituloHerramienta = "";
            if (contenidoId > -1) {
                BDContenidosAdapter bdAdapter = new BDContenidosAdapter(getActivity());
                bdAdapter.open();
                tituloHerramienta = bdAdapter.findTitulo(contenidoId);
                bdAdapter.close();
                params.put("Herramienta", tituloHerramienta);
            }

            SECCION_HERRAMIENTA seccion = getSeccionForeground();
            if (seccion != null) {
                String seccionPrefijo;
                switch (seccion) {
                    case CALCULADORA:
                        seccionPrefijo = "Calculadora";
                        break;
                    default:
                        seccionPrefijo = seccion.getPrefijo();
                        break;
                }
                params.put("Seccion", seccionPrefijo);
            }
        } catch (JSONException e) {
        }
        return params;
    }

    /**
     * Interface para obtener el resultado en el evento de la app
     */
    public class WebAppResultInterface {
        Context mContext;

        WebAppResultInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void setResult(String resultReceived){
            ResultToForward = resultReceived;
        }

        @JavascriptInterface
        public String getResult(){
            return ResultToForward;
        }
    }
	
}
