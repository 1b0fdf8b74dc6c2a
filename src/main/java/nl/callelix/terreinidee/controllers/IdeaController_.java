/*
 * Wraps IdeaController so that each overridden call returns at once and the real work runs later.
 * Three methods post the superclass call to handler_, and the rest run it on BackgroundExecutor's
 * worker threads. Each runnable catches a RuntimeException from the superclass method and logs it
 * under the tag IdeaController_, so such failures never reach the caller. getInstance_ keeps one
 * shared instance built from the application context, and the posted methods rely on that
 * instance's handler_.
 */
package nl.callelix.terreinidee.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

import nl.callelix.terreinidee.model.Images;

/**
 * Every override is void and returns before the superclass method has run, so a caller cannot
 * learn the outcome from the call itself.
 */
public final class IdeaController_
    extends IdeaController
{

    /**
     * Context kept from construction; getInstance_ always supplies the application context here.
     */
    private Context context_;

    private IdeaController_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Creates the single instance on the first call only; later calls return it and ignore their
     * context argument, so the first caller's application context is the one kept.
     */
    public static IdeaController_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new IdeaController_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * The Application class scope will be singleton
     */
    private static IdeaController_ instance_;

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Built with no Looper argument, so runnables posted to it run on the looper of the thread
     * that first constructed this instance.
     */
    private Handler handler_ = new Handler();

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Posts rather than runs, so the superclass loadImages executes after this call returns, on
     * handler_'s thread, with the list reference the caller passed.
     */
    public void loadImages(final List<Images> images) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.loadImages(images);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same posted pattern as loadImages: the superclass method runs later on handler_'s thread.
     */
    public void initializeDummyComments() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.initializeDummyComments();
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void setupComments() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.setupComments();
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs the superclass query on a BackgroundExecutor thread; start and end are final copies, so
     * the runnable sees the values from the moment of the call.
     */
    public void getComments(final long start, final long end) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.getComments(start, end);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Background dispatch like getComments; a RuntimeException is only logged inside the runnable,
     * so the caller gets no signal of failure.
     */
    public void requestLikeIdea(final long id) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.requestLikeIdea(id);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The id and rating are passed unchanged to the superclass on the worker thread.
     */
    public void requestVoteComment(final long id, final int rating) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.requestVoteComment(id, rating);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void requestDeleteVoteComment(final long id, final int rating) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.requestDeleteVoteComment(id, rating);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The comment string reference captured here is what the superclass receives when the runnable
     * runs.
     */
    public void postComment(final long id, final String comment) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.postComment(id, comment);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * insertIdea and putIdea differ only in putIdea also passing the idea id; both run on a worker
     * thread.
     */
    public void insertIdea(final String title, final String desc) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.insertIdea(title, desc);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void putIdea(final String title, final String desc, final long id) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.putIdea(title, desc, id);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getCategoriesForEditIdea() {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.getCategoriesForEditIdea();
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Unlike the posted methods, the ImageView and ProgressBar reach the superclass on a
     * BackgroundExecutor thread rather than on handler_'s thread.
     */
    public void uploadImage(final String encodedImage, final ImageView thumb, final ProgressBar pb) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IdeaController_.super.uploadImage(encodedImage, thumb, pb);
                } catch (RuntimeException e) {
                    Log.e("IdeaController_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
