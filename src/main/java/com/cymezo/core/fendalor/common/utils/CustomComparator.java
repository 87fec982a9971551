/*
 * Orders concentrations of active ingredients by ingredient name, then by amount as a number,
 * then by unit.
 */
package com.cymezo.core.fendalor.common.utils;

import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentPA;

import java.util.Comparator;

public class CustomComparator implements Comparator<MedicamentPA> {

    @Override
    public int compare(MedicamentPA a, MedicamentPA b) {
        int orden = a.getNombre().compareToIgnoreCase(b.getNombre());
        if (orden == 0) {
            try {
                orden = Double.compare(Double.parseDouble(a.getCantidad().replace(',', '.')),
                        Double.parseDouble(b.getCantidad().replace(',', '.')));
            } catch (NumberFormatException e) {
                // amounts that are not plain numbers, e.g. "1/2", are compared as text
                orden = a.getCantidad().compareTo(b.getCantidad());
            }
        }
        if (orden == 0) {
            orden = a.getUnidad().compareTo(b.getUnidad());
        }
        return orden;
    }
}
