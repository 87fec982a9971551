/*
 * Fills list rows from a cursor of knowledge areas. newView inflates the list_item_contenido row
 * and applies the Avant Garde font once per new row view. bindView then writes the area name and a
 * fixed icon into each view it is handed.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;

public class AreasConocimientoCursorAdapter extends CursorAdapter {

    private final static boolean D = false;
    private final static String TAG = "AreasConocimientoCursorAdapter";

    /**
     * The cursor needs an _id column, which CursorAdapter requires, and an area_conocimiento
     * column; the BDAreasConocimientoAdapter queries provide both through KEY_ALIAS_ID.
     */
    public AreasConocimientoCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The font is set only when a row view is created, because bindView reuses existing views
        // that already have it.
        View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_contenido, parent, false);
        FontManager.setTipoFuente(convertView, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Extraemos el area del cursor
        String areaConocimiento = cursor.getString(cursor.getColumnIndexOrThrow(BDAreasConocimientoAdapter.KEY_AREA_CONOCIMIENTO));
        // Cargamos el area en el view
        TextView tvTitulo = view.findViewById(R.id.tx_contenido);
        tvTitulo.setText(areaConocimiento);

        ImageView icon = view.findViewById(R.id.icon);
        // Every row shows the same drawable; only the text changes with the cursor row.
        icon.setImageResource(R.drawable.ic_areas_conocimiento);

    }
}
