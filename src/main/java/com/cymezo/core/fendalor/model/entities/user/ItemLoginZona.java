/*
 * Parses one zone entry of the form {"zona":..., "acceso":...}, keeping the raw strings and
 * mirroring them into a Zona object that ItemLoginCodigos collects.
 */
package com.cymezo.core.fendalor.model.entities.user;

import com.cymezo.core.fendalor.common.LogFendalor;

import org.json.JSONException;
import org.json.JSONObject;

class ItemLoginZona {
	protected final static String TAG="ItemLoginZona";
	private String zona="";
	private String acceso="";
    /**
     * Its access level is set from acceso parsed as an integer and its name from zona. A missing
     * key leaves the matching Zona property untouched.
     */
    private Zona mZona=new Zona();

	
	public ItemLoginZona(JSONObject	mzona){
		
		//{"zona":"","acceso":"0"}
		JSONObject object=mzona;
		try{
			this.acceso=object.getString("acceso");
            mZona.setAcceso(Integer.valueOf(this.acceso));
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - acceso ", e);
		}catch(NumberFormatException e)
		{
			LogFendalor.e(TAG, "NumberFormatException - acceso ", e);
		}
		try{
			this.zona=object.getString("zona");
            mZona.setName(this.zona);
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - zona ", e);
		}
	}

    public Zona getmZona() {

        return mZona;
    }

    public void setmZona(Zona mZona) {
        this.mZona = mZona;
    }

    public String getZona() {
		return zona;
	}

	public void setZona(String zona) {
		this.zona = zona;
	}

	public String getAcceso() {
		return acceso;
	}
	public void setAcceso(String acceso) {
		this.acceso = acceso;
	}


}
