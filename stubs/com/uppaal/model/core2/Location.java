// Stand-in for the model library's location: properties "id", "name", "x", "y" (Integer).
package com.uppaal.model.core2;

public class Location extends Node {
    public String getId() {
        return (String) getPropertyValue("id");
    }

    public String getName() {
        return (String) getPropertyValue("name");
    }

    public int getX() {
        return (Integer) getPropertyValue("x");
    }

    public int getY() {
        return (Integer) getPropertyValue("y");
    }
}
