/*
 * Declares callbacks receiving location detail, location list and popular-idea responses; popular
 * ideas use the same IdeaListResponse type as the idea and account callbacks.
 */
package nl.callelix.terreinidee.observer;

import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.LocationDetailResponse;
import nl.callelix.terreinidee.response.LocationListResponse;

public interface LocationObserver {
    void intentLocationDetail(LocationDetailResponse response);
    void updateLocationList(LocationListResponse response);
    void updatePopularIdeas(IdeaListResponse response);
}
