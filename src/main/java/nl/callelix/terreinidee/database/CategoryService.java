/*
 * Retrofit interface that fetches the whole category list with one blocking GET.
 */
package nl.callelix.terreinidee.database;

import nl.callelix.terreinidee.response.CategoriesResponse;

import retrofit.http.GET;

public interface CategoryService {
    @GET("/category")
    CategoriesResponse listCategories();
}
