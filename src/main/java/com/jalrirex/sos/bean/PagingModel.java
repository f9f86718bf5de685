package com.jalrirex.sos.bean;

/**
 * One page of a server list. content is null when the page has no items.
 */
public class PagingModel<T> {
    public T[] content;
    public long totalElements;

    public T[] getContent() {
        return content;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
