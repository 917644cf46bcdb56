// Stand-in for Firebase Authentication's com.google.firebase.auth.AuthResult (not served here):
// the result type of the FirebaseAuth stand-in's sign-in tasks. This project's callers use it as
// a type argument only.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
