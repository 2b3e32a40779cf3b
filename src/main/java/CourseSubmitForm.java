/*
 * Collects the basics of a new course (name, country, web address, which of the eight tees to
 * record, and a 9- or 18-hole count) and on OK turns them into a fresh Course held in
 * golf.editedCourse. The tee rows are built from golf.course, so their positions line up with the
 * tees of the new course. After OK the main canvas's course editor is set going, and it reads the
 * enabled flags set here. refreshCountry lets the country picker push a new registry label back
 * into the field.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class CourseSubmitForm
extends Form
implements CommandListener {

  private static Command okCommand = new Command("OK", Command.OK, 1);
  private static Command backCommand = new Command("Back", Command.BACK, 1);
  private TextField courseNameField;
  private TextField webAddressField;
  private CountryField countryField;
  private ChoiceGroup teesGroup;
  private ChoiceGroup holesGroup;
  private PDATourGolf golf;

  public CourseSubmitForm(PDATourGolf golf) {
    super("Submit new Course");
    this.golf = golf;
    countryField = new  CountryField("Country", getWidth(), this.golf.registry.getLabel(), this.golf);
    courseNameField = new TextField("Course name", "", 30, TextField.INITIAL_CAPS_WORD);
    webAddressField = new TextField("Web address", "", 40, TextField.URL);
    webAddressField.setString("http://www.");

    // Tees to create...
    teesGroup = new ChoiceGroup("Tees to submit", ChoiceGroup.MULTIPLE);
    // Indexes 0 to 7 cover eight tees, and commandAction reads back the same positions, so both
    // loops must keep the same range.
    for (int i = 0; i <= 7; i++) {
      teesGroup.append(golf.course.tees[i].name, GameRound.createColorImage(golf.course.tees[i].color, 15, 15));
    }
    // The first two tees start ticked, so they stay enabled unless the user clears them.
    teesGroup.setSelectedIndex(0, true);
    teesGroup.setSelectedIndex(1, true);

    // Holes to create...
    holesGroup = new ChoiceGroup("Number of holes", ChoiceGroup.EXCLUSIVE);
    // Being EXCLUSIVE, the group always has one row selected; commandAction maps row 0 to 9 holes
    // and any other row to 18.
    holesGroup.append("9 holes", null);
    holesGroup.append("18 holes", null);

    append(courseNameField);
    append(countryField);
    append(webAddressField);
    append(teesGroup);
    append(holesGroup);

    addCommand(okCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      golf.showPreviousScreen();
    }
    if (c == okCommand) {
      // Each press of OK builds a new Course, replacing whatever golf.editedCourse held before.
      golf.editedCourse = new Course();
      golf.editedCourse.currentHole = 1;
      golf.editedCourse.setCourseName(courseNameField.getString());
      golf.editedCourse.setWebAddress(webAddressField.getString());
      for (int i = 0; i <= 7; i++) {
        golf.editedCourse.tees[i].enabled = teesGroup.isSelected(i);
      }
      if (holesGroup.getSelectedIndex() == 0) { // 9-holes
        golf.editedCourse.setHoleCount(9);
      } else { // 18-holes
        golf.editedCourse.setHoleCount(18);
      }
      // from before the first column, nextHole() moves to the first ticked tee and draws its lengths
      golf.mainCanvas.courseEditor.column = -1;
      golf.mainCanvas.courseEditor.nextColumn();
      golf.mainCanvas.mode = 3;
      golf.showScreenByTitle("GuiCanvas");
      return;
    }
  }

  /**
   * Only the country field's stored name changes here; the edited course is not touched.
   */
  public final void refreshCountry() {
    countryField.countryName = golf.registry.getLabel();
  }


}
