/*
 * Names the typefaces that FontLoader maps to asset font files.
 */
package es.lorroto.hallelujah.fonts;

public enum FontType {
    RobotoRegular,
    KevitBold,
    KevitRegular,
    PAGRevolution
}
