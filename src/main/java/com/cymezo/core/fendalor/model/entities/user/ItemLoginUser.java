/*
 * Parses the user part of a login response. uid, name and country are read as strings, and nombre,
 * apellidos and tratamiento are read as lists of ItemLoginField from the "und" array under each
 * field object. Every key is read in its own try block, so one missing value is logged and the
 * rest still load. The name getters join the safe_value of every list entry, and getTratamiento
 * takes the value of the first tratamiento entry.
 */
package com.cymezo.core.fendalor.model.entities.user;

import com.cymezo.core.fendalor.common.LogFendalor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemLoginUser {
	protected final static String TAG="ItemLoginUser";
	
	//INICIO: "{"uid":"","name":"","mail":"","created":""},"field_nombre":"und":[{"minicard":null,"safe_value":"","value":"","format":null}]},"field_apellidos":"und":[{"minicard":null,"safe_value":"","value":"","format":null}]},
	//"field_tratamiento":"und":[{"minicard":null,"safe_value":"Dr.","value":"Dr.","format":null},{"minicard":null,"safe_value":"Dra.","value":"Dra.","format":null}]},
	//"country":"es","language":"es","locale":"en"}
	//FIN
	private String		uid="";
	
	private String          name="";
	
	private String 		country="";
	/**
	 * These lists stay empty when the matching field object or its "und" array is missing.
	 */
	public  ArrayList<ItemLoginField> field_nombres=new ArrayList<ItemLoginField>();
	public  ArrayList<ItemLoginField> field_apellidos=new ArrayList<ItemLoginField>();
	public  ArrayList<ItemLoginField> field_tratamientos=new ArrayList<ItemLoginField>();

	
	
	/**
	 * Leaves all strings as "" and all lists empty.
	 */
	public ItemLoginUser(){}
	public ItemLoginUser(JSONObject muser){
		
		JSONObject object=muser;
		try{
			this.uid=object.getString("uid");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - uid ", e);
		}
		try{
			this.name=object.getString("name");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - name ", e);
		}
		try{
			this.country=object.getString("country");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - name ", e);
		}
		try{
			JSONArray nombres=object.getJSONObject("field_nombre").getJSONArray("und");
			// The list is replaced only once "und" is found; a failure on a later element keeps
			// the entries already added.
			this.field_nombres=new ArrayList<ItemLoginField>();
			for(int i=0;i<nombres.length();i++)
			{
				ItemLoginField n=new ItemLoginField(nombres.getJSONObject(i));
				this.field_nombres.add(n);
			}
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - field_nombre ", e);
		}
		try{
			JSONArray apellidos=object.getJSONObject("field_apellidos").getJSONArray("und");
			this.field_apellidos=new ArrayList<ItemLoginField>();
			for(int i=0;i<apellidos.length();i++)
			{
				ItemLoginField n=new ItemLoginField(apellidos.getJSONObject(i));
				this.field_apellidos.add(n);
			}
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - field_apellidos ", e);
		}
		try{
			JSONArray tratamientos=object.getJSONObject("field_tratamiento").getJSONArray("und");
			this.field_tratamientos=new ArrayList<ItemLoginField>();
			for(int i=0;i<tratamientos.length();i++)
			{
				ItemLoginField n=new ItemLoginField(tratamientos.getJSONObject(i));
				this.field_tratamientos.add(n);
			}
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - field_tratamientos ", e);
		}
	}
	
	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Needs at least one tratamiento entry; with an empty list, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public String getTratamiento()
	{
		return this.field_tratamientos.get(0).getValue();
	}
	/**
	 * Adds no separator because each part already ends in a space: nombres "Ana " and apellidos
	 * "López " give "Ana López ".
	 */
	public String getNombreApellidos()
	{
		return getNombres()+getApellidos();
	}
	public String getApellidos()
	{
		String nombre="";
		for(int i=0;i<this.field_apellidos.size();i++)
		{
			nombre+=this.field_apellidos.get(i).getSafe_value()+" ";
		}
		
		return nombre;
		
	}
	/**
	 * Appends each safe_value followed by a space, so ["Ana","María"] gives "Ana María " with a
	 * trailing space, and an empty list gives "".
	 */
	public String getNombres()
	{
		String nombre="";
		for(int i=0;i<this.field_nombres.size();i++)
		{
			nombre+=this.field_nombres.get(i).getSafe_value()+" ";
		}
		
		return nombre;
		
	}
	public String getCountry()
	{
		return country;
	}
	
}
