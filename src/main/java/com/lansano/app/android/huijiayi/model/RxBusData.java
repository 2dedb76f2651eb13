/*
 * An event is built only through Builder. Fields left unset keep their defaults: code is 0, and
 * message and object are null.
 */
package com.lansano.app.android.huijiayi.model;

/**
 * Event posted on the message bus: a numeric code with an optional message and payload.
 */
public class RxBusData {
    public int code;
    public String message;
    public Object object;

    /**
     * Copies the builder's values, so later builder calls leave this event unchanged. The payload
     * object itself is shared, not copied.
     */
    private RxBusData(Builder builder) {
        code = builder.code;
        message = builder.message;
        object = builder.object;
    }

    public static class Builder {
        private int code;
        private String message;
        private Object object;

        public Builder() {
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder object(Object object) {
            this.object = object;
            return this;
        }

        public RxBusData build() {
            return new RxBusData(this);
        }
    }
}
