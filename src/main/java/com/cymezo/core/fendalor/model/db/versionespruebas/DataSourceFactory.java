/*
 * Builds a new DataSourceInterface for the given Android Context on every call, chosen by the
 * integer selector.
 */
package com.cymezo.core.fendalor.model.db.versionespruebas;

import android.content.Context;

import com.cymezo.core.fendalor.model.db.versionado.DataSourceVersionUno;

public class DataSourceFactory {

	public static final int DATASOURCE_V1 = 1;
	public static final int DATASOURCE_V2 = 2;
	
	public static DataSourceInterface getInstance(int select,Context context){
		switch (select) {
		case DATASOURCE_V1:
			return new DataSourceVersionUno(context);
		case DATASOURCE_V2:
			return new DataSourceVersionUno(context);
		default:
			break;
		}
		// Any selector other than DATASOURCE_V1 or DATASOURCE_V2 reaches this line, so callers get
		// null and must check before use.
		return null;
	}
}
