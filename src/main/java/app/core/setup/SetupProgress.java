package app.core.setup;

/**
 * Class containing information about the steps of the setup flow of the SDK.
 */
public final class SetupProgress {
    /**
     * Fraction of the setup phases reached so far, including the current one. Ranges between 0.0 and 1.0
     */
    public double fraction;
    /**
     * String representation of the name of the current phase that <tt>setup</tt> is attempting to start.
     */
    public String phaseName;
}
