package cliapp.data;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;
import java.util.ResourceBundle;

/**
 * 
 * This class will hold all GUI related data for look and feel of the application
 * It will be a Singleton class.
 * 
 */
public class GUILayout extends Observable
{
	// Color definitions
	// These will be changed to theme colors if a theme is chosen
	public Color COLOR_0			= new Color (0,0,102);
	/**
	 * The constructor overwrites COLOR_0 to COLOR_5 through loadTheme, so only COLOR_6 to COLOR_15
	 * keep the values set here.
	 */
	public Color COLOR_1			= new Color (51,86,135);
	public Color COLOR_2 			= new Color (77,153,182);
	public Color COLOR_3 			= new Color (214,206,73);
	
	public Color COLOR_4			= Color.white;
	public Color COLOR_5 			= Color.black;
	public Color COLOR_6 			= Color.gray;
	public Color COLOR_7 			= Color.lightGray;
	public Color COLOR_8 			= new Color (214,214,214);
	public Color COLOR_9			= new Color (0,150,0);
	public Color COLOR_10 			= new Color (190,0,0);
	public Color COLOR_11			= new Color (28,31,151);
	public Color COLOR_12			= new Color (255,255,255);
	public Color COLOR_13			= new Color (238,238,238);
	public Color COLOR_14			= new Color (94,0,0);
	public Color COLOR_15 			= new Color (255,255,239);
	
	// Font definitions
	public final Font FONT_PLAIN 	= new Font ("Arial" , Font.PLAIN ,12);
	public final Font FONT_BOLD 	= new Font ("Arial" , Font.BOLD , 12);
	public final Font FONT_BOLD_BIG = new Font ("Arial" , Font.BOLD , 16);
	public final Font FONT_COURIER 	= new Font ("Courier" ,Font.PLAIN ,12);
	
	// Current theme and the theme name constants
	private String mTheme = null;
	public static final String THEME_BLUE = "blue";
	public static final String THEME_GRAY = "gray";
	
	// Singleton instance
	private static GUILayout mGUI = null;
	
	// Resource bundle
	private ResourceBundle mResourceBundle = null;
	
	// Method to initialize the gui data layer
	// Here the client specifies a standard GUI look and feel by name
	public static void initialize(String theme)
	{
		// Each call builds a new instance, so observers registered on an earlier instance stay
		// with that instance and get no later theme changes.
		mGUI = new GUILayout (theme);
	}
	
	// This is the private constructor
	// Here, the theme's colors will be loaded
	private GUILayout (String theme)
	{
		mTheme = theme;
		// No observer can be registered yet at this point, so the notification sent by loadTheme
		// here reaches nobody.
		loadTheme ();
	}
	
	// Get instance method
	public static GUILayout getInstance ()
	{
		// If initialize was never called, the first caller gets the blue theme.
		if (mGUI == null)
			initialize (null);
		
		return mGUI;
	}
	
	// This method will load a pre-defined GUI theme
	// The main purpose is to provide a consistent look and feel
	private void loadTheme ()
	{
		if (mTheme == null)
			mTheme = THEME_BLUE;
		
		// The match is case sensitive, and any other name, including "gray", "Blue" or an unknown
		// name, loads this second palette.
		if (mTheme.equals (THEME_BLUE))
		{
			COLOR_0		= new Color (0,0,102);
			COLOR_1		= new Color (0,63,125);
			COLOR_2 	= new Color (0,120,140);
			COLOR_3 	= new Color (183,183,0);
			
			// COLOR_4 and COLOR_5 are the same in both themes.
			COLOR_4		= Color.white;
			COLOR_5 	= Color.black;
		}
		else
		{
			COLOR_0		= new Color (0,60,0);
			COLOR_1		= new Color (0,125,0);
			COLOR_2 	= new Color (92,186,135);
			COLOR_3 	= new Color (223,112,0);
			
			COLOR_4		= Color.white;
			COLOR_5 	= Color.black;			
		}
		
		// Notify all observers of the loaded theme
		setChanged ();
		// setChanged must come first, or Observable sends nothing.
		notifyObservers();
	}
	
	// Sets a theme based on user request. 
	// Client can choose the theme name from the static list provided
	public void setTheme (String theme)
	{
		// Reload only if the theme is changed
		if (!mTheme.equals (theme))
		{
			// Passing null also gets here and then loads the blue theme, because loadTheme maps
			// null to blue.
			mTheme = theme;
			loadTheme();
		}
	}
}
