// Stand-in for Play services' task listener, which is served only as an AAR.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
