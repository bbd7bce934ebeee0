/*
 * Process-wide static auth fields; token and loading are volatile, so writes become visible across
 * threads.
 */
package app.state;

import com.obmelia.uisdk.recovery.auto.AutoRecoveryData;

public class AuthState {

  public static AutoRecoveryData autoRecoveryData;
  public static boolean enabled;
  public static boolean visible = true;
  public static volatile String token = "";
  public static volatile boolean loading;
}
