/*
 * Holds one sponsor entry parsed from a JSON object: a name, two logo URLs, two texts and a
 * start-page link. Each key is read in its own try block, so a missing key leaves that field at
 * its empty-string default while the rest still load. The class is package-private and is reached
 * through the index getters of ItemLoginCodigos.
 */
package com.cymezo.core.fendalor.model.entities.user;

import com.cymezo.core.fendalor.common.LogFendalor;

import org.json.JSONException;
import org.json.JSONObject;

class ItemLoginPatrocinador {
	protected final static String TAG="ItemLoginPatrocinador";
	/**
	 * All fields start as "", so the getters return "" rather than null for keys absent from the
	 * JSON.
	 */
	private String          patrocinador="";
	private String			url_logotipo="";
	private String			url_logotipo2="";
	private String			texto="";
    private String			texto2="";
	private String          link_pagina_inicio="";
	
	public ItemLoginPatrocinador(JSONObject mpatrocinador){
		
		//{"patrocinador":"","url_logotipo":"","texto":"","link_pagina_inicio":""}
		
		JSONObject object=mpatrocinador;
		try{
			this.patrocinador=object.getString("patrocinador");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - patrocinador ", e);
		}
		try{
			this.url_logotipo=object.getString("url_logotipo");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - url_logotipo ", e);
		}
        try{
            this.url_logotipo2=object.getString("url_logotipo2");
        }catch(JSONException e)
        {
            // Explicitly reset to "" and logged without the exception, so an absent second logo
            // produces only a short log line.
            this.url_logotipo2="";
            LogFendalor.e(TAG, "JSONException - url_logotipo2 ");
        }
		try{
			this.texto=object.getString("texto");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - texto ", e);
		}
        try{
            this.texto2=object.getString("texto2");
        }catch(JSONException e)
        {
            // Handled like url_logotipo2: an absent texto2 becomes "" with a short log line.
            this.texto2="";
            LogFendalor.e(TAG, "JSONException - texto2 ");
        }
		try{
			this.link_pagina_inicio=object.getString("link_pagina_inicio");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - link_pagina_inicio ", e);
		}
	}
	public String getPatrocinador() {
		return patrocinador;
	}
	public void setPatrocinador(String patrocinador) {
		this.patrocinador = patrocinador;
	}
	public String getUrl_logotipo() {
		return url_logotipo;
	}
	public void setUrl_logotipo(String url_logotipo) {
		this.url_logotipo = url_logotipo;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public String getLink_pagina_inicio() {
		return link_pagina_inicio;
	}
	public void setLink_pagina_inicio(String link_pagina_inicio) {
		this.link_pagina_inicio = link_pagina_inicio;
	}
    public String getUrl_logotipo2() {
        return url_logotipo2;
    }
    public void setUrl_logotipo2(String url_logotipo2) {
        this.url_logotipo2 = url_logotipo2;
    }
    public String getTexto2() {
        return texto2;
    }
    public void setTexto2(String texto2) {
        this.texto2 = texto2;
    }

}
