package com.cyrelin.client.network.netcallback;

import com.alibaba.fastjson.JSON;

/**
 * Callback whose reply body is parsed with fastjson into the class it is given; String asks for
 * the raw body.
 */
public abstract class ResponseCallback<T> extends Callback<T> {
    private final Class<T> clazz;

    public ResponseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseJson(String json) throws Exception {
        if (clazz == String.class) {
            return (T) json;
        }
        return JSON.parseObject(json, clazz);
    }
}
