/*
 * Drives the account flows end to end through the real screens, against the server each test
 * starts: login, registration with its field checks, the account overview with notifications and
 * own ideas, profile editing, logout, and what happens when the server goes away. Each test begins
 * on the main screen and acts through tabs, buttons and menu items. It then checks what the app
 * shows and stores, and also what the server holds, which it asks for directly with call. The
 * results of started screens are passed back by hand with receiveResult, as Android would deliver
 * them.
 */
package nl.callelix.terreinidee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.callelix.terreinidee.activities.EditAccountActivity_;
import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.LoginActivity_;
import nl.callelix.terreinidee.activities.MainActivity;
import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.activities.RegisterActivity_;
import nl.callelix.terreinidee.fragments.AccountFragment_;
import nl.callelix.terreinidee.fragments.NotLoggedInFragment_;
import nl.callelix.terreinidee.helpers.Utilities;

/** Login, registration, the account overview, the profile and logout. */
public class AccountTest extends AppTest {

    /**
     * Seeded credentials for user 1: a good login must store all three session keys, swap the
     * not-logged-in fragment for the account fragment and relabel the tab at index 3.
     */
    @Test
    public void loginStoresTheSessionAndTheTabShowsTheAccount() {
        MainActivity_ main = startMain();
        login(main, "piet@terreinidee.nl", "geheim");
        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), 0);
        // user_id is kept as a string, so the seeded id reads back as "1".
        assertEquals("1", prefs.getString("user_id", null));
        assertFalse(prefs.getString("hash", "").isEmpty());
        assertTrue(prefs.contains("created"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AccountFragment_);
        assertEquals("Account", main.getSupportActionBar().getTabAt(3).getText());
    }

    /**
     * Same email with a wrong password: the login screen stays open with its dialog, and nothing
     * is stored.
     */
    @Test
    public void wrongCredentialsShowTheLoginFailedDialog() {
        MainActivity_ main = startMain();
        LoginActivity_ login = login(main, "piet@terreinidee.nl", "fout");
        // login() only hands back a result when the screen finishes; here the screen must still be
        // open, with the dialog showing.
        assertFalse(login.isFinishing());
        assertEquals(main.getString(R.string.login_failed), shownMessage());
        assertFalse(Utilities.userisLogged(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotLoggedInFragment_);
    }

    /**
     * Goes from the account tab to the register screen, fills all four fields, ticks the mail box
     * and submits through the menu. It does not wait afterwards, so each caller waits for what it
     * expects: finishing, a dialog, or field errors, which are already set once the menu call
     * returns.
     */
    private static RegisterActivity_ fillRegister(MainActivity_ main, String name, String email, String password, String repeat) {
        main.getSupportActionBar().getTabAt(MainActivity.ACCOUNT_TAB).select();
        // Lets the tab switch commit its fragment, so the register button exists before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.not_logged_in_register).performClick();
        RegisterActivity_ register = next(main, RegisterActivity_.class);
        ((TextView) register.findViewById(R.id.register_name_val)).setText(name);
        ((TextView) register.findViewById(R.id.register_email_val)).setText(email);
        ((TextView) register.findViewById(R.id.register_password_val)).setText(password);
        ((TextView) register.findViewById(R.id.register_password_repeat_val)).setText(repeat);
        ((CheckBox) register.findViewById(R.id.register_receive_mail)).setChecked(true);
        // The ticked box is what the server later reports as wants_contact 1.
        menu(register, R.id.menu_register);
        return register;
    }

    private static CharSequence error(Activity screen, int id) {
        // Null when the field carries no error mark.
        return ((TextView) screen.findViewById(id)).getError();
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() throws Exception {
        MainActivity_ main = startMain();
        RegisterActivity_ register = fillRegister(main, "Anna de Wit", "anna@example.nl", "wachtwoord", "wachtwoord");
        // On success the register screen finishes, and its result is handed to main the same way
        // login does it; the account fragment then shows.
        waitFor(register::isFinishing);
        shadowOf(main).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AccountFragment_);
        String hash = main.getSharedPreferences(main.getPackageName(), 0).getString("hash", "");
        // Reads the user back from the server with the stored hash, which proves that the session
        // belongs to the new account and that the checkbox reached it.
        String user = call("GET", "/user?hash=" + hash, null);
        assertTrue(user, user.contains("\"name\":\"Anna de Wit\"") && user.contains("\"wants_contact\":1"));
    }

    @Test
    public void registerWithAnEmailInUseShowsItsDialog() {
        MainActivity_ main = startMain();
        RegisterActivity_ register = fillRegister(main, "Piet", "piet@terreinidee.nl", "wachtwoord", "wachtwoord");
        // The seeded email is already taken; the refusal arrives after the background request, so
        // the test waits for the dialog rather than asserting at once.
        waitFor(() -> shownDialog() != null);
        assertEquals(main.getString(R.string.error_register_mail_in_use), shownMessage());
        assertFalse(register.isFinishing());
        assertFalse(Utilities.userisLogged(main));
    }

    @Test
    public void registerAndProfileChecksMarkEveryBadFieldAtOnce() {
        MainActivity_ main = startMain();
        // A padded one-letter name, an address without @, a short password and a mismatched
        // repeat: one submit must mark every bad field, not only the first.
        RegisterActivity_ register = fillRegister(main, " A ", "geen-adres", "abc", "abd");
        assertEquals(main.getString(R.string.register_validation_name), error(register, R.id.register_name_val));
        assertEquals(main.getString(R.string.register_validation_email), error(register, R.id.register_email_val));
        assertEquals(main.getString(R.string.register_validation_password), error(register, R.id.register_password_val));
        assertEquals(main.getString(R.string.register_validation_passwordConf), error(register, R.id.register_password_repeat_val));
        assertFalse(register.isFinishing());

        // On the profile screen an empty repeat next to a typed password marks only the repeat
        // field, and the password field itself stays free of errors.
        login(main, "piet@terreinidee.nl", "geheim");
        EditAccountActivity_ edit = openProfile(main);
        ((TextView) edit.findViewById(R.id.register_name_val)).setText("P");
        ((TextView) edit.findViewById(R.id.register_email_val)).setText("piet@");
        ((TextView) edit.findViewById(R.id.register_password_val)).setText("nieuw");
        menu(edit, R.id.edit_account_register);
        assertEquals(main.getString(R.string.register_validation_name), error(edit, R.id.register_name_val));
        assertEquals(main.getString(R.string.register_validation_email), error(edit, R.id.register_email_val));
        assertEquals(main.getString(R.string.register_validation_passwordConf), error(edit, R.id.register_password_repeat_val));
        assertNull(error(edit, R.id.register_password_val));
        assertFalse(edit.isFinishing());
    }

    private static EditAccountActivity_ openProfile(MainActivity_ main) {
        // Opens the profile from the main screen's options menu and returns the screen it starts.
        menu(main, R.id.action_edit_profile);
        return next(main, EditAccountActivity_.class);
    }

    @Test
    public void overviewShowsNotificationsNewestFirstAndOwnIdeas() throws Exception {
        // Today's date is taken both before and after loading, so a run that crosses midnight
        // still passes.
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-y", Locale.getDefault());
        String before = day.format(new Date());
        // Registering through the server returns the new session hash in its JSON; the pattern
        // picks it out for the like and the comment.
        Matcher hash = Pattern.compile("\"hash\":\"(\\w+)\"").matcher(call("POST", "/user", "email=klaas@example.nl&name=Klaas&password=klaas&wants_contact=0"));
        assertTrue(hash.find());
        call("POST", "/idea/1/like", "hash=" + hash.group(1));
        call("POST", "/idea/2/comments", "hash=" + hash.group(1) + "&description=Mooi+plan");
        MainActivity_ main = startLoggedIn();
        ViewGroup notifications = (ViewGroup) main.findViewById(R.id.account_notification_container);
        ViewGroup ideas = (ViewGroup) main.findViewById(R.id.account_my_ideas_container);
        // The expected counts of three notifications and seven own ideas include the two actions
        // above; waiting for both counts avoids reading half-filled lists.
        waitFor(() -> notifications.getChildCount() == 3 && ideas.getChildCount() == 7);
        // Newest first: the comment, made last, heads the list, and the like, made first, comes
        // third.
        assertEquals("Klaas heeft gereageerd op je idee Moestuin voor de buurt",
                IdeasTest.text(notifications.getChildAt(0), R.id.account_notification_row_description));
        assertEquals("Klaas vindt je idee leuk: Reuze dambord",
                IdeasTest.text(notifications.getChildAt(2), R.id.account_notification_row_description));
        // The row's time begins with the date in dd-MM-y form.
        String time = IdeasTest.text(notifications.getChildAt(0), R.id.account_notification_row_time);
        assertTrue(time, time.startsWith(before) || time.startsWith(day.format(new Date())));
        assertEquals("Kunstroute", IdeasTest.text(ideas.getChildAt(4), R.id.ideaListTitle));

        // A notification row opens the idea it is about; an own-idea row opens that idea.
        notifications.getChildAt(0).performClick();
        IdeaActivity_ commented = next(main, IdeaActivity_.class);
        assertEquals("Moestuin voor de buurt", IdeasTest.text(commented.getWindow().getDecorView(), R.id.idea_detail_title));
        ideas.getChildAt(4).performClick();
        IdeaActivity_ own = next(main, IdeaActivity_.class);
        assertEquals("Kunstroute", IdeasTest.text(own.getWindow().getDecorView(), R.id.idea_detail_title));

        // The contact row starts a chooser, and the mail intent sits in its EXTRA_INTENT, where
        // its action and scheme are checked.
        main.findViewById(R.id.account_contact_container).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void editProfileSavesTheChangesAndThePasswordOnlyWhenTyped() throws Exception {
        // The first save changes the name and the mail choice with both password fields empty, so
        // the old password must still log in. The second save types both fields, and after it the
        // new password works.
        MainActivity_ main = startLoggedIn();
        EditAccountActivity_ edit = openProfile(main);
        assertEquals("Piet Jansen", IdeasTest.text(edit.getWindow().getDecorView(), R.id.register_name_val));
        CheckBox wantsMail = (CheckBox) edit.findViewById(R.id.register_receive_mail);
        assertTrue(wantsMail.isChecked());
        ((TextView) edit.findViewById(R.id.register_name_val)).setText("Piet Janssen");
        wantsMail.setChecked(false);
        menu(edit, R.id.edit_account_register);
        waitFor(edit::isFinishing);
        String hash = main.getSharedPreferences(main.getPackageName(), 0).getString("hash", "");
        String user = call("GET", "/user?hash=" + hash, null);
        assertTrue(user, user.contains("\"name\":\"Piet Janssen\"") && user.contains("\"wants_contact\":0"));
        // A hash in the login answer shows that the empty password fields left the password
        // unchanged.
        assertTrue(call("POST", "/login", "email=piet@terreinidee.nl&password=geheim").contains("\"hash\""));

        EditAccountActivity_ again = openProfile(main);
        ((TextView) again.findViewById(R.id.register_password_val)).setText("nieuw");
        ((TextView) again.findViewById(R.id.register_password_repeat_val)).setText("nieuw");
        menu(again, R.id.edit_account_register);
        waitFor(again::isFinishing);
        assertTrue(call("POST", "/login", "email=piet@terreinidee.nl&password=nieuw").contains("\"hash\""));
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginWay() throws Exception {
        MainActivity_ main = startLoggedIn();
        String hash = main.getSharedPreferences(main.getPackageName(), 0).getString("hash", "");
        menu(main, R.id.action_logout);
        // Logout asks first; nothing happens until the positive button is pressed.
        assertEquals(main.getString(R.string.logout_confirm), shownMessage());
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotLoggedInFragment_);
        assertFalse(Utilities.userisLogged(main));
        assertEquals("Inloggen", main.getSupportActionBar().getTabAt(3).getText());
        // A raw connection rather than call, because call reads the input stream, and that throws
        // on a 403.
        HttpURLConnection check = (HttpURLConnection) new URL(server.url() + "/user?hash=" + hash).openConnection();
        assertEquals(403, check.getResponseCode());
    }

    @Test
    public void withoutTheServerTheOverviewAndLogoutKeepTheLogin() {
        // With the server stopped, reloading the account tab and logging out must throw nothing in
        // the background and must keep the session.
        MainActivity_ main = startLoggedIn();
        ViewGroup ideas = (ViewGroup) main.findViewById(R.id.account_my_ideas_container);
        // Waits for the first load, so any later failure comes only from the stopped server.
        waitFor(() -> ideas.getChildCount() > 0);
        server.stop();
        // Switching to another tab and back makes the account fragment load again, against the
        // stopped server.
        main.getSupportActionBar().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportActionBar().getTabAt(MainActivity.ACCOUNT_TAB).select();
        shadowOf(Looper.getMainLooper()).idle();
        menu(main, R.id.action_logout);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Fails if anything was logged under the controller's tag while its background work ran.
        assertNothingThrown("AccountController_");
        assertTrue(Utilities.userisLogged(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AccountFragment_);
    }
}
