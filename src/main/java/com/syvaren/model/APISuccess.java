/*
 * Holds a success reply: a status code plus a string map, from which getSuccessMessage reads the
 * "success" entry, or null when that key is absent.
 */
package com.syvaren.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class APISuccess implements Serializable {

    private int statusCode;
	private Map<String, String> obj = new HashMap<>();


    public int getStatusCode() {
        return statusCode;
    }

    public String getSuccessMessage(){
        return obj.get("success");
    }
}
