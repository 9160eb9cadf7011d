package com.goldgov.nortalin.web.json;

import com.goldgov.nortalin.service.Page;

/**
 * Stand-in for the platform's paged JSON answer: the data with its page and total.
 */
public class JsonPageObject extends JsonObject {

    private final Page page;

    public JsonPageObject(Page page, Object data) {
        super(data);
        this.page = page;
    }

    public Page getPage() {
        return page;
    }
}
