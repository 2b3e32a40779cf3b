import java.io.IOException;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * PDATourGolf
 * Main application class.
 */
public class PDATourGolf extends MIDlet implements Runnable {

    public boolean running = true;
    public boolean paused = true;
    // Menu images
    public static Image userIcon, inactiveUserIcon, flagIcon, crossIcon, pauseIcon, reloadIcon, emailIcon, fractionIcon, startIcon, stopIcon,
                        groupIcon, noteIcon, wrenchIcon, transmitIcon, tickIcon, rightArrowIcon, leftArrowIcon, leftArrowGrayIcon, rightArrowGrayIcon;
    /** The key data storage. */
    private Storage storage = new Storage();
    /** Stack of previous screens. */
    private Stack screenStack;
    private Display display;
    public Player [] players;
    public GameRound game;
    public Course course = new Course();
    public GameConfig config = new GameConfig();
    public CourseRegistry registry = new CourseRegistry();
    /**
     * Field initializers run before the constructor body, so GpsManager gets an app whose players,
     * game and screens do not exist yet.
     */
    public GpsManager pois = new GpsManager(this);
    public Course editedCourse;
    public GpsSource gps;
    /** Current screen being displayed. */
    private Displayable currentScreen;
    /** Splash screen */
    private SplashCanvas splashCanvas;
    /** Main application view and canvas. */
    public GameCanvas mainCanvas;
    public ProgressScreen loader;
    public ActionsMenu actionsMenu;
    public SmsActionsList smsActions;
    public GameSetupMenu gameSetupMenu;
    public CourseMenu courseMenu;
    public GameTypeMenu gameTypeMenu;
    public HandicapMenu handicapMenu;
    public ActivePlayersMenu activePlayersMenu;
    public PlayerSettingsMenu playerMenu;
    public OptionsMenu optionsMenu;
    public GameSetupForm gameSetupForm;
    public GpsSelectList gpsSelectList;
    public BluetoothGpsList bluetoothGpsList;
    public PositionTypeList positionTypeList;
    public PositionEditList positionEditList;

    /** 
     * Gets the display, creates the splash screen and runs
     * the initialization in run() directly on this thread.
     * Then loads the menu images.
     **/
    public PDATourGolf() {
    	display = Display.getDisplay(this);

        splashCanvas = new SplashCanvas(this);

        Thread myThread = new Thread(this);
        // startApp relies on players, game and mainCanvas existing once the constructor returns.
        myThread.run();

    	try {
	        PDATourGolf.userIcon = Image.createImage("/user_red.png");
	        // Derived icons must be built after their source image has loaded; the left and gray
	        // arrows all come from start.png.
	        PDATourGolf.inactiveUserIcon = GameRound.toGrayscale(PDATourGolf.userIcon);
	        PDATourGolf.flagIcon = Image.createImage("/flag_yellow.png");
	        PDATourGolf.crossIcon = Image.createImage("/cross.png");
	        PDATourGolf.pauseIcon = Image.createImage("/pause.png");
	        PDATourGolf.reloadIcon = Image.createImage("/reload.png");
	        PDATourGolf.emailIcon = Image.createImage("/email.png");
	        Image.createImage("/download.png");
	        PDATourGolf.groupIcon = Image.createImage("/group.png");
	        PDATourGolf.noteIcon = Image.createImage("/note.png");
	        PDATourGolf.wrenchIcon = Image.createImage("/wrench.png");
	        PDATourGolf.fractionIcon = Image.createImage("/fraction.png");
	        PDATourGolf.transmitIcon = Image.createImage("/transmit.png");
	        PDATourGolf.rightArrowIcon = Image.createImage("/start.png");
	        PDATourGolf.leftArrowIcon = GameRound.flipHorizontal(PDATourGolf.rightArrowIcon);
	        PDATourGolf.leftArrowGrayIcon = GameRound.toGrayscale(PDATourGolf.leftArrowIcon);
	        PDATourGolf.rightArrowGrayIcon = GameRound.toGrayscale(PDATourGolf.rightArrowIcon);
    		PDATourGolf.startIcon = Image.createImage("/start.png");
    		PDATourGolf.stopIcon = Image.createImage("/stop.png");
	        PDATourGolf.tickIcon = Image.createImage("/tick.png");

	        final String sonyNumber = System.getProperty("com.sonyericsson.sim.subscribernumber");
	        System.out.println ("#### Subscribernumber = " + sonyNumber);
    	}
    	catch (IOException ioe) {
    		ioe.printStackTrace();
    	}
    }

    /** 
     * Shows the splash screen, opens the storage and restores
     * the previous state. Then offers to reconnect to the
     * previously used GPS or shows the welcome dialog.
     */
    public void startApp() {
        // The splash is shown while storage is opened and state is restored.
        display.setCurrent(splashCanvas);

        // open storage
        try {
            // Exceptions are swallowed, so a failed restore leaves the defaults set in run.
            storage.open(this);
            mainCanvas.cursor.updatePlayerIndex();
            game.reapplyState();
        }
        catch(Exception ex){
        }

        // A stored, non-empty GPS URL shows the reconnect dialog; the welcome dialog shows only
        // for an empty URL and an owner without a name. A null URL shows neither.
        if (GameConfig.getGpsUrl() != null) {
        	if (GameConfig.getGpsUrl().compareTo("") != 0) {
        		mainCanvas.showDialog(3, "GPS Reconnect", "Do you want to reconnect to the previously used GPS (" + GameConfig.getGpsName() + ")?", "Yes", "No", 0);
        	}
        	else if (players[0].getName().length() == 0) {
        		mainCanvas.showGotoDialog(10, "Welcome!", "Create a player profile at www.golfclient.example to continue. \n It is free :-)", "Done", "Cancel", "GuiCanvas");
        	}
        }
        mainCanvas.repaint();
    }

