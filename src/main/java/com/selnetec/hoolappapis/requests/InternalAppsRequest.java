package com.selnetec.hoolappapis.requests;

import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.mapping.AppMapper;
import com.selnetec.hoolappapis.objects.mapping.enums.ItemsKey;
import com.selnetec.hoolappapis.objects.mapping.enums.Order;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;
import com.selnetec.hoolappapis.objects.mapping.enums.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A request for multiple apps.
 */
public class InternalAppsRequest extends PagedRequest<List<AppInfo>, JSONObject> {

    // Ids of all requested items.
    private Integer[] itemIds;

    public InternalAppsRequest(AppMapper mapper, String pathPattern, Locale locale, boolean encrypted) {
        super(mapper, pathPattern, locale, encrypted);
    }

    @Override
    protected String getEndpoint() {
        return "apps";
    }

    /**
     * Parsing happens only when there is a listener. Results are looked up by the requested ids,
     * so the list follows the order of itemIds rather than the response.
     */
    @Override
    protected void handleResponse(JSONObject response, ValueListener<List<AppInfo>> listener) {
        if (listener != null) {
            mapper.parseApps(response, true);
            AppInfo[] items = mapper.getItemsByIds(AppInfo.class, itemIds);
            listener.onResult(new ArrayList<>(Arrays.asList(items)));
        }
    }

    /**
     * Configures a request.
     *
     * @param page         offset of the item list
     * @param count        max count of items to return
     * @param sort         variable to sort by
     * @param order        sort order
     * @param paidType     paid type query param
     * @param outputFields list of fields to return for each App
     * @param appIds       list of app ids
     */
    public void configure(Integer page,
                          Integer count,
                          Sort sort,
                          Order order,
                          PaidType paidType,
                          String[] outputFields,
                          Integer[] appIds) {
        // A null count defaults to the number of ids. For example, five app ids and a null count
        // send count 5.
        super.putCommonParams(page,
                count == null ? appIds.length : count,
                sort,
                order,
                paidType,
                outputFields);

        this.itemIds = appIds;

        params.put("items_key", ItemsKey.INTERNAL.toApiCode());
        // Sent with items_key INTERNAL (1), so the server reads these as internal ids.
        params.put("items", itemIds);
    }
}
