package sim;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.swing.JOptionPane;

import sim.credit.SplashWindow;
import sim.util.BubbleListener;
import sim.util.BubbleWaitThread;
import sim.util.SimBubble;

//MainWindow of the program ReTrO

public class MainWindow extends Frame
{
	//Define the parameters
	//Name of my simulator
	//Version of the simulator
	//An original default filename
	public static final String PROGRAM_NAME="ReTrO",
							   VERSION="V4.3",
							   DEFAULT_FILENAME="Untitle.toy";
	//Current workspace
	public static String WORKSPACE;
	//Icon image for the simulator
	public static Image ICON=null;
	
	/**
	 * Set first thing in the constructor so static helpers like getMiddleOfScreen and setWorkspace
	 * can reach the frame while it is still being built.
	 */
	public static MainWindow MAIN_WINDOW;
	//Panels
	public static WestPanel WEST_PANEL;
	public static CentralPanel CENTRAL_PANEL;
	public static SouthPanel SOUTH_PANEL;
	public static NorthPanel NORTH_PANEL;
	
	//MenuBar
	public static SimMenuBar MENU;
	
	//If it is an applet, then it has Applet component, else null
	public static Applet MASTER;
	
	public static OkWindow OK_WINDOW;
	
	
	//COLOR
	public static Color BACKGROUND;
	
	//Reports presses of the delete key
	private class MyDispatcher implements KeyEventDispatcher
	{
		/**
		 * Returning false lets the delete key go on to the focused component after it is reported.
		 */
		public boolean dispatchKeyEvent(KeyEvent e)
		{
			if(e.getID()==KeyEvent.KEY_PRESSED && e.getKeyCode()==KeyEvent.VK_DELETE)
				System.out.println("delete selected");
			return false;
		}
	}
	
	/**
	 * Centres c on the screen from its current size, so call it after setSize. Example: a 1000x700
	 * window on a 1920x1080 screen gives (460,190). Needs MAIN_WINDOW to be set already.
	 */
	public static Point getMiddleOfScreen(Component c)
	{
		Dimension screen=MAIN_WINDOW.getToolkit().getScreenSize(),
				  size=c.getSize();
		return new Point((screen.width-size.width)/2,(screen.height-size.height)/2);
	}
	//The Dimension when the program first time runs
	private static final Dimension INITIAL_SIZE=new Dimension(1000,700);
	//Loading time for the splash window (milliseconds)
	private static final int LOADING_TIME=1000;

	/**
	 * Starts at count one; whoever waits on it blocks until a single countDown is made.
	 */
	public static CountDownLatch WAIT_BLOCK = new CountDownLatch(1);
	/*			________________________
	 * 			|		NORTH			|
	 * 			|_______________________|
	 * 			|			|			|
	 * 			|			|			|
	 * 			|	WEST	|	CENTER	|
	 * 			|_______________________|
	 * 			|		SOUTH			|
	 * 			|_______________________|
	 */
	/**
	 * <code>MainWindow</code> is similar with <code>main</code> function since it use <code>MainWindow.MAIN_WINDOW</code>
	 * to be the root of the GUI system. It is the main window of the user interface system, which is the screen 
	 * will be shown to the users when launching the program. 
	 * Define the constants, layout managers, and components of this window.
	 * @param master If the program is in an applet environment, set this parameter with the applet in which 
	 * 				it runs, otherwise null
	 */
	public MainWindow(Applet master)
	{
		MASTER=master;
		MAIN_WINDOW=this;
		
		//Splash window
		SplashWindow splash = new SplashWindow();
		// Busy-waits on the calling thread for LOADING_TIME ms, feeding the splash a percentage
		// from 0 up to just under 100.
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < LOADING_TIME) {
			splash.progress((int) (100 * (System.currentTimeMillis() - start) / LOADING_TIME));
		}
		splash.dispose();
		//loading the icon
		ICON=GuiFileLink.getImage("sim/images/Icon.gif");
		setIconImage(ICON);
		
		//bubbles, ok window
		BubbleListener.WAIT_THREAD = new BubbleWaitThread();
		// The wait thread is started before the bubble window is assigned, so it may briefly see
		// BUBBLE_WINDOW unset.
		BubbleListener.WAIT_THREAD.start();
		BubbleWaitThread.BUBBLE_WINDOW = new SimBubble(this);
		OK_WINDOW = new OkWindow(this);
		OK_WINDOW.setTitle(PROGRAM_NAME);
		setLayout(new BorderLayout(2, 2));
		BACKGROUND = SystemColor.control;
		setBackground(BACKGROUND);
		// The south, west and central panels are built before the north panel, and all four before
		// the window listener that uses WEST_PANEL and NORTH_PANEL.
		SOUTH_PANEL = new SouthPanel();
		WEST_PANEL = new WestPanel();
		CENTRAL_PANEL = new CentralPanel();
		NORTH_PANEL = new NorthPanel();
		add(SOUTH_PANEL, BorderLayout.SOUTH);
		add(WEST_PANEL, BorderLayout.WEST);
		add(CENTRAL_PANEL, BorderLayout.CENTER);
		add(NORTH_PANEL, BorderLayout.NORTH);
		
