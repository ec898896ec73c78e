/*
 * Shares one Jackson ObjectMapper, created once in a static block and returned through the single
 * instance from i(). Any configuration change a caller makes affects every other caller.
 */
package com.hzy.tvmao.model.legacy.api;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * ObjectMapper in Singleton
 *
 */
public class LegacyObjectMapperFactory {

    private static LegacyObjectMapperFactory instance = new LegacyObjectMapperFactory();

    private LegacyObjectMapperFactory() {
    }

    private static ObjectMapper objectMapper;

    static {
        objectMapper = new ObjectMapper();
    }

    public static LegacyObjectMapperFactory i() {
        return instance;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }
}
