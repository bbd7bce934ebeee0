/*
 * Declares a ResponseHandler over a list of TokenList, with no members.
 */
package app.auth.net;

import java.util.List;

public final class DeviceListParser implements ResponseHandler<List<TokenList>> {
}
