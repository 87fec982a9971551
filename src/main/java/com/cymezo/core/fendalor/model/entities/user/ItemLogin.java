/*
 * Parses the stored login response: "user" into an ItemLoginUser and "codigos" into an
 * ItemLoginCodigos. Each part is read in its own try block, so a missing one is logged and left
 * empty while the other still loads.
 */
package com.cymezo.core.fendalor.model.entities.user;

import com.cymezo.core.fendalor.common.LogFendalor;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemLogin {
	protected final static String TAG="ItemLogin";

	private ItemLoginUser user=new ItemLoginUser();
	private ItemLoginCodigos codigos=new ItemLoginCodigos();

	public ItemLogin(JSONObject mlogin){
		try{
			this.user=new ItemLoginUser(mlogin.getJSONObject("user"));
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - user ", e);
		}
		try{
			this.codigos=new ItemLoginCodigos(mlogin.getJSONObject("codigos"));
		}catch(JSONException e)
		{
			LogFendalor.e(TAG, "JSONException - codigos ", e);
		}
	}

	public ItemLoginUser getUser() {
		return user;
	}

	public ItemLoginCodigos getCodigos() {
		return codigos;
	}
}
