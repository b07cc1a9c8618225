package com.selnetec.hoolappapis.objects.mapping.enums;

/**
 * Indicator about what kind of apps to return with API calls.
 */
public enum PaidType {
    FREE,
    PAID;

    /**
     * Converts to API code.
     *
     * @return the api code
     */
    public Integer toApiCode() {
        // FREE maps to 1 and PAID to 2. The default branch mirrors FREE.
        Integer intCode;
        switch (this) {
            case FREE:
                intCode = 1;
                break;
            case PAID:
                intCode = 2;
                break;
            default:
                intCode = 1;
                break;
        }
        return intCode;
    }
}
