// Stand-in for the Google Mobile Ads SDK: the status handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

/**
 * An empty class here; the SDK's InitializationStatus is an interface with adapter statuses.
 */
public class InitializationStatus {
}
