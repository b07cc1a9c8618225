/*
 * Maps each sort criterion to the integer code the API expects, used when a paged request fills
 * its "sort" parameter; the order in which the constants are declared plays no part in the codes.
 */
package com.selnetec.hoolappapis.objects.mapping.enums;

/**
 * Indicator as to how to sort results.
 */
public enum Sort {
    EXTERNAL_APP_ID,
    INTERNAL_APP_ID,
    RANK,
    PRICE,
    RATING,
    TITLE,
    VOTES,
    LAST_UPDATE;

    /**
     * Converts to API code.
     *
     * @return the api code
     */
    public Integer toApiCode() {
        Integer intCode;
        switch (this) {
            case TITLE:
                intCode = 1;
                break;
            case RATING:
                intCode = 2;
                break;
            case VOTES:
                intCode = 3;
                break;
            case PRICE:
                intCode = 5;
                break;
            case INTERNAL_APP_ID:
                intCode = 6;
                break;
            case EXTERNAL_APP_ID:
                intCode = 7;
                break;
            case LAST_UPDATE:
                intCode = 8;
                break;
            // Only RANK reaches this branch, so it is sent as 4, filling the gap between VOTES (3)
            // and PRICE (5).
            default:
                intCode = 4;
                break;
        }
        return intCode;
    }
}
