/*
 * Keeps a local working set of interaction entries in local_interacciones and their results in
 * local_interacciones_resultado, both in the inherited database. Reads map rows by column name
 * through the two private mappers, and the store methods write the same column names through
 * ContentValues, so mappers and stores must be changed together. Which entries a read returns
 * depends on the is_medicamento value: getLocalInteracciones takes values above -1, while the
 * Exclude methods take only 0 and -1. Exceptions are not caught here and reach the caller;
 * inicializarLocal empties both tables, and resetTotal also empties three more.
 */
package com.cymezo.core.fendalor.model.db.interacciones;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.model.db.FendalorLocalDataSource;
import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccion;
import com.cymezo.core.fendalor.model.entities.interacciones.LocalInteraccionResultado;

import java.util.ArrayList;
import java.util.List;

public class LocalInteraccionesDataSource extends FendalorLocalDataSource {

    protected static final String TAG = "LocalInteraccionesDataSource";

    public LocalInteraccionesDataSource(Context context) {
        super(context);
    }

    /**
     * Projection with only the interaccion column, used by getCountInteraccionesResultado so
     * counting does not fetch the text columns.
     */
    private String[] subSelectResultado = new String[]{"interaccion"};

    /**
     * Every column must exist in the cursor: getColumnIndex gives -1 for a missing one and the get
     * call then throws.
     */
    private LocalInteraccion cursorToLocalStored(Cursor cursor){
        LocalInteraccion localInteraccion = new LocalInteraccion();
        localInteraccion.setId(cursor.getInt(cursor.getColumnIndex("id")));
        localInteraccion.setIdVinculante(cursor.getInt(cursor.getColumnIndex("id_vinculante")));
        localInteraccion.setIdPa(cursor.getInt(cursor.getColumnIndex("id_pa")));
        localInteraccion.setIdMedicamento(cursor.getInt(cursor.getColumnIndex("id_medicamento")));
        localInteraccion.setIdCombiPAs(cursor.getInt(cursor.getColumnIndex("id_combi")));
        // The is_medicamento column is held in the entity as tipoVinculante, and
        // storeLocalInteraccion writes it back under the same column.
        localInteraccion.setTipoVinculante(cursor.getInt(cursor.getColumnIndex("is_medicamento")));
        localInteraccion.setTexto(cursor.getString(cursor.getColumnIndex("texto")));
        localInteraccion.setSubTexto(cursor.getString(cursor.getColumnIndex("subtexto")));
        localInteraccion.setTieneAdvertencia(cursor.getInt(cursor.getColumnIndex("tiene_advertencia")));
        localInteraccion.setAdvertencia(cursor.getString(cursor.getColumnIndex("advertencia")));
        return localInteraccion;
    }

    /**
     * No row id is read, so a result is identified only by its interaccion and id_vinculante
     * values.
     */
    private LocalInteraccionResultado cursorToLocalInterraccionResultado(Cursor cursor){
        LocalInteraccionResultado resultado = new LocalInteraccionResultado();
        resultado.setInteraccion(cursor.getInt(cursor.getColumnIndex("interaccion")));
        resultado.setSeveridad(cursor.getInt(cursor.getColumnIndex("severidad")));
        resultado.setTexto1(cursor.getString(cursor.getColumnIndex("texto1")));
        resultado.setSubtexto1(cursor.getString(cursor.getColumnIndex("subtexto1")));
        resultado.setTexto2(cursor.getString(cursor.getColumnIndex("texto2")));
        resultado.setSubtexto2(cursor.getString(cursor.getColumnIndex("subtexto2")));
        resultado.setId_vinculante(cursor.getInt(cursor.getColumnIndex("id_vinculante")));
        return resultado;
    }


