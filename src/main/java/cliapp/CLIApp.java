/*
 * Provides a Swing applet, also runnable as a desktop window, that sends commands to a remote
 * device and shows what comes back. The user either types a command or picks one from a list; a
 * picked command gets a generated panel of parameter widgets described by the loaded properties.
 * Both init (applet) and main (standalone) end in initApp, which sets up the device proxy, loads
 * properties and locale strings, draws the panels and then the parameters of the selected command.
 * mParamsVector and mLabelsVector hold the current parameter widgets and their labels, keyed by
 * lower-cased widget name, and are read by label refresh, default filling, validation, title
 * building and post data building. Running a command validates the input, may ask for
 * confirmation, then posts on a background thread and appends the reply to a result area that can
 * be searched with highlighted, steppable matches.
 */
package cliapp;

import cliapp.comms.DeviceProxy;
import cliapp.data.AppConstants;
import cliapp.data.AppProperties;
import cliapp.data.CommandParameter;
import cliapp.data.GUILayout;
import cliapp.data.KeyValuePair;
import cliapp.data.SupportedCommands;
import cliapp.data.XMLConstants;
import cliapp.utils.AppDataException;
import cliapp.utils.AppException;
import cliapp.utils.AppLog;
import cliapp.utils.AppResources;
import cliapp.utils.AppUtils;
import cliapp.widgets.AppPasswordField;
import cliapp.widgets.AppTextField;
import cliapp.widgets.ContainerPanel;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

//*********************************************************************

/**
  CLIApp main Application. This is a GUI application
  used to execute reported commands and get results.

  @version: 1.0
 */

