// Stand-in for the iFlytek speech SDK, which no registry serves: no result is ever made.
package com.iflytek.cloud;

public class RecognizerResult {
	public String getResultString() {
		return "";
	}
}
