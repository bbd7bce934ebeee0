package launcher;

import authserver.AuthServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the stand-in server in this JVM (port from the argument, else a free one), or joins
 * the running server that the app.server property names, and the app under Robolectric pointed at
 * it, then takes commands on stdin (see Device.command).
 * Usage: java -cp <test class path> [-Dapp.server=URL] launcher.StartApp [port]
 */
public final class StartApp {
    public static void main(String[] args) throws Exception {
        String base = System.getProperty("app.server", "");
        AuthServer server = base.isEmpty() ? AuthServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0) : null;
        if (server != null) {
            base = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("app.server", base);
        }
        System.out.println((server != null ? "stand-in server: " : "joined server: ") + base + " (bank side: " + base + "admin/)");
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
