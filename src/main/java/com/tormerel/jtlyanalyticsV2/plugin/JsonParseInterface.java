/*
 * Declares building and reading a JSONObject, plus data-type and short-name accessors.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import org.json.JSONObject;

public interface JsonParseInterface {

    JSONObject buildJson();

    void parseJson(JSONObject json);

    String getDataType();

    String getShortName();
}
