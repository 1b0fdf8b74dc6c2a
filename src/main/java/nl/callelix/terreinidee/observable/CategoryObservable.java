/*
 * Keeps a list of category observers and passes one CategoriesResponse to each of them in
 * registration order. The three notify methods differ only in which callback they call, so
 * observers can tell whether the categories are for listing, a new idea or an edited idea.
 */
package nl.callelix.terreinidee.observable;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.observer.CategoryObserver;
import nl.callelix.terreinidee.response.CategoriesResponse;

public class CategoryObservable {
    /**
     * Duplicates are allowed, and changing the list from inside a callback breaks the loop that is
     * running.
     */
    private List<CategoryObserver> observers  = new ArrayList<CategoryObserver>();

    public void registerCategoryObserver(CategoryObserver o) {
        observers.add(o);
    }

    public void removeCategoryObserver(CategoryObserver o) {
        observers.remove(o);
    }

    public void notifiyListCategoryObservers(CategoriesResponse response) {
        for(CategoryObserver c : observers) {
            c.listCategories(response);
        }
    }

    public void notifiyNewIdeaCategoryObservers(CategoriesResponse response) {
        for(CategoryObserver c : observers) {
            c.newIdeaCategories(response);
        }
    }

    public void notifiyEditIdeaCategoryObservers(CategoriesResponse response) {
        for(CategoryObserver c : observers) {
            c.editIdeaCategories(response);
        }
    }
}
