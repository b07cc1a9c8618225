package com.selnetec.hoolappapis.requests;

import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.data.ListResult;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.mapping.AppMapper;
import com.selnetec.hoolappapis.objects.mapping.enums.ItemsKey;
import com.selnetec.hoolappapis.objects.mapping.enums.Order;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;
import com.selnetec.hoolappapis.objects.mapping.enums.Sort;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A request for an app's details.
 */
public class AppDetailsRequest extends PagedRequest<ListResult, JSONObject> {

    private String[] items;

    public AppDetailsRequest(AppMapper mapper, String pathPattern, Locale locale, boolean encrypted) {
        super(mapper, pathPattern, locale, encrypted);
    }

    /**
     * Shares the "apps" endpoint with InternalAppsRequest but is sent as POST.
     */
    @Override
    protected String getEndpoint() {
        return "apps";
    }

    @Override
    protected EHttpRequestBase getHttpMethod() {
        return EHttpRequestBase.POST;
    }

    /**
     * Ids the server did not return are collected as not found. They are sent in a fire-and-forget
     * AddAppRequest with no listener, then reported alongside the found apps.
     */
    @Override
    protected void handleResponse(JSONObject response, ValueListener<ListResult> listener) {
        ArrayList<AppInfo> foundItems = mapper.parseApps(response, true);
        
        ArrayList<String> foundItemNames = new ArrayList<>();
        ArrayList<String> notFoundItemNames = new ArrayList<>();
        
        for (AppInfo item : foundItems) foundItemNames.add(item.getPackageName());
        // Matching uses each found app's external id, since this request queries by external
        // identifiers.
        for (String item : items) 
            if (foundItemNames.indexOf(item) <= -1)
                notFoundItemNames.add(item);

        // Items missing from the response are submitted through an add request.
        String[] notFoundItemNamesArray = notFoundItemNames.toArray(new String[notFoundItemNames.size()]);
        AddAppRequest addAppsRequest = new AddAppRequest(pathPattern, locale, encrypted);
        addAppsRequest.setItems(notFoundItemNamesArray);
        addAppsRequest.execute(null);

        ListResult result = new ListResult(foundItems, notFoundItemNames);

        if (listener != null) listener.onResult(result);
    }

    /**
     * Configures a request.
     *
     * @param page                offset of the item list
     * @param count               max count of items to return
     * @param sort                variable to sort by
     * @param order               sort order
     * @param paidType            paid type query param
     * @param outputFields        list of fields to return for each App
     * @param externalAppIdentifier list of external identifiers
     */
    public void configure(Integer page,
                          Integer count,
                          Sort sort,
                          Order order,
                          PaidType paidType,
                          String[] outputFields,
                          String[] externalAppIdentifier) {
        // A null count defaults to the number of ids asked for. For example, three identifiers and
        // a null count send count 3.
        super.putCommonParams(page,
                count == null ? externalAppIdentifier.length : count,
                sort,
                order,
                paidType,
                outputFields);

        // Kept for handleResponse, which compares these against the response.
        this.items = externalAppIdentifier;

        params.put("items_key", ItemsKey.EXTERNAL.toApiCode());
        params.put("items", externalAppIdentifier);
    }
}
