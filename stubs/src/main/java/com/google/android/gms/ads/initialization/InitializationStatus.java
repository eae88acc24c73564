// Stand-in for the Google Mobile Ads SDK, which no registry serves: the state of its initialization.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
