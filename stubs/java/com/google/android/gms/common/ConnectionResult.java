// Stand-in for Google Play services location, which needs the Play services app on a device: the members
// ActivitySplash calls, backed by Android's LocationManager.
package com.google.android.gms.common;

public class ConnectionResult {
}
