package shared;

import com.google.android.gms.common.Feature;

import java.util.Set;

import app.features.MissingFeatureException;

/**
 * Checks that Google Play services offers the given features. No feature is on offer here, so the
 * check always fails, with the first feature asked for (null for none).
 */
public final class FeatureChecker {
    public void check(Set<Feature> features) {
        throw new MissingFeatureException(features.isEmpty() ? null : features.iterator().next());
    }
}
