/*
 * Lists the content types the app browses, each bundling a numeric id with the resource ids of its
 * icon, search hint and action bar title, plus a path segment for traces. newInstance turns a
 * stored id back into its constant.
 */
package com.taldedor.android.stwidoctus.idoctussemi.enumeraciones;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public enum TIPO_CONTENIDO {

    PATOLOGIA(1,
            R.drawable.ic_patologias,
            R.string.buscar_patologias,
            R.string.titulo_actionbar_patologias,
            "/Patologías"),
    DIAGNOSTICO(2,
            R.drawable.ic_diagnosticos,
            R.string.buscar_diagnosticos,
            R.string.titulo_actionbar_diagnosticos,
            "/Diagnóstico diferencial"),
    HERRAMIENTA(3,
            R.drawable.ic_calculadoras,
            R.string.buscar_herramientas,
            R.string.titulo_actionbar_herramientas,
            "/Herramientas"),
    ALGORITMO(4,
            R.drawable.ic_algoritmos,
            R.string.buscar_algoritmos,
            R.string.titulo_actionbar_algoritmos,
            "/Algoritmo"),
    /**
     * TABLA and IMAGEN reuse the algorithm icon and search hint; only their action bar title and
     * trace path differ.
     */
    TABLA(5,
            R.drawable.ic_algoritmos,
            R.string.buscar_algoritmos,
            R.string.titulo_actionbar_tablas,
            "/Tabla"),
    IMAGEN(6,
            R.drawable.ic_algoritmos,
            R.string.buscar_algoritmos,
            R.string.titulo_actionbar_imagenes,
            "/Imagen");

    /**
     * Id stored in bundles and used for lookups; the switch in newInstance must be extended
     * whenever a constant is added.
     */
    private final int id;
    private final int idIcono;
    private final int idHintBuscador;
    private final int idTitleActionBar;
    /**
     * Path segment with a leading slash that names this type; it may contain spaces and accented
     * characters.
     */
    private final String pathTraza;

    TIPO_CONTENIDO(int id, int idIcono,int idHintBuscador, int idTitleActionBar,String pathTraza) {
        this.id = id;
        this.idIcono = idIcono;
        this.idHintBuscador = idHintBuscador;
        this.idTitleActionBar = idTitleActionBar;
        this.pathTraza=pathTraza;
    }

    public int getId() {
        return id;
    }

    public int getIdIcono() {
        return idIcono;
    }

    public int getIdHintBuscador() {
        return idHintBuscador;
    }

    public int getIdTitleActionBar() {
        return idTitleActionBar;

    }

    public String getPathTraza() {
        return pathTraza;

    }

    /**
     * Maps ids 1 to 6 through an explicit switch rather than by ordinal, so reordering the
     * constants changes nothing; any other id, such as 0 or 7, throws a RuntimeException naming
     * it, so null is never returned.
     */
    public static TIPO_CONTENIDO newInstance(int id) {
        TIPO_CONTENIDO retorno = null;
        switch (id) {
            case 1:
                retorno = PATOLOGIA;
                break;
            case 2:
                retorno = DIAGNOSTICO;
                break;
            case 3:
                retorno = HERRAMIENTA;
                break;
            case 4:
                retorno = ALGORITMO;
                break;
            case 5:
                retorno = TABLA;
                break;
            case 6:
                retorno = IMAGEN;
                break;
            default:
                throw new RuntimeException("No existe este tipo de contenido: " + id);
        }
        return retorno;
    }


}
