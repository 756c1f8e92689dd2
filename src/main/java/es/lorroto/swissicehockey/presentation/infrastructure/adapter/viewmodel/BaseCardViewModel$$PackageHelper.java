/*
 * Static accessors that read and write BaseCardViewModel's protected title, footer and subtitle
 * fields directly from this package, without its getters and setters. Each one dereferences its
 * object argument, so a null object throws NullPointerException.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel;

public class BaseCardViewModel$$PackageHelper {
  public static String accessBaseCardViewModel$FG$title(BaseCardViewModel object) {
    return object.title;
  }

  public static String accessBaseCardViewModel$FG$footer(BaseCardViewModel object) {
    return object.footer;
  }

  public static String accessBaseCardViewModel$FG$subtitle(BaseCardViewModel object) {
    return object.subtitle;
  }

  /**
   * Stores the given string as is, and null is accepted.
   */
  public static void accessBaseCardViewModel$FS$title(BaseCardViewModel object, String firstArg) {
    object.title = firstArg;
  }

  public static void accessBaseCardViewModel$FS$footer(BaseCardViewModel object, String firstArg) {
    object.footer = firstArg;
  }

  public static void accessBaseCardViewModel$FS$subtitle(BaseCardViewModel object, String firstArg) {
    object.subtitle = firstArg;
  }
}
