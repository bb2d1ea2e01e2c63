package com.android.volley.im;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * The app's request parameters (kept in Volley's package): named string values in the order they
 * were put. Putting a name again replaces its value; a null value removes the name. A String[]
 * goes out as name[0], name[1], ... .
 */
public class RequestParams {
	private static final String ENCODING = "UTF-8";
	private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Map<String, String[]> arrayValues = new LinkedHashMap<String, String[]>();

	public void put(String name, String value) {
		arrayValues.remove(name);
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	public void put(String name, int value) {
		put(name, String.valueOf(value));
	}

	public void put(String name, double value) {
		put(name, String.valueOf(value));
	}

	public void put(String name, boolean value) {
		put(name, value ? "1" : "0");
	}

	public void put(String name, String[] value) {
		values.remove(name);
		if (value == null) {
			arrayValues.remove(name);
		} else {
			arrayValues.put(name, value);
		}
	}

	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		for (Map.Entry<String, String[]> entry : arrayValues.entrySet()) {
			String[] items = entry.getValue();
			for (int index = 0; index < items.length; index++) {
				if (items[index] != null) {
					list.add(new BasicNameValuePair(entry.getKey() + "[" + index + "]", items[index]));
				}
			}
		}
		return list;
	}

	/** The params URL-encoded as name=value pairs joined by '&amp;'. */
	public String getParamString() {
		StringBuilder query = new StringBuilder();
		try {
			for (BasicNameValuePair pair : getParamsList()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(pair.getName(), ENCODING)).append('=')
						.append(URLEncoder.encode(pair.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	/** A form-urlencoded body of the params. */
	public HttpEntity getEntity() throws UnsupportedEncodingException {
		StringEntity entity = new StringEntity(getParamString(), ENCODING);
		entity.setContentType(FORM_CONTENT_TYPE);
		return entity;
	}
}
