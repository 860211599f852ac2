package dev.ss05.halley.client;

/**
 * Whether a Convergence view is open. The views that set it belong to the Convergence; while
 * none is open it stays false.
 */
public final class ConvergenceView {
    private static boolean open;

    private ConvergenceView() {}

    public static boolean any() {
        return open;
    }
}
