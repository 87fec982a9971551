/*
 * Binds LocalContenido search results to rows of row_search_general in a list. getView takes the
 * item at the row's position, reuses or inflates the row, and sets the title. It then picks an
 * icon from getTipoVinculante, using getUrlApp when that value is 11. Finally it shows or
 * collapses the keywords subtext and toggles two warning icons from getTieneAdvertencia and
 * getTieneAlerta. getCount, getItem and getView all read the same shared list on every call.
 */
package com.cymezo.core.fendalor.views.buscador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.entities.buscador.LocalContenido;

import java.util.ArrayList;

public class SearchGeneralAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * This is the caller's own list, because the constructor only assigns the reference, so row
     * count and contents follow whatever that list holds when the list view asks.
     */
    private final ArrayList<LocalContenido> searchList;
    private final Context context;

    public SearchGeneralAdapter(Context context, ArrayList<LocalContenido> result) {
        searchList = result;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        LocalContenido lc = searchList.get(position);
        // Recycled rows arrive already inflated, so inflation happens only for new rows. The
        // title, subtext and warning icons are therefore set again on each call, since a reused
        // row still shows the previous item's state.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.row_search_general, null);
        }
        TextView textView = convertView.findViewById(R.id.TextView01);

        textView.setText(lc.getDisplayText());
        ImageView icono = convertView.findViewById(R.id.icono);
        // Each getTipoVinculante value selects one drawable. Value 3 also writes mostrarKeywords 0
        // back into the item, which sends that row down the collapsed subtext branch below.
        if (lc.getTipoVinculante() == LocalContenido.MEDICAMENTO) {
            icono.setImageResource(R.drawable.icon_medicamentos);
        } else if (lc.getTipoVinculante() == LocalContenido.PRINCIPIO_ACTIVO) {
            icono.setImageResource(R.drawable.ico_pa_list);
        } else if (lc.getTipoVinculante() == LocalContenido.PATOLOGIA) {
            icono.setImageResource(R.drawable.icon_patologias);
        } else if (lc.getTipoVinculante() == LocalContenido.MULTIMEDIA) {
            icono.setImageResource(R.drawable.icon_multimedia);
            lc.setMostrarKeywords(0);
        } else if (lc.getTipoVinculante() == LocalContenido.AAOS) {
            icono.setImageResource(R.drawable.ico_aaos_list);
        } else if (lc.getTipoVinculante() == LocalContenido.HERRAMIENTAS) {
            icono.setImageResource(R.drawable.icon_herramientas);
        } else if (lc.getTipoVinculante() == LocalContenido.INDICES_ATC) {
            icono.setImageResource(R.drawable.ico_atc);
        } else if (lc.getTipoVinculante() == LocalContenido.INDICES_ESPECIALIDAD) {
            icono.setImageResource(R.drawable.ico_pa_patologia);
        } else if (lc.getTipoVinculante() == LocalContenido.COMBINACION_PAS) {
            icono.setImageResource(R.drawable.ico_combi_pa_list);
        } else if (lc.getTipoVinculante() == LocalContenido.DOCALERTS) {
            icono.setImageResource(R.drawable.icon_noticias_actualizacion);
        } else if (lc.getTipoVinculante() == LocalContenido.KCVIH) {
            // For value 11 the icon comes from an exact match on the URL string, and any other URL
            // gets icon_kc. A null URL throws on equals, and the catch turns that into icon_kc as
            // well.
            try {

                if (lc.getUrlApp().equals("kcvih://")) {
                    icono.setImageResource(R.drawable.icon_app_kc_vih);
                } else if (lc.getUrlApp().equals("semi://")) {
                    icono.setImageResource(R.drawable.ic_enguardia);
                } else if (lc.getUrlApp().equals("idp://")) {
                    icono.setImageResource(R.drawable.ic_idp);
                } else if (lc.getUrlApp().equals("fendalor://aaos/inicio")) {
                    icono.setImageResource(R.drawable.ico_aaos_list);
                } else if (lc.getUrlApp().equals("fendalor://manejo_vih")) {
                    icono.setImageResource(R.drawable.icon_patologias);
                }else{
                    icono.setImageResource(R.drawable.icon_kc);
                }

            } catch (Exception e) {
                icono.setImageResource(R.drawable.icon_kc);
            }
        }


        TextView textViewSubtexto = convertView.findViewById(R.id.TextView02);

        if (lc.getMostrarKeywords() == 1) {
            formatoSubtexto(textViewSubtexto, lc.getKeywords());
        } else {
            // INVISIBLE alone still reserves the line's space, so the height is also set to 0 to
            // shrink the row.
            textViewSubtexto.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = textViewSubtexto.getLayoutParams();
            params.height = 0;
            textViewSubtexto.setLayoutParams(params);

            textViewSubtexto.setText("");
        }

        ImageView advertencia = convertView.findViewById(R.id.advertencia);
        // Both flags are compared with 1, so any other value hides the icon with GONE, which also
        // frees its space.
        if (lc.getTieneAdvertencia() == 1) {
            advertencia.setVisibility(View.VISIBLE);
        } else {
            advertencia.setVisibility(View.GONE);
        }

        ImageView aviso = convertView.findViewById(R.id.aviso);
        if (lc.getTieneAlerta() == 1) {
            aviso.setVisibility(View.VISIBLE);
        } else {
            aviso.setVisibility(View.GONE);

        }

        return convertView;


    }

    private void formatoSubtexto(TextView textViewSubtexto, String keywords) {
        // A null or empty keywords string is treated like hidden keywords, so a row with
        // mostrarKeywords 1 but no keywords looks the same as one with 0.
        if (keywords != null && keywords.length() != 0) {
            textViewSubtexto.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = textViewSubtexto.getLayoutParams();
            // Height must go back to WRAP_CONTENT because a recycled row may have been collapsed
            // to 0 by an earlier item.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textViewSubtexto.setLayoutParams(params);


            textViewSubtexto.setText(keywords);
        } else {
            textViewSubtexto.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = textViewSubtexto.getLayoutParams();
            params.height = 0;
            textViewSubtexto.setLayoutParams(params);

            textViewSubtexto.setText("");
        }
    }

    @Override
    public void onClick(View view) {

    }

    public int getCount() {
        return searchList.size();
    }

    public Object getItem(int position) {
        return searchList.get(position);
    }

    /**
     * The position doubles as the id, so ids stay stable only while the list order does not
     * change.
     */
    public long getItemId(int position) {

        return position;
    }

}
