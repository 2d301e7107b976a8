/*
 * Covers the path from start to login. SplashActivity finishes and hands over to LoginActivity
 * when logged out, or to HomeActivity when credentials are saved. LoginActivity sends the typed
 * credentials, together with the push token in Global.gcmID, to the stub server. openLogin is the
 * shared entry point: it waits for the token, because without one the login is refused. The
 * outcomes checked are home with the credentials stored, a toast carrying the server's message,
 * the barred screen, the store for an old version, and the empty-field checks.
 */
package com.miterix.gpstracker_new.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.util.PrefHelper;

import org.junit.Test;

public class StartAndLoginTest extends TestBase {

    /**
     * The splash must finish itself, and next reads the login screen it started.
     */
    private LoginActivity openLogin() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        assertTrue(splash.isFinishing());
        LoginActivity login = next(splash, LoginActivity.class);
        // The token is set asynchronously, so every test that logs in waits for it here first.
        waitFor(() -> Global.gcmID != null);
        return login;
    }

    @Test
    public void startOpensLoginWhenLoggedOutAndHomeWhenLoggedIn() throws Exception {
        openLogin();
        // With credentials saved, a fresh splash goes straight to home instead of login.
        loggedInAs("demo", "demo123");
        SplashActivity splash = start(SplashActivity.class);
        next(splash, HomeActivity.class);
    }

    @Test
    public void rightPasswordOpensHomeAndStoresCredentials() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "demo", "demo123");
        // The login reply arrives asynchronously, so next is called only once an activity has
        // actually been started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("Welcome to Phoenix GPS", home.getIntent().getStringExtra("msg"));
        assertTrue(PrefHelper.getPrefValueBoolean(PrefHelper.PREF_LOGGED_IN));
        assertEquals("demo", PrefHelper.getUsername());
        assertEquals("demo123", PrefHelper.getPassword());
        // The push token the app holds is recorded on the server against the user who logged in.
        assertEquals(Global.gcmID, server.data().users.get("demo").gcmId);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "demo", "wrong");
        assertEquals("Invalid username or password", waitForToast());
        // A null next activity means the wrong password left the user on the login screen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void blockedUserGetsTheBarredScreen() throws Exception {
        LoginActivity login = openLogin();
        // The barred account has a valid password, so only the server's block sends the user to
        // BlockActivity.
        logIn(login, "barred", "barred789");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, BlockActivity.class);
    }

    @Test
    public void anOldAppVersionIsSentToTheStoreAndRememberMeFillsTheNextLogin() throws Exception {
        // A min_version of 2.0 makes the login send the user to the store page instead of home.
        server.data().app.put("min_version", "2.0");
        LoginActivity login = openLogin();
        click(login, R.id.chkRememberMe);
        logIn(login, "demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.miterix.gpstracker_new", shadowOf(login).getNextStartedActivity().getDataString());

        // Remember me is kept, so a new login screen starts with the box already checked.
        LoginActivity again = start(LoginActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.chkRememberMe)).isChecked());
        // Lowering min_version to 1.0 lets the same credentials reach home, and a later login
        // screen comes back prefilled with both fields.
        server.data().app.put("min_version", "1.0");
        logIn(again, "demo", "demo123");
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, HomeActivity.class);
        LoginActivity later = start(LoginActivity.class);
        assertEquals("demo", text(later, R.id.edtUsername));
        assertEquals("demo123", text(later, R.id.edtPassword));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        LoginActivity login = openLogin();
        // The fields are checked in order: username first, then password, each with its own toast.
        click(login, R.id.btnLogin);
        assertEquals("Input Username", waitForToast());
        type(login, R.id.edtUsername, "demo");
        click(login, R.id.btnLogin);
        assertEquals("Input password", waitForToast());
        // Without a push token there is no login to send, and the user is told.
        type(login, R.id.edtPassword, "demo123");
        // Clearing the token after both fields are filled isolates the token check.
        Global.gcmID = null;
        click(login, R.id.btnLogin);
        assertEquals("Error Please Try Again", waitForToast());
    }
}
