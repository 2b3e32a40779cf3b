/*
 * Stand-in launcher, not part of the MIDlet: starts the stand-ins of stubs/ (the golf
 * server, the Bluetooth GPS device) and then MicroEmulator, the host, with PDATourGolf.
 * The app keeps its server URL; the JVM's HTTP proxy setting leads it to the stand-in.
 *
 * Arguments: --headless runs MicroEmulator without a window (default: --window).
 * System properties: golfstubs.port (server port, default a free one), golfstubs.seed,
 * golfstubs.track, golfstubs.outbox (see README).
 */
package golfstubs;

public class Run {

    public static void main(String[] args) throws Exception {
        boolean headless = false;
        for (int i = 0; i < args.length; i++) {
            headless |= "--headless".equals(args[i]);
        }
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistry", "true");
        GolfServer server = GolfServer.start(Integer.getInteger("golfstubs.port", 0).intValue(),
                System.getProperty("golfstubs.seed", "stubs/seed.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.out.println("Golf server stand-in on 127.0.0.1:" + server.getPort());
        GpsDevice.start(System.getProperty("golfstubs.track", "stubs/track.txt"));
        String[] emulator = {"--appclassloader", "system", "--rms", "file",
                "PDATourGolf", "--propertiesjad", "target/PDATourGolf.jad"};
        if (headless) {
            org.microemu.app.Headless.main(emulator);
        } else {
            org.microemu.app.Main.main(emulator);
        }
    }
}