public class CLIApp extends JApplet
implements
Runnable,
AppConstants,
MouseListener,
WindowListener,
ActionListener,
ItemListener,
Observer,
TableModelListener,
KeyListener,
XMLConstants {

//===========================================================================
//                       Private member data
//===========================================================================

 private JPanel          mTitlePanel          = null;
 private JLabel          mTitleLabel          = null;
 private JPanel          mCommandsPanel       = null;
 private JLabel          mCommandLabel        = null;
 private JButton         mRunButton           = null;
 /**
  * Created only when the commands type is choice; in CLI or unknown mode mCommandsField is built
  * instead, so any code that touches either widget has to branch on mCommandsType first.
  */
 private JComboBox       mCommandsChoice      = null;
 /**
  * Created only in CLI or unknown mode, where the typed text is sent as the whole command and no
  * parameter widgets exist.
  */
 private JTextField      mCommandsField       = null;
 private JLabel          mHelpLabel           = null;
 private JPopupMenu      mPopupMenu           = new JPopupMenu();

 /**
  * Emptied and refilled by drawParamsPanel each time the selected command changes, and hidden when
  * that command has no parameters.
  */
 private JPanel          mParamsPanel         = null;

 private JPanel          mResultsPanel        = null;
 private JTextArea       mResultArea          = null;
 private JButton         mClearButton         = null;
 private JLabel          mSearchLabel         = null;
 private JTextField      mSearchField         = null;
 private JButton         mNextButton          = null;
 private JButton         mPreviousButton      = null;
 private JButton         mClearHighlightsButton = null;
 private JButton         mSaveButton          = null;
 private JCheckBox       mMatchCase           = null;
 private JButton         mCommandHelpButton   = null;

 /**
  * Assigned before loading is attempted in initAppProperties, so later calls such as
  * getCommandsType have an object to call even when loading the configuration throws.
  */
 private AppProperties    mAppProperties       = null;
 /**
  * Source of every visible string; keys are mostly mLocalePrefix plus a category and a lower-cased
  * name.
  */
 private AppResources     mResources           = null;
 private GUILayout        mGUI                 = null;
 private boolean          mScreenInitalized    = false;
 /**
  * Prefix for most resource keys, e.g. "app." + "label.command" gives "app.label.command". The
  * button keys in refreshLabels are looked up without it.
  */
 private String           mLocalePrefix        = "app.";
 private String           mCurrentLAF          = null;
 /**
  * Components whose trees are re-themed when the look and feel changes. initApp adds this applet
  * only after updateLookAndFeel has run, so that first call re-themes nothing and widgets built
  * later take the look and feel already set in UIManager.
  */
 private Vector           mGUICompVector       = new Vector<>();
 /**
  * Must be settled before initApp runs, because initDeviceProxy, initAppProperties, getCodeBaseURL
  * and handleHelp branch on it; main sets it to false.
  */
 private boolean          mIsApplet            = true;
 private boolean          mIsDirty             = false;
 private boolean          mIsStandalone        = true;
 /**
  * Carries every remote exchange: the properties file, command requests and help pages all go
  * through it.
  */
 private DeviceProxy      mDevice              = null;
 private boolean          mUseDummyProxy       = false;
 private JApplet          mParentApplet        = null;
 private CLIApp         mApplet              = null;

 private String          mGroupId             = null;
 private String          mAppId               = null;

 /**
  * Only filled from the applet parameter in readParams, so it stays null when started from main.
  */
 private String          mCookies             = null;
 /**
  * When non-null it replaces the path that initAppProperties builds from the code base and
  * application id.
  */
 private String          mConfigFile          = null;

 private String          mHostName            = null;
 private String          mProtocol            = null;
 /**
  * Zero means no port was given; initDeviceProxy then picks the default port for the protocol.
  */
 private int             mPort                = 0;

 /**
  * Set from the properties in drawCommandsPanel and compared ignoring case everywhere else to
  * choose between the typed-command and picked-command paths.
  */
 private String          mCommandsType        = null;
 /**
  * Command names read from the properties. drawParamsPanel, initDefaultValues, validateData,
  * runCommand and getCommandPostData all use the combo's selected index directly as an index into
  * this vector.
  */
 private Vector          mCommandsVector      = new Vector<>();

 /**
  * Labels whose text is looked up by their name in refreshParamsLabels; rebuilt with the parameter
  * panel.
  */
 private Vector          mLabelsVector        = new Vector<>();
 /**
  * Parameter widgets of the selected command, in panel order; their order sets the order of the
  * values in the command title and in the posted command.
  */
 private Vector          mParamsVector        = new Vector<>();

 /**
  * Name of the command whose parameters are on screen, set by drawParamsPanel; used for option
  * lookups, the help anchor and the command title.
  */
 private String          mCurrentCommand      = null;

 /**
  * Background thread that performs the request; start and stop keep at most one reference to it.
  */
 private Thread          mRunner              = null;
 /**
  * Start offset of the current search match. Zero also means no current match, so
  * highLightNeighbour re-seeds it from the first highlight whenever it is zero.
  */
 private int             mCurrentPosition     = 0;
 /**
  * Operation code tested by run; any other value of mCurrentOp makes run return without work.
  */
 private int             OP_RUN_CMD           = 1;
 /**
  * Set by runCommand just before start and cleared by run, so a thread started without a pending
  * operation does nothing.
  */
 private int             mCurrentOp           = 0;
 /**
  * Static, so the JRE warning appears at most once for all instances of this class.
  */
 private static  boolean mJREMsgShown   = false;
//===========================================================================
//              Main
//===========================================================================

/**
 * Main method.<br>
 *
 * @param args command line arguments
 */

  public static void main(String[] args) {

     // Values for the recognised flags; any flag not given stays null and its default is applied
     // later.
     String laflook = null;
     String file = null;
     String usedummy = null;
     String host = null;
     String proto = null;
     String port = null;

     // Created before parsing so that -help can print through the instance.
     CLIApp app = new CLIApp();

  //------------------------------------------------------------
  //      Parse command line arguments
  //------------------------------------------------------------
     String str;
     // Each value flag consumes the next argument through args[++arg]; a value flag given as the
     // last argument makes that index throw ArrayIndexOutOfBoundsException. Unknown arguments are
     // skipped silently.
     for (int arg = 0; arg < args.length; arg++) {
        // Only the flag name is lower-cased for matching; the value that follows keeps its
        // original case.
        str = args[arg].toLowerCase();
        if (str.equals("-file")) {file = args[++arg];}
        else if (str.equals("-laf")) {laflook = args[++arg];}
        else if (str.equals("-usedummy")) {usedummy = args[++arg];}
        else if (str.equals("-host")) {host = args[++arg];}
        else if (str.equals("-proto")) {proto = args[++arg];}
        else if (str.equals("-port")) {port = args[++arg];}
        else if (str.equals("-help")) {app.showUsage();}
        else if (str.equals("-v")) {
           System.out.println("\nCLIApp Version: "+APP_VERSION+"\n");
        }
     }

     // Marks standalone mode before initApp, so the proxy is not told it runs as an applet and
     // host details come from the command line rather than a code base.
     app.mIsApplet = false;
     // Only the text "true", in any case, enables the dummy proxy; any other value or no value
     // disables it.
     if (usedummy != null && usedummy.equalsIgnoreCase("true")) {
        app.mUseDummyProxy = true;
     } else {
        app.mUseDummyProxy = false;
     }

     app.mHostName = host;
     app.mProtocol = proto;
     // A port that AppUtils.isNumber rejects leaves mPort at 0, which initDeviceProxy replaces
     // with the default port of the protocol.
     if (AppUtils.isNumber(port)) {
         app.mPort = Integer.parseInt(port);
     }
     // A -file value overrides the properties file path built in initAppProperties.
     app.mConfigFile = file;

     // Builds the whole interface into this applet's content pane before it is placed in a frame;
     // a null or unknown look and feel name keeps the system look and feel.
     app.initApp(laflook);

     JFrame frame = new JFrame("CLIApp");
     // Closing the window ends the JVM.
     frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
     frame.getContentPane().add(app);
     // pack sizes the frame from the preferred sizes of the widgets laid out by initApp.
     frame.pack();
     frame.setVisible(true);
  }

//===========================================================================
//                   showUsage
//===========================================================================
  private void showUsage() {

       // Only prints; main keeps parsing after -help and still opens the window.
       System.out.println("\nUsage:\n java CLIApp [ -file <filename> ] [-laf <lookandfeel> ] [-v ] [-help]");
       System.out.println("\n");
       System.out.println("\t -file    configuration file.");
       System.out.println("\t -laf     look and feel (metal, windows, motif, gtk.");
       System.out.println("\t -help    show help.");
       System.out.println("\t -v       show version.");
  }

//===========================================================================
//                  init
//===========================================================================

 public void init(){
     // Failures to set the system look and feel are ignored and the default one stays.
     try {
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
  } catch (Exception e) {}
    // Set before readParams and initApp so every step below takes the applet path.
    mIsApplet = true;
     //------------------------------------------------------------
      //        Read parameters from html page
      //------------------------------------------------------------
         readParams();
         // Runs before the interface is drawn, so the version warning can appear over an empty
         // applet.
         showJREVersionWarning();

    // first init screen with default look and feel
     initApp(null);
 }

//===========================================================================
//                  initApp
//===========================================================================

 public void initApp(String lookandfeel) {
   // The system look and feel is applied first; a name given on the command line may replace it at
   // updateLookAndFeel below.
   try {
    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    mCurrentLAF = UIManager.getSystemLookAndFeelClassName();
    } catch (Exception e) {}
   // A fixed theme is set up here only so displayMsg has colours and fonts; initAppProperties
   // replaces it with the configured theme.
   GUILayout.initialize(THEME_BLUE);
   mGUI = GUILayout.getInstance();
   // Shows a loading label that stays until initMainWindow clears the content pane.
   displayMsg();

   // The proxy must exist before initAppProperties, which reads the properties file through it.
   initDeviceProxy();

   //------------------------------------------------------------
   //        Read configuration file
   //------------------------------------------------------------
   initAppProperties();
   // getLAFClass returns null for a missing or unknown name, and updateLookAndFeel then leaves the
   // look and feel unchanged.
   updateLookAndFeel(getLAFClass(lookandfeel));

   //------------------------------------------------------------
   //        Draw main window
   //------------------------------------------------------------
   initMainWindow();

   // Needs the widgets created by initMainWindow; calling it earlier would dereference null
   // fields.
   refreshLabels();

   //------------------------------------------------------------
   //      Draw params panel
   //------------------------------------------------------------
   drawParamsPanel();

   //-----------------------------------------------------------------------
   //   add GUI to GUI components table
   //-----------------------------------------------------------------------
    mGUICompVector.addElement(this);

   //------------------------------------------------------------
   //   update widgets state
   //------------------------------------------------------------
   setCompState();
   // Set last, after every panel and widget has been built.
   mScreenInitalized = true;

 }

 //===========================================================================
 //                  readParams
 //===========================================================================
 private void readParams() {
       //------------------------------------------------------------
       //     Read dummy proxy
       //------------------------------------------------------------
          String d = getParameter("use-dummy-proxy");
          // Only "true", in any case, enables the dummy proxy; a missing parameter disables it.
          if (d != null && d.equalsIgnoreCase("true")) {
              mUseDummyProxy = true;
          } else {
              mUseDummyProxy = false;
          }

          // The application id is also the properties file prefix and the default command group
          // sent with each request.
          mAppId = getParameter("app-id");

          // Passed to the proxy in initDeviceProxy; null when the page gives no such parameter.
          mCookies = getParameter("cookies");


 }
 private void showJREVersionWarning(){

  String major_rel,minor_rel;
  // Defaults used when the page sets no minimum version.
  String def_maj_rel="1";
  String def_min_rel="4";
  major_rel= getParameter("major-rel");
  minor_rel= getParameter("minor-rel");
  // Missing page parameters fall back to the defaults, giving a minimum of 1.4 when neither is
  // set.
  if (major_rel==null) major_rel=def_maj_rel;
  if (minor_rel==null) minor_rel=def_min_rel;
  // The running version string, split on dots below to compare its first two parts with the
  // minimum.
  String vsystem = System.getProperty("java.version");
  String vendor = System.getProperty("java.vendor");
  int version_ok=0;
  // For example "1.3.1" gives major 1 and minor 3, which fails a 1.4 minimum; "11.0.2" gives major
  // 11, which passes any minimum with major 1.
  StringTokenizer tok=new StringTokenizer(vsystem,".");
  if(tok.countTokens()>=1){
    String major=tok.nextToken();
    // A version with a single part, such as "17", counts as minor 0.
    String minor=tok.hasMoreTokens() ? tok.nextToken() : "0";
  try{
        int i_maj=Integer.parseInt(major);
        int i_min=Integer.parseInt(minor);
        int im_maj=Integer.parseInt(major_rel);
        int im_min=Integer.parseInt(minor_rel);
        // A higher major passes at once; an equal major passes only when the minor is at least the
        // minimum.
        if(i_maj>im_maj) version_ok=1;
        else if((i_maj==im_maj) && (i_min>=im_min))version_ok=1;
  } catch(NumberFormatException e) {
     // Any part that does not parse as an integer, in the running version or in the page
     // parameters, counts as too old.
     version_ok=0; }
  } else{ version_ok=0;}
  // The dialog is skipped once it has been shown, even if the version is still too old.
  if(version_ok==0 && !mJREMsgShown){
  String msg= " Java Version: " + vsystem + " from " + vendor;
   String ver_req=major_rel+"."+minor_rel+".x";
  // HTML text shown in the warning dialog with the installed and recommended versions.
  String req_ver= "<html>  <b> Current Installed JRE Version: </b>"+vsystem+".<br>" +
                                         "  <b> Recommended JRE Version:       </b>"+ver_req+" or above.<br><br>  <font color='blue'>Please "+
                                         "install recommended JRE version from http://java.sun.com </font> <br><br>"+
                                         "  After installing the recommended JRE version, when prompted with the "+
                                         "below listed warning messages, <br> " +
                                         "  please make sure to do the following:<br>  <b>1. 'Authentication Required' dialog box:<br></b>"+
                                          "  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Type in the user credentials and select the 'Save this password in your password list' checkbox. "+
                                          "<br>  <b>2. 'Signed Applet' warning:<br></b>"+
                                          "  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Select the 'Always trust content from this publisher' "+
                                          "checkbox and click 'run'. <br>  <b>3. 'Hostname Mismatch' warning:<br></b>"+
                                          "  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Click 'run/ok' for hostname mismatch and other security warnings. <br></html>" ;


    // A modal warning with a single default button; the method goes on after it is dismissed.
    AppUtils.showOptionDialog(this, "JRE Version Warning", req_ver,
                                 JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);

    // Set after the dialog closes, so a later instance in the same JVM does not warn again.
    mJREMsgShown = true;
 }

 }
 //===========================================================================
 //                  displayMsg
 //===========================================================================
 private void displayMsg() {

   // Most locals below are unused; only the content pane and the label matter here.
   AppLog.log(LOG_DEBUG, "Drawing GUI ....");
   //------------------------------------------------------------
   //               Local Variables
   //------------------------------------------------------------
    int                    row          = 0;
    int                    column       = 0;
    int                    insetspace   = 5;
    GridBagLayout          layout       = new GridBagLayout();
    GridBagConstraints     constraints  ;
    Container              cpane        = getContentPane();

    //------------------------------------------------------------
    //             Set content pane layout
    //------------------------------------------------------------
    cpane.setLayout(layout);
    // The constraints are never applied to the label, so it is laid out with default grid
    // constraints.
    constraints          = new GridBagConstraints();
    constraints.fill     = GridBagConstraints.BOTH;

    //------------------------------------------------------------
    //             init Screen
    //------------------------------------------------------------
    JLabel      loadingLabel = new JLabel("Fetching application information ... please wait");
    // Placeholder text shown while properties and locales load; removed by initMainWindow's
    // removeAll.
    cpane.add(loadingLabel);

 }

//===========================================================================
//                  initDeviceProxy
//===========================================================================

 private void initDeviceProxy() {

   // The flag read in readParams or main decides which proxy getDeviceProxy returns.
   mDevice = DeviceProxy.getDeviceProxy(mUseDummyProxy);
   // Tells the proxy which mode it runs in, before any request is made.
   mDevice.isApplet(mIsApplet);

   // May be null in standalone mode, where readParams never runs.
   mDevice.setCookies(mCookies);
     //------------------------------------------------------------
     //       Application: HOST information from the command line
     //------------------------------------------------------------
     URL    codebase;
     String host         = mHostName;
     // Command-line values are the starting point, with HTTPS when no protocol was given.
     String protocol     = (mProtocol != null) ? mProtocol : PROTO_HTTPS;
     int    port         = mPort;
   // In an applet, host, protocol and port all come from the code base URL and replace any
   // command-line values.
   if (mIsApplet) {
     //------------------------------------------------------------
     //       Get applet HOST information
     //------------------------------------------------------------
       codebase = getCodeBaseURL();
       host     = codebase.getHost();
       protocol = codebase.getProtocol();
       // URL.getPort returns -1 when the URL names no port, which the check below treats as
       // missing.
       port     = codebase.getPort();
       AppLog.log(LOG_DEBUG, "FILE: "+  codebase.getFile());
       AppLog.log(LOG_DEBUG, "REF: "+   codebase.getRef());
   }
       if (port <= 0) {
          // Only HTTPS, in any case, gets the HTTPS port; every other protocol gets the HTTP port.
          if (protocol != null && protocol.equalsIgnoreCase(PROTO_HTTPS)) {
            port = HTTPS_PORT;
          }
          else {
            port = HTTP_PORT;
          }
       }
       AppLog.log(LOG_DEBUG, "HOST: "+  host);
       AppLog.log(LOG_DEBUG, "PORT: "+  port);

       // All later requests, including the properties file read, go to this host, port and
       // protocol.
       mDevice.setHostInfo(host, port, protocol);


 }
 //===========================================================================
 //                  initAppProperties
 //===========================================================================

 private void initAppProperties() {

   AppLog.log(LOG_DEBUG, "Entered Init config ....");

   //------------------------------------------------------------
   //        Read configuration file
   //------------------------------------------------------------
   AppLog.log(LOG_DEBUG, "Loading properties.xml ....");

   // The "disabled" page parameter is only read in an applet; standalone it is null.
   String disabled = mIsApplet ? getParameter("disabled") : null;
         // Built outside the try so later code always has a properties object even when loading
         // throws.
         mAppProperties = new AppProperties();
  try {
         String file   = null;
         // Path part of the code base, used as the directory of the properties file.
         String codebase = getCodeBasePath();
         // With code base path "/cli/" and application id "abc" the file becomes "/cli/abc_"
         // followed by PROPERTIES_FILE; without an id it is "/cli/" followed by PROPERTIES_FILE.
         file  = codebase+(mAppId == null ? PROPERTIES_FILE : mAppId+"_"+PROPERTIES_FILE);
         // A configuration file from -file replaces the built path entirely.
         if (mConfigFile != null) {
             file = mConfigFile;
         }
         // The file is fetched through the device proxy, so it is read from the device host rather
         // than the local disk.
         String data = mDevice.getFileData(file);
         mAppProperties.loadPropertiesFromData(data, disabled);
         // Logging is set up only after the properties give a level and file; messages logged
         // before this point use the earlier settings.
         AppLog.init(mAppProperties.mLogLevel, mAppProperties.mLogFile);

    } catch (AppDataException e) {
        // Both failure types are only logged; startup continues with the properties object as it
        // stands.
        AppLog.log(LOG_ERROR, "Error Loading Properties\n" + e.getDetails());
    } catch (AppException e) {
        AppLog.log(LOG_ERROR, "Error Loading Properties\n" + e.getDetails());
    }

    // Load Locales files
    loadLocales(mAppId);

    //------------------------------------------------------------
    //          set Gui theme and Observer
    //------------------------------------------------------------
    AppLog.log(LOG_DEBUG, "Initializing GUI theme ....");
    // Re-initialises the theme with the configured one, replacing the fixed theme used by
    // displayMsg.
    GUILayout.initialize(mAppProperties.mGuiTheme);
    mGUI = GUILayout.getInstance();
    // Registers this applet for theme notifications, which arrive at update.
    mGUI.addObserver(this);

 }

//===========================================================================
//                  loadLocales
//===========================================================================

 private void loadLocales(String projId) {

  AppLog.log(LOG_DEBUG, "Loading locales file ....");

  try {
     // Language and country come from the properties just loaded, so this must run after
     // initAppProperties.
     mResources = AppResources.initialize(mAppProperties.mLanguage,
                                                     mAppProperties.mCountry,
                                                     projId);
     mResources.addObserver(this);

   } catch (AppDataException e) {
       AppLog.log(LOG_ERROR, "Error Loading Locales file\n" + e.getDetails());
       // On failure the existing shared instance is used so every later getString call still has
       // an object.
       mResources = AppResources.getInstance();
   }
 }

 //===========================================================================
 //                  initMainWindow
 //===========================================================================

 private void initMainWindow() {

   AppLog.log(LOG_DEBUG, "Drawing GUI ....");
   //------------------------------------------------------------
   //               Local Variables
   //------------------------------------------------------------
    int                    row          = 0;
    int                    column       = 0;
    int                    insetspace   = 5;
    GridBagLayout          layout       = new GridBagLayout();
    GridBagConstraints     constraints  ;
    Container              cpane        = getContentPane();
    TitledBorder           border       ;

    //------------------------------------------------------------
    //             Set content pane layout
    //------------------------------------------------------------
    cpane.setLayout(layout);
    // Removing all children here also drops the loading label added by displayMsg.
    cpane.setBackground(mGUI.COLOR_15);
    cpane.removeAll();

    // One constraints object is reused for every panel; GridBagLayout.setConstraints stores a
    // copy, so later changes do not affect panels already set.
    constraints          = new GridBagConstraints();
    constraints.fill     = GridBagConstraints.BOTH;
    //------------------------------------------------------------
    //                 set main panel
    //                 Div 1 (title panel, not added to the pane)
    //------------------------------------------------------------
    mTitlePanel = new JPanel();

    // Constraints are set for the title panel but it is never added to the content pane, so row 0
    // stays empty.
    constraints.weightx     = 1;
    constraints.weighty     = 0;
    constraints.gridx       = column;
    constraints.gridy       = row;
    constraints.ipadx       = 0;
    constraints.ipady       = 0;
    constraints.gridwidth   = 1;
    constraints.insets      = new Insets(0, 0, 0, 0); //top padding
    layout.setConstraints(mTitlePanel, constraints);
    mTitlePanel.setBackground(mGUI.COLOR_4);
    // Row is advanced anyway, so the commands panel lands in row 1.
    ++row;

    //------------------------------------------------------------
    //                 set main panel
    //                 Div 2
    //------------------------------------------------------------
    mCommandsPanel = new JPanel();

    constraints.weighty     = 0;
    constraints.weightx     = 1;
    constraints.gridx       = column;
    constraints.gridy       = row;
    // REMAINDER makes each panel the last cell in its row, so the panels stack vertically.
    constraints.gridwidth   = GridBagConstraints.REMAINDER;
    constraints.insets      = new Insets(0, 0, 0, 0); //top padding
    layout.setConstraints(mCommandsPanel, constraints);
    mCommandsPanel.setBackground(mGUI.COLOR_4);
    cpane.add(mCommandsPanel);
    ++row;

    //------------------------------------------------------------
    //                 set main panel
    //                 Div 3
    //------------------------------------------------------------
    mParamsPanel = new JPanel();

    constraints.weighty     = 0;
    constraints.weightx     = 1;
    constraints.gridx       = column;
    constraints.gridy       = row;
    constraints.gridwidth   = GridBagConstraints.REMAINDER;
    constraints.insets      = new Insets(0, 0, 0, 0); //top padding
    layout.setConstraints(mParamsPanel, constraints);
    mParamsPanel.setBackground(mGUI.COLOR_4);
    cpane.add(mParamsPanel);
    ++row;


    //------------------------------------------------------------
    //                 set main panel
    //                 Div 4
    //------------------------------------------------------------
    mResultsPanel = new JPanel();

    // Only the results panel has vertical weight, so it takes all extra height when the window
    // grows.
    constraints.weighty     = 1;
    constraints.weightx     = 1;
    constraints.gridx       = column;
    constraints.gridy       = row;
    constraints.gridwidth   = GridBagConstraints.REMAINDER;
    constraints.insets      = new Insets(0, 0, 0, 0); //top padding
    layout.setConstraints(mResultsPanel, constraints);
    mResultsPanel.setBackground(mGUI.COLOR_4);
    cpane.add(mResultsPanel);
    ++row;

    //------------------------------------------------------------
    //                Draw Panels
    //------------------------------------------------------------
    drawTitlePanel();
    // The commands and results panels must be drawn before refreshLabels, which sets text on their
    // widgets.
    drawCommandsPanel();
    drawResultsPanel();

 }

// ===========================================================================
 //                  drawTitlePanel
 // ===========================================================================
 private void drawTitlePanel() {

   //------------------------------------------------------------
   //               Local Variables
   //------------------------------------------------------------
    int                    row          = 0;
    int                    column       = 0;
    int                    insetspace   = 5;
    GridBagLayout          layout       = new GridBagLayout();
    GridBagConstraints     constraints  ;

    //------------------------------------------------------------
    //                 set title panel
    //------------------------------------------------------------
    mTitlePanel.setLayout(layout);
    // A separate layout from the content pane's; each panel gets its own GridBagLayout.
    constraints          = new GridBagConstraints();
    constraints.fill     = GridBagConstraints.HORIZONTAL;

    //-----------------------------------------------------------------------
    //             Label
    //-----------------------------------------------------------------------
    mTitleLabel                   = new JLabel();
    // The label is created empty; its text is not set in this method.
    mTitleLabel.setHorizontalAlignment(JLabel.LEFT);
    mTitleLabel.setFont(mGUI.FONT_BOLD_BIG);
    mTitleLabel.setForeground(mGUI.COLOR_14);

    constraints.weightx     = 1;
    constraints.gridx       = column;
    constraints.gridy       = row;
    constraints.gridwidth   = 1;
    constraints.insets      = new Insets(insetspace, 2, insetspace, 2); //top padding
    layout.setConstraints(mTitleLabel, constraints);

    mTitlePanel.add(mTitleLabel);

 }

 // ===========================================================================
  //                  drawCommandsPanel
  // ===========================================================================
  private void drawCommandsPanel() {

    //------------------------------------------------------------
    //                  Local Variables
    //------------------------------------------------------------
     int                 row                = 0;
     int                 column             = 0;
     int                 insetsspace        = 5;
     GridBagLayout       layout             = new GridBagLayout();
     GridBagConstraints  constraints        ;


     //------------------------------------------------------------
     //                  set commands panel
     //------------------------------------------------------------
     mCommandsPanel.setLayout(layout);
     constraints          = new GridBagConstraints();
     constraints.fill     = GridBagConstraints.HORIZONTAL;

     //------------------------------------------------------------
     //                  Div 1
     //                  Commands
     //------------------------------------------------------------
     JPanel  div1 = new JPanel();
     // Flow layout keeps the label, command input, run button and help label on one left-aligned
     // line.
     div1.setLayout(new FlowLayout(FlowLayout.LEFT));
     div1.setBackground(mGUI.COLOR_4);

     constraints.weightx     = 1;
     constraints.gridx       = column;
     constraints.gridy       = row;
     layout.setConstraints(div1, constraints);
     mCommandsPanel.add(div1);

     //-----------------------------------------------------------------------
     //        Commands label
     //-----------------------------------------------------------------------
     mCommandLabel                   = new JLabel();
     mCommandLabel.setHorizontalAlignment(JLabel.LEFT);
     div1.add(mCommandLabel);
     // Blank labels act as spacers between the widgets in the flow.
     div1.add(new JLabel("     "));
     //------------------------------------------------------------
     //     Commands textfield
     //------------------------------------------------------------
     mCommandsType = mAppProperties.getCommandsType();
     // CLI and unknown types both get a free-text field, whose text is sent as the whole command.
     if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_UNKNOWN) ||
         mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CLI)) {
         mCommandsField  = new JTextField(35);
         mCommandsField.setFont(mGUI.FONT_PLAIN);
         // keyReleased only reacts to the search field, so typing here triggers nothing.
         mCommandsField.addKeyListener(this);
         div1.add(mCommandsField);
     }
     else if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CHOICE)) {
          //------------------------------------------------------------
          //     Commands choice
          //------------------------------------------------------------
          mCommandsChoice  = new JComboBox();
          // Each selection change calls actionPerformed, which redraws the parameter panel for the
          // newly selected command.
          mCommandsChoice.addActionListener(this);
          div1.add(mCommandsChoice);

          //------------------------------------------------------------
          //     Fill commands choice with reported commands
          //------------------------------------------------------------
          mCommandsVector = mAppProperties.getAllCommandNames();
          String command;
          String key;
          String commandLabel;
          for (int i = 0; i < mCommandsVector.size(); i++) {
             command = (String) mCommandsVector.elementAt(i);
             // Null or empty names get no combo item.
             if (command != null && command.length() > 0) {
                 // Items show localised text, e.g. command "status" is shown as the value of
                 // "app.label.status".
                 key = mLocalePrefix+"label."+command;
                 commandLabel = mResources.getString(key);
                 mCommandsChoice.addItem(commandLabel);
             }
          }
     }

     div1.add(new JLabel("     "));
     //-----------------------------------------------------------------------
     //            Run button
     //-----------------------------------------------------------------------
     mRunButton = new JButton();
     // Pressing the button calls runCommand through actionPerformed.
     mRunButton.addActionListener(this);
     div1.add(mRunButton);
     div1.add(new JLabel("     "));

     //-----------------------------------------------------------------------
     //            Help label
     //-----------------------------------------------------------------------
     mHelpLabel                   = new JLabel();
     mHelpLabel.setBackground(mGUI.COLOR_4);
     mHelpLabel.setForeground(Color.blue);
     // Help opens on mouse release, through mouseReleased; mouseEntered and mouseExited swap the
     // cursor.
     mHelpLabel.addMouseListener(this);
     div1.add(mHelpLabel);


  }


 // ===========================================================================
  //                  drawResultsPanel
  // ===========================================================================
  private void drawResultsPanel() {

    //------------------------------------------------------------
    //                  Local Variables
    //------------------------------------------------------------
     int                 row                = 0;
     int                 column             = 0;
     int                 insetsspace        = 5;
     GridBagLayout       layout             = new GridBagLayout();
     GridBagConstraints  constraints        ;
     JScrollPane         scrollPane         ;

     //------------------------------------------------------------
     //                  set results panel
     //------------------------------------------------------------
     mResultsPanel.setLayout(layout);
     // Results panel gets its own GridBagLayout, filling both ways so the text area can grow.
     constraints          = new GridBagConstraints();
     constraints.fill     = GridBagConstraints.BOTH;
     // Row becomes 1 before anything is placed, so row 0 of this panel stays empty.
     ++row;

     //------------------------------------------------------------
     //             Scroll Pane
     //------------------------------------------------------------
     column          = 0;
     // Starts at 10 rows by 50 columns; the scroll pane grows with the panel.
     mResultArea       = new JTextArea(10,50);
     mResultArea.setFont(mGUI.FONT_COURIER);
     scrollPane      = new JScrollPane(mResultArea);
     scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

     constraints.weightx = 1.0;
     constraints.weighty = 1.0;
     constraints.gridx   = column;
     constraints.gridy   = row;
     // The scroll pane spans the full width of the panel above the search and button rows.
     constraints.gridwidth = GridBagConstraints.REMAINDER;
     constraints.insets  = new Insets(insetsspace, 4, insetsspace, 4); //top padding
     layout.setConstraints(scrollPane, constraints);
     mResultsPanel.add(scrollPane);

     //------------------------------------------------------------
     //                 Div1
     //                 Search fields and buttons
     //------------------------------------------------------------
     JPanel div1 = new JPanel();
     // Search label, field, next, previous, clear-highlights and match-case sit in one
     // left-aligned flow.
     div1.setLayout(new FlowLayout(FlowLayout.LEFT));
     div1.setBackground(mGUI.COLOR_4);
     column = 0;
     ++row;
     constraints.gridx       = column;
     constraints.gridy       = row;
     // No weight, so this group keeps its preferred width and the empty panel beside it takes the
     // slack.
     constraints.weightx     = 0.0;
     constraints.weighty     = 0.0;
     constraints.gridwidth   = 1;
     constraints.insets      = new Insets(insetsspace, 4, insetsspace, 4); //top padding
     layout.setConstraints(div1, constraints);
     mResultsPanel.add(div1);

     //-----------------------------------------------------------------------
     //        Search  label
     //-----------------------------------------------------------------------
     mSearchLabel                   = new JLabel();
     mSearchLabel.setHorizontalAlignment(JLabel.LEFT);
     div1.add(mSearchLabel);

     //-----------------------------------------------------------------------
     //        Search  field
     //-----------------------------------------------------------------------
     mSearchField = new JTextField(7);
     mSearchField.setFont(mGUI.FONT_PLAIN);
     // Every key release in this field re-runs the search, so matches update as the user types.
     mSearchField.addKeyListener(this);
     div1.add(mSearchField);

     //-----------------------------------------------------------------------
     //     Next button
     //-----------------------------------------------------------------------
     mNextButton = new JButton();
     mNextButton.addActionListener(this);
     div1.add(mNextButton);
     //-----------------------------------------------------------------------
     //     previous button
     //-----------------------------------------------------------------------
     mPreviousButton = new JButton();
     mPreviousButton.addActionListener(this);
     div1.add(mPreviousButton);
     //-----------------------------------------------------------------------
     //     clear highlights button
     //-----------------------------------------------------------------------
     mClearHighlightsButton = new JButton();
     mClearHighlightsButton.addActionListener(this);
     div1.add(mClearHighlightsButton);

     //------------------------------------------------------------
     //     Match case
     //------------------------------------------------------------
     mMatchCase = new JCheckBox();
     mMatchCase.setBackground(mGUI.COLOR_4);
     div1.add(mMatchCase);

     //------------------------------------------------------------
     //                 Div2
     //                 Empty
     //------------------------------------------------------------
     JPanel div2 = new JPanel();
     // An empty panel in the middle column with horizontal weight 1 pushes the clear and save
     // buttons to the right edge.
     ++column;
     constraints.weightx     = 1.0;
     constraints.gridx       = column;
     constraints.gridy       = row;
     layout.setConstraints(div2, constraints);

     div2.setBackground(mGUI.COLOR_4);
     mResultsPanel.add(div2);

     //------------------------------------------------------------
     //                 Div3
     //                 Clear,  buttons
     //------------------------------------------------------------
     JPanel div3 = new JPanel();
     div3.setLayout(new FlowLayout(FlowLayout.LEFT));
     div3.setBackground(mGUI.COLOR_4);
     // Third column of the same row, holding the clear and save buttons.
     ++column;
     constraints.gridx       = column;
     constraints.gridy       = row;
     constraints.weightx     = 0.0;
     constraints.weighty     = 0.0;
     constraints.gridwidth   = 1;
     constraints.insets = new Insets(insetsspace, 4, insetsspace, 2); //top padding
     layout.setConstraints(div3, constraints);
     mResultsPanel.add(div3);



     mClearButton = new JButton();
     mClearButton.addActionListener(this);
     div3.add(mClearButton);

     mSaveButton = new JButton();
     mSaveButton.addActionListener(this);
     div3.add(mSaveButton);


  }

