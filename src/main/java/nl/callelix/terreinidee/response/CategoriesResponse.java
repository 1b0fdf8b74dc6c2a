/*
 * Envelope whose body Gson reads as a list of categories.
 */
package nl.callelix.terreinidee.response;

import java.util.List;

import nl.callelix.terreinidee.model.Category;

public class CategoriesResponse extends BaseResponse<List<Category>> {
}
