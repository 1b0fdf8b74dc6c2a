package nl.callelix.terreinidee.response;

import java.util.List;

import nl.callelix.terreinidee.model.Notifications;

/**
 * Envelope whose body Gson reads as a list of notifications.
 */
public class NotificationResponse extends BaseResponse<List<Notifications>> {
}
