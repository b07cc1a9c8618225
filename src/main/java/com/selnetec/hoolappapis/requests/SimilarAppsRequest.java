package com.selnetec.hoolappapis.requests;

import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.data.parser.MappingHelper;
import com.selnetec.hoolappapis.objects.App;
import com.selnetec.hoolappapis.objects.AppPage;
import com.selnetec.hoolappapis.objects.mapping.AppMapper;
import com.selnetec.hoolappapis.objects.mapping.enums.Order;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;
import com.selnetec.hoolappapis.objects.mapping.enums.Sort;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for widgets rendering similar apps.
 */
public class SimilarAppsRequest extends PagedRequest<List<AppPage<App>>, JSONObject> {

    private String[] items;

    public SimilarAppsRequest(AppMapper mapper, String pathPattern, Locale locale, boolean encrypted) {
        super(mapper, pathPattern, locale, encrypted);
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
     * @param packageNames list of app package names
     * @param catType      type of category
     */
    public void configure(Integer page,
                          Integer count,
                          Sort sort,
                          Order order,
                          PaidType paidType,
                          String[] outputFields,
                          String[] packageNames,
                          Integer catType) {
        super.putCommonParams(page,
                count,
                sort,
                order,
                paidType,
                outputFields);

        // The ids are sent under "items" and reused when parsing the response.
        this.items = packageNames;

        params.put("cat_type", catType);
        params.put("items", items);
        // The value "2" equals ItemsKey.EXTERNAL's code but is sent as a String.
        params.put("items_key", "2");
    }

    @Override
    protected String getEndpoint() {
        return "similar";
    }

    /**
     * A JSONException while mapping reports onEmpty. Without a listener, nothing is parsed at all.
     */
    @Override
    protected void handleResponse(JSONObject response, ValueListener<List<AppPage<App>>> listener) {
        if (listener != null) {
            try {
                listener.onResult(MappingHelper.parseApps(items, response, mapper));
            }
            catch (JSONException e) {
                e.printStackTrace();
                listener.onEmpty();
            }
        }
    }
}
