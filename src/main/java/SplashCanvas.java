import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Splash screen shown at start; after about two seconds or on
 * any key it hands over to the main canvas.
 */
public final class SplashCanvas extends Canvas {

    private PDATourGolf golf;
    private Timer timer;
    private boolean done = false;

    /**
     * Creates the splash screen
     *
     * @param golf PDATourGolf midlet
     */
    public SplashCanvas(PDATourGolf golf) {
        this.golf = golf;
        // Full screen is set before the first paint, so getWidth and getHeight cover the whole
        // display.
        setFullScreenMode(true);
    }

    /** Draws the application name. */
    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString("PDA Tour Golf", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
    }

    /** Starts the timer that closes the splash screen. */
    protected final void showNotify() {
        // showNotify runs every time the canvas is shown; the null check makes sure only one timer
        // is ever scheduled.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    finish();
                }
            }, 2000L);
        }
    }

    /** Any key closes the splash screen. */
    protected final void keyPressed(int keyCode) {
        // Any key ends the splash screen, even before the timer fires.
        finish();
    }

    /** Shows the main canvas, once. */
    private synchronized void finish() {
        // The timer thread and a key press can both arrive here; synchronized and the done flag
        // let only the first one through.
        if (done) {
            return;
        }
        done = true;
        // Stops a timer that has not fired yet when a key ended the splash first.
        if (timer != null) {
            timer.cancel();
        }
        // The hand-over to the main canvas goes through golf.shutdown(), called at most once.
        golf.shutdown();
    }
}
