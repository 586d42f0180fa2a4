/*
 * Shared constants that the data classes pick up by implementing this interface. They cover
 * version strings, server paths and ports, logging levels and labels, and Swing look-and-feel
 * class names with short names for them. They also cover resource and image file names, plus the
 * string codes for parameter types, output formats, themes and operations.
 */
package cliapp.data;

public interface AppConstants {

    public static final String APP_VERSION = "1.0";
    public static final String XML_VERSION = "1";
    public static final boolean JAVA_CONSOLE_OUTPUT = true;
    public static final String CGI_PATH = "/ems/cgi-bin/cliapp_cgi";
    public static final String PROTO_HTTP = "http";
    public static final String PROTO_HTTPS = "https";
    /**
     * Standard ports for the two protocol names above, paired by position: 80 with http and 443
     * with https.
     */
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final String IOS_CLI_HELP_FILE = "/ems/iosclihelp.html";

    public static final int BUTTON_WIDTH = 80;
    public static final int BUTTON_HEIGHT = 22;

    /**
     * The numeric levels rise from LOG_NONE at -1 through error, warning and debug to info at 3.
     * The label strings for the four real levels follow below.
     */
    public static final int LOG_NONE = -1;
    public static final int LOG_ERROR = 0;
    public static final int LOG_WARNING = 1;
    public static final int LOG_DEBUG = 2; 
    public static final int LOG_INFO = 3;

    public static final String ERROR_STR = "ERROR";
    public static final String WARNING_STR = "WARNING";
    public static final String INFO_STR = "INFO";
    public static final String DEBUG_STR = "DEBUG";

    /**
     * Fully qualified Swing look-and-feel class names, each paired with a short name further down,
     * such as metal for LF_METAL.
     */
    public static final String LF_MAC = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
    public static final String LF_METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
    public static final String LF_MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    public static final String LF_WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    public static final String LF_GTK = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";

    // Look and feel names
    public static final String NAME_WINDOWS = "windows";
    public static final String NAME_METAL = "metal";
    public static final String NAME_MAC = "mac";
    public static final String NAME_MOTIF = "motif";
    public static final String NAME_GTK = "gtk";

    // Language resources
    public static final String LANG_ENGLISH = "english";
    public static final String LANG_FILE_PREFIX = "lang";
    public static final String LANG_FILE_EXT = "properties";
    public static final String COUNTRY_US = "US";

    /**
     * AppProperties passes COMMENT_CODE to AppUtils.getFileData together with the file or stream
     * it reads.
     */
    public static final String TEXT_UNDEFINED = "**** TEXT NOT DEFINED ****";
    public static final String COMMENT_CODE = "#";

    public static final String PROPERTIES_FILE = "properties.xml";
    public static final String IMAGES_DIR = "images";
    public static final String IMAGE_LOGO = "logo.gif";
    public static final String IMAGE_NEW = "new.gif";
    public static final String IMAGE_OPEN = "open.gif";
    public static final String IMAGE_SAVE = "save.gif";
    public static final String IMAGE_SAVEAS = "saveas.gif";
    public static final String IMAGE_HELP = "help.gif";
    public static final String IMAGE_EXIT = "exit.gif";

    // GUI Themes 
    public final static String THEME_BLUE = "blue";
    public final static String THEME_GRAY = "gray";

    // Output Formats
    public final static String TEXT_FORMAT = "text";
    public final static String XML_FORMAT = "xml";

    // Parameter Types
    public static final String TEXT_FIELD = "textfield";
    public static final String NUMERIC_FIELD = "numericfield";
    public static final String CHOICE_BOX = "choice";
    public static final String CHECK_BOX = "checkbox";
    public static final String TEXT_AREA = "textarea";
    public static final String TABLE = "table";
    public static final String PASSWORD_FIELD = "passwordfield";
    public static final String TEXT_LABEL = "textlabel";
    public static final String BLANK_PANEL = "blankpanel";

    // Operation Ids
    public static final String APP_EXEC_OP = "10";
    public static final String CMD_DAEMON_OP = "20";
    public static final String FILE_GET_DATA = "30";
    public static final String FILE_SET_DATA = "40";

}
