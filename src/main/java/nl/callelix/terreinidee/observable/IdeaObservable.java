/*
 * Keeps a list of idea observers and fans idea results out to each of them in registration order,
 * with one notify method per callback. List and detail results share the overloaded name
 * notifyIdeaObservers, and the overload is picked by the argument's static type. Delete and like
 * pass the raw retrofit Response. The image-upload methods also pass the ImageView and ProgressBar
 * they were given, so observers can update those exact widgets.
 */
package nl.callelix.terreinidee.observable;

import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.observer.IdeaObserver;
import nl.callelix.terreinidee.response.IdeaDetailResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.PostResponse;

import retrofit.client.Response;

public class IdeaObservable {

    private List<IdeaObserver> observers = new ArrayList<IdeaObserver>();

    public void registerIdeaObserver(IdeaObserver o) {
        observers.add(o);
    }

    public void removeIdeaObserver(IdeaObserver o) {
        observers.remove(o);
    }

    public void notifyIdeaObservers(IdeaListResponse response) {
        for (IdeaObserver i : observers) {
            i.updateIdeaList(response);
        }
    }

    /**
     * Picked over the list overload only when the argument's static type is IdeaDetailResponse.
     */
    public void notifyIdeaObservers(IdeaDetailResponse response) {
        for (IdeaObserver i : observers) {
            i.updateIdea(response);
        }
    }

    /**
     * The raw Response is passed on, so each observer has to read the status or body itself.
     */
    public void notifyDeleteIdeaObservers(Response response) {
        for (IdeaObserver i : observers) {
            i.deleteIdea(response);
        }
    }

    /**
     * thumb and pb go to every observer unchanged; with several observers, each one gets the same
     * widget instances.
     */
    public void notifyNewIdeaImageObservers(PostResponse response, ImageView thumb, ProgressBar pb) {
        for (IdeaObserver i : observers) {
            i.addNewIdeaImage(response, thumb, pb);
        }
    }

    public void notifyLikeIdeaObservers(Response response) {
        for (IdeaObserver i : observers) {
            i.likeIdea(response);
        }
    }

    public void notifyNewIdeaObservers(PostResponse response) {
        for (IdeaObserver i : observers) {
            i.addIdea(response);
        }
    }

    /**
     * Same shape as the new-image method but calls addEditIdeaImage, so observers tell a new
     * idea's image from an edited one's by which callback runs.
     */
    public void notifyEditIdeaImageObservers(PostResponse response, ImageView thumb, ProgressBar pb) {
        for (IdeaObserver i : observers) {
            i.addEditIdeaImage(response, thumb, pb);
        }
    }

    public void notifyEditIdeaObservers(PostResponse response) {
        for (IdeaObserver i : observers) {
            i.editIdea(response);
        }
    }

}
