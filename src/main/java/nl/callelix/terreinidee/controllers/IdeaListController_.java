/*
 * Extends IdeaListController so that its request methods return at once: getIdeaList,
 * getIdeaDetail and the two category requests run on BackgroundExecutor threads, and
 * handleNetworkError is posted to handler_. Each runnable logs a RuntimeException instead of
 * letting it propagate. Because handleNetworkError is overridden here, the superclass catch blocks
 * running on a worker thread reach this posting version through virtual dispatch. getInstance_
 * keeps one shared instance built from the application context.
 */
package nl.callelix.terreinidee.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class IdeaListController_
    extends IdeaListController
{

    private Context context_;

    private IdeaListController_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Creates the instance on the first call only; later context arguments are ignored.
     */
    public static IdeaListController_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new IdeaListController_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * The Application class scope will be singleton
     */
    private static IdeaListController_ instance_;

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Built with no Looper argument, so posted runnables run on the looper of the thread that
     * first constructed this instance.
     */
    private Handler handler_ = new Handler();

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * The superclass catch blocks call handleNetworkError on this object, so they land here and
     * the fragment and dialog work is posted to handler_ rather than run on the worker thread.
     */
    public void handleNetworkError(final int networkCall) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    IdeaListController_.super.handleNetworkError(networkCall);
                } catch (RuntimeException e) {
                    Log.e("IdeaListController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Returns immediately; the fresh list arrives later through updateIdeaList.
     */
    public void getIdeaList() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaListController_.super.getIdeaList();
                } catch (RuntimeException e) {
                    Log.e("IdeaListController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getCategoriesForNewIdea() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaListController_.super.getCategoriesForNewIdea();
                } catch (RuntimeException e) {
                    Log.e("IdeaListController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The id is a final copy captured by the runnable and passed unchanged to the superclass.
     */
    public void getIdeaDetail(final int id) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaListController_.super.getIdeaDetail(id);
                } catch (RuntimeException e) {
                    Log.e("IdeaListController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getCategoriesForFilter() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaListController_.super.getCategoriesForFilter();
                } catch (RuntimeException e) {
                    Log.e("IdeaListController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
