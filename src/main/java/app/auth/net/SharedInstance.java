/*
 * Holds one static SharedInstance field, null until assigned.
 */
package app.auth.net;

public class SharedInstance {
    public static SharedInstance instance;
}
