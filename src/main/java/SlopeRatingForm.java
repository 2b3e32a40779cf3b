/*
 * Collects slope and course rating for men and women, one enabled tee of golf.editedCourse at a
 * time, reusing the same form for each tee. Next parses and stores the four values, then looks for
 * the next enabled tee with a higher index. If there is one, the title, tee image and fields
 * switch to it; if none is left, the course goes to a CourseSubmitter under a ProgressScreen.
 * teeIndex holds the tee being shown and advances as the user goes on, and slot 0 of the slope and
 * rating arrays holds the men's values while slot 1 holds the women's.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SlopeRatingForm
extends Form
implements CommandListener {

  private static final Command nextCommand = new Command("Next", Command.OK, 1);
  private static final Command backCommand = new Command("Back", Command.BACK, 1);
  private StringItem hintItem;
  private TextField slopeWomenField;
  private TextField slopeMenField;
  private TextField ratingWomenField;
  private TextField ratingMenField;
  private int teeIndex;
  private PDATourGolf golf;
  private ImageItem teeImage;

  public SlopeRatingForm(PDATourGolf golf, int index) {
    super("Slope / Rating " + golf.editedCourse.tees[index].name + " Tee");
    this.golf = golf;
    this.teeIndex = index;

    hintItem = new StringItem("Please enter slope and rating if available. If not, set to zero","");

    // The colour comes from golf.course and the name from golf.editedCourse, both read at the same
    // tee index.
    teeImage = new ImageItem(golf.editedCourse.tees[index].name + " Tee", GameRound.createColorImage(golf.course.tees[index].color, 100, 20), ImageItem.LAYOUT_LEFT, "");

    // Slope Men/Women Input
    slopeMenField = new TextField("Slope Men:", "", 5, TextField.DECIMAL);
    slopeWomenField = new TextField("Slope Women:", "", 5, TextField.DECIMAL);

    // Rating Men/Women Input
    ratingMenField = new TextField("Rating Men:", "", 5, TextField.DECIMAL);
    ratingWomenField = new TextField("Rating Women:", "", 5, TextField.DECIMAL);

    populateFields(golf, index);

    append(teeImage);
    append(hintItem);
    append(slopeMenField);
    append(ratingMenField);
    append(slopeWomenField);
    append(ratingWomenField);

    addCommand(nextCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  /**
   * Fills the fields from the stored tee values: slopes are cast to int and shown without
   * decimals, while ratings keep their fraction, so a slope of 113.0 shows as "113" and a rating
   * of 72.1 as "72.1".
   */
  private void populateFields (PDATourGolf golf, int index) {
    // Load slope & rating if available
	double slMen = golf.editedCourse.tees[index].slopes[0];
    double slWomen = golf.editedCourse.tees[index].slopes[1];
    double raMen = golf.editedCourse.tees[index].courseRatings[0];
    double raWomen = golf.editedCourse.tees[index].courseRatings[1];

    // Populate Fields
    System.out.println("slMen= "+slMen);
    slopeMenField.setString(""+ (int) slMen);
    slopeWomenField.setString(""+ (int) slWomen);
    ratingMenField.setString(""+raMen);
    ratingWomenField.setString(""+raWomen);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      golf.showPreviousScreen();
    }
    if (c == nextCommand) {
      // All four values are parsed before any is stored, so a bad or empty entry leaves the tee's
      // values unchanged.
      try {
        // Parse fields
        double raMen = Double.parseDouble(ratingMenField.getString());
        double slMen = Double.parseDouble(slopeMenField.getString());
        double raWomen = Double.parseDouble(ratingWomenField.getString());
        double slWomen = Double.parseDouble(slopeWomenField.getString());
        // Store in course
        golf.editedCourse.setCourseRating(0,teeIndex, raMen);
        golf.editedCourse.setCourseRating(1,teeIndex, raWomen);
        golf.editedCourse.setSlope(0,teeIndex, slMen);
        golf.editedCourse.setSlope(1,teeIndex, slWomen);
        // The loop counts down and keeps the last hit, which gives the lowest enabled tee above
        // teeIndex. For example, with teeIndex 1 and tees 3 and 5 enabled, i=5 sets 5 and then i=3
        // sets 3; with none enabled, index stays -1 and the course is submitted.
        int index = -1;
        Course course = golf.editedCourse;
        // Find the next selected tee after the current one
        for(int i = 7; i > teeIndex; i--){
          if(course.tees[i].enabled){
            index = i;
          }
        }
        teeIndex = index;
        // The course id is set to 0 on every Next, whether or not more tees follow.
        golf.editedCourse.setCourseId(0);
        if(index != -1)	{
          setTitle("Slope / Rating " + golf.editedCourse.tees[index].name + " Tee");
          teeImage.setImage(GameRound.createColorImage(golf.course.tees[index].color, 100, 20));
          teeImage.setLabel(golf.editedCourse.tees[index].name + " Tee");
          populateFields(golf,index);
        } else {
      	  // Submit course
          golf.loader = new ProgressScreen(golf, new CourseSubmitter(golf, golf.editedCourse), "Submitting Course...");
          golf.showScreen(golf.mainCanvas);
        }
      } catch (Exception e) {
        // The error's button leads back to the screen with this form's title, which names the
        // current tee.
        golf.mainCanvas.showGotoDialog(6, "Invalid input", "Only integers are supported.", "OK","",getTitle());
        golf.showScreen(golf.mainCanvas);
      }
    }
  }

}
