/*
 * Holds app identity and version constants and the locations of the downloaded database on the
 * device: its file name, an installation folder under the app's external files directory, and the
 * downloads folder. deleteZips clears database archives from a folder by file-name prefix.
 * APP_VERSION is the value FendalorWS appends as the version query parameter.
 */
package com.cymezo.core.fendalor.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class VersionManager {
	/*
     * fendaLor GP APPs: ESGP, MXGP, COGP
     * fendaLor GD APPs: ESGD, MXGD, COGD
     */
    public static final String APP_NAME_ESPANA = "ANDROID_ESPANA_GRATUITA";
    public static final String APP_NAME_MEXICO = "ANDROID_MEXICO_GRATUITA";
    public static final String APP_NAME_COLOMBIA = "ANDROID_COLOMBIA_GRATUITA";
    public static final String APP_NAME_BRASIL = "ANDROID_BRASIL_GRATUITA";
    public static final String APP_NAME_INTERNACIONAL = "ANDROID_INTERNACIONAL_GRATUITA";
    
    
    public static final String APP_NAME_SHORT_ESPANA = "ESGP";
    public static final String APP_NAME_SHORT_ESPANA_DVLP = "ESGD";
    public static final String APP_NAME_SHORT_MEXICO = "MXGP";
    public static final String APP_NAME_SHORT_MEXICO_DVLP = "MXGD";
    public static final String APP_NAME_SHORT_COLOMBIA = "COGP";
    public static final String APP_NAME_SHORT_COLOMBIA_DVLP = "COGD";
    public static final String APP_NAME_SHORT_BRASIL = "BRGP";
    public static final String APP_NAME_SHORT_BRASIL_DVLP = "BRGD";
    public static final String APP_NAME_SHORT_INTERNACIONAL = "INTGP";
    public static final String APP_NAME_SHORT_INTERNACIONAL_DVLP = "INTGD";

    public static final String APP_VERSION_GLOBAL = "2.4.000";
    public static final String APP_VERSION_ESPANA = "2.4.0";
    public static final String APP_VERSION_MEXICO = "2.4.0";
    public static final String APP_VERSION_COLOMBIA = "2.4.0";
    public static final String APP_VERSION_BRASIL = "2.4.0";
    public static final String APP_VERSION_INTERNACIONAL = "2.4.0";
    /**
     * FendalorWS sends this as version=166 in the URLs it builds; it is distinct from the dotted
     * version strings above.
     */
    public static final String APP_VERSION = "166";
    
    /**
     * Prefijos de los zips de las bases de datos de fendaLor
     */
    private static final String BASE_ZIP_NAME_ES    = "db-es-";
    private static final String BASE_ZIP_NAME_MX    = "db-mx-";
    private static final String BASE_ZIP_NAME_CO    = "db-co-";
    private static final String BASE_ZIP_NAME_BR    = "db-br-";
    private static final String BASE_ZIP_NAME_INT   = "db-int-";
    private static final String BASE_ZIP_NAME_SEMI  = "db-semi-";
    private static final String BASE_ZIP_NAME_SEMI_ID = "fendaLorSEMI";
    

    /*
     * Versión mínima de BD
     */
    public static final int MIN_BD_VERSION_ESPANA = 240001;
    public static final int MIN_BD_VERSION_MEXICO = 240001;
    public static final int MIN_BD_VERSION_COLOMBIA = 240001;
    public static final int MIN_BD_VERSION_BRASIL = 240001;
    public static final int MIN_BD_VERSION_INTERNACIONAL = 240001;
    
    private static final String DB_NAME = "db.db";
    
    private static final String MARKET_URI = "market://details?id=com.cymezo.android.apps.fendalor";
    
    public static String getMarketUri()
    {
    	return MARKET_URI;
    }

    public static String getDbName() {
        return DB_NAME;
    }

    public static String getInstallationDirectory(Context cntx) {
        // getExternalFilesDir returns null when external storage is unavailable, and getPath then
        // throws a NullPointerException. mkdir creates only the last folder, so the parent must
        // already exist.
        File dir = new File(cntx.getExternalFilesDir(null).getPath() + "/database");
        if(!dir.exists())
            dir.mkdir();
        return dir.getPath();
    }
    
    public static String getDownloadDirectory(Context cntx) {
        // Throws a NullPointerException under the same condition when storage is unavailable.
        return cntx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }
    
    /**
     * Returns false when the folder is missing, empty, or raises an exception. Otherwise it
     * returns true after the loop, whatever each File.delete returned, and leaves non-matching
     * files in place.
     */
    public static boolean deleteZips(File zipsFolder)
    {
    	try
    	{
    		// list() returns null for a non-directory, so .length throws and the catch returns
    		// false.
    		if(zipsFolder.exists() && zipsFolder.list().length > 0)
    		{
	    		File[] files = zipsFolder.listFiles();
	    		
	    		// listFiles can still return null on an I/O error; that case counts as success.
	    		if(files == null)
	    			return true;
	    		
	    		for (int i = 0; i < files.length; i++) 
	    		{    			
	    			// For example, a file named "db-mx-1.zip" matches BASE_ZIP_NAME_MX and is
	    			// deleted, while "db.db" matches no prefix and is kept.
	    			if(files[i].getName().startsWith(BASE_ZIP_NAME_ES) || files[i].getName().startsWith(BASE_ZIP_NAME_MX) || files[i].getName().startsWith(BASE_ZIP_NAME_CO) || files[i].getName().startsWith(BASE_ZIP_NAME_BR) || files[i].getName().startsWith(BASE_ZIP_NAME_INT) || files[i].getName().startsWith(BASE_ZIP_NAME_SEMI) || files[i].getName().startsWith(BASE_ZIP_NAME_SEMI_ID))
	    			{
	    				files[i].delete();
	    			}
	    		}
    		}
    		else
    		{
    			return false;
    		}
    	}
    	catch(Exception e)
    	{
    		return false;
    	}
    	
    	return true;
    }
}
