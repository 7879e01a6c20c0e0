/*
 * Hands every caller the same static HashMap for page parameters, so one caller's contents stay
 * visible to the next until clear runs.
 */
package com.calrolix.akxs.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转传参共用的一个 Map，用前先 clear
 */
public class MapUtils {
    private static final Map<String, Object> sMap = new HashMap<>();

    public static Map<String, Object> getMap() {
        return sMap;
    }

    public static void clear() {
        sMap.clear();
    }
}
