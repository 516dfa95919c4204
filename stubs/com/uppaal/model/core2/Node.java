// Stand-in for the model library's element: a named-property holder, the base of every model part.
package com.uppaal.model.core2;

import java.util.LinkedHashMap;
import java.util.Map;

public class Node {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Object getPropertyValue(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
