/*
 * Draws the main screens of a golf round into an off-screen image and turns keys, taps and drags
 * into game actions. The main views sit in a two-by-three grid addressed by row and column.
 * moveLeft and moveRight capture the current frame, shift the column and start a thread whose run
 * loop shrinks scrollOffset while paint slides a double-width image. keyPressed maps raw codes
 * through keyMapper into handleAction, which dispatches on mode and the current view. For the two
 * soft-key actions it also checks whether a dialog opened by showDialog or showGotoDialog is
 * waiting for an answer. loadFonts must set the shared layout sizes before renderFrame draws
 * anything.
 */
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends Canvas implements Runnable {
    /**
     * Holds the last mapped action seen by handleScoreCardKey, not a raw key code; the scorecard
     * summary line prints it when cursor.option is 7.
     */
    private int lastKeyCode;
    /**
     * Scorecard position shared by the key handlers and the drawing code: its hole, playerIndex,
     * option and modified flag decide which row is highlighted, which player is shown and which
     * summary line is drawn.
     */
    public HoleController cursor;
    /**
     * Hole and column being edited while mode is 3; digit actions write into the edited course at
     * courseEditor.hole and courseEditor.column.
     */
    public HoleNavigator courseEditor;
    public SlopeRatingForm slopeRatingForm;
    private AddPoiForm addPoiForm;
    private ClubSelectList clubSelectList;
    private ScoreForm scoreScreen;
    private HandicapSystemList handicapSystemList;
    /**
     * Touch targets matched by list position, filled in the constructor and moved by the drawing
     * code; pointerPressed fires an entry only when its mode equals the current view.
     */
    private Vector touchAreas = new Vector();
    /**
     * Runs the key long-press tasks: a 2-second task when action 200 arrives on the scorecard or
     * hole map, and a 4-second task for action 225 in the hole map or GPS view.
     */
    private Timer timer = new Timer();
    /**
     * Only the most recently scheduled key task is kept here, so keyReleased and
     * handleScoreCardKey can cancel it; cancel returns false once the task has already run.
     */
    private TimerTask timerTask;
    /**
     * Separate timer for the touch long-press on a locked score cell. pointerReleased cancels the
     * Timer itself, which ends that timer for good, so pointerPressed builds a new Timer before
     * each schedule.
     */
    private Timer pressTimer = new Timer();
    private TimerTask pressTask;
    public KeyMapper keyMapper;
    /**
     * Anchor for drag detection: pointerPressed sets it, and pointerDragged moves it to the
     * current point each time a 50-pixel step fires, so one long drag can fire several steps.
     */
    private int lastPointerX = 0;
    private int lastPointerY = 0;
    /**
     * Diameter of the centre dot in the GPS compass and half-width of each compass needle; drawGps
     * sets it to a tenth of the compass size before drawCompassRose reads it.
     */
    private int ballRadius = 10;
    private int pageIndex = 0;
    /**
     * Tee index handed to drawCompassRose for the target needle; a rose drawn with this index is
     * filled yellow, while the north needle passes 0 and keeps the pale colours.
     */
    private int selectedTee = 1;
    /**
     * 0 shows the grid of round views and 3 the course editor; renderFrame draws nothing for other
     * values, and handleAction also tests for 1 when deciding to hide game.loader.
     */
    public int mode = 0;
    private int menuIndex = 0;
    private String dialogTitle;
    private String dialogText;
    String leftLabel;
    String rightLabel;
    private int pendingSteps; // screens to step back after the dialog
    private String gotoTarget; // title of the screen to show after the dialog
    /**
     * True while a dialog waits for an answer. It turns the two soft-key actions into confirm and
     * decline, makes footers show leftLabel and rightLabel, and makes renderFrame draw the dialog
     * box over the current view.
     */
    private boolean dialogShown = false;
    /**
     * When true, renderFrame overlays the start-game summary and the soft keys stop opening menus;
     * declining a dialog with action 12 clears it.
     */
    boolean menuOpen = false;
    /**
     * Which statistics table view 12 shows: 0 for average strokes, 1 for birdie, par, bogey and
     * GIR figures; actions 211 and 212 flip it.
     */
    private int statsPage = 0;
    /**
     * Selects what happens when the current dialog is answered: handleAction runs the matching
     * confirm branch and dialogDeclined the matching decline branch. Values with no branch, such
     * as 6, just close the dialog.
     */
    public int dialogAction;
    private int[][] viewGrid = {{13, 16, 12}, {15, 14, 11}}; // view ids by row and column
    /**
     * Starting at row 1, column 2 picks viewGrid value 11, so the canvas opens on the scorecard
     * table. Column stays within 0 to 2 and row within 0 to 1.
     */
    private int column = 2;
    private int row = 1;
    /**
     * Static so the static helpers drawHeader, drawFooter, drawArrow and drawTitleBarDialog can
     * read them; the constructor and sizeChanged keep them equal to the canvas size.
     */
    protected static int screenWidth;
    protected static int screenHeight;
    /**
     * Screen-sized image that renderFrame draws into; paint copies it to the screen when no slide
     * is running.
     */
    protected Image buffer = null;
    /**
     * Twice the screen width, holding the old and new frames side by side during a slide. It is
     * created only while game.running is true, and the slide code and paint check the same flag
     * before using it.
     */
    private Image doubleBuffer = null;
    /**
     * Graphics of buffer, refreshed by createBuffers whenever buffer is replaced, so renderFrame
     * always draws into the current image.
     */
    private Graphics bufferGraphics;
    private int transitionState = 0; // 0 = static frame, 1 = slide left, 2 = slide right
    /**
     * Guards startAnimation so only one slide thread runs at a time; run clears it when the slide
     * finishes.
     */
    private boolean scrolling;
    private Thread animThread;
    /**
     * Pixels the slide still has to travel: startSlideLeft and startSlideRight set it to
     * screenWidth, and run lowers it by 10 every 15 milliseconds.
     */
    private int scrollOffset = 0;
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Heights of the header and footer bars, taken from the bold and small bold fonts in
     * loadFonts; most layout positions are measured from them.
     */
    protected static int headerHeight;
    protected static int footerHeight;
    private static int lineHeight;
    /**
     * Plot height of the game status chart, set by updateLayout just before drawChart uses it.
     */
    private static int resultChartHeight;
    private static int rowHeight;
    private static Font boldFont;
    protected static Font normalFont;
    private static Font selectedFont;
    private static Font smallBoldFont;
    private static Font smallFont;
    private static Font tinyFont;
    private static Font tinyPlainFont;
    protected static boolean hideHeader; // hides the header arrows while sliding
    /**
     * Widths of the six scorecard columns in drawing order. loadFonts sizes each to sample text
     * plus an equal share of the free width, and the touch hit test in pointerPressed adds them up
     * to find the score column.
     */
    private int holeColWidth;
    private int lengthColWidth;
    private int parColWidth;
    private int hcpColWidth;
    private int scoreColWidth;
    private int pointsColWidth;
    /**
     * Gap between right-aligned cell text and the cell's right border.
     */
    private int textInset;
    /**
     * Top of the first table row; loadFonts pushes it down by the same spare amount it adds to
     * each row.
     */
    private int tableTop;
    private int tableWidth;
    private int tableLeft;
    /**
     * Top of the boxes in the GPS, game data, course info and chart views: header height plus 8%
     * of the canvas height.
     */
    private int headerY;
    private int fontShrinkLevel = 9; // lowered to fit the table when the smallest font is still too large
    /**
     * Application object holding players, course, GPS, points and screen switching; nearly every
     * handler reaches shared state through it.
     */
    private PDATourGolf game;

    /**
     * On the scorecard view a downward move switches to the back nine by putting the cursor on
     * hole 10 and calling setMode(10). The grid row only changes from 0 to 1, so from view 13 at
     * row 0, column 0 the result is view 15.
     */
    private void moveDown() {
        if (viewGrid[row][column] == 11) {
            cursor.hole = 10;
            cursor.setMode(10);
        }
        if (row <= 0) {
            row++;
        }
        game.mainCanvas.repaint();
    }

    /**
     * With direction true on the scorecard while the cursor is on the back nine, this goes back to
     * hole 1 instead of leaving the view. Otherwise it climbs one grid row, so from the scorecard
     * at row 1, column 2 it reaches view 12. Both paths repaint.
     */
    public final void moveUp(boolean direction) {
        if (direction && viewGrid[row][column] == 11 && cursor.hole > 9) {
            cursor.hole = 1;
            cursor.setMode(1);
        } else if (row > 0) {
            row--;
        }
        game.mainCanvas.repaint();
    }

    /**
     * Renders the current view into buffer with the header arrows hidden before the column
     * changes, because startSlideRight copies that frame as the outgoing half of the slide. The
     * column is capped at 2, while the slide runs on every call.
     */
    private void moveRight() {
        hideHeader = true;
        game.mainCanvas.renderFrame();
        if (column < 2) {
            column++;
        }
        game.mainCanvas.startSlideRight();
    }

    /**
     * Acts only when a column to the left exists, so at column 0 nothing is captured and no slide
     * starts; otherwise it mirrors moveRight with startSlideLeft.
     */
    public final void moveLeft() {
        if (column > 0) {
            hideHeader = true;
            game.mainCanvas.renderFrame();
            if (column > 0) {
                column--;
            }
            game.mainCanvas.startSlideLeft();
        }
    }

    /**
     * View id for the grid cell at row and column; every input handler and the mode 0 branch of
     * renderFrame branch on it.
     */
    public final int currentView() {
        return viewGrid[row][column];
    }

    /**
     * Full-screen mode is set before getWidth and getHeight are read so the sizes cover the whole
     * display. loadFonts must run before the touch areas are set up, because area 5 is bounded
     * with footerHeight and rowHeight.
     */
    public GameCanvas(PDATourGolf game) {
        this.game = game;
        setTitle("GuiCanvas");
        cursor = new HoleController(game);
        courseEditor = new HoleNavigator(game);
        game.smsActions = new SmsActionsList(game);
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        loadFonts(screenWidth, screenHeight);
        createBuffers(game, screenWidth, screenHeight);

        // Eight areas whose positions matter: drawGps moves 0 to 2 onto its buttons, drawInfoLine
        // moves 3 and 4 for the hole map and 6 and 7 for view 12, and 5 gets fixed bounds next.
        // Those bounds cover the middle third of the width in the row just above the footer.
        touchAreas.addElement(new TouchArea(200, 15));
        touchAreas.addElement(new TouchArea(201, 15));
        touchAreas.addElement(new TouchArea(202, 15));
        touchAreas.addElement(new TouchArea(212, 14));
        touchAreas.addElement(new TouchArea(211, 14));
        touchAreas.addElement(new TouchArea(211, 11));
        touchAreas.addElement(new TouchArea(212, 12));
        touchAreas.addElement(new TouchArea(211, 12));

        ((TouchArea) touchAreas.elementAt(5)).setBounds(screenWidth / 3, screenHeight - footerHeight - rowHeight, 2 * screenWidth / 3, screenHeight - footerHeight);
        keyMapper = new KeyMapper(this);
        setFullScreenMode(true);
    }

    /**
     * Called from the constructor and from sizeChanged; bufferGraphics is taken last so it always
     * belongs to the new buffer. The double-width slide image is made only while game.running is
     * true.
     */
    private void createBuffers(PDATourGolf game, int width, int height) {
        buffer = Image.createImage(width, height);
        if (game.running) {
            doubleBuffer = Image.createImage(width * 2, height);
        }
        bufferGraphics = buffer.getGraphics();
    }

    /**
     * Every key, and the taps and drags that pointerPressed and pointerDragged turn into key
     * codes, passes through keyMapper, so handleAction only ever sees mapped action numbers.
     */
    public final void keyPressed(int keyCode) {
        handleAction(keyMapper.map(keyCode));
    }

    /**
     * Central dispatcher. The soft-key actions -202 and -201 open menus when nothing is pending,
     * or decline and confirm a waiting dialog. Other actions go by mode: in mode 0 by the current
     * view, in mode 3 into the course editor. Digit actions arrive as 200 to 209, so action minus
     * 200 is the digit.
     */
    private void handleAction(int action) {
        switch (action) {
            // In the course editor with no dialog, -202 checks the edited course. A valid course
            // moves on to choosing a handicap system, and a faulty one gets a dialog of action 6,
            // which just closes on either answer.
            case -202:
                if (mode == 3 && !dialogShown) {
                    if (game.editedCourse.isValid()) {
                        handicapSystemList = new HandicapSystemList(game);
                        game.showScreen(handicapSystemList);
                        return;
                    }
                    if (mode == 1) {
                        game.loader.hide();
                        return;
                    }
                    showDialog(6, "Faulty data", "Some Par or Hcp values seems to be wrong. Please correct.", "OK", "", 0);
                    return;
                }
                // Outside the editor, with no dialog or start menu open, -202 opens a fresh
                // GameSetupMenu. Otherwise it declines the dialog, and dialogShown is cleared
                // before dialogDeclined so that a dialog shown from there stays up.
                if (!dialogShown && !menuOpen) {
                    System.out.println("GuiMenuAction called");
                    game.gameSetupMenu = new GameSetupMenu(game);
                    game.showScreen(game.gameSetupMenu);
                    return;
                }
                dialogShown = false;
                dialogDeclined();
                return;

            // -201 is the confirming soft key. In the editor it goes to the new-course form, in
            // mode 1 it hides the loader, with nothing pending it opens a new ActionsMenu, and
            // otherwise it runs the confirm branch for dialogAction.
            case -201:
                if (mode == 3 && !dialogShown) {
                    game.showScreen(game.courseMenu.newCourseForm);
                    return;
                }
                if (mode == 1) {
                    game.loader.hide();
                    return;
                }
                if (!dialogShown && !menuOpen) {
                    game.actionsMenu = new ActionsMenu(game);
                    game.showScreen(game.actionsMenu);
                    return;
                }
                // Cleared before the branch runs so that branches opening another dialog through
                // showDialog, such as 10 or a failed 13, leave that dialog showing.
                dialogShown = false;
                switch (dialogAction) {
                    case 1:
                        game.game.startNewRound(true);
                        break;
                    case 2:
                        if (game.gps != null) {
                            game.gps.start();
                        }
                        break;
                    // Cases 3 and 4 build the GPS named in GameConfig: the internal one is started
                    // at once, and any other name gets a BluetoothGps that is only constructed
                    // here. Case 4 then also goes back one screen.
                    case 3:
                        if (GameConfig.getGpsName().equals("Internal")) {
                            game.gps = new InternalGps(game);
                            game.gps.start();
                        } else {
                            game.gps = new BluetoothGps(game);
                        }
                        break;
                    case 4:
                        if (GameConfig.getGpsName().equals("Internal")) {
                            game.gps = new InternalGps(game);
                            game.gps.start();
                        } else {
                            game.gps = new BluetoothGps(game);
                        }
                        game.showPreviousScreen();
                        break;
                    // Snapshots the current GPS fix into a new GeoPoint, tags it with the cursor's
                    // hole and hands it to PositionTypeList; game.gps must be non-null when a
                    // dialog with this action is confirmed.
                    case 5: {
                        GeoPoint tes = new GeoPoint();
                        tes.copyFrom(game.gps.getPosition());
                        int hole = game.mainCanvas.cursor.hole;
                        tes.hole = hole;
                        game.positionTypeList = new PositionTypeList(game, tes, false);
                        game.showScreen(game.positionTypeList);
                        break;
                    }
                    // Cases 7 and 8 start background work by storing a new ProgressScreen in
                    // game.loader, one wrapping a CourseDataDownloader and one a PlayerUpdater for
                    // the round's current player.
                    case 7:
                        game.loader = new ProgressScreen(game, new CourseDataDownloader(game), "Downloading GPS data...");
                        break;
                    case 8:
                        game.loader = new ProgressScreen(game, new PlayerUpdater(game, game.players[game.game.playerIndex]), "Updating HCP...");
                        break;
                    // Shows the setup menu, the first player's settings menu and its login form in
                    // that order, ending on the login form.
                    case 9:
                        game.gameSetupMenu = new GameSetupMenu(game);
                        game.playerMenu = new PlayerSettingsMenu(game, 0);
                        game.playerMenu.credentialsForm = new LoginForm(game);
                        game.showScreen(game.gameSetupMenu);
                        game.showScreen(game.playerMenu);
                        game.showScreen(game.playerMenu.credentialsForm);
                        break;
                    // Confirming action 10 asks the follow-up question as action 9, and
                    // dialogDeclined does the same for 10, so either answer leads to the same
                    // prompt.
                    case 10:
                        showDialog(9, "Welcome!",
                                "Insert UserId/Password to download existing profile. Configure existing user now?",
                                "Yes", "No", 0);
                        break;
                    // Confirming 11 marks the added player's card as not played, refreshes that
                    // player's handicap and moves on to the next add-player prompt.
                    case 11: {
                        Scorecard scorecard = game.players[game.game.addPlayerIndex].scorecard;
                        scorecard.cardId = -1; // no holes played
                        game.players[game.game.addPlayerIndex].refreshHandicap(game);
                        game.game.promptAddPlayer();
                        break;
                    }
                    case 12:
                        game.game.openCreateGame();
                        break;
                    // Checks the player being edited before handing it to PlayerDownloadThread.
                    // The UserId must pass isLongPlusNumber, the given name and surname must be
                    // non-empty, and the password must have at least 4 characters. Every failed
                    // check adds a line, so a 3-character password with an empty surname reports
                    // both. The previous screen is shown in both outcomes.
                    case 13: {
                        Player player1 = game.players[game.playerMenu.getPlayerIndex()];
                        PDATourGolf pdatours1 = game;
                        boolean valid = true;
                        String errorMsg = "";
                        if (!GameRound.isLongPlusNumber(player1.getPhoneNumber())) {
                            errorMsg += "Invalid UserId\n ";
                            valid = false;
                        }
                        if (player1.getGivenName().length() <= 0) {
                            errorMsg += "Given name too short\n ";
                            valid = false;
                        }
                        if (player1.getSurname().length() <= 0) {
                            errorMsg += "Surname too short\n ";
                            valid = false;
                        }
                        if (player1.getPassword().length() < 4) {
                            errorMsg += "Password too short\n ";
                            valid = false;
                        }
                        if (valid) {
                            pdatours1.loader = new ProgressScreen(pdatours1, new PlayerDownloadThread(pdatours1, player1), "Creating Player...");
                        } else {
                            pdatours1.mainCanvas.showDialog(6, "Invalid user data", errorMsg, "OK", "", 0);
                            pdatours1.showScreen(pdatours1.mainCanvas);
                        }
                        game.showPreviousScreen();
                        break;
                    }
                    case 14:
                        game.game.uploadAllHoles();
                        break;
                    case 15:
                        Scorecard.showAnalysis(game);
                        break;
                    // Cases 16 and 17 both prepare the edited player and recalculate its scorecard
                    // against game.course before saving; they differ only in the boolean given to
                    // PlayerSaver.
                    case 16:
                        game.players[game.playerMenu.getPlayerIndex()].prepare();
                        game.players[game.playerMenu.getPlayerIndex()].scorecard.recalculate(game.course);
                        game.loader = new ProgressScreen(game, new PlayerSaver(game, game.players[game.playerMenu.getPlayerIndex()], true), "Updating Profile");
                        break;
                    case 17:
                        game.players[game.playerMenu.getPlayerIndex()].prepare();
                        game.players[game.playerMenu.getPlayerIndex()].scorecard.recalculate(game.course);
                        game.loader = new ProgressScreen(game, new PlayerSaver(game, game.players[game.playerMenu.getPlayerIndex()], false), "Updating Profile");
                        break;
                    default:
                        break;
                }
                // After a confirm, a goto title wins over stepping back. showGotoDialog always
                // sets pendingSteps to 0 and showDialog always clears gotoTarget, so at most one
                // of the two applies.
                if (gotoTarget != null) {
                    System.out.println("### GoTo " + gotoTarget);
                    game.showScreenByTitle(gotoTarget);
                    return;
                }
                while (pendingSteps > 0) {
                    game.showPreviousScreen();
                    pendingSteps--;
                }
                return;

            // Any other action depends on mode, and mode 0 then branches on the view shown, so the
            // same action means different things in different views.
            default:
                switch (mode) {
                    case 0:
                        switch (currentView()) {
                            case 11:
                                handleScoreCardKey(action);
                                return;
                            case 12:
                                // Game data view: 211 and 212 flip statsPage between its two
                                // tables, 224 moves to the next player, and 223 moves to the
                                // previous player or, on the first player, slides to the left
                                // view. Any exception is shown in an Alert naming the action.
                                try {
                                    switch (action) {
                                        case 211:
                                        case 212:
                                            if (statsPage <= 0) {
                                                statsPage++;
                                            } else {
                                                statsPage = 0;
                                            }
                                            break;
                                        case 222:
                                            game.mainCanvas.moveDown();
                                            break;
                                        case 223:
                                            if (!game.mainCanvas.cursor.isFirstPlayer()) {
                                                game.mainCanvas.cursor.selectEarlierPlayer();
                                                break;
                                            }
                                            game.mainCanvas.moveLeft();
                                            break;
                                        case 224:
                                            game.mainCanvas.cursor.selectLaterPlayer();
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    game.showScreen(new Alert("keyRepeated3: " + action));
                                }
                                repaint();
                                return;
                            // The status chart responds only to down and right; every other action
                            // is ignored here.
                            case 13:
                                switch (action) {
                                    case 222:
                                        game.mainCanvas.moveDown();
                                        break;
                                    case 224:
                                        moveRight();
                                        break;
                                    default:
                                        break;
                                }
                                repaint();
                                return;
                            // Hole map: 200 arms a 2-second DelayedAction and 201 opens the
                            // position list, while other digits do nothing. 211 and 212 step
                            // through points, 221 and 222 step the cursor, and 223 and 224 slide
                            // views. 225 arms a 4-second DelayedAction that keyReleased cancels if
                            // 225 is let go sooner.
                            case 14:
                                switch (action) {
                                    case 200:
                                        timerTask = new DelayedAction(game, 200, 14);
                                        timer.schedule(timerTask, 2000L);
                                        return;
                                    case 201:
                                        game.positionEditList = new PositionEditList(game, null);
                                        game.showScreen(game.positionEditList);
                                        return;
                                    case 202:
                                    case 203:
                                    case 204:
                                    case 205:
                                    case 206:
                                    case 207:
                                    case 208:
                                    case 209:
                                        return;
                                    case 211:
                                        game.pois.selectPrevious();
                                        return;
                                    case 212:
                                        game.pois.selectNext();
                                        return;
                                    case 221:
                                        game.mainCanvas.cursor.stepBack();
                                        return;
                                    case 222:
                                        game.mainCanvas.cursor.stepForward();
                                        return;
                                    case 223:
                                        game.mainCanvas.moveLeft();
                                        return;
                                    case 224:
                                        game.mainCanvas.moveRight();
                                        return;
                                    case 225:
                                        if (game.gps != null) {
                                            timerTask = new DelayedAction(game, 225, 14);
                                            timer.schedule(timerTask, 4000L);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            // GPS status view: 200 to 202 match the three buttons drawn there.
                            // Each needs a running GPS, and registering a stroke also needs player
                            // 0's card to be started, checked as a cardId that is not negative.
                            case 15:
                                switch (action) {
                                    case 200:
                                        if (game.gps != null) {
                                            addPoiForm = new AddPoiForm(game);
                                            game.showScreen(addPoiForm);
                                        }
                                        return;
                                    case 201:
                                        if (game.gps != null) {
                                            game.gps.resetDistance();
                                            game.mainCanvas.showDialog(6, "Trip Data Reset", "Trip data has been reset", "OK", "", 0);
                                        }
                                        return;
                                    case 202: {
                                        Scorecard scorecard = game.players[0].scorecard;
                                        if (scorecard.cardId < 0) {
                                            game.mainCanvas.showDialog(6, "Game not started", "Start game from action menu", "OK", "", 0);
                                            return;
                                        }
                                        if (game.gps != null) {
                                            clubSelectList = new ClubSelectList(game);
                                            game.showScreen(clubSelectList);
                                        }
                                        return;
                                    }
                                    case 221:
                                        game.mainCanvas.cursor.stepBack();
                                        return;
                                    case 222:
                                        game.mainCanvas.cursor.stepForward();
                                        return;
                                    case 223:
                                        game.mainCanvas.moveLeft();
                                        return;
                                    case 224:
                                        game.mainCanvas.moveRight();
                                        return;
                                    case 225:
                                        if (game.gps != null) {
                                            timerTask = new DelayedAction(game, 225, 14);
                                            timer.schedule(timerTask, 4000L);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            // Course info: up is swallowed so it cannot leave the view, down moves
                            // to the row below, and left and right slide.
                            case 16:
                                switch (action) {
                                    case 221:
                                        return;
                                    case 222:
                                        game.mainCanvas.moveDown();
                                        return;
                                    case 223:
                                        moveLeft();
                                        return;
                                    case 224:
                                        moveRight();
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            default:
                                break;
                        }
                        return;
                    // Course editor: -204 zeroes the selected cell, where columns 0 to 7 are the
                    // tee lengths, 8 the par and 9 the stroke index.
                    case 3:
                        switch (action) {
                            case -204:
                                switch (courseEditor.column) {
                                    case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                                        courseEditor.game.editedCourse.setHoleLength(courseEditor.hole, courseEditor.column, 0);
                                        break;
                                    case 8:
                                        courseEditor.game.editedCourse.setPar(courseEditor.hole, 0);
                                        break;
                                    case 9:
                                        courseEditor.game.editedCourse.setStrokeIndex(courseEditor.hole, 0);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Digits edit the selected cell of courseEditor.hole.
                            case 200: case 201: case 202: case 203: case 204:
                            case 205: case 206: case 207: case 208: case 209: {
                                int digit = action - 200;
                                switch (courseEditor.column) {
                                    case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: {
                                        int score = courseEditor.game.editedCourse.getHoleLength(courseEditor.hole, courseEditor.column);
                                        // Lengths take digits one at a time while the value is
                                        // below 99, so at most three digits fit: typing 4, 5 and 0
                                        // gives 4, then 45, then 450, and a further digit leaves
                                        // 450 unchanged.
                                        if (score < 99) {
                                            score = score * 10 + digit;
                                        }
                                        courseEditor.game.editedCourse.setHoleLength(courseEditor.hole, courseEditor.column, score);
                                        // Only on a course with getHoleCount of 9 and only for
                                        // holes 1 to 9; holes 10 to 18 keep their own values
                                        // otherwise.
                                        if (courseEditor.hole < 10 && courseEditor.game.editedCourse.getHoleCount() == 9) {
                                            courseEditor.game.editedCourse.setHoleLength(courseEditor.hole + 9, courseEditor.column, score); // Copy to other series too
                                        }
                                        break;
                                    }
                                    case 8:
                                        // Par takes only the last digit typed, replacing the old
                                        // value.
                                        courseEditor.game.editedCourse.setPar(courseEditor.hole, digit);
                                        if (courseEditor.hole < 10 && courseEditor.game.editedCourse.getHoleCount() == 9) {
                                            courseEditor.game.editedCourse.setPar(courseEditor.hole + 9, digit); // Copy to other series too
                                        }
                                        break;
                                    case 9: { // index
                                        // Stroke indexes 10 to 18 are typed as two digits: after a
                                        // 1, the next digit d becomes 10 + d, so 1 then 4 gives
                                        // 14. Any other prior value is simply replaced by the
                                        // digit.
                                        int index = courseEditor.game.editedCourse.getStrokeIndex(courseEditor.hole);
                                        if (index == 1) {
                                            digit = digit + index * 10;
                                        }
                                        courseEditor.game.editedCourse.setStrokeIndex(courseEditor.hole, digit);
                                        // Only odd indexes are mirrored, each as the next even
                                        // number: index 3 on hole 2 of a nine-hole course gives
                                        // hole 11 the index 4.
                                        if (courseEditor.hole < 10 && digit % 2 == 1 && courseEditor.game.editedCourse.getHoleCount() == 9) {
                                            courseEditor.game.editedCourse.setStrokeIndex(courseEditor.hole + 9, digit + 1); // Copy to other series too
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            }
                            // Hole moves stop at 1 and 18, and setNine follows the hole so the
                            // table shows the matching nine.
                            case 221:
                                if (courseEditor.hole > 1) {
                                    courseEditor.hole--;
                                }
                                courseEditor.setNine(courseEditor.hole);
                                break;
                            case 222:
                                if (courseEditor.hole < 18) {
                                    courseEditor.hole++;
                                }
                                courseEditor.setNine(courseEditor.hole);
                                break;
                            case 223:
                                courseEditor.previousColumn();
                                break;
                            case 224:
                                courseEditor.nextColumn();
                                break;
                            default:
                                break;
                        }
                        repaint();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Keys on the scorecard view. Any action other than 200 first cancels a pending long-press
     * task, so pressing another key while holding 0 aborts it. Scores change only after the round
     * has started, and digits also need the shown player's card to have a cardId above 0.
     */
    private void handleScoreCardKey(int action) {
        lastKeyCode = action;
        if (timerTask != null && action != 200) {
            timerTask.cancel();
        }
        switch (action) {
            case -204:
                if (game.game.started) {
                    game.mainCanvas.cursor.clearScore();
                    return;
                }
                showNotStarted();
                return;
            case 200: // digit 0 is entered on release, a long press triggers the delayed action
                timerTask = new DelayedAction(game, 200, 11);
                timer.schedule(timerTask, 2000L);
                return;
            case 201: case 202: case 203: case 204: case 205:
            case 206: case 207: case 208: case 209: {
                int digit = action - 200;
                if (game.game.started && game.players[game.mainCanvas.cursor.getPlayerIndex()].scorecard.cardId > 0) {
                    game.mainCanvas.cursor.appendDigit(digit);
                    return;
                }
                showNotStarted();
                return;
            }
            case 211:
                game.mainCanvas.cursor.previousOption();
                return;
            case 212:
                game.mainCanvas.cursor.nextOption();
                return;
            case 221:
                System.out.println("sc key up");
                game.mainCanvas.cursor.stepBack();
                return;
            case 222:
                System.out.println("sc key down");
                game.mainCanvas.cursor.stepForward();
                return;
            case 223:
                game.mainCanvas.cursor.selectEarlierPlayer();
                return;
            case 224:
                game.mainCanvas.cursor.selectLaterPlayer();
                return;
            // Cycles the putt count of the cursor hole through 0 to score minus 1: with a score of
            // 4 it goes 1, 2, 3 and back to 0. Locked holes and scores of 0 or 1 are left alone.
            case 225:
                if (game.game.started) {
                    Scorecard scorecard = game.players[game.mainCanvas.cursor.getPlayerIndex()].scorecard;
                    int setFocus = game.mainCanvas.cursor.hole;
                    if (!scorecard.isLocked(setFocus) && scorecard.scores[setFocus - 1] > 1) {
                        scorecard.putts[setFocus - 1]++;
                        if (scorecard.putts[setFocus - 1] + 1 > scorecard.scores[setFocus - 1]) {
                            scorecard.putts[setFocus - 1] = 0;
                        }
                    }
                    return;
                }
                showDialog(6, "Game not started", "Start game from action menu.", "OK", "", 0);
                break;
            default:
                break;
        }
    }

    /**
     * Taps in the left or right third of the footer act as the soft keys through keyPressed.
     * Elsewhere the tap point becomes the drag anchor, and a tap in the score column of view 11
     * selects a row. Finally the first touch area of the current view that contains the point
     * fires its action.
     */
    public final void pointerPressed(int x, int y) {
        if (y > screenHeight - footerHeight && x < screenWidth / 3) {
            keyPressed(-6);
            return;
        }
        if (y > screenHeight - footerHeight && x > 2 * screenWidth / 3) {
            keyPressed(-7);
            return;
        }
        lastPointerX = x;
        lastPointerY = y;

        int xMinScore = tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth;
        int xMaxScore = xMinScore + scoreColWidth;
        // Row from y: with tableTop 40 and rowHeight 20, y = 95 gives (95 - 40) / 20 + 1 = 3.
        if (currentView() == 11 && x > xMinScore && x < xMaxScore && y > tableTop) {
            int hole = (y - tableTop) / rowHeight + 1;
            if (hole > 9) { // row under may be visible a bit
                hole = 9;
            }
            cursor.setSelectedHole(hole);
            // For a started card an open hole opens ScoreForm. A locked hole instead turns the
            // cell red through modified and arms a 2-second DelayedAction that pointerReleased
            // cancels, so only a held press reaches it.
            if (game.game.started && game.players[game.mainCanvas.cursor.getPlayerIndex()].scorecard.cardId > 0) {
                if (game.mainCanvas.cursor.getCurrentPlayer().scorecard.isLocked(cursor.hole)) {
                    pressTask = new DelayedAction(game, 999, 11);
                    pressTimer = new Timer();
                    pressTimer.schedule(pressTask, 2000L);
                    game.mainCanvas.cursor.modified = true;
                    game.mainCanvas.repaint();
                } else {
                    scoreScreen = new ScoreForm(game);
                    game.showScreen(scoreScreen);
                }
            } else {
                showNotStarted();
            }
        }
        // Bounds are strict on all sides and -999 stands for no hit. The loop stops at the first
        // hit, so overlapping areas never fire twice.
        for (int i = 0; i < touchAreas.size(); i++) {
            TouchArea area = (TouchArea) touchAreas.elementAt(i);
            if (area.mode == currentView()) {
                int key = x > area.left && x < area.right && y > area.top && y < area.bottom ? area.action : -999;
                if (key != -999) {
                    handleAction(key);
                    game.mainCanvas.repaint();
                    return;
                }
            }
        }
    }

    /**
     * Releasing on the scorecard ends any touch long-press: cancelling pressTimer stops its
     * pending task, and modified goes back to false so the highlight returns to blue.
     */
    public final void pointerReleased(int x, int y) {
        if (currentView() == 11) {
            pressTimer.cancel();
            game.mainCanvas.cursor.modified = false;
            game.mainCanvas.repaint();
        }
    }

    /**
     * A move of more than 50 pixels from the anchor acts once and resets the anchor. Horizontal is
     * checked first and also moves the anchor's y, so a diagonal drag acts horizontally only.
     * Dragging upward calls moveDown and dragging downward calls moveUp.
     */
    public final void pointerDragged(int x, int y) {
        if (Math.abs(x - lastPointerX) > 50) {
            if (x - lastPointerX < 0) {
                lastPointerX = x;
                lastPointerY = y;
                keyPressed(-4);
            } else {
                lastPointerX = x;
                lastPointerY = y;
                keyPressed(-3);
            }
        }
        if (Math.abs(y - lastPointerY) > 50) {
            if (y - lastPointerY < 0) {
                lastPointerX = x;
                lastPointerY = y;
                game.mainCanvas.moveDown();
                return;
            }
            lastPointerX = x;
            lastPointerY = y;
            game.mainCanvas.moveUp(true);
        }
    }

    /**
     * Decline branches for dialogAction; values without a case just close the dialog. Afterwards
     * it steps back pendingSteps screens, as confirming does, but gotoTarget is not used here, so
     * declining a goto dialog stays on the current screen.
     */
    private void dialogDeclined() {
        switch (dialogAction) {
            case 1:
                game.game.startNewRound(false);
                break;
            case 4:
                game.showPreviousScreen();
                game.gpsSelectList = new GpsSelectList(game);
                game.showScreen(game.gpsSelectList);
                break;
            case 7:
                game.showScreenByTitle("Game Setup");
                break;
            case 8:
                game.game.checkNextHcp();
                break;
            case 10:
                showDialog(9, "Welcome!", "Insert UserId/Password to download existing profile. Configure existing user now?",
                        "Yes", "No", 0);
                break;
            case 11:
                game.players[game.game.addPlayerIndex].applyActive(false, game);
                game.game.promptAddPlayer();
                break;
            case 12:
                // Declining 12 puts the round back to idle and closes the start-game overlay.
                game.game.state = GameRound.GAME_IDLE;
                menuOpen = false;
                break;
            // Declining 14 shuts the application down.
            case 14:
                game.destroyApp(true);
                game.notifyDestroyed();
                break;
            case 16:
                game.loader = new ProgressScreen(game, new PlayerSaver(game, game.players[game.playerMenu.getPlayerIndex()], false), "Updating Player");
                break;
            default:
                break;
        }
        while (pendingSteps > 0) {
            game.showPreviousScreen();
            pendingSteps--;
        }
    }

    /**
     * Finishes the two key long-presses. TimerTask.cancel returns true only if the task had not
     * run yet, so releasing 0 within 2 seconds on the scorecard enters the digit 0, while a longer
     * hold lets the DelayedAction run and adds no 0. Releasing 225 in the map or GPS view cancels
     * its 4-second task.
     */
    public final void keyReleased(int keyCode) {
        int gameKey = keyMapper.map(keyCode);
        if (mode == 0 && currentView() == 11 && gameKey == 200) {
            if (timerTask.cancel() && game.game.started && game.players[cursor.getPlayerIndex()].scorecard.cardId > 0) {
                game.mainCanvas.cursor.appendDigit(0);
            }
        }
        if ((currentView() == 14 || currentView() == 15) && gameKey == 225) {
            System.out.println("FIRE RELEASED 1!");
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
        game.mainCanvas.repaint();
    }

    /**
     * Holding up or down on the scorecard keeps stepping the cursor with each repeat event; other
     * views ignore repeats.
     */
    public final void keyRepeated(int keyCode) {
        if (currentView() == 11) {
            switch (keyMapper.map(keyCode)) {
                case 221:
                    game.mainCanvas.cursor.stepBack();
                    game.mainCanvas.repaint();
                    return;
                case 222:
                    System.out.println("keyRepeated down");
                    game.mainCanvas.cursor.stepForward();
                    game.mainCanvas.repaint();
                    break;
                default:
                    break;
            }
        }
    }

    private void showNotStarted() {
        showDialog(6, "Game not started", "Start game from action menu. Or wait until it is started.", "OK", "", 0);
    }

    /**
     * In state 0 a fresh frame is rendered into buffer on every paint and then copied out. During
     * a slide the double-width image is drawn anchored at its horizontal centre. For state 1 that
     * centre moves from x = 0, showing the right half with the old frame, to x = screenWidth,
     * showing the left half with the new one; state 2 runs the other way.
     */
    public final void paint(Graphics g) {
        switch (transitionState) {
            case 0:
                if (buffer != null) {
                    renderFrame();
                    g.drawImage(buffer, 0, 0, 0);
                    return;
                }
                break;
            case 1:
                if (game.running) {
                    g.drawImage(doubleBuffer, screenWidth - scrollOffset, 0, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 2:
                if (game.running) {
                    g.drawImage(doubleBuffer, scrollOffset, 0, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current mode and view into buffer without touching the screen; paint and the slide
     * setup both call it. In mode 0 the view is drawn first and then a waiting dialog, or else the
     * start-game overlay, goes on top.
     */
    protected final void renderFrame() {
        setFullScreenMode(true);
        Graphics g = bufferGraphics;

        switch (mode) {
            case 0:
                switch (currentView()) {
                    case 11: {
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        drawHeader(g, game.players[cursor.playerIndex].getName(), false, cursor.isLastPlayer());
                        g.setFont(smallFont);
                        g.setColor(0);
                        // Screens 128 pixels wide or less get abbreviated column titles.
                        if (screenWidth > 128) {
                            g.drawString("Hole", tableLeft + holeColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Length", tableLeft + holeColWidth + lengthColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Par", tableLeft + holeColWidth + lengthColWidth + parColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Hcp", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Score", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Pts.", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
                        } else {
                            g.drawString("H.", tableLeft + holeColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Len", tableLeft + holeColWidth + lengthColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Pa", tableLeft + holeColWidth + lengthColWidth + parColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Hc", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Sco", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
                            g.drawString("Pt", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
                        }

                        // Lengths and the tee colour follow the scorecard's tee, except while the
                        // round is idle or the card has no tee yet, marked by a negative index;
                        // then the player's own tee is used.
                        int teeIndexInSc = game.players[cursor.playerIndex].scorecard.getTeeIndex();
                        if (game.game.state == GameRound.GAME_IDLE || teeIndexInSc < 0) {
                            teeIndexInSc = cursor.getCurrentPlayer().getTeeIndex();
                        }
                        setTeeColor(g, teeIndexInSc);
                        g.fillRect(tableLeft + holeColWidth, tableTop, lengthColWidth, rowHeight * 9);
                        g.setColor(0xE0E0E0);
                        g.fillRect(tableLeft + holeColWidth + lengthColWidth, tableTop, parColWidth + hcpColWidth, rowHeight * 9);
                        // Background pass over the nine rows. Locked holes get a grey score and
                        // points cell, and the cursor's score cell is red while modified is set by
                        // a touch long-press, blue otherwise. In match display (option 3) result
                        // cells are coloured as well.
                        for (int i = 1; i < 10; i++) {
                            int hole = i;
                            // cursor.getMode() 1 shows the back nine, so row i stands for hole i +
                            // 9 and the cursor row is cursor.hole minus 9.
                            if (cursor.getMode() == 1) {
                                hole = i + 9;
                            }
                            if (game.players[cursor.playerIndex].scorecard.isLocked(hole)) {
                                g.setColor(0xE0E0E0);
                                g.fillRect(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth, tableTop + (i - 1) * rowHeight, scoreColWidth + pointsColWidth, rowHeight);
                            }
                            if (game.game.started) {
                                g.setStrokeStyle(Graphics.SOLID);
                                if (cursor.modified) {
                                    g.setColor(0xFF3333);
                                } else {
                                    g.setColor(0x9999FF);
                                }
                                if (cursor.getMode() == 1) {
                                    g.fillRect(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth, tableTop + (cursor.hole - 1 - 9) * rowHeight, scoreColWidth, rowHeight);
                                    hole = i + 9;
                                } else {
                                    g.fillRect(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth, tableTop + (cursor.hole - 1) * rowHeight, scoreColWidth, rowHeight);
                                    hole = i;
                                }
                            }
                            if (cursor.option == 3) {
                                g.setStrokeStyle(Graphics.SOLID);
                                // When GameRound.isBitSet holds for the player the cell is green.
                                // Otherwise, if all bits of 16 shifted left by the player index
                                // are set, for example 64 for player 2, it is red. upperBitSet
                                // asks drawSelection for half a cell instead of a full one.
                                int bitset = game.game.computeHoleResult(hole);
                                boolean oddPlayer = cursor.playerIndex % 2 == 0;
                                boolean upperBitSet = GameRound.isUpperBitSet(cursor.playerIndex, bitset);
                                if (GameRound.isBitSet(cursor.playerIndex, bitset)) {
                                    drawSelection(g, i, 0x66FF66, upperBitSet, oddPlayer);
                                } else {
                                    int lowerMask = 16 << cursor.playerIndex;
                                    if ((bitset & lowerMask) == lowerMask) {
                                        drawSelection(g, i, 0xFF6666, upperBitSet, oddPlayer);
                                    }
                                }
                            }
                        }
                        g.setStrokeStyle(Graphics.SOLID);
                        g.setColor(0x999999);
                        g.drawLine(tableLeft, tableTop, tableLeft, tableTop + rowHeight * 9);
                        g.drawLine(tableLeft + holeColWidth, tableTop, tableLeft + holeColWidth, tableTop + rowHeight * 9);
                        g.drawLine(tableLeft + holeColWidth + lengthColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth, tableTop + rowHeight * 9);
                        g.drawLine(tableLeft + holeColWidth + lengthColWidth + parColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth + parColWidth, tableTop + rowHeight * 9);
                        g.drawLine(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth, tableTop + rowHeight * 9);
                        g.drawLine(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth, tableTop + rowHeight * 9);
                        g.drawLine(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth, tableTop + rowHeight * 9);
                        // Text pass: a grid line above each row, then hole number, length, par,
                        // stroke index, result and points. The hole row is bold on the cursor hole
                        // once the round has started.
                        for (int i = 1; i < 10; i++) {
                            int hole = i;
                            if (cursor.getMode() == 1) {
                                hole = i + 9;
                            }
                            g.setFont(normalFont);
                            g.setStrokeStyle(Graphics.SOLID);
                            g.setColor(0x999999);
                            g.drawLine(tableLeft, tableTop + (i - 1) * rowHeight, tableLeft + tableWidth, tableTop + (i - 1) * rowHeight);
                            g.setColor(0x000000);
                            if (cursor.hole == hole && game.game.started) {
                                g.setFont(selectedFont);
                            } else {
                                g.setFont(normalFont);
                            }
                            g.drawString("" + hole, tableLeft + holeColWidth - textInset, tableTop + i * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                            int length = game.course.getHoleLength(hole, teeIndexInSc);
                            g.drawString("" + length, tableLeft + holeColWidth + lengthColWidth - textInset, tableTop + i * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);

                            // scoreCategory decides how many small grey marks stack up at the left
                            // edge of the hole cell, 4 pixels apart.
                            int cat = game.players[cursor.playerIndex].scorecard.scoreCategory(hole, game.course);
                            g.setColor(0x999999);
                            for (int h = 0; h < cat; h++) {
                                g.fillRect(tableLeft + 3, tableTop + i * rowHeight - h * 4 - 6, 3, 2);
                            }
                            g.setColor(0x000000);
                            g.drawString("" + length, tableLeft + holeColWidth + lengthColWidth - textInset, tableTop + i * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                            int par = game.course.getPar(hole);
                            g.drawString("" + par, tableLeft + holeColWidth + lengthColWidth + parColWidth - textInset, tableTop + i * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                            int index = game.course.getStrokeIndex(hole);
                            g.drawString("" + index, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth - textInset, tableTop + i * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                            int score = game.players[cursor.playerIndex].scorecard.getScore(hole);
                            int putts = game.players[cursor.playerIndex].scorecard.getPutts(hole);
                            String resultString;
                            // A hole with putts shows strokes before the putts plus the putts:
                            // score 5 with 2 putts reads 3+2. A zero score leaves the cell empty.
                            if (score != 0) {
                                if (putts > 0) {
                                    resultString = "" + (score - putts) + "+" + putts;
                                } else {
                                    resultString = "" + score;
                                }
                            } else {
                                resultString = "";
                            }
                            g.drawString(resultString, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth - textInset, tableTop + i * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                            String pointString = HoleController.formatScore(score, game.players[cursor.playerIndex].scorecard.getPoints(hole, game.course));
                            g.drawString(pointString, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth - textInset, tableTop + i * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                        }
                        g.setStrokeStyle(Graphics.SOLID);
                        g.setColor(0x999999);
                        g.drawLine(tableLeft, tableTop + 9 * rowHeight, tableLeft + tableWidth, tableTop + 9 * rowHeight);
                        g.setColor(0x000000);
                        g.setFont(normalFont);
                        // The line under the table shows one summary chosen by cursor.option. The
                        // choices are lengths, points and strokes as front/back/total, match
                        // status, strokes for par on the cursor hole, the GPS position, or two
                        // lines of identifiers and screen data.
                        switch (cursor.option) {
                            case 0: {
                                int tee = teeIndexInSc;
                                int front = game.course.getLength(0, tee);
                                int back = game.course.getLength(1, tee);
                                g.drawString("Length", tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                g.drawString(front + "/" + back + "/" + (front + back), screenWidth - 3 - tableLeft, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                                break;
                            }
                            case 1: {
                                int front = game.players[cursor.playerIndex].scorecard.sumPoints(0, game.course);
                                int back = game.players[cursor.playerIndex].scorecard.sumPoints(1, game.course);
                                int total = game.players[cursor.playerIndex].scorecard.sumPoints(2, game.course);
                                g.drawString("Points", tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                g.drawString(front + "/" + back + "/" + total, screenWidth - 3 - tableLeft, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                                break;
                            }
                            case 2: {
                                int front = game.players[cursor.playerIndex].scorecard.sumStrokes(0);
                                int back = game.players[cursor.playerIndex].scorecard.sumStrokes(1);
                                int total = game.players[cursor.playerIndex].scorecard.sumStrokes(2);
                                g.drawString("Strokes", tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                g.drawString(front + "/" + back + "/" + total, screenWidth - 3 - tableLeft, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                                break;
                            }
                            case 3:
                                g.drawString("Match", tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                g.drawString(game.game.getMatchStatus(), screenWidth - 3 - tableLeft, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
                                break;
                            case 4: {
                                // Strokes for par is the cursor hole's par plus its scoreCategory,
                                // so a category of 1 on a par 4 gives 5.
                                int strokes = game.players[cursor.playerIndex].scorecard.scoreCategory(cursor.hole, game.course) + game.course.getPar(cursor.hole);
                                g.drawString(strokes + " strokes for par", tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                break;
                            }
                            case 5:
                                if (game.gps != null) {
                                    g.drawString("XY " + game.gps.getPosition().longitude.toNmeaString() + " " + game.gps.getPosition().latitude.toNmeaString(),
                                            tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                    break;
                                }
                                g.drawString("GPS not started", tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                break;
                            case 6: {
                                Scorecard scorecard = game.players[cursor.playerIndex].scorecard;
                                g.drawString("1:" + scorecard.cardId + " B:" + game.game.getBallId() + " Pid:" + game.players[cursor.playerIndex].getPlayerId(),
                                        tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                break;
                            }
                            case 7:
                                g.drawString("2:" + screenWidth + "x" + screenHeight + " Key: " + game.mainCanvas.lastKeyCode,
                                        tableLeft + 3, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.LEFT);
                                break;
                            default:
                                break;
                        }
                        g.setStrokeStyle(Graphics.SOLID);
                        g.setColor(0x999999);
                        g.drawLine(tableLeft, tableTop + 9 * rowHeight, tableLeft + tableWidth, tableTop + 9 * rowHeight);
                        if (!dialogShown && !menuOpen) {
                            drawFooter(g, "Action", "Setup", currentTime());
                        } else {
                            drawFooter(g, leftLabel, rightLabel, currentTime());
                        }
                        // When game.paused is set, round state 3 draws a Paused box, 150 pixels
                        // wide or 100 below 176 pixels of width, and state 4 draws the final
                        // results over the table.
                        if (game.paused) {
                            switch (game.game.state) {
                                case 3: {
                                    g.setColor(0xEEEEFF);
                                    int halfWidth = 75;
                                    if (screenWidth < 176) {
                                        halfWidth = 50;
                                    }
                                    g.fillRoundRect(screenWidth / 2 - halfWidth, screenHeight / 2 - 25, halfWidth * 2, 50, 20, 20);
                                    g.setColor(0);
                                    g.drawRoundRect(screenWidth / 2 - halfWidth, screenHeight / 2 - 25, halfWidth * 2, 50, 20, 20);
                                    g.setColor(0);
                                    g.setFont(boldFont);
                                    g.drawString("Paused", screenWidth / 2, screenHeight / 2 + 4, Graphics.BASELINE | Graphics.HCENTER);
                                    break;
                                }
                                case 4:
                                    drawResults(g);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Views 12, 13 and 16 call updateLayout first, which recomputes the chart
                    // height that drawChart uses.
                    case 12:
                        updateLayout();
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        drawHeader(g, game.mainCanvas.cursor.getCurrentPlayer().getName(), false, cursor.isLastPlayer());
                        drawGameData(g);
                        if (!dialogShown && !menuOpen) {
                            drawFooter(g, "Action", "Setup", currentTime());
                            break;
                        }
                        drawFooter(g, leftLabel, rightLabel, currentTime());
                        break;
                    case 13:
                        updateLayout();
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        drawHeader(g, "Game Status", true, false);
                        drawChart(g);
                        // The status chart switches footer labels only for dialogs; unlike the
                        // other views it does not check menuOpen.
                        if (dialogShown) {
                            drawFooter(g, leftLabel, rightLabel, currentTime());
                            break;
                        }
                        drawFooter(g, "Action", "Setup", currentTime());
                        break;
                    // The hole map and GPS views draw their own background, header and footer.
                    case 14:
                        drawHoleMap(g);
                        break;
                    case 15:
                        drawGps(g);
                        break;
                    case 16:
                        updateLayout();
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        drawHeader(g, "Course Info", false, false);
                        drawCourseInfo(g);
                        if (!dialogShown && !menuOpen) {
                            drawFooter(g, "Action", "Setup", currentTime());
                            break;
                        }
                        drawFooter(g, leftLabel, rightLabel, currentTime());
                        break;
                    default:
                        break;
                }
                if (dialogShown) {
                    drawDialog(g);
                    return;
                }
                if (menuOpen) {
                    drawStartGame(g, 0);
                    return;
                }
                break;
            // The editor draws its own footer, using the dialog labels while a dialog waits, and
            // the dialog box then goes on top.
            case 3:
                drawCourseEditor(g);
                if (dialogShown) {
                    drawDialog(g);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the slide image in a fixed order. The old frame still in buffer is copied to the
     * right half before renderFrame overwrites buffer with the view at the new column, which then
     * goes to the left half. paint state 1 then reveals the left half, so the new view enters from
     * the left.
     */
    public final void startSlideLeft() {
        if (game.running) {
            transitionState = 1;
            scrollOffset = screenWidth;
            Graphics gr = doubleBuffer.getGraphics();
            gr.drawImage(buffer, screenWidth, 0, Graphics.TOP | Graphics.LEFT);
            renderFrame();
            gr.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            startAnimation();
        }
    }

    /**
     * Mirror of startSlideLeft: the old frame goes on the left half and the new frame on the right
     * half, and paint state 2 moves from the first to the second.
     */
    public final void startSlideRight() {
        if (game.running) {
            transitionState = 2;
            scrollOffset = screenWidth;
            Graphics gr = doubleBuffer.getGraphics();
            gr.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            renderFrame();
            gr.drawImage(buffer, screenWidth, 0, Graphics.TOP | Graphics.LEFT);
            startAnimation();
        }
    }

    /**
     * Sizes the whole layout from the current fonts and repeats until the scorecard fits the
     * height. Each column starts at the width of sample text and gets an equal share of what is
     * left after a 6% margin. At 240 pixels wide with 150 pixels of sample text, each column gains
     * (240 - 14 - 150) / 6 = 12.
     */
    private void loadFonts(int width, int height) {
        normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        selectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        tinyFont = smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        tinyPlainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int totalSizeNorm;
        do {
            headerHeight = boldFont.getHeight();
            footerHeight = smallBoldFont.getHeight();
            lineHeight = normalFont.getHeight();
            headerY = headerHeight + (int) (0.08 * getHeight());
            rowHeight = normalFont.getHeight() - 1;
            holeColWidth = normalFont.stringWidth(" 18");
            lengthColWidth = normalFont.stringWidth(" 999");
            parColWidth = normalFont.stringWidth(" 5");
            hcpColWidth = normalFont.stringWidth(" 18");
            scoreColWidth = normalFont.stringWidth(" 9+9");
            pointsColWidth = normalFont.stringWidth(" 4");
            int totalColWidth = holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth;
            int totalMargin = (int) (0.06 * width);
            int additional = (width - totalMargin - totalColWidth) / 6;
            holeColWidth = holeColWidth + additional;
            lengthColWidth = lengthColWidth + additional;
            parColWidth = parColWidth + additional;
            hcpColWidth = hcpColWidth + additional;
            scoreColWidth = scoreColWidth + additional;
            pointsColWidth = pointsColWidth + additional;
            textInset = 2;
            tableTop = headerHeight + normalFont.getHeight();
            tableWidth = holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth;
            tableLeft = (width - (holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth)) / 2;
            // The height needed is eleven rows plus header and footer, minus one row per step
            // fontShrinkLevel has dropped below 9. Spare height is shared out: 44 spare pixels
            // over 11 rows add 4 to rowHeight and move tableTop down by 4.
            int margin = headerHeight + footerHeight;
            int contentSize = 9 + 2; // nine holes plus two extra rows
            totalSizeNorm = (contentSize - (9 - fontShrinkLevel)) * rowHeight + margin;
            int spare = height - totalSizeNorm;
            if (spare > 0) {
                int spareRow = spare / contentSize;
                rowHeight += spareRow;
                tableTop += spareRow;
            }
            // When the table is too tall, the plain and bold normal fonts step down from large to
            // medium to small. Once the font is already small, fontShrinkLevel drops instead, so
            // each further pass needs one row less and the loop ends. The other fonts keep their
            // size.
            if (height - totalSizeNorm < 0) {
                int fontSize = normalFont.getSize();
                if (fontSize == Font.SIZE_LARGE) {
                    fontSize = Font.SIZE_MEDIUM;
                } else if (fontSize == Font.SIZE_MEDIUM) {
                    fontSize = Font.SIZE_SMALL;
                } else if (fontSize == Font.SIZE_SMALL) {
                    fontShrinkLevel--;
                }
                normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
                selectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, fontSize);
            }
        } while (height - totalSizeNorm < 0);
    }

    /**
     * Recomputes layout and buffers for the new size; both images are replaced, so nothing of the
     * old frame survives until the next paint renders one.
     */
    protected final void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        loadFonts(screenWidth, screenHeight);
        createBuffers(game, screenWidth, screenHeight);
    }

    /**
     * Slide loop on its own thread: each 15 ms tick moves 10 pixels and repaints. Once 5 or fewer
     * pixels remain it snaps to state 0, shows the header arrows again and exits. With screenWidth
     * 240 that takes 25 ticks.
     */
    public final void run() { // slide animation
        while (scrolling) {
            if (scrollOffset > 5) {
                scrollOffset -= 10;
            } else {
                transitionState = 0;
                scrollOffset = 0;
                scrolling = false;
                hideHeader = false;
            }
            repaint();
            try {
                Thread.sleep(15L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a slide thread only if none is running; a second request during a slide just reuses
     * the running loop with the new offset.
     */
    private void startAnimation() {
        if (!scrolling) {
            scrolling = true;
            animThread = new Thread(this);
            animThread.start();
        }
    }

    /**
     * Results box over the paused scorecard. cursor.sortPlayersByScore returns four player indexes
     * in ranking order, negative entries are skipped, and each row shows a coloured disc, the name
     * and total points. The fourth colour equals the box background, so only the first three discs
     * get an outline.
     */
    private void drawResults(Graphics g) {
        g.setColor(0xEEEEFF);
        int x = 15;
        int y = 30;
        if (screenWidth < 176) {
            x = 10;
            y = 18;
        }
        int boldH = normalFont.getHeight();

        g.fillRoundRect(x, y, screenWidth - 2 * x, screenHeight - 2 * y, 20, 20);
        g.setColor(0x000000);
        g.drawRoundRect(x, y, screenWidth - 2 * x, screenHeight - 2 * y, 20, 20);
        g.setColor(0x000000);
        g.setFont(boldFont);
        y += 5;
        g.drawString("Results", screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 5 + boldH;
        int[] results = cursor.sortPlayersByScore(cursor.getMinLevel());
        g.setFont(normalFont);
        int[] colors = {0xFFCC00, 0xF6F9F9, 0x9C6963, 0xEEEEFF};
        for (int i = 0; i < 4; i++) {
            int index = results[i];
            if (index >= 0) {
                y += boldH;
                g.setColor(colors[i]);
                g.fillArc(x + 10, y, 15, 15, 0, 360);
                g.setColor(0);
                if (i < colors.length - 1) {
                    g.drawArc(x + 10, y, 15, 15, 0, 360);
                }
                g.drawString(GameRound.truncateToWidth(normalFont, screenWidth / 2, game.players[index].getName()), x + 29, y, Graphics.TOP | Graphics.LEFT);
                g.drawString("" + game.players[index].scorecard.sumPoints(2, game.course) + " p", screenWidth - x - 10, y, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    /**
     * Colours a match result in the score column for the scratch match types, or in the points
     * column for the points types. With upperBitSet only half the cell is filled, split along the
     * top-left to bottom-right diagonal: the upper-right triangle when oddPlayer is false, the
     * lower-left one when true. Other game types draw nothing.
     */
    private void drawSelection(Graphics g, int i, int color, boolean upperBitSet, boolean oddPlayer) {
        switch (game.game.gameType) {
            case GameRound.GAME_MATCH_11_SCRATCH:
            case GameRound.GAME_MATCH_22_SCRATCH: {
                int left = tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth;
                if (upperBitSet) {
                    g.setColor(color);
                    int right = left + scoreColWidth;
                    int top = tableTop + rowHeight * (i - 1);
                    int bottom = tableTop + rowHeight * i;
                    int cornerX = right;
                    int cornerY = top;
                    if (oddPlayer) {
                        cornerX = left;
                        cornerY = bottom;
                    }
                    g.fillTriangle(left, top, cornerX, cornerY, right, bottom);
                    return;
                }
                g.setColor(color);
                g.fillRect(left, tableTop + rowHeight * (i - 1), scoreColWidth, rowHeight);
                break;
            }
            case GameRound.GAME_MATCH_11_POINTS:
            case GameRound.GAME_MATCH_22_POINTS: {
                int left = tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth;
                if (upperBitSet) {
                    System.out.println("oddPlayer = " + oddPlayer);
                    g.setColor(color);
                    int right = left + pointsColWidth;
                    int top = tableTop + rowHeight * (i - 1);
                    int bottom = tableTop + rowHeight * i;
                    int cornerX = right;
                    int cornerY = top;
                    if (oddPlayer) {
                        cornerX = left;
                        cornerY = bottom;
                    }
                    g.fillTriangle(left, top, cornerX, cornerY, right, bottom);
                    return;
                }
                g.setColor(color);
                g.fillRect(left, tableTop + rowHeight * (i - 1), pointsColWidth, rowHeight);
                return;
            }
            default:
                break;
        }
    }

    /**
     * indexInSc must be a valid index into course.tees; callers resolve negative scorecard tees
     * before calling.
     */
    private void setTeeColor(Graphics g, int indexInSc) {
        g.setColor(game.course.tees[indexInSc].color);
    }

    /**
     * GPS status view: a table of position, heading, speed and trip distance, a compass on the
     * left and satellite bars on the right. Three buttons follow, and their touch areas are moved
     * to where they are drawn on every frame. Without GPS every value reads n.a. and the target
     * needle points to 45 degrees.
     */
    private void drawGps(Graphics g) {
        String latitude = "n.a.";
        String longitude = "n.a.";
        String direction = "n.a.";
        String speed = "n.a.";
        String distance = "n.a.";
        if (game.gps != null) {
            latitude = game.gps.getPosition().latitude.toNmeaString();
            longitude = game.gps.getPosition().longitude.toNmeaString();
            // Adding 0.5 before the int cast rounds a positive heading to whole degrees, so 12.6
            // becomes 13.
            direction = (int) (game.gps.getHeading() + 0.5) + "\u00b0";
            speed = GameRound.formatDistance(game.gps.getSpeed(), "0.0", 1) + " km/h";
            distance = GameRound.formatDistance(game.gps.getDistance(), "0 m", 0);
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawHeader(g, "GPS - Status", true, false);
        if (!dialogShown && !menuOpen) {
            drawFooter(g, "Action", "Setup", currentTime());
        } else {
            drawFooter(g, leftLabel, rightLabel, currentTime());
        }
        int column1 = (screenWidth - 20) / 2;
        int row = headerY;
        g.setFont(normalFont);
        g.setColor(0x7B96CE);
        // Screens below 300 pixels tall show only the first three rows: longitude, latitude and
        // heading.
        int rows = 5;
        if (screenHeight < 300) {
            rows = 3;
        }
        g.fillRect(10, row, column1, rows * lineHeight);
        g.setColor(0xA3C2E3);
        g.fillRect(10 + column1, row, column1, rows * lineHeight);
        g.setColor(0x6B86BE);
        g.drawLine(10, row, 10, row + rows * lineHeight);
        g.drawLine(10 + column1, row, 10 + column1, row + rows * lineHeight);
        g.drawLine(10 + 2 * column1, row, 10 + 2 * column1, row + rows * lineHeight);
        g.setColor(0x000000);
        g.drawString("GPS (" + GameConfig.getGpsName() + ")", 14, row, Graphics.BOTTOM | Graphics.LEFT);

        String[] ids = {"Longitude", "Latitude", "Heading", "Speed", "Distance"};
        String[] values = {longitude, latitude, direction, speed, distance};
        for (int i = 0; i < rows; i++) {
            g.setColor(0x6B86BE);
            g.drawLine(10, row, 10 + 2 * column1, row);
            g.setColor(0xFFFFFF);
            row += lineHeight;
            g.drawString(ids[i], 14, row, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(values[i], 14 + 2 * column1 - 4, row, Graphics.BOTTOM | Graphics.RIGHT);
        }
        g.drawLine(10, row, 10 + 2 * column1, row);
        row += lineHeight;
        // The compass diameter fills the left half less the margins; half is its radius, and the
        // centre sits half plus 10 pixels in from the left edge.
        int rad = screenWidth / 2 - 10 - 5;

        // compass with the heading and the bearing to the selected position
        int half = rad / 2;
        int origX = half + 10;
        int origY = row + half;
        ballRadius = rad / 10;
        double heading = 0.0;
        double bearing = 45.0;
        if (game.gps != null) {
            heading = game.gps.getHeading();
            GeoPoint position = game.gps.getPosition();
            GeoPoint target = game.pois.getSelected();
            double targetBearing;
            if (target == null) {
                targetBearing = 0.0;
            } else {
                // Initial great-circle bearing from the fix to the selected point, with each
                // longitude replaced by minus its magnitude; no selected point gives a bearing of
                // 0.
                double lat1 = Math.toRadians(position.latitude.toDecimal());
                double lat2 = Math.toRadians(target.latitude.toDecimal());
                double lon1 = Math.toRadians(-Math.abs(position.longitude.toDecimal()));
                double lon2 = Math.toRadians(-Math.abs(target.longitude.toDecimal()));
                targetBearing = Math.toDegrees(GameRound.atan2(Math.sin(lon1 - lon2) * Math.cos(lat2),
                        Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(lon1 - lon2)));
            }
            bearing = targetBearing;
        }

        g.setColor(0xFFFFFF);
        g.fillRect(10, row, rad, rad);
        g.setColor(0xCCCCCC);
        g.fillArc(10, row, rad, rad, 0, 360);
        // Three rim markers at 0, 90 and 270 degrees, each offset by minus the heading so they
        // turn as the heading changes.
        drawCompassArrow(g, 10, 0.0 - heading, origX, origY, half);
        drawCompassArrow(g, 10, 90.0 - heading, origX, origY, half);
        drawCompassArrow(g, 10, 270.0 - heading, origX, origY, half);

        g.setColor(0xDDDDDD);
        g.fillArc(20, row + 10, rad - 20, rad - 20, 0, 360);
        // The yellow needle points at the target relative to the heading and the pale one at
        // north. The flag icon sits on the same target direction at the compass radius.
        drawCompassRose(g, selectedTee, half, bearing - heading, origX, origY);
        drawCompassRose(g, 0, half, -heading, origX, origY);
        g.setColor(0x000000);
        g.fillArc(origX - (ballRadius >> 1), origY - (ballRadius >> 1), ballRadius, ballRadius, 0, 360);
        int x2 = origX + (int) (half * Math.cos(Math.toRadians(270.0 - heading + bearing)));
        int y2 = origY + (int) (half * Math.sin(Math.toRadians(270.0 - heading + bearing)));
        g.drawImage(PDATourGolf.flagIcon, x2, y2, Graphics.VCENTER | Graphics.HCENTER);

        g.setFont(tinyFont);
        // The signal bars take the right half beside the compass, 30 pixels high, and the buttons
        // follow below.
        drawSignalBars(g, screenWidth / 2 + 5, row, 30, screenWidth / 2 - 10 - 5);
        row += 30;
        row += lineHeight;
        drawButton(g, screenWidth / 2, row, "0", "Add POI", (TouchArea) touchAreas.elementAt(0));
        row += tinyFont.getHeight() + 4;
        drawButton(g, screenWidth / 2, row, "1", "Reset Trip", (TouchArea) touchAreas.elementAt(1));
        row += tinyFont.getHeight() + 4;
        drawButton(g, screenWidth / 2, row, "2", "Reg Stroke", (TouchArea) touchAreas.elementAt(2));
    }

    /**
     * Draws a small key cap with its key label and the caption beside it. It then moves the given
     * touch area onto the cap, spanning x to x plus the small bold font height and one such height
     * above y, so taps follow the drawn button.
     */
    private static void drawButton(Graphics g, int x, int y, String key, String text, TouchArea touch) {
        g.setFont(tinyFont);
        g.setColor(0xE0E0E0);
        g.fillRoundRect(x + 3, y - smallBoldFont.getHeight() - 1, smallBoldFont.getHeight() - 1, smallBoldFont.getHeight() - 1, 6, 6);
        g.setColor(0x909090);
        g.drawRoundRect(x + 3, y - smallBoldFont.getHeight() - 1, smallBoldFont.getHeight() - 1, smallBoldFont.getHeight() - 1, 6, 6);
        g.setColor(0);
        g.drawString(key, x + 7, y, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(text, x + 7 + smallBoldFont.getHeight(), y, Graphics.BOTTOM | Graphics.LEFT);
        touch.setBounds(x, y - smallBoldFont.getHeight(), x + smallBoldFont.getHeight(), y);
    }

    /**
     * Hole map: the points of the hole are projected relative to the green centre, point type 2,
     * which is drawn at a fixed spot near the top. The reference is the GPS fix, or point type 9
     * when the fix is more than 1000 from the green centre. The far end is point type 12, or else
     * the first of types 11, 10, 9 and 8 that exists.
     */
    private void drawHoleMap(Graphics g) {
        g.setFont(tinyPlainFont);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        GeoPoint greenCentre = game.pois.getPoint(2);
        GeoPoint yellowTee;
        GeoPoint pC = yellowTee = game.pois.getPoint(9);
        boolean haveGps = false;
        if (game.gps != null) {
            pC = game.gps.getPosition();
            if (greenCentre != null && greenCentre.distanceTo(pC) > 1000.0) {
                pC = yellowTee;
            }
            haveGps = true;
        }
        GeoPoint p;
        if ((p = game.pois.getPoint(12)) == null) {
            for (int h = 3; h >= 0; h--) {
                int type;
                switch (h) {
                    case 0:
                        type = 8;
                        break;
                    case 1:
                        type = 9;
                        break;
                    case 2:
                        type = 10;
                        break;
                    case 3:
                        type = 11;
                        break;
                    default:
                        type = 8;
                        break;
                }
                if ((p = game.pois.getPoint(type)) != null) {
                    break;
                }
            }
        }
        int xGc = screenWidth / 2;
        int bottom = screenHeight - footerHeight - 30;
        int yGc = headerHeight + 30 + 30;
        int drawHeight = bottom - yGc;
        // The map needs both ends; pHit falls back to the far end when there is no reference
        // point.
        if (greenCentre != null && p != null) {
            GeoPoint pHit = pC;
            if (pC == null) {
                pHit = p;
            }
            g.setFont(tinyPlainFont);
            GeoPoint dogleg = game.pois.getPoint(13);
            greenCentre.setReference(greenCentre, pHit, drawHeight);
            int maxScale;
            // The green disc's radius is the scaled value of 30, but never under 15 pixels.
            if ((maxScale = greenCentre.scaleValue(30)) < 15) {
                maxScale = 15;
            }
            // With a dogleg point, type 13, the fairway arrow bends: one piece runs from the green
            // centre to the dogleg and one from the dogleg to the far end.
            if (dogleg != null) {
                drawArrow(g, xGc, yGc, greenCentre, greenCentre, dogleg, false, maxScale);
                drawArrow(g, xGc, yGc, greenCentre, dogleg, p, true, maxScale);
                drawDistanceRings(g, 0, drawHeight, xGc, yGc, greenCentre);
            } else {
                drawArrow(g, xGc, yGc, greenCentre, greenCentre, p, true, maxScale);
                drawDistanceRings(g, 0, drawHeight, xGc, yGc, greenCentre);
            }
            g.setColor(0x66FF66);
            g.fillArc(screenWidth / 2 - maxScale, headerHeight + 60 - maxScale, maxScale * 2, maxScale * 2, 0, 360);
            g.setColor(0x7B96CE);
            int count;
            // With two or more recorded strokes, consecutive strokes are joined by lines; the loop
            // also stops at the first missing stroke.
            if ((count = game.pois.strokeCount()) > 1) {
                new GeoPoint();
                int lastX = 0;
                int lastY = 0;
                GeoPoint pX;
                for (int i = 1; i <= count && (pX = game.pois.getStroke(i)) != null; i++) {
                    pX.setReference(greenCentre, pHit, drawHeight);
                    int xC = pX.rotatedX(greenCentre);
                    int yC = pX.rotatedY(greenCentre);
                    if (i > 1) {
                        g.drawLine(lastX, lastY, xC, yC);
                        System.out.println("Drawing Line to: " + xC + "," + yC);
                    }
                    lastX = xC;
                    lastY = yC;
                }
                game.pois.getStroke(1);
            }
            // Each live point of the cursor hole is projected, shifted to the green centre's
            // screen spot with y flipped upward, and drawn when xC is below screenWidth and yC
            // below screenHeight. The selected kind gets a red ring, and colour, shape and label
            // come from the kind.
            for (int i = 0; i < game.pois.points.size(); i++) {
                GeoPoint pr = (GeoPoint) game.pois.points.elementAt(i);
                if (pr.hole == game.mainCanvas.cursor.hole && !pr.deleted) {
                    pr.setReference(greenCentre, pHit, drawHeight);
                    int xC = pr.rotatedX(greenCentre);
                    int yC = pr.rotatedY(greenCentre);
                    xC += xGc;
                    yC = yGc - yC;
                    if (yC < screenHeight && xC < screenWidth) {
                        GeoPoint pSelected = game.pois.getSelected();
                        if (pSelected != null && pSelected.kind == pr.kind) {
                            g.setColor(0xFF0000);
                            g.drawArc(xC - 10, yC - 10, 20, 20, 0, 360);
                        }
                        int drawColor;
                        switch (pr.kind) {
                            case 1:
                            case 2:
                            case 3:
                                drawColor = 0x008800;
                                break;
                            case 4:
                            case 5:
                                drawColor = 0xFFFF99;
                                break;
                            case 6:
                            case 7:
                                drawColor = 0x7B96CE;
                                break;
                            case 8:
                                drawColor = 0xFF9999;
                                break;
                            case 9:
                                drawColor = 0xFFFF99;
                                break;
                            case 10:
                                drawColor = 0x9999FF;
                                break;
                            case 11:
                                drawColor = 0xFFFFFF;
                                break;
                            case 14:
                                drawColor = 0xFF0000;
                                break;
                            case 15:
                                drawColor = 0xCCCCCC;
                                break;
                            case 16:
                                drawColor = 0x99FF99;
                                break;
                            case 17:
                                drawColor = 0xE6E8FA;
                                break;
                            case 18:
                                drawColor = 0xCD7F32;
                                break;
                            default:
                                drawColor = 0x000000;
                                break;
                        }
                        g.setColor(drawColor);
                        // Types 8 to 11 are outlined squares, 12 and 13 crosses, 100 an empty ring
                        // labelled with its stroke number, and all others filled discs.
                        switch (pr.kind) {
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                g.fillRect(xC - 5, yC - 5, 10, 10);
                                g.setColor(0x000000);
                                g.drawRect(xC - 5, yC - 5, 10, 10);
                                break;
                            case 12:
                            case 13:
                                g.drawLine(xC - 3, yC - 3, xC + 3, yC + 3);
                                g.drawLine(xC - 3, yC + 3, xC + 3, yC - 3);
                                break;
                            case 100:
                                g.setColor(0x000000);
                                g.drawArc(xC - 5, yC - 5, 10, 10, 0, 360);
                                break;
                            default:
                                g.fillArc(xC - 5, yC - 5, 10, 10, 0, 360);
                                break;
                        }
                        g.setColor(0x000000);
                        String label;
                        if (pr.kind == 100) {
                            label = Integer.toString(pr.strokeNumber);
                        } else {
                            switch (pr.kind) {
                                case 1:
                                    label = "Green(F)";
                                    break;
                                case 2:
                                    label = "Green(C)";
                                    break;
                                case 3:
                                    label = "Green(B)";
                                    break;
                                case 4:
                                    label = "Bunker(F)";
                                    break;
                                case 5:
                                    label = "Bunker(B)";
                                    break;
                                case 6:
                                    label = "Water(F)";
                                    break;
                                case 7:
                                    label = "Water(B)";
                                    break;
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                    label = "";
                                    break;
                                case 12:
                                    label = "";
                                    break;
                                case 13:
                                    label = "";
                                    break;
                                case 14:
                                    label = "Ref";
                                    break;
                                default:
                                    label = "???";
                                    break;
                            }
                        }
                        g.drawString(label, xC + 10, yC, Graphics.BASELINE | Graphics.LEFT);
                    }
                }
            }
            // The user icon goes at the GPS fix, projected against pC, which can differ from pHit.
            if (haveGps) {
                GeoPoint pos = game.gps.getPosition();
                pos.setReference(greenCentre, pC, drawHeight);
                int x = pos.rotatedX(greenCentre);
                int y = pos.rotatedY(greenCentre);
                g.drawImage(PDATourGolf.userIcon, xGc + x, yGc - y, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else { // no destination to aim for
            // No map can be drawn; the hint text depends on whether GPS runs and on
            // course.hasGpsData.
            g.setColor(0x66FF66);
            g.fillArc(screenWidth / 2 - 30, headerHeight + 30, 60, 60, 0, 360);
            if (game.gps != null) {
                if (game.course.hasGpsData) {
                    g.setColor(0x6B86BE);
                    g.drawString("Download GPS Data", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.setColor(0x6B86BE);
                    g.drawString("Press 'Select' button", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("for 5s to add new pos", screenWidth / 2, screenHeight / 2 + lineHeight, Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                g.setColor(0x6B86BE);
                g.drawString("Start GPS to add positions", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // The flag is drawn at the green centre's spot in both branches. The distance line, header
        // and footer come after the map so they cover anything drawn into those strips.
        g.drawImage(PDATourGolf.flagIcon, xGc, yGc, Graphics.VCENTER | Graphics.HCENTER);
        if (game.gps != null && game.pois.getSelected() != null) {
            double distance = game.gps.getPosition().distanceTo(game.pois.getSelected());
            g.setColor(0);
            g.setFont(selectedFont);
            g.drawString(GameRound.formatDistance(distance, "0.0", 1) + "m to " + GpsManager.kindName(game.pois.getSelected().kind), screenWidth / 2, headerHeight + 5, Graphics.TOP | Graphics.HCENTER);
            g.setFont(normalFont);
        }
        drawHeader(g, "GPS - Hole " + game.mainCanvas.cursor.hole, false, false);
        if (!dialogShown && !menuOpen) {
            drawFooter(g, "Action", "Setup", currentTime());
        } else {
            drawFooter(g, leftLabel, rightLabel, currentTime());
        }
        GpsManager pois = game.pois;
        GeoPoint where = pois.getSelected();
        drawInfoLine(g, where != null ? GpsManager.kindName(where.kind) : "Unknown pos", 14);
    }

    /**
     * Title line below the table with * and # buttons at both ends. The buttons claim touch areas
     * 3 and 4, or 6 and 7 for view 12, matching the areas the constructor registers for those
     * views.
     */
    private void drawInfoLine(Graphics g, String title, int view) {
        g.setFont(smallFont);
        g.setColor(0);
        g.drawString(title, screenWidth / 2, tableTop + 10 * rowHeight, Graphics.BOTTOM | Graphics.HCENTER);
        int left = 3;
        int right = 4;
        if (view == 12) { // touch areas of the game data view
            left = 6;
            right = 7;
        }
        drawButton(g, tinyFont.getHeight() - 3, tableTop + 10 * rowHeight, "*", "", (TouchArea) touchAreas.elementAt(left));
        drawButton(g, screenWidth - 2 * tinyFont.getHeight(), tableTop + 10 * rowHeight, "#", "", (TouchArea) touchAreas.elementAt(right));
    }

    /**
     * Draws a broad band from pHit to pGreen in the green-centred frame of p, with fi as its
     * direction from atan2 of the coordinate differences. dx and dy offset each end sideways by
     * 1.25 times maxScale, and discs of that radius round off both ends. showGreen shifts the far
     * end along a line at right angles to fi, and end x values are mirrored through screenWidth.
     */
    private static void drawArrow(Graphics g, int xGc, int yGc, GeoPoint p, GeoPoint pHit, GeoPoint pGreen, boolean showGreen, int maxScale) {
        int hit = p.rotatedX(pHit);
        int hitY = p.rotatedY(pHit);
        int green = p.rotatedX(pGreen);
        int greenY = p.rotatedY(pGreen);
        double fi = Math.PI - GameRound.atan2((double) (hit - green), (double) (hitY - greenY));
        int arrowLength = (int) (1.25 * maxScale);
        int dx = (int) (arrowLength * Math.cos(fi));
        int dy = (int) (arrowLength * Math.sin(fi));
        int dx2 = 0;
        int dy2 = 0;
        if (showGreen) {
            dx2 = (int) (arrowLength * Math.cos(fi + Math.PI / 2));
            dy2 = (int) (arrowLength * Math.sin(fi + Math.PI / 2));
        }
        int startX = xGc - hit;
        int startY = hitY + yGc;
        int endX = xGc + green - dx2;
        int endY = greenY + (yGc - dy2);
        int startLeftX = startX - dx;
        int startLeftY = startY + dy;
        int startRightX = startX + dx;
        int startRightY = startY - dy;
        int endLeftX = screenWidth - (endX + dx);
        int endLeftY = endY + dy;
        int endRightX = screenWidth - (endX - dx);
        int endRightY = endY - dy;
        g.setColor(0xAAFFAA);
        g.fillTriangle(startLeftX, startLeftY, endLeftX, endLeftY, endRightX, endRightY);
        g.fillTriangle(startLeftX, startLeftY, startRightX, startRightY, endRightX, endRightY);
        g.fillArc(screenWidth / 2 - arrowLength, headerHeight + 60 - arrowLength, arrowLength * 2, arrowLength * 2, 0, 360);
        g.fillArc(screenWidth - endX - arrowLength, endY - arrowLength, arrowLength * 2, arrowLength * 2, 0, 360);
    }

    /**
     * Marks distances 50, 100, 150 and 200 around the green centre's spot, each as the 60-degree
     * arc from 240 to 300 degrees with its value as label. Only rings whose scaled radius is above
     * 25 pixels and below the drawing height appear, so they clear the green disc and stay on
     * screen.
     */
    private static void drawDistanceRings(Graphics g, int drawScale, int radius, int xStart, int yStart, GeoPoint p) {
        g.setColor(0x333333);
        for (int dist = 50; dist <= 200; dist += 50) { // Distance rings
            drawScale = p.scaleValue(dist);
            if (drawScale > 25 && drawScale < radius) {
                g.drawArc(xStart - drawScale, yStart - drawScale, drawScale * 2, drawScale * 2, 240, 60);
                g.drawString("" + dist, xStart + (int) (drawScale * Math.cos(Math.toRadians(240.14159265358978))), yStart - (int) (drawScale * Math.sin(Math.toRadians(240.14159265358978))), Graphics.BASELINE | Graphics.RIGHT);
            }
        }
    }

    /**
     * Builds a needle in maths coordinates, where degrees = 90 - bearing turns a compass bearing
     * into an angle from east. The head reaches a tip at radius along the bearing and the tail
     * reaches radius the other way, both ballRadius wide at the centre. With bearing 0 the tip
     * lands at (xc, yc - radius), straight up.
     */
    private void drawCompassRose(Graphics g, int teeIndex, int radius, double bearing, int xc, int yc) {
        double degrees = 90.0 - bearing;
        int color = 0xFF9999;
        int colBase = 0xEEEEEE;
        // The rose matching selectedTee is fully yellow; the others get a pink head on a pale
        // tail.
        if (teeIndex == selectedTee) {
            color = 0xEEEE00;
            colBase = 0xEEEE00;
        }

        int dx = (int) (ballRadius * Math.cos(Math.toRadians(degrees - 90.0)));
        int dy = (int) (ballRadius * Math.sin(Math.toRadians(degrees - 90.0)));
        int dx2 = -dx;
        int dy2 = -dy;
        int dxm = (int) (radius * Math.cos(Math.toRadians(degrees - 180.0)));
        int dym = (int) (radius * Math.sin(Math.toRadians(degrees - 180.0)));
        int dxBase = (int) ((radius - 10) * Math.cos(Math.toRadians(degrees)));
        int dyBase = (int) ((radius - 10) * Math.sin(Math.toRadians(degrees)));

        int px1 = dx2 + dxm;
        int py1 = dy2 + dym;
        int px2 = dx + dxm;
        int py2 = dy + dym;
        int px3 = dx2 + dxBase;
        int py3 = dy2 + dyBase;
        int px4 = dx + dxBase;
        int py4 = dy + dyBase;
        int px5 = -dxm;
        int py5 = -dym;

        // screen y axis points down
        dy = -dy;
        dy2 = -dy2;
        py1 = -py1;
        py2 = -py2;
        py3 = -py3;
        py4 = -py4;
        py5 = -py5;

        px1 += xc;
        px2 += xc;
        px3 += xc;
        px4 += xc;
        px5 += xc;

        py1 += yc;
        py2 += yc;
        py3 += yc;
        py4 += yc;
        py5 += yc;
        dx += xc;
        dy += yc;
        dx2 += xc;
        dy2 += yc;

        g.setColor(colBase);
        g.fillTriangle(dx, dy, dx2, dy2, px2, py2);
        g.fillTriangle(px1, py1, dx2, dy2, px2, py2);
        g.setColor(color);
        g.fillTriangle(dx, dy, dx2, dy2, px3, py3);
        g.fillTriangle(dx, dy, px3, py3, px4, py4);
        g.fillTriangle(px5, py5, px3, py3, px4, py4);
    }

    /**
     * Rim marker: a triangle whose two outer corners sit at the radius, 10 pixels either side of
     * the bearing line, and whose point lies 10 pixels further in, toward the centre. With bearing
     * 0 the point is at (xc, yc - radius + 10).
     */
    private static void drawCompassArrow(Graphics g, int size, double bearing, int xc, int yc, int radius) {
        int marginDegrees = 90;
        double degrees = marginDegrees - bearing;

        int dx = (int) (10.0 * Math.cos(Math.toRadians(degrees - 90)));
        int dy = (int) (10.0 * Math.sin(Math.toRadians(degrees - 90)));

        int dx2 = -dx;
        int dy2 = -dy;

        int dxMax = (int) (radius * Math.cos(Math.toRadians(degrees)));
        int dyMax = (int) (radius * Math.sin(Math.toRadians(degrees)));

        int dxx = (int) ((radius - 10) * Math.cos(Math.toRadians(degrees)));
        int dyy = (int) ((radius - 10) * Math.sin(Math.toRadians(degrees)));

        int dxSharp = dx + dxMax;
        int dySharp = dy + dyMax;
        int dxSharp2 = dx2 + dxMax;
        int dySharp2 = dy2 + dyMax;

        dyy = -dyy;
        dySharp = -dySharp;
        dySharp2 = -dySharp2;

        dxx += xc;
        dxSharp += xc;
        dxSharp2 += xc;
        dyy += yc;
        dySharp += yc;
        dySharp2 += yc;

        g.setColor(0x666666);
        g.fillTriangle(dxSharp, dySharp, dxSharp2, dySharp2, dxx, dyy);
    }

    /**
     * Twelve bars, one per satellite index, 3 pixels apart. The bar width grows from 3 until
     * twelve bars and their gaps would reach width - 12; width 105 stops at 5 because 5 * 12 + 33
     * = 93 is not below 93. A signal value of 60 fills the 30-pixel bar, and without GPS every bar
     * is a short red stub of strength 4.
     */
    private void drawSignalBars(Graphics g, int left, int top, int height, int width) {
        int barwid = 3;
        while ((barwid * 12 + 11 * 3) < (width - 12)) {
            barwid++;
        }
        for (int i = 0; i < 12; i++) {
            int strength = 4;
            int color = 0xFF0000;
            if (game.gps != null) {
                strength = game.gps.getSatelliteSignal(i);
                color = 0x00FF00;
            }
            int y = 30 - strength / 2;
            g.setColor(0xE0E0E0);
            g.drawRect(left + (barwid + 3) * i, top, barwid, 30);
            g.setColor(color);
            g.fillRect(left + (barwid + 3) * i, top + y, barwid + 1, 30 - y + 1);
        }
    }

    /**
     * Header shared by all views. The title is truncated to leave 50 pixels for the arrows, and
     * both arrows are hidden while a slide runs. reverseState and draw swap in grey arrows, which
     * callers use for edges such as view 13 at column 0 or the last player on the scorecard.
     */
    public static void drawHeader(Graphics g, String title, boolean reverseState, boolean draw) {
        drawSkyGradient(g, 0, headerHeight);
        g.setColor(0xFFFFFF);
        g.setFont(boldFont);
        g.drawString(GameRound.truncateToWidth(g.getFont(), screenWidth - 50, title), screenWidth / 2 - 1, headerHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
        if (!hideHeader) {
            if (reverseState) {
                g.drawImage(PDATourGolf.leftArrowGrayIcon, 18, headerHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            } else {
                g.drawImage(PDATourGolf.leftArrowIcon, 18, headerHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            }
            if (draw) {
                g.drawImage(PDATourGolf.rightArrowGrayIcon, screenWidth - 18, headerHeight / 2, Graphics.LEFT | Graphics.VCENTER);
                return;
            }
            g.drawImage(PDATourGolf.rightArrowIcon, screenWidth - 18, headerHeight / 2, Graphics.LEFT | Graphics.VCENTER);
        }
    }

    /**
     * Footer bar with the two soft-key labels at the edges and the clock text in the centre.
     */
    public static void drawFooter(Graphics g, String left, String right, String timeStat) {
        drawSkyGradient(g, screenHeight - footerHeight, footerHeight);
        g.setColor(0xFFFFFF);
        g.setFont(smallBoldFont);
        g.drawString(left, 5, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(right, screenWidth - 5, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xE0E0E0);
        g.setFont(smallFont);
        g.drawString(timeStat, screenWidth / 2, screenHeight - 1, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Shades a band of the given height starting at yMax: a dark rule on top, a sine-shaped fade
     * in the upper half, a linear one in the lower half and a near-black last line. With rows 16
     * the upper half runs from grey 149 down to 108 and the lower half from 70 to 63.
     */
    private static void drawSkyGradient(Graphics g, int yMax, int rows) {
        double a = Math.PI / rows;
        g.setColor(0x666666);
        g.drawLine(0, yMax, screenWidth, yMax);
        for (int i = 1; i < rows / 2; i++) {
            int col = (int) (160.0 - 53.0 * Math.sin(Math.PI - a * i));
            g.setColor((col << 16) + (col << 8) + col);
            g.drawLine(0, yMax + i, screenWidth, yMax + i);
        }
        for (int i = rows / 2; i < rows; i++) {
            int col = (78 - i);
            g.setColor((col << 16) + (col << 8) + col);
            g.drawLine(0, yMax + i, screenWidth, yMax + i);
        }
        g.setColor(0x090909);
        g.drawLine(0, yMax + rows - 1, screenWidth, yMax + rows - 1);
    }

    /**
     * Clock text for the footer: HH:MM alone below 176 pixels of width, otherwise followed by the
     * round's running time in hours and minutes. A started round adds the time since startTime to
     * the stored elapsedMillis. For example, 3,725,000 ms gives 3725 s, 62 min and 1 h, shown as
     * (1:02).
     */
    private String currentTime() {
        Calendar cal = Calendar.getInstance(timeZone);
        if (screenWidth < 176) {
            return GameRound.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + GameRound.padTwoDigits(cal.get(Calendar.MINUTE));
        }
        StringBuffer timeDisplayStatus = new StringBuffer(25);
        timeDisplayStatus.append(GameRound.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)));
        timeDisplayStatus.append(":");
        timeDisplayStatus.append(GameRound.padTwoDigits(cal.get(Calendar.MINUTE)));
        timeDisplayStatus.append(" (");
        long tti;
        if (game.game.started) {
            tti = System.currentTimeMillis() + game.game.elapsedMillis - game.game.startTime;
        } else {
            tti = game.game.elapsedMillis;
        }
        int seconds = (int) (tti / 1000L);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        timeDisplayStatus.append(hours);
        timeDisplayStatus.append(":");
        timeDisplayStatus.append(GameRound.padTwoDigits(minutes - hours * 60));
        timeDisplayStatus.append(")");
        return timeDisplayStatus.toString();
    }

    /**
     * Game status chart: for each active player among the four, a line of getTeeScoreFor values
     * over holes 1 to 18 is drawn around a zero line, followed by a legend in the same colours.
     */
    private void drawChart(Graphics g) {
        int row = headerY;
        g.setColor(0x000000);
        g.setFont(normalFont);
        g.drawString("Game Result", 14, row, Graphics.BOTTOM | Graphics.LEFT);
        int minValue = 0;
        int maxValue = 0;
        int maxLength = 0;
        for (int i = 1; i < 19; i++) {
            if (game.players[0].isActive()) {
                maxValue = Math.max(game.players[0].scorecard.getTeeScoreFor(i, game.course), maxValue);
                minValue = Math.min(game.players[0].scorecard.getTeeScoreFor(i, game.course), minValue);
                maxLength = Math.max(game.players[0].scorecard.lastScoredHole(), maxLength);
            }
            if (game.players[1].isActive()) {
                maxValue = Math.max(game.players[1].scorecard.getTeeScoreFor(i, game.course), maxValue);
                minValue = Math.min(game.players[1].scorecard.getTeeScoreFor(i, game.course), minValue);
                maxLength = Math.max(game.players[1].scorecard.lastScoredHole(), maxLength);
            }
            if (game.players[2].isActive()) {
                maxValue = Math.max(game.players[2].scorecard.getTeeScoreFor(i, game.course), maxValue);
                minValue = Math.min(game.players[2].scorecard.getTeeScoreFor(i, game.course), minValue);
                maxLength = Math.max(game.players[2].scorecard.lastScoredHole(), maxLength);
            }
            if (game.players[3].isActive()) {
                maxValue = Math.max(game.players[3].scorecard.getTeeScoreFor(i, game.course), maxValue);
                minValue = Math.min(game.players[3].scorecard.getTeeScoreFor(i, game.course), minValue);
                maxLength = Math.max(game.players[3].scorecard.lastScoredHole(), maxLength);
            }
        }
        int rows = maxValue - minValue;
        if (rows == 0) {
            rows = 10;
        }

        int rowScale = resultChartHeight / rows;
        int xOffset = 0;
        int yOffset = 30 + normalFont.getHeight();
        int zeroLine = yOffset + maxValue * rowScale;
        int deltaX;
        // Columns fit nine holes, or eighteen once any active player has scored beyond hole 9.
        if (maxLength > 9) {
            deltaX = (screenWidth - 2 * 10) / 18;
        } else {
            deltaX = (screenWidth - 2 * 10) / 9;
        }
        g.setStrokeStyle(Graphics.DOTTED);
        g.setColor(0xBBBBBB);
        for (int i = 0; i <= rows; i++) {
            g.drawLine(10, yOffset + i * rowScale, screenWidth - 10, yOffset + i * rowScale);
        }
        for (int i = 1; i < 19; i++) {
            g.drawLine(i * deltaX, yOffset, i * deltaX, yOffset + rows * rowScale);
        }
        g.setColor(0x000000);
        g.setStrokeStyle(Graphics.SOLID);
        g.drawLine(10, zeroLine, screenWidth - 10, zeroLine);
        int[] colors = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
        g.setStrokeStyle(Graphics.SOLID);
        // One segment per hole runs from the previous hole's value to this one and is drawn only
        // when this hole has a score. On hole 1 the segment starts and ends at the same point, so
        // only a dot shows.
        for (int i = 1; i < 19; i++) {
            int lastX = xOffset;
            if (i == 1) {
                lastX += deltaX;
            }
            xOffset += deltaX;
            for (int j = 0; j < 4; j++) {
                if (game.players[j].isActive()) {
                    int start;
                    if (i > 1) {
                        start = -1 * game.players[j].scorecard.getTeeScoreFor(i - 1, game.course) * rowScale + zeroLine;
                    } else {
                        start = -1 * game.players[j].scorecard.getTeeScoreFor(i, game.course) * rowScale + zeroLine;
                    }
                    // Positive values are drawn above the zero line, since y = zeroLine - value *
                    // rowScale.
                    int end = -1 * game.players[j].scorecard.getTeeScoreFor(i, game.course) * rowScale + zeroLine;
                    if (game.players[j].scorecard.getScore(i) > 0) { // in case of skipped holes
                        g.setColor(colors[j]);
                        g.drawLine(lastX, start, xOffset, end);
                        g.fillArc(xOffset - 3, end - 3, 6, 6, 0, 360);
                        if (i > 1) {
                            g.fillArc(lastX - 3, start - 3, 6, 6, 0, 360);
                        }
                    }
                }
            }
        }
        Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(bold);
        int row1 = 0;
        // Legend rows are counted only for active players, so inactive players leave no gaps.
        for (int i = 0; i < 4; i++) {
            if (game.players[i].isActive()) {
                g.setColor(colors[i]);
                g.fillArc(10, yOffset + resultChartHeight + 15 + row1 * (bold.getHeight() + 3), 10, 10, 0, 360);
                g.setColor(0x000000);
                g.drawString(game.players[i].getName(), 25, yOffset + resultChartHeight + 15 + row1 * (bold.getHeight() + 3), Graphics.TOP | Graphics.LEFT);
                row1++;
            }
        }
    }

    /**
     * Five equal columns across the width less 20 pixels. The top table holds total par and the
     * counts of par 3, 4 and 5 holes. The ratings table below lists each of tees 0 to 3 that has a
     * positive slope in either of its two entries, with its colour and two course rating and slope
     * pairs.
     */
    private void drawCourseInfo(Graphics g) {
        int column1 = (screenWidth - 20) / 5;
        int row = headerY;
        g.setColor(0x7B96CE);
        g.fillRect(10, row, 4 * column1, 4 * lineHeight);
        g.setColor(0xA3C2E3);
        g.fillRect(10 + column1 * 4, row, 1 * column1, 4 * lineHeight);
        g.setColor(0x6B86BE);
        g.drawLine(10, row, 10, row + 4 * lineHeight);
        g.drawLine(10 + column1 * 4, row, 10 + column1 * 4, row + 4 * lineHeight);
        g.drawLine(10 + column1 * 5, row, 10 + column1 * 5, row + 4 * lineHeight);
        g.setColor(0x000000);
        g.setFont(normalFont);
        g.drawString(game.course.getCourseName(), 14, row, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0x6B86BE);
        g.drawLine(10, row, 10 + column1 * 5, row);
        for (int i = 0; i < 4; i++) {
            row += lineHeight;
            g.setColor(0x6B86BE);
            g.drawLine(10, row, 10 + column1 * 5, row);
            g.setColor(0xFFFFFF);
            String[] ids = {"Par", "Par 3 Holes", "Par 4 Holes", "Par 5 Holes"};
            switch (i) {
                case 0:
                    g.drawString("" + game.course.getTotalPar(), 8 + column1 * 5, row, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                default:
                    // For i from 1 to 3, i + 2 asks for the par 3, 4 and 5 counts.
                    g.drawString("" + game.course.countHolesWithPar(i + 2), 8 + column1 * 5, row, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
            }
            g.drawString(ids[i], 14, row, Graphics.BOTTOM | Graphics.LEFT);
        }
        row += lineHeight;
        g.setColor(0x6B86BE);
        g.fillRect(10, row, 5 * column1, lineHeight);
        g.setColor(0x000000);
        g.drawString("Slope/Rating", 14, row, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0x6B86BE);
        g.drawLine(10, row, 10 + column1 * 5, row);
        g.setColor(0xFFFFFF);
        row += lineHeight;
        String[] ids = {"Tee", "CR", "Slope", "CR", "Slope"};
        for (int j = 0; j < 5; j++) {
            g.drawString(ids[j], 14 + j * column1, row, Graphics.BOTTOM | Graphics.LEFT);
        }
        int shownTees = 0;
        for (int i = 0; i < 4; i++) {
            boolean hasRating = game.course.getSlope(0, i) > 0.0 || game.course.getSlope(1, i) > 0.0;
            if (hasRating) {
                g.setColor(0xA3C2E3);
                g.fillRect(10 + column1, row, 4 * column1, lineHeight);
                shownTees++;
                if (i < 4) {
                    g.setColor(game.course.tees[i].color);
                } else {
                    System.out.println("ERROR setting teeColor Black");
                    g.setColor(0x000000);
                }
                g.fillRect(10, row, column1, lineHeight);
                g.setColor(0x6B86BE);
                g.drawLine(10, row, 10 + column1 * 5, row);
                row += lineHeight;
                g.setColor(0xFFFFFF);
                for (int j = 1; j < 5; j++) {
                    String[] ids1 = {GameRound.formatDistance(game.course.getCourseRating(0, i), "n.a.", 1), GameRound.formatOrNa((int) game.course.getSlope(0, i)),
                            GameRound.formatDistance(game.course.getCourseRating(1, i), "n.a.", 1), GameRound.formatOrNa((int) game.course.getSlope(1, i))};
                    g.drawString(ids1[j - 1], 8 + (j + 1) * column1, row, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
        }
        g.setColor(0x6B86BE);
        g.drawLine(10, row, 10 + column1 * 5, row);
        row += lineHeight;
        g.setColor(0x6B86BE);
        // Column lines come last because their length depends on how many tee rows were shown;
        // they span from the Slope/Rating heading to the last tee row.
        for (int c = 0; c < 6; c++) {
            g.drawLine(10 + c * column1, row - (shownTees + 2) * lineHeight, 10 + c * column1, row - lineHeight);
        }
    }

    /**
     * Game data view: a box with the handicap, tee colour and received strokes of the cursor's
     * player, then one of two statistics tables chosen by statsPage, and an info line naming that
     * table.
     */
    private void drawGameData(Graphics g) {
        int column1 = (screenWidth - 20) / 5;
        int row = headerY;
        g.setFont(normalFont);
        g.setColor(0x7B96CE);
        g.fillRect(10, row, 4 * column1, 3 * lineHeight);
        g.setColor(0xA3C2E3);
        g.fillRect(10 + column1 * 4, row, column1, 3 * lineHeight);
        // The tee cell uses the same rule as the scorecard: the player's own tee while idle or
        // when the card has no tee.
        if (game.game.state == GameRound.GAME_IDLE || cursor.getCurrentPlayer().scorecard.getTeeIndex() < 0) {
            g.setColor(game.course.tees[cursor.getCurrentPlayer().getTeeIndex()].color);
        } else {
            g.setColor(game.course.tees[cursor.getCurrentPlayer().scorecard.getTeeIndex()].color);
        }
        g.fillRect(10 + column1 * 4, headerY + lineHeight, column1, lineHeight);
        g.setColor(0x6B86BE);
        g.drawLine(10, row, 10, row + 3 * lineHeight);
        g.drawLine(10 + column1 * 4, row, 10 + column1 * 4, row + 3 * lineHeight);
        g.drawLine(10 + column1 * 5, row, 10 + column1 * 5, row + 3 * lineHeight);
        g.setColor(0x000000);
        g.drawString("Game Data", 14, row, Graphics.BOTTOM | Graphics.LEFT);
        for (int i = 0; i < 4; i++) {
            g.setColor(0x6B86BE);
            g.drawLine(10, row, 10 + column1 * 5, row);
            g.setColor(0xFFFFFF);
            row += lineHeight;
            String[] ids = {"Used HCP", "Used Tee", "Received Strokes", ""};
            switch (i) {
                case 0: {
                    // Shows the handicap stored on the scorecard during a round and the player's
                    // current handicap while idle.
                    double playerInterval = cursor.getCurrentPlayer().scorecard.getHandicap();
                    if (game.game.state == GameRound.GAME_IDLE) {
                        playerInterval = cursor.getCurrentPlayer().getHandicap();
                    }
                    g.drawString(playerInterval + "", 8 + column1 * 5, row, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                }
                case 2:
                    g.drawString(cursor.getCurrentPlayer().scorecard.computeTotal(game.course) + "", 8 + column1 * 5, row, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                default:
                    break;
            }
            g.drawString(ids[i], 14, row, Graphics.BOTTOM | Graphics.LEFT);
        }
        row += lineHeight;
        switch (statsPage) {
            case 0:
                drawGameStats(g, 10, column1, row);
                break;
            case 1:
                drawGirStats(g, 10, column1, row);
                break;
            default:
                break;
        }
        String title = "Error";
        switch (statsPage) {
            case 0:
                title = "Average strokes";
                break;
            case 1:
                title = "Bogey, Par, Birdie, GIR";
                break;
            default:
                break;
        }
        drawInfoLine(g, title, 12);
    }

    /**
     * Average table: rows Out, In and Tot ask getStat for parts 0, 1 and 2. Columns Par3, Par4,
     * Par5 and Put use statistic numbers 3, 4, 5 and 0, printed with one decimal or as n.a.
     */
    private void drawGameStats(Graphics g, int left, int column1, int row) {
        g.setColor(0);
        g.drawString("Game Statistics", 14, row, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0x7B96CE);
        g.fillRect(10, row, column1, 4 * lineHeight);
        g.fillRect(10, row, 5 * column1, lineHeight);
        g.setColor(0xA3C2E3);
        g.fillRect(column1 + 10, row + lineHeight, column1 * 4, 3 * lineHeight);
        g.setColor(0x6B86BE);
        for (int i = 0; i < 6; i++) {
            g.drawLine(10 + i * column1, row, 10 + i * column1, row + 4 * lineHeight);
        }
        for (int i = 0; i < 4; i++) {
            g.setColor(0x6B86BE);
            g.drawLine(10, row, 10 + column1 * 5, row);
            String[] ids = {"", "Out", "In", "Tot"};
            g.setColor(0xFFFFFF);
            g.drawString(ids[i], 14, row, Graphics.TOP | Graphics.LEFT);
            switch (i) {
                case 0:
                    g.drawString("Par3", 10 + column1 * 2 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString("Par4", 10 + column1 * 3 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString("Par5", 10 + column1 * 4 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString("Put", 10 + column1 * 5 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    break;
                default:
                    g.drawString(GameRound.formatDistance(cursor.getCurrentPlayer().scorecard.getStat(3, game.course, i - 1), "n.a.", 1), 10 + column1 * 2 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString(GameRound.formatDistance(cursor.getCurrentPlayer().scorecard.getStat(4, game.course, i - 1), "n.a.", 1), 10 + column1 * 3 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString(GameRound.formatDistance(cursor.getCurrentPlayer().scorecard.getStat(5, game.course, i - 1), "n.a.", 1), 10 + column1 * 4 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString(GameRound.formatDistance(cursor.getCurrentPlayer().scorecard.getStat(0, game.course, i - 1), "n.a.", 1), 10 + column1 * 5 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    break;
            }
            row += lineHeight;
            g.setColor(0x6B86BE);
            g.drawLine(10, row, 10 + column1 * 5, row);
        }
        g.drawLine(10, row, 10 + column1 * 5, row);
    }

    /**
     * Same grid as drawGameStats with statistics 13, 12, 11 and 20 under Brd, Par, Bog and GIR.
     * The first three print without decimals and GIR with one, and missing values print as a dash.
     */
    private void drawGirStats(Graphics g, int left, int column1, int row) {
        g.setColor(0);
        g.drawString("Game Statistics", 14, row, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0x7B96CE);
        g.fillRect(10, row, column1, 4 * lineHeight);
        g.fillRect(10, row, 5 * column1, lineHeight);
        g.setColor(0xA3C2E3);
        g.fillRect(column1 + 10, row + lineHeight, column1 * 4, 3 * lineHeight);
        g.setColor(0x6B86BE);
        for (int i = 0; i < 6; i++) {
            g.drawLine(10 + i * column1, row, 10 + i * column1, row + 4 * lineHeight);
        }
        for (int i = 0; i < 4; i++) {
            g.setColor(0x6B86BE);
            g.drawLine(10, row, 10 + column1 * 5, row);
            String[] ids = {"", "Out", "In", "Tot"};
            g.setColor(0xFFFFFF);
            g.drawString(ids[i], 14, row, Graphics.TOP | Graphics.LEFT);
            switch (i) {
                case 0:
                    g.drawString("Brd", 10 + column1 * 2 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString("Par", 10 + column1 * 3 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString("Bog", 10 + column1 * 4 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString("GIR", 10 + column1 * 5 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    break;
                default:
                    g.drawString(GameRound.formatDistance(cursor.getCurrentPlayer().scorecard.getStat(13, game.course, i - 1), "-", 0), 10 + column1 * 2 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString(GameRound.formatDistance(cursor.getCurrentPlayer().scorecard.getStat(12, game.course, i - 1), "-", 0), 10 + column1 * 3 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString(GameRound.formatDistance(cursor.getCurrentPlayer().scorecard.getStat(11, game.course, i - 1), "-", 0), 10 + column1 * 4 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    g.drawString(GameRound.formatDistance(cursor.getCurrentPlayer().scorecard.getStat(20, game.course, i - 1), "-", 1), 10 + column1 * 5 - 2, row, Graphics.TOP | Graphics.RIGHT);
                    break;
            }
            row += lineHeight;
            g.setColor(0x6B86BE);
            g.drawLine(10, row, 10 + column1 * 5, row);
        }
        g.drawLine(10, row, 10 + column1 * 5, row);
    }

    /**
     * Editor table in the scorecard layout: tee colour behind the lengths, the selected cell of
     * the current hole in blue, and grey score and points columns. Par or stroke-index cells that
     * fail validation get a red background. Grey header arrows mark the first and last column.
     */
    private void drawCourseEditor(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawHeader(g, game.editedCourse.getCourseName(), courseEditor.column == courseEditor.firstColumn(), courseEditor.column == 9);
        g.setFont(smallFont);
        g.setColor(0);
        if (screenWidth > 128) {
            g.drawString("Hole", tableLeft + holeColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Length", tableLeft + holeColWidth + lengthColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Par", tableLeft + holeColWidth + lengthColWidth + parColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Hcp", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Score", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Pts.", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth / 2, tableTop - 2, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            g.drawString("H.", tableLeft + holeColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Len", tableLeft + holeColWidth + lengthColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Pa", tableLeft + holeColWidth + lengthColWidth + parColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Hc", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Sco", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("Pt", tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth / 2, tableTop - 1, Graphics.BOTTOM | Graphics.HCENTER);
        }
        g.setColor(game.course.tees[courseEditor.teeIndex].color);
        g.fillRect(tableLeft + holeColWidth, tableTop, lengthColWidth, rowHeight * 9);
        g.setColor(0xE0E0E0);
        g.fillRect(tableLeft, tableTop, holeColWidth, rowHeight * 9);

        for (int i = 1; i < 10; i++) {
            g.setColor(0xE0E0E0);
            int hole = courseEditor.hole;
            // Rows show one nine, so hole 14 sits on row 5.
            if (courseEditor.hole > 9) {
                hole = courseEditor.hole - 9;
            }
            g.setStrokeStyle(Graphics.SOLID);
            g.setColor(0x9999FF);
            switch (courseEditor.column) {
                case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                    g.fillRect(tableLeft + holeColWidth, tableTop + (hole - 1) * rowHeight, lengthColWidth, rowHeight);
                    break;
                case 8: // Par
                    g.fillRect(tableLeft + holeColWidth + lengthColWidth, tableTop + (hole - 1) * rowHeight, parColWidth, rowHeight);
                    break;
                case 9: // Index
                    g.fillRect(tableLeft + holeColWidth + lengthColWidth + parColWidth, tableTop + (hole - 1) * rowHeight, hcpColWidth, rowHeight);
                    break;
                default:
                    break;
            }
            g.setColor(0xE0E0E0);
            g.fillRect(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth, tableTop, scoreColWidth + pointsColWidth, rowHeight * 9);
        }
        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(0x999999);
        g.drawLine(tableLeft, tableTop, tableLeft, tableTop + rowHeight * 9);
        g.drawLine(tableLeft + holeColWidth, tableTop, tableLeft + holeColWidth, tableTop + rowHeight * 9);
        g.drawLine(tableLeft + holeColWidth + lengthColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth, tableTop + rowHeight * 9);
        g.drawLine(tableLeft + holeColWidth + lengthColWidth + parColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth + parColWidth, tableTop + rowHeight * 9);
        g.drawLine(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth, tableTop + rowHeight * 9);
        g.drawLine(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth, tableTop + rowHeight * 9);
        g.drawLine(tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth, tableTop, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth + scoreColWidth + pointsColWidth, tableTop + rowHeight * 9);

        for (int row = 1; row < 10; row++) {
            int hole = row;
            if (courseEditor.getNine() == 1) {
                hole = row + 9;
            }
            int holePar = game.editedCourse.holes[hole - 1].par;
            // Par 0 means not yet entered and is allowed; any other par outside 3 to 7 is flagged.
            if (!(holePar <= 7 && holePar >= 3 || holePar == 0)) { // par out of range
                g.setColor(0xFF0000);
                g.fillRect(tableLeft + holeColWidth + lengthColWidth, tableTop + (row - 1) * rowHeight, parColWidth, rowHeight);
            }
            if (!game.editedCourse.isStrokeIndexValid(hole)) {
                g.setColor(0xFF0000);
                g.fillRect(tableLeft + holeColWidth + lengthColWidth + parColWidth, tableTop + (row - 1) * rowHeight, hcpColWidth, rowHeight);
            }
            g.setFont(normalFont);
            g.setStrokeStyle(Graphics.SOLID);
            g.setColor(0x999999);
            g.drawLine(tableLeft, tableTop + (row - 1) * rowHeight, tableLeft + tableWidth, tableTop + (row - 1) * rowHeight);
            g.setColor(0x000000);
            if (courseEditor.hole == hole) {
                g.setFont(selectedFont);
            } else {
                g.setFont(normalFont);
            }
            g.drawString("" + hole, tableLeft + holeColWidth - textInset, tableTop + row * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
            int length = game.editedCourse.getHoleLength(hole, courseEditor.teeIndex);
            g.drawString("" + length, tableLeft + holeColWidth + lengthColWidth - textInset, tableTop + row * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
            int par = game.editedCourse.getPar(hole);
            String px = "" + par;
            // Zero par and index are left blank so cells that were never entered look empty.
            if (par == 0) {
                px = "";
            }
            g.drawString(px, tableLeft + holeColWidth + lengthColWidth + parColWidth - textInset, tableTop + row * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
            int index = game.editedCourse.getStrokeIndex(hole);
            String ix = "" + index;
            if (index == 0) {
                ix = "";
            }
            g.drawString(ix, tableLeft + holeColWidth + lengthColWidth + parColWidth + hcpColWidth - textInset, tableTop + row * rowHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(0x999999);
        g.drawLine(tableLeft, tableTop + 9 * rowHeight, tableLeft + tableWidth, tableTop + 9 * rowHeight);
        g.setColor(0x000000);
        g.setFont(normalFont);

        // The prompt names the field being typed, with the tee name for the length columns.
        String label = "Enter ";
        switch (courseEditor.column) {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                label += "Length " + game.editedCourse.tees[courseEditor.column].name + " Tee";
                break;
            case 8: // Par
                label += "Par";
                break;
            case 9: // Index
                label += "Index(Hcp)";
                break;
            default:
                break;
        }
        g.drawString(label, screenWidth / 2, tableTop + 9 * rowHeight, Graphics.TOP | Graphics.HCENTER);
        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(0x999999);
        g.drawLine(tableLeft, tableTop + 9 * rowHeight, tableLeft + tableWidth, tableTop + 9 * rowHeight);
        if (dialogShown) {
            drawFooter(g, leftLabel, rightLabel, currentTime());
            return;
        }
        drawFooter(g, "Back", "Next", currentTime());
    }

    /**
     * Opens a dialog over the current view. backOnSuccess screens are stepped back after either
     * answer, and any goto target left by an earlier dialog is dropped. The box itself is drawn
     * later by renderFrame after repaint.
     */
    public final void showDialog(int dialogTypeMode, String title, String text, String leftLabel, String rightLabel, int backOnSuccess) {
        this.dialogAction = dialogTypeMode;
        this.dialogTitle = title;
        this.dialogText = text;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.pendingSteps = backOnSuccess;
        this.gotoTarget = null;
        dialogShown = true;
        repaint();
    }

    /**
     * Like showDialog, but confirming jumps to the screen titled gotoTitle, while declining stays
     * put because pendingSteps is 0.
     */
    public final void showGotoDialog(int dialogTypeMode, String title, String text, String leftLabel, String rightLabel, String gotoTitle) {
        this.dialogAction = dialogTypeMode;
        this.dialogTitle = title;
        this.dialogText = text;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.pendingSteps = 0;
        this.gotoTarget = gotoTitle;
        dialogShown = true;
        repaint();
    }

    /**
     * Wraps dialogText twice with the same rule: first to count rows and place the box, then to
     * draw. Words come from splitting on spaces, and a word ending in a newline closes its line. A
     * word that would reach within 20 pixels of the screen width starts a new line.
     */
    private void drawDialog(Graphics g) {
        dialogShown = true;
        int yStart = screenHeight / 2;
        int h = g.getFont().getHeight();
        String[] words = GameRound.splitString(' ', dialogText);
        // count the wrapped rows
        String word = "";
        int rows = 1;
        for (int i = 0; i < words.length; i++) {
            if (words[i] != null) {
                if (words[i].endsWith("\n")) {
                    word = "";
                    rows++;
                } else {
                    String testString = word + words[i] + " ";
                    if (normalFont.stringWidth(testString) < screenWidth - 20) {
                        word = word + words[i] + " ";
                    } else {
                        word = words[i] + " ";
                        rows++;
                    }
                }
            }
        }
        // Two rows are added for the title and margin. The box starts at mid-screen and moves up
        // by a quarter of the height until the rows fit. At height 320 with 16-pixel rows and 12
        // rows, 192 does not fit into 160, so the top moves to 80. A negative top is replaced by
        // headerHeight.
        rows += 2;
        while (rows * h > (screenHeight - yStart) && yStart > 0) {
            yStart -= screenHeight / 4;
        }
        if (yStart < 0) {
            yStart = headerHeight;
        }
        // drawTitleBarDialog leaves normalFont set, the same font the wrapping widths are measured
        // with.
        drawTitleBarDialog(g, yStart, dialogTitle);
        int row = 1;
        word = "";
        for (int i = 0; i < words.length; i++) {
            if (words[i] != null) {
                if (words[i].endsWith("\n")) {
                    g.drawString(word + words[i], 10, yStart + 10 + (h * row + 3), Graphics.TOP | Graphics.LEFT);
                    word = "";
                    row++;
                } else {
                    String testString = word + words[i] + " ";
                    if (normalFont.stringWidth(testString) < screenWidth - 20) {
                        word = word + words[i] + " ";
                    } else {
                        g.drawString(word, 10, yStart + 10 + (h * row + 3), Graphics.TOP | Graphics.LEFT);
                        word = words[i] + " ";
                        row++;
                    }
                }
            }
        }
        g.drawString(word, 10, yStart + 10 + (h * row + 3), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Start-game overlay: the course name, then one line per active player with handicap and a
     * square in the scorecard's tee colour. A tick is added once the card has a positive cardId.
     */
    private void drawStartGame(Graphics g, int style) {
        int yStart = headerHeight;
        drawTitleBarDialog(g, yStart, "Start Game?");
        int row = 1;
        g.setFont(boldFont);
        g.drawString("Course", 10, yStart + 10 + (row * g.getFont().getHeight() + 3), Graphics.TOP | Graphics.LEFT);
        row++;
        g.setFont(normalFont);
        g.drawString(GameRound.truncateToWidth(normalFont, 4 * screenWidth / 5, game.course.getCourseName()), 10, yStart + 10 + (row * g.getFont().getHeight() + 3), Graphics.TOP | Graphics.LEFT);
        row = row + 2;
        g.setFont(boldFont);
        g.drawString("Player", 10, yStart + 10 + (row * g.getFont().getHeight() + 3), Graphics.TOP | Graphics.LEFT);
        g.drawString("HCP", 2 * screenWidth / 3, yStart + 10 + (row * g.getFont().getHeight() + 3), Graphics.TOP | Graphics.LEFT);
        g.drawString("Tee", 2 * screenWidth / 3 + 50, yStart + 10 + (row * g.getFont().getHeight() + 3), Graphics.TOP | Graphics.LEFT);
        row++;
        g.setFont(normalFont);
        for (int i = 0; i < 4; i++) {
            if (game.players[i].isActive()) {
                g.setColor(0x000000);
                g.drawString(GameRound.truncateToWidth(normalFont, screenWidth / 2, game.players[i].getName()), 10, yStart + 10 + (row * g.getFont().getHeight() + 3), Graphics.TOP | Graphics.LEFT);
                g.drawString(game.players[i].getHandicap() + "", 2 * screenWidth / 3, yStart + 10 + (row * g.getFont().getHeight() + 3), Graphics.TOP | Graphics.LEFT);
                setTeeColor(g, game.players[i].scorecard.getTeeIndex());
                g.fillRect(2 * screenWidth / 3 + 50 + 1, yStart + 10 + (row * g.getFont().getHeight() + 3) + 1, g.getFont().getHeight() - 2, g.getFont().getHeight() - 2);
                g.setColor(0x6B86BE);
                g.drawRect(2 * screenWidth / 3 + 50 + 1, yStart + 10 + (row * g.getFont().getHeight() + 3) + 1, g.getFont().getHeight() - 2, g.getFont().getHeight() - 2);
                Scorecard sc = game.players[i].scorecard;
                if (sc.cardId > 0) {
                    g.drawImage(PDATourGolf.tickIcon, screenWidth - 20 - 10, yStart + 10 + (row * g.getFont().getHeight() + 3), Graphics.TOP | Graphics.RIGHT);
                }
                row++;
            }
        }
    }

    /**
     * Fills from yStart down to the top of the footer so the footer and its soft-key labels stay
     * visible under the dialog.
     */
    private static void drawTitleBarDialog(Graphics g, int yStart, String title) {
        g.setColor(0x9999FF);
        g.fillRect(0, yStart, screenWidth - 1, screenHeight - yStart - footerHeight);
        g.setColor(0x0000FF);
        g.drawRect(0, yStart, screenWidth - 1, screenHeight - yStart - footerHeight);
        g.setColor(0x000000);
        g.setFont(boldFont);
        g.drawString(title, 10, yStart + 10, Graphics.TOP | Graphics.LEFT);
        g.setFont(normalFont);
    }

    /**
     * Half of the height between header and footer, less 10 pixels, goes to the chart plot.
     */
    private void updateLayout() {
        setFullScreenMode(true);
        resultChartHeight = (screenHeight - headerHeight - footerHeight - 10) / 2;
    }
}
