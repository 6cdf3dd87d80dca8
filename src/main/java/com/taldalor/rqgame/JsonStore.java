/*
 * Keeps a single JsonStrObject in a static field: store replaces it and load returns that same
 * reference, which is null until the first store.
 */
package com.taldalor.rqgame;

import com.taldalor.rqgame.Datas.JsonStrObject;

/**
 * Holds the JsonStrObject last stored, for RqGameInside.getJsonStrObject.
 */
final class JsonStore {
    private static JsonStrObject jsonStrObject;

    private JsonStore() { }

    static JsonStrObject load() {
        return jsonStrObject;
    }

    static void store(JsonStrObject object) {
        jsonStrObject = object;
    }
}
