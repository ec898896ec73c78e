package com.renvolor.service;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a string map through an Intent's extras, for timers and voice commands.
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The map itself must be Serializable, such as a HashMap, or writing the Bundle fails.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
