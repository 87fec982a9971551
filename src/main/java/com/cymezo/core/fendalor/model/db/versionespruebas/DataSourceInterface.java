/*
 * Contract for a data source that is obtained through getInstance(Context) and then opened and
 * closed explicitly; open may throw SQLException.
 */
package com.cymezo.core.fendalor.model.db.versionespruebas;

import android.content.Context;
import android.database.SQLException;

public interface DataSourceInterface {

    DataSourceInterface getInstance(Context context);

    void open() throws SQLException;

    void close();
}
