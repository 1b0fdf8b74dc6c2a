/*
 * Contract for the app's data source, grouped by kind: ideas, comments, accounts, locations,
 * information and categories. modifyIdea and removeIdea return a boolean, and every other request
 * returns void. Answers reach the observers registered through the matching add...Observer method.
 * An observer therefore has to be added before the request whose answer it needs, and removed
 * again to stop receiving answers.
 */
package nl.callelix.terreinidee.database;

import android.widget.ImageView;
import android.widget.ProgressBar;

import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.observer.AccountObserver;
import nl.callelix.terreinidee.observer.CategoryObserver;
import nl.callelix.terreinidee.observer.CommentObserver;
import nl.callelix.terreinidee.observer.IdeaObserver;
import nl.callelix.terreinidee.observer.InformationObserver;
import nl.callelix.terreinidee.observer.LocationObserver;

/**
 * The data source of the app. Requests return nothing: each answer reaches the registered
 * observers of its kind.
 */
public interface DatabaseInterface {
    void addIdeaObserver(IdeaObserver obs);
    void removeIdeaObserver(IdeaObserver obs);
    void getIdea(long id);
    void listIdeas();
    boolean modifyIdea(Idea idea);
    boolean removeIdea(Idea idea);
    /**
     * The parameters match CommentService.getComments: the idea id plus the start and end of the
     * comment range.
     */
    void getComments(long id, long start, long end);
    void addCommentObserver(CommentObserver obs);
    void removeCommentObserver(CommentObserver obs);
    void addAccountObserver(AccountObserver obs);
    void removeAccountOberserver(AccountObserver obs);
    void authenticateUser(String user, String pass);
    void registerUser(String email, String name, String pass, int wantsMail);
    void logoutUser(String hash);
    /**
     * The two editUser forms match the two AccountService.editUser overloads; this one carries a
     * password.
     */
    void editUser(String email, String name, String pass, int wantsMail, String hash);
    /**
     * This form has no pass parameter, matching the AccountService overload that sends no password
     * field.
     */
    void editUser(String email, String name, int wantsMail, String hash);
    void getUser(String hash);
    void getIdeasByUser(String hash);
    void getNotificationsByUser(String hash);
    void listLocations();
    void getLocation(long id);
    void addLocationObserver(LocationObserver obs);
    void removeLocationObserver(LocationObserver obs);
    void listInformation();
    void getInformation(long id);
    void addInformationObserver(InformationObserver obs);
    void removeInformationObserver(InformationObserver obs);
    void getIdeasForLocation(long id);
    /**
     * likeIdea and the comment, idea and vote methods below take the session hash that login or
     * registration handed out.
     */
    void likeIdea(long id, String hash);
    void addComment(String hash, long id, String comment);
    void addIdea(String hash, String name, String description, long location_id, String images, String categories);
    /**
     * Besides the hash and base64 text, this also receives the thumbnail ImageView and ProgressBar
     * of the image being uploaded; uploadEditIdeaImage does the same.
     */
    void uploadNewIdeaImage(String hash, String base64, ImageView thumb, ProgressBar pb);
    void deleteComment(String hash, long id);
    void voteComment(String hash, long id, int rating);
    void deleteVoteComment(String hash, long id, int newRating);
    void addCategoryObserver(CategoryObserver obs);
    void removeCategoryObserver(CategoryObserver obs);
    void listCategories();
    void getCategoriesForNewIdea();
    void editIdea(String hash, long id, String name, String description, long location_id, String encodedImages, String categories);
    void uploadEditIdeaImage(String hash, String base64, ImageView thumb, ProgressBar pb);
    void getCategoriesForEditIdea();
}
