/*
 * Stand-in for the Google sign-in service's client. The device's Google account, the first
 * account of type "com.google" in the AccountManager, signs in silently; with none, sign-in is
 * required and the task fails.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
  private final Context context;

  GoogleSignInClient(Context context) {
    this.context = context;
  }

  public Task<GoogleSignInAccount> silentSignIn() {
    AccountManager accountManager = AccountManager.get(context);
    Account[] accounts = accountManager.getAccountsByType("com.google");
    if (accounts.length == 0) {
      return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
    return Tasks.forResult(new GoogleSignInAccount(accountManager, accounts[0]));
  }
}
