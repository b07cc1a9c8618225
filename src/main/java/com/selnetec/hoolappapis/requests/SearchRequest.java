package com.selnetec.hoolappapis.requests;

import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.data.parser.MappingHelper;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.mapping.AppMapper;
import com.selnetec.hoolappapis.objects.mapping.enums.Order;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;
import com.selnetec.hoolappapis.objects.mapping.enums.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for searching a particular app.
 */
public class SearchRequest extends PagedRequest<List<AppInfo>, JSONArray> {

    private Sort sort;
    private Order order;
    private PaidType paidType;
    private String[] outputFields;

    public SearchRequest(AppMapper mapper, String pathPattern, Locale locale, boolean encrypted) {
        super(mapper, pathPattern, locale, encrypted);
    }

    @Override
    protected String getEndpoint() {
        return "search";
    }

    /**
     * The search response is a JSON array of internal app ids. An empty array yields an empty list
     * without a second request.
     */
    @Override
    protected void handleResponse(JSONArray response, ValueListener<List<AppInfo>> listener) {
        if (listener != null) {
            try {
                Integer[] appIds = MappingHelper.toIntegerArray(response);
                if (appIds.length > 0) {
                    // Found ids are resolved with a follow-up request that takes over this handle.
                    InternalAppsRequest appsRequest = new InternalAppsRequest(mapper, pathPattern, locale, encrypted);
                    // The stored sort, order, paid type and output fields are replayed on the
                    // follow-up request. Null page and count make count default to the number of
                    // ids found.
                    appsRequest.configure(null, null, sort, order, paidType, outputFields, appIds);
                    RequestHandle appsHandle = appsRequest.execute(listener);
                    // After this, cancelling the handle first returned by execute cancels the
                    // follow-up request.
                    requestHandle.copyFrom(appsHandle);
                } else {
                    listener.onResult(new ArrayList<AppInfo>());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
     * @param terms        query string
     * @param outputFields list of fields to return for each App
     * @param catType      type of category
     */
    public void configure(Integer page,
                          Integer count,
                          Sort sort,
                          Order order,
                          PaidType paidType,
                          String[] outputFields,
                          String terms,
                          Integer catType) {
        // Output fields are left out here because the search step only returns ids. They are
        // applied on the follow-up apps request.
        super.putCommonParams(page,
                count,
                sort,
                order,
                paidType,
                null);

        // Stored so handleResponse can configure the follow-up request the same way.
        this.sort = sort;
        this.order = order;
        this.paidType = paidType;
        this.outputFields = outputFields;

        params.put("title", terms);
        params.put("cat_type", catType);
    }
}
