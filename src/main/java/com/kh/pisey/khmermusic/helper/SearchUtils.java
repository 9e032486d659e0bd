/*
 * Linear searches by exact, case-sensitive name. The index searches return the first matching
 * position in the list, or -1 when nothing matches. findCategory returns the first matching
 * Category, or null. Each entry's name is compared with equals, so an entry whose name is null
 * throws a NullPointerException, while a null search name simply matches nothing.
 */
package com.kh.pisey.khmermusic.helper;

import com.kh.pisey.khmermusic.model.collection.AlbumEntry;
import com.kh.pisey.khmermusic.model.collection.ArtistEntry;
import com.kh.pisey.khmermusic.model.collection.Category;
import com.kh.pisey.khmermusic.model.collection.CategoryList;

import java.util.List;

public class SearchUtils {
    public static int indexOfArtist(String name, List<ArtistEntry> list) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                index = i;
                return index;
            }
        }
        return index;
    }

    public static Category findCategory(String name, CategoryList categoryList) {
        Category category = null;
        for (int i = 0; i < categoryList.getCategories().size(); i++) {
            category = categoryList.getCategories().get(i);
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }

    public static int indexOfAlbum(String name, List<AlbumEntry> list) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                index = i;
                return index;
            }
        }
        return index;
    }
}
