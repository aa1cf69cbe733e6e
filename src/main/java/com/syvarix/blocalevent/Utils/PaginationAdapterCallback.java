/*
 * Single-method callback whose implementer reloads a page when retryPageLoad is called.
 */
package com.syvarix.blocalevent.Utils;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
