// Stand-in for the Google Play services class of this name (the library is not served): thrown
// when the services are missing, which this stand-in never is.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
