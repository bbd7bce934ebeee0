package app.auth.net;

import java.util.List;

/**
 * A server endpoint: its base URL and its certificate pins. Mutable; it keeps the given list
 * itself, not a copy.
 */
public class TokenList {
   public List<String> pins;
   public String url;

   public TokenList(List<String> pins, String url) {
      this.pins = pins;
      this.url = url;
   }
}
