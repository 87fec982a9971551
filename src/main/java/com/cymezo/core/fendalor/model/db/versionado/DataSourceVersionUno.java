package com.cymezo.core.fendalor.model.db.versionado;

import android.content.Context;

import com.cymezo.core.fendalor.model.db.FendalorDataSource;

/**
 * Acceso a la base de datos de contenidos en su versión 1.
 */
public class DataSourceVersionUno extends FendalorDataSource {

    public DataSourceVersionUno(Context context) {
        super(context);
    }
}
