/*
 * Region picker for the course registry. Row 0 means every region, and the other rows follow the
 * Notice entries in regions offset by one. A choice updates the registry's region code and title
 * and refreshes the course menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class RegionList
extends List
implements CommandListener {

  private Vector regions;

  private static Command backCommand = new Command("Back", Command.BACK, 1);

  private PDATourGolf golf;

  public RegionList(PDATourGolf golf, Vector regions) {
    super("Select Region", List.IMPLICIT);
    this.golf = golf;
    this.regions = regions;
    append("<all>", null);
    for (int i = 0; i < regions.size(); i++) {
      append(((Notice) regions.elementAt(i)).getTitle(), null);
    }
    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      golf.showPreviousScreen();
      return;
    }
    if (c == List.SELECT_COMMAND) {
      if (getSelectedIndex() == 0) {
        // The <all> row stores region code -1 and keeps the currently selected course.
        golf.registry.setRegionCode(-1);
        golf.registry.setTitle("<all>");
      } else {
        Notice region = (Notice) regions.elementAt(getSelectedIndex()-1);
        if (region.getCode() != golf.registry.getRegionCode()) {
          golf.registry.setSelectedCourse(-1);
          golf.registry.setNote("<none>");
        }
        golf.registry.setRegionCode(region.getCode());
        golf.registry.setTitle(region.getTitle());
      }
      golf.courseMenu.refreshItems();
      // Goes back two screens, past this list and the one shown before it. It then drops the
      // course select menu and loader references and asks for garbage collection.
      golf.showPreviousScreen();
      golf.showPreviousScreen();
      golf.courseMenu.courseSelectMenu = null;
      golf.loader = null;
      System.gc();
    }
  }

}
