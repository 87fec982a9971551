/*
 * Applies typefaces loaded from the app's assets to the text views of a view tree. setTipoFuente
 * walks the tree recursively. For each leaf view it asks getFont for the four style variants of
 * the requested font. getFont loads those variants with Typeface.createFromAsset on first use and
 * keeps them in a static map shared by every caller. Each view receives the variant that matches
 * the style of its current typeface, so bold text stays bold in the new font.
 * FuentesPersonalizadas maps each font to its four asset paths, and ConjuntoTypeFaces holds the
 * loaded variants.
 */
package com.taldedor.android.stwidoctus.idoctussemi.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

	private static final String TAG = "STWFontManager";
    private static final boolean D = false;

	/**
	 * Static cache from font kind to its loaded variant set. It lives as long as the class stays
	 * loaded, so assets are read at most once per successful load.
	 */
	private static final Map<FuentesPersonalizadas, ConjuntoTypeFaces> fuentes = new HashMap<>();
	
	/**
	 * Establece, si se encuentra definida y es posible asignarse, la fuente personalizada en el elemento de la interfaz de usuario proporcionado
	 * y en sus hijos si el elemento es un ViewGroup
	 */
	public static void setTipoFuente(View vistaDestino, FuentesPersonalizadas tipo) {
		// A null view or null font kind makes the call do nothing.
		if(vistaDestino != null && tipo != null) {

			//Es un ViewGroup?
			if(vistaDestino instanceof ViewGroup) {
				//Si es ViewGroup, buscar los hijos
				for(int i = 0; i < ((ViewGroup)vistaDestino).getChildCount(); i++) {
					setTipoFuente(((ViewGroup)vistaDestino).getChildAt(i), tipo);
				}
			} else {
				//Aplicar la configuracion buscada
				ConjuntoTypeFaces conjuntoTypeFaces = getFont(vistaDestino.getContext(), tipo);
				if(conjuntoTypeFaces != null) {
					
					if(vistaDestino instanceof Button) {
						// Mapping used in every branch: a null or NORMAL typeface gets the regular
						// variant through the one-argument setTypeface. BOLD, ITALIC and
						// BOLD_ITALIC get the matching variant, passed with the same style.
						// Example: a button whose typeface style is BOLD receives getFuenteBold()
						// with Typeface.BOLD. A missing variant leaves the current typeface in
						// place.
						if(((Button) vistaDestino).getTypeface() == null || ((Button) vistaDestino).getTypeface().getStyle() == Typeface.NORMAL) {
							if(conjuntoTypeFaces.getFuenteRegular() != null) {
								((Button) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteRegular());
							}
						} else if(((Button) vistaDestino).getTypeface().getStyle() == Typeface.BOLD) {
							if(conjuntoTypeFaces.getFuenteBold() != null) {
								((Button) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteBold(), Typeface.BOLD);
							}
						} else if(((Button) vistaDestino).getTypeface().getStyle() == Typeface.ITALIC) {
							if(conjuntoTypeFaces.getFuenteItalic() != null) {
								((Button) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteItalic(), Typeface.ITALIC);
							}
						} else if(((Button) vistaDestino).getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
							if(conjuntoTypeFaces.getFuenteBoldItalic() != null) {
								((Button) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteBoldItalic(), Typeface.BOLD_ITALIC);
							}
						}
					} else if(vistaDestino instanceof TextView) {
						// Same style-to-variant mapping as for buttons, applied to TextView
						// instances.
						if(((TextView) vistaDestino).getTypeface() == null || ((TextView) vistaDestino).getTypeface().getStyle() == Typeface.NORMAL) {
							if(conjuntoTypeFaces.getFuenteRegular() != null) {
								((TextView) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteRegular());
							}
						} else if(((TextView) vistaDestino).getTypeface().getStyle() == Typeface.BOLD) {
							if(conjuntoTypeFaces.getFuenteBold() != null) {
								((TextView) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteBold(), Typeface.BOLD);
							}
						} else if(((TextView) vistaDestino).getTypeface().getStyle() == Typeface.ITALIC) {
							if(conjuntoTypeFaces.getFuenteItalic() != null) {
								((TextView) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteItalic(), Typeface.ITALIC);
							}
						} else if(((TextView) vistaDestino).getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
							if(conjuntoTypeFaces.getFuenteBoldItalic() != null) {
								((TextView) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteBoldItalic(), Typeface.BOLD_ITALIC);
							}
						}
					} else if(vistaDestino instanceof EditText) {
						// Same style-to-variant mapping applied to EditText instances.
						if(((EditText) vistaDestino).getTypeface() == null || ((EditText) vistaDestino).getTypeface().getStyle() == Typeface.NORMAL) {
							if(conjuntoTypeFaces.getFuenteRegular() != null) {
								((EditText) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteRegular());
							}
						} else if(((EditText) vistaDestino).getTypeface().getStyle() == Typeface.BOLD) {
							if(conjuntoTypeFaces.getFuenteBold() != null) {
								((EditText) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteBold(), Typeface.BOLD);
							}
						} else if(((EditText) vistaDestino).getTypeface().getStyle() == Typeface.ITALIC) {
							if(conjuntoTypeFaces.getFuenteItalic() != null) {
								((EditText) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteItalic(), Typeface.ITALIC);
							}
						} else if(((EditText) vistaDestino).getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
							if(conjuntoTypeFaces.getFuenteBoldItalic() != null) {
								((EditText) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteBoldItalic(), Typeface.BOLD_ITALIC);
							}
						}
					} else if(vistaDestino instanceof Switch) {
						// Same style-to-variant mapping applied to Switch instances.
						if(((Switch) vistaDestino).getTypeface() == null || ((Switch) vistaDestino).getTypeface().getStyle() == Typeface.NORMAL) {
							if(conjuntoTypeFaces.getFuenteRegular() != null) {
								((Switch) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteRegular());
							}
						} else if(((Switch) vistaDestino).getTypeface().getStyle() == Typeface.BOLD) {
							if(conjuntoTypeFaces.getFuenteBold() != null) {
								((Switch) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteBold(), Typeface.BOLD);
							}
						} else if(((Switch) vistaDestino).getTypeface().getStyle() == Typeface.ITALIC) {
							if(conjuntoTypeFaces.getFuenteItalic() != null) {
								((Switch) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteItalic(), Typeface.ITALIC);
							}
						} else if(((Switch) vistaDestino).getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
							if(conjuntoTypeFaces.getFuenteBoldItalic() != null) {
								((Switch) vistaDestino).setTypeface(conjuntoTypeFaces.getFuenteBoldItalic(), Typeface.BOLD_ITALIC);
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Obtiene o crea una nueva instancia de <code>ConjuntoTypeFaces</code> desde los recursos de la aplicación
	 */
	private static ConjuntoTypeFaces getFont(Context context, FuentesPersonalizadas tipoFuente) {
		// The null return makes setTipoFuente skip the view instead of failing.
		if(tipoFuente == null || context == null) {
			Log.d(TAG, "Solicitud de recuperación de una fuente pero sin definir la fuente o el contexto");
			return null;
		}
		
		// A cache hit returns the stored set without touching the assets.
		ConjuntoTypeFaces conjuntoTypeFaces = fuentes.get(tipoFuente);
		
		if(conjuntoTypeFaces == null) {
			//Cargar la fuente
			//Evaluar el tipo
			ConjuntoTypeFaces nuevoConjunto = null;
			Typeface fuenteRegular = null;
			Typeface fuenteBold = null;
			Typeface fuenteItalic = null;
			Typeface fuenteBoldItalic = null;
			
			// Each case loads all four paths of its enum constant. A font kind with no case here
			// logs a warning and yields no set.
			switch(tipoFuente) {
				case FUENTE_AVANT_GARDE:
					fuenteRegular = Typeface.createFromAsset(context.getAssets(), FuentesPersonalizadas.FUENTE_AVANT_GARDE.rutaRegular);
					fuenteBold = Typeface.createFromAsset(context.getAssets(), FuentesPersonalizadas.FUENTE_AVANT_GARDE.rutaBold);
					fuenteItalic = Typeface.createFromAsset(context.getAssets(), FuentesPersonalizadas.FUENTE_AVANT_GARDE.rutaItalic);
					fuenteBoldItalic = Typeface.createFromAsset(context.getAssets(), FuentesPersonalizadas.FUENTE_AVANT_GARDE.rutaBoldItalic);
					// A set is built when at least one of the four variants loaded, so a partial
					// font still applies the styles it has.
					if(fuenteRegular != null || fuenteBold != null || fuenteItalic != null || fuenteBoldItalic != null) {
						nuevoConjunto = new ConjuntoTypeFaces(fuenteRegular, fuenteBold, fuenteItalic, fuenteBoldItalic);
					}
					break;
				case FUENTE_PROXIMA_NOVA:
					fuenteRegular = Typeface.createFromAsset(context.getAssets(), FuentesPersonalizadas.FUENTE_PROXIMA_NOVA.rutaRegular);
				    fuenteBold = Typeface.createFromAsset(context.getAssets(), FuentesPersonalizadas.FUENTE_PROXIMA_NOVA.rutaBold);
				    fuenteItalic = Typeface.createFromAsset(context.getAssets(), FuentesPersonalizadas.FUENTE_PROXIMA_NOVA.rutaItalic);
				    fuenteBoldItalic = Typeface.createFromAsset(context.getAssets(), FuentesPersonalizadas.FUENTE_PROXIMA_NOVA.rutaBoldItalic);
				    if(fuenteRegular != null || fuenteBold != null || fuenteItalic != null || fuenteBoldItalic != null) {
				        nuevoConjunto = new ConjuntoTypeFaces(fuenteRegular, fuenteBold, fuenteItalic, fuenteBoldItalic);
				    }
					break;
				default:
					Log.w(TAG, "No se ha definido la ruta para cargar la fuente de tipo " + tipoFuente.toString());
					break;
			}
			//Establecer valores
			fuentes.put(tipoFuente, nuevoConjunto);
			conjuntoTypeFaces = nuevoConjunto;
		}
		
		return conjuntoTypeFaces;
	}

	/**
	 * Each constant holds four paths relative to the assets root, in the order regular, bold,
	 * italic, bold italic.
	 */
	public enum FuentesPersonalizadas {
		FUENTE_AVANT_GARDE("fonts/ITCAvantGardeStd-Bk.otf", "fonts/ITCAvantGardeStd-Bold.otf", "fonts/ITCAvantGardeStd-BkObl.otf", "fonts/ITCAvantGardeStd-BoldObl.otf"),
        /**
         * The regular file is reused for italic and bold italic, so those styles get upright
         * regular glyphs with this font.
         */
        FUENTE_PROXIMA_NOVA("fonts/ProximaNova-Regular.otf", "fonts/ProximaNova-Bold.otf", "fonts/ProximaNova-Regular.otf", "fonts/ProximaNova-Regular.otf");

		private final String rutaRegular;
		private final String rutaBold;
		private final String rutaItalic;
		private final String rutaBoldItalic;

		FuentesPersonalizadas(String rutaRegular, String rutaBold, String rutaItalic, String rutaBoldItalic) {
			this.rutaRegular = rutaRegular;
			this.rutaBold = rutaBold;
			this.rutaItalic = rutaItalic;
			this.rutaBoldItalic = rutaBoldItalic;
		}
	}
	
	/**
	 * Immutable holder of up to four loaded variants. Any of them may be null, which is why
	 * setTipoFuente checks each getter before using its result.
	 */
	private static class ConjuntoTypeFaces {
		private final Typeface fuenteRegular;
		private final Typeface fuenteBold;
		private final Typeface fuenteItalic;
		private final Typeface fuenteBoldItalic;
		/**
		 * Crea una nueva instancia para el uso de fuentes según el <code>setTipoFuente</code><br />
		 * En caso de tener una fuente que no disponga de una o más tipografias, simplemente se pasara el valor <code>null</code> en el argumento correspondiente 
		 */
		private ConjuntoTypeFaces(Typeface fuenteRegular, Typeface fuenteBold, Typeface fuenteItalic, Typeface fuenteBoldItalic) {
			this.fuenteRegular = fuenteRegular;
			this.fuenteBold = fuenteBold;
			this.fuenteItalic = fuenteItalic;
			this.fuenteBoldItalic = fuenteBoldItalic;
		}


		/**
		 * @return the fuenteRegular
		 */
		public Typeface getFuenteRegular() {
			return fuenteRegular;
		}


		/**
		 * @return the fuenteBold
		 */
		public Typeface getFuenteBold() {
			return fuenteBold;
		}


		/**
		 * @return the fuenteItalic
		 */
		public Typeface getFuenteItalic() {
			return fuenteItalic;
		}


		/**
		 * @return the fuenteBoldItalic
		 */
		public Typeface getFuenteBoldItalic() {
			return fuenteBoldItalic;
		}
	}
	
	
}
