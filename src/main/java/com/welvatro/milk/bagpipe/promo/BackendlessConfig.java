/*
 * Groups the Backendless application id, server address and API key as public static constants.
 */
package com.welvatro.milk.bagpipe.promo;

public class BackendlessConfig {
    public static final String APPLICATION_ID = "YOUR_BACKENDLESS_APPLICATION_ID";

    public static final String SERVER_URL = "http://api.backendless.com";
    public static final String API_KEY = "YOUR_BACKENDLESS_API_KEY";
}
