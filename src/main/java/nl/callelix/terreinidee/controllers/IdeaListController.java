/*
 * Coordinates the idea list screen with the remote database. Request methods call
 * DatabaseInterface on a background thread, and results come back through the IdeaObserver and
 * CategoryObserver callbacks registered in the constructor. updateIdeaList caches the received
 * list and pushes it to the fragment, and getIdeaList shows that cache first before asking for a
 * fresh one. filterList and sortList reshape a list locally for the filtered view. The non-empty
 * callbacks and the error path all use ideaListFragment, so setIdeaListFragment has to be called
 * before any request or response reaches this controller.
 */
package nl.callelix.terreinidee.controllers;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.database.DatabaseInterface;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.fragments.IdeaListFragment;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.model.Location;
import nl.callelix.terreinidee.model.User;
import nl.callelix.terreinidee.observer.CategoryObserver;
import nl.callelix.terreinidee.observer.IdeaObserver;
import nl.callelix.terreinidee.response.CategoriesResponse;
import nl.callelix.terreinidee.response.IdeaDetailResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.PostResponse;

import retrofit.client.Response;

/**
 * Singleton scope means one shared controller, so the cached list and the fragment reference
 * persist for every screen that uses it.
 */
@EBean(scope = Scope.Singleton)
public class IdeaListController implements IdeaObserver, CategoryObserver {
    /* Reference to the idea list fragment */
    private IdeaListFragment ideaListFragment;

    /* Cached list of ideas */
    private List<Idea> ideaList;
    /* Database Interface to fetch data */
    private DatabaseInterface db;

    //Constanten voor filters
    public static final int FILTER_RECENT_ADD = 0;
    /**
     * These values are the sorting argument of sortList; any other value leaves the list in its
     * given order but still sends it to the fragment.
     */
    public static final int FILTER_RECENT_MODIFY = 1;
    public static final int FILTER_POPULARITY = 2;
    public static final int FILTER_RECENT_COMMENT = 3;

    /* Network Calls */
    private static final int IDEA_LIST = 0;
    /**
     * Passed to handleNetworkError to choose which progress UI to reset.
     */
    private static final int IDEA_DETAIL = 1;

    /* Constructor */
    public IdeaListController(Context ctx) {
        // Registers for both idea and category responses, which arrive later through the callback
        // methods below.
        db = RemoteDatabase.getInstance();
        db.addIdeaObserver(this);
        db.addCategoryObserver(this);
    }

    /**
     * Shows the cached list, if any, and requests the idea list from the database.
     */
    @Background
    public void getIdeaList() {
        // Shows the cached list at once so the screen has content while the fresh request runs;
        // the cache is null before the first successful response.
        if (ideaList != null) {
            ideaListFragment.updateList(ideaList);
        }
        try {
            db.listIdeas();
        } catch (Exception e) {
            // Any exception, not only a network one, ends in the list error path that stops the
            // refresh spinner.
            handleNetworkError(IDEA_LIST);
        }
    }

    /**
     * Handles errors from the network. Dismisses the spinner in the
     * Actionbar or the progress dialog and shows an error dialog.
     */
    @UiThread
    void handleNetworkError(int networkCall) {
        // IDEA_LIST clears the refresh button spinner and IDEA_DETAIL dismisses the progress
        // dialog; any other value only shows the error dialog.
        if (networkCall == IDEA_LIST) {
            ideaListFragment.setRefreshActionButtonState(false);
        } else if (networkCall == IDEA_DETAIL) {
            ideaListFragment.dismissProgressDialog();
        }
        Utilities.makeDialog(
                ideaListFragment.getSherlockActivity(), R.string.network_error);
    }

    @Background
    public void getCategoriesForFilter() {
        try {
            db.listCategories();
        } catch (Exception e) {
            e.printStackTrace();
            // Category failures reuse IDEA_LIST, so they also reset the refresh button state.
            handleNetworkError(IDEA_LIST);
        }
    }

    /**
     * Ideas and getCategoriesForNewIdea are both in this controller
     */
    @Background
    public void getCategoriesForNewIdea() {
        try {
            db.getCategoriesForNewIdea();
        } catch (Exception e) {
            e.printStackTrace();
            handleNetworkError(IDEA_LIST);
        }
    }

    @Background
    public void getIdeaDetail(int id) {
        try {
            // The detail arrives later through updateIdea, which opens the details screen.
            db.getIdea(id);
        } catch (Exception e) {
            e.printStackTrace();
            handleNetworkError(IDEA_DETAIL);
        }
    }

    /**
     * Dummy list for testing
     */
    private void InitializeDummyList() {
        //Test toevoegen
        ideaList = new ArrayList<Idea>();

        // Replaces the cache with three fixed sample ideas that share one Location and one User
        // object.
        Location dummyLoc = new Location("Belcrum Beach");
        User dummyUser = new User();
        dummyUser.setName("Piet Jansen");

        Idea idea1 = new Idea(0, "Reuze dambord", "Dit is een description", 14, 16);
        idea1.setLocation(dummyLoc);
        idea1.setUser(dummyUser);

        Idea idea2 = new Idea(1, "Reuze schaakbord", "Dit is een description", 5, 8);
        idea2.setLocation(dummyLoc);
        idea2.setUser(dummyUser);

        Idea idea3 = new Idea(2, "Reuze monopoly", "Dit is een description", 18, 2);
        idea3.setLocation(dummyLoc);
        idea3.setUser(dummyUser);

        ideaList.add(idea1);
        ideaList.add(idea2);
        ideaList.add(idea3);
    }

