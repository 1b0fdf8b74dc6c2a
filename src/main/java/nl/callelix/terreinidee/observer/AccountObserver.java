/*
 * Declares callbacks that receive account results, one per operation, each given that operation's
 * parsed response object; the interface imposes no call order.
 */
package nl.callelix.terreinidee.observer;

import nl.callelix.terreinidee.response.EditUserResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.LoginResponse;
import nl.callelix.terreinidee.response.LogoutResponse;
import nl.callelix.terreinidee.response.NotificationResponse;
import nl.callelix.terreinidee.response.UserResponse;

public interface AccountObserver {
    void loggedinSuccesfull(LoginResponse response);
    void getUserInformation(UserResponse response);
    void getIdeasByUser(IdeaListResponse response);
    void logoutUser(LogoutResponse response);
    void editUser(EditUserResponse response);
    void getNotifications(NotificationResponse response);
    /**
     * Registration receives the same LoginResponse type as a successful login.
     */
    void registerUser(LoginResponse response);
}
