/*
 * Index entry with a string id, a name and a header flag. The two-argument constructor sets id and
 * name and leaves header false until setHeader(true) is called.
 */
package com.cymezo.core.fendalor.model.entities.indice;

/**
 * Entrada de un índice simple (laboratorios, cabeceras de letra...).
 */
public class NavIndex {
	private String id;
	private String name;
	private boolean header;

	public NavIndex() {
	}

	public NavIndex(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}
}
