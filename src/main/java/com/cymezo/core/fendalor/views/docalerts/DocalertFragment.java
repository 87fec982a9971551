/*
 * Shows one docalert as a page of a pager. It looks the alert up by id in the local alerts table,
 * then in the remote-alerts table, and only if both miss does it post to a web service, store the
 * reply and render it. newInstance packs the alert id, page position and image id into the
 * arguments bundle, and onCreateView reads them before any lookup. flujoNormal then fills the
 * title, image, HTML body, open-access badge and link button from the shared docalert field. The
 * options menu toggles a favorite both locally and on the server, and the share action builds an
 * email from the same alert; any load failure finishes the hosting activity.
 */
package com.cymezo.core.fendalor.views.docalerts;

import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.cymezo.core.fendalor.model.db.alertas.DocalertLocalDataSource;
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.db.imagenes.ImagenesDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;
import com.cymezo.core.fendalor.model.entities.imagenes.IDimagen;
import com.cymezo.core.fendalor.tools.FendalorApp;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.File;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment represents a page into ViewPager
 */
public class DocalertFragment extends FendalorFragment {

	protected static final String TAG = "DocalertFragment";
	
	/**
	 * Argument keys written by newInstance and read back in onCreateView; the section_number value
	 * is the alert id that becomes idAlerta.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_POSITION = "position";
	private static final String ARG_ID_IMAGEN = "id_imagen";
	
	private TextView titleDocalert;
	private TextView authorDocalert;
	private TextView sourceDocalert;
	private TextView txtOpenDocalert;
	private WebView contentDocalert;
	private ImageView docalertImg;
	private ImageView openDocalert;
	private Button buttonLink;
	/**
	 * The alert on display, set by one of the table lookups or by the web service reply.
	 * flujoNormal, the button listener, the email builder and favorite creation all read it
	 * without a null check.
	 */
	private DocAlert docalert;
	private int idAlerta;
	/**
	 * Image row id. If no row exists and the value is positive, it instead selects the bundled
	 * asset carrusel<id>.jpg.
	 */
	private int idImagen;
	/**
	 * Page index in the pager, used only to choose a default image.
	 */
	private int position;
	
	/**
	 * Cached favorite state, set when the menu is built and flipped on each tap, so the next tap
	 * knows whether to bookmark or unbookmark.
	 */
	private boolean isFav = false;

	
	/**
	 * Returns a new instance of {@link DocalertFragment}.
	 * 
	 * @param sectionNumber
	 *            The section number.
	 * @return A new instance of fragment DocalertFragment.
	 */

	public static DocalertFragment newInstance(int sectionNumber, int position, int idImagen) {
		// For example, newInstance(123, 2, 0) stores 123 as section_number, 2 as position and 0 as
		// id_imagen; with image id 0 the page later falls back to the default image for position
		// 2.
		DocalertFragment fragment = new DocalertFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putInt(ARG_POSITION, position);
		args.putInt(ARG_ID_IMAGEN, idImagen);
		fragment.setArguments(args);
		return fragment;
	}

	public DocalertFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Without this call onCreateOptionsMenu is never invoked, so the share and favorite items
		// would not appear.
		setHasOptionsMenu(true);
        
