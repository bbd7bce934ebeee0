package app.auth.net;

import java.util.List;

/**
 * Mutable holder that keeps the given list itself, not a copy.
 */
public class TokenList {
   public List<String> tokens;
   public String label;

   public TokenList(List<String> tokens, String label) {
      this.tokens = tokens;
      this.label = label;
   }
}