		// The size must be set before centring, since getMiddleOfScreen reads the current size.
		setSize(INITIAL_SIZE);
		setLocation(MainWindow.getMiddleOfScreen(this));
		MENU = new SimMenuBar();
		setMenuBar(MENU);
		//Listen to the closing, activate, and deactivate operations
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				exit();
			}
			public void windowActivated(WindowEvent e)
			{
				// The west panel is only re-enabled on activation while STOP is disabled, so a
				// running program keeps it locked.
				if(!SimMenuBar.STOP.isEnabled())
				{
					WEST_PANEL.realSetEnabled(true);
				}
				NORTH_PANEL.setEnabled(true);
			}
			public void windowDeactivated(WindowEvent e)
			{
				WEST_PANEL.realSetEnabled(false);
				NORTH_PANEL.setEnabled(false);
			}
		}
		);
		
		//initialize the west panel
		try
		{
			// Runs after OK_WINDOW exists so a failure can be shown as a warning without stopping
			// the window from opening.
			WEST_PANEL.initialize();
		}
		catch(SimException e)
		{
			//Show a warning since initial fail
			OK_WINDOW.setDescription("Warning");
			OK_WINDOW.setMessage(e.getMessage());
			OK_WINDOW.setVisible(true);
		}
		
		//Set the title
		setWorkspace(System.getProperty("user.dir"), null);

		//Set them be able to see
		setVisible(true);
	}

	public static void main(String[] args)
	{
		// AWT draws its own file dialogs, so GTK belongs to the VHDL export's folder dialog (SWT)
		// alone: a GTK file dialog that AWT opened after SWT's display was disposed got no events
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		new MainWindow(null);
	}
	
	/**
	 * A null path leaves the workspace and title unchanged. An empty path would throw at charAt. A
	 * trailing separator is added if missing, so "/home/x" becomes "/home/x/". A null fileName
	 * shows DEFAULT_FILENAME in the title.
	 */
	public static void setWorkspace(String path, String fileName)
	{
		if(path==null)return;
		WORKSPACE=path;
		if(WORKSPACE.charAt(WORKSPACE.length()-1)!=File.separatorChar)
			WORKSPACE+=File.separator;
		if(fileName==null)
			MAIN_WINDOW.setTitle(
					PROGRAM_NAME+' '
					+VERSION+" - "
					+WORKSPACE
					+DEFAULT_FILENAME);
		else
			MAIN_WINDOW.setTitle(
					PROGRAM_NAME+' '
					+VERSION+" - "
					+WORKSPACE
					+fileName);		
		// Keeps the save/load start folder in step with the workspace.
		SaveLoadShortcut.LASTPATH=WORKSPACE;
	}
	//----------------------------------------------------------------------------------
	/**
	 * Exit the program, if there are something needed to save, call a dialog
	 * -System.exit() @LANG
	 */
	public void exit()
	{
		// In an applet the applet is destroyed rather than the JVM being exited. Unmodified work
		// exits with no prompt.
		if(MASTER!=null)MASTER.destroy();
		else if(CentralPanel.ACTIVE_GRID.isModified())
		{
			//Title of the dialog
			String title="Confirm Exit";
			//Message of the dialog
			String msg="Do you want to save the changes you made?";
			//String Array of the buttons
			Object[] options={"Save", "Don't Save", "Cancel"};
			//Run an option dialog
			final int confirm=
				JOptionPane.showOptionDialog(null,
					msg,
					title,
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[2]);
			// Closing the dialog gives -1, which falls to default like Cancel and keeps the
			// program open.
			switch(confirm)
			{
			//If cancel or don't exit with the case that it just be saved
			case 0:
				// If the grid is still modified after saving, the save did not complete, so the
				// program stays open.
				NorthPanel.STORE_SHORTCUT.save();
				if(CentralPanel.ACTIVE_GRID.isModified());
				else System.exit(0);
				break;
			case 1:
				System.exit(0);
				break;
			default:
				break;
			}
		}
		else System.exit(0);
	}
	
	

}
