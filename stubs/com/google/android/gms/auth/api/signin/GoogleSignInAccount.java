/*
 * Stand-in for a signed-in Google account: the device account's name as its email, and its
 * AccountManager user data for the other fields (null when absent).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;

public class GoogleSignInAccount {
  private final String email;
  private final String displayName;
  private final String givenName;
  private final String familyName;
  private final String id;
  private final String idToken;

  GoogleSignInAccount(AccountManager accountManager, Account account) {
    this.email = account.name;
    this.displayName = accountManager.getUserData(account, "displayName");
    this.givenName = accountManager.getUserData(account, "givenName");
    this.familyName = accountManager.getUserData(account, "familyName");
    this.id = accountManager.getUserData(account, "id");
    this.idToken = accountManager.getUserData(account, "idToken");
  }

  public String getEmail() {
    return email;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getGivenName() {
    return givenName;
  }

  public String getFamilyName() {
    return familyName;
  }

  public String getId() {
    return id;
  }

  public String getIdToken() {
    return idToken;
  }
}
