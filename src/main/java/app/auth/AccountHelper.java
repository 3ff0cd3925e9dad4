/*
 * Finds, resolves, merges and builds account Profiles keyed by Profile name, with the reserved
 * name "__default__" standing for a built-in fallback account. resolveAccount and mergeAccount
 * both look accounts up through findAccount, so looking up "__default__" yields DEFAULT_ACCOUNT
 * rather than any stored entry. mergeAccount edits the caller's list in place and returns the
 * resulting profile. toAccountProto turns a Google sign-in result into the Profile form that
 * mergeAccount takes. showSignInError maps an AuthError code to a message dialog.
 */
package app.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fendeza.pro.R;

import com.google.common.base.Strings;
import app.barlist.ui.MessageDialogFragment;
import app.model.Profile;
import app.settings.GeneralSettings;

import java.util.ArrayList;
import java.util.List;

public class AccountHelper {

  /**
   * Shared fallback profile whose name and label are both "__default__"; it is built once in the
   * static block, and isDefaultAccount and isNonDefaultAccount recognise it by that name.
   */
  public static final Profile DEFAULT_ACCOUNT;

  static {
    Profile.ProfileBuilder builder = Profile.DEFAULT_INSTANCE.toBuilder();
    builder.setName("__default__");
    builder.setLabel("__default__");
    DEFAULT_ACCOUNT = builder.build();
  }

  /**
   * An unset or empty current-account id is treated as "__default__", and an id that is not stored
   * falls back to DEFAULT_ACCOUNT, so this never returns null.
   */
  public static Profile resolveAccount(GeneralSettings settings) {
    String accountId = settings.getString(GeneralSettings.currentAccount);
    if (Strings.isNullOrEmpty(accountId)) {
      accountId = "__default__";
    }
    Profile account = findAccount(accountId, settings.getAllAccounts());
    if (account == null) {
      return DEFAULT_ACCOUNT;
    }
    return account;
  }

  /**
   * Null is neither default nor non-default: this and isDefaultAccount both return false for it.
   */
  public static boolean isNonDefaultAccount(Profile account) {
    return account != null && !"__default__".equals(account.name);
  }

  /**
   * Linear scan returning the first profile whose name equals id, or null if none does. The
   * "__default__" id returns DEFAULT_ACCOUNT without reading the list, so a stored entry with that
   * name is never returned. Every listed profile must have a non-null name, since equals is called
   * on it.
   */
  public static Profile findAccount(String id, Iterable<Profile> accounts) {
    if ("__default__".equals(id)) {
      return DEFAULT_ACCOUNT;
    }
    for (Profile account : accounts) {
      if (account.name.equals(id)) {
        return account;
      }
    }
    return null;
  }

  /** Same as accountsExcluding, under the name the main screen calls. */
  public static List<Profile> findAccounts(GeneralSettings settings, String accountId) {
    return accountsExcluding(settings, accountId);
  }

  /**
   * Builds a new list of the stored accounts, leaving out those for which the test on name and
   * accountId holds; the settings list itself is not changed.
   */
  public static List<Profile> accountsExcluding(GeneralSettings settings, String accountId) {
    List<Profile> removed = new ArrayList<>();
    for (Profile account : settings.getAllAccounts()) {
      if (f.d.a.c.e.n.w.b.c((Object) account.name, (Object) accountId)) {
        continue;
      }
      removed.add(account);
    }
    return removed;
  }

  /**
   * Code 12501 shows nothing, matching onActivityResult, which treats that code as a cancel. Codes
   * 7 and 203 share the network message. Code 101 is the one handleGoogleSignIn uses when a
   * different Google account came back. Any other code is shown with its number and, when present,
   * the message: for example, code 105 with message "x" uses signin_error_status_message with 105
   * and "x".
   */
  public static void showSignInError(androidx.appcompat.app.AppCompatActivity activity, AuthError error) {
    String message;
    if (error.code == 12501) {
      return;
    } else if (error.code == 7 || error.code == 203) {
      message = activity.getString(R.string.signin_error_network);
    } else if (error.code == 101) {
      message = activity.getString(R.string.signin_error_different_account);
    } else {
      if (error.message != null) {
        message = activity.getString(R.string.signin_error_status_message, error.code, error.message);
      } else {
        message = activity.getString(R.string.signin_error_status, error.code);
      }
    }
    MessageDialogFragment.showMessage(
      activity,
      activity.getString(R.string.signin_error_title),
      message);
  }

