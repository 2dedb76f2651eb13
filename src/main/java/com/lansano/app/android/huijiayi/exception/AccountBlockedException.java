/*
 * Unchecked exception thrown by GsonResponseBodyConverter when a response has errorCode 102.
 */
package com.lansano.app.android.huijiayi.exception;

public class AccountBlockedException extends RuntimeException {
}
