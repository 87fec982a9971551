/*
 * Renders each note of a list as a row with two lines: a title line that combines the note's title
 * and formatted date, and a body line with the note's content. getCount and getItem read the list
 * kept in the notes field, which is the same list handed to the superclass.
 */
package com.cymezo.core.fendalor.views.notas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.notas.Nota;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotasAdapter extends ArrayAdapter<Nota> {

	private final Context context;
	private final List<Nota> notes;

	/**
     * Constructor.
     *
	 * @param context: context
	 * @param simpleListItem1: simpleListItem1
	 * @param notes: lista de notas
	 */
    public NotasAdapter(Context context, int simpleListItem1, List<Nota> notes) {
		super(context, simpleListItem1, notes);
        this.context = context;
        this.notes = notes;
    }

    /**
     * Inflates a new row_notas layout on each call and fills both text views from the note at
     * position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.row_notas, parent, false);
        String titulo = notes.get(position).getTitulo();
        long timestamp = notes.get(position).getTimestamp();
        String fechaStr;
        // A timestamp of 0 shows "---". Any other value is read as epoch milliseconds in the
        // device time zone, so 86400000 becomes 02/01/1970 when that zone is UTC.
        if (timestamp == 0) {
        	fechaStr = "---";
        } else {
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	        Date date = new Date(timestamp);
	        fechaStr = sdf.format(date);
        }
        // The string resource receives the title and the date as its two format arguments.
        String title = context.getString(R.string.ID_2600_notas_fecha, titulo, fechaStr);
        TextView textView = (TextView) rowView
                .findViewById(R.id.title_nota);
        textView.setText(title);
        textView = (TextView) rowView
                .findViewById(R.id.content_nota);
        textView.setText(notes.get(position).getContenido());

        return rowView;
    }

    /*
     * Devuelve el numero de registros
     */
    public int getCount() {
        return notes.size();
    }

    public Nota getItem(int idx) {
        return notes.get(idx);
    }

}
