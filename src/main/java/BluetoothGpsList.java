/*
 * Lists nearby Bluetooth devices found by a DeviceScanner and starts a Bluetooth GPS once the user
 * picks one whose lookup yields a service URL. The constructor first checks that the Bluetooth API
 * class loads, then starts a maximum-priority thread running run(). That thread rebuilds the list
 * every second from the scanner until an entry is chosen, then polls the scanner until it
 * finishes. The selected and running flags are set by commandAction on the UI thread and read by
 * that worker. Back clears running, which ends the loop.
 */
import java.io.IOException;
import java.util.Enumeration;

import javax.bluetooth.RemoteDevice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class BluetoothGpsList extends List implements Runnable, CommandListener
{
    private PDATourGolf game;
    private static Command backCommand;
    private DeviceScanner scanner;
    private boolean selected;
    private boolean running;
    private int selectedIndex;
    
    public BluetoothGpsList(final PDATourGolf game) {
        super("Select Bluetooth GPS", List.IMPLICIT);
        this.selected = false;
        this.running = true;
        this.selectedIndex = 0;
        try {
            // Without the JSR-82 classes an alert is shown and the constructor returns before
            // game, scanner, thread or commands are set up.
            Class.forName("javax.bluetooth.LocalDevice");
        }
        catch (Exception ex) {
            game.showScreen(new InfoAlert("No support for Java", "Turn on Java in phone and try again"));
            return;
        }
        this.game = game;
        this.scanner = new DeviceScanner();
        final Thread thread = new Thread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        this.addCommand(BluetoothGpsList.backCommand);
        this.setCommandListener(this);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == BluetoothGpsList.backCommand) {
            this.running = false;
            this.game.showPreviousScreen();
        }
        else if (command == List.SELECT_COMMAND) {
            // The index is into the list as run() built it, in the scanner's device order.
            this.scanner.selectDevice(this.selectedIndex = this.getSelectedIndex());
            this.selected = true;
        }
    }
    
    public final void run() {
        while (this.running) {
            // After a selection the list is no longer rebuilt. The continue below skips the
            // one-second sleep, so this check repeats until the scanner reports it is finished.
            if (this.selected) {
                // A finished scan with a non-empty service URL starts the Bluetooth GPS; a
                // finished scan without one shows a failure alert. Either way the loop stops.
                if (this.scanner.isFinished() && DeviceScanner.getServiceUrl().compareTo("") != 0) {
                    this.running = false;
                    this.game.gps = new BluetoothGps(this.game);
                } else if (this.scanner.isFinished()) {
                    this.running = false;
                    this.game.showAlert(new InfoAlert("GPS Status", "Unable to start Bluetooth GPS"));
                }
                continue;
            }
            else {
                // The highlight is saved before deleteAll clears the rows, so it can be put back
                // after the list is rebuilt.
                this.selectedIndex = this.getSelectedIndex();
                this.deleteAll();
                final Enumeration elements = this.scanner.getDevices().elements();
                int n = 0;
                while (elements.hasMoreElements()) {
                    try {
                        // A device whose name lookup throws is skipped and not counted.
                        this.append(((RemoteDevice)elements.nextElement()).getFriendlyName(false), null);
                        ++n;
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // Until at least one name is shown, a single placeholder row marks the scan as
                // still running.
                if (n == 0) {
                    this.append("Searching...", null);
                }
                // getSelectedIndex gives -1 for an empty list, and that case is not restored.
                if (this.selectedIndex >= 0) {
                    this.setSelectedIndex(this.selectedIndex, true);
                }
            }
            try {
                Thread.sleep(1000L);
            }
            catch (Exception ex2) {}
        }
    }
    
    static {
        BluetoothGpsList.backCommand = new Command("Back", Command.BACK, 1);
    }
}
