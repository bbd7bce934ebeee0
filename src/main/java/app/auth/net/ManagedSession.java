/*
 * Base for sessions that can be reset and can report an integer error code.
 */
package app.auth.net;

public abstract class ManagedSession {

	public ManagedSession()
	{
	}

	public abstract void reset();

    public abstract int getErrorCode();

}
