package com.inmobi.commons.analytics.events;

/**
 * provides result codes for an event upload
 *
 */
public enum UploadResultCode {
    APP_ANALYTICS_UPLOAD_SUCCESS,
    APP_CONTEXT_NULL,
    APP_ANALYTICS_PREVIOUSLY_UPLOADED,
    ODIN1_NULL,
    APP_ANALYTICS_UPLOAD_FAILURE,
    APP_NOT_CONNECTED,
    RELOAD_WEBVIEW_ERROR;
}
