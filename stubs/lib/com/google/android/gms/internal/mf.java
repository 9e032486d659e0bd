// Stand-in for the ads SDK's internal renderer factory type (shrunk name mf): not served here; the
// interface ll implements.
package com.google.android.gms.internal;

public interface mf {
    md a(uo view, int i, String s);
}
