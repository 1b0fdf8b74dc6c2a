/*
 * Subclass that puts AccountController's threading annotations into effect and supplies its single
 * shared instance. Each method marked for the UI thread is posted to a Handler, and each marked
 * for background work is queued on BackgroundExecutor; both wrap a call to the superclass method.
 * Any RuntimeException escaping that call is logged under the class tag and dropped, so these
 * overrides return at once and never throw to callers. getInstance_ builds the instance on first
 * use from the application context.
 */
package nl.callelix.terreinidee.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AccountController_
    extends AccountController
{

    /**
     * The context the instance was built with; through getInstance_ this is the application
     * context.
     */
    private Context context_;
    /**
     * Single shared instance, created on first getInstance_ call and kept for the life of the
     * process.
     */
    private static AccountController_ instance_;
    /**
     * Handler() binds to the Looper of the thread constructing the instance, so the first
     * getInstance_ call must come from a thread with a Looper, normally the main thread, for UI
     * work to run there.
     */
    private Handler handler_ = new Handler();

    private AccountController_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(this.context_ instanceof Activity)) {
            return ;
        } else {
            return ;
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) this.context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (this.context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    /**
     * Lazy creation without synchronization: the first caller's context decides the instance and
     * later contexts are ignored. A call from an activity stores its application context, not the
     * activity.
     */
    public static AccountController_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new AccountController_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    public void viewMyIdeas() {
        // Posts instead of running inline, so the call returns before any drawing, which then runs
        // on the handler's thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.viewMyIdeas();
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Lets background catch blocks show dialogs by deferring the work to the handler's thread.
     */
    public void handleError(final Context ctx, final int string_id) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.handleError(ctx, string_id);
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Posted like viewMyIdeas; the getIdeasByUserRequest it ends with goes through this class's
     * background override.
     */
    public void viewNotifications() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.viewNotifications();
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void loginUser(final String user, final String pass) {
        // Queues the login and returns at once; the outcome shows only through the observer
        // callback or the error dialog.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.loginUser(user, pass);
                } catch (RuntimeException e) {
                    // Failures the superclass doesn't catch, such as a NullPointerException when
                    // an activity reference was never set, end here as log entries.
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void registerUser(final String email, final String name, final String pass, final int wantsContact) {
        // Same pattern as loginUser; the parameters are final so the runnable can capture them.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.registerUser(email, name, pass, wantsContact);
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void getIdeaDetail(final int id) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.getIdeaDetail(id);
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void getIdeasByUserRequest() {
        // Runs in the background both when called directly and when viewNotifications chains it.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.getIdeasByUserRequest();
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void getNotificationsRequest() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.getNotificationsRequest();
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void getUser() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.getUser();
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void logout() {
        // The 403 handling inside, including performLogout, runs on the background thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.logout();
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void getCategoriesForNewIdea() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.getCategoriesForNewIdea();
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void doEditUser(final String email, final String name, final String pass, final int wantsContact) {
        // Passes the password through unchanged; the empty-password choice is made in the
        // superclass.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountController_.super.doEditUser(email, name, pass, wantsContact);
                } catch (RuntimeException e) {
                    Log.e("AccountController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
