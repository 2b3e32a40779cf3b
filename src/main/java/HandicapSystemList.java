/*
 * Final step of course submission, where the handicap system for golf.editedCourse is chosen. List
 * positions and stored system codes differ: row 0 stores 1, row 1 stores 2 and row 2 stores 0.
 * Only the slope-and-rating choice asks for more input. The other two call resetTees and then
 * submit at once, through a ProgressScreen running a CourseSubmitter.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class HandicapSystemList
extends List
implements CommandListener {

  private static Command backCommand = new Command("Back", Command.BACK, 1);

  private PDATourGolf golf;

  public HandicapSystemList(PDATourGolf golf) {
    super("Handicap System", List.IMPLICIT);
    this.golf = golf;
    append("Slope & Rating", null);

    append("CONGU (UK & Ireland)", null);
    append("Unknown", null);

    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      golf.showPreviousScreen();
      return;
    }
    if (c == List.SELECT_COMMAND) {
        switch (getSelectedIndex()) {
        case 0: //Slope & Rating Method
          golf.editedCourse.setHandicapSystem(1);
          // The slope form opens at the tee index the course editor returns from firstColumn, then
          // moves on through the higher enabled tees.
          int firstTee = golf.mainCanvas.courseEditor.firstColumn();
          golf.mainCanvas.slopeRatingForm = new SlopeRatingForm(golf, firstTee);
          golf.showScreen(golf.mainCanvas.slopeRatingForm);
          break;
        case 1://CONGU Method
          golf.editedCourse.setHandicapSystem(2);
          golf.editedCourse.resetTees(); 
          golf.loader = new ProgressScreen(golf, new CourseSubmitter(golf, golf.editedCourse), "Submitting Course...");
          golf.showScreen(golf.mainCanvas);
          break;
          //Submit Course without Course Rating
        case 2:
          golf.editedCourse.setHandicapSystem(0);
          golf.editedCourse.resetTees();
          golf.loader = new ProgressScreen(golf, new CourseSubmitter(golf, golf.editedCourse), "Submitting Course...");
          golf.showScreen(golf.mainCanvas);
          break;
        }
    }
  }
}
