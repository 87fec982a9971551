/*
 * Lists the sections of a medicine's detail sheet. Each MedicamentDetail is drawn either as a
 * header row with its header text, or as an entry row with its text and an arrow that is shown or
 * hidden by its type and parent id. The list passed in is both ArrayAdapter's storage and the one
 * getCount, getItem and getView read, so changes to it show on the next redraw.
 */
package com.cymezo.core.fendalor.views.medicamentos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentDetail;

import java.util.ArrayList;

/**
 *
 * Clase en la que heredamos ArrayAdapter por lo que sobreescribiremos
 * los correspondientes métodos para mostrar los epígrafes de la ficha
 * del medicamento
 *
 */

public class FichaDorsoAdapter extends ArrayAdapter<MedicamentDetail>{


    private ArrayList<MedicamentDetail> medicamentDetail = new ArrayList<MedicamentDetail>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Metodo contructor de la clase
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public FichaDorsoAdapter(Context context, int textViewResourceId, ArrayList<MedicamentDetail> objects) {
        super(context, textViewResourceId, objects);

        this.medicamentDetail = objects;
        this.context = context;

        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return medicamentDetail.size();
    }

    @Override
    public MedicamentDetail getItem(int i) {
        return medicamentDetail.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids only stay stable while the list order is
        // unchanged.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        MedicamentDetail detail = medicamentDetail.get(position);

        // A new view is inflated on every call and convertView is never reused, so a row can
        // switch between the header and entry layouts with no leftover state.
        if (detail.isCabecera()) {
            gridView = inflater.inflate(R.layout.row_cabecera, null);
            ((TextView) gridView.findViewById(R.id.TextView01)).setText(detail.getCabecera());
        } else {
            gridView = inflater.inflate(R.layout.row_epigrafe, parent, false);
            ((TextView) gridView.findViewById(R.id.TextView01)).setText(detail.getTexto());

            ImageView flecha = (ImageView) gridView.findViewById(R.id.flecha);
            // The arrow is hidden for "generico" entries and for "categoria" or "atc" entries
            // whose parent id is empty. For example, tipo "atc" with a non-empty idParent keeps
            // the arrow visible. getTipo() must be non-null, and getIdParent() is only read for
            // categoria and atc entries.
            if (detail.getTipo().equals("generico")) {
                flecha.setVisibility(View.GONE);
            } else if (detail.getTipo().equals("categoria") && detail.getIdParent().equals("")) {
                flecha.setVisibility(View.GONE);
            } else if (detail.getTipo().equals("atc") && detail.getIdParent().equals("")) {
                flecha.setVisibility(View.GONE);
            } else {
                flecha.setVisibility(View.VISIBLE);
            }
        }
        return gridView;
    }



}
