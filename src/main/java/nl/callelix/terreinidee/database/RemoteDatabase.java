/*
 * Sends the app's data requests to a REST server through Retrofit services and passes each result
 * to an observable, which forwards it to the observers registered for that kind of data. One
 * shared instance owns one set of services and observables, so observers registered from any
 * screen get the results of requests made from any other. Most methods hand the service call's
 * return value straight to the observable. The two image uploads instead use a Retrofit callback
 * and update the thumbnail views when the upload finishes.
 */
package nl.callelix.terreinidee.database;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.observable.AccountObservable;
import nl.callelix.terreinidee.observable.CategoryObservable;
import nl.callelix.terreinidee.observable.CommentObservable;
import nl.callelix.terreinidee.observable.IdeaObservable;
import nl.callelix.terreinidee.observable.InformationObservable;
import nl.callelix.terreinidee.observable.LocationObservable;
import nl.callelix.terreinidee.observer.AccountObserver;
import nl.callelix.terreinidee.observer.CategoryObserver;
import nl.callelix.terreinidee.observer.CommentObserver;
import nl.callelix.terreinidee.observer.IdeaObserver;
import nl.callelix.terreinidee.observer.InformationObserver;
import nl.callelix.terreinidee.observer.LocationObserver;
import nl.callelix.terreinidee.response.PostResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RemoteDatabase implements DatabaseInterface {
    /**
     * Created lazily by getInstance and then reused, so every caller shares the same observables
     * and their registered observers.
     */
    private static RemoteDatabase instance = null;

    /**
     * The server address is read once, when the instance is built, so changing the system property
     * after the first getInstance call has no effect on requests.
     */
    RestAdapter restAdapter = new RestAdapter.Builder().setServer(getServer()).build();
    IdeaService ideaService = restAdapter.create(IdeaService.class);
    CommentService commentService = restAdapter.create(CommentService.class);
    AccountService accountService = restAdapter.create(AccountService.class);
    LocationService locationService = restAdapter.create(LocationService.class);
    InformationService informationService = restAdapter.create(InformationService.class);
    CategoryService categoryService = restAdapter.create(CategoryService.class);
    /**
     * One observable per data kind; each add/remove method below only touches its own observable,
     * so an observer hears only results of its own kind.
     */
    IdeaObservable ideaObsv = new IdeaObservable();
    CommentObservable commentObsv = new CommentObservable();
    AccountObservable accountObsv = new AccountObservable();
    LocationObservable locationObsv = new LocationObservable();
    InformationObservable informationObsv = new InformationObservable();
    CategoryObservable categoryObsv = new CategoryObservable();

    /**
     * The REST server that requests and image addresses go to; the system property
     * terreinidee.server points the app at another one.
     */
    public static String getServer() {
        return System.getProperty("terreinidee.server", "http://203.0.113.10:8080");
    }

    /**
     * Returns the single instance, creating it on the first call; every later call returns that
     * same object.
     */
    public static RemoteDatabase getInstance() {
        if(instance == null) {
            instance = new RemoteDatabase();
        }
        return instance;
    }

    @Override
    public void addIdeaObserver(IdeaObserver obs) {
        ideaObsv.registerIdeaObserver(obs);
    }

    @Override
    public void removeIdeaObserver(IdeaObserver obs) {
        ideaObsv.removeIdeaObserver(obs);
    }

    @Override
    public void getIdea(long id) {
        // The observer receives whatever the service call returns, so the request has completed
        // before any observer is notified.
        ideaObsv.notifyIdeaObservers(ideaService.getIdea(id));
    }

    @Override
    public void listIdeas() {
        ideaObsv.notifyIdeaObservers(ideaService.listIdeas());
    }

    @Override
    public boolean modifyIdea(Idea idea) {
        return false;
    }

    @Override
    public boolean removeIdea(Idea idea) {
        return false;
    }

    @Override
    public void getComments(long id, long start, long end) {
        // start and end are passed through unchanged to the comment service, which selects the
        // range of comments for idea id.
        commentObsv.notifiyCommentObservers(commentService.getComments(id, start, end));
    }

    @Override
    public void addCommentObserver(CommentObserver obs) {
        commentObsv.registerCommentObserver(obs);
    }

    @Override
    public void removeCommentObserver(CommentObserver obs) {
        commentObsv.removeCommentObserver(obs);
    }

    @Override
    public void addAccountObserver(AccountObserver obs) {
        accountObsv.registerAccountObserver(obs);
    }

    @Override
    public void removeAccountOberserver(AccountObserver obs) {
        accountObsv.removeAccountObserver(obs);
    }

    @Override
    public void authenticateUser(String user, String pass) {
        accountObsv.notifyAccountObservers(accountService.authenticateUser(user, pass));
    }

    @Override
    public void registerUser(String email, String name, String pass, int wantsMail) {
        // Each account action uses its own notify method, so observers can tell a register,
        // logout, edit, load or list result apart even though all come from one observable.
        accountObsv.notifyAccountObserversRegister(accountService.registerUser(email, name, pass, wantsMail));
    }

    @Override
    public void logoutUser(String hash) {
        accountObsv.notifyAccountObserversLogout(accountService.logoutUser(hash));
    }

    @Override
    public void editUser(String email, String name, String pass, int wantsMail, String hash) {
        accountObsv.notifyAccountObserversEdit(accountService.editUser(email, name, pass, wantsMail, hash));
    }

    @Override
    public void editUser(String email, String name, int wantsMail, String hash) {
        accountObsv.notifyAccountObserversEdit(accountService.editUser(email, name, wantsMail, hash));
    }

    @Override
    public void getUser(String hash) {
        accountObsv.notifyAccountObserversGetUser(accountService.loadUser(hash));
    }

    @Override
    public void getIdeasByUser(String hash) {
        accountObsv.notifyAccountObserversGetIdeas(accountService.getIdeasByUser(hash));
    }

    @Override
    public void getNotificationsByUser(String hash) {
        accountObsv.notifyAccountObserversGetNotifications(accountService.getNotificationsByUser(hash));
    }

    @Override
    public void listLocations() {
        // A list of locations and a single location are both reported through
        // notifiyLocationObservers, while ideas for a location use notifyLocationObservers.
        locationObsv.notifiyLocationObservers(locationService.listLocations());

    }

    @Override
    public void getLocation(long id) {
        locationObsv.notifiyLocationObservers(locationService.getLocation(id));
    }

    @Override
    public void addLocationObserver(LocationObserver obs) {
        locationObsv.registerLocationObserver(obs);
    }

    @Override
    public void removeLocationObserver(LocationObserver obs) {
        locationObsv.removeLocationObserver(obs);
    }

    @Override
    public void listInformation() {
        informationObsv.notifyInformationObservers(informationService.listInformation());
    }

    @Override
    public void getInformation(long id) {
        // Detail results use a separate notify method from the list, so list and detail observers
        // are kept apart.
        informationObsv.notifyInformationDetailObservers(informationService.getInformation(id));
    }

    @Override
    public void addInformationObserver(InformationObserver obs) {
        informationObsv.registerInformationObserver(obs);
    }

    @Override
    public void removeInformationObserver(InformationObserver obs) {
        informationObsv.removeInformationObserver(obs);
    }

    @Override
    public void getIdeasForLocation(long id) {
        locationObsv.notifyLocationObservers(locationService.getIdeasForLocation(id));
    }

    @Override
    public void likeIdea(long id, String hash) {
        ideaObsv.notifyLikeIdeaObservers(ideaService.likeIdea(id, hash));
    }

    @Override
    public void addComment(String hash, long id, String comment) {
      // The argument order differs between the two calls: this method takes hash before id, while
      // the service takes id before hash.
      commentObsv.notifiyNewCommentObservers(commentService.addComment(id, hash, comment));
    }

    @Override
    public void addIdea(String hash, String name, String description, long location_id, String images, String categories) {
        // A location_id of 0 means the idea has no location: with 0 the service overload without a
        // location is used, and with 7 the location-bearing call sends 7.
        if (location_id != 0) {
            ideaObsv.notifyNewIdeaObservers(ideaService.addIdea(hash, name, description, location_id, images, categories));
        } else {
            ideaObsv.notifyNewIdeaObservers(ideaService.addIdea(hash, name, description, images, categories));
        }
    }

    @Override
    public void uploadNewIdeaImage(String hash, String base64, final ImageView thumb, final ProgressBar pb) {
        // Unlike the other requests, the upload uses a Callback, so this method returns at once
        // and the views are updated only when the response arrives. Both handlers touch views, so
        // they rely on Retrofit delivering callbacks on the Android main thread, its default
        // there.
        ideaService.uploadImage(hash, base64, new Callback<PostResponse>() {
            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // The failed image is dropped from the screen, and the user is told.
                ((ViewGroup) pb.getParent()).removeView(thumb);
                ((ViewGroup) pb.getParent()).removeView(pb);
                Utilities.makeDialog(pb.getContext(), R.string.network_error);
            }

            @Override
            public void success(PostResponse postResponse, Response response) {
                // The tag holds the id the server gave the uploaded image, narrowed from its boxed
                // value to an int.
                thumb.setTag(postResponse.getBody().getId().intValue());
                ideaObsv.notifyNewIdeaImageObservers(postResponse, thumb, pb);
            }
        });
    }

    @Override
    public void deleteComment(String hash, long id) {

    }

    @Override
    public void voteComment(String hash, long id, int rating) {
        // The comment id and rating go to the observers alongside the response, so they know which
        // comment the vote was for.
        commentObsv.notifiyVoteCommentObservers(commentService.voteComment(id, hash ,rating), id, rating);
    }

    @Override
    public void deleteVoteComment(String hash, long id, int newRating) {
        // newRating is not sent to the server; it is only passed on to the observers along with
        // the comment id.
        commentObsv.notifiyDeleteVoteCommentObservers(commentService.deleteVoteComment(id, hash), id, newRating);
    }

    @Override
    public void addCategoryObserver(CategoryObserver obs) {
        categoryObsv.registerCategoryObserver(obs);
    }

    @Override
    public void removeCategoryObserver(CategoryObserver obs) {
        categoryObsv.removeCategoryObserver(obs);
    }

    @Override
    public void listCategories() {
        // The three category methods make the same request and differ only in the notify method,
        // which tells observers whether it was for the list, a new idea or an edited idea.
        categoryObsv.notifiyListCategoryObservers(categoryService.listCategories());
    }

    @Override
    public void getCategoriesForNewIdea() {
        categoryObsv.notifiyNewIdeaCategoryObservers(categoryService.listCategories());
    }

    @Override
    public void editIdea(String hash, long id, String name, String description, long location_id, String encodedImages, String categories) {
        // As in addIdea, a location_id of 0 chooses the service overload that sends no location.
        if (location_id != 0) {
            ideaObsv.notifyEditIdeaObservers(ideaService.editIdea(hash, id, name, description, location_id, encodedImages, categories));
        } else {
            ideaObsv.notifyEditIdeaObservers(ideaService.editIdea(hash, id, name, description, encodedImages, categories));
        }
    }

    @Override
    public void uploadEditIdeaImage(String hash, String base64, final ImageView thumb, final ProgressBar pb) {
        // Same flow as uploadNewIdeaImage, but success goes to the edit-idea observers so the edit
        // screen receives it.
        ideaService.uploadImage(hash, base64, new Callback<PostResponse>() {
            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // The failed image is dropped from the screen, and the user is told.
                ((ViewGroup) pb.getParent()).removeView(thumb);
                ((ViewGroup) pb.getParent()).removeView(pb);
                Utilities.makeDialog(pb.getContext(), R.string.network_error);
            }

            @Override
            public void success(PostResponse postResponse, Response response) {
                thumb.setTag(postResponse.getBody().getId().intValue());
                ideaObsv.notifyEditIdeaImageObservers(postResponse, thumb, pb);
            }
        });
    }

    @Override
    public void getCategoriesForEditIdea() {
        categoryObsv.notifiyEditIdeaCategoryObservers(categoryService.listCategories());
    }
}
