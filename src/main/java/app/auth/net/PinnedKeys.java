/*
 * Holds a fixed list of fifteen strings together with a FileContentReader, and serves as a
 * PinSource. The list is static, so every instance shares it. It is built with Arrays.asList and
 * has a fixed size, so add and remove throw UnsupportedOperationException. SdkContext creates one
 * instance, with a new FileContentReader, for its EndpointLoader.
 */
package app.auth.net;

import java.util.Arrays;
import java.util.List;

public final class PinnedKeys implements PinSource {
    public static final List<String> pinHashes = Arrays.asList(
                "Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=",
                "VjLZe/p3W/PJnd6lL8JVNBCGQBZynFLdZSTIqcO0SJ8=",
                "JTfUHi6zMapc3LpDSMB9LKF7h7WPqGMY2G8p3W74IP0=",
                "k2v657xBsOVe1PQRwOsHsw3bsGT2VzIqz5K+59sNQws=",
                "88TnDd5ZVWe+r2AUmOl31l34IQjmcvxNpznL/C8nUlA=",
                "KQ6nhVuIrNhVmUsN8iI3hGDV7YNneGI+5xJk1M8v2Ls=",
                "Ipge8ADKM8e4C1VqqrgPZ/6wGdtpqFY7EMJBZlUuMm4=",
                "/h4VnLqqwgLoE3otSYP+qnBD6KeUIwJ7RSEiF2Qohsw=",
                "980Ionqp3wkYtN9SZVgMzuWQzJta1nfxNPwTem1X0uc=",
                "du6FkDdMcVQ3u8prumAo6t3i3G27uMP2EOhR8R0at/U=",

                "bb+uANN7nNc/j7R95lkXrwDg3d9C286sIMF8AnXuIJU=",
                "6FYVjTIIFKc7sDn0rrgEFFVivJvExW9o1385F7lfO9w=",
                "RzZ4DwJHCDwaJFtNS8kopxJzOy8krgv0KS6hht5iMMM=",
                "klO23nT2ehFDXCfx3eHTDRESMz3asj1muO+4aIdjiuY=",
                "grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME="
            );

    public final FileContentReader reader;

    public PinnedKeys(FileContentReader reader) {
        this.reader = reader;
    }
}
