/*
 * Declares callbacks for comment results: vote and delete callbacks get Retrofit's raw HTTP
 * response, while posting and refreshing get parsed response objects.
 */
package nl.callelix.terreinidee.observer;

import nl.callelix.terreinidee.response.IdeaCommentsResponse;
import nl.callelix.terreinidee.response.PostResponse;

public interface CommentObserver {
    /**
     * The comment id and vote value are passed alongside the response so the implementer can tell
     * which comment and vote it concerns.
     */
    void voteComment(retrofit.client.Response response, long commentId, int newVote);
    void deleteVoteComment(retrofit.client.Response response, long commentId, int newVote);
    void deleteComment(retrofit.client.Response response);
    void newIdeaComment(PostResponse response);
    void updateIdeaComments(IdeaCommentsResponse response);

}