    public List<LocalInteraccion> getLocalInteracciones(){
        List<LocalInteraccion> localInteracciones = new ArrayList<>();
        // The filter keeps rows with is_medicamento of 0 or more, e.g. stored values -1, 0 and 1
        // give back only the 0 and 1 rows.
        Cursor cursor = database.query("local_interacciones", null, "is_medicamento >-1 ", null, null, null, null);
        if ( cursor != null ){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                LocalInteraccion localInteraccion =  cursorToLocalStored(cursor);
                localInteracciones.add(localInteraccion);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return localInteracciones;

    }

    /**
     * The two ints are spliced into the SQL as quoted text, e.g. (5, 1) gives id_vinculante = '5'
     * AND is_medicamento = '1'; the result is null when nothing matches, and is the last matching
     * row when several do.
     */
    public LocalInteraccion getLocalInteraccion( int id_vinculante, int isMedicamento){
        LocalInteraccion localInteraccion = null;
        String query = "SELECT * FROM local_interacciones WHERE id_vinculante = '" + id_vinculante + "' AND is_medicamento = '" + isMedicamento + "'";
        Cursor cursor = database.rawQuery( query,null);
        if ( cursor != null){
            cursor.moveToFirst();
            while ( !cursor.isAfterLast()){
                localInteraccion = cursorToLocalStored(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return localInteraccion;
    }

    public ArrayList<LocalInteraccion> getLocalInteraccionesExcludeIdPa(int idPa) {
        ArrayList<LocalInteraccion> localInteracciones = new ArrayList<>();
        // Keeps rows whose is_medicamento is 0 or -1 and whose id_pa differs from idPa, which is
        // bound as a string; by SQL rules a row with a NULL id_pa fails the != test and is also
        // left out.
        Cursor cursor = database.query("local_interacciones",
                null,
                "is_medicamento IN (0, -1) " +
                        "AND id_pa != ?",
                new String[]{Integer.toString(idPa)},
                null,
                null,
                null);
        if (cursor != null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                LocalInteraccion localInteraccion = cursorToLocalStored(cursor);
                localInteracciones.add(localInteraccion);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return localInteracciones;
    }

    public ArrayList<LocalInteraccion> getLocalInteraccionesExcludeIdMed(int idMedicamento) {
        ArrayList<LocalInteraccion> localInteracciones = new ArrayList<>();
        // Same selection as getLocalInteraccionesExcludeIdPa, but rows are dropped by
        // id_medicamento instead, e.g. idMedicamento 12 leaves out every row whose id_medicamento
        // is 12.
        Cursor cursor = database.query("local_interacciones",
                null,
                "is_medicamento IN (0, -1) " +
                        "AND id_medicamento != ?",
                new String[]{Integer.toString(idMedicamento)},
                null,
                null,
                null);
        if (cursor != null){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                LocalInteraccion localInteraccion = cursorToLocalStored(cursor);
                localInteracciones.add(localInteraccion);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return localInteracciones;
    }

    /**
     * The id field is not put, so the row id is left to the table definition; the column names
     * here must match those read in cursorToLocalStored.
     */
    public void storeLocalInteraccion( LocalInteraccion localInteraccion){
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_vinculante", localInteraccion.getIdVinculante());
        contentValues.put("id_pa", localInteraccion.getIdPa());
        contentValues.put("id_medicamento", localInteraccion.getIdMedicamento());
        contentValues.put("id_combi", localInteraccion.getIdCombiPAs());
        contentValues.put("is_medicamento", localInteraccion.getTipoVinculante());
        contentValues.put("texto", localInteraccion.getTexto());
        contentValues.put("subtexto", localInteraccion.getSubTexto());
        contentValues.put("tiene_advertencia", localInteraccion.getTieneAdvertencia());
        contentValues.put("advertencia", localInteraccion.getAdvertencia());
        database.insert("local_interacciones", null, contentValues);
    }

    public List<LocalInteraccionResultado> getInteraccionesResultado(){
        List<LocalInteraccionResultado> interraccionResultados = new ArrayList<>();
        // Sorting by severidad DESC puts the highest severity first in the returned list.
        Cursor cursor = database.query("local_interacciones_resultado", null, null,null,null,null,"severidad DESC");
        if (cursor!= null){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                LocalInteraccionResultado localInteraccionResultado = cursorToLocalInterraccionResultado(cursor);
                interraccionResultados.add(localInteraccionResultado);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return interraccionResultados;
    }

    public int getCountInteraccionesResultado(){
        int count = 0;

        // getCount gives the number of result rows; it stays 0 if the cursor is null.
        Cursor cursor = database.query("local_interacciones_resultado", subSelectResultado, null, null, null, null,null);
        if ( cursor != null){
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Writes the same columns that cursorToLocalInterraccionResultado reads back, so both methods
     * must change together.
     */
    public void storeInteraccionesResultado( LocalInteraccionResultado localInteraccionResultado){
        ContentValues contentValues = new ContentValues();

        contentValues.put("interaccion", localInteraccionResultado.getInteraccion());
        contentValues.put("severidad", localInteraccionResultado.getSeveridad());
        contentValues.put("texto1", localInteraccionResultado.getTexto1());
        contentValues.put("subtexto1", localInteraccionResultado.getSubtexto1());
        contentValues.put("texto2", localInteraccionResultado.getTexto2());
        contentValues.put("subtexto2", localInteraccionResultado.getSubtexto2());
        contentValues.put("id_vinculante", localInteraccionResultado.getId_vinculante());
        database.insert("local_interacciones_resultado", null, contentValues);
    }

    public void inicializarLocal(){
        // Clears results first and then entries, leaving both tables empty; unlike resetTotal, the
        // other tables are kept.
        database.delete("local_interacciones_resultado", null, null);
        database.delete("local_interacciones", null, null);
    }

    public void resetTotal(){
        database.delete("local_interacciones_resultado", null, null);
        database.delete("local_interacciones", null, null);

        // Besides the two interaction tables, resetTotal also deletes every row of local_search,
        // mis_notas and mis_favoritos.
        database.delete("local_search", null,null);
        database.delete("mis_notas", null, null);
        database.delete("mis_favoritos", null, null);
    }

    public void removeLocalInteracciones( String texto){
        // Removes only entries whose texto is an exact match; local_interacciones_resultado is
        // left untouched.
        database.delete("local_interacciones", "texto = ? ", new String[]{texto});

    }

    public void removeLocalInteraccionesResultado( String texto){
        // A result is deleted when the text matches either of its two sides, e.g. "X" removes a
        // result whose texto1 or texto2 is "X".
        database.delete("local_interacciones_resultado", "texto1 = ? OR texto2 = ? ", new String[]{texto, texto});
    }
}
