/*
 * Keeps a list of location observers and passes location results to each of them in registration
 * order. Two overloads named notifiyLocationObservers send list and detail results, picked by the
 * argument's static type. A third method spelled notifyLocationObservers sends idea list results
 * to updatePopularIdeas.
 */
package nl.callelix.terreinidee.observable;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.observer.LocationObserver;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.LocationDetailResponse;
import nl.callelix.terreinidee.response.LocationListResponse;

public class LocationObservable {

        private List<LocationObserver> observers = new ArrayList<LocationObserver>();

        public void registerLocationObserver(LocationObserver o) {
            observers.add(o);
        }

        public void removeLocationObserver(LocationObserver o) {
            observers.remove(o);
        }

        public void notifiyLocationObservers(LocationListResponse response) {
            for(LocationObserver i : observers) {
                i.updateLocationList(response);
            }
        }

        /**
         * The detail response goes to intentLocationDetail rather than to an update method.
         */
        public void notifiyLocationObservers(LocationDetailResponse response) {
            for(LocationObserver i : observers) {
                i.intentLocationDetail(response);
            }
        }

        /**
         * This method is spelled differently from the two overloads above, so callers must use
         * this exact name to reach updatePopularIdeas.
         */
        public void notifyLocationObservers(IdeaListResponse response) {
            for(LocationObserver i : observers) {
                i.updatePopularIdeas(response);
            }
        }

}
