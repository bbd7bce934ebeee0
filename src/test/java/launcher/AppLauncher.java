package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.prilarix.bank_demo.main.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire's default includes don't match the name): what StartApp runs inside
 * Robolectric. The app (CustomApp) is up; point it at the server, open MainActivity, then follow
 * the commands typed on stdin.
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
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                System.out.println(device.command(line));
            } catch (Throwable e) {
                System.out.println("failed: " + e);
            }
        }
    }
}