// ===========================================================================
//                  drawParamsPanel
// ===========================================================================
 private void drawParamsPanel() {

    //------------------------------------------------------------
    //                          Local Members
    //------------------------------------------------------------
    int                       row           = 0;
    int                       column        = 0;
    int                       insetspace    = 5;
    int                       labelInset    = 5;
    String                    name          = null;
    String                    type          = null;
    GridBagLayout             layout        ;
    GridBagConstraints        constraints   ;
    JPanel                    subpanel      = null;

    //------------------------------------------------------------
    //                  set  Panel
    //------------------------------------------------------------
    mParamsPanel.removeAll();
    mParamsVector.removeAllElements();
    mLabelsVector.removeAllElements();
    layout                  = new GridBagLayout();
    mParamsPanel.setLayout(layout);
    mParamsPanel.setBackground(mGUI.COLOR_4);
    constraints             = new GridBagConstraints();
    constraints.fill        = GridBagConstraints.BOTH;

    // Parameters exist only in choice mode; in CLI mode the panel stays empty and defaults are
    // never filled.
    if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CHOICE)) {
       // Selected combo index, used directly as an index into mCommandsVector.
       int idx = mCommandsChoice.getSelectedIndex();
       //-----------------------------------------------------------------------
       //             Display params base on current command
       //-----------------------------------------------------------------------
       String command;
       Vector params = new Vector();
       // An index of -1 or beyond the vector leaves the panel empty and its visibility unchanged.
       if (idx >= 0 && idx < mCommandsVector.size()) {
           command = (String) mCommandsVector.elementAt(idx);
           // Remembered for help anchors, option lookups and the command title.
           mCurrentCommand = command;
           //-----------------------------------------------------------------------
           //            Help label and tooltip
           //-----------------------------------------------------------------------
           if (mHelpLabel != null) {
               // The help label shows only for commands the properties mark for help, with a
               // tooltip from "app.label.help.tooltip".
               if (mAppProperties.showHelp(command)) {
                    mHelpLabel.setVisible(true);
                    String key = mLocalePrefix+"label.help"+".tooltip";
                    String toolTip = mResources.getString(key);
                    mHelpLabel.setToolTipText(toolTip);
               }
               else {
                    mHelpLabel.setVisible(false);
               }
           }

           // Parameter descriptions of the command, in the order they are laid out.
           params = mAppProperties.getCommandParameters(command);
           //-----------------------------------------------------------------------
           //            Hide params panel if no params
           //-----------------------------------------------------------------------
           if (params.size() == 0) {
              mParamsPanel.setVisible(false);
           }
           else {
              mParamsPanel.setVisible(true);
           }


           CommandParameter prop;
           int indent;
           int insets;
           for (int i = 0; i < params.size(); i++) {
               insets = 1;
               indent = 0;
               prop = (CommandParameter) params.elementAt(i);
               // A numeric indent widens the left inset, e.g. indent "10" gives a checkbox a left
               // inset of 10 and a label one of 15 (labelInset 5 plus 10); anything else means 0.
               if (AppUtils.isNumber(prop.mIndent)) {
                   indent = Integer.parseInt(prop.mIndent);
               }
               name    = prop.mName;
               type    = prop.mType;
               // A checkbox carries its own text, so it gets no separate label and starts at the
               // first column.
               if (type.equalsIgnoreCase(CHECK_BOX)) {
                   //------------------------------------------------------------
                   //        Checkbox carries its own text, no display label
                   //------------------------------------------------------------
                   constraints.weightx         = 0.5;
                   constraints.gridx           = column;
                   constraints.gridy           = row;
                   // REMAINDER lets the checkbox cell run to the end of the row unless
                   // addGUIComponent narrows it.
                   constraints.gridwidth       = GridBagConstraints.REMAINDER;
                   constraints.insets          = new Insets(insets, 0+indent, insets, 2); //top padding
                   addGUIComponent(prop, layout, constraints, mParamsPanel,
                                    mParamsVector, mLabelsVector, null);
                   ++row;
               }
               else if (type.equalsIgnoreCase(TEXT_LABEL)) {
                   //------------------------------------------------------------
                   //           Text label only
                   //------------------------------------------------------------
                   JLabel prmlabel = new JLabel();
                   prmlabel.setName(name);
                   prmlabel.setHorizontalAlignment(JLabel.LEFT);
                   if (prop.isBoldFont()) {
                       Font f = prmlabel.getFont();
                       prmlabel.setFont(new Font(f.getFontName(), Font.BOLD, f.getSize()));
                   }
                   // A blank-title label gets top and bottom insets of 5 and acts as a spacer.
                   if (prop.isBlankTitle()) {
                       insets = 5;
                   }
                   constraints.weightx         = 0;
                   constraints.gridx           = column;
                   constraints.gridy           = row;
                   constraints.gridwidth       = GridBagConstraints.REMAINDER;
                   constraints.insets          = new Insets(insets, labelInset+indent, insets, 2); //top padding
                   layout.setConstraints(prmlabel, constraints);
                   mParamsPanel.add(prmlabel);
                   // Blank-title labels stay out of mLabelsVector, so refreshParamsLabels never
                   // gives them text.
                   if (prop.isBlankTitle() == false) {
                       mLabelsVector.add(prmlabel);
                   }
                   ++row;
               }
               else {
                   //------------------------------------------------------------
                   //           Add Display label
                   //------------------------------------------------------------
                   JLabel prmlabel = new JLabel();
                   prmlabel.setName(name);
                   prmlabel.setHorizontalAlignment(JLabel.LEFT);
                   constraints.weightx         = 0;
                   constraints.gridx           = column;
                   constraints.gridy           = row;
                   // Text areas and tables take the label's whole row; addGUIComponent then puts
                   // the widget on the next row.
                   if (type.equalsIgnoreCase(TEXT_AREA) ||
                       type.equalsIgnoreCase(TABLE)) {
                           constraints.gridwidth = GridBagConstraints.REMAINDER;
                   }
                   else {
                           constraints.gridwidth = 1;
                   }
                   constraints.insets          = new Insets(insets, labelInset+indent, insets, 2); //top padding
                   layout.setConstraints(prmlabel, constraints);
                   mParamsPanel.add(prmlabel);
                   mLabelsVector.add(prmlabel);

                   //----------------------------------------------------------
                   //        Add components
                   //----------------------------------------------------------
                   constraints.weightx         = 0.5;
                   // The widget normally sits in the second column of the label's row.
                   constraints.gridx           = column + 1;
                   constraints.gridy           = row;
                   constraints.gridwidth       = GridBagConstraints.REMAINDER;
                   constraints.insets          = new Insets(insets, labelInset, insets, labelInset);
                   addGUIComponent(prop, layout, constraints, mParamsPanel,
                                    mParamsVector, mLabelsVector, null);
                   // Single-line widgets advance one row.
                   if (!type.equalsIgnoreCase(TEXT_AREA) &&
                       !type.equalsIgnoreCase(TABLE)) {
                           ++row;
                   }
                   else {
                           // Multi-line widgets advance by their visible rows, e.g. a label at row
                           // 3 with 4 visible rows puts the next parameter at row 7.
                           row += prop.getVisibleRows();
                   }
               }
           }
       }
       // Caps the panel at its preferred size so it does not stretch.
       mParamsPanel.setMaximumSize(mParamsPanel.getPreferredSize());
       // Labels and combo items must exist before initDefaultValues, which selects default items
       // by their text.
       refreshParamsLabels();
       initDefaultValues();
    }

 }

 public void refreshParamsLabels() {

      //------------------------------------------------------------
      //                     Local members
      //------------------------------------------------------------
      String      defaultValue = null;
      String      prefix       = null;
      String      widgetName   = null;
      String      attrName     = null;
      int         selectedIndex;
      JComboBox   combo;

      //------------------------------------------------------------
      //                 Iterate through Labels
      //------------------------------------------------------------
      JLabel label;
      // Label names become keys, e.g. a label named "Interface" shows "app.label.interface" and a
      // help label named "port.help" shows "app.label.port.help".
      for (int i = 0; i < mLabelsVector.size(); i++) {
          label       = (JLabel) mLabelsVector.elementAt(i);
          // Names are lower-cased before lookup, so key case in the resources must be lower.
          widgetName  = label.getName().toLowerCase();
          prefix      = mResources.getString(mLocalePrefix+"label."+widgetName);
          label.setText(prefix);

      }
      //------------------------------------------------------------
      //                 Iteration through Components
      //------------------------------------------------------------
      JComponent         component;
      Vector             options;
      String             key, tooltip;
      for (int i = 0; i < mParamsVector.size(); i++) {
          component   = (JComponent) mParamsVector.elementAt(i);
          widgetName  = component.getName().toLowerCase();

          // A combo gets a blank first item and then one localised item per option. Placeholder
          // JLabels for unsupported types show their own name as text.
          if (component instanceof JComboBox) {
              options = mAppProperties.getParamOptions(mCurrentCommand, widgetName);
              ((JComboBox) component).removeAllItems();
              ((JComboBox) component).addItem(""); // add blank option
              for (int j = 0; j < options.size(); j++) {
                  attrName = ((String) options.elementAt(j)).toLowerCase();
                  // Option items use keys such as "app.label.mode.fast" for widget "mode" and
                  // option "fast".
                  prefix = mResources.getString(mLocalePrefix+"label."+widgetName+"."+attrName);
                  ((JComboBox) component).addItem(prefix);
              }
          }
          else if (component instanceof JCheckBox)  {
                  // Checkbox text comes from "app.label." plus its lower-cased name.
                  attrName = ((JCheckBox) component).getName().toLowerCase();
                  prefix = mResources.getString(mLocalePrefix+"label."+attrName);
                  ((JCheckBox) component).setText(prefix);
          }
          else if (component instanceof JLabel)  {
                  ((JLabel) component).setText(component.getName());
          }
          // A non-empty tooltip only marks that a tooltip is wanted; setCompProperties sets the
          // marker and here it is replaced by the localised text.
          if (component.getToolTipText() != null && component.getToolTipText().length() > 0) {
              tooltip = mResources.getString(mLocalePrefix+"label."+widgetName+".tooltip");
              component.setToolTipText(tooltip);
          }
      }

      // Revalidation is needed because items, texts and tooltips changed after layout.
      mParamsPanel.revalidate();
      mParamsPanel.repaint();
      this.getContentPane().repaint();
 }

 public void initDefaultValues() {

      //------------------------------------------------------------
      //                 Local Members
      //------------------------------------------------------------
      int      to;
      String   widgetName;
      String   command;
      String   defaultValue;
      // Only reached in choice mode, where mCommandsChoice exists.
      int      idx = mCommandsChoice.getSelectedIndex();
      // Invalid indexes skip defaults entirely.
      if (idx >= 0 && idx < mCommandsVector.size()) {
          command = (String) mCommandsVector.elementAt(idx);

          JComponent component;
          for (int i = 0; i < mParamsVector.size(); i++) {
               component   = (JComponent) mParamsVector.elementAt(i);
               widgetName  = component.getName().toLowerCase();
               defaultValue = getConfiguredValue(component, command, widgetName);

               //-----------------------------------------------------------------------
               //                   get default value
               //-----------------------------------------------------------------------
               CommandParameter prop = mAppProperties.getCommandParameter(command, widgetName);
               defaultValue = prop.mDefaultValue;

               // Parameters without a default keep whatever the widget shows.
               if (defaultValue == null || defaultValue.length() == 0) {
                   continue;
               }
               // Text and password fields take the default text as is.
               if (component instanceof AppTextField) {
                   ((AppTextField) component).setText(defaultValue);
               }
               else if (component instanceof  AppPasswordField) {
                   ((AppPasswordField) component).setText(defaultValue);
               }
               else if (component instanceof JComboBox) {
                   // Combo defaults use the "attr." category, e.g. default "fast" for widget
                   // "mode" looks up "app.attr.mode.fast".
                   String cat = "attr.";
                   // setSelectedItem only selects when this text equals one of the items built in
                   // refreshParamsLabels; otherwise the selection stays as it was.
                   String key = mLocalePrefix+cat+widgetName+"."+defaultValue;
                   defaultValue = mResources.getString(key);
                   ((JComboBox) component).setSelectedItem(defaultValue);
               }
               else if (component instanceof JCheckBox) {
                   // A checkbox is ticked only when the default equals its selected value,
                   // ignoring case; it is never unticked here.
                   if (prop.mSelectedVal != null &&
                       defaultValue.equalsIgnoreCase(prop.mSelectedVal)) {
                       ((JCheckBox) component).setSelected(true);
                   }
               }
               else if (component instanceof JTextArea) {
                        ((JTextArea) component).setText(defaultValue);
               }
          }
      }
 }

 //===========================================================================
 //                  refreshLabels
 //===========================================================================
 public void refreshLabels() {

        //------------------------------------------------------------
        //                     Local members
        //------------------------------------------------------------
        String      defaultValue = "";

        //------------------------------------------------------------
        //            Commands Labels and buttons
        //------------------------------------------------------------
        mCommandLabel.setText(mResources.getString(mLocalePrefix+"label.command"));
        mSearchLabel.setText(mResources.getString(mLocalePrefix+"label.search"));

        TitledBorder border  = new TitledBorder(mResources.getString(mLocalePrefix+"label.result"));
        mResultsPanel.setBorder(border);

        // Button keys carry no mLocalePrefix, unlike the label keys above.
        mRunButton.setText(mResources.getString("button.run"));
        // The mnemonic is the first character of the resource text; an empty text would throw
        // StringIndexOutOfBoundsException.
        mRunButton.setMnemonic(mResources.getString("button.run.mnemonic").charAt(0));
        mClearButton.setText(mResources.getString("button.clearresult"));
        mClearButton.setMnemonic(mResources.getString("button.clearresult.mnemonic").charAt(0));
        mNextButton.setText(mResources.getString("button.next"));
        mNextButton.setMnemonic(mResources.getString("button.next.mnemonic").charAt(0));
        mPreviousButton.setText(mResources.getString("button.previous"));
        mPreviousButton.setMnemonic(mResources.getString("button.previous.mnemonic").charAt(0));
        mClearHighlightsButton.setText(mResources.getString("button.clearhighlights"));
        mClearHighlightsButton.setMnemonic(mResources.getString("button.clearhighlights.mnemonic").charAt(0));
        mSaveButton.setText(mResources.getString("button.save"));
        mSaveButton.setMnemonic(mResources.getString("button.save.mnemonic").charAt(0));
        mMatchCase.setText(mResources.getString(mLocalePrefix+"label.matchcase"));
        mHelpLabel.setText(mResources.getString(mLocalePrefix+"label.help"));

   }
 
  //===========================================================================
    //                 getLAFClass
    //===========================================================================
 private String getLAFClass(String lookandfeel) {

        //------------------------------------------------------------
        //                Local Members
        //------------------------------------------------------------
        String        laf   = null;

        // Names match ignoring case; a null or unrecognised name returns null, which
        // updateLookAndFeel treats as no change.
        if (lookandfeel != null) {
            if (lookandfeel.equalsIgnoreCase(NAME_WINDOWS)) {
               laf = LF_WINDOWS;
            }
            else if (lookandfeel.equalsIgnoreCase(NAME_METAL)) {
               laf = LF_METAL;
            }
            else if (lookandfeel.equalsIgnoreCase(NAME_MAC)) {
               laf = LF_MAC;
            }
            else if (lookandfeel.equalsIgnoreCase(NAME_MOTIF)) {
               laf = LF_MOTIF;
            }
            else if (lookandfeel.equalsIgnoreCase(NAME_GTK)) {
               laf = LF_GTK;
            }

        }

        // A look and feel class name, or null.
        return laf;
 }

  //===========================================================================
   //                 updateLookAndFeel
   //===========================================================================

  private void updateLookAndFeel(String lafclass) {

       //------------------------------------------------------------
       //                       Local Members
       //------------------------------------------------------------
        if (lafclass != null) {
            String       message = null;
            String       title   = null;

            // A failure keeps the previous look and feel and shows a localised warning.
            try {
                // Applied before the trees are refreshed, so updateComponentTreeUI uses the new
                // one.
                UIManager.setLookAndFeel(lafclass);
                for (int i = 0; i < mGUICompVector.size(); i++) {
                      SwingUtilities.updateComponentTreeUI((Component) mGUICompVector.elementAt(i));
                }
                // Recorded only when setting succeeds.
                mCurrentLAF = lafclass;
            }
            catch (Exception e) {
              // Resource keys for the warning text and title shown on failure.
              message = mLocalePrefix+"warning.lookandfeel.notsupported";
              title = mLocalePrefix+"warning.lookandfeel.title";
              AppUtils.showOptionDialog(this, mResources.getString(title),
                                            mResources.getString(message),
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.WARNING_MESSAGE);

            }
        }
  }

