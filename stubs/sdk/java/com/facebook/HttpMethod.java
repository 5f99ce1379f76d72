// Stand-in for the Facebook SDK HttpMethod.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET exists here, while the SDK also has POST and DELETE.
     */
    GET
}
