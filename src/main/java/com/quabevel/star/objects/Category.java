/*
 * Holds one category, its id and display name, both read-only strings.
 */
package com.quabevel.star.objects;

public class Category {
    private String cat_id;
    private String cat_name;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }
}
