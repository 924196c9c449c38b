package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's callback to a page: the host hands in one that passes the data
 * on to the page.
 */
public interface UniJSCallback {
    /**
     * Only invoke exists in this stub; the runtime's callback also has invokeAndKeepAlive, which
     * keeps the callback usable for later calls.
     */
    void invoke(Object data);
}
