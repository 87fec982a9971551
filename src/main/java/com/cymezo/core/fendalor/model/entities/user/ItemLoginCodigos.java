/*
 * Builds the login configuration from a JSON object: a session time, a list of zones and a list of
 * sponsors. The JSON constructor reads each section in its own try block, so a missing or
 * malformed section is logged and skipped while the others still load. Each zone entry is wrapped
 * as an ItemLoginZona, and its Zona is appended to mzonas in the same loop, so the two lists stay
 * index-aligned until setMzonas replaces one. The index-based getters hand off to the wrapped zone
 * and sponsor items.
 */
package com.cymezo.core.fendalor.model.entities.user;

import com.cymezo.core.fendalor.common.LogFendalor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemLoginCodigos {
	protected final static String TAG="ItemLoginCodigos";
	//{"zonas":[{"zona":"","acceso":"0"},{"zona":"","acceso":"0"},{"zona":"","acceso":"0"}],
	//"patrocinadores":[{"patrocinador":"","url_logotipo":"","texto":"","link_pagina_inicio":""},{"patrocinador":"","url_logotipo":"","texto":"","link_pagina_inicio":""},{"patrocinador":"","url_logotipo":"","texto":"","link_pagina_inicio":""}],"tiempo_sesion":"3600"}
	public ArrayList<ItemLoginZona> zonas=new ArrayList<ItemLoginZona>();
    /**
     * Filled alongside zonas: entry i is the Zona object held by zonas.get(i).
     */
    public ArrayList<Zona> mzonas=new ArrayList<Zona>();
	public ArrayList<ItemLoginPatrocinador> patrocinadores=new ArrayList<ItemLoginPatrocinador>();
	/**
	 * Defaults to 3600 and is set back to 3600 when the key is missing or not a number.
	 */
	private long           	tiempo_sesion=3600;
	
	/**
	 * Leaves every list empty and tiempo_sesion at 3600.
	 */
	public ItemLoginCodigos(){}
	public ItemLoginCodigos(JSONObject mlongin){
		
		JSONObject object=mlongin;
		try{
			this.tiempo_sesion=object.getLong("tiempo_sesion");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - tiempo_sesion ", e);
			this.tiempo_sesion=3600;
		}

		try{
			JSONArray zonas=object.getJSONArray("zonas");
			// The list is replaced only once the array is found. A failure on a later element
			// keeps the entries already added, and mzonas is appended to rather than reset.
			this.zonas=new ArrayList<ItemLoginZona>();
			for(int i=0;i<zonas.length();i++)
			{
				ItemLoginZona zona=new ItemLoginZona(zonas.getJSONObject(i));
				this.zonas.add(zona);
                this.mzonas.add(zona.getmZona());
			}
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - zonas ", e);
		}
		try{
			JSONArray patrocinadores=object.getJSONArray("patrocinadores");
			this.patrocinadores=new ArrayList<ItemLoginPatrocinador>();
			for(int i=0;i<patrocinadores.length();i++)
			{
				ItemLoginPatrocinador patrocinador=new ItemLoginPatrocinador(patrocinadores.getJSONObject(i));
				this.patrocinadores.add(patrocinador);
			}
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - patrocinadores ", e);
		}
	}
	public long getTiempo_sesion() {
		return tiempo_sesion;
	}
	public void setTiempo_sesion(long tiempo_sesion) {
		this.tiempo_sesion = tiempo_sesion;
	}
	
	public int getZonasSize()
	{
		return this.zonas.size();
	}
	public int getPatrocinadoresSize()
	{
		return this.patrocinadores.size();
	}
	/**
	 * Throws IndexOutOfBoundsException unless 0 <= indice < getZonasSize(). The matching range on
	 * the sponsor list applies to all the sponsor getters below.
	 */
	public String getZona(int indice)
	{
		return this.zonas.get(indice).getZona();
	}
	/**
	 * Changes only the ItemLoginZona string; the Zona object in mzonas keeps the name it was
	 * parsed with.
	 */
	public void setZona(int indice,String zona)
	{
		this.zonas.get(indice).setZona(zona);
	}
	
	public String getNombrePatrocinador(int indice)
	{
		return this.patrocinadores.get(indice).getPatrocinador();
	}
	public String getUrl_logotipoPatrocinador(int indice)
	{
		return this.patrocinadores.get(indice).getUrl_logotipo();
	}
	public String getTextoPatrocinador(int indice)
	{
		return this.patrocinadores.get(indice).getTexto();
	}
    public String getUrl_logotipoPatrocinador2(int indice)
    {
        return this.patrocinadores.get(indice).getUrl_logotipo2();
    }
    public String getTextoPatrocinador2(int indice)
    {
        return this.patrocinadores.get(indice).getTexto2();
    }

    /**
     * Returns the sponsor's link_pagina_inicio value.
     */
    public String getLink_imagenPatrocinador(int indice)
	{
		return this.patrocinadores.get(indice).getLink_pagina_inicio();
	}
    public ArrayList<Zona> getMzonas() {
        return mzonas;
    }

    public void setMzonas(ArrayList<Zona> mzonas) {
        this.mzonas = mzonas;
    }
}
