package com.cytevan.androidapps.railinfo.bean.requestParam;

/**
 * Declares no methods, so implementing it only adds a common type to pass around.
 */
public interface RequestParam {
    // Just a marker for all the Requests Param classes to implement
}
