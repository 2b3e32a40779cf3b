import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/** Scanner for discovering Bluetooth Device and their services. */
public final class DeviceScanner implements Runnable, DiscoveryListener {

    /** Local discovery agent instance. */
    private DiscoveryAgent agent;

    /** List of active devices in communication range.*/
    private Vector devices = new Vector();

    /** Number of discovered devices. */
    private int deviceCount = 0;

    /** Service class UUIDs to search for (Serial Port). */
    private UUID[] serviceUuids = new UUID[] {new UUID(0x1101L)};

    /** Currently selected device. */
    private RemoteDevice selectedDevice;

    /** String URL of the selected device. */
    private static String serviceUrl = "";

    /** True, if devices are searched. */
    private boolean inquiring = false;

    /** True, if services are searched. */
    private boolean searching = false;

    /** Flag for signalling finished activity. */
    private boolean finished = false;

    /** Creates a new instance of DeviceScanner and
     * starts the searches for devices in
     * communication range on a new thread.
     */
    public DeviceScanner () {
        // Scanning starts as soon as the object exists; selectDevice needs agent, which run sets.
        final Thread scannerThread = new Thread(this);
        scannerThread.start();
    }

    /**
     * Gets the list of detected devices.
     *
     * @return Vector of discovered devices
     */
    public final Vector getDevices() {
        return this.devices;
    }

    /**
     * Indicate, if all queries are finished.
     *
     * @return boolean true if all queries are finished
     */
    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Gets the selected service URL.
     *
     * @return String service URL
     */
    public static String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * Called from UI to signal termination of inquries
     * and an implicit selection of an device as a
     * communication partner.
     *
     * @param deviceId Index of the selected device in the
     * devices vector.
     */
    public final void selectDevice(final int deviceId) {
        // Stop the inquiry before the service search starts.
        this.agent.cancelInquiry(this);
        // deviceId indexes devices in discovery order, so the UI list must be built from
        // getDevices in that order.
        this.selectedDevice = (RemoteDevice) this.devices.elementAt(deviceId);
        // Save info to config...
        GameConfig.setGpsUrl(this.selectedDevice.getBluetoothAddress());
        try {
			GameConfig.setGpsName(this.selectedDevice.getFriendlyName(false));
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

        // Notify main thread that device was selected.
        synchronized (this) {
            // Wakes run, which waits on this same monitor before starting the service search.
            this.notify();
        }
    }

    /**
     * Searches for devices in range, waits until a device
     * is selected and then searches the services of the
     * selected device.
     **/  
    public final void run() {

        // Wait for previous requests to finish.
        while (this.inquiring || this.searching) {
            // Busy-waits with yield until the callbacks of an earlier scan have cleared both
            // flags.
            Thread.yield();
        }

        // Reset so a new scan starts with an empty list, no selection and no URL.
        this.devices = new Vector();
        this.deviceCount = 0;
        this.selectedDevice = null;
        this.finished = false;

        DeviceScanner.serviceUrl = "";

        try {
            // The agent manages inquiries.
            this.agent
                    = LocalDevice.getLocalDevice().getDiscoveryAgent();

            // Start searching for active devices.
            this.inquiring = true;
            // Asynchronous: GIAC finds generally discoverable devices, and each one arrives
            // through deviceDiscovered on another thread.
            this.agent.startInquiry(
                    DiscoveryAgent.GIAC,
                    this);

            // Wait for selection of device.
            synchronized (this) {
                try {
                    // Blocks until selectDevice calls notify; an interrupt also ends the wait, and
                    // the search then runs with whatever selectedDevice holds.
                    this.wait();
                }
                catch(Exception ex){
                }
            }

            // Search service records.
            this.searching = true;
            // Also asynchronous; results come through servicesDiscovered, and the end through
            // serviceSearchCompleted.
            this.agent.searchServices(
                    // No additional attributes.
                    null,
                    this.serviceUuids,
                    this.selectedDevice,
                    this);
        }
        catch (final Exception ex) {
            // Any failure ends the scan at once; finished is then the only signal and serviceUrl
            // stays as reset above.
            this.finished = true;
        }
    }

    /**
     * Called by the system each time a device 
     * is discovered. Adds the device to the list.
     *
     * @param remoteDevice the found device
     * @param deviceClass class of the found device
     **/
    public final void deviceDiscovered(final RemoteDevice remoteDevice,
            final DeviceClass deviceClass) {
        try {
            // deviceCount rises together with devices.size().
            this.deviceCount++;
            this.devices.addElement(remoteDevice);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Called by the system when services are discovered.
     * Stores the connection URL of the first service record.
     *
     * @param transID designator of the search
     * @param servRecord discovered service records
     **/
    public final void servicesDiscovered(
            final int transID, final ServiceRecord[] servRecord) {
        // get URL to first ServiceRecord
        DeviceScanner.serviceUrl =
                servRecord[0].getConnectionURL(
                    ServiceRecord.NOAUTHENTICATE_NOENCRYPT,
                    true);
        // Only the first record's URL is kept, and it replaces the plain address saved by
        // selectDevice.
        GameConfig.setGpsUrl(DeviceScanner.serviceUrl);
    }

    /**
     * Called by the system when a service 
     * search is finished.
     *
     * @param transID designator of the terminated search
     * @param respCode reason of the service search end
     **/
    public final void serviceSearchCompleted(
            final int transID, final int respCode) {
        this.searching = false;
        // finished is set whatever respCode says, so an unsuccessful search leaves serviceUrl as
        // run reset it.
        this.finished = true;        
    }

    /**
     * Called by the system when the device inquiry is finished.
     * @param arg0 (int) currently not used
     */
    public final void inquiryCompleted(final int arg0) {
        // Only clears the flag; the service search waits for selectDevice, not for this.
        this.inquiring = false;
    }
}
