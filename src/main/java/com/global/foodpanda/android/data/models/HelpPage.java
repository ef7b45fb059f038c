/*
 * Gson fills the three private fields through their JSON keys. Only getters are exposed, and there
 * are no setters or Parcel support, so a page is read-only once parsed.
 */
package com.global.foodpanda.android.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * A help page of the country's CMS: a title and its HTML content, found by its page name.
 */
public class HelpPage {

    @SerializedName("page_name")
    private String pageName;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public String getPageName() {
        return pageName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the page's HTML
     */
    public String getContent() {
        return content;
    }
}
