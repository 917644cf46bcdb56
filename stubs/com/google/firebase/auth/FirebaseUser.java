// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseUser (not served here):
// an account of the FirebaseAuth stand-in. Only the member this project's callers use.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
