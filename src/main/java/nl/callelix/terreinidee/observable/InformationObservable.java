/*
 * Keeps a list of information observers and passes list or detail results to each of them in
 * registration order, through listInformation or detailInformation.
 */
package nl.callelix.terreinidee.observable;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.observer.InformationObserver;
import nl.callelix.terreinidee.response.InformationDetailResponse;
import nl.callelix.terreinidee.response.InformationResponse;

public class InformationObservable {

    /**
     * Has no access modifier, so classes in the same package can read or change the list directly
     * without going through register or remove.
     */
    List<InformationObserver> observers = new ArrayList<InformationObserver>();

    public void registerInformationObserver(InformationObserver obs) {
        observers.add(obs);
    }

    public void removeInformationObserver(InformationObserver obs) {
        observers.remove(obs);
    }

    public void notifyInformationObservers(InformationResponse resp) {
        for (InformationObserver o : observers) {
            o.listInformation(resp);
        }
    }

    public void notifyInformationDetailObservers(InformationDetailResponse resp) {
        for (InformationObserver o : observers) {
            o.detailInformation(resp);
        }
    }
}
