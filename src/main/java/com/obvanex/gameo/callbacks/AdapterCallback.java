package com.obvanex.gameo.callbacks;

/**
 * Adapters that load their rows page by page report progress to a PageListener.
 */
public interface AdapterCallback {

    interface PageListener {
        /**
         * The first page is shown.
         */
        void onFeedReady();

        /**
         * The first page could not be loaded; the list is empty.
         */
        void onLoadError();

        /**
         * A further page was appended.
         */
        void onPageLoaded();

        /**
         * A further page could not be loaded.
         */
        void onPageLoadFailed();

        /**
         * There is nothing more to load.
         */
        void onNoMorePages();
    }
}