    /**
     * Suspends the game and closes the storage.
     **/
    public void pauseApp() {
        // pauseApp and destroyApp do the same work; ActionsMenu calls destroyApp before
        // notifyDestroyed.
        game.accumulateElapsed();
        stopServices();
    }

    /**
     * Suspends the game and closes the storage.
     */
    public void destroyApp(boolean unconditional) {
        game.accumulateElapsed();
        stopServices();
    }

    /** Closes the storage. */
    public final synchronized void stopServices() {
        // Close failures are swallowed so that pausing and exiting always carry on.
        try {
            this.storage.close(this);
        }
        catch(Exception ex){
        }
    }

    /**
     * Gets the version of this application, as stated
     * in the manifest file.
     */
    public final String getVersion(){
        return this.getAppProperty("MIDlet-Version");
    }

    /**
     * Creates the players, the game and the main canvas.
     */  
    public void run() {

    	/* 
         * Initialize four players. The first player is the
         * owner of the device, the other three are the
         * playing partners.
         */
    	players = new Player[4];
    	// Index 0 is the owner; other screens read players[0].getPlayerId and assume exactly four
    	// entries.
    	for (int i=0; i<players.length; i++) {
    		 players[i] = new Player("Player " + (i+1), "");
    		 players[i].setPlayerIndex(i);
    	}
    	
    	players[0].setRole("Owner");
    	game = new GameRound(this);
    	players[0].applyActive(true, this); // at least one player is always active
    	
    	course.tees[0].enabled = true;
    	course.tees[1].enabled = true;
    	
    	// The stack must exist before the first showScreen or popScreen call.
    	screenStack = new Stack();
        mainCanvas = new GameCanvas(this);
    }

    /** Shuts down splash screen and shows main canvas. */
    public final void shutdown() {
        // Show the main canvas.
        showScreen(mainCanvas);

        // Release resources of the splash screen.
        splashCanvas = null;
        System.gc();
    }

    /**
     * Each push here is undone by one showPreviousScreen.
     */
    public final void showScreen(final Displayable nextScreen) {
        // Push current screen onto the stack if there is one.
        if (currentScreen != null) {
            screenStack.push(currentScreen);
        }
        display.setCurrent(nextScreen);
        currentScreen = nextScreen;
    }

    /**
     * With an empty stack popScreen falls back to mainCanvas.
     */
    public final void showPreviousScreen() {
        final Displayable previousScreen = popScreen();
        display.setCurrent(previousScreen);
        currentScreen = previousScreen;
    }

    /**
     * The screen below the current one becomes the alert's next screen; the current screen is
     * dropped.
     */
    public final void showAlert(final Alert alert) {
        // Use second screen from top on stack.
        final Displayable nextScreen = popScreen();
        // Display alert.
        display.setCurrent(alert, nextScreen);
        // The alert itself is not kept as the current screen.
        currentScreen = nextScreen;
    }

    public final void showScreenByTitle(String title) {
        int lowestFound = -1;
        int size = screenStack.size();
        
        System.out.println("screenStack.size() " + size);

        // Scans from top to bottom and keeps overwriting, so lowestFound ends as the deepest
        // match. Stack [A, B, A, C] searched for A gives 0.
        for (int i=(size-1); i>=0; i--) {
        	Displayable disp = (Displayable)screenStack.elementAt(i);
        	if (disp.getTitle().compareTo(title) == 0) {
        		lowestFound = i;
        		System.out.println("Lowest Found: " + lowestFound);
        	}
        }

        System.out.println("lowestFound " + lowestFound);

        if (lowestFound >= 0 && size > 0) {
        	// Removes everything above the match, then pops the match itself; in the example C, A
        	// and B go, A is shown and the stack ends empty.
        	for (int i=(size-1); i>lowestFound; i--) {
        		screenStack.removeElementAt(i);
        	}
        	Displayable display2 = popScreen();
            display.setCurrent(display2);
            currentScreen = display2;
        }
        else {
        	System.out.println("##### DISPLAY NOT FOUND ######");
        	// With no match, the current screen is pushed and mainCanvas is shown.
        	showScreen(mainCanvas);
        	display.setCurrent(mainCanvas);
        }

    }

    /**
     * When empty, showScreen pushes the current screen before mainCanvas is returned, so the stack
     * is no longer empty afterwards.
     */
    private Displayable popScreen() {
        // Fall back to the main canvas when the stack is empty.
        if (!screenStack.empty()) {
            return (Displayable) screenStack.pop();
        }
        else {
        	showScreen(mainCanvas);
        	return mainCanvas;
        }
    }
    
}
