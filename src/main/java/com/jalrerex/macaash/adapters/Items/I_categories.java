package com.jalrerex.macaash.adapters.Items;

/**
 * One category; the server sends only its name, so no image is set and Picasso shows none.
 */
public class I_categories {
    String categoryName;
    String categoryImage;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }
    public String getCategoryImage() {
        return categoryImage;
    }
}
