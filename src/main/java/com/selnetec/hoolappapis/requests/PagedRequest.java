/*
 * Gives list requests an AppMapper for turning responses into app objects, plus one helper that
 * writes the paging, sorting and filtering fields they share into params.
 */
package com.selnetec.hoolappapis.requests;

import com.selnetec.hoolappapis.objects.mapping.AppMapper;
import com.selnetec.hoolappapis.objects.mapping.enums.Order;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;
import com.selnetec.hoolappapis.objects.mapping.enums.Sort;

import java.util.Locale;

public abstract class PagedRequest<K, T> extends QueryRequest<K, T> {

    protected AppMapper mapper;

    public PagedRequest(AppMapper mapper, String pathPattern, Locale locale, boolean encrypted) {
        super(pathPattern, locale, encrypted);
        this.mapper = mapper;
    }

    protected void putCommonParams(Integer page,
                                   Integer count,
                                   Sort sort,
                                   Order order,
                                   PaidType paidType,
                                   String[] outputFields) {
        params.put("page", page);
        params.put("count", count);
        // A null enum is stored as a null value rather than left out, so the key is still present
        // in params. Otherwise toApiCode supplies the code: Sort.RANK gives 4 and Order.DEFAULT
        // gives 1.
        params.put("sort", sort == null ? null : sort.toApiCode());
        params.put("order", order == null ? null : order.toApiCode());
        params.put("paid", paidType != null ? paidType.toApiCode() : null);
        params.put("output_fields", outputFields);
    }
}
