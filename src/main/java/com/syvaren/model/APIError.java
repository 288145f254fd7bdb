/*
 * Holds an error reply: a status code, a message, and a map from each field name to its messages,
 * which getErrors flattens into readable lines.
 */
package com.syvaren.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIError{

    private int statusCode;
	private String message;
	private Map<String, List<String>> failure = new HashMap<>();

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getFailure() {
        return failure;
    }

    /**
     * Each entry becomes one "key = values" string built from the list's toString, so email mapped
     * to [taken] gives "email = [taken]"; order follows the map's keySet, and setErrors must not
     * receive null since this loop reads the map.
     */
    public List getErrors() {
        List errors = new ArrayList<>();
        for(Object s: failure.keySet()) {
            errors.add(s + " = " + failure.get(s));
        }
        return errors;
    }

	public void setErrors(Map<String, List<String>> failure) {
		this.failure = failure;
	}
	
}
