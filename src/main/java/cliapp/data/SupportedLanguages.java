package cliapp.data;

import nanoxml.XMLElement;
import cliapp.utils.AppDataException;

import java.util.Vector;

/**
 * 
 * It will hold all language preference data read from the XML
 * This information will help in getting localized resources based
 * on languages. 
 *
 */
public class SupportedLanguages implements AppConstants
{
	/**
	 * The constructor always overwrites these values, even when the attributes are absent.
	 */
	public String mLang = LANG_ENGLISH;
	public String mCountry =  COUNTRY_US;
	public Language[] mLanguage = null;
	
	public SupportedLanguages (XMLElement locSettings) throws AppDataException
	{
		// Get the locale language setting
		mLang = locSettings.getProperty ("default-language");
		
		// Get the locale country setting
		mCountry = locSettings.getProperty ("default-country");
	
		Vector supportedLangs = locSettings.getChildren();
		// Every child element becomes a Language, whatever its tag name, so the array length
		// equals the child count.
		mLanguage = new Language [supportedLangs.size()];
		
		for (int i=0; i<supportedLangs.size(); i++)
		{
			XMLElement language = (XMLElement)supportedLangs.elementAt (i);
			mLanguage[i] = new Language (language);
		}
	}
	
	/**
	 * This method will return vector of language names.
	 */
	public Vector getLanguages ()
	{
		Vector languages = new Vector();
		if(mLanguage == null)
			return languages;
		
		for (int i=0; i<mLanguage.length; i++)
		{
			String language = mLanguage[i].mName;
			if(language != null)
			{
				languages.add (language);
			}
		}
		return languages;
	}
	
	/**
	 * This method will return country for given language
	 */
	public String getCountry (String languageName)
	{
		String country = null;
		
		if(mLanguage == null)
			return country;
		
		for (int i=0; i<mLanguage.length; i++)
		{
			String language = mLanguage[i].mName;
			// The first case insensitive match wins, and a null name or no match returns null.
			if(language != null && languageName != null && language.equalsIgnoreCase(languageName))
			{
				country = mLanguage[i].mCountry;
				break;
			}
		}
		return country;
	}
}
