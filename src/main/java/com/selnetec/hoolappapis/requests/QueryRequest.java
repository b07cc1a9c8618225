/*
 * Marks requests as queries, so the action segment of their URL is "query".
 */
package com.selnetec.hoolappapis.requests;

import java.util.Locale;

public abstract class QueryRequest<K, T> extends BaseHoolappAPIRequest<K, T> {
    public QueryRequest(String pathPattern, Locale locale, boolean encrypted) {
        super(pathPattern, locale, encrypted);
    }

    @Override
    protected ERequestAction getAction() {
        return ERequestAction.QUERY;
    }
}
