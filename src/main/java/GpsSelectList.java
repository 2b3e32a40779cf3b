/*
 * Lets the user choose the internal GPS or a Bluetooth GPS, plus an entry to stop the current one.
 * Entry 0 creates and starts InternalGps at once. Entry 1 checks that the Bluetooth API class
 * loads, then hands over to BluetoothGpsList, which does the scanning. If the check fails, a
 * dialog is shown on the main canvas instead. The stop entry is added only if a GPS was running
 * when this list was built.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class GpsSelectList extends List implements CommandListener
{
    private static final Command backCommand;
    private PDATourGolf game;
    private int selectedIndex;
    
    public GpsSelectList(final PDATourGolf game) {
        super("Select GPS", List.IMPLICIT);
        this.selectedIndex = 0;
        this.game = game;
        this.append("Internal GPS", null);
        this.append("Bluetooth GPS", null);
        // The third row exists only in this case, so selection index 2 can occur only when a
        // running GPS was present at construction.
        if (game.gps != null && game.gps.isRunning()) {
            this.append("Stop GPS(" + GameConfig.getGpsName() + ")", null);
        }
        this.addCommand(GpsSelectList.backCommand);
        this.setCommandListener(this);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == GpsSelectList.backCommand) {
          this.game.showPreviousScreen();
        }
        else if (command == List.SELECT_COMMAND) {
            switch (this.selectedIndex = this.getSelectedIndex()) {
                case 0: {
                    this.game.gps = new InternalGps(this.game);
                    this.game.gps.start();
                    break;
                }
                case 1: {
                    try {
                        // Class.forName throws when the JSR-82 classes are missing, and the catch
                        // branch turns that into the "not supported" dialog.
                        Class.forName("javax.bluetooth.LocalDevice");
                        game.bluetoothGpsList = new BluetoothGpsList(this.game);
                        this.game.showScreen(this.game.bluetoothGpsList);
                    }
                    catch (Exception ex) {
                        this.game.mainCanvas.showGotoDialog(6, "JSR-82 not supported", "This phone does not support use of Bluetooth GPS.", "OK", "", "Select GPS");
                        this.game.showScreen(this.game.mainCanvas);
                    }
                    break;
                }
                case 2: {
                    this.game.gps.stop();
                    break;
                }
            }
        }
    }
    
    static {
        backCommand = new Command("Back", Command.BACK, 1);
    }
}
