// Stand-in for the ads SDK's internal renderer type (shrunk name md): not served here.
package com.google.android.gms.internal;

public interface md {
}
