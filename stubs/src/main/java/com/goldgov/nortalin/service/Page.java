package com.goldgov.nortalin.service;

/**
 * Stand-in for the platform's Page: the page asked for (bound from the request parameters
 * currentPage and pageSize) and the total row count that the paged query sets.
 */
public class Page {

    private int currentPage = 1;

    private int pageSize = 10;

    private long total;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
