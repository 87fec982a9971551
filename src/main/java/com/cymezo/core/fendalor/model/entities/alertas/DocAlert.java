/*
 * Mutable bean describing one alert item: text fields, an Author, a list of Especialidad and an
 * IDimagen, plus integer flags and long values that other code fills and reads. Every accessor
 * reads or writes one field directly, with no validation, copying or cross-field rules. Keeping
 * related fields consistent, such as urlImagen with urlImagenThumb, or fecha with created and
 * changed, is up to callers.
 */
package com.cymezo.core.fendalor.model.entities.alertas;

import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.imagenes.IDimagen;

import java.util.ArrayList;

public class DocAlert {

	/**
	 * Primitive fields default to 0 and String fields to null until set, so a freshly built alert
	 * has id 0 and a null title.
	 */
	private int id;
	private Author author;
	private String content;
	private String originalTitle;
	private String publishing;
	private String source;
	private String title;
	private String openaccess;
	private String originalLink;
	// campo auxiliar para saber si esta o no leido
	private int read;
	private int order;
	private String linkApp;
	private String textoBoton;
	/**
	 * patrocinado, showButton and isMyDocalert are int flags with no range check, and any int
	 * passes through the setter and getter untouched.
	 */
	private int patrocinado;
	private String textoPatrocinador;
	private String etiquetasLibres;
	private int showButton;
	private String urlImagenThumb;
	private String urlImagen;
	/**
	 * Starts as an empty list, so getEspecialidades returns a non-null list unless
	 * setEspecialidades is called with null.
	 */
	private ArrayList<Especialidad> especialidades= new ArrayList<Especialidad>();
	private IDimagen imagen;
	/**
	 * fecha is held as a String separate from created and changed, and the class never derives one
	 * from the other.
	 */
	private String fecha;
	/**
	 * created and changed are raw long values, and nothing in this class sets their unit or
	 * compares them.
	 */
	private long created;
	private long changed;
	private int isMyDocalert;
	/**
	 * idImagDefault is an int kept apart from imagen and the image URL fields, and no code here
	 * chooses between them.
	 */
	private int idImagDefault;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the author
	 */
	public Author getAuthor() {
		// May return null when setAuthor was never called, because the field has no initializer.
		return author;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the originalLink
	 */
	public String getOriginalLink() {
		return originalLink;
	}

	/**
	 * @return the originalTitle
	 */
	public String getOriginalTitle() {
		return originalTitle;
	}

	/**
	 * @return the publishing
	 */
	public String getPublishing() {
		return publishing;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the openaccess
	 */
	public String getOpenaccess() {
		return openaccess;
	}

	/**
	 * @return the read
	 */
	public int isRead() {
		// Despite the is-prefix, this returns the stored int rather than a boolean, so callers
		// must compare it themselves. Any int given to setRead comes back unchanged.
		return read;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(Author author) {
		this.author = author;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param originalLink
	 *            the originalLink to set
	 */
	public void setOriginalLink(String originalLink) {
		this.originalLink = originalLink;
	}

	/**
	 * @param originalTitle
	 *            the originalTitle to set
	 */
	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	/**
	 * @param publishing
	 *            the publishing to set
	 */
	public void setPublishing(String publishing) {
		this.publishing = publishing;
	}

	/**
	 * @param read
	 *            the read to set
	 */
	public void setRead(int read) {
		this.read = read;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		// title and originalTitle are independent fields, so setting one never touches the other.
		this.title = title;
	}

	/**
	 * @param openaccess
	 *            the openaccess to set
	 */
	public void setOpenaccess(String openaccess) {
		this.openaccess = openaccess;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(int order) {
		// order is an int with no uniqueness or range rule enforced here, so duplicates are
		// accepted.
		this.order = order;
	}

	/**
	 * @return the linkApp
	 */
	public String getLinkApp() {
		return linkApp;
	}

	/**
	 * @param linkApp
	 *            the linkApp to set
	 */
	public void setLinkApp(String linkApp) {
		this.linkApp = linkApp;
	}

	/**
	 * @return the textoBoton
	 */
	public String getTextoBoton() {
		return textoBoton;
	}

	/**
	 * @param textoBoton
	 *            the textoBoton to set
	 */
	public void setTextoBoton(String textoBoton) {
		this.textoBoton = textoBoton;
	}

	/**
	 * @return the patrocinado
	 */
	public int getPatrocinado() {
		return patrocinado;
	}

	/**
	 * @param patrocinado
	 *            the patrocinado to set
	 */
	public void setPatrocinado(int patrocinado) {
		this.patrocinado = patrocinado;
	}

	/**
	 * @return the textoPatrocinador
	 */
	public String getTextoPatrocinador() {
		return textoPatrocinador;
	}

	/**
	 * @param textoPatrocinador
	 *            the textoPatrocinador to set
	 */
	public void setTextoPatrocinador(String textoPatrocinador) {
		this.textoPatrocinador = textoPatrocinador;
	}

	/**
	 * @return the etiquetasLibres
	 */
	public String getEtiquetasLibres() {
		return etiquetasLibres;
	}

	/**
	 * @param etiquetasLibres
	 *            the etiquetasLibres to set
	 */
	public void setEtiquetasLibres(String etiquetasLibres) {
		this.etiquetasLibres = etiquetasLibres;
	}

	/**
	 * @return the showButton
	 */
	public int getShowButton() {
		return showButton;
	}

	/**
	 * @param showButton
	 *            the showButton to set
	 */
	public void setShowButton(int showButton) {
		this.showButton = showButton;
	}

	/**
	 * @return the urlImagenThumb
	 */
	public String getUrlImagenThumb() {
		return urlImagenThumb;
	}

	/**
	 * @param urlImagenThumb
	 *            the urlImagenThumb to set
	 */
	public void setUrlImagenThumb(String urlImagenThumb) {
		this.urlImagenThumb = urlImagenThumb;
	}

	/**
	 * @return the urlImagen
	 */
	public String getUrlImagen() {
		return urlImagen;
	}

	/**
	 * @param urlImagen
	 *            the urlImagen to set
	 */
	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}

	/**
	 * @return the especialidades
	 */
	public ArrayList<Especialidad> getEspecialidades() {
		// Returns the live list, not a copy, so adding or removing through the result changes this
		// alert directly.
		return especialidades;
	}

	/**
	 * @param especialidades
	 *            the especialidades to set
	 */
	public void setEspecialidades(ArrayList<Especialidad> especialidades) {
		// Keeps the caller's list reference as is, so later changes the caller makes to that list
		// show up here. Passing null replaces the initial empty list with null.
		this.especialidades = especialidades;
	}

	/**
	 * @return the imagen
	 */
	public IDimagen getImagen() {
		// Null until setImagen is called, because there is no default image object.
		return imagen;
	}

	/**
	 * @param imagen
	 *            the imagen to set
	 */
	public void setImagen(IDimagen imagen) {
		this.imagen = imagen;
	}

	/**
	 * @return the fecha
	 */
	public String getFecha() {
		return fecha;
	}
	
	/**
	 * @param fecha
	 *            the fecha to set
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	/**
	 * @return the created
	 */
	public long getCreated() {
		return created;
	}
	
	/**
	 * @param created
	 *            the created to set
	 */
	public void setCreated(long created) {
		this.created = created;
	}
	
	/**
	 * @return the changed
	 */
	public long getChanged() {
		return changed;
	}
	
	/**
	 * @param changed
	 *            the changed to set
	 */
	public void setChanged(long changed) {
		this.changed = changed;
	}

	/**
	 * @return the isMyDocalert
	 */
	public int getIsMyDocalert() {
		return isMyDocalert;
	}

	/**
	 * @param isMyDocalert
	 *            the isMyDocalert to set
	 */
	public void setIsMyDocalert(int isMyDocalert) {
		this.isMyDocalert = isMyDocalert;
	}

	/**
	 * @return the idImagDefault
	 */
	public int getIdImagDefault() {
		return idImagDefault;
	}

	/**
	 * @param idImagDefault
	 *            the idImagDefault to set
	 */
	public void setIdImagDefault(int idImagDefault) {
		this.idImagDefault = idImagDefault;
	}
		
}
