/*
 * Declares three callbacks that all take a CategoriesResponse, so the same category data can be
 * routed to listing, idea editing or new-idea handling.
 */
package nl.callelix.terreinidee.observer;

import nl.callelix.terreinidee.response.CategoriesResponse;

public interface CategoryObserver {
    void listCategories(CategoriesResponse response);
    void editIdeaCategories(CategoriesResponse response);
    void newIdeaCategories(CategoriesResponse response);
}
