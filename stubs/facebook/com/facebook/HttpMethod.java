/* Stand-in for the Facebook SDK (stubs/): the method of a Graph request. */
package com.facebook;

/**
 * Only GET here; the SDK's enum also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
