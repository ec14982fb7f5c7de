package app.features;

import java.util.Collections;

import shared.FeatureChecker;

/**
 * Klasa, której metoda zawsze kończy się wyjątkiem.
 */
public final class UnsupportedFeatureThrower {
    /**
     * Rzucanie wyjątku.
     */
    public static void failAlways() {
        new FeatureChecker().check(Collections.emptySet());
        // If check returns normally, throwing null raises a NullPointerException.
        throw null;
    }
}
