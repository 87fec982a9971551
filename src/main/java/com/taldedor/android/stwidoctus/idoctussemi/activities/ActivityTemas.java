/*
 * Hosts navigation through one topic's section tree. onCreate reads the content id, section id,
 * content type and trace from the intent, finds the owning topic when only a section is given, and
 * then opens either that section or the topic index. Fragments call back through
 * NavegadorArbolSecciones to move between sections, with each move replacing the container and
 * stacking the previous screen. They also use it to ask for the title, ids and type being shown.
 * Back first lets a section fragment go back within itself before the normal pop or finish.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDContenidosAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentBase;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentIndiceTema;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentSeccionTema;

/**
 * 
 * La función de esta actividad es gestionar las fragmentos de seccion dentro del
 * arbol de secciones de un tema, posibilitando la navegación jerarquica y los cambios de seccion
 * dentro del mismo tema.
 *
 */

public class ActivityTemas extends ActivityBase
implements NavegadorArbolSecciones {
	@SuppressWarnings("unused")
	private static final String TAG = "ActivityPatologias";
	private static final boolean D = false;
	private long contenidoId = 0;
	private TextView tituloActionBar;
	/**
	 * Set only when the intent has extras. The index path in onCreate, executeBack and
	 * getResIdTituloActionBar all dereference it, so this activity must be started with extras.
	 */
	private TIPO_CONTENIDO tipoContenido;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity);

		Bundle extras = getIntent().getExtras();
		Long seccionId = 0L;
		String from = "";
		if (extras != null) {
			this.contenidoId = extras.getLong("contenidoId");
			seccionId = extras.getLong("seccionId", 0);
			// A missing type falls back to PATOLOGIA.
			this.tipoContenido = TIPO_CONTENIDO.newInstance(extras.getInt("tipoContenidoId",TIPO_CONTENIDO.PATOLOGIA.getId()));
			
			from = extras.getString("from", "");

			// When only a section is known, the owning topic is looked up. For example, seccionId
			// 42 with contenidoId 0 takes its content id from findTemaDeSeccion(42), so fragments
			// and the title loader have a topic.
			if (seccionId > 0 && this.contenidoId < 1) {
				/**
				 * Búsqueda inversa del contenido como solución parche para
				 * cuando se rescatan secciones de hipersecciones o temas
				 * relacionados.
				 */
				BDSeccionesAdapter bda = new BDSeccionesAdapter(this);
				bda.open();

				this.contenidoId = bda.findTemaDeSeccion(seccionId);

				bda.close();
			}
		}
		
		tituloActionBar = (TextView) findViewById(R.id.action_title);       
        // A section id of 1 or more opens that section directly; the default 0 opens the topic
        // index. A restored state keeps the fragments the manager brings back.
        if (savedInstanceState == null) {
        if(seccionId>=1){        
        	FragmentSeccionTema frag = FragmentSeccionTema.newInstance(this.contenidoId, seccionId, from);
        	getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
        } else {
        	FragmentIndiceTema frag = FragmentIndiceTema.newInstance(this.tipoContenido.getId(), this.contenidoId, from);
        	getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();        	
        }
        }
	}

	/* Navegación arbol de secciones método #1 */	
	@Override
	public void executeBack(Long seccionId) {
		// The current fragment must extend FragmentBase for this cast. Its simple class name
		// becomes the trace passed to the next fragment.
		FragmentBase f=(FragmentBase) getSupportFragmentManager().findFragmentById(R.id.container);
		String traza="";
		if(f!=null){
			traza = Trazas.getTrazaFromClassName(f.getClass().getSimpleName());
		}
		// A null section id goes to the index, which replaces the current fragment without a
		// back stack entry. A section id instead replaces the container and stacks the old screen.
		if(seccionId==null){			
			FragmentIndiceTema frag = FragmentIndiceTema.newInstance(this.tipoContenido.getId(), this.contenidoId, traza);
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, frag)
				.commit();
		} else {
			FragmentSeccionTema frag= FragmentSeccionTema.newInstance(this.contenidoId, seccionId, traza);
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.container, frag)
			.addToBackStack(null).commit();
		}
	}	

	/* Navegación arbol de secciones método #2 */	
	@Override
	public void showSeccion(long seccionId) {
		String traza="";
		FragmentBase f=(FragmentBase) getSupportFragmentManager().findFragmentById(R.id.container);
		if(f!=null){
			traza = Trazas.getTrazaFromClassName(f.getClass().getSimpleName());
		}
		
		FragmentSeccionTema frag = FragmentSeccionTema.newInstance(this.contenidoId, seccionId, traza);

		// The outgoing fragment's from argument is rewritten to the new section fragment's trace.
		// This happens only when that fragment has an arguments bundle.
		if (f!=null&&frag!=null){
			traza= Trazas.getTrazaFromClassName(frag.getClass().getSimpleName());
			if (f.getArguments()!=null){
				f.getArguments().putString("from", traza);
			}
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, frag)
				.addToBackStack(null).commit();
	}
	
	/* Navegación arbol de secciones método #3 */	
	@Override
	public void ponerNombreTemaActionBar(Long contenidoId, TextView campo) {
		// The contenidoId parameter is ignored. The title always comes from the field this.contenidoId
		// and is loaded off the main thread.
		new LoaderNombreTema(this, this.contenidoId, campo).execute();
		
	}
	
	/**
	 * Reads the topic title from the content database in the background. Back on the main thread
	 * it puts the title in the given TextView and marks the view selected.
	 */
	private class LoaderNombreTema extends AsyncTask<Void, Void, String> {
		private final Context context;
		private final long idTema;
		private final TextView campo;

		public LoaderNombreTema(Context context, long idTema, TextView campo) {
			this.context = context;
			this.idTema = idTema;
			this.campo = campo;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Opens its own adapter and closes it after the lookup, so no database handle is kept
			// between tasks.
			BDContenidosAdapter bda = new BDContenidosAdapter(context);
			bda.open();

			String descr = bda.findTitulo(idTema);

			bda.close();
			
			return descr;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			campo.setText(result);
			campo.setSelected(true);
		}
		
	}

	/* Navegación arbol de secciones método #4 */
	@Override
	public int getResIdTituloActionBar() {
		return this.tipoContenido.getIdTitleActionBar();
	}
	
	/* Navegación arbol de secciones método #5 */
	@Override
	public long getContenidoIdShowing() {
		return this.contenidoId;
	}
	
	/* Navegación arbol de secciones método #6 */
	@Override
	public long getSeccionIdShowing() {
        Fragment curFragment = getSupportFragmentManager().findFragmentById(
                R.id.container);
        // Returns 0 while the index or any fragment other than a section fragment is showing,
        // matching the meaning of 0 as no section in onCreate.
        if (curFragment instanceof FragmentSeccionTema){
            return ((FragmentSeccionTema)curFragment).getIdSeccion();
        }else{
        	return 0;	
        }
	}
	
	/* Navegación arbol de secciones método #7 */
	@Override
	public int getTipoContenidoShowing() {
		// Read from the intent rather than from tipoContenido, with the same PATOLOGIA fallback.
		// getExtras must be non-null here.
		return getIntent().getExtras().getInt("tipoContenidoId",TIPO_CONTENIDO.PATOLOGIA.getId());
	}

	@Override
	public void onBackPressed() {
        Fragment curFragment = getSupportFragmentManager().findFragmentById(
                R.id.container);
        // A section fragment that can still go back handles back itself. Only otherwise does the
        // normal pop or finish run.
        if (curFragment != null && curFragment instanceof FragmentSeccionTema){
            if (((FragmentSeccionTema)curFragment).canGoBack()){
                ((FragmentSeccionTema)curFragment).goBack();
                return;
            }
        }
        super.onBackPressed();

	}	
}
