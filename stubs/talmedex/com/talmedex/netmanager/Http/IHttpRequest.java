/*
 * Stand-in for the maker's IHttpRequest (com.talmedex.netmanager), written from its callers: the
 * Java screens name the HTTP method of a request with IHttpRequest.RequestMethod.
 */
package com.talmedex.netmanager.Http;

public interface IHttpRequest {
    enum RequestMethod {
        POST_METHOD
    }
}
