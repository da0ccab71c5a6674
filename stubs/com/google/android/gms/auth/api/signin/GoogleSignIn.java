// Stand-in for Google Sign-In's GoogleSignIn (Google's sign-in can't be reached from here): keeps the last signed-in account until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {

    //action of the sign-in screen's Intent; its result Intent carries the account e-mail in EXTRA_ACCOUNT
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "authAccount";

    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    //test hook too: null signs out
    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