//===========================================================================
//                       KeyListener
//===========================================================================

  public void keyPressed(KeyEvent evt) {
 }

  /**
   * Only the search field reacts; the command field also registers this listener but is ignored
   * here.
   */
  public void keyReleased(KeyEvent evt) {
    // handle search on key released
    if (evt.getSource() == mSearchField) {
        // Re-runs the search on every key release; an empty field clears the highlights.
        handleSearch();
    }
 }
  public void keyTyped(KeyEvent evt) {
 }

//===========================================================================
//                        MouseListener
//===========================================================================

  public void mouseClicked(MouseEvent evt) {
 }

  public void mousePressed(MouseEvent evt) {

         Object obj = evt.getSource();

         if (evt.getSource() == mHelpLabel && evt.isPopupTrigger() ) {
         }

 }

  public void mouseReleased(MouseEvent evt) {
   Object source = evt.getSource();
    // Opening help on release matches the hand cursor shown over the label.
    if (source == mHelpLabel) {
        handleHelp();
    }
    setCompState();
 }

  public void mouseEntered(MouseEvent evt) {
   Object source = evt.getSource();
    // The hand cursor over the help label hints that it can be clicked.
    if (source == mHelpLabel) {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }
 }

  public void mouseExited(MouseEvent evt) {
   Object source = evt.getSource();
    if (source == mHelpLabel) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
 }

