// Stand-in for Play services' exception, which is served only as an AAR.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
