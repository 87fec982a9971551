/*
 * A content of semi_contenido (topic, algorithm, tool, table or image) with its type and, for
 * tools, the fendaLor tool id.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

public class Contenido {

    private final long id;
    private final String titulo;
    private final TIPO_CONTENIDO tipo;
    private final Integer fendalorId;

    public Contenido(long id, String titulo, TIPO_CONTENIDO tipo, Integer fendalorId) {
        this.id = id;
        this.titulo = titulo;
        this.tipo = tipo;
        this.fendalorId = fendalorId;
    }

    public String getTitulo() {
        return titulo;
    }
}
