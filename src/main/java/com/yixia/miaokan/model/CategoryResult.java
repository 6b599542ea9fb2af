/*
 * An API result carrying a list of categories, each a code and display name, beside fields
 * inherited from ApiErrorEvent.
 */
package com.yixia.miaokan.model;

import java.util.List;

import unnamed.ApiErrorEvent;

public class CategoryResult extends ApiErrorEvent {

    public List<Category> result;

    public static class Category {
        public Category(String category , String categoryName){
            this.category = category;
            this.categoryName = categoryName;
        }
        public String category;
        public String categoryName;
    }

}
