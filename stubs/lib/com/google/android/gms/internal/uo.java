// Stand-in for the ads SDK's internal renderer view type (shrunk name uo): not served here.
package com.google.android.gms.internal;

public interface uo {
}
