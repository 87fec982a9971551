/*
 * Builds list rows for Medicamento presentations in one of three layouts. When the precios flag is
 * set, a price row shows the name, the retail and laboratory prices, and a lower-price icon.
 * Otherwise the user's country picks either a Mexico row that adds an Rx or OTC label, or a plain
 * row with the name only. Every row is inflated fresh, and convertView is not reused.
 */
package com.cymezo.core.fendalor.views.presentaciones.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;

import java.util.List;

public class PresentacionesAdapter extends ArrayAdapter<Medicamento> {
    private final Context context;
    private final List<Medicamento> presentaciones;
    /**
     * Fixed at construction; true selects the price layout for every row.
     */
    private boolean precios;

    public PresentacionesAdapter(Context context, int resource, List<Medicamento> objects, boolean precios) {
        super(context, resource, objects);
        this.context = context;
        this.presentaciones = objects;
        this.precios = precios;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Medicamento presentacion = presentaciones.get(position);
        String nombre = "";

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (precios) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it; the list adds the row itself.
            View rowView = inflater.inflate(R.layout.row_price, parent, false);

            TextView nombrePresentacion = (TextView) rowView.findViewById(R.id.nombre_presentacion);
            nombre = presentacion.getName() + " " + presentacion.getDescription();

            nombrePresentacion.setText(nombre);


            TextView precioIva = rowView.findViewById(R.id.precio_iva);
            String precioiva = presentacion.getPriceWithIva();

            // Zero and -1, written as whole numbers or with comma or dot decimals, all display as
            // a dash; for example "-1,00" shows as the PVP label followed by " -", while "12,50"
            // is shown unchanged.
            if (precioiva.equals("0") || precioiva.equals("-1") || precioiva.equals("0,00") || precioiva.equals("0.00") || precioiva.equals("-1,00") || precioiva.equals("-1.00"))
                precioiva = "-";


            String pvp = context.getResources().getString(R.string.ID_2500_pvp);

            precioIva.setText(pvp + " " + precioiva);


            TextView precioLab = rowView.findViewById(R.id.precio_lab);
            String preciolab = presentacion.getPriceLaboratorio();

            // Applies the same placeholder rule as the retail price, here to the laboratory price.
            if (preciolab.equals("0") || preciolab.equals("-1") || preciolab.equals("0,00") || preciolab.equals("0.00") || preciolab.equals("-1,00") || preciolab.equals("-1.00"))
                preciolab = "-";

            String pvl = context.getResources().getString(R.string.ID_2500_pvl);

            precioLab.setText(pvl + " " + preciolab);


            ImageView precioMenor = (ImageView) rowView.findViewById(R.id.icono_precio_menor);

            // Only the value 1 shows the icon; INVISIBLE rather than GONE keeps its space, so the
            // row contents line up whether or not the icon is shown.
            if (presentacion.getIsPrecioMenor() == 1)
                precioMenor.setVisibility(View.VISIBLE);
            else
                precioMenor.setVisibility(View.INVISIBLE);

            return rowView;
        } else {
            String pais = SettingsConstants.getCountryUser(context);
            // Any country code other than "MX" falls through to the plain layout.
            if (pais.equals("MX")) {
                View rowView = inflater.inflate(R.layout.row_presentaciones_mx, parent, false);

                TextView nombrePresentacion = (TextView) rowView.findViewById(R.id.nombre_presentacion);
                nombre = presentacion.getName() + " " + presentacion.getDescription();
                nombrePresentacion.setText(nombre);

                TextView tipo = (TextView) rowView.findViewById(R.id.tipo);
                // Type 3 gets the Rx string and type 5 the OTC string; every other type gets an
                // empty label.
                if (presentacion.getType() == 3) {
                    tipo.setText(R.string.ID_2400_rx);
                } else if (presentacion.getType() == 5) {
                    tipo.setText(R.string.ID_2400_otc);
                } else {
                    tipo.setText("");
                }

                return rowView;
            } else {
                View rowView = inflater.inflate(R.layout.row_presentaciones, parent, false);

                TextView nombrePresentacion = (TextView) rowView.findViewById(R.id.nombre_presentacion);
                nombre = presentacion.getName() + " " + presentacion.getDescription();
                nombrePresentacion.setText(nombre);

                return rowView;
            }
        }


    }

    /**
     * Count and items come from the list held in presentaciones, the same list given to the
     * superclass constructor.
     */
    @Override
    public int getCount() {
        return presentaciones.size();
    }

    @Override
    public Medicamento getItem(int i) {
        return presentaciones.get(i);
    }
}
