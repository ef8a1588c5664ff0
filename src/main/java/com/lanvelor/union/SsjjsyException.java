/*
 * Checked exception that can carry a message, a cause and an integer status code. Constructors
 * that take no code leave statusCode at -1, and setStatusCode can change it later.
 */
package com.lanvelor.union;

public class SsjjsyException extends Exception {
	
	private static final long serialVersionUID = 475022994858770424L;
	
	/**
	 * -1 means no status code was given.
	 */
	private int statusCode = -1;

	public SsjjsyException() {
		super();
	}

	public SsjjsyException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}
	
	public SsjjsyException(Exception cause) {
		super(cause);
	}

	public SsjjsyException(String msg) {
		super(msg);
	}

	public SsjjsyException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}
	
	public SsjjsyException(String msg, Exception cause) {
		super(msg, cause);
	}
	
	public SsjjsyException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}
	

	public SsjjsyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SsjjsyException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
