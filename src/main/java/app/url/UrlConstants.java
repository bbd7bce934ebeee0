package app.url;

/**
 * The field is public and not final, so any code may replace the default type.
 */
public final class UrlConstants {

  /**
   * Default URL provider implementation
   */
  public static Class<?> defaultUrlsType = DefaultUrlProvider.class;
}
