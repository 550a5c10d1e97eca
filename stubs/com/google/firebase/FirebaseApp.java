// Stand-in for Firebase core's FirebaseApp, which no registry here serves: only what the SDK calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp instance;

    /**
     * Never null, unlike Firebase when resource options are missing.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
