/* Stand-in for AMap search's InputtipsQuery: a keyword, and a city ("" for the whole country). */
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
