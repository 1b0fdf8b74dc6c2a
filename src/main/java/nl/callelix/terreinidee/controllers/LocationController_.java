/*
 * Wraps LocationController so that each call runs on a suitable thread. The four fetch methods
 * (getLocationlist, getLocationDetail, getPopularIdeas and getIdeaDetail) hand the parent's code
 * to BackgroundExecutor and return at once. handleNetworkError and showIdeaDetail post the
 * parent's code to a Handler, so results coming from those background fetches reach the parent on
 * the thread that built the instance. One instance per process is kept in a static field, created
 * from the application context on the first getInstance_ call. Each wrapped call catches a
 * RuntimeException and logs it, so it never ends the thread it runs on.
 */
package nl.callelix.terreinidee.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import nl.callelix.terreinidee.model.Idea;

public final class LocationController_
    extends LocationController
{

    /**
     * This is always the application context, because the private constructor is reached only
     * through getInstance_.
     */
    private Context context_;

    private LocationController_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Only the first call builds the instance. Later calls ignore their context argument and
     * return the same object.
     */
    public static LocationController_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context outlives every Activity, so the static field keeps no
            // Activity alive.
            instance_ = new LocationController_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * The Application class scope will be singleton
     */
    private static LocationController_ instance_;

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * The Handler is created when the instance is built, so it posts to the Looper of the thread
     * that first called getInstance_. That thread needs a Looper, or construction throws.
     */
    private Handler handler_ = new Handler();

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Code running on a fetch thread can report an error here. The parent's handler then runs on
     * the Handler's thread, and networkCall is passed through unchanged.
     */
    public void handleNetworkError(final int networkCall) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    LocationController_.super.handleNetworkError(networkCall);
                } catch (RuntimeException e) {
                    Log.e("LocationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * This uses the same hand-off as handleNetworkError. The runnable holds the same idea object,
     * so changes made to it before the post runs are seen by the parent.
     */
    public void showIdeaDetail(final Idea idea) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    LocationController_.super.showIdeaDetail(idea);
                } catch (RuntimeException e) {
                    Log.e("LocationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The method returns immediately and the parent's fetch runs on a BackgroundExecutor thread. A
     * RuntimeException there is only logged, so the caller never sees it.
     */
    public void getLocationlist() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    LocationController_.super.getLocationlist();
                } catch (RuntimeException e) {
                    Log.e("LocationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The Number id is handed to the parent as is. getPopularIdeas and getIdeaDetail below follow
     * the same pattern.
     */
    public void getLocationDetail(final Number id) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    LocationController_.super.getLocationDetail(id);
                } catch (RuntimeException e) {
                    Log.e("LocationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getPopularIdeas(final Number id) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    LocationController_.super.getPopularIdeas(id);
                } catch (RuntimeException e) {
                    Log.e("LocationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getIdeaDetail(final Number id) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    LocationController_.super.getIdeaDetail(id);
                } catch (RuntimeException e) {
                    Log.e("LocationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
