package cliapp.data;

import nanoxml.XMLElement;
import cliapp.utils.AppDataException;

/**
 * 
 * This class holds the language name and country
 *
 */
public class Language implements AppConstants
{
	public String mName = null;
	public String mCountry =  null;
	
	public Language (XMLElement language) throws AppDataException
	{
		// Get the language name and the country
		mName = language.getProperty ("name");
		// Neither attribute is checked or given a default.
		mCountry = language.getProperty ("country");
	}
}
