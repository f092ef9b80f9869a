package com.vnpt.xml.base.util;

import java.util.Base64;

/**
 * Stand-in for VNPT's edXML library (not served by any registry): base64 decoding of edXML text.
 */
public class Encoders {

	/**
	 * Decodes base64 text, line breaks and other MIME padding allowed. Text that is not base64
	 * throws IllegalArgumentException.
	 */
	public static byte[] base64DecodeText(String text) {
		return Base64.getMimeDecoder().decode(text == null ? "" : text.trim());
	}
}
