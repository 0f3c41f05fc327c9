package com.talmedex.netmanager.Http;

/**
 * Stand-in for the maker's HTTP request interface, written from its callers: they only name the
 * request method IHttpRequest.RequestMethod.POST_METHOD when calling HttpRequestActivity.sendHttpRequest.
 */
public interface IHttpRequest {
    enum RequestMethod {
        POST_METHOD
    }
}
