// Stand-in for the Umeng social SDK, which no registry serves.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String msg) {
		super(msg);
	}
}
