package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.prilarix.bank_demo.main.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire's default includes don't match the name): what StartApp runs inside
 * Robolectric. The app (CustomApp) is up; point it at the server, open MainActivity, then follow
 * the commands typed on stdin, the device running on between them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.pointAt(System.getProperty("app.server"));
        // the phone's SIM (its operator code), which the setup after a recovery reads
        shadowOf(device.app.getSystemService(TelephonyManager.class)).setSimOperator("31026");
        device.launch(MainActivity.class);
        System.out.println(device.screen());
        System.out.println(device.command("help"));
        // stdin is read aside, so that the device keeps running (its main thread, timers, answers)
        // while the user reads and types, as a phone does
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("stdin: " + e);
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        for (String line; !(line = next(lines, device)).trim().equals("quit"); ) {
            try {
                System.out.println(device.command(line));
            } catch (Throwable e) {
                System.out.println("failed: " + e);
            }
        }
    }

    /** The next typed line; until it comes, the device runs on. */
    private static String next(BlockingQueue<String> lines, Device device) throws InterruptedException {
        for (String line; ; ) {
            if ((line = lines.poll(50, TimeUnit.MILLISECONDS)) != null) {
                return line;
            }
            try {
                device.settle();
            } catch (Throwable e) {
                System.out.println("failed: " + e);
            }
        }
    }
}
