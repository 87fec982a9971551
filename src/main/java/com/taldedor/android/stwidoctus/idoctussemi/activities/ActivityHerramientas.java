/*
 * Shows one calculator tool inside this activity, and keeps the action bar and the bottom
 * navigator in step with it. onCreate reads the extras and picks the HERRAMIENTA. It prefers a
 * contents row id and falls back to an fendaLor tool id, mapping between the two through
 * BDContenidosAdapter and the enum. It then adds a FragmentHerramienta to R.id.container. That
 * fragment calls back through NavegadorHerramientas to switch sections or tools and to report what
 * it shows, and the activity updates the tab selection and title to match. Two AsyncTasks fill the
 * title, the authors-button visibility and the authors modal from the database. They share
 * herramientaActual, herramientaContenidoId and the view fields with the activity.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.HERRAMIENTA;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.SECCION_HERRAMIENTA;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentBase;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentHerramienta;
import com.taldedor.android.stwidoctus.idoctussemi.tools.Herramientas;
import com.taldedor.android.stwidoctus.idoctussemi.tools.WebViewClientSemi;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewModalTop;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad que muestra una herramienta
 * Parámetros de entrada:
 *  - contenidoId: id del contenido de la herramienta a mostrar. Es el autonumérico de la tabla de 
 *                 contenidos. Se prioriza este sobre el herramientaId.
 *  - herramientaId: Id de la herramienta de I_Doctus_Semi. Se considera solo si no hay contenidoId. 
 *                   Se corresponde con los ids de la clase HERRAMIENTA (ver). 
 *  - seccionId: Sección a mostrar. 
 *  - queryString: String que contiene los parámetros del query string para la herramienta (se obtiene de la herramienta desde la que se sale).
 *                 Sólo afecta a la sección de herramienta
 *  - from: String de traza de sección de la que se viene
 *  
 * (*) Se debe indicar un contenidoId o herramientaId para que la herramienta sepa que calculadora 
 * se tiene que mostrar.
 * 
 * Si se envía un seccionId, se muestra dicha sección. Si no hay, se muestra por defecto
 * la de calculadora.
 * 
 * @see FragmentHerramienta
 * 
 */
