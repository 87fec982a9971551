/*
 * Shows a single table. It passes the intent's content id, origin section id, origin content type,
 * origin content id and from trace to FragmentTabla. Missing extras leave the defaults of 0 and an
 * empty trace. The fragment is added once, with no back stack entry.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.os.Bundle;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentTabla;

public class ActivityTablas extends ActivityBase {
	@SuppressWarnings("unused")
	private static final String TAG = "ActivityTablas";
	private static final boolean D = false;
	
	/**
	 * Read from the intent extras. A missing key, or no extras at all, leaves 0.
	 */
	private long contenidoId = 0;
	private int  tipoContenidoOrigen = 0;
    private long contenidoIdOrigen = 0;
    private long seccionIdOrigen= 0;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_tablas);
        
        Bundle extras = getIntent().getExtras();
        String from = "";
        if (extras != null) {
			contenidoId = extras.getLong("contenidoId");
			// Stored as the origin content type from the tipoContenidoId key.
			tipoContenidoOrigen = extras.getInt("tipoContenidoId");
            contenidoIdOrigen = extras.getLong("contenidoIdOrigen");
            seccionIdOrigen = extras.getLong("seccionIdOrigen");

            from = extras.getString("from","");
		}
        
        
        FragmentTabla frag = FragmentTabla.newInstance(contenidoId, seccionIdOrigen, tipoContenidoOrigen, contenidoIdOrigen, from);
        
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
    }
}
