/*
 * A sponsor shown at setup: name, description and its two logo URLs.
 */
package com.cymezo.core.fendalor.model.entities.user;

/**
 * All fields start null and are filled only through setters; nothing here validates or trims them.
 */
public class Patrocinador {
    private String name;
    private String description;
    private String urlLogo;
    /**
     * The second logo URL is stored apart from the first, and either one may be null on its own.
     */
    private String urlLogo2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public String getUrlLogo2() {
        return urlLogo2;
    }

    public void setUrlLogo2(String urlLogo2) {
        this.urlLogo2 = urlLogo2;
    }
}