public class ActivityHerramientas 
extends ActivityBase
implements NavegadorHerramientas {
	
	private static final boolean D = false;
	private static final String TAG = ActivityHerramientas.class.getSimpleName();
	
	/**
	 * Tool now shown. It is set in onCreate and replaced by changeHerramienta and
	 * herramientaShowed. If it is still null after the lookups in onCreate, the activity shows a
	 * toast and finishes.
	 */
	private HERRAMIENTA herramientaActual;
	/**
	 * Row id in the contents table for the tool, with -1 meaning unknown. onCreate treats values
	 * below 1 as absent, and the authors modal loads only when this is above 0. It follows the
	 * tool shown (changeHerramienta, herramientaShowed).
	 */
	private long herramientaContenidoId = -1;
	
	private TextView tituloActionBar;
	private RelativeLayout layoutModalTop;
	
	private ImageButton actionBack;
	private ImageButton actionHome;
	private ImageButton actionAutores;
	
	/**
	 * Bottom navigator tabs. Left maps to CALCULADORA and right to INFORMACION_COMPLEMENTARIA. Mid
	 * is hidden in onCreate but is still cleared together with the others.
	 */
	protected Button navigatorLeft = null;
	protected Button navigatorRight = null;
	protected Button navigatorMid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_herramientas);
		
		int idHerramientaFendaLor;
		Bundle extras = getIntent().getExtras();
		
		// contenidoId wins over herramientaId. herramientaId is read only when contenidoId is
		// below 1, and its default is -1.
		this.herramientaContenidoId = extras.getLong("contenidoId",-1);
		String queryString = extras.getString("queryString");
		String from = extras.getString("from");
		
		// For example, extras with herramientaId 5 and no contenidoId give contenidoId -1. The
		// enum entry whose getIdHerramienta() is 5 is found, and its contents row id is then read
		// from the database.
		if ( this.herramientaContenidoId < 1 ) {
			idHerramientaFendaLor = extras.getInt("herramientaId",-1);
			if ( idHerramientaFendaLor > 0 ) {
				this.herramientaActual = this.findHerramientaPorIdFendalor(idHerramientaFendaLor);
				if ( this.herramientaActual != null ) {
					this.herramientaContenidoId = this.findIdContenidoParaHerramienta(this.herramientaActual);
				}
			}				
		} else {
			// Reverse path: the database maps the contents row id to an fendaLor id, which is then
			// matched against the enum entries.
			this.herramientaActual = this.findHerramientaParaContenidoId(this.herramientaContenidoId);
		}
		
		// En caso de recibir un id de seccion y éste sea distinto de null, cargar con dicha
		// sección cargada. Si no hay seccion se carga la calculadora.
		SECCION_HERRAMIENTA seccionDefecto = SECCION_HERRAMIENTA.CALCULADORA;
		// seccionId is used as an ordinal into SECCION_HERRAMIENTA.values(), so a positive value
		// must be below the enum's size. Missing or non-positive values keep CALCULADORA.
		int idSeccionHerramienta = extras.getInt("seccionId",-1);
		
		SECCION_HERRAMIENTA seccion = seccionDefecto;
		if ( idSeccionHerramienta > 0 ) {
			seccion = SECCION_HERRAMIENTA.values()[idSeccionHerramienta];
		}
		
		// The tool check comes before any view setup. An unresolved tool therefore closes the
		// activity without touching the layout, and return stops the rest of onCreate from running
		// after finish().
		if ( this.herramientaActual == null ) {
			//no está definida la herramienta
			Toast.makeText(this, "No está definida la herramienta", Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		
		tituloActionBar = (TextView) findViewById(R.id.action_title);
		
		// This generic title stays until LoaderNombreHerramienta's onPostExecute replaces it with
		// the tool's name.
		tituloActionBar.setText( this.getString(R.string.herramientas_titulo) ); // se cambia visualmente el texto de la action bar

		
		//mostrar / ocultar autores
		actionAutores = (ImageButton) findViewById(R.id.btn_action_autores);
		// Hidden until LoaderNombreHerramienta finds author text for the content. The same toggle
		// listener serves the close cross and the modal layout, and it tells the three apart by
		// view id.
		actionAutores.setVisibility(View.GONE);
		actionAutores.setOnClickListener( listenerToggleModalTop );
		
		layoutModalTop = (RelativeLayout) findViewById(R.id.layoutModalTop);		
		// The modal layout may be missing from the layout. In that case the close button and
		// layout listeners are not attached.
		if ( layoutModalTop != null ) {			
			layoutModalTop.setVisibility(View.GONE);
			
			// botón de ocultar ventana superior.
			ImageButton btnAspaCerrar = (ImageButton) layoutModalTop.findViewById(R.id.btn_aspa_cerrar);
			btnAspaCerrar.setOnClickListener( listenerToggleModalTop );
			
			// listener del layout en s en caso de que haya que cerrar la modal yendo atrás (en el fragment de herramienta).
			layoutModalTop.setOnClickListener(listenerToggleModalTop);
		}
	      	        	
    	// titulo de la herramienta
    	new LoaderNombreHerramienta(this,herramientaContenidoId).execute(); // se coge el nombre de la calculadora 
    	
    	//boton back - home
    	actionBack = (ImageButton) findViewById(R.id.btn_action_back);
    	actionHome = (ImageButton) findViewById(R.id.btn_action_home);
    	
    	// Back goes through onBackPressed, so the tool fragment's own history is rewound before
    	// the activity's default back handling.
    	actionHome.setOnClickListener(listenerHome);
    	actionBack.setOnClickListener(listenerBack);
		
    	// iniciar controles del navigator.
		navigatorLeft = (Button) findViewById( R.id.btn_launch_left_navigator );
		navigatorRight = (Button) findViewById( R.id.btn_launch_right_navigator );
		navigatorMid = (Button) findViewById( R.id.btn_launch_mid_navigator );
				
		// All three tabs share one listener, which picks the section by comparing the tapped view
		// with each button.
		navigatorLeft.setOnClickListener(listenerCambioSeccion);
		navigatorRight.setOnClickListener(listenerCambioSeccion);
		navigatorMid.setOnClickListener(listenerCambioSeccion);

	    // The tabs start with the calculator side selected whatever section was requested.
	    // seccionShowed sets the selection to the section the fragment reports.
	    asignarControlesNavigator( SECCION_HERRAMIENTA.CALCULADORA );
	    // GONE el menú medio.
	    if ( navigatorMid != null ) {
	    	navigatorMid.setVisibility(View.GONE);
	    }
			
		// lanzar fragment con la herramienta como contenido
		Fragment nuevoFragment = FragmentHerramienta.newInstance(
				herramientaActual, 
				seccion, 
				queryString,
				from,
				herramientaContenidoId // este parámetro sólo se envía para obtener una traza
		);
		// add with no back stack entry makes this first fragment the bottom of the container.
		// Fragments from showSeccion and changeHerramienta are pushed with addToBackStack, so back
		// returns here.
		if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container, nuevoFragment).commit();
	}
	
	/**
	 * Obtiene el id del contenido al que pertenece una herramienta
	 * dado el id de herramienta en el sistema fendaLor.
	 * @param herr herramienta
	 * @return id del contenido al que pertenece la herramienta
	 */
	private long findIdContenidoParaHerramienta(HERRAMIENTA herr) {
		// Each call opens a fresh adapter and closes it before returning. It runs on the calling
		// thread, which is the UI thread from onCreate, changeHerramienta and herramientaShowed.
		long toret = -1;
		// Se busca el contenido correspondiente a la herramienta según su fendaLorId.
		BDContenidosAdapter mDbHelperContenidos = new BDContenidosAdapter(this);
		mDbHelperContenidos.open();
		
		toret = mDbHelperContenidos.findHerramientaIdDesdeFendalor(herr.getIdHerramienta());
		
		mDbHelperContenidos.close();
				
		return toret;
	}
	
	/**
	 * Dado el id de contenido de la herramienta se obtiene
	 * el id del sistema fendaLor de la herramienta
	 * Y se devuelve la herramienta del enum que corresponde con dicho id
	 * @param idContenidoHerramienta
	 * @return
	 */
	private HERRAMIENTA findHerramientaParaContenidoId(long idContenidoHerramienta) {
		int idHerramientaFendaLor = -1;
		HERRAMIENTA toret = null;
		BDContenidosAdapter mDbHelperContenidos = new BDContenidosAdapter(this);
		mDbHelperContenidos.open();
		
		// se obtiene la herramientaId para este contenido
		idHerramientaFendaLor = mDbHelperContenidos.findFendaLorId(idContenidoHerramienta);		
		
		// The adapter is closed before the enum scan, because the scan needs no database.
		mDbHelperContenidos.close();
		
		// se obtiene la herramienta HERRAMIENTA para ese id
		if ( idHerramientaFendaLor > 0 ) {
			// Linear scan that returns the first entry with a matching getIdHerramienta(). A
			// non-positive id or no match returns null, which in onCreate leads to the toast and
			// finish.
			HERRAMIENTA[] herramientas = HERRAMIENTA.values();
			for ( HERRAMIENTA herr : herramientas ) {
				if ( herr.getIdHerramienta() == idHerramientaFendaLor) {
					toret = herr;
					break;
				}
			}
		}
		
		return toret;
	}	
	
	/**
	 * Obtiene la herramienta (del enum) para un idHerramienta de fendaLor.
	 * @param idHerramientaFendaLor ID de la herramienta en el sistema fendaLor
	 * @return
	 */
	private HERRAMIENTA findHerramientaPorIdFendalor(long idHerramientaFendaLor) {
		HERRAMIENTA toret = null;
		// Same scan as findHerramientaParaContenidoId, with the int from getIdHerramienta()
		// widened to long for the comparison. onCreate passes an id already checked as positive.
		if ( idHerramientaFendaLor > 0 ) {
			HERRAMIENTA[] herramientas = HERRAMIENTA.values();
			for ( HERRAMIENTA herr : herramientas ) {
				if ( herr.getIdHerramienta() == idHerramientaFendaLor) {
					toret = herr;
					break;
				}
			}
		}
		return toret;
	}
			
	/**
	 * If the container already holds a FragmentHerramienta, the section is switched inside it.
	 * Otherwise a new one is pushed with the current tool and content id, no from trace, and a
	 * back stack entry. The navigator tabs pass a null query map, which
	 * Herramientas.getQueryString turns into the query string.
	 */
	@Override
	public void showSeccion( SECCION_HERRAMIENTA nuevaSeccion, Map<String, String> query ) {
		// comprobar el fragment actual: este puede ser el de base o bien el de herramienta.		
		Fragment activo = getSupportFragmentManager().findFragmentById(R.id.container);
		if ( activo instanceof FragmentHerramienta ) {			
			((FragmentHerramienta)activo).showSeccion(nuevaSeccion, Herramientas.getQueryString(query));
		} else {
			Fragment nuevoFragment = FragmentHerramienta.newInstance(
					herramientaActual, 
					nuevaSeccion, 
					Herramientas.getQueryString(query),
					null,
					herramientaContenidoId // este parámetro sólo se envía para obtener una traza
			);

			getSupportFragmentManager().beginTransaction().replace(R.id.container, nuevoFragment).addToBackStack(null).commit();
		}
	}

	@Override
	public HERRAMIENTA getHerramientaActual() {
		return this.herramientaActual;
	}
	
	/**
	 * Swaps the current tool, reloads the title and authors flag for the new tool's content id,
	 * and pushes a new FragmentHerramienta on the back stack. The from trace is built from the
	 * class name of the fragment being replaced.
	 */
	@Override
	public void changeHerramienta(HERRAMIENTA herramienta, SECCION_HERRAMIENTA seccion, Map<String, String> query) {
		
		String traza = "";
		
		this.herramientaActual = herramienta;
		herramientaContenidoId = findIdContenidoParaHerramienta(herramienta);
		// titulo de la herramienta
    	new LoaderNombreHerramienta(this,herramientaContenidoId).execute(); // se coge el nombre de la calculadora 
		
		//cargar herramienta seleccionada
		Fragment nuevoFragment = null;
		// The cast requires every fragment placed in the container to extend FragmentBase.
		FragmentBase actual = (FragmentBase) getSupportFragmentManager().findFragmentById(R.id.container);
		if (actual != null) {
			traza = Trazas.getTrazaFromClassName(actual.getClass().getSimpleName());
		}
		nuevoFragment = FragmentHerramienta.newInstance(
			herramientaActual,
			seccion,
			Herramientas.getQueryString(query),
			traza,
			herramientaContenidoId // este parámetro sólo se envía para obtener una traza
		);
		
		// enviar traza
		if ( actual != null && nuevoFragment != null ) {
			// The same trace is also stored as from in the outgoing fragment's arguments, but only
			// when that fragment has an arguments bundle.
			traza = Trazas.getTrazaFromClassName(actual.getClass().getSimpleName());
			if ( actual.getArguments() != null ) {
				actual.getArguments().putString("from", traza );
			}
		}
		
		getSupportFragmentManager().beginTransaction().replace(R.id.container, nuevoFragment).addToBackStack(null).commit();
		
	}


	/**
	 * Back first rewinds the tool fragment's own history through canGoBack and goBack. Only when
	 * that has nothing to rewind does the default handling pop the back stack or close the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
	    // Phone's BACK is pressed
		
		boolean cierreDefecto = true;
		
		Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.container);
		
		if ( fragment != null && fragment instanceof FragmentHerramienta ) {
			FragmentHerramienta herramienta = (FragmentHerramienta)fragment;
			if ( herramienta.canGoBack() ) {
				herramienta.goBack();
				cierreDefecto = false;
			}
		}		
		
		if ( cierreDefecto ) {
			super.onBackPressed();
		}		
	}
	
	// Desde el menu de navegacion se selecciona una nueva seccion
	private View.OnClickListener listenerCambioSeccion = new Button.OnClickListener() {
		// The selected tab is ignored. Otherwise all tabs are cleared, the section for left or
		// right is shown, and the tapped view is selected. Tapping mid only changes the selection,
		// since no section is mapped to it.
		public void onClick(View v) {
			if ( v != null && !v.isSelected()) {
				navigatorLeft.setSelected(false);
				navigatorRight.setSelected(false);		
				navigatorMid.setSelected(false);

				if ( v.equals(navigatorLeft) ) {
					showSeccion( SECCION_HERRAMIENTA.CALCULADORA, null);
				} else if ( v.equals(navigatorRight) ) {
					showSeccion( SECCION_HERRAMIENTA.INFORMACION_COMPLEMENTARIA, null);
				}
				
				v.setSelected(true);
			}
		}
	};

	@Override
	public void seccionShowed(SECCION_HERRAMIENTA seccion) {
		// CALCULADORA, TEP, TVP and PAUTAS all count as the calculator side and select the left
		// tab. Any other section, or null, selects the right tab.
		navigatorLeft.setSelected(false);
		navigatorRight.setSelected(false);
		navigatorMid.setSelected(false);

		if ( seccion != null && 
			      (seccion.equals(SECCION_HERRAMIENTA.CALCULADORA) || 
			       seccion.equals(SECCION_HERRAMIENTA.TEP) ||
			       seccion.equals(SECCION_HERRAMIENTA.TVP) ||
			       seccion.equals(SECCION_HERRAMIENTA.PAUTAS)
			      )) {
			navigatorLeft.setSelected(true);
		} else {
			navigatorRight.setSelected(true);	
		}
	}
		
	@Override
	public void herramientaShowed(HERRAMIENTA herramienta) {
		// Keeps herramientaActual in step with a tool the fragment reports, and reloads the title
		// and authors button for it, and herramientaContenidoId with them.
		this.herramientaActual = herramienta;
		herramientaContenidoId = findIdContenidoParaHerramienta(herramientaActual);
		new LoaderNombreHerramienta(this,herramientaContenidoId).execute();
	}

	// para recargar el navegador.
	protected void asignarControlesNavigator(SECCION_HERRAMIENTA seccion) {
		// navegador (con etiquetas)
		navigatorLeft = (Button) findViewById( R.id.btn_launch_left_navigator );
		navigatorRight = (Button) findViewById( R.id.btn_launch_right_navigator );
		navigatorMid = (Button) findViewById( R.id.btn_launch_mid_navigator );
		
		
		if ( navigatorLeft != null ) {
			if ( seccion.equals(SECCION_HERRAMIENTA.CALCULADORA) ) {
				navigatorLeft.setSelected(true);
			} else {
				navigatorLeft.setSelected(false);
			}
		}
		if ( navigatorMid != null ) {
			if ( seccion.equals(SECCION_HERRAMIENTA.CALCULADORA) ) {
				navigatorMid.setSelected(true);
			} else {
				navigatorMid.setSelected(false);
			}
		}
		if ( navigatorRight != null ) {
			if ( !seccion.equals(SECCION_HERRAMIENTA.CALCULADORA) ) {
				navigatorRight.setSelected(true);
			} else {
				navigatorRight.setSelected(false);
			}
		}
	}
	
	//=================================================================
    // Listeners y clases auxiliares
    //=================================================================

	private View.OnClickListener listenerUp = new View.OnClickListener() {			
		public void onClick(View v) {
			Intent toBuscador = new Intent(ActivityHerramientas.this, ActivityBuscador.class);
			
			Bundle extras = new Bundle();
			extras.putInt("tipoContenidoId", TIPO_CONTENIDO.HERRAMIENTA.getId());
			Fragment activo = getSupportFragmentManager().findFragmentById(R.id.container);
			if ( activo != null ) {
				String from = Trazas.getTrazaFromClassName(activo.getClass().getSimpleName());
				extras.putString("from", from);
				toBuscador.putExtras(extras);
			}
			toBuscador.putExtras(extras);
			ActivityHerramientas.this.startActivity(toBuscador);
			ActivityHerramientas.this.finish();
		}
	};
	
	/**
	 * Interacción con el botón aspa de la modal superior
	 */
	private View.OnClickListener listenerToggleModalTop = new View.OnClickListener() {			
		// One listener for three views: the authors button, the close cross and the modal layout.
		// A visible modal is always hidden. When the modal is hidden, only the authors button with
		// a content id above 0 starts ConstructorVentanaAutores; every other case shows a toast.
		public void onClick(View v) {
			
			if ( layoutModalTop.getVisibility() == View.VISIBLE ) {  // Si es visible, se oculta.
				layoutModalTop.setVisibility(View.GONE);
			} else  {  // si está oculta se busca los autores del contenido.
				if ( herramientaContenidoId > 0 ) {
					// Se valida el id del botón de la action bar por si acaso.
					if ( v != null && v.getId() == R.id.btn_action_autores ) {
						// The task makes the modal visible itself in onPreExecute, so this branch
						// changes no visibility.
						ConstructorVentanaAutores carga = new ConstructorVentanaAutores(ActivityHerramientas.this, layoutModalTop, herramientaContenidoId);				
						carga.execute();						
					}  else {
						Toast.makeText( ActivityHerramientas.this, R.string.err_no_content, Toast.LENGTH_LONG ).show();
					}					
				} else {					
					if ( v != null && v.getId() == R.id.btn_action_autores ) {
						Toast.makeText( ActivityHerramientas.this, R.string.err_no_autores, Toast.LENGTH_LONG ).show();
					} else {
						Toast.makeText( ActivityHerramientas.this, R.string.err_no_content, Toast.LENGTH_LONG ).show();
					}
				}
			}

		}
	};
	
	private View.OnClickListener listenerBack = new View.OnClickListener() {			
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	private View.OnClickListener listenerHome = new View.OnClickListener() {			
		public void onClick(View v) {
			// Opens the menu and finishes this activity. from carries the trace name of the
			// fragment in the container; with no fragment the intent goes out without extras.
			Intent toMenu = new Intent(ActivityHerramientas.this, ActivityMenu.class);
			Bundle extras = new Bundle();

			Fragment activo = getSupportFragmentManager().findFragmentById(R.id.container);
			if ( activo != null ) {
				String from = Trazas.getTrazaFromClassName(activo.getClass().getSimpleName());
				extras.putString("from", from);
				toMenu.putExtras(extras);
			}
			ActivityHerramientas.this.startActivity(toMenu);
			ActivityHerramientas.this.finish();
		}
	};
	
    /**
     * Carga el nombre de cierta herramienta y comprueba si tiene autores.
     */
    private class LoaderNombreHerramienta extends AsyncTask<Void, Void, String> {
    	
		private final Context context;
		private final long idHerramienta;
		
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs those two in order,
		 * so the UI thread sees the value set in the background.
		 */
		private boolean hasAutores = false;
		
        public LoaderNombreHerramienta(Context c, long idHerramienta) {
        	this.context = c;
        	this.idHerramienta = idHerramienta;
        }

        @Override
           protected String doInBackground(Void... params) {

           	// The same id is used as a contents row id for both queries, the title and the author
           	// text.
           	String tituloHerramienta = null;
           	
           	// se abre la BD y se busca el contenido correspondiente a la herramienta elegida
           	BDContenidosAdapter mDbHelperContenidos = new BDContenidosAdapter(this.context);
        	mDbHelperContenidos.open();
        	
        	tituloHerramienta = mDbHelperContenidos.findTitulo( this.idHerramienta );        	        	
        	
        	mDbHelperContenidos.close();
        	
        	// se ven si tiene autores.
        	BDSeccionesAdapter mDbHelperSecciones = new BDSeccionesAdapter(this.context);
        	mDbHelperSecciones.open();
        	
        	String texto = mDbHelperSecciones.findAutoresDelContenido( this.idHerramienta );
        	
        	// Any non-empty author text counts as having authors, and TextUtils.isEmpty treats
        	// null and empty alike.
        	if ( !TextUtils.isEmpty(texto) ) {
        		hasAutores = true;
        	} else {
        		hasAutores = false;
        	}

        	mDbHelperSecciones.close();
        	
        	return tituloHerramienta;
        }

        @Override
        protected void onPostExecute( String tituloHerramienta ) {
           super.onPostExecute(tituloHerramienta);
           
           // Runs on the UI thread, so it may set the outer activity's tituloActionBar and
           // actionAutores directly.
           tituloActionBar.setText( tituloHerramienta );
           if ( hasAutores ) {
        	   actionAutores.setVisibility(View.VISIBLE);
           } else {
        	   actionAutores.setVisibility(View.GONE);
           }
        }
    }
			
	/**
	 * Carga los autores del contenido activo y los inserta en el 
	 * layout del contenedor.
	 */
	private class ConstructorVentanaAutores
	extends AsyncTask<Void, Void, String> {
		
		//============================================
		// ATRIBUTOS
		//============================================
		
		private final WebViewModalTop webView;
		private final ProgressBar procesando;
		private final Context context;
		private final ViewGroup contenedorModal;
		private final long contentId;
		/**
		 * Set in doInBackground only when authors exist. onPostExecute sends it as the Tema value
		 * of the trace event.
		 */
		private String nombreContenido=null;
		
		//============================================
		// MÉTODOS
		//============================================
		
		public ConstructorVentanaAutores( Context context, ViewGroup contenedor, long contentId ) {
			this.context = context;
			
			this.contenedorModal = contenedor;
			this.contentId = contentId;
			
			// The task is built on the UI thread inside the click listener. The WebView can
			// therefore be reset to a blank page before the background work starts, which clears
			// any earlier authors.
			this.webView = (WebViewModalTop)contenedorModal.findViewById(R.id.webview_modaltop);
			this.procesando = (ProgressBar)contenedorModal.findViewById(R.id.progressBarModalTop);

			this.webView.setWebViewClient(new WebViewClientSemi());
	        this.webView.loadUrl("about:blank");
		}
		
		@Override
		protected void onPreExecute( ) {
			super.onPreExecute();
			// The modal and spinner appear before the query runs. onPostExecute always hides the
			// spinner, and hides the modal again when no authors are found.
			this.contenedorModal.setVisibility(View.VISIBLE);
			
			this.procesando.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(Void... arg0) {		
			String toret = null;
			
			StringBuilder html = new StringBuilder();
			// The head links fendalorStyle.css by a relative path, which resolves against the
			// assets base URL given in onPostExecute.
			html.append("" +
					"<html>" +
						"<head>" +
							"<meta charset=\"UTF-8\">" +
							"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
							"<link rel=\"stylesheet\" type=\"text/css\" href=\"fendalorStyle.css\">" +
						"</head>" +
						"<body>" 
			);
						
			// se abre la BD y se buscan los autores del contenido
			BDSeccionesAdapter mDbHelper = new BDSeccionesAdapter(context);
			mDbHelper.open();
				
			String textoHtmlAutor = mDbHelper.findAutoresDelContenido(contentId);
			
			// Null or empty author text returns null without closing tags or a title, and
			// onPostExecute treats that as no authors.
			if ( TextUtils.isEmpty(textoHtmlAutor)) {
				mDbHelper.close();
			} else {
				html.append(textoHtmlAutor);
				mDbHelper.close();
				
				
				// cargar el nombre del contenido
				BDContenidosAdapter mDbHelperContenidos = new BDContenidosAdapter(context);
				mDbHelperContenidos.open();
				
				nombreContenido = mDbHelperContenidos.findTitulo(contentId);

				mDbHelperContenidos.close();
				html.append("" + 
						"</body>" +
						"</html>"
						);
				
				toret = html.toString();
			}
						
			return toret;
		}
		
		@Override
        protected void onCancelled() {
			// Runs instead of onPostExecute if the task is cancelled, and reuses the no-authors
			// message.
			Toast.makeText( context, R.string.err_no_autores, Toast.LENGTH_LONG ).show();
            super.onCancelled();
        }
		
		@Override
		protected void onPostExecute(String html) {
			super.onPostExecute(html);
			
			if ( !TextUtils.isEmpty(html) ) {
				this.webView.loadDataWithBaseURL("file:///android_asset/html/" , html, "text/html", "UTF-8", null); // se deja el acceso a los recursos dentro del html cargado!

				// A trace is sent only when Trazas has a non-empty name for this activity class.
				// trazaId is that name followed by /Autor/Mostrada, and the JSON carries the
				// content title under Tema when one was found.
				if (!Trazas.getTrazaFromClassName(ActivityHerramientas.this.getClass().getSimpleName()).equals("")) {
					String from = Trazas.getTrazaFromClassName(ActivityHerramientas.this.getClass().getSimpleName());

					JSONObject json = new JSONObject();
					if (nombreContenido != null) {
						// A failed put leaves the JSON object empty, and the event is still sent
						// with it.
						try {
							json.put("Tema", nombreContenido);
						} catch (JSONException e) {
						}
					}

					String trazaId = from + "/Autor/Mostrada";
					// With no analytics object the event is dropped and only a warning is logged.
					if (ActivityHerramientas.this instanceof ActivityBase) {
						if (ActivityHerramientas.this.getAnalytics() != null) {
							ActivityHerramientas.this.getAnalytics()
									.sendTrazaEvent(trazaId, json);
						} else {
							Log.w("ActivityHerramientas", "No se pudo enviar traza " + trazaId
									+ " porque el objeto analytics es null");
						}
					}
				}
			} else {
				// No author HTML: the user gets a toast and the modal opened in onPreExecute is
				// hidden again.
				Toast.makeText( context, R.string.err_no_autores, Toast.LENGTH_LONG ).show();
				this.contenedorModal.setVisibility(View.GONE);
			}
			this.procesando.setVisibility(View.GONE);
		}
	}	
			

}
