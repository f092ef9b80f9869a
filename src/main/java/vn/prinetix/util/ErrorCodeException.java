/*
 * Checked exception whose message is the error code, such as "81".
 */
package vn.prinetix.util;

public class ErrorCodeException extends Exception{
	public ErrorCodeException(String errorCode) {
		super(errorCode);
	}

}
