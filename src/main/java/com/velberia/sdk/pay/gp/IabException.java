/*
 * Carries an IabResult as a checked exception; every constructor ends in the one taking a result
 * and a cause, which uses the result's message as the exception message.
 */
package com.velberia.sdk.pay.gp;

/**
 * 异常处理封装类
 * 
 */
public class IabException extends Exception {
	IabResult result;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		result = r;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the result. */
	public IabResult getResult() {
		return result;
	}
}
