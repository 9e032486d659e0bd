// Stand-in for the ads SDK's internal marker annotation (shrunk name px): not served here; named by
// the two ads-SDK files in src/main/java.
package com.google.android.gms.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface px {
}