  public static boolean isDefaultAccount(Profile account) {
    return account != null && "__default__".equals(account.name);
  }

  /**
   * Adds signInAccount to the mutable list, or updates the stored profile with the same name, and
   * returns the profile now held for it. A new name is appended unchanged. For a stored name,
   * owner, summary and label are overwritten only where the sign-in set them, so fields only the
   * stored copy has survive. The list is written only when the result differs from the stored
   * profile.
   */
  public static Profile mergeAccount(List<Profile> accounts, Profile signInAccount) {
    Profile existingAccount = findAccount(signInAccount.name, accounts);
    Profile updatedAccount;
    if (existingAccount != null) {
      f.d.a.c.e.n.w.b.b("AccountHelper", "We already have this account.");
      f.d.a.c.e.n.w.b.e("AccountHelper", "Existing account proto: " + existingAccount.toString());

      if (f.d.a.c.e.n.w.b.c((Object) existingAccount.name, (Object) signInAccount.name)) {
        // Start from the stored account and copy over the fields set by the sign in.
        Profile.ProfileBuilder builder = Profile.DEFAULT_INSTANCE.toBuilder();
        builder.mergeFrom(existingAccount);
        if (signInAccount.hasOwner()) {
          builder.setOwner(signInAccount.owner);
        }
        if (signInAccount.hasSummary()) {
          builder.setSummary(signInAccount.summary);
        }
        if (signInAccount.hasLabel()) {
          builder.setLabel(signInAccount.label);
        }
        updatedAccount = builder.build();
      } else {
        updatedAccount = existingAccount;
      }
      f.d.a.c.e.n.w.b.e("AccountHelper", "Sign in account proto: " + signInAccount.toString());
      f.d.a.c.e.n.w.b.e("AccountHelper", "Updated account proto: " + updatedAccount.toString());
      // The loop does not stop at the first hit, so every entry that passes the name test is
      // replaced.
      if (!updatedAccount.equals(existingAccount)) {
        f.d.a.c.e.n.w.b.b("AccountHelper", "Need to update account proto");
        for (int i = 0; i < accounts.size(); i++) {
          if (f.d.a.c.e.n.w.b.c((Object) accounts.get(i).name, (Object) updatedAccount.name)) {
            accounts.set(i, updatedAccount);
          }
        }
      }
    } else {
      f.d.a.c.e.n.w.b.b("AccountHelper", "Adding new account");
      updatedAccount = signInAccount;
      // Appending needs a mutable list; AuthViewModel passes the copy built by getAccounts.
      accounts.add(updatedAccount);
    }
    return updatedAccount;
  }

  /**
   * Each field is set only when its source is non-null, so missing values stay unset and report
   * false from the has-checks in mergeAccount. The label comes from the type of the object
   * returned by c() and is skipped when that type is null or empty.
   */
  public static Profile toAccountProto(GoogleSignInAccount googleAccount) {
    Profile.ProfileBuilder accountBuilder = Profile.DEFAULT_INSTANCE.toBuilder();
    if (googleAccount.c != null) {
      accountBuilder.setName(googleAccount.c);
    }
    if (googleAccount.e_4 != null) {
      accountBuilder.setOwner(googleAccount.e_4);
    }
    if (googleAccount.g != null) {
      String summary = googleAccount.g.toString();
      accountBuilder.setSummary(summary);
    }
    if (googleAccount.c() != null && !Strings.isNullOrEmpty(googleAccount.c().type)) {
      accountBuilder.setLabel(googleAccount.c().type);
    }
    return accountBuilder.build();
  }
}
