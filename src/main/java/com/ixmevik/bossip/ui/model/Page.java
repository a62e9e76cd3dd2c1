/*
 * Wraps one page of results of any type T, with page number, totals and page count. The list can
 * arrive under one of four field names, and getData returns the first one that is set; SIZE gives
 * a default page size of 10.
 */
package com.ixmevik.bossip.ui.model;

public class Page<T> {
    private T data;
    private T records;
    private T books;
    private T cases;
    private int pageNo;
    private int total;
    private int totalNum;
    private String page_uuid;
    private int totalPages;

    public static final int SIZE = 10;

    /**
     * Checks data, records, books, then cases; for example with data null and records set it
     * returns records, and if all four are null it returns null.
     */
    public T getData() {
        if (data != null) return data;
        if (records != null) return records;
        if (books != null) return books;
        return cases;
    }

    public int getPageNo() {
        return pageNo;
    }

    public String getPage_uuid() {
        return page_uuid;
    }

    /**
     * Prefers totalNum when it is positive and also copies it into total, so after this call total
     * and totalNum agree.
     */
    public int getTotal() {
        if (totalNum > 0) {
            total = totalNum;
        }
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPage_uuid(String page_uuid) {
        this.page_uuid = page_uuid;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Despite its name, takes a page size and works out the page count by rounding up; e.g. total
     * 25 and size 10 gives 2 + 1 = 3, total 0 gives 0, which is raised to 1, and a size of 0
     * throws ArithmeticException.
     */
    public void setTotalPages(int pageSize) {
        totalPages = getTotal() / pageSize + (getTotal() % pageSize > 0 ? 1 : 0);
        if (totalPages == 0) {
            totalPages = 1;
        }
    }
}
