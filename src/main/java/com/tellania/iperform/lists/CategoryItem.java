/*
 * One category row: label, icon resource, list id and kind, where 'h' marks a header.
 */
package com.tellania.iperform.lists;

class CategoryItem
{
    String label;
    int imageResId;
    int id;
    char kind;
    final CategoryListActivity activity;

    CategoryItem(final CategoryListActivity activity) {
    	this.activity = activity;
    }
}
