package com.selnetec.hoolappapis.objects.mapping.enums;

/**
 * Indicator of which way to order items returned by any given query.
 */
public enum Order {
    ASCENDING,
    DEFAULT,
    DESCENDING;

    /**
     * Converts to API code.
     *
     * @return the api code
     */
    public Integer toApiCode() {
        // DEFAULT has no case of its own, so it falls through to 1, the same code as ASCENDING.
        Integer intCode;
        switch (this) {
            case ASCENDING:
                intCode = 1;
                break;
            case DESCENDING:
                intCode = 2;
                break;
            default:
                intCode = 1;
                break;
        }
        return intCode;
    }
}
