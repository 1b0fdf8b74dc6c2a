/*
 * Keeps a list of comment observers and passes comment results to each of them in registration
 * order. Loading and posting comments deliver parsed response objects. Voting and removing a vote
 * hand over the raw retrofit Response, along with the comment id and rating given by the caller.
 */
package nl.callelix.terreinidee.observable;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.observer.CommentObserver;
import nl.callelix.terreinidee.response.IdeaCommentsResponse;
import nl.callelix.terreinidee.response.PostResponse;

import retrofit.client.Response;

public class CommentObservable {

    private List<CommentObserver> observers = new ArrayList<CommentObserver>();

    public void registerCommentObserver(CommentObserver observer) {
        observers.add(observer);
    }

    public void removeCommentObserver(CommentObserver observer) {
        observers.remove(observer);
    }

    public void notifiyCommentObservers(IdeaCommentsResponse response) {
        for(CommentObserver c : observers) {
            c.updateIdeaComments(response);
        }
    }

    public void notifiyNewCommentObservers(PostResponse response) {
        for(CommentObserver c : observers) {
            c.newIdeaComment(response);
        }
    }

    /**
     * The id and rating are passed through unchanged, so observers can find the voted comment
     * without reading the response body.
     */
    public void notifiyVoteCommentObservers(Response response, long id, int rating) {
        for(CommentObserver c : observers) {
            c.voteComment(response, id, rating);
        }
    }

    /**
     * newRating is whatever value the caller worked out; this method only passes it on to each
     * observer.
     */
    public void notifiyDeleteVoteCommentObservers(Response response, long id, int newRating) {
        for(CommentObserver c : observers) {
            c.deleteVoteComment(response, id, newRating);
        }
    }
}
