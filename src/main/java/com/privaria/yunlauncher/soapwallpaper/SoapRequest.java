package com.privaria.yunlauncher.soapwallpaper;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One SOAP call: the method name and its parameters, in the order they are sent.
 */
final class SoapRequest {
	private String methodName;
	private List<NameValuePair> params;

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
}
