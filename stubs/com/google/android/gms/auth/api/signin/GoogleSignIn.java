/*
 * Stand-in for the Google sign-in service: only the members that the game calls. See
 * GoogleSignInClient for how it signs in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
  private GoogleSignIn() {}

  public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
    return new GoogleSignInClient(context);
  }
}
