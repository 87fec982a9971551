/*
 * Builds full web-service URLs from a host, an endpoint path, a version query and, when requested
 * and stored, the user's login credentials. The host comes from FendalorConstants by the user's
 * country, read through SettingsConstants when the caller gives none. The three shorter
 * getUrlWebService overloads fill in the country or addCredentials=true and delegate to the
 * three-argument one. getUrlTrazas is a static builder for the tracking endpoint, with no country
 * choice and no credentials.
 */
package com.cymezo.core.fendalor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cymezo.core.fendalor.common.settings.SettingsConstants;

public class FendalorWS {	
	/**
	 * A compile-time constant; with true, the development hosts are never chosen.
	 */
	public static final  boolean isPro =  true;
	 
	
	private Context context;
	
	public FendalorWS(Context context) {
		this.context = context;
	}
	
	public String getUrlWebService(String url) {

		String country;
		
		country = SettingsConstants.getCountryUser(context);
		return getUrlWebService(url, country, true);
	}
	
	public String getUrlWebService(String url, String country) {		
		return getUrlWebService(url, country, true);
	}
	
	public String getUrlWebService(String url, boolean addCredentials) {

		String country; 
	
		country = SettingsConstants.getCountryUser(context);
		return getUrlWebService(url, country, addCredentials);
	}
	
	public String getUrlWebService(String url, String country, boolean addCredentials) {
		
		String dominio, version;
		String credentials="";
		
		if (isPro)
			dominio = getDominiobyCountryPro(country);
		else
			dominio = getDominiobyCountryDvlp(country);
		// A JVM system property "fendalor.backend", when set, replaces the country host chosen
		// above.
		dominio = System.getProperty("fendalor.backend", dominio);
	
		// With false this yields "?version=166", which opens the query string, so the credentials
		// appended below must start with '&'.
		version = getVersionApp(false);
		
		if (addCredentials) {
			SharedPreferences preferences = this.context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
     	
	    	String user = preferences.getString("username", "");
	    	String password = preferences.getString("password_cypher", "");
	    	
	    	// Added only when both stored values are non-empty. The user name is trimmed, and
	    	// Uri.encode percent-encodes both so characters like & or @ cannot split the query.
	    	if (!user.isEmpty() && !password.isEmpty())
	    		credentials = "&usermail=" + Uri.encode(user.trim()) + "&password="+Uri.encode(password);
		}
		
		// For example, a Mexican user with credentials gets host + path +
		// "?version=166&usermail=…&password=…".
		return (dominio + url + version + credentials);
	}
	
	/**
	 * Null or unlisted codes, including "ES", fall back to BASE_URL_PRO.
	 */
	private String getDominiobyCountryPro(String country)
	{	
		String dominio;
		
		if (country != null && country.equalsIgnoreCase(FendalorConstants.MEXICO_CODE))
			dominio = FendalorConstants.MEXICO_URL_PRO;
		else if (country != null && country.equalsIgnoreCase(FendalorConstants.COLOMBIA_CODE))
			dominio = FendalorConstants.COLOMBIA_URL_PRO;
		else if (country != null && country.equalsIgnoreCase(FendalorConstants.BRASIL_CODE))
			dominio = FendalorConstants.BRASIL_URL_PRO;
		else if (country != null && country.equalsIgnoreCase(FendalorConstants.INTERNACIONAL_CODE))
			dominio = FendalorConstants.INT_URL_PRO;
		else
			dominio = FendalorConstants.BASE_URL_PRO;
		
		return dominio;
	}
	
	private String getDominiobyCountryDvlp(String country)
	{	
		String dominio;
		
		if (country != null && country.equalsIgnoreCase(FendalorConstants.MEXICO_CODE))
			dominio = FendalorConstants.MEXICO_URL_DVLP;
		else if (country != null && country.equalsIgnoreCase(FendalorConstants.COLOMBIA_CODE))
			dominio = FendalorConstants.COLOMBIA_URL_DVLP;
		else if (country != null && country.equalsIgnoreCase(FendalorConstants.BRASIL_CODE))
			dominio = FendalorConstants.BRASIL_URL_DVLP;
		else if (country != null && country.equalsIgnoreCase(FendalorConstants.INTERNACIONAL_CODE))
			dominio = FendalorConstants.INT_URL_DVLP;
		else
			dominio = FendalorConstants.BASE_URL_DVLP;
		
		return dominio;
	}
	
	/**
	 * True gives "&version=…" for a URL that already has a query; only false is passed here.
	 */
	private String getVersionApp(boolean isFirstParam) {
		if (isFirstParam)
			return ("&" + "version=" + VersionManager.APP_VERSION);
		else
			return ("?version=" + VersionManager.APP_VERSION);
	}
	
	public static String getUrlTrazas()
	{				
		// Same override property, defaulting to BASE_URL_PRO whatever the country or isPro.
		String dominio = System.getProperty("fendalor.backend", FendalorConstants.BASE_URL_PRO);
		String uri = FendalorConstants.TRACKING_ANDROID;
	
		return (dominio + uri + "?" + "version=" + VersionManager.APP_VERSION);
	}
}
