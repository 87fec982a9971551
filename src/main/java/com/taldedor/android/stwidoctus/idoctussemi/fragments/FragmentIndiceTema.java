/*
 * Shows the index of one topic: a vertical list of expandable sections loaded from the local
 * database, plus a horizontal carousel of the topic's images. newInstance stores the content id in
 * the arguments. onCreateView inflates the layout and starts two AsyncTasks: one loads the
 * first-level sections and the topic title, the other loads the carousel images. Tapping a section
 * header either shows its HTML body inline, tracking the expanded state by section id in
 * idsDesplegados, or hands navigation to the host activity. The host activity must implement
 * NavegadorArbolSecciones, which onAttach enforces before any view is built.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBuscador;
import com.taldedor.android.stwidoctus.idoctussemi.activities.NavegadorArbolSecciones;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDBibliografiaAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDMediaAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.Imagen;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.Seccion;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.SeccionBibliografia;
import com.taldedor.android.stwidoctus.idoctussemi.entidades.SeccionTemaCompleto;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;
import com.taldedor.android.stwidoctus.idoctussemi.tools.Herramientas;
import com.taldedor.android.stwidoctus.idoctussemi.tools.WebViewClientSemiSeccion;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewSeccionDesplegable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndiceTema extends FragmentBase {

	private static final boolean D = false;
	private static final String TAG = "FragmentIndicePatologia";

	/**
	 * Set in onAttach and used afterwards by onCreateView, by the WebView clients of each section
	 * and by itemClicked, so it is never read before attachment.
	 */
	private NavegadorArbolSecciones callbackNavegadorArbolSecciones;
	
	/**
	 * Título del tema actual
	 */
	private String tituloTema;
	/**
	 * Written twice: first in onCreateView with tituloTema, which may still be null because only
	 * the background task fills it, and again in onPostExecute once the title is known.
	 */
	private TextView breadcrumb;
	
	/**
	 * Lista que contiene las secciones de primer nivel
	 */
	private ArrayList<Seccion> seccionesPrimarias = new ArrayList<Seccion>();
	
	/**
	 * Se guarda en este `Set` el ID de las secciones de todos los niveles para
	 * controlar qué vista de caja de texto está desplegada o contraída
	 */
	private Set<Long> idsDesplegados = new HashSet<Long>();
	
	/**
	 * The carousel, its arrow buttons and this Handler must exist before ConstructorCarruselTema
	 * is built, because its constructor and callbacks read them directly.
	 */
	private HorizontalScrollView carousel;
	private final Handler handlerScrollViews = new Handler();
	private ImageButton btn_carousel_left,  btn_carousel_right;

	/**
	 * Crea una nueva instancia del fragment.
	 * 
	 * @param contenidoId contiene el valor "contenido_id" del {@link Contenido}
	 *                    (con tipo TEMA) a mostrar
	 * @return una nueva instancia
	 */
	public static FragmentIndiceTema newInstance(int tipoContenidoId, Long contenidoId, String from) {
		// putLong takes a primitive, so passing a null contenidoId throws NullPointerException on
		// unboxing here.
		FragmentIndiceTema frag = new FragmentIndiceTema();

		Bundle args = new Bundle();
		args.putInt("tipoContenidoId", tipoContenidoId);
		args.putLong("contenidoId", contenidoId);
		args.putString("from", from);

		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing argument yields -1, which skips both the database lookup and the trace. The
		// creation event is sent once per fragment instance, unlike the screen trace in onResume.
		long contenidoId = getArguments().getLong("contenidoId", -1L);
		JSONObject globalTrazas = new JSONObject();
		if (contenidoId > -1L) {
			BDContenidosAdapter contenidosAdapter = new BDContenidosAdapter(getActivity());
			contenidosAdapter.open();
			String titulo = contenidosAdapter.findTitulo(contenidoId);
			contenidosAdapter.close();

			try {
				globalTrazas.put("id_patologia", contenidoId);
				globalTrazas.put("nombre_patologia", titulo);
			}
			catch (JSONException ex) {}

			// The trace is sent only when Trazas returns a non-empty value for this class's simple
			// name.
			if (!Trazas.getTrazaFromClassName(this.getClass().getSimpleName()).equals("")) {
				sendTrazaEvent("/Patología/Indice/" + titulo + "/Creada", globalTrazas);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Repeats the title lookup on every resume, so a screen trace is sent each time the
		// fragment becomes visible again, not only on creation.
		long contenidoId = getArguments().getLong("contenidoId", -1L);
		JSONObject globalTrazas = new JSONObject();
		if (contenidoId > -1L) {
			BDContenidosAdapter contenidosAdapter = new BDContenidosAdapter(getActivity());
			contenidosAdapter.open();
			String titulo = contenidosAdapter.findTitulo(contenidoId);
			contenidosAdapter.close();

			try {
				globalTrazas.put("id_patologia", contenidoId);
				globalTrazas.put("nombre_patologia", titulo);
			}
			catch (JSONException ex) {}

			if (!Trazas.getTrazaFromClassName(this.getClass().getSimpleName()).equals("")) {
				sendTrazaScreen("/Patología/Indice/" + titulo + "/Mostrada", globalTrazas);
			}
		}
	}

	@Override
	protected JSONObject findTrazasParams () {
		// Returns an object with only the "Tema" key holding the topic title, or an empty object
		// when there is no content id; JSON errors are swallowed so the caller always gets a
		// non-null object.
		JSONObject globalTrazas = new JSONObject();

		try {
			long contenidoId = getArguments().getLong("contenidoId", -1L);
			if (contenidoId > -1L) {
				BDContenidosAdapter contenidosAdapter = new BDContenidosAdapter(getActivity());
				contenidosAdapter.open();
				String titulo = contenidosAdapter.findTitulo(contenidoId);
				contenidosAdapter.close();

				globalTrazas.put("Tema", titulo);
			}
		}
		catch (JSONException ex) {}

		return globalTrazas;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host activity that does not implement the interface makes the attach fail: the
			// exception is logged and rethrown rather than leaving the callback null.
			callbackNavegadorArbolSecciones = (NavegadorArbolSecciones) activity;
		} catch (ClassCastException e) {
			Log.w(TAG, "El fragment actual se ha adjuntado a un Activity que no implementa la interface NavegadorArbolSecciones");
			throw e;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		if (parent != null) {
			// Clears whatever the container already holds before inflating; inflate is called with
			// attachToRoot false, so the framework adds the returned view itself.
			parent.removeAllViews();
		}

		// Crea la vista
		View view = inflater.inflate(R.layout.fragment_home_tema, parent, false);
		breadcrumb = (TextView) view.findViewById(R.id.breadcrumb);
		breadcrumb.setText(tituloTema);
		breadcrumb.setSelected(true);

		LinearLayout lista = (LinearLayout) view.findViewById(R.id.lista);
		// initActionBar comes from FragmentBase and must run before actionAutores is touched,
		// since that field belongs to the base class's action bar.
		initActionBar(view, callbackNavegadorArbolSecciones.getResIdTituloActionBar());
		actionAutores.setVisibility(View.VISIBLE);

		carousel = (HorizontalScrollView) view.findViewById(R.id.carousel);
		btn_carousel_left = (ImageButton) view.findViewById(R.id.btn_carousel_left);
		btn_carousel_right = (ImageButton) view.findViewById(R.id.btn_carousel_right);
		btn_carousel_left.setOnClickListener(listenerDesplazarCarousel);
		btn_carousel_right.setOnClickListener(listenerDesplazarCarousel);

		// Aplica la fuente
		FontManager.setTipoFuente(view, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);

		// Inicia las async tasks que cargan las secciones primarias y el carrusel
		long contenidoId = getArguments().getLong("contenidoId");
		// getLong without a default returns 0 when the key is absent. The carousel task must be
		// created after carousel is assigned above, because its constructor looks up the inner
		// container through it.
		new ConstructorSeccionesPrimarias(getActivity(), contenidoId, lista).execute();
		new ConstructorCarruselTema(getActivity(), contenidoId).execute();

		return view;
	}

	@Override
	protected void performBack(View v) {
		// Falls back to the PATOLOGIA type id when no type was passed. Back opens the search
		// activity for that type and finishes the host, so pressing back there does not return to
		// this index.
		int tipoContenidoId = getArguments().getInt("tipoContenidoId", TIPO_CONTENIDO.PATOLOGIA.getId());

		Intent intent = new Intent(getActivity(), ActivityBuscador.class);
		Bundle bundle = new Bundle();
		bundle.putInt("tipoContenidoId", tipoContenidoId);
		bundle.putString("from", Trazas.getTrazaFromClassName(getClass().getSimpleName()));
		intent.putExtras(bundle);

		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Loads on a worker thread the section list for the topic and the title. It replaces
	 * seccionesPrimarias, adds a bibliography entry only if the topic has bibliography items, and
	 * always adds a full-topic entry last. For example, three index sections plus bibliography
	 * give five entries: the three sections, then Bibliografía, then Tema completo. onPostExecute
	 * then turns each entry into a list item.
	 */
	private class ConstructorSeccionesPrimarias extends AsyncTask<Void, Void, Long> {

		private final Context context;
		private final LinearLayout lista;
		private final long contenidoId;

		public ConstructorSeccionesPrimarias(Context context, long contenidoId, LinearLayout lista) {
			this.context = context;
			this.contenidoId = contenidoId;
			this.lista = lista;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

        @Override
		protected Long doInBackground(Void... arg0) {

			BDSeccionesAdapter seccionesAdapter = new BDSeccionesAdapter(context);
			seccionesAdapter.open();
			seccionesPrimarias = seccionesAdapter.findIndiceDelContenido(contenidoId);
			seccionesAdapter.close();

			BDBibliografiaAdapter bibliografiasAdapter;
			boolean temaHasItemsBibliografia;
			bibliografiasAdapter = new BDBibliografiaAdapter(context);
			bibliografiasAdapter.open();

			temaHasItemsBibliografia = bibliografiasAdapter.hasItemsBibliografia(contenidoId);
			bibliografiasAdapter.close();

			if (temaHasItemsBibliografia)
			{
				Seccion seccionBibliografia = new SeccionBibliografia(contenidoId, null);
				seccionesPrimarias.add(seccionBibliografia);
			}

			Seccion seccionTemaCompleto = new SeccionTemaCompleto(contenidoId);
			seccionesPrimarias.add(seccionTemaCompleto);

			BDContenidosAdapter contenidoAdapter = new BDContenidosAdapter(context);
			contenidoAdapter.open();
			tituloTema = contenidoAdapter.findTitulo(contenidoId);
			contenidoAdapter.close();

			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			// The fragment may have been detached while the database work ran; without this check
			// the view building below would use a missing activity.
			if (!isAdded() || getContext() == null) {
				return;
			}

			// Recorre todas las secciones primarias
			for (final Seccion s : seccionesPrimarias) {
				// Crea las vistas
				final RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_desplegable, null);
				
				
				final TextView sHead = (TextView) item.findViewById(android.R.id.text1);
				final ImageView sIcon = (ImageView) item.findViewById(R.id.icon);
				WebViewSeccionDesplegable sBody = (WebViewSeccionDesplegable) item.findViewById(R.id.webViewDesplegable);
				final LinearLayout webViewContainer = (LinearLayout) item.findViewById(R.id.webViewContainer);

				sBody.setZoomable(s.isZoomable());
				// Every icon starts as a final section. For real sections a CheckerIfChildren task
				// per row later swaps in the parent icon if the section has children; the
				// synthetic bibliography and full-topic entries are never queried.
				sIcon.setImageResource(R.drawable.ic_seccion_final);
				if (s instanceof SeccionBibliografia || s instanceof SeccionTemaCompleto) {
					sIcon.setImageResource(R.drawable.ic_seccion_final);
				} else {
					new CheckerIfChildren(context, s.getId_seccion(), sIcon).execute();
				}
				
				// Sections flagged target_blank get no inline body; a tap on them navigates
				// through the host callback instead.
				if (s.isTarget_blank()) {
					webViewContainer.setVisibility(View.GONE);
				} else {
					// The client gets both the fragment and the host callback, so links tapped
					// inside the body can be routed back to this screen or to the activity.
					WebViewClientSemiSeccion webViewSemiBodyListener = new WebViewClientSemiSeccion();
					webViewSemiBodyListener.setCallbackFragment(FragmentIndiceTema.this);
					webViewSemiBodyListener.setCallbackActivityTema(callbackNavegadorArbolSecciones);
					sBody.setWebViewClient(webViewSemiBodyListener);

					// Alimenta el WebView con el contenido HTML
					StringBuilder style = new StringBuilder();
					if (s.isZoomable()) {
						style.append("<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"><link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\"><script src=\"jquery-3.4.1.min.js\"></script><script src=\"algoritmos.js\"></script></head><body>");
					} else {
						style.append("<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\"><script src=\"jquery-3.4.1.min.js\"></script><script src=\"algoritmos.js\"></script></head><body>");
					}

					if (s.getContenido_html() != null) {
						style.append(s.getContenido_html());
					}

					// When the body uses modal targets, a script is appended that, on click, takes
					// the HTML of the element whose id is the attribute value and passes it to
					// showNativeModal. That function calls the object registered here under the
					// name "Android", so the script text and the interface name must stay in step.
					if (style.toString().contains("data-fendalor-modaltarget")) {
						style.append("<script>function showNativeModal(html){Android.showNativeModal(html);}$(document).ready(function(ev){$('[data-fendalor-modaltarget]').off('click').on('click',function(ev){ev.preventDefault();var _id=$(this).attr('data-fendalor-modaltarget');var content=$('#'+_id).html();showNativeModal(content);});});</script>");
						sBody.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
					}

					style.append("</body></html>");

					String processedContent = Herramientas.reemplazarImagenesPorBase64(style.toString(), getActivity());
					sBody.loadDataWithBaseURL("file:///android_asset/html/", processedContent, "text/html", "UTF-8", null);
					// Restores the expanded state kept in idsDesplegados, so sections the user had
					// opened stay open when the list is rebuilt.
					if (idsDesplegados.contains(s.getId_seccion())) {
						webViewContainer.setVisibility(View.VISIBLE);
					} else {
						webViewContainer.setVisibility(View.GONE);
					}
				}

				// The synthetic entries use fixed string resources as headers; every other section
				// shows its own title.
				if (s instanceof SeccionBibliografia)
				{
					sHead.setText(R.string.biblio);
				} else if (s instanceof SeccionTemaCompleto) {
					sHead.setText(R.string.tema_completo);
				}
				else {
					sHead.setText(s.getSeccion());
				}

				// Añade la nueva sección
				lista.addView(item);
				
				// Cuando el usuario clica en el `item`
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						itemClicked(item, s);
					}
				});
			}

			// Refreshes the breadcrumb now that the background task has filled tituloTema.
			breadcrumb.setText(tituloTema);
			breadcrumb.setSelected(true);

			// Aplica la fuente
			FontManager.setTipoFuente(lista, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);

		}


	}

	/**
	 * For target_blank sections it delegates to showSeccion. Otherwise it toggles the inline body:
	 * the id is removed or added in idsDesplegados, the container is hidden or shown, and the
	 * chevron points right or down. A trace is sent only when the body is opened.
	 */
	private void itemClicked(final View item, final Seccion s) {
		
		final long itemIdSeccion = s.getId_seccion();
		
		if (s.isTarget_blank() ) {
			callbackNavegadorArbolSecciones.showSeccion(itemIdSeccion);
		} else {
			
			final LinearLayout webViewContainer = (LinearLayout) item.findViewById(R.id.webViewContainer);
			final ImageView chevron = (ImageView) item.findViewById(R.id.chevron);
			
			if (idsDesplegados.contains(itemIdSeccion)) {

				// Oculta el cuerpo de la sección
				idsDesplegados.remove(itemIdSeccion);
				webViewContainer.setVisibility(View.GONE);
				chevron.setImageResource(R.drawable.ic_arrow_right);
			} else {

				// Muestra el cuerpo de la sección
				idsDesplegados.add(itemIdSeccion);
				webViewContainer.setVisibility(View.VISIBLE);
				chevron.setImageResource(R.drawable.ic_arrow_down);

				// Enviar trazas
				final long contenidoId = getArguments().getLong("contenidoId", -1L);
				// The header text is read from the row now so the trace uses the name actually
				// shown, including the fixed bibliography and full-topic labels.
				final String nombreEpigrafe = ((TextView) item.findViewById(android.R.id.text1)).getText().toString();
				if (contenidoId > -1L) {
					new Thread() {
						@Override
						public void run() {
							JSONObject globalTrazas = new JSONObject();

							BDSeccionesAdapter seccionesAdapter = new BDSeccionesAdapter(item.getContext());
							seccionesAdapter.open();
							// Depth counts the levels by following parent links, with at most 15
							// steps. A top-level section has no parent and keeps depth 1, which is
							// reported as id_epigrafe. A child of a top-level section finds one
							// parent whose own parent is null, giving depth 2 and id_subepigrafe.
							int depth = 1;
							Long parentId = seccionesAdapter.retrieveSeccion(itemIdSeccion).getParent();
							while (parentId != null && depth < 15) {
								Seccion s = seccionesAdapter.retrieveSeccion(parentId);
								parentId = s.getParent();
								depth++;
							}
							seccionesAdapter.close();

							try {
								globalTrazas.put("id_patologia", contenidoId);
								if (depth < 2) {
									globalTrazas.put("id_epigrafe", itemIdSeccion);
								}
								else {
									globalTrazas.put("id_subepigrafe", itemIdSeccion);
								}
							}
							catch (JSONException ex) {}

							sendTrazaScreen("/Patología/Epígrafe/" + depth + "/" + nombreEpigrafe + "/Desplegado", globalTrazas);
						}
					}.start();
				}
			}
		
			// Asks the row to re-measure after its body was shown or hidden.
			item.requestLayout();
		}
		
	}

	/**
	 * Clase que comprueba si una seccion tiene hijos, y en funcion de si tiene o
	 * no, se carga el icono correspondiente.
	 * 
	 * @see {@link ConstructorSeccionesPrimarias}
	 *
	 */
	private class CheckerIfChildren extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Looks up in the background whether one section has child sections and picks the row icon
		 * from that: ic_seccion for parents and ic_seccion_final for leaves.
		 */
		private final Context context;
		private final long seccionId;
		private final ImageView icono;

		public CheckerIfChildren(Context context, long seccionId, ImageView icono) {
			this.context = context;
			this.seccionId = seccionId;
			this.icono = icono;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

        @Override
		protected Boolean doInBackground(Void... params) {
			BDSeccionesAdapter seccionesAdapter = new BDSeccionesAdapter(context);
			seccionesAdapter.open();
			boolean isParent = seccionesAdapter.hasChildren(seccionId);
			seccionesAdapter.close();

			return isParent;
		}

		@Override
		protected void onPostExecute(Boolean isParent) {
			// The icon reference is final and set from the constructor; the null check only skips
			// the update when the row had no icon view.
			if (icono != null) {

				if (!isParent)
				{
					icono.setImageResource(R.drawable.ic_seccion_final);
				}
				else
				{
					icono.setImageResource(R.drawable.ic_seccion);
				}
			}
		}
	}

	private class ConstructorCarruselTema extends AsyncTask<Void, Void, Void> {

		/**
		 * Filled in doInBackground and read in onPostExecute; AsyncTask orders these two calls, so
		 * the list is complete before any view is built from it.
		 */
		private final List<Imagen> imagenes = new ArrayList<Imagen>();
		private final Context context;
		private final long contentId;

		private final LinearLayout contenedor;
		
		public ConstructorCarruselTema(Context context, long contentId) {
			this.context = context;
			this.contentId = contentId;

			// Reads the fragment's carousel field, so this task can only be constructed after
			// onCreateView has assigned it.
			this.contenedor = (LinearLayout) carousel.findViewById(R.id.carousel_inner);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Clears old thumbnails and hides both arrows before loading, so arrows appear only if
			// the new content turns out wider than the carousel.
			contenedor.removeAllViews();
			btn_carousel_left.setVisibility(View.GONE);
			btn_carousel_right.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			BDMediaAdapter bdMediaAdapter = new BDMediaAdapter(context);
			bdMediaAdapter.open();
			List<Imagen> tmpImagenes = bdMediaAdapter.fetchImagenesDeTema(contentId);
			bdMediaAdapter.close();

			imagenes.addAll(tmpImagenes);
			tmpImagenes.clear();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			for (Imagen imagen : imagenes) {
				// Each thumbnail is tagged with its media id boxed as Long, because
				// listenerClickFotoCarousel accepts only Long tags.
				ImageView imagenView = (ImageView) LayoutInflater.from(context).inflate(R.layout.imagen_carousel, carousel, false);
				imagenView.setImageDrawable(new BitmapDrawable(context.getResources(), imagen.getBitmap()));
				imagenView.setTag(new Long(imagen.getId_media()));
				imagenView.setOnClickListener(listenerClickFotoCarousel);
				contenedor.addView(imagenView);
			}

			// Ejecuta el siguiente codigo después de un pequeño tiempo de espera para que
			// el layout del carro haya sido renderizado y se puedan obtener sus dimensiones
			// correctas
			handlerScrollViews.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs after 300 ms so that the widths have been measured. The arrows are
					// shown only when the content is wider than the carousel's inner width. For
					// example, a 1080 px carousel with 24 px padding on each side leaves 1032 px,
					// so content 1500 px wide shows both arrows.
					int carouselInnerWidth = contenedor.getWidth();
					int carouselWidth = carousel.getWidth() - carousel.getPaddingLeft() - carousel.getPaddingRight();
					if (carouselWidth < carouselInnerWidth) {
						btn_carousel_left.setVisibility(View.VISIBLE);
						btn_carousel_right.setVisibility(View.VISIBLE);
					}
				}
			}, 300);
			
		}
		
	}
	
	/**
	 * Both arrows share this listener; arrowScroll moves the carousel one step toward the given
	 * side.
	 */
	View.OnClickListener listenerDesplazarCarousel = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (v.equals(btn_carousel_left)) {
				carousel.arrowScroll(HorizontalScrollView.FOCUS_LEFT);
			} else if (v.equals(btn_carousel_right)) {
				carousel.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		}
	};

	View.OnClickListener listenerClickFotoCarousel = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Ignores views without a Long tag, so only thumbnails built by
			// ConstructorCarruselTema start a lookup.
			if ((v.getTag() != null) && (v.getTag() instanceof Long)) {
				Long id_media = (Long) v.getTag();
				ConstructorImagenDeCarouselToClick constructorImagenDeCarouselToClick = new ConstructorImagenDeCarouselToClick(getActivity(), id_media);
				constructorImagenDeCarouselToClick.execute();
			}
		}
	};

	/**
	 * Resolves in the background the content id that owns a tapped media id, then opens it as an
	 * IMAGEN modal through the base fragment's openModalMiddle; nothing happens when no content is
	 * found.
	 */
	private class ConstructorImagenDeCarouselToClick extends AsyncTask<Void, Void, Long> {

		private final Context context;
		private final long mediaId;

		public ConstructorImagenDeCarouselToClick(Context context, long mediaId) {
			this.context = context;
			this.mediaId = mediaId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(Void... params) {

			BDSeccionesAdapter seccionesAdapter = new BDSeccionesAdapter(context);
			seccionesAdapter.open();
			Long contenidoId = seccionesAdapter.findContenidoImagenDeMedia(mediaId);
			seccionesAdapter.close();

			return contenidoId;
		}

		@Override
		protected void onPostExecute(Long contenidoId) {
			super.onPostExecute(contenidoId);

			if (contenidoId != null) {
				FragmentIndiceTema.super.openModalMiddle(TIPO_CONTENIDO.IMAGEN, contenidoId);
			}
		}
	}

}
