/*
 * Contract between tool screens and their host: callers ask it to switch HERRAMIENTA or
 * SECCION_HERRAMIENTA with string parameters, screens report back which one they show, and
 * getHerramientaActual returns the current one.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.HERRAMIENTA;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.SECCION_HERRAMIENTA;

import java.util.Map;

public interface NavegadorHerramientas {
     void changeHerramienta(HERRAMIENTA herramienta, SECCION_HERRAMIENTA seccionHerramienta, Map<String,String> params);
    void showSeccion(SECCION_HERRAMIENTA seccionHerramienta, Map<String,String> params);
     void herramientaShowed(HERRAMIENTA herramientaShowing);
     void seccionShowed(SECCION_HERRAMIENTA seccionShowing);
     HERRAMIENTA getHerramientaActual();
}
