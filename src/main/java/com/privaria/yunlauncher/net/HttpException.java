package com.privaria.yunlauncher.net;

/**
 * A report that did not reach its server, or that the server refused.
 */
public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
