package com.prilarix.sdk;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML answer of the carrier token lookup: a root element holding the token.
 */
@Root(strict = false)
public final class Subscriber {
    @Element(name = "token", required = false)
    public String token;

    public String getToken() {
        return token;
    }
}
