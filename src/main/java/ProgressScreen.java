/*
 * Shows a busy animation on the main canvas while another thread does work. The constructor starts
 * its own drawing thread, sets mainCanvas to mode 1, shows the canvas and then starts the worker
 * thread it was given. The run loop draws each frame into mainCanvas.buffer: a header, a footer,
 * the message and a turning figure of three coloured arcs and triangles. It then advances the
 * angle, sleeps and asks for a repaint, until hide() clears the running flag. Both hide() and the
 * end of run() set the mode back to 0.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ProgressScreen implements Runnable {
    private PDATourGolf game;
    /**
     * The field is volatile so the loop sees the write made by hide() from another thread at its
     * next check.
     */
    private volatile boolean running;
    private final double angleStep = Math.toRadians(1);
    private String message;

    /**
     * myThread may be null; then only the animation runs.
     */
    public ProgressScreen(PDATourGolf game, Thread myThread, String message) {
	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	running = true;
	this.message = "";
	this.message = message;
	this.game = game;
	// Registers itself so other code can reach it through game.loader, for example to call hide().
	game.loader = this;

	// Start the animation thread, then the worker thread if one was given
	Thread t = new Thread(this);
	t.start();

	game.mainCanvas.mode = 1;
	game.showScreen(game.mainCanvas);

	// The worker starts last, once the canvas is already showing.
	if (myThread != null)
	    myThread.start();
    }

    public void run() {
	double angle = 0;
	while (running) {
	    double angle2, angle3;
	    // Each frame is drawn in full into the off-screen buffer; only the repaint() at the end of
	    // the loop asks the canvas to show it.
	    Graphics g = game.mainCanvas.buffer.getGraphics();
	    game.mainCanvas.drawHeader(g, "Contacting Server", true, true);
	    game.mainCanvas.drawFooter(g, "Cancel", "", "");

	    g.setColor(0xffffff);
	    // Clears the area between the header and the footer: its height is screenHeight minus both
	    // bar heights.
	    g.fillRect(0, game.mainCanvas.headerHeight, game.mainCanvas.screenWidth, game.mainCanvas.screenHeight - game.mainCanvas.headerHeight -  game.mainCanvas.footerHeight);

	    g.setColor(0x000000);
	    g.setFont(game.mainCanvas.normalFont);
	    g.drawString(message,
			 game.mainCanvas.screenWidth/2-1,
			 game.mainCanvas.screenHeight - 2*game.mainCanvas.footerHeight,
			 Graphics.BOTTOM|Graphics.HCENTER);

	    int midX = game.mainCanvas.screenWidth / 2;
	    int midY = game.mainCanvas.screenHeight / 2;

	    g.setColor(0x3333ff);
	    g.setColor(0xff0000);
	    // The arcs sit in a 66-pixel box centred on the screen. MIDP fillArc angles run
	    // counterclockwise while y grows downward, so the angle is negated to turn the arcs the
	    // same way as the triangles drawn with cos and sin.
	    g.fillArc(game.mainCanvas.screenWidth / 2 - 33, game.mainCanvas.screenHeight / 2 - 33, 66, 66, -(int) Math.toDegrees(angle) - 3, 70);

	    g.setColor(0x00ff00);
	    g.fillArc(game.mainCanvas.screenWidth / 2 - 33, game.mainCanvas.screenHeight / 2 - 33, 66, 66, -(int) Math.toDegrees(angle + 2.0943951648110333) - 3, 70);

	    g.setColor(0x0000ff);
	    g.fillArc(game.mainCanvas.screenWidth / 2 - 33, game.mainCanvas.screenHeight / 2 - 33, 66, 66, -(int) Math.toDegrees(angle + 4.1887903296220665) - 3, 70);

	    g.setColor(0xffffff);
	    // A white 34-pixel disc over the centre hides the inner part of the arcs and leaves a
	    // ring.
	    g.fillArc(game.mainCanvas.screenWidth / 2 - 17, game.mainCanvas.screenHeight / 2 - 17, 34, 34, -(int) Math.toDegrees(angle) - 3, 360);
	    
	    g.setColor(0xff0000);
	    // Each triangle has points at radius 10 and 40 along the angle, and a third point at
	    // radius 30 placed 40 degrees further round.
	    g.fillTriangle((int)(10 * Math.cos(angle) + midX), (int)(10 * Math.sin(angle) + midY),
			   (int)(40 * Math.cos(angle) + midX), (int)(40 * Math.sin(angle) + midY),
			   (int)(30 * Math.cos(angle + Math.toRadians(40)) + midX), (int)(30 * Math.sin(angle + Math.toRadians(40)) + midY));

	    g.setColor(0x00ff00);
	    angle2 = angle + 2.0943951648110333;
	    g.fillTriangle((int)(10 * Math.cos(angle2) + midX), (int)(10 * Math.sin(angle2) + midY),
			   (int)(40 * Math.cos(angle2) + midX), (int)(40 * Math.sin(angle2) + midY),
			   (int)(30 * Math.cos(angle2 + Math.toRadians(40)) + midX), (int)(30 * Math.sin(angle2 + Math.toRadians(40)) + midY));

	    g.setColor(0x0000ff);
	    angle3 = angle + 4.1887903296220665;
	    g.fillTriangle((int)(10 * Math.cos(angle3) + midX), (int)(10 * Math.sin(angle3) + midY),
			   (int)(40 * Math.cos(angle3) + midX), (int)(40 * Math.sin(angle3) + midY),
			   (int)(30 * Math.cos(angle3 + Math.toRadians(40)) + midX), (int)(30 * Math.sin(angle3 + Math.toRadians(40)) + midY));

	    // The angle grows 1 degree here and 3 more below, 4 degrees per frame. The wrap runs
	    // before the second step, so the angle can pass 2π by up to 3 degrees; cos and sin repeat,
	    // so the drawing is unchanged.
	    angle = angle + angleStep;
	    if (angle > 2 * Math.PI)
		angle = angle - 2 * Math.PI;
	    try {
		// With drawing time added, frames come at least 30 ms apart.
		Thread.sleep(30);
	    } catch (Exception e) {};
	    angle = angle + Math.toRadians(3);
	    game.mainCanvas.repaint();
	}
	// Reached once hide() clears the flag and the current frame has finished.
	game.mainCanvas.mode = 0;
    }

    final void hide() {
	running = false;
	game.mainCanvas.mode = 0;

    }
}
