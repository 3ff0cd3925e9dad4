/*
 * Records whether a parsed entry had CUSTOM status or any other status (INTIAL).
 */
package app.bar.model;

public enum ItemSource {

    INTIAL,
    CUSTOM
}