		// Inflate the layout for this fragment
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.activity_docalert_viewpager_detail, container, false);

		titleDocalert = (TextView) rootView.findViewById(R.id.title_docalert);
		authorDocalert = (TextView) rootView.findViewById(R.id.author_docalert);
		sourceDocalert = (TextView) rootView.findViewById(R.id.source_docalert);
		txtOpenDocalert = (TextView) rootView.findViewById(R.id.txt_openaccess);
		openDocalert = (ImageView) rootView.findViewById(R.id.openaccess_docalert);
		buttonLink = (Button) rootView.findViewById(R.id.button_original_link);
		docalertImg = (ImageView) rootView.findViewById(R.id.docalert_image);
		contentDocalert = (WebView) rootView.findViewById(R.id.content_docalert_web);
		
		// Arguments exist only when the fragment is built through newInstance; the empty
		// constructor alone leaves getArguments() null and this line throws.
		idAlerta = getArguments().getInt(ARG_SECTION_NUMBER);
		position = getArguments().getInt(ARG_POSITION);
		idImagen = getArguments().getInt(ARG_ID_IMAGEN);

		// First lookup is the local alerts table; each data source is opened just for its query
		// and closed right after.
		DocalertLocalDataSource dataSource = new DocalertLocalDataSource(getActivity());
		dataSource.open();
		docalert = dataSource.getDocAlertById(idAlerta);
		dataSource.close();

		if(null != docalert) {
			flujoNormal();
		} else {
			// Busco en la tabla de alertas remotas
			DocalertsDataSource docalertsSource = new DocalertsDataSource(getActivity());
			// Second lookup is the table that doRestDocalertRequest writes into, so an alert
			// fetched once is found here on later opens without the network.
			docalertsSource.open();
			docalert = docalertsSource.getDocAlertById(idAlerta);
			docalertsSource.close();
			
			if( null != docalert ) {
				flujoNormal();
			} else {

				// Reached only when both tables miss. Offline, a message is shown and the returned
				// view keeps its empty fields.
				if (Utils.isOnline(getActivity())) {
					RequestParams params = new RequestParams();
					params.put("nid", String.valueOf(idAlerta));
					// The reply is handled asynchronously: flujoNormal runs from the callback
					// after this method has already returned rootView.
					doRestDocalertRequest(fendalorWS.getUrlWebService("/services/rest/docalerts/getDocalert.json"), params);
				} else {
					//Mensaje de error
					alerta(R.string.ID_0000_mensaje_sin_inet);
				}
			}
		}

		return rootView;
	}
	
	/**
	 * Flujo normal de ejecución del fragment cuando ya se detecto el docalert a mostrar
	 */
	private void flujoNormal() {
		// The outer catch turns any NullPointerException in rendering, such as a missing author or
		// a detached activity, into a log entry and closing the activity rather than a half-filled
		// page.
		try {
			ImagenesDataSource imagenesDataSource = new ImagenesDataSource(getActivity());
			imagenesDataSource.open();
			// Declared final because the Picasso error callback below reads it.
			final IDimagen mimg = imagenesDataSource.getImagenById(idImagen);
			imagenesDataSource.close();
			
			if( null != mimg ) {
				// The file name is the image id, an underscore and its format, in the app's
				// private files directory; for id 7 with format jpg it is 7_jpg. getFileStreamPath
				// returns a File whether or not it exists, so a missing file goes to the URL branch.
				File mpath = getActivity().getFileStreamPath( mimg.getId() + "_" + mimg.getFormato());
				
				if( null != mpath && mpath.exists() ) {
					
					// NO_CACHE skips reading from and writing to Picasso's memory cache, so a file
					// replaced at the same path is decoded afresh.
					Picasso.with(getActivity()).load(mpath)
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.into(docalertImg, new com.squareup.picasso.Callback() {
						
						@Override
						public void onSuccess() {}
						
						@Override
						public void onError() {
							// On a failed local load, the app's Picasso cache is cleared and the
							// image is retried from its URL when that is non-empty, with
							// thumb_docalert2 as the error image, else the position's default is
							// shown. Any exception here, for example
							// from a detached fragment, is swallowed.
							try {
								((FendalorApp)(getActivity().getApplication())).clearPicassoCache();
								if( !mimg.getUrl().equals("") ) {
									Picasso.with(getActivity()).load(mimg.getUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.thumb_docalert2).into(docalertImg);
								} else {
									setDefaultImagen(docalertImg, position);
								}
							} catch(Exception e ) {
								
							}
						}
					});
					
					LogFendalor.d("PICASSO", "img path " + mpath.getAbsolutePath());
				} else {
					if( !mimg.getUrl().equals("") ) {
						Picasso.with(getActivity()).load(mimg.getUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.docalert1).into(docalertImg);
					} else {
						setDefaultImagen(docalertImg, position);
					}
				}
			} else {
				
				// With no image row, the bundled asset is named by id; idImagen 3 gives
				// carrusel3.jpg. It is tried only for positive ids, and a zero or negative id, or
				// a failed load, falls back to the default for the page position.
				String assetUrl = "file:///android_asset/imgs/carrusel" + idImagen + ".jpg";
				
				if( idImagen > 0 ) {
					Picasso.with(getActivity()).load(assetUrl)
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.into(docalertImg, new com.squareup.picasso.Callback() {
						
						@Override
						public void onSuccess() {}
						
						@Override
						public void onError() {
							setDefaultImagen(docalertImg, position);	
						}
					});
				} else {
					setDefaultImagen(docalertImg, position);	
				}
			}
			
			titleDocalert.setText(docalert.getTitle());
			authorDocalert.setText(docalert.getAuthor().getName());
			sourceDocalert.setText(docalert.getSource());
			
			String textoBoton = docalert.getTextoBoton();
			// A null, empty or literal "null" label counts as absent, and the layout's own button
			// text is kept.
			if(null != textoBoton && !textoBoton.equals("") && !textoBoton.equals("null")) {
				buttonLink.setText(textoBoton);
			}
			
			String content = docalert.getContent();
			
			// Makes the WebView itself transparent; the white page colour comes from the body
			// style in the HTML below.
			contentDocalert.setBackgroundColor(0);

			// The content is wrapped in a minimal document that links style.css. With the asset
			// base URL passed to loadDataWithBaseURL, that relative href resolves to the bundled
			// assets folder.
			String html = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
					+ "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /></head>"
					+ "<body style=\"background-color:#ffffff;\">" + content + "</body></html>"; 
				
			contentDocalert.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
			
			String openaccess = docalert.getOpenaccess();
			
			// Value "0" shows the closed lock and text, "1" the open ones. Null or any other value
			// leaves the layout's default icon and text untouched.
			try {
				
				if (null != openaccess && openaccess.equals("0")) {
					openDocalert.setImageResource(R.drawable.candado_close);
					txtOpenDocalert.setText(R.string.ID_3300_cerrado);
				} else if( null != openaccess && openaccess.equals("1") ){
					openDocalert.setImageResource(R.drawable.candado_open);
					txtOpenDocalert.setText(R.string.ID_3300_abierto);
				}
				
			} catch( NullPointerException npe) {
				LogFendalor.e(TAG, "No existe campo openaccess", npe);
			}
			
			// Only 0 hides the button; any other value wires the click handler. Alerts fetched
			// from the web service default to 1 when the field is missing.
			if(docalert.getShowButton() == 0) {
				buttonLink.setVisibility(View.GONE);
			} else {
				buttonLink.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The in-app link wins when present and goes through the URL dispatcher.
						// Otherwise the original link is routed by suffix: one ending in .pdf
						// opens the PDF screen, anything else the web view, both titled with the
						// "more information" string.
						String linkApp=docalert.getLinkApp();
						if(null!=linkApp && !linkApp.equals("") && !linkApp.equals("null")) {
							//Url mobile
							navigation.goFendalorUrlDispatcher(linkApp, "");
						} else {
							
							if(docalert.getOriginalLink().endsWith(".pdf")) {
								//Abre ventana PDF
								navigation.goFendalorPdfActivity(docalert.getOriginalLink(), getResources().getString(R.string.ID_0000_mas_informacion));
							} else {
								//Abre ventana con la web	
								navigation.goFendalorWebviewActivity(docalert.getOriginalLink(), getResources().getString(R.string.ID_0000_mas_informacion));
							}
						}
						// The tracking event carrying the alert id is sent whichever route was
						// taken.
						JSONObject data =  new JSONObject();
						try {
							data.put("id_alerta", String.valueOf(idAlerta));
						} catch (JSONException e) {
							//Nothing
						}
						sendTrazaEvent("/Docalerts/Detalle/Evento/Ver mas info", data);
					}
				});
			}
		} catch(NullPointerException npe) {
			LogFendalor.e(TAG, "NullPointerException en flujoNormal", npe);
			finishFragment();
		}
	}
	
	/**
	 * Maps page positions 0 to 4 to assets carrusel1 to carrusel5, each with the matching
	 * thumb_docalertN as its error image. Any other position, such as 7 or -1, uses carrusel4 and
	 * thumb_docalert4.
	 */
	private void setDefaultImagen( ImageView imgView,  int pos ) {
		switch(pos) {
		case 0:
			Picasso.with(getActivity()).load("file:///android_asset/imgs/carrusel1.jpg")
			.memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.thumb_docalert1)
			.into( imgView );
			break;
		case 1:
			Picasso.with(getActivity()).load("file:///android_asset/imgs/carrusel2.jpg")
			.memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.thumb_docalert2)
			.into( imgView );
			break;
		case 2:
			Picasso.with(getActivity()).load("file:///android_asset/imgs/carrusel3.jpg")
			.memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.thumb_docalert3)
			.into( imgView );
			break;
		case 3:
			Picasso.with(getActivity()).load("file:///android_asset/imgs/carrusel4.jpg")
			.memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.thumb_docalert4)
			.into( imgView );
			break;
		case 4:
			Picasso.with(getActivity()).load("file:///android_asset/imgs/carrusel5.jpg")
			.memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.thumb_docalert5)
			.into( imgView );
			break;
		default:
			Picasso.with(getActivity()).load("file:///android_asset/imgs/carrusel4.jpg")
			.memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.thumb_docalert4)
			.into( imgView );
			break;
		}
	}

	/**
	 * Assembles an HTML body from localized strings and the alert's fields, converts it with
	 * Html.fromHtml into styled text for EXTRA_TEXT, and sends it with ACTION_SENDTO and mailto:
	 * data, which limits the chooser to email apps.
	 */
	private void activityEmail()
	{
		if (null == docalert) {
			return;
		}
		String encabezado = getResources().getString(R.string.ID_0000_email_share_000_encabezado);
		String linkIrANoticiaOriginal = getResources().getString(R.string.ID_0000_email_share_001_ir_a_noticia_original);
		String labelIrANoticiaOriginal = getResources().getString(R.string.ID_0000_email_share_002_ir_a_noticia_original);
		String suscribete = getResources().getString(R.string.ID_0000_email_share_003_suscribete_a_fendalor);
		String unSoloRegistro = getResources().getString(R.string.ID_0000_email_share_004_un_solo_registro);
		String aqui = getResources().getString(R.string.ID_0000_email_share_005_aqui);
		String descripcionServicio = getResources().getString(R.string.ID_0000_email_share_006_descripcion_servicio);
		String subject = getResources().getString(R.string.ID_0000_email_share_subject);

		String body = "";
		body += "<hr /><div style='font-size:14px; margin-top:-5px;'>" + encabezado + " <a href='http://www.portal.example'>www.portal.example</a>.</div>\n";
		body += "<hr /><div style='font-size:16px; margin-top:-5px;'><font size='4'><b>" + docalert.getTitle() + "</b></font></div>\n";
		body += "<hr /><div style='font-size:14px; margin-top:-5px;'>" + docalert.getAuthor().getName() + "</div>\n";
		body += "<hr /><div style='font-size:14px; color:#666666; margin-top:-5px;'><font color='#666666'><i>" + docalert.getSource() + "</i></font></div>\n";
		// The date line is added only when the date is neither null nor the literal "null". A
		// parse failure is logged and any other exception is ignored; in both cases that line is
		// simply left out.
		String fecha = docalert.getFecha();
		if(null != fecha) {
			try {
				if(!fecha.equals("null")) {
					body += "<hr /><div style='color:#666666; font-size:10px; margin-top:-5px;'><font size='1' color='#666666'>" + modifyDateLayout(fecha) + "</font></div>\n\n";//formato fecha  
				}
			} catch (ParseException e) {
				LogFendalor.e(TAG, "ParseException en onCreate()", e);
			} catch (Exception e) {
				//Nothing
			}
		}
		
		body += "<hr /><div style='font-size:14px; margin-top:-5px;'><p>" + docalert.getContent() + "</p></div>\n";
		
		body += "<hr /><br /><br /><b>" + labelIrANoticiaOriginal + ": </b><a href='" + docalert.getOriginalLink() + "'>" + linkIrANoticiaOriginal + "</a>";
		body += "<hr /><div style='font-size:14px;'>" + suscribete + "<br>" + unSoloRegistro + " <a href='http://www.portal.example' target='_blank'>" + aqui + "</a>.</div>\n";
		body += "<p style='color:#cccccc;font-size:10px'><font size='1' color='#cccccc'>" + descripcionServicio + "</font></p>";

		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);

		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		// NEW_TASK lets the chosen mail app start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "email"));
	}

	/**
	 * Reformats a date in the pattern yyyy-MM-dd HH:mm:ss into the full month name, two-digit day,
	 * a comma and the year, using the device's default locale. Text that does not match the input
	 * pattern throws ParseException to the caller.
	 */
	private String modifyDateLayout(String inputDate) throws ParseException{
		Date date = null;
		String outputDate = "";
		SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat df_output = new SimpleDateFormat("MMMM dd',' yyyy");

		date = df_input.parse(inputDate);
		outputDate = df_output.format(date);

		return outputDate;
	}
	
	/**
	 * Posts the params through irc and parses the JSON reply into a new DocAlert. The alert is
	 * saved in the remote-alerts table and then rendered by flujoNormal. An empty object, a JSON
	 * error, any other exception or any failure callback closes the activity.
	 */
	protected void doRestDocalertRequest( String url, RequestParams params ) {
		irc.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				LogFendalor.d(TAG, "Respuesta del ws para obtener una alerta");
				
				docalert = new DocAlert();
				Author author = new Author();
				ArrayList<Especialidad> listesp=new ArrayList<Especialidad>();
				
				try {
					// An empty object means the server has no alert with that id.
					if( response.length() > 0 ) {
						// Keys read with plain getters, such as id, titulo, fuente, contenido,
						// autor and the two links, are required; a missing one throws
						// JSONException and the activity is closed.
						docalert.setId(response.getInt("id"));
						docalert.setTitle(response.getString("titulo"));
						// Stored as the server sends it, as the alert lists store it.
						docalert.setFecha(response.getString("fecha"));
						
						try {
							long lfecha = response.getLong("fecha");
						} catch(JSONException je) {
							String smdate = response.getString("fecha");
							long timestamp = 0;
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
							try {
								Date date = formatter.parse(smdate);
								timestamp = date.getTime()/1000;
							} catch (Exception e) {
								LogFendalor.e(TAG, "Error parseando fecha", e);
							}
						}
						
						// changed and created are set only when present and not JSON null;
						// otherwise the DocAlert keeps whatever its constructor gave.
						if(!response.isNull("changed")) {
							docalert.setChanged(response.getLong("changed"));
						}
						
						if(!response.isNull("created")) {
							docalert.setCreated(response.getLong("created"));
						}
						
						docalert.setSource(response.getString("fuente"));
						docalert.setContent(response.getString("contenido"));
						
						// openaccess is left unset when JSON null, which flujoNormal then shows
						// with the default badge.
						if(!response.isNull("openaccess")) {
							docalert.setOpenaccess(response.getString("openaccess"));
						}
						
						docalert.setOriginalTitle(response.getString("titulooriginal"));	
						docalert.setOriginalLink(response.getString("enlaceoriginal"));
						
						//Extraemos si esta leido el docalert
						try {
							docalert.setRead(response.getInt("leido"));
						} catch(JSONException je) {
							docalert.setRead(0);
						}
						
						// With Android's org.json, getString on a JSON null yields the text
						// "null", which is why flujoNormal treats that literal as absent for these
						// two fields.
						docalert.setLinkApp(response.getString("link_app_mobile"));
						docalert.setTextoBoton(response.getString("texto_boton_app_mobile"));
						
						author.setName(response.getString("autor"));
						docalert.setAuthor(author);
						
						// Optional fields get fixed defaults: leido 0, id_campana -1,
						// texto_alerta_1 and etiquetas_libres the string "null", imagen and
						// imagen_miniatura an empty string, boton_mostrar 1.
						if(!response.isNull("id_campana")) {
							try {
								docalert.setPatrocinado(response.getInt("id_campana"));
							} catch(JSONException je) {
								docalert.setPatrocinado(-1);
							}
						} else {
							docalert.setPatrocinado(-1);
						}
						
						try {
							docalert.setTextoPatrocinador(response.getString("texto_alerta_1"));
						}catch(JSONException je) {
							docalert.setTextoPatrocinador("null");
						}
						
						try {
							docalert.setEtiquetasLibres(response.getString("etiquetas_libres"));
						} catch(JSONException je) {
							docalert.setEtiquetasLibres("null");
						}
		
						if(!response.isNull("imagen")) {
							docalert.setUrlImagen(response.getString("imagen"));
						}else{
							docalert.setUrlImagen("");
						}
						if(!response.isNull("imagen_miniatura")) {
							docalert.setUrlImagenThumb(response.getString("imagen_miniatura"));
						}else{
							docalert.setUrlImagenThumb("");
						}
						
						if(!response.isNull("boton_mostrar")) {
							try {
								docalert.setShowButton(response.getInt("boton_mostrar"));
							} catch(JSONException je) {
								docalert.setShowButton(1);
							}
						} else {
							docalert.setShowButton(1);
						}
						
						
						try{
							// Each array element is read as a long specialty id. A bad element
							// stops the loop and keeps the ids read so far; a missing key leaves
							// the list empty.
							JSONArray array=response.getJSONArray("especialidad");
							for(int i=0; i<array.length(); i++){
								Especialidad esp=new Especialidad();
								esp.setId(array.getLong(i));
								listesp.add(esp);
							}
						}catch(Exception e){

						}
						docalert.setEspecialidades(listesp);
						
						
						
						//Guardamos la alerta en la DB
						DocalertsDataSource docalertsDataSource = new DocalertsDataSource(getActivity());
						// Saving before rendering means the next open of this alert is served by
						// the second table lookup in onCreateView.
						docalertsDataSource.open();
						docalertsDataSource.createDocAlert(docalert, 1);
						docalertsDataSource.close();
						
						//Normalizamos ejecucion
						flujoNormal();
						
					} else {
						//No existe el docalert
						//Mensaje de error e irse hacia atras
						
						finishFragment();
					}
				} catch (JSONException je) {
					LogFendalor.e(TAG, "JSONException en doRestDocalertRequest()");
					finishFragment();
				} catch (Exception e) {
					finishFragment();
				}
			}

			// Every failure variant closes the activity, so the user never stays on an empty page
			// after a failed fetch.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				finishFragment();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				
				try {
					// Only socket and connect timeouts produce the timeout tracking event; other
					// errors are not reported before closing.
					if( throwable instanceof SocketTimeoutException) {
						analytics.sendTrazaEvent("/Evento/Timeout/getDocalert", null);
					} else if( throwable instanceof ConnectTimeoutException) {
						analytics.sendTrazaEvent("/Evento/Timeout/getDocalert", null);
					}
				} catch( Exception e ) {}
				
				finishFragment();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				finishFragment();
			}
			
			
		});
	}
	
	/**
	 * Closes the whole host activity, not just this page. If the fragment is detached,
	 * getActivity() is null and the exception is only logged.
	 */
	private void finishFragment() {
		try {
			getActivity().finish();
		} catch(Exception e) {
			LogFendalor.e(TAG, "finishFragment");
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps items from being duplicated when the menu is rebuilt.
		menu.clear();
		//inflar el menu desde el xml menu/menu_share_favoritos.xml
		inflater.inflate(R.menu.menu_share_favoritos, menu);

		// The assignment stores the lookup result in isFav and tests it in one step; the inactive
		// icon from the XML stays when it is false.
		if( isFav = thisIsFavorito() ) {
			menu.findItem(R.id.menu_favoritos).setIcon(R.drawable.ic_menu_favorito_activo);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	private boolean thisIsFavorito() {
		FavoritosDataSource dataSource = new FavoritosDataSource(getActivity());
		dataSource.open();
		Favorito fv = dataSource.getFavoritoMarkByTipoId("docalert", idAlerta);
		dataSource.close();
		// A docalert counts as a favorite when a favorites row of type "docalert" exists for this
		// id.
		return (null != fv) ? true : false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.menu_share) {
			actionShareContent();
			return true;
		}
		if (itemId == R.id.menu_favoritos) {
			//Aplica favoritos
			FavoritosDataSource favoritosDataSource = new FavoritosDataSource(getActivity());
			favoritosDataSource.open();
			
			// Unbookmarking switches the local row off with value 0, restores the inactive icon,
			// records the change for analytics and sends the unbookmark request.
			if( isFav ) {
				//Borrar favoritos
				favoritosDataSource.updateFavorito("docalert", idAlerta, 0);
				item.setIcon(R.drawable.ic_menu_favorito);
				isFav = false;
				
				analytics.sendTrazaFavAnalytics(String.valueOf(idAlerta), "docalert", 0);
				
				RequestParams params = new RequestParams();
				params.put("nid", String.valueOf(idAlerta));
				params.put("type", "docalert");
				favoritosSource.doRestBookmarkFavoritos(fendalorWS.getUrlWebService("/services/rest/favoritos/unbookmark"), params);
				
			} else {
				//Insertar favoritos
				Favorito fv = favoritosDataSource.getFavoritoByTipoId("docalert",idAlerta);
				if(fv==null && null == docalert) {
					favoritosDataSource.close();
					return true;
				}
				if(fv==null) {
					fv = new Favorito();
					fv.setId_contenido(idAlerta);
					fv.setIsOn(1); //valor por defecto de favorito 
					fv.setSeccion("docalert");
					fv.setTimestamp(System.currentTimeMillis());
					fv.setTipoContenido("docalert");
					fv.setTitulo( docalert.getTitle() );
					try {
						// Reads the installed package's versionCode; if the package is not found,
						// a fixed value is stored instead.
						fv.setVersion(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
					} catch (PackageManager.NameNotFoundException e) {
						LogFendalor.e(TAG, "error");
						fv.setVersion(55);
					}
					favoritosDataSource.createFavorito(fv);					
				}
				else{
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
			
			// The data source stays open across both branches and is closed only after the toggle
			// is done.
			favoritosDataSource.close();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The tracking event is sent right after the chooser is launched, whether or not the user
	 * actually sends the email.
	 */
	public void actionShareContent() {
		activityEmail();
		JSONObject data =  new JSONObject();
		try {
			data.put("id_alerta", String.valueOf(idAlerta));
		} catch (JSONException e) {
			//Nothing
		}
		sendTrazaEvent("/Docalerts/Detalle/Evento/Enviar por mail", data);
	}
	
}
