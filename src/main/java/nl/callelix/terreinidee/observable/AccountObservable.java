/*
 * Keeps a list of account observers and fans each account result out to all of them, with one
 * notify method per callback. Callers register observers, pass a response object to the matching
 * notify method, and each observer gets that same object in registration order. Login and
 * registration both deliver a LoginResponse but reach different callbacks.
 */
package nl.callelix.terreinidee.observable;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.observer.AccountObserver;
import nl.callelix.terreinidee.response.EditUserResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.LoginResponse;
import nl.callelix.terreinidee.response.LogoutResponse;
import nl.callelix.terreinidee.response.NotificationResponse;
import nl.callelix.terreinidee.response.UserResponse;

public class AccountObservable {

    /**
     * A plain ArrayList allows duplicates, so an observer registered twice is called twice, and
     * remove drops only the first match.
     */
    private List<AccountObserver> observers = new ArrayList<AccountObserver>();

    public void registerAccountObserver(AccountObserver observer) {
        observers.add(observer);
    }

    public void removeAccountObserver(AccountObserver observer) {
        observers.remove(observer);
    }

    /**
     * Uses the list's iterator, so registering or removing an observer from inside a callback
     * makes the next step throw ConcurrentModificationException.
     */
    public void notifyAccountObservers(LoginResponse resp) {
        for (AccountObserver o : observers) {
            o.loggedinSuccesfull(resp);
        }
    }

    /**
     * Takes the same LoginResponse type as a login but calls registerUser instead of
     * loggedinSuccesfull.
     */
    public void notifyAccountObserversRegister(LoginResponse resp) {
        for (AccountObserver o : observers) {
            o.registerUser(resp);
        }
    }

    public void notifyAccountObserversLogout(LogoutResponse resp) {
        for (AccountObserver o : observers) {
            o.logoutUser(resp);
        }
    }

    public void notifyAccountObserversEdit(EditUserResponse resp) {
        for (AccountObserver o : observers) {
            o.editUser(resp);
        }
    }

    public void notifyAccountObserversGetUser(UserResponse resp) {
        for (AccountObserver o : observers) {
            o.getUserInformation(resp);
        }
    }

    public void notifyAccountObserversGetIdeas(IdeaListResponse resp) {
        for (AccountObserver o : observers) {
            o.getIdeasByUser(resp);
        }
    }

    public void notifyAccountObserversGetNotifications(NotificationResponse resp) {
        for (AccountObserver o : observers) {
            o.getNotifications(resp);
        }
    }

}
