package cliapp.data;

/**
 * 
 * This class wraps a simple key/value pair of strings
 *
 */
public class KeyValuePair 
{
	public String mKey = null;
	public String mValue = null;
	
	/**
	 * Both values are stored as given, and null is accepted for either.
	 */
	public KeyValuePair (String key,String value)
	{
		mKey = key;
		mValue = value;
	}
}
