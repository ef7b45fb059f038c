package com.global.foodpanda.android.data.models;

import unnamed.ApiField;

/**
 * A help page of the country's CMS: a title and its HTML content, found by its page name.
 */
public class HelpPage {

    /**
     * These fields are filled only by deserialization; the class has no constructor or setter that
     * sets them.
     */
    @ApiField(value = "page_name")
    private String pageName;

    @ApiField(value = "title")
    private String title;

    @ApiField(value = "content")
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
