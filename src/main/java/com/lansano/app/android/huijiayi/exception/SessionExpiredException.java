/*
 * Unchecked exception thrown by GsonResponseBodyConverter when a response has errorCode 101.
 */
package com.lansano.app.android.huijiayi.exception;

public class SessionExpiredException extends RuntimeException {
}
