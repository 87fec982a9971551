/*
 * One entry of a user field's "und" array: {"minicard":..,"safe_value":..,"value":..,"format":..};
 * only value and safe_value are kept. A missing key is logged and left as "".
 */
package com.cymezo.core.fendalor.model.entities.user;

import com.cymezo.core.fendalor.common.LogFendalor;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemLoginField {
	protected final static String TAG="ItemLoginField";
	private String value="";
	private String safe_value="";

	public ItemLoginField(JSONObject mfield){
		try{
			this.value=mfield.getString("value");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - value ", e);
		}
		try{
			this.safe_value=mfield.getString("safe_value");
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - safe_value ", e);
		}
	}

	public String getValue() {
		return value;
	}

	public String getSafe_value() {
		return safe_value;
	}
}
