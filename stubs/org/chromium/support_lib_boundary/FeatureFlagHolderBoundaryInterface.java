// Stand-in for androidx.webkit's boundary interface (served only as an AAR): an object that lists
// the features it supports.
package org.chromium.support_lib_boundary;

public interface FeatureFlagHolderBoundaryInterface {
    String[] getSupportedFeatures();
}