//===========================================================================
//                       TableModelListener
//===========================================================================
    public void tableChanged(TableModelEvent e) {
     setCompState();
  }

//===========================================================================
//                      ItemListener
//===========================================================================

  public void itemStateChanged(ItemEvent evt) {
        Object obj = evt.getSource();
  }

//===========================================================================
//                  ActionListener
//===========================================================================

  public void actionPerformed(ActionEvent evt) {

    Object obj = evt.getSource();

    // Choosing another command rebuilds the parameter panel.
    if (obj == mCommandsChoice) {
          drawParamsPanel();
    }
    else if (obj == mRunButton) {
          // Validation, confirmation and the background request all start from runCommand.
          runCommand();
    }
    else if (obj == mClearHighlightsButton) {
        removeHighlights(mResultArea);
    }
    else if (obj == mSaveButton) {
          handleSave();
    }
    else if (obj == mNextButton) {
          handleNext();
    }
    else if (obj == mPreviousButton) {
          handlePrevious();
    }
    else if (obj == mClearButton) {
          handleClear();
    }
    else if (obj == mHelpLabel) {
          handleHelp();
    }
    setCompState();
  }

//===========================================================================
//                       WindowListener
//===========================================================================

  public void windowClosing(WindowEvent evt) {

 }

  public void windowClosed(WindowEvent evt) {

 }

  public void windowActivated(WindowEvent evt) {

  }

  public void windowOpened(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent evt) {

  }

  public void windowIconified(WindowEvent evt) {

  }

  public void windowDeiconified(WindowEvent e) {
  }
//===========================================================================
//                      Observer
//===========================================================================

  public void update(Observable obj, Object arg) {
  }


//===========================================================================
//                           handleHelp
//===========================================================================

   private void handleHelp() {

         //------------------------------------------------------------
         //                  Local Members
         //------------------------------------------------------------
        AppletContext appContext = mIsApplet ? this.getAppletContext() : null;
        String        url        = null;
        String        fragment   = "";

        // The anchor is the current command name, e.g. "status" gives IOS_CLI_HELP_FILE +
        // "#status".
        url = IOS_CLI_HELP_FILE+"#"+mCurrentCommand;

        try {
            // The proxy decides how to show the page using the context it is given.
            mDevice.showHtml(url, appContext);
        } catch (AppException e) {
            String message, title;
            title   = mResources.getString(mLocalePrefix+"warning.title");
            message = mResources.getString(mLocalePrefix+"label.help.warning");
            // The localised warning is followed by the exception's detailed message.
            message += "\n"+e.getDetailedMessage();
            showMessage(title, message, JOptionPane.ERROR_MESSAGE);
        }
    
   }

  