    /**
     * Returns the live cached list, not a copy; it is null until updateIdeaList or
     * InitializeDummyList fills it.
     */
    public List<Idea> getDummyList() {
        return ideaList;
    }

    public void updateIdea(IdeaDetailResponse item) {
        // Skips the details screen when the fragment UI is no longer active, so a late response
        // does not open it.
        if (ideaListFragment.isFragmentUIActive()) {
            ideaListFragment.performDetailsIntent(item.getBody());
        }
    }

    /**
     * Builds a new list and keeps the input order; the input list itself is left untouched.
     */
    public List<Idea> filterList(List<Idea> list, List<String> allowed) {
        List<Idea> filteredList = new ArrayList<Idea>();

        for (Idea i : list) {

            // Ideas without any category always pass the filter, whatever is allowed.
            if(i.getCategories().size() == 0){
                //Toon ook als er geen categorieen bekend zijn bij de Idea
                filteredList.add(i);
            }else{
                for (Category ic : i.getCategories()) {
                    for (String c : allowed) {

                        // The contains check stops an idea matching several allowed names from
                        // being added twice: categories Sport and Spel with allowed [Sport, Spel]
                        // give one entry. An empty allowed list keeps only uncategorized ideas.
                        if (c.equals(ic.getName()) && !filteredList.contains(i)) {
                            filteredList.add(i);
                        }

                    }
                }
            }
        }

        return filteredList;
    }

    /**
     * Sorts the given list in place, newest or most liked first, and then hands that same list to
     * the fragment.
     */
    public void sortList(List<Idea> list, int sorting) {
        switch (sorting) {
            case FILTER_RECENT_ADD:
                //Sorteer adhv nieuwste aangemaakt
                Collections.sort(list, new Comparator<Idea>() {
                    public int compare(Idea i1, Idea i2) {
                        return i2.getCreatedAsDate().compareTo(i1.getCreatedAsDate());
                    }
                });
                break;
            case FILTER_RECENT_MODIFY:
                //Sorteer adhv nieuwste aangepast
                Collections.sort(list, new Comparator<Idea>() {
                    public int compare(Idea i1, Idea i2) {
                        return i2.getDate_last_changedAsDate().compareTo(i1.getDate_last_changedAsDate());
                    }
                });
                break;
            case FILTER_POPULARITY:
                //Sorteer adhv meest populair
                Collections.sort(list, new Comparator<Idea>() {
                    public int compare(Idea i1, Idea i2) {
                        // Descending by likes: with 14 likes for i1 and 5 for i2 the result is 5 -
                        // 14 = -9, so the idea with 14 likes comes first.
                        return i2.getLikes_count() - i1.getLikes_count();
                    }
                });
                break;
            // Leaves the incoming order unchanged before the list is passed on.
            case FILTER_RECENT_COMMENT:
                //Sorteren adhv meest recente reactie gebeurt niet
                break;
        }
        ideaListFragment.updateFilteredList(list);
    }

    public void updateIdeaList(IdeaListResponse response) {
        // A missing status counts as success; any status other than 200 leaves the cache and the
        // screen unchanged.
        if (response.getStatus() == null ||
                response.getStatus().getCode() == HttpURLConnection.HTTP_OK) {
            List<Idea> list = response.getBody();
            this.ideaList = list;
            ideaListFragment.updateList(list);
        }

    }

    //De referentie naar de ideeënlijst wordt opgeslagen in de controller
    public void setIdeaListFragment(IdeaListFragment ideaListFragment) {
        this.ideaListFragment = ideaListFragment;
    }

    /**
     * Part of the observer interface; this controller takes no action on like, add or delete
     * responses.
     */
    public void likeIdea(Response response) {
        // Do nothing
    }

    public void addIdea(PostResponse postResponse) {
        // Do nothing
    }

    public void deleteIdea(Response response) {
        // Do nothing
    }

    @Override
    public void listCategories(CategoriesResponse response) {
        // Opens the filter screen with the received categories only while the fragment UI is
        // active.
        if (ideaListFragment.isFragmentUIActive()) {
            ideaListFragment.performFilterIntent((ArrayList<Category>) response.getBody());
        }

    }

    @Override
    public void newIdeaCategories(CategoriesResponse response) {
        if (ideaListFragment.isFragmentUIActive()) {
            ideaListFragment.performNewIdeaIntent((ArrayList<Category>) response.getBody());
        }
    }

    /**
     * Image, edit and edit-category responses are likewise ignored here.
     */
    public void addNewIdeaImage(PostResponse resp, ImageView thumb, ProgressBar pb){
        //do nothing
    }

    public void addEditIdeaImage(PostResponse response, ImageView thumb, ProgressBar pb){
        //do nothing
    }
    public void editIdea(PostResponse response) {
        //do nothing
    }

    public void editIdeaCategories(CategoriesResponse response){
                //do nothing
    }
}
