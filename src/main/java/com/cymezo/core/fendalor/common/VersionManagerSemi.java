/*
 * Constants for the SEMI module, laid out like VersionManager: app names, short codes, version
 * strings and minimum database versions per country, with no methods. Each group holds a single
 * value shared by every country.
 */
package com.cymezo.core.fendalor.common;

public class VersionManagerSemi {
	
	/*
     * fendaLor GP APPs: ESGP, MXGP, COGP
     * fendaLor GD APPs: ESGD, MXGD, COGD
     */
    public static final String APP_NAME_SEMI_ESPANA = "android_semi_espana";
    /**
     * Every country uses the same app name as ESPANA.
     */
    public static final String APP_NAME_SEMI_MEXICO = "android_semi_espana";
    public static final String APP_NAME_SEMI_COLOMBIA = "android_semi_espana";
    public static final String APP_NAME_SEMI_BRASIL = "android_semi_espana";
    public static final String APP_NAME_SEMI_INTERNACIONAL = "android_semi_espana";
    
    
    /**
     * Short codes hold the same strings as in VersionManager, so a short code alone does not
     * distinguish the two sets.
     */
    public static final String APP_NAME_SHORT_SEMI_ESPANA = "ESGP";
    public static final String APP_NAME_SHORT_SEMI_ESPANA_DVLP = "ESGD";
    public static final String APP_NAME_SHORT_SEMI_MEXICO = "MXGP";
    public static final String APP_NAME_SHORT_SEMI_MEXICO_DVLP = "MXGD";
    public static final String APP_NAME_SHORT_SEMI_COLOMBIA = "COGP";
    public static final String APP_NAME_SHORT_SEMI_COLOMBIA_DVLP = "COGD";
    public static final String APP_NAME_SHORT_SEMI_BRASIL = "BRGP";
    public static final String APP_NAME_SHORT_SEMI_BRASIL_DVLP = "BRGD";
    public static final String APP_NAME_SHORT_SEMI_INTERNACIONAL = "INTGP";
    public static final String APP_NAME_SHORT_SEMI_INTERNACIONAL_DVLP = "INTGD";

    public static final String APP_VERSION_SEMI_ESPANA = "2.3.0";
    public static final String APP_VERSION_SEMI_MEXICO = "2.3.0";
    public static final String APP_VERSION_SEMI_COLOMBIA = "2.3.0";
    public static final String APP_VERSION_SEMI_BRASIL = "2.3.0";
    public static final String APP_VERSION_SEMI_INTERNACIONAL = "2.3.0";
    /**
     * The same "166" as VersionManager.APP_VERSION.
     */
    public static final String APP_VERSION = "166";
    
    /**
     * Private defaults equal to every per-country version and minimum in this class.
     */
    private static final String DEFAULT_APP_VERSION = "2.3.0";
    private static final int DEFAULT_MIN_BD_VERSION = 230001;

    /**
     * Every SEMI minimum database version is 230001, below VersionManager's 240001 when compared
     * as ints.
     */
    public static final int MIN_BD_VERSION_SEMI_ESPANA = 230001;
    public static final int MIN_BD_VERSION_SEMI_MEXICO = 230001;
    public static final int MIN_BD_VERSION_SEMI_COLOMBIA = 230001;
    public static final int MIN_BD_VERSION_SEMI_BRASIL = 230001;
    public static final int MIN_BD_VERSION_SEMI_INTERNACIONAL = 230001;
}