//===========================================================================
//               getLocation
//===========================================================================

  private String getLocation(String name) {

        //------------------------------------------------------------
        //                     Local variables
        //------------------------------------------------------------
           String  location = null;
           // Resolved relative to this class's package; null when no resource is found.
           URL url = this.getClass().getResource(name);
           if (url !=null) {
                location = url.toString();
           }
           return location;

  }

//===========================================================================
//                      getImageFile.
//===========================================================================
   public Image getImageFile(String name) {

       //------------------------------------------------------------
       //                  Local Members
       //------------------------------------------------------------
       Image      image        = null;
       // Images are read from the code base rather than the local class path.
       URL        codebase     = getCodeBaseURL();
       // Plain string concatenation, so the name must not begin with a slash to land under the
       // code base directory.
       String     file         = codebase.toString()+name;
       URL        url          = null;
       try{
          url = new URL(file);
          image = (new ImageIcon(url)).getImage();
        }catch(MalformedURLException e) {
           // A malformed URL only prints and returns a null image.
           System.out.println(e.toString());
        }
        return image;
   }

//===========================================================================
//                      Destroy
//===========================================================================

public void destroy() {
}

//===========================================================================
//                    showMessage
//===========================================================================

  private void showMessage(String title, String message, int type) {
     // All error and warning dialogs go through AppUtils with a single default button.
     AppUtils.showOptionDialog(this, title, message, JOptionPane.DEFAULT_OPTION, type);
  }

//===========================================================================
//                    setCompState
//===========================================================================

  private void setCompState() {
  }

//===========================================================================
//                     getCodeBaseURL
//===========================================================================

   private URL getCodeBaseURL() {

      //------------------------------------------------------------
      //                   Local Members
      //------------------------------------------------------------
       URL codebase = null;
       String file = null;
       // Applets use the page's code base.
       if (mIsApplet) {
        codebase    = getCodeBase();
       }
       else {
        // Standalone, "../" is looked up relative to this class's package.
        codebase    = this.getClass().getResource("../");
       }
       return codebase;
   }

//===========================================================================
//                     getCodeBasePath
//===========================================================================

   private String getCodeBasePath() {

      //------------------------------------------------------------
      //                   Local Members
      //------------------------------------------------------------
       URL codebase = this.getCodeBaseURL();
       String file = null;
       if (mIsApplet) {
        file    = codebase.getFile();
       }
       else {
        file    = codebase.getFile();
       }
       // Used by initAppProperties as the directory of the properties file.
       return file;
   }

 //===========================================================================
//                     addGUIComponent
//===========================================================================

   private void addGUIComponent(CommandParameter prop, GridBagLayout layout,
                                        GridBagConstraints constraints,
                                        JPanel parent, Vector paramsVector,
                                        Vector labelsVector,
                                        ContainerPanel grandParent) {

      //------------------------------------------------------------
      //                  Local Members
      //------------------------------------------------------------
      String                     name      = prop.mName;
      String                     type      = prop.mType;
      JComboBox                  combo     ;
      JCheckBox                  check     ;
      JTextArea                  txtarea   ;
      AppTextField               textfield ;
      ContainerPanel             container ;
      AppPasswordField           passfield ;
      JLabel                     label     ;
      JScrollPane                scrollPane;
      Vector                     cols      = new Vector();
      JPanel                     div       ;

      //-----------------------------------------------------------------------
      //                   Set constraints
      //-----------------------------------------------------------------------
      if (prop.getPreferredWidth() > 0) {
           constraints.weightx     = 0.0;
           constraints.gridwidth   = 1;
      }
      else {
           constraints.weightx = 1;
           constraints.gridwidth = GridBagConstraints.REMAINDER;
      }

      // Text areas and tables take a full row of their own below their label.
      if (type.equalsIgnoreCase(TEXT_AREA) || type.equalsIgnoreCase(TABLE)) {
          constraints.weightx     = 1;
          constraints.gridwidth   = GridBagConstraints.REMAINDER;
          constraints.gridx       = 0;
          // Moving down one row puts the widget under the label placed by drawParamsPanel.
          ++constraints.gridy;
      }
      // Every widget sits in a left-aligned flow panel, so it keeps its preferred size inside its
      // grid cell.
      div                   = new JPanel();
      div.setLayout(new FlowLayout(FlowLayout.LEFT));
      div.setBackground(mGUI.COLOR_4);

      // Constraints are copied now; the later changes only affect the filler panel.
      layout.setConstraints(div, constraints);

      //-----------------------------------------------------------------------
          //             check if unsupported type
          //-----------------------------------------------------------------------
          if (!type.equalsIgnoreCase(TEXT_FIELD) &&
                  !type.equalsIgnoreCase(TEXT_AREA) &&
                  !type.equalsIgnoreCase(NUMERIC_FIELD) &&
                  !type.equalsIgnoreCase(CHOICE_BOX) &&
                  !type.equalsIgnoreCase(CHECK_BOX) &&
                  !type.equalsIgnoreCase(PASSWORD_FIELD) &&
                  !type.equalsIgnoreCase(TEXT_LABEL) &&
                  !type.equalsIgnoreCase(TABLE)) {

              // Unsupported types show a placeholder message in place of an input widget.
              label                 = new JLabel("Un-Supported Widget Type: "+type);
              label.setHorizontalAlignment(JLabel.LEFT);
              div.add(label);

              // The message doubles as the name, so refreshParamsLabels shows it as the label
              // text.
              label.setName("Un-Supported Widget Type: "+type);
              paramsVector.add(label);
              parent.add(div);

              // Returning early skips the help label and the filler panel.
              return;
          }


      //------------------------------------------------------------
      //            textfield and numericfield
      //------------------------------------------------------------
      if (type.equalsIgnoreCase(TEXT_FIELD) || type.equalsIgnoreCase(NUMERIC_FIELD)) {
          // Text and numeric fields share one widget class; the grand-parent passed from
          // drawParamsPanel is null.
          textfield = new AppTextField(grandParent, prop.getPreferredWidth());
          textfield.setName(name);

          // Marks the widget for a localised tooltip if its parameter wants one.
          setCompProperties(prop, textfield);
          div.add(textfield);
          // Registration makes the widget part of defaults, validation, the command title and the
          // post data, with its name as the lookup key.
          paramsVector.add(textfield);
      }
      //------------------------------------------------------------
      //            password field
      //------------------------------------------------------------
      else if (type.equalsIgnoreCase(PASSWORD_FIELD)) {
              passfield = new AppPasswordField(grandParent, prop.getPreferredWidth());
              passfield.setName(name);

              setCompProperties(prop, passfield);
              div.add(passfield);
              paramsVector.add(passfield);
      }
      //------------------------------------------------------------
      //            choice
      //------------------------------------------------------------
      else if (type.equalsIgnoreCase(CHOICE_BOX)) {
              // Items are filled later by refreshParamsLabels, which adds the blank item and the
              // options.
              combo = new JComboBox();
              combo.setName(name);
              setCompProperties(prop, combo);
              div.add(combo);
              paramsVector.add(combo);
      }
      //------------------------------------------------------------
      //            checkbox
      //------------------------------------------------------------
      else if (type.equalsIgnoreCase(CHECK_BOX)) {
              // Its text comes later from refreshParamsLabels.
              check = new JCheckBox();
              check.setBackground(mGUI.COLOR_4);
              check.setName(name);
              setCompProperties(prop, check);
              div.add(check);
              paramsVector.add(check);
      }

      //------------------------------------------------------------
      //            textarea
      //------------------------------------------------------------
      else if (type.equalsIgnoreCase(TEXT_AREA)) {
              // Visible rows and columns come from the parameter description.
              txtarea = new JTextArea(prop.getVisibleRows(), prop.getPreferredWidth());
              txtarea.setName(name);

              setCompProperties(prop, txtarea);
              // The text area itself, not its scroll pane, is registered so instanceof checks see
              // a JTextArea.
              paramsVector.add(txtarea);
              scrollPane      = new JScrollPane(txtarea);
              scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));
              div.add(scrollPane);
      }

      //------------------------------------------------------------
      //            add help label
      //------------------------------------------------------------
      if (prop.showHelp()) {
      //----------------------------------------------------------
      //           Note label
      //----------------------------------------------------------
        label = new JLabel();
        // Named after the widget with ".help", so its text comes from "app.label.<name>.help".
        label.setName(name+".help");
        label.setHorizontalAlignment(JLabel.LEFT);
        div.add(label);
        labelsVector.add(label);
      }

    // add panel to parent
    parent.add(div);

    // Single-line widgets get an empty filler panel after them.
    if (!type.equalsIgnoreCase(TEXT_AREA) &&
        !type.equalsIgnoreCase(TABLE)) {

        // adjust constraints so the next component added is considered new row
        JPanel empty      = new JPanel();
        // The filler takes all extra width, keeping the widget at its preferred size on the left.
        constraints.weightx     = 1;
        // The filler sits in the next column, e.g. a widget at column 1 gets its filler at column
        // 2, and REMAINDER closes the row.
        ++constraints.gridx;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(empty, constraints);
        empty.setBackground(mGUI.COLOR_4);
        parent.add(empty);
    }
   }

//===========================================================================
//                   setCompProperties
//===========================================================================

   private void setCompProperties(CommandParameter prop, JComponent comp) {

      // Only parameters with tooltips enabled get the marker.
      if (prop.showTooltip()){
          // A placeholder text; refreshParamsLabels replaces any non-empty tooltip with the
          // localised one.
          comp.setToolTipText("TRUE");
      }
   }
 
