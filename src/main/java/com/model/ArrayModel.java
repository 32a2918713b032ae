/*
 * Holds a response code, message and JSON array payload as public fields.
 */
package com.model;

import org.json.JSONArray;

public class ArrayModel {
    public String code;
    public String msg;
    public JSONArray data;
}
