/*
 * Shows the detail screen for one alert, whose id comes from the "id" argument. The alert is read
 * from the local database first; if it is not stored there and the device is online, it is fetched
 * from the web service, saved locally and then shown, otherwise the user is sent home. Both paths
 * end in flujoNormal, which fills the views and wires the link button. The optional "module"
 * argument changes the button style, where the link button leads and where the screen goes on
 * error. The options menu shares the alert by email and toggles it as a favourite, both locally
 * and on the server, and the alert id keys every analytics event and banner request.
 */
package com.cymezo.core.fendalor.views.docalerts;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocalertDetailFragment extends FendalorFragment{
	
	/**
	 * idAlerta is the key for the database lookup, the web request ("nid"), the favourite records,
	 * the banner and every analytics event.
	 */
	private int position, idAlerta;
	/**
	 * Stays null until it is loaded from the database or built in onSuccess; flujoNormal, the
	 * email body and a new favourite's title all read from it.
	 */
	private DocAlert docalert;
	/**
	 * Set from the database each time the menu is built and flipped in onOptionsItemSelected, so
	 * the icon and the bookmark/unbookmark call always match it.
	 */
	private boolean isFav = false;
	/**
	 * Either "acne", "modulo_vacunas" or null in the branches below; any other value gets the
	 * default button style and no module navigation.
	 */
	private String module = null;
	
	protected static final String TAG = "DocalertDetailFragment";
	
	private TextView titleDocalert, authorDocalert, sourceDocalert, txtOpenDocalert;
	private WebView contentDocalert;
	private ImageView banner, openDocalert;
	private Button buttonLink;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The id is read before setVariables, so the screen variables already hold id_alerta while
		// the fragment is being created.
		idAlerta = getArguments().getInt("id");
		setVariables();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Without this call onCreateOptionsMenu would not run, and neither the share nor the
		// favourite item would appear.
		setHasOptionsMenu(true);
		
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.docalert_detail, container, false);
		
		setTitleToolbar(getResources().getString(R.string.ID_3300_titulo_controller));
		
		titleDocalert = (TextView) rootView.findViewById(R.id.title_docalert);
		authorDocalert = (TextView) rootView.findViewById(R.id.author_docalert);
		sourceDocalert = (TextView) rootView.findViewById(R.id.source_docalert);
		txtOpenDocalert = (TextView) rootView.findViewById(R.id.txt_openaccess);
		openDocalert = (ImageView) rootView.findViewById(R.id.openaccess_docalert);
		buttonLink = (Button) rootView.findViewById(R.id.button_original_link);
		contentDocalert = (WebView) rootView.findViewById(R.id.content_docalert_web);
		banner = (ImageView) rootView.findViewById(R.id.banner);
		
		// id de fendalor
		idAlerta = getArguments().getInt("id");
		
		//module
		module = getArguments().getString("module");
        // Only the two known modules restyle the button; with a null or unknown module the
        // layout's default background stays.
        if(module != null){
        	if(module.equals("acne")){
        		buttonLink.setBackgroundResource(R.drawable.btn_acne_selector);
        	}else if(module.equals("modulo_vacunas")){
        		buttonLink.setBackgroundResource(R.drawable.btn_vacunas_selector);
        	}
        }
		
        // The database is opened and closed around this single read; a null result means the alert
        // has not been stored locally yet.
        DocalertsDataSource docalertsSource = new DocalertsDataSource(getActivity());
        docalertsSource.open();
        docalert = docalertsSource.getDocAlertById(idAlerta);
        docalertsSource.close();
        
        // A local copy fills the views right away; the network path fills them later, from inside
        // the response callback.
        if(docalert != null){
        	flujoNormal();
        }
        else{
        	// The request is asynchronous, so the view is returned empty and is populated when
        	// onSuccess calls flujoNormal.
        	if(Utils.isOnline(getActivity())){
        		RequestParams params = new RequestParams();
        		params.put("nid", String.valueOf(idAlerta));
        		doRestDocalertRequest(fendalorWS.getUrlWebService("/services/rest/docalerts/getDocalert.json"), params);
        	}else{
        		//si no tiene internet y no estaba en bd salgo de nuevo al home y aviso
        		alertaGoHome(R.string.ID_0000_mensaje_sin_inet);
        	}
        }
        
        setVariables();
        
        return rootView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);
		
		// The banner request runs once the activity exists, tagged with the detail view path and
		// the alert id.
		HashMap<String, String> informacion = new HashMap<String, String>();
        informacion.put("id_alerta", String.valueOf(idAlerta));
        
        getBanners(banner, "/FichaAlertaView", informacion);
	}
	
	//actualiza las variables de la pantalla con el id de la alerta
	private void setVariables() {
		// getVariables comes from FendalorFragment; a JSONException is logged, and any other
		// exception is ignored so the screen still opens.
		try {
			getVariables().put("id_alerta", idAlerta);	
		} catch (JSONException e) {
			LogFendalor.e(TAG, "JSONException en onStart()", e);
		}catch (Exception e){
		}
	}
		
	/**
	 * Needs docalert and every view field to be set. Any NullPointerException, for example from an
	 * alert with no author, is logged and the screen is left through errorFinishFragment.
	 */
	private void flujoNormal() {
		try{
			
			titleDocalert.setText(docalert.getTitle());
			authorDocalert.setText(docalert.getAuthor().getName());
			sourceDocalert.setText(docalert.getSource());
			
			String texto_boton=docalert.getTextoBoton();
			// The literal text "null" counts as empty, just as null does, so the layout's default
			// button label is kept.
			if(texto_boton!=null && !texto_boton.equals("") && !texto_boton.equals("null"))
				buttonLink.setText(texto_boton);
			
			String cont = docalert.getContent();

			// The WebView itself is transparent, but the body style below still paints the content
			// white.
			contentDocalert.setBackgroundColor(Color.TRANSPARENT);
			
			// The alert's HTML is wrapped in a full page that links style.css; the asset base URL
			// passed below makes that relative link load from the app's assets.
			String dataCSS = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
			"<html>" +
			"<head><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /></head>" +
			"<body style=\"background-color:#ffffff;\">" +
			cont +
			"</body></html>";
			
			contentDocalert.loadDataWithBaseURL("file:///android_asset/", dataCSS, "text/html", "utf-8", null);
			
			//logica mostrar open access si es abierto o cerrado
			String openaccess = docalert.getOpenaccess();
		      try{
		       // Only "0" and "1" are handled; any other value, or null, leaves the lock icon and
		       // text as they are in the layout.
		       if(openaccess!=null && openaccess.equals("0")){
		        openDocalert.setImageResource(R.drawable.candado_close);
		        txtOpenDocalert.setText(R.string.ID_3300_cerrado);
		       }else if(openaccess!=null && openaccess.equals("1")){
		        openDocalert.setImageResource(R.drawable.candado_open);
		        txtOpenDocalert.setText(R.string.ID_3300_abierto);
		       }
		      }catch(NullPointerException e){
		       LogFendalor.e(TAG, "No existe campo openaccess", e);
		      }
			
			// A value of 0 hides the button; alerts loaded from the web service get 1 when
			// boton_mostrar is null, so their button shows.
			if(docalert.getShowButton()==0){
				buttonLink.setVisibility(View.GONE);
			}else{
			
				buttonLink.setOnClickListener(new View.OnClickListener() {
		            
		            public void onClick(View v) {
		            
		            	// The target is picked in this order: a set module sends the original link
		            	// to the dispatcher together with the module; otherwise a real linkApp
		            	// goes to the dispatcher; otherwise a link ending in ".pdf" opens the PDF
		            	// viewer, and any other link opens the web view. For example, module null,
		            	// linkApp "null" and a link ending in "guide.pdf" open the PDF activity.
		            	String linkApp = docalert.getLinkApp();
		            	if(module != null){
		            		navigation.goFendalorUrlDispatcher(
		            				docalert.getOriginalLink(), 
		            				getResources().getString(R.string.ID_0000_mas_informacion),module, "");
		            	}else{
		            		if(linkApp!=null && !linkApp.equals("") && !linkApp.equals("null")){
			            		navigation.goFendalorUrlDispatcher(linkApp,"");
			            	}else{
			            		if(docalert.getOriginalLink().endsWith(".pdf")){
			            			navigation.goFendalorPdfActivity(
			    		                    docalert.getOriginalLink(), 
			    		                    getResources().getString(R.string.ID_0000_mas_informacion));
			            		}else{
			            			navigation.goFendalorWebviewActivity(
			                                docalert.getOriginalLink(), 
			                                getResources().getString(R.string.ID_0000_mas_informacion));
			            		}
			            	}
		            	}
		                
		                //Analytics+
		                JSONObject informacion = new JSONObject();
		                try {
		                	informacion.put("id_alerta", String.valueOf(idAlerta));
		    			} catch (JSONException e) {
		    				LogFendalor.e(TAG, "JSONException en onClick()", e);
		    			}
		                // The analytics event is sent after the navigation call, on every button
		                // press, whichever target was chosen.
		                sendTrazaEvent("/Docalerts/Detalle/Evento/Ver mas info", informacion);
		            }
		        });
			}
			
			
		}catch (NullPointerException e) {
			LogFendalor.e(TAG, "NullPointerException en flujoNormal", e);
			errorFinishFragment();
		}
	}
	
	/**
	 * Every load failure ends here. "acne" and "modulo_vacunas" return to their module screen,
	 * null finishes the host activity, and any other module value does nothing and leaves the
	 * screen open.
	 */
	private void errorFinishFragment(){
		if(module != null){
    		if(module.equals("acne")){
    			navigation.goModuloAcneActivity();
    		}else if(module.equals("modulo_vacunas")){
    			navigation.goModuloVacunasActivity();
    		}
    	}else{
    		getActivity().finish();
    	}
	}
	
	/**
	 * Builds an HTML mail body from the alert's title, author, source, date, content and original
	 * link plus the fixed text resources. It turns that HTML into styled text with Html.fromHtml
	 * and hands it to an email chooser; every exception is swallowed, so sharing just does nothing
	 * on failure.
	 */
	private void activityEmail(){
		String cabecera = getResources().getString(R.string.ID_0000_email_share_000_encabezado);
	    String cuerpo = getResources().getString(R.string.ID_0000_email_share_001_ir_a_noticia_original);
	    String enlace = getResources().getString(R.string.ID_0000_email_share_002_ir_a_noticia_original);
	    String peu = getResources().getString(R.string.ID_0000_email_share_003_suscribete_a_fendalor);
	    String perfil = getResources().getString(R.string.ID_0000_email_share_004_un_solo_registro);
	    String aqui = getResources().getString(R.string.ID_0000_email_share_005_aqui);
	    
	    String descp = getResources().getString(R.string.ID_0000_email_share_006_descripcion_servicio);
	    String subject = getResources().getString(R.string.ID_0000_email_share_subject);
	    
		try{
		
			String text = "<hr /><div style='font-size:14px; margin-top:-5px;'>" + cabecera + " <a href='http://www.portal.example'>www.portal.example</a>.</div>\n";
			
			text += "<hr /><div style='font-size:16px; margin-top:-5px;'><font size='4'><b>" + docalert.getTitle() + 
					"</b></font></div>\n"; 
			text += "<hr /><div style='font-size:14px; margin-top:-5px;'>"+  docalert.getAuthor().getName() + "</div>\n";
			text +="<hr /><div style='font-size:14px; color:#666666; margin-top:-5px;'>"+
					"<font color='#666666'><i>" + docalert.getSource() + "</i></font></div>\n";
			
			// The date line is added only when fecha is neither null nor "null"; a parse error
			// drops just that line and keeps the rest of the mail.
			String fecha = docalert.getFecha();
			if(fecha!=null){
			  try{
				if(!fecha.equals("null")){
					text += "<hr /><div style='color:#666666; " +
							"font-size:10px; margin-top:-5px;'>" +
							"<font size='1' color='#666666'>" + modifyDateLayout(fecha) + "</font></div>\n\n";
				}
			  	}catch(ParseException e){
			  		LogFendalor.e(TAG, "ParseException en onCreate()", e);
			  	}catch(Exception e){
				}
			}
			
			text +="<hr /><div style='font-size:14px; margin-top:-5px;'>" +
					"<p>" + docalert.getContent() + "</p></div>\n";
			
			text +="<hr /><br /><br /><b>" + enlace + ": </b><a href='" + 
					docalert.getOriginalLink() + "'>" + cuerpo + "</a>";
			
			text +="<hr /><div style='font-size:14px;'>" + peu + "<br>" + perfil + 
					" <a href='http://www.portal.example' target='_blank'>" + aqui + "</a>.</div>\n";
			
			text += "<p style='color:#cccccc;font-size:10px'><font size='1' color='#cccccc'>"+descp+"</font></p>";
			
			final Intent intent;
			// ACTION_SENDTO with a bare "mailto:" URI limits the chooser to apps that handle mail.
			intent = new Intent(android.content.Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "email"));
			
        }catch (Exception e) {
		}
	}
	
	/**
	 * Parses a 24-hour "yyyy-MM-dd HH:mm:ss" string and outputs the full month name, a two-digit
	 * day, a comma and the year, using the default locale. Input in any other form throws
	 * ParseException to the caller.
	 */
	private String modifyDateLayout(String inputDate) throws ParseException{
		Date date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(inputDate);
		SimpleDateFormat displayFormat = new SimpleDateFormat("MMMM dd',' yyyy");
		
	    return displayFormat.format(date);    
	}
	
	/**
	 * Posts the request through irc; exactly one callback below runs, and each one either shows
	 * the alert or leaves through errorFinishFragment.
	 */
	protected void doRestDocalertRequest(String url, RequestParams parms) {
		irc.post(url , parms, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogFendalor.d(TAG, "Respuesta del ws para obtener una alerta");
				
				docalert = new DocAlert();
				Author author = new Author();
				try {
					// An empty JSON object is treated as "alert not found" and closes the screen.
					if(response.length() > 0){
						docalert.setId(response.getInt("id"));
						docalert.setTitle(response.getString("titulo"));
						try{
							@SuppressWarnings("unused")
							long num = response.getLong("fecha");
							
						}catch (JSONException e) {
							String n = response.getString("fecha");
							
							try{
								final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
								@SuppressWarnings("unused")
								final long timestamp = sdf.parse(n).getTime() / 1000;
							
							}catch(Exception ex){
								LogFendalor.e(TAG, "Error parseando fecha", ex);
							}
						}
						// Only the keys checked with isNull are optional. A missing required key
						// such as fuente, contenido or autor throws JSONException, and the whole
						// load fails.
						if(!response.isNull("changed")){
							docalert.setChanged(response.getLong("changed"));
						}
						if(!response.isNull("created")){
							docalert.setCreated(response.getLong("created"));
						}
						
						docalert.setSource(response.getString("fuente"));
						docalert.setContent(response.getString("contenido"));
						
						if(!response.isNull("openaccess")){
							docalert.setOpenaccess(response.getString("openaccess"));
						}
						
						docalert.setOriginalTitle(response.getString("titulooriginal"));
						docalert.setOriginalLink(response.getString("enlaceoriginal"));
						docalert.setRead(response.getInt("leido"));
						docalert.setLinkApp(response.getString("link_app_mobile"));
						docalert.setTextoBoton(response.getString("texto_boton_app_mobile"));
						
						author.setName(response.getString("autor"));
						docalert.setAuthor(author);
						
						// -1 marks an alert with no sponsoring campaign.
						if(!response.isNull("id_campana")){
							docalert.setPatrocinado(response.getInt("id_campana"));
						}else{
							docalert.setPatrocinado(-1);
						}
						
						// A missing key is stored as the text "null", the same marker that other
						// checks in this class compare against.
						try{
							docalert.setTextoPatrocinador(response.getString("texto_alerta_1"));
						}catch (JSONException e) {
							docalert.setTextoPatrocinador("null");
						}
						
						try{
							docalert.setEtiquetasLibres(response.getString("etiquetas_libres"));
						}catch (JSONException e) {
							docalert.setEtiquetasLibres("null");
						}
						
						// Obtener la URL de la imagen
						if(!response.isNull("imagen")){
							docalert.setUrlImagen(response.getString("imagen"));
						}else{
							docalert.setUrlImagen("");
						}
						
						// Obtener la URL de la miniatura
						if(!response.isNull("imagen_miniatura")){
							docalert.setUrlImagenThumb(response.getString("imagen_miniatura"));
						}else{
							docalert.setUrlImagenThumb("");
						}
						
						if(!response.isNull("boton_mostrar")){
							docalert.setShowButton(response.getInt("boton_mostrar"));
						}else{
							docalert.setShowButton(1);
						}
						
						// The fetched alert is saved to the database, so the next time this id is
						// opened it takes the local path in onCreateView without a network call.
						DocalertsDataSource docalertsSource;
		    			docalertsSource = new DocalertsDataSource(getActivity());
		    			docalertsSource.open();
		            	docalertsSource.createDocalertIfNotExist(docalert, 0);
		            	docalertsSource.close();
						
						flujoNormal();
					}else{
						errorFinishFragment();
					}
				} catch (JSONException e) {
					LogFendalor.e(TAG, "JSONException en doRestDocalertRequest()");
					errorFinishFragment();
				}catch (Exception e) {
					errorFinishFragment();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				LogFendalor.e(TAG, "onFailure", throwable);
				
				errorFinishFragment();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.e(TAG, "onFailure", throwable);
				// A socket read timeout and a connect timeout both send the same timeout event
				// before the screen closes.
				if (throwable instanceof SocketTimeoutException){
					analytics.sendTrazaEvent("/Evento/Timeout/getDocalert", null);
				}else if (throwable instanceof ConnectTimeoutException){
					analytics.sendTrazaEvent("/Evento/Timeout/getDocalert", null);
				}
				
				errorFinishFragment();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				LogFendalor.e(TAG, "onFailure", throwable);
				
				errorFinishFragment();
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		//menu incluido
		menu.clear();
		inflater.inflate(R.menu.menu_share_favoritos, menu);
		
		// The favourite state is re-read from the database each time the menu is built, so the
		// star matches changes made on other screens.
		isFav = thisIsFavorito();
		
		if(isFav){
			MenuItem item = menu.findItem(R.id.menu_favoritos);
			item.setIcon(R.drawable.ic_menu_favorito_activo);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Returns true when getFavoritoMarkByTipoId finds a record for type "docalert" and this id.
	 */
	private boolean thisIsFavorito(){
		boolean isThisFav = false;
		FavoritosDataSource favoritosSource;
		favoritosSource = new FavoritosDataSource(getActivity());
		favoritosSource.open();
		
		Favorito favorito = favoritosSource.getFavoritoMarkByTipoId("docalert", idAlerta);
		if(favorito != null){
			isThisFav = true;
		}
		
		favoritosSource.close();
		
		return isThisFav;
	}
	
	//menu incluido
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.menu_share) {
        	actionShareContent();
            return true;
        }
        
        if (itemId == R.id.menu_favoritos) {
        	FavoritosDataSource favoritosDataSource = new FavoritosDataSource(getActivity());
        	favoritosDataSource.open();
        	
        	// Un-marking keeps the local row and only sets its flag to 0, then asks the server to
        	// unbookmark the alert.
        	if(isFav){
        		favoritosDataSource.updateFavorito("docalert", idAlerta, 0);
        		item.setIcon(R.drawable.ic_menu_favorito);
        		isFav = false;
        		analytics.sendTrazaFavAnalytics(String.valueOf(idAlerta), "docalert", 0);
        		
        		RequestParams params = new RequestParams();
        		params.put("nid", String.valueOf(idAlerta));
				params.put("type", "docalert");
        		favoritosSource.doRestBookmarkFavoritos(fendalorWS.getUrlWebService("/services/rest/favoritos/unbookmark"), params);
        	}else{
        		
        		// A row can already exist with its flag off from an earlier un-mark; it is
        		// switched back on instead of inserting a second row.
        		Favorito favoritoBD = favoritosDataSource.getFavoritoByTipoId("docalert", idAlerta);
        		if(favoritoBD == null && docalert == null){
        			favoritosDataSource.close();
        			return true;
        		}
        		if(favoritoBD == null){
        			Favorito favorito = new Favorito();
        		
	        		favorito.setId_contenido(idAlerta);
	        		favorito.setIsOn(1);
	        		favorito.setSeccion("docalert");
	        		favorito.setTimestamp(System.currentTimeMillis());
	        		favorito.setTipoContenido("docalert");
	        		favorito.setTitulo(docalert.getTitle());
        		
            		try {
						// The app's versionCode is stored with the favourite; if the package
						// lookup fails, a fixed value is stored instead.
						PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
						favorito.setVersion(pInfo.versionCode);
					} catch (PackageManager.NameNotFoundException e) {
						LogFendalor.e(TAG, "error");
						favorito.setVersion(55);
					}
        		
        			favoritosDataSource.createFavorito(favorito);
        		}else{
        			favoritosDataSource.updateFavorito("docalert", idAlerta, 1);
        		}
        		
        		item.setIcon(R.drawable.ic_menu_favorito_activo);
        		isFav = true;
        		analytics.sendTrazaFavAnalytics(String.valueOf(idAlerta), "docalert", 1);
        		
        		RequestParams params = new RequestParams();
        		params.put("nid", String.valueOf(idAlerta));
				params.put("type", "docalert");
        		favoritosSource.doRestBookmarkFavoritos(fendalorWS.getUrlWebService("/services/rest/favoritos/bookmark"), params);
        	}
        	// The data source is closed after either branch has made its server call.
        	favoritosDataSource.close();
        	
        	return true;
        }
        
        return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The share event is logged right after the chooser is requested, whether or not a mail is
	 * actually sent.
	 */
	public void actionShareContent() {
        activityEmail();
		//Analytics+
		JSONObject informacion = new JSONObject();
		
		try {
			informacion.put("id_alerta", String.valueOf(idAlerta));
		} catch (JSONException e) {
			LogFendalor.e(TAG, "JSONException en onClick()", e);
		}
		sendTrazaEvent("/Docalerts/Detalle/Evento/Enviar por mail", informacion);
	}
}
