/*
 * Declares callbacks for idea results: like and delete receive Retrofit's raw HTTP response,
 * editing and adding get a PostResponse, and list or detail refreshes get their own parsed
 * responses.
 */
package nl.callelix.terreinidee.observer;

import android.widget.ImageView;
import android.widget.ProgressBar;

import nl.callelix.terreinidee.response.IdeaDetailResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.PostResponse;

public interface IdeaObserver {
    void likeIdea(retrofit.client.Response response);
    void deleteIdea(retrofit.client.Response response);
    void editIdea(PostResponse response);
    void addIdea(PostResponse response);
    /**
     * The ImageView and ProgressBar come with the upload response so the implementer can update
     * the matching widgets; the new-idea and edit-idea variants share one signature.
     */
    void addNewIdeaImage(PostResponse response, ImageView image, ProgressBar progressBar);
    void addEditIdeaImage(PostResponse response, ImageView image, ProgressBar progressBar);
    void updateIdeaList(IdeaListResponse response);
    void updateIdea(IdeaDetailResponse response);
}
