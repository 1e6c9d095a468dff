// Stand-in for Google Play services' ConnectionResult (a host program that is not here).
package com.google.android.gms.common;

public final class ConnectionResult {
}
