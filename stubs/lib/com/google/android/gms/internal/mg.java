// Stand-in for the ads SDK's internal renderer wrapper (shrunk name mg): not served here; holds the
// view it wraps.
package com.google.android.gms.internal;

public class mg implements md {
    private final uo view;

    public mg(uo view) {
        this.view = view;
    }
}
