/*
 * Holds a list of AppInfo items and a list of name strings, storing both references as given and
 * returning them unchanged.
 */
package com.selnetec.hoolappapis.data;

import com.selnetec.hoolappapis.objects.AppInfo;

import java.util.List;

public class ListResult
{
    private List<AppInfo> items;
    private List<String> names;

    public ListResult(List<AppInfo> items, List<String> names)
    {
        this.items = items;
        this.names = names;
    }

    public List<AppInfo> getItems()
    {
        return this.items;
    }

    public List<String> getNames()
    {
        return this.names;
    }
}
