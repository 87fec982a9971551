/*
 * Holds an author's name with a getter and a setter and nothing else.
 */
package com.cymezo.core.fendalor.model.entities.alertas;

/**
 * Autor de una docalert.
 */
public class Author {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
