// Stand-in for Google Sign-In's Auth API (Google's sign-in can't be reached from here): reads the sign-in screen's result Intent.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        //success (and the account becomes the last signed-in one) when data holds GoogleSignIn.EXTRA_ACCOUNT
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT);
            if (email == null || email.isEmpty()) {
                return new GoogleSignInResult(null);
            }
            GoogleSignInAccount account = new GoogleSignInAccount(email);
            GoogleSignIn.setLastSignedInAccount(account);
            return new GoogleSignInResult(account);
        }
    }
}
