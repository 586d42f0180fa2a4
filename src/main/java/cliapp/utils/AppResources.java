package cliapp.utils;

import cliapp.data.AppConstants;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.ResourceBundle;

/*********************************************************
 *	
 *	Purpose: implements the resource class.
 *	Description: used as a singleton class
 *
 *********************************************************/

public class AppResources extends Observable implements AppConstants {
	/**
	 * These are static and are written by the constructor and setLocale, so all instances share
	 * one language, country and prefix.
	 */
	private static String mLanguage = null;
	private static String mCountry = null;
	private static String mPrefix = null;
	private ResourceBundle mResourceBundle = null;
	private static AppResources mResources = null;
   /*****************************************************
   * initializes this resource instance with given
	* language and country. It is implemented as a singleton
	* object.
 	*****************************************************/
	public static AppResources initialize( String lang, String country )
			throws AppDataException {
		return( initialize( lang, country, null ) );
	}
   /*****************************************************
   * initializes this resource instance with prefix
 	*****************************************************/
	public static AppResources initialize( String lang, 
			String country, String prefix ) throws AppDataException {
		// Set before loading because loadResources reads it to build the bundle name.
		mPrefix = prefix;
		if((lang != null) && (country != null)) {
			// Every call builds a new instance, so observers added to an earlier instance hear no
			// later loads.
			mResources = new AppResources(lang, country);
		} else {
			mResources = new AppResources(LANG_ENGLISH, COUNTRY_US);
		}
		// load once set, so that without its file the instance still
		// answers each key as a text not defined
		mResources.loadResources();
		return( mResources );
	}

   /*****************************************************
   * gets the current resource instance
	* 	@return current instance of the resource object
 	*****************************************************/
	public static AppResources getInstance() {
		// Builds the instance on first use; with no locale set yet this falls back to English and
		// US. Even if loading fails, the returned instance is not null.
		if(mResources == null) { 
			try {
				initialize(mLanguage, mCountry);
			} catch(AppDataException ex) {
				// initialize falls back to the default locale
				// when language or country is not set
				System.out.println("Resources not initialized\n" 
					+ ex.getUserMsg());
			}
		}
		return( mResources );
	}

   /*****************************************************
   * constructs resource instance with given parameters.
 	*****************************************************/
	private AppResources( String lang, String country ) 
			throws AppDataException {
		mLanguage = lang;
		mCountry = country;
	}
   /*****************************************************
   * this methods loads the required page text for the
	* given locale. 
 	*****************************************************/
	private void loadResources() throws AppDataException {
		Locale locale;

		// get the language and country
		locale = new Locale( mLanguage, mCountry );
		if(locale == null) {
			throw( new AppDataException( "Locale not initialized" , 
				 "Error loading display strings" ) );
		}
		try {
			String baseName = LANG_FILE_PREFIX;
			if( mPrefix != null ) {
				// With prefix p, the base name becomes p_ followed by LANG_FILE_PREFIX. getBundle
				// then tries locale suffixes such as _fr_CA, then _fr, then none.
				baseName = mPrefix + "_" + LANG_FILE_PREFIX;
			}
			mResourceBundle = ResourceBundle.getBundle(baseName, locale);
		} catch( MissingResourceException ex ) {
			throw( new AppDataException( "Resource file not found", 
						ex.toString(), ex ) );
		}
		// Observers are notified only after a bundle has loaded. A failed load throws before this
		// point and keeps the old bundle.
		setChanged();
		notifyObservers(); 		// to notify all observers
	}
	
	private static class ResClassLoader extends ClassLoader {
		ResClassLoader(final ClassLoader parent) {
			super(parent);
		}
	}
   /*****************************************************
   * sets required locale according to the given parameters
 	*****************************************************/
	public void setLocale( String lang, String country )
			 throws AppDataException {
		if((lang == null) || (country == null)) {
			throw new IllegalArgumentException(
				"setLocale called with null value for language and/or country"); 
		}
		// Reloads only on a change. If loading throws, the new names stay recorded while the
		// previous bundle is kept.
		if( (mLanguage.equals( lang ) == false)
				|| (mCountry.equals( country ) == false) ) {
			mLanguage = lang;
			mCountry = country;
			loadResources();
		}
	}
   /*****************************************************
   * looks for the given key and returns associated
	* resource text.
 	*****************************************************/
	public String getString( String key ) {
		String str = null;

		if(key == null) {
			throw new IllegalArgumentException(
				"getString called with null value for key"); 
		}
		try {
			if(mResourceBundle != null) {
				str = mResourceBundle.getString( key );
			}
		} catch( MissingResourceException ex ) {
			str = null;
		} catch( ClassCastException ex ) {
			// the value for the given key is not a string
			str = null;
		}
		// A missing key, a non-string value or no bundle at all yields the key followed by
		// TEXT_UNDEFINED, so callers never get null.
		if(str == null) {
			str = key + ": " + TEXT_UNDEFINED;
		}
		// Every <br> is removed, including from the fallback text.
		return( AppUtils.substitute( str, "<br>", "" ) );
	}
   /*****************************************************
   * @return language for this resource
 	*****************************************************/
	public String getLanguage() {
		return(mLanguage);
	}
   /*****************************************************
   * @return country for this resource
 	*****************************************************/
	public String getCountry() {
		return(mCountry);
	}
}
