/*
 * Reads laboratory rows from the laboratorio table of the inherited database and turns each one
 * into a NavIndex holding only its id and nombre. All three public queries share one loop: move to
 * the first row, convert rows through cursorToNavIndex until the cursor is past the last one, then
 * close it. Any exception is logged under TAG and swallowed, so callers get back whatever was
 * built before the failure, which is an empty list or null.
 */
package com.cymezo.core.fendalor.model.db.indice;

import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.indice.NavIndex;

import java.util.ArrayList;
import java.util.List;

public class LaboratorioDataSourcce extends FendalorDataSource {

    protected static final String TAG = "LaboratorioDataSourcce";

    public LaboratorioDataSourcce(Context context) {
        super(context);
    }

    /*************************************************************************************
     * Obtiene todos los registros de la tabla laboratorio
     *
     * @return List<NavIndex> | Obtiene todos los registros
     **************************************************************************************/
    public List<NavIndex> getLaboratorios(){
        List<NavIndex> laboratorios = new ArrayList<>();
        try{
            // Ordering by nombre in SQL means callers receive an alphabetical list without sorting
            // it in Java.
            String query = "SELECT * FROM laboratorio ORDER BY nombre";
            Cursor cursor = database.rawQuery(query, null);
            // With no rows, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                NavIndex laboratorio = cursorToNavIndex(cursor);
                laboratorios.add(laboratorio);
                cursor.moveToNext();
            }
            cursor.close();
        } catch(Exception e){
            LogFendalor.e(TAG,"Error en getLaboratorios",e);
        }

        return laboratorios;
    }

    public NavIndex getLaboratorioByID(int id){
        // Stays null when no row has this id or when the query throws, so callers must check for
        // null.
        NavIndex laboratorio = null;

        String query = "SELECT * FROM laboratorio WHERE id = " + id;

        try{

            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            // Each row overwrites the previous one, so if several rows shared the id the last one
            // read would be returned.
            while (!cursor.isAfterLast()){
                laboratorio = cursorToNavIndex(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e){
            LogFendalor.e(TAG,"Error en getLaboratorioByID", e);
        }

        return laboratorio;
    }

    private NavIndex cursorToNavIndex(Cursor cursor){
        NavIndex laboratorio = new NavIndex();
        // getColumnIndex returns -1 for a missing column and the get call then throws, which the
        // callers' catch blocks log; columns other than id and nombre are ignored.
        laboratorio.setId(cursor.getString(cursor.getColumnIndex("id")));
        laboratorio.setName(cursor.getString(cursor.getColumnIndex("nombre")));
        return laboratorio;
    }

    public List<NavIndex> searchLaboratorios(String searchText){
        List<NavIndex> laboratorios = new ArrayList<>();

        try{
            // The % wildcards make this a substring match, e.g. "lab" matches any nombre
            // containing "lab"; an empty text matches every non-null name, and a null text becomes
            // the literal "%null%".
            String[] selectionArgs = new String[]{"%" + searchText + "%"};
            Cursor cursor = database.rawQuery("SELECT * FROM laboratorio WHERE nombre LIKE ? ORDER BY nombre", selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                NavIndex laboratorio = cursorToNavIndex(cursor);
                laboratorios.add(laboratorio);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e){
            LogFendalor.e(TAG,"Error en searchLaboratorios", e);
        }


        return laboratorios;
    }
}
