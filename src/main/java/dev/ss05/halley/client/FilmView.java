package dev.ss05.halley.client;

/**
 * Which comet's full-screen film has the screen. The films that set it belong to the other
 * comets; while none runs it stays 0.
 */
public final class FilmView {
    /** The comet whose film is showing; 0 = none. */
    private static int showing;

    private FilmView() {}

    /** Whether {@code comet} may draw: no film has the screen, or its own does. */
    public static boolean shows(int comet) {
        return showing == 0 || showing == comet;
    }
}
