/*
 * Declares two callbacks, one receiving a single information item's detail response and one
 * receiving the information list response.
 */
package nl.callelix.terreinidee.observer;

import nl.callelix.terreinidee.response.InformationDetailResponse;
import nl.callelix.terreinidee.response.InformationResponse;

public interface InformationObserver {
    void detailInformation(InformationDetailResponse response);
    void listInformation(InformationResponse response);
}