//===========================================================================
//                   handleSearch
//===========================================================================
   private void handleSearch() {

      // Surrounding spaces are dropped, so a field of only spaces clears the highlights.
      String text = mSearchField.getText().trim();
      // highlight is only called with non-empty text.
      if (text.length() > 0) {
           highlight(mResultArea, text);
      }
      else {
           removeHighlights(mResultArea);
      }
   }

   // ====================================================================
   public void highlight(JTextComponent textComp, String pattern) {

        // First remove previous highlights
        removeHighlights(textComp);
        try {
            // Every earlier highlight of our painter class was removed by the call above.
            Highlighter hilite = textComp.getHighlighter();
            Document doc = textComp.getDocument();
            // The whole document is searched each time.
            String text = doc.getText(0, doc.getLength());
            int pos = 0;
            String extraptext = "";

            // Without match case both sides are lower-cased, so "Error" also matches "error".
            if (!mMatchCase.isSelected()) {
                text = text.toLowerCase();
                pattern = pattern.toLowerCase();
            }
            // The loop below finds matches that do not overlap, e.g. "aa" in "aaaa" gives matches
            // at 0 and 2 only. An empty pattern would never advance pos, so callers must pass
            // non-empty text.
            int numofmatches = 0;

            // Search for pattern
            while ((pos = text.indexOf(pattern, pos)) >= 0) {


                // The caret moves to the first match so the area scrolls to it.
                if (numofmatches == 0) {
                      textComp.setCaretPosition(pos);
                }
                ++numofmatches;
                // Create highlighter using private painter
                hilite.addHighlight(pos, pos + pattern.length(), myHighlightPainter );
                // Advancing by the pattern length is what keeps matches from overlapping.
                pos += pattern.length();
            }
        }
        catch (BadLocationException e) {
        }
    }

   // ====================================================================
   // Removes only our private highlights
   public void removeHighlights(JTextComponent textComp) {
        // Only highlights painted by MyHighlightPainter are removed; those of other painters stay.
        Highlighter hilite = textComp.getHighlighter();
        Highlighter.Highlight[] hilites = hilite.getHighlights();

        for (int i=0; i<hilites.length ; i++) {
            // Both the yellow and the green painter are MyHighlightPainter, so current and normal
            // match highlights are both cleared.
            if (hilites[i].getPainter() instanceof MyHighlightPainter) {
                hilite.removeHighlight(hilites[i]);
            }
        }
        // Resetting makes the next Next or Previous re-seed from the first match.
        mCurrentPosition = 0;
    }

    /**
     * Normal match colour.
     */
    Highlighter.HighlightPainter myHighlightPainter = new MyHighlightPainter(Color.yellow);
    /**
     * Colour of the match chosen with Next or Previous.
     */
    Highlighter.HighlightPainter myCurrentHighlightPainter = new MyHighlightPainter(Color.green);
    /**
     * A subclass of its own so removeHighlights can tell our highlights apart by class.
     */
    static class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

        public MyHighlightPainter(Color color) {
            super(color);
        }

    }

   // ====================================================================
   private void handleSave() {

            //------------------------------------------------------------
            //                       Local Members
            //------------------------------------------------------------
              int         result;
              String      message;
              String      title;
              String      yes, no;

        // get user choice of filname
        String filename = AppUtils.getFileName(true, this);
        if (filename != null && filename.length() != 0) {
            File file = new File(filename);
            // Overwriting needs confirmation; No is the default button.
            if (file.exists()) {
                title   =  mResources.getString(mLocalePrefix+"warning.title");
                message = mResources.getString(mLocalePrefix+"warning.fileexists");
                yes     =  mResources.getString("button.yes");
                no      =  mResources.getString("button.no");
                String[] options = {yes,no};
                // Returns 0 for Yes, 1 for No and -1 when the dialog is closed.
                result = JOptionPane.showOptionDialog(this, message, title,
                                      JOptionPane.DEFAULT_OPTION,
                                      JOptionPane.WARNING_MESSAGE, null,
                                      options, options[1]);
                // Anything but Yes, including closing the dialog, cancels the save.
                if (result != 0) {
                    return;
                }
            }

            // The whole result area is written.
            String text = mResultArea.getText();
            try {
                 // Failures are printed and shown with the file name.
                 AppUtils.saveFileData(filename, text);
            } catch (AppDataException e) {
                 System.out.println("Save Error: "+e.toString());
                 showMessage(mResources.getString(mLocalePrefix+"warning.title"),
                             e.getUserMsg()+"\n"+filename, JOptionPane.ERROR_MESSAGE);
            }
        }
   }

  //===========================================================================
    //                 handleClear
    //===========================================================================
    private void handleClear() {

                //------------------------------------------------------------
                //                       Local Members
                //------------------------------------------------------------
                  int         result;
                  String      message;
                  String      title;
                  String      yes, no;
            //------------------------------------------------------------
            //             warning about clearing
            //------------------------------------------------------------
            title   =  mResources.getString(mLocalePrefix+"warning.title");
            message = mResources.getString(mLocalePrefix+"warning.clearresult");
            yes     =  mResources.getString("button.ok");
            no      =  mResources.getString("button.cancel");
            String[] options = {yes,no};
            // No, which is Cancel here, is the default button.
            result = JOptionPane.showOptionDialog(this, message, title,
                                  JOptionPane.DEFAULT_OPTION,
                                  JOptionPane.WARNING_MESSAGE, null,
                                  options, options[1]);
            // Only OK clears; closing the dialog keeps the results.
            if (result == 0) {
                 mResultArea.setText("");
                 // The matches are gone, so the current match is reset too.
                 mCurrentPosition = 0;
            }
    }

     //===========================================================================
    //                 handleNext
    //===========================================================================
    private void handleNext() {
        // Next wraps from the last match to the first.
        highLightNeighbour(true);
    }

    //===========================================================================
    //                 handlePrevious
    //===========================================================================
    private void handlePrevious() {
        // Previous wraps from the first match to the last.
        highLightNeighbour(false);
    }

   private void highLightNeighbour(boolean next) {

            // Works on the highlights of the result area and recolours them so only the target is
            // green.
            Highlighter  h = mResultArea.getHighlighter();
            Highlighter.Highlight[] highlights = h.getHighlights();
            // With no highlights yet, a search is run first from the field's text.
            if (highlights.length == 0) {
                // perform search
                handleSearch();
                highlights = h.getHighlights();
            }
            // With no current match, the first highlight becomes current before moving.
            if (mCurrentPosition == 0) {
                if (highlights.length > 0) {
                     mCurrentPosition = highlights[0].getStartOffset();
                }
            }

            int spos = mCurrentPosition;
            String text = mSearchField.getText().trim();
                // Target found from the current match, e.g. matches at 5, 20 and 40 with current 5
                // and Next give 20; so the first Next after a search lands on the second match.
                int n = getNeighbour(next, mCurrentPosition);
            // Every highlight is removed and added again, with green for the target and yellow for
            // the rest.
            for (int i = 0; i < highlights.length; i++) {
                spos = highlights[i].getStartOffset();
                int epos = spos;
                // Only the highlight starting at the target offset becomes current.
                if (spos == n) {
                    mCurrentPosition = spos;
                    mResultArea.setCaretPosition(spos);
                    try {
                        h.removeHighlight(highlights[i]);
                        // The length comes from the search field's current text, which keyReleased
                        // keeps in step with the highlights.
                        h.addHighlight(spos, epos+text.length(), myCurrentHighlightPainter );
                    }
                    catch (BadLocationException e) {
                    }
                }
                else {
                    try {
                        h.removeHighlight(highlights[i]);
                        // Non-target matches go back to the normal colour, which clears the
                        // previous green one.
                        h.addHighlight(spos, epos+text.length(), myHighlightPainter );
                    }
                    catch (BadLocationException e) {
                    }
                }
            }
   }

  //===========================================================================
    //                 getNeighbour
    //===========================================================================
    private int getNeighbour(boolean next, int spos) {

        //------------------------------------------------------------
        //              Local Members
        //------------------------------------------------------------
        Highlighter  h                      ;
        Highlighter.Highlight[] highlights  ;
        int           start                 ;

        //------------------------------------------------------------
        //               Init Members
        //------------------------------------------------------------
        h                 = mResultArea.getHighlighter();
        // The array order is treated as match order.
        highlights        = h.getHighlights();
        int        next_spos            = spos;
        start             = spos;

        // Looks for the highlight that starts at spos and takes its neighbour.
        for (int i = 0; i < highlights.length; i++) {
             spos = highlights[i].getStartOffset();
             int j = i + 1;
             // Next after the last highlight wraps to the first, e.g. starts [5, 20, 40] and spos
             // 40 give 5.
             if ( i == highlights.length-1) { j = 0; }
             int k = i - 1;
             // Previous before the first highlight wraps to the last, e.g. spos 5 gives 40.
             if (i == 0) { k = highlights.length-1; }
             // Stops at the first highlight starting at spos.
             if (spos == start) {
                if (next) {
                    next_spos = highlights[j].getStartOffset();
                }
                else {
                    next_spos = highlights[k].getStartOffset();
                }
                break;
            }
        }
        // If no highlight starts at spos, spos is returned unchanged and nothing new is picked.
        return next_spos;
    }

  //===========================================================================
    //                 validateData
    //===========================================================================
  private boolean validateData() {

        //------------------------------------------------------------
        //                  Local members
        //------------------------------------------------------------
          boolean            valid     = true;
          String             message   = "";
          String             str       = "";
          String             title     = mResources.getString(mLocalePrefix+"warning.title");
          JComponent         comp      = null;
          String             key       = null;
          String             name      = null;

        // In CLI or unknown mode the only rule is a non-empty command.
        if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_UNKNOWN) ||
            mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CLI)) {
                // Spaces alone count as empty.
                if (mCommandsField.getText().trim().length() == 0) {
                    valid = false;
                    str = mResources.getString(mLocalePrefix+"warning.nocommand");
                    message += str+"\n";
                }
         }
         else if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CHOICE)) {
             // In choice mode every parameter widget is checked against the command's rules.
             int idx = mCommandsChoice.getSelectedIndex();
             //-----------------------------------------------------------------------
             //             Validate params of current command
             //-----------------------------------------------------------------------
             String command;
             String widgetName, widgetValue;
             Vector params;
             // An invalid index skips all parameter checks.
             if (idx >= 0 && idx < mCommandsVector.size()) {
                 command = (String) mCommandsVector.elementAt(idx);
                 //-----------------------------------------------------------------------
                 //             Iterations through components
                 //-----------------------------------------------------------------------
                 for (int i = 0; i < mParamsVector.size(); i++) {
                     comp            = (JComponent) mParamsVector.elementAt(i);
                     widgetName      = comp.getName().toLowerCase();
                     // The same value that getCommandPostData would send is checked here.
                     widgetValue     = getConfiguredValue(comp, command, widgetName);
                     //-----------------------------------------------------------------------
                     //         Validate against command syntax
                     //-----------------------------------------------------------------------
                     CommandParameter prop = mAppProperties.getCommandParameter(command, widgetName);
                     // Widgets with no matching parameter, such as placeholder labels, are
                     // skipped.
                     if (prop != null) {
                        // A non-null result is treated as an error message.
                        str               = prop.validateValue(widgetValue);
                        if (str != null) {
                            // Messages are collected so every problem appears in one dialog.
                            message += str+"\n";
                            valid = false;
                        }
                     }
                 }
             }
         }

        // Nothing is sent when any check failed.
        if (valid == false) {
            showMessage(title, message, JOptionPane.ERROR_MESSAGE);
        }


        return valid;
  }


    //===========================================================================
    //                 runCommand
    //===========================================================================

   private void runCommand() {

    //------------------------------------------------------------
    //                  Local members
    //------------------------------------------------------------
    String              command     ;
    String              message     ;
    String              title       ;
    String              key         ;
    String              yes, no     ;
    int                 result      ;
  
    // Nothing runs unless validation passes.
    if (validateData()) {

        // Only picked commands can ask for confirmation.
        if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CHOICE)) {
            int idx = mCommandsChoice.getSelectedIndex();

            if (idx >= 0 && idx < mCommandsVector.size()) {
                command = (String) mCommandsVector.elementAt(idx);
                // Commands the properties mark for a warning ask before running.
                if (mAppProperties.showWarning(command)) {
                     title   = mResources.getString(mLocalePrefix+"warning.title");
                     // The warning text key, e.g. "app.label.reload.warning" for command "reload".
                     key = mLocalePrefix+"label."+command+".warning";
                     message = mResources.getString(key);
                     yes     =  mResources.getString("button.yes");
                     no      =  mResources.getString("button.no");
                     String[] options = {yes,no};
                     // No is the default button.
                     result = JOptionPane.showOptionDialog(this, message, title,
                                                            JOptionPane.DEFAULT_OPTION,
                                                            JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                     // Anything but Yes, including closing the dialog, cancels the run.
                     if (result != 0) {
                         return;
                     }
                }
            }
       }
       // Set before start so the new thread sees a pending run.
       mCurrentOp = OP_RUN_CMD;
       // start is also the applet lifecycle method; when the browser calls it, mCurrentOp is 0 and
       // the new thread does nothing.
       start();
    }
  }

    //------------------------------------------------------------------------
    // start
    //------------------------------------------------------------------------

    public void start() {

        // Any running request thread is stopped first, so at most one runs at a time.
        stop();
    
        // create runner thread
        if (mRunner == null) {
            // stop has just set mRunner to null, so each call creates a fresh thread.
            mRunner = new Thread(this);
            // The runner gets the highest thread priority.
            mRunner.setPriority(Thread.MAX_PRIORITY);
            mRunner.start();
        }
    }

    //------------------------------------------------------------------------
    // stop
    //------------------------------------------------------------------------

    public synchronized void stop() {

     // stop thread
        if (mRunner != null && mRunner.isAlive()) {
            // Thread.stop throws ThreadDeath inside the running thread, ending any request in
            // progress; this also happens when the applet lifecycle calls stop.
            mRunner.stop();
        }
        // Cleared whether or not a thread was running, so start always creates a new one.
        mRunner = null;
 }



    //------------------------------------------------------------------------
    // run
    //------------------------------------------------------------------------

    public void run() {
        
        // Run Command: -----------------------------------------------------------
        if (mCurrentOp==OP_RUN_CMD) {
            // Cleared at once so a later start without runCommand does not repeat the command.
            mCurrentOp = 0;
            
            //------------------------------------------------------------
            //                  Local members
            //------------------------------------------------------------
            String          cmd        = "";
            String          spost      = "";
            
            // The title is appended before sending, so it stays in the results even when the
            // request fails.
            mResultArea.append(getCommandTitle());
        
            //--------------------------------------------------------------------
            // Connect to URL and send request
            //--------------------------------------------------------------------
            AppLog.log(LOG_DEBUG, "Sending post Request.....");

            try {
                // A wait cursor is shown until the request returns or fails.
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                spost               = getCommandPostData();
                // Posts the encoded pairs to CGI_PATH and receives the device's text reply.
                String serverText   = mDevice.sendRequest(CGI_PATH, spost);
                mResultArea.append(serverText);
                // Picked commands can add a localised note after their output.
                if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CHOICE)) {
                    int idx = mCommandsChoice.getSelectedIndex();
                    if (idx >= 0 && idx < mCommandsVector.size()) {
                        cmd = (String) mCommandsVector.elementAt(idx);
                        if (mAppProperties.showGUIMsg(cmd)) {
                             // Note key, e.g. "app.label.reload.guimsg" for command "reload".
                             String key = mLocalePrefix+"label."+cmd+".guimsg";
                             String str = mResources.getString(key);
                             mResultArea.append("\n"+str);
                        }
                    }
                }
                // Two line breaks leave a blank line before the next command's title.
                mResultArea.append("\n");
                mResultArea.append("\n");
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } catch (AppException e) {
                // Both failure paths restore the cursor and show the failure with its details.
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                 String title, message;
                 title = mResources.getString(mLocalePrefix+"warning.title");
                 message = mResources.getString(mLocalePrefix+"warning.commandfailed");
                 message += "\n"+e.getDetailedMessage();
                 showMessage(title, message, JOptionPane.ERROR_MESSAGE);
            } catch (AppDataException e) {
                // Same handling for data errors raised while building the post data.
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                 String title, message;
                 title = mResources.getString(mLocalePrefix+"warning.title");
                 message = mResources.getString(mLocalePrefix+"warning.commandfailed");
                 message += "\n"+e.getDetailedMessage();
                 showMessage(title, message, JOptionPane.ERROR_MESSAGE);
            }
            // move caret to end of results
            int length = mResultArea.getText().length();
            mResultArea.setCaretPosition(length);
        }
    }

  //===========================================================================
  //                 getCommandPostData
  //===========================================================================

  private String getCommandPostData() throws AppDataException {

    //------------------------------------------------------------
    //                Local Members
    //------------------------------------------------------------
              String              pair        = null;
              // Every request carries the exec opcode as its first pair.
              String              opcode      = APP_EXEC_OP;
              Vector              pairsV      = new Vector();
              String              str         = null;
              String              group       = null;
              // Stays false unless the picked command is a daemon command.
              String              daemon      = VAL_FALSE;
              String              prot        = null;
              String              port        = null;
              String              hostip      = null;
              String              succmsg     = null;
              String              errormsg    = null;
              String              diagpage    = null;
              String              projid      = null;
              // The same key is used for the command in both modes.
              String              command     = ATTR_COMMAND;

       //-----------------------------------------------------------------------
       //           Plugin  opcode
       //-----------------------------------------------------------------------
       pairsV.addElement(new KeyValuePair(ATTR_OPCODE, opcode));

       // In CLI or unknown mode the trimmed typed text is the whole command.
       if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_UNKNOWN) ||
            mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CLI)) {
            String cmd = mCommandsField.getText().trim();
            pairsV.addElement(new KeyValuePair(command, cmd));
       }
       else if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CHOICE)) {
            int idx = mCommandsChoice.getSelectedIndex();
            String              payload     = null;
            String              cmd         = null;
             //-----------------------------------------------------------------------
            //             Build command from current command and params
            //-----------------------------------------------------------------------
            String widgetName, widgetValue;
            Vector params;
            JComponent         comp      = null;
            if (idx >= 0 && idx < mCommandsVector.size()) {
                 // In choice mode the command is built from the properties and the widgets.
                 cmd = (String) mCommandsVector.elementAt(idx);
                 // Starts from the command's syntax; each widget adds its parameter syntax and
                 // then its value.
                 payload =  mAppProperties.getCommandSyntax(cmd);

                 // A group set for the command replaces the application id sent below.
                 group = mAppProperties.getCommandGroup(cmd);

                 //-----------------------------------------------------------------------
                 //             Iterations through components
                 //-----------------------------------------------------------------------
                 for (int i = 0; i < mParamsVector.size(); i++) {
                     comp            = (JComponent) mParamsVector.elementAt(i);
                     widgetName      = comp.getName().toLowerCase();
                     // E.g. syntax "show interface", parameter syntax "-name" and value "eth0"
                     // give "show interface -name eth0".
                     widgetValue     = mAppProperties.getParamSyntax(cmd, widgetName);
                     if (widgetValue != null) {
                         payload += " "+widgetValue;
                     }
                     // getConfiguredValue returns "" rather than null for an empty widget, so such
                     // a widget still adds a single space.
                     widgetValue     = getConfiguredValue(comp, cmd, widgetName);
                     if (widgetValue != null) {
                         payload += " "+widgetValue;
                     }
                 }

                 str = payload;
                 pairsV.addElement(new KeyValuePair(command, str));
                 // Daemon commands send their localised success and error messages with the
                 // request.
                 if (mAppProperties.isDaemonCommand(cmd)) {
                     daemon = VAL_TRUE;
                     //-----------------------------------------------------------------------
                     //                  success and error messages
                     //-----------------------------------------------------------------------
                     String key = mLocalePrefix+"label."+cmd+".successmsg";
                     succmsg = mResources.getString(key);
                     key = mLocalePrefix+"label."+cmd+".errormsg";
                     errormsg = mResources.getString(key);
                 }
            }
       }

       //-----------------------------------------------------------------------
       //           command group, defaults to application id
       //-----------------------------------------------------------------------
       if (group == null) {
           // Without a command group the application id is sent, which is null when standalone.
           group = mAppId;
       }

       // Pairs are sent in this order: opcode, command, daemon flag, optional messages, group.
       pairsV.addElement(new KeyValuePair(ATTR_DAEMON, daemon));

       if (succmsg != null) {
           pairsV.addElement(new KeyValuePair(ATTR_CMD_SUCCESS_MSG, succmsg));
       }

       if (errormsg != null) {
           pairsV.addElement(new KeyValuePair(ATTR_CMD_ERROR_MSG, errormsg));
       }

       // The group goes out under the application id key.
       pairsV.addElement(new KeyValuePair(ATTR_APP_ID, group));

       // AppUtils encodes the pairs into the request body.
       return AppUtils.getPostFormatData(pairsV);
  }

  //===========================================================================
  //                 getCommandTitle
  //===========================================================================
  
  private String getCommandTitle() {

    String command      = "";
    String param        = "";
    String paramValue   = "";
    String commandTitle = "";
    String paintChar    = "";

    if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_UNKNOWN) ||
       mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CLI)) {
        // In CLI mode the title is the typed text as entered, without trimming.
        command = mCommandsField.getText();
    }
    else if (mCommandsType.equalsIgnoreCase(SupportedCommands.COMMANDS_TYPE_CHOICE)) {
        // In choice mode the title starts with the localised item text rather than the command
        // name.
        command = (String) mCommandsChoice.getSelectedItem();

         //-----------------------------------------------------------------------
         //             Append params of current command
         //-----------------------------------------------------------------------
             String  widgetName, widgetValue;
             Vector  params;
             JComponent         comp      = null;
             //-----------------------------------------------------------------------
             //             Iterations through components
             //-----------------------------------------------------------------------
             for (int i = 0; i < mParamsVector.size(); i++) {
                 comp            = (JComponent) mParamsVector.elementAt(i);
                 widgetName      = comp.getName().toLowerCase();
                 // Parameter syntax and values are added in panel order, as in the post data.
                 widgetValue     = mAppProperties.getParamSyntax(mCurrentCommand, widgetName);
                 if (widgetValue != null) {
                     command += " "+widgetValue;
                 }
                 widgetValue     = getConfiguredValue(comp, mCurrentCommand, widgetName);
                 // Passwords are shown as a fixed eight asterisks, whatever their length.
                 if (widgetValue != null && comp instanceof AppPasswordField) {
                     widgetValue = "********";
                 }
                 // Empty values still add a space, as in the post data.
                 if (widgetValue != null) {
                     command += " "+widgetValue;
                 }
             }
    }

    //-----------------------------------------------------------------------
    //            Add paint characters under command 
    //-----------------------------------------------------------------------   
    int nlen = command.length();
    for (int i = 0; i < nlen; i++) {
        paintChar += "=";
    }
    // The title line, the underline, then the output on the next line.
    commandTitle = command+"\n"+paintChar+"\n";
    
    return commandTitle;
  }

 

  //===========================================================================
  //                 getConfiguredValue
  //===========================================================================

   private String getConfiguredValue(JComponent comp,
                                     String command, String param) {

      //------------------------------------------------------------
      //                        Local Members
      //------------------------------------------------------------
               int           idx         ;
               // Unknown widget types, such as placeholder labels, return this empty string.
               String        val   = "";
               JTextArea     area        ;
               JComboBox     combo       ;
               JCheckBox     check       ;
               CommandParameter   prop        ;

       // The text field is checked before the other types.
       if (comp instanceof AppTextField) {
          val = ((AppTextField) comp).getText();
       }
       else if (comp instanceof JComboBox) {
               // Index 0 is the blank item added by refreshParamsLabels.
               idx = ((JComboBox) comp).getSelectedIndex();
               // Blank or no selection returns "".
               if (idx > 0) {
                 prop = mAppProperties.getCommandParameter(command, param);
                 if (prop != null) {
                     // Dependent parameters take their values from the dependent option list;
                     // others from the plain list, both at index idx-1.
                     if (prop.isDependent()) {
                         val = prop.getDependentOption(idx-1);
                     }
                     else {
                         val = prop.getOption(idx-1);
                     }
                 }
               }
       }
       else if (comp instanceof JCheckBox) {
               // A checkbox always sends a value: its unselected value, replaced by its selected
               // value when ticked.
               prop = mAppProperties.getCommandParameter(command, param);
               val = prop.mUnselectedVal;
               if  (((JCheckBox) comp).isSelected()) {
                       val = prop.mSelectedVal;
               }
       }
       else if (comp instanceof JTextArea) {
               // Text areas send their whole text, line breaks included.
               val = ((JTextArea) comp).getText();
       }
       else if (comp instanceof AppPasswordField) {
               // Password fields are read through getPasswordText.
               val =  ((AppPasswordField) comp).getPasswordText();
       }
       // Null only if the matching value in the parameter description is null.
       return val;

    }

}
