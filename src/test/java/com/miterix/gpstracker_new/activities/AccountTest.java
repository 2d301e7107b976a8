/*
 * Runs registration and password recovery end to end. Each test opens Login, taps through to
 * Register or Forgot as a user would, fills fields and reads the outcome from a toast or an
 * AlertDialog. It then checks the users and outbox that the test server recorded. openRegister and
 * openForgot rely on next() failing when Login starts any other screen.
 */
package com.miterix.gpstracker_new.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;

import org.junit.Test;

import stubserver.Data;

public class AccountTest extends TestBase {

    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnRegister);
        return next(login, RegisterActivity.class);
    }

    /**
     * Fills every registration field except a password, because the server creates the password
     * and mails it.
     */
    private void fillRegistration(RegisterActivity register, String username) {
        type(register, R.id.edtUsername, username);
        type(register, R.id.edtName, "Meera Shah");
        type(register, R.id.edtMobileNumber, "9988776655");
        type(register, R.id.edtEmail, "meera@example.com");
        type(register, R.id.edtCompany, "Shah Travels");
        type(register, R.id.edtAddress, "3 Law College Road, Pune");
    }

    @Test
    public void newUserRegistersAndGetsAPasswordByMail() throws Exception {
        RegisterActivity register = openRegister();
        fillRegistration(register, "meera");
        click(register, R.id.btnRegister);
        // A successful registration shows a toast and finishes the screen; the password the server
        // stored must appear at the end of the mail.
        assertEquals("Registration successful. Your password has been sent to meera@example.com", waitForToast());
        assertTrue(register.isFinishing());
        Data.User user = server.data().users.get("meera");
        assertEquals("9988776655", user.mobile);
        // Each outbox entry is a plain string: a prefix naming the channel and the recipient,
        // followed by the message.
        assertTrue(server.data().outbox.get(0).startsWith("e-mail to meera@example.com: "));
        assertTrue(server.data().outbox.get(0).endsWith("your password is " + user.password));
    }

    @Test
    public void takenUsernameAndEmptyFieldsAreRefused() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.edtUsername, "demo");
        click(register, R.id.btnRegister);
        // With only the username typed, the form reports the first empty field, the name, as a
        // toast.
        assertEquals("Please input name", waitForToast());
        fillRegistration(register, "demo");
        click(register, R.id.btnRegister);
        // Once every field is filled, a username that already exists is refused in a dialog, not a
        // toast.
        assertEquals("Username demo is already taken", dialogMessage());
    }

    private ForgotActivity openForgot() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txtForgotPassword);
        return next(login, ForgotActivity.class);
    }

    @Test
    public void forgotPasswordByEmailAnswersForKnownAndUnknownUsers() throws Exception {
        ForgotActivity forgot = openForgot();
        click(forgot, R.id.btnSendEmail);
        // An empty field gets a toast; a known address gets a dialog and a mail that gives that
        // account's username and password.
        assertEquals("Input Registered Email Address", waitForToast());
        type(forgot, R.id.edtUsername, "ravi@example.com");
        click(forgot, R.id.btnSendEmail);
        assertEquals("Your password has been sent to ravi@example.com", dialogMessage());
        assertEquals("e-mail to ravi@example.com: Your Phoenix password for demo is demo123", server.data().outbox.get(0));

        type(forgot, R.id.edtUsername, "nobody@example.com");
        click(forgot, R.id.btnSendEmail);
        // An unknown address is reported in a dialog, just as the success case is.
        assertEquals("No user is registered with nobody@example.com", dialogMessage());
    }

    @Test
    public void forgotPasswordBySmsFindsTheMobileNumber() throws Exception {
        ForgotActivity forgot = openForgot();
        type(forgot, R.id.edtPhoneNumber, "9123456780");
        click(forgot, R.id.btnSendSMS);
        // The SMS path finds the account by mobile number, and the outbox records an SMS with that
        // user's name and password.
        assertEquals("Your password has been sent by SMS to 9123456780", dialogMessage());
        assertEquals("SMS to 9123456780: Your Phoenix password for fleet2 is fleet456", server.data().outbox.get(0));
    }
}
