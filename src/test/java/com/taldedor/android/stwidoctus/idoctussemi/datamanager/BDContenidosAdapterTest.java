package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search lists' rules: ranking, accent- and case-free matching, the types listed. */
@RunWith(RobolectricTestRunner.class)
public class BDContenidosAdapterTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    static List<String> titulos(Cursor c) {
        List<String> t = new ArrayList<>();
        while (c.moveToNext()) t.add(c.getString(c.getColumnIndexOrThrow("titulo")));
        c.close();
        return t;
    }

    @Test
    public void busquedas() {
        BDContenidosAdapter ca = new BDContenidosAdapter(RuntimeEnvironment.getApplication()).open();
        // title matches (patología, diagnóstico, algoritmo, herramienta), then a tag-only match ("angina")
        assertEquals(Arrays.asList("Insuficiencia cardiaca", "Fiebre sin foco", "Insuficiencia cardiaca aguda: manejo inicial",
                "Índice de masa corporal", "Dolor torácico"), titulos(ca.findContenidos("in")));
        assertEquals(Arrays.asList("Índice de masa corporal"), titulos(ca.findContenidos("ÍNDICE")));
        // tables and images are no search results
        assertEquals(Arrays.asList(), titulos(ca.findContenidos("NYHA")));
        // one type: the title match before the tag-only match ("ecocardiograma")
        assertEquals(Arrays.asList("Neumonía adquirida en la comunidad", "Insuficiencia cardiaca"),
                titulos(ca.findContenidosDeTipo(TIPO_CONTENIDO.PATOLOGIA, "co")));
        ca.close();
    }
}
