/*
 * Timer task that runs a deferred UI action chosen by an event code and a mode, working on the
 * game's canvas, cursor, points of interest and GPS. Event 200 either stores the current GPS
 * position as a reference point for the cursor's hole or opens the round analysis, then cancels
 * itself. Event 225 asks whether to add a position for the hole, and event 999 clears the current
 * player's score on that hole. Other codes do nothing.
 */
import java.util.TimerTask;

/**
 * A class to implement delayed actions
 *
 */
final class DelayedAction extends TimerTask
{
	private PDATourGolf game;
	private int eventType;
	private int mode;
	
	public DelayedAction(PDATourGolf game, int eventType, int mode)
	{
		super();
		this.game = game;
		this.eventType = eventType;
		this.mode = mode;
	}
    
	public final void run()
	{
	    GameRound gr;
	    GeoPoint p;
	    
		switch(eventType)
		{
		case 200:
			if (mode == 14)
			{
				// Set Reference Position
			    if (game.gps != null)
			    {
				    // Set of reference position for laying out map.
				    game.pois.removeKind(game.mainCanvas.cursor.hole, 14);
				    // copyFrom takes only latitude and longitude, so hole, kind and unset are set
				    // by hand below.
				    p = new GeoPoint();
				    p.copyFrom(game.gps.getPosition());
				    
				    p.hole = game.mainCanvas.cursor.hole;
				    p.kind = 14;
				    // Marked unset, so GeoPoint.isValid reports false for this point.
				    p.unset = true;
				    
				    game.pois.addPoint(p);
				    game.mainCanvas.showDialog(
				            6, "Reference Set", 
				            "Reference position set. Use '#' and '*' to select", 
				            "OK", "", 0);
			    }
			    else
			    {
			        game.mainCanvas.showDialog(
			                6, "GPS not started", 
			                "Start GPS to set reference position", 
			                "OK", "", 0);
			    }
			    
			    game.mainCanvas.repaint();
			}
			else
			{
			    // Game Round
			    gr = game.game;
			    // The analysis opens only once the round has started; otherwise a dialog points to
			    // the action menu.
			    if (gr.started)
			    {
			        Scorecard.showAnalysis(game);
			        game.mainCanvas.repaint();
			    }
			    else
			    {
                    game.mainCanvas.showDialog(
                            6, "Game not started", 
                            "Start game from action menu.", 
                            "OK", "", 0);
			    }
			}
    		
			// cancel() stops further runs if the task was scheduled to repeat; the other events
			// never cancel themselves.
			this.cancel();
			break;
    	case 225:
    		System.out.println("FIRE Confirmed");

    		// This task only opens the dialog; the reply is not handled here.
    		game.mainCanvas.showDialog(
    		        5, "Add new Position", 
    		        "Do you want to add a position for Hole " + game.mainCanvas.cursor.hole + " ?", 
    		        "Yes", "No", 0);
    		break;
    	case 999: // touch held
    		System.out.println("Touchpress - clear hole " + game.mainCanvas.cursor.hole);
    		// Clears the cursor's modified flag and sets the current player's score for the
    		// cursor's hole to 0.
    		game.mainCanvas.cursor.modified = false;
    		game.mainCanvas.cursor.getCurrentPlayer().scorecard.setScore(game.mainCanvas.cursor.hole, 0);
    		game.mainCanvas.repaint();
    		break;
		default:
			break;
		}
	}	
}
