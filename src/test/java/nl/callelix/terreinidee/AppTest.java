package nl.callelix.terreinidee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import nl.callelix.terreinidee.activities.LoginActivity_;
import nl.callelix.terreinidee.activities.MainActivity;
import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.controllers.AccountController_;
import nl.callelix.terreinidee.controllers.IdeaController_;
import nl.callelix.terreinidee.controllers.IdeaListController_;
import nl.callelix.terreinidee.controllers.InformationController_;
import nl.callelix.terreinidee.controllers.LocationController_;
import nl.callelix.terreinidee.database.RemoteDatabase;
import stubserver.RestServer;

/**
 * Runs the app as Android would under Robolectric, against a fresh stand-in server with its seed
 * data. The app's singletons outlive a test in Robolectric's class loader, so each test starts
 * without them, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final AtomicInteger running = new AtomicInteger();
    protected RestServer server;

    @Before
    public void startServer() throws Exception {
        for (Class<?> singleton : new Class<?>[] {IdeaController_.class, IdeaListController_.class,
                AccountController_.class, InformationController_.class, LocationController_.class}) {
            clear(singleton, "instance_");
        }
        clear(RemoteDatabase.class, "instance");
        BackgroundExecutor.setExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        server = RestServer.start(0);
        System.setProperty("terreinidee.server", server.url());
    }

    @After
    public void stopServer() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        server.stop();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets the main looper run what background requests post to it, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's background tasks to end, then fails where one of the controller's threw. */
    protected static void assertNothingThrown(String controller) {
        waitFor(() -> running.get() == 0);
        assertTrue(ShadowLog.getLogsForTag(controller).toString(), ShadowLog.getLogsForTag(controller).isEmpty());
    }

    protected static MainActivity_ startMain() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** The item of the options menu as the window has prepared it for the user. */
    protected static MenuItem menuItem(Activity activity, int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Window window = activity.getWindow();
            Method panel = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
            panel.setAccessible(true);
            Object state = panel.invoke(window, Window.FEATURE_OPTIONS_PANEL, true);
            Field menu = state.getClass().getDeclaredField("menu");
            menu.setAccessible(true);
            return ((Menu) menu.get(state)).findItem(itemId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks a shown item of the activity's options menu, as a tap on it would. */
    protected static void menu(Activity activity, int itemId) {
        if (!menuItem(activity, itemId).isVisible()) {
            throw new AssertionError("hidden menu item " + activity.getResources().getResourceEntryName(itemId));
        }
        if (!activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0)) {
            throw new AssertionError("no enabled menu item " + activity.getResources().getResourceEntryName(itemId));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list. */
    protected static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** A request of the test's own to the stand-in server; returns the answer's text. */
    protected String call(String method, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /**
     * Logs in through the app: the account tab, its login button, the login screen's fields and
     * menu item; the login screen's answer goes back to the tab as Android would return it.
     */
    protected static LoginActivity_ login(MainActivity_ main, String email, String password) {
        main.getSupportActionBar().getTabAt(MainActivity.ACCOUNT_TAB).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.not_logged_in_login).performClick();
        LoginActivity_ login = next(main, LoginActivity_.class);
        ((TextView) login.findViewById(R.id.login_email_text)).setText(email);
        ((TextView) login.findViewById(R.id.login_password_text)).setText(password);
        menu(login, R.id.menu_login);
        waitFor(() -> login.isFinishing() || shownDialog() != null);
        if (login.isFinishing()) {
            shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return login;
    }

    /** The message dialog shown last, leaving out progress dialogs. */
    protected static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    protected static String shownMessage() {
        return shadowOf(shownDialog()).getMessage().toString();
    }

    protected static MainActivity_ startLoggedIn() {
        MainActivity_ main = startMain();
        login(main, "piet@terreinidee.nl", "geheim");
        return main;
    }

    /** A finger down and up on the view, at a point of its own. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the map where the position is, given to the layout that holds the map. */
    protected static void tapMap(SupportMapFragment map, LatLng position, float up) {
        Point point = map.getMap().getProjection().toScreenLocation(position);
        View view = map.getView();
        tap((View) view.getParent(), view.getLeft() + point.x, view.getTop() + point.y - up);
    }

    /** Starts the activity the given one asked for, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
