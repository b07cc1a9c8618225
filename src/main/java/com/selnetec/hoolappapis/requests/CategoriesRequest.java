package com.selnetec.hoolappapis.requests;

import com.selnetec.hoolappapis.http.listener.ValueListener;
import com.selnetec.hoolappapis.data.parser.ApplicationDetails;
import com.selnetec.hoolappapis.data.parser.MappingHelper;
import com.selnetec.hoolappapis.utils.RequestSigner;
import com.selnetec.hoolappapis.objects.AppPage;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.mapping.AppMapper;
import com.selnetec.hoolappapis.objects.mapping.enums.Order;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;
import com.selnetec.hoolappapis.objects.mapping.enums.Sort;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for widgets rendering categories.
 */
public class CategoriesRequest extends PagedRequest<List<AppPage<Category>>, JSONObject> {

    // Ids of all requested categories.
    private Integer[] catIds;
    private ApplicationDetails refData;

    public CategoriesRequest(ApplicationDetails refData, AppMapper mapper, String pathPattern, Locale locale, boolean encrypted) {
        super(mapper, pathPattern, locale, encrypted);
        this.refData = refData;
    }

    @Override
    protected String getEndpoint() {
        return "cats";
    }

    /**
     * A JSONException while mapping reports onEmpty. Without a listener, nothing is parsed at all.
     */
    @Override
    protected void handleResponse(JSONObject response, ValueListener<List<AppPage<Category>>> listener) {
        if (listener != null) {
            try {
                listener.onResult(MappingHelper.getCategoryItems(catIds, response, mapper, refData));
            }
            catch (JSONException e) {
                listener.onEmpty();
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
     * @param outputFields list of fields to return for each App
     * @param catIds       list of category ids
     * @param encrypted    flag handed to {@link RequestSigner}
     */
    public void configure(Integer page,
                          Integer count,
                          Sort sort,
                          Order order,
                          PaidType paidType,
                          String[] outputFields,
                          Integer[] catIds,
                          boolean encrypted) {
        // Count is passed through unchanged. Unlike the id-based requests, there is no default
        // from the id count.
        super.putCommonParams(page,
                count,
                sort,
                order,
                paidType,
                outputFields);

        // Kept for mapping the response back to the requested categories.
        this.catIds = catIds;

        params.put("cats", catIds);
        // Signing comes after every param is put, so the whole map is present when RequestSigner
        // runs. Its flag is independent of the constructor's encrypted flag.
        RequestSigner.sign(params, encrypted);
    }
}
