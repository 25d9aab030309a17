// Stand-in for the iFlytek speech SDK, which no registry serves: the only error is that there is no recognizer.
package com.iflytek.cloud;

public class SpeechError {
	public String getPlainDescription(boolean withCode) {
		return "本机没有语音识别服务";
	}
}
