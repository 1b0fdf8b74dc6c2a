/*
 * Extends InformationController so that getInformationlist and getInformationDetail run on
 * BackgroundExecutor threads and handleError is posted to handler_, each inside a runnable that
 * logs any RuntimeException instead of letting it propagate. Because handleError is overridden,
 * the superclass's background methods reach this posting version through virtual dispatch, which
 * moves the error dialog off the worker thread. getInstance_ keeps one shared instance built from
 * the application context.
 */
package nl.callelix.terreinidee.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class InformationController_
    extends InformationController
{

    private Context context_;

    /**
     * The superclass constructor takes no context, so context_ is kept only here.
     */
    private InformationController_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument.
     */
    public static InformationController_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new InformationController_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * The Application class scope will be singleton
     */
    private static InformationController_ instance_;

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
     * The Context and string resource id are captured as given and used when the runnable runs on
     * handler_'s thread.
     */
    public void handleError(final Context ctx, final int strInt) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    InformationController_.super.handleError(ctx, strInt);
                } catch (RuntimeException e) {
                    Log.e("InformationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getInformationDetail(final long id) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    InformationController_.super.getInformationDetail(id);
                } catch (RuntimeException e) {
                    Log.e("InformationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getInformationlist() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    InformationController_.super.getInformationlist();
                } catch (RuntimeException e) {
                    Log.e("InformationController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
