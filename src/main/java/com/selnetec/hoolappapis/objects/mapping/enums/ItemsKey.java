package com.selnetec.hoolappapis.objects.mapping.enums;

/**
 * Indicator about what kind of apps to query with API calls.
 */
public enum ItemsKey {
    INTERNAL,
    EXTERNAL;

    /**
     * Converts to API code.
     *
     * @return the api code
     */
    public Integer toApiCode() {
        // INTERNAL maps to 1 and EXTERNAL to 2. The default branch mirrors INTERNAL.
        Integer intCode;
        switch (this) {
            case INTERNAL:
                intCode = 1;
                break;
            case EXTERNAL:
                intCode = 2;
                break;
            default:
                intCode = 1;
                break;
        }
        return intCode;
    }
}
