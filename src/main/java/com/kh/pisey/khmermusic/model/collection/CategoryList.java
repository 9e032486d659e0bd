/*
 * Holds a package-visible list of categories, created empty and returned directly by the getter.
 */
package com.kh.pisey.khmermusic.model.collection;

import java.util.ArrayList;
import java.util.List;

public class CategoryList {

    List<Category> categories = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

}
