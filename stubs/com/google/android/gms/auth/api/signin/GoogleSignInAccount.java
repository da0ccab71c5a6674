// Stand-in for Google Sign-In's GoogleSignInAccount (Google's sign-in can't be reached from here): an e-mail.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
