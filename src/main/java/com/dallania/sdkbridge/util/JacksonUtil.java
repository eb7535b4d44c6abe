/*
 * Binds Unity's role JSON to UserInfo with one shared mapper that ignores keys UserInfo lacks, so
 * extra fields from Unity don't break binding.
 */
package com.dallania.sdkbridge.util;

import com.dallania.sdkbridge.config.UserInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JacksonUtil {
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The role Unity sent; an empty one when the JSON can't be read.
     */
    public static UserInfo userInfoDataBind(String json) {
        try {
            // Malformed JSON yields a UserInfo with all fields null, never null itself.
            return mapper.readValue(json, UserInfo.class);
        } catch (IOException e) {
            LogUtil.Log("JacksonUtil", "userInfoDataBind failed: " + e.getMessage());
            return new UserInfo();
        }
    }
}
