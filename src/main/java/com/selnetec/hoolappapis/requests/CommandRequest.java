/*
 * Marks requests as commands, so the action segment of their URL is "command".
 */
package com.selnetec.hoolappapis.requests;

import java.util.Locale;

public abstract class CommandRequest<K, T> extends BaseHoolappAPIRequest<K, T> {
    public CommandRequest(String pathPattern, Locale locale, boolean encrypted) {
        super(pathPattern, locale, encrypted);
    }

    @Override
    protected ERequestAction getAction() {
        return ERequestAction.COMMAND;
    }
}
