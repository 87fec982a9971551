/*
 * Shows a list of specialties as styled text rows: each item's label is shown, and its checked and
 * disabled flags decide the row's background and text colour. The adapter keeps the same list it
 * hands to ArrayAdapter, so count, item lookup and row building all read from that one list.
 */
package com.cymezo.core.fendalor.views.perfil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.model.entities.Especialidad;

import java.util.ArrayList;

public class EspecialidadesAdapter extends ArrayAdapter<Especialidad> {

    /**
     * Kept so getView can ask for the application name when picking the checked background.
     */
    private Context context;
    private ArrayList<Especialidad> especialidades = new ArrayList<>();
    private LayoutInflater inflater;

    public EspecialidadesAdapter(Context context, int textViewResourceId, ArrayList<Especialidad> especialidades) {
        super(context, textViewResourceId, especialidades);
        this.especialidades = especialidades;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.especialidades.size();
    }

    @Override
    public Especialidad getItem(int position) {
        return especialidades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is simply the list index, so it changes if items are reordered or removed.
        return position;
    }

    public View getView(final int position, final View convertView, ViewGroup parent) {

        final Especialidad currentData = especialidades.get(position);
        // A new row is inflated on every call and convertView is never reused, so each row starts
        // from the layout's default style.
        View vg = inflater.inflate(R.layout.row_especialidad, null);
        TextView textView = (TextView)vg.findViewById(R.id.TextView01);
        textView.setText(currentData.getEspecialidad());

        if(currentData.isChecked()){
            // The checked background depends on the application name: one exact package string
            // gets the brown drawable, any other name gets the blue one.
            if(Utils.getApplicationName(context).equals("com.taldedor.android.stwidoctus.idoctussemi")){
                textView.setBackgroundResource(R.drawable.background_brow_4);
            }else{
                textView.setBackgroundResource(R.drawable.background_blue_4);
            }
            textView.setTextColor(Color.WHITE);


        }
        // This runs after the checked branch, so an item that is both checked and disabled ends up
        // with the grey background.
        if(currentData.isDisabled()){
            textView.setBackgroundResource(R.drawable.background_medium_grey);
            textView.setTextColor(Color.WHITE);
        }

        return vg;
    }

}
