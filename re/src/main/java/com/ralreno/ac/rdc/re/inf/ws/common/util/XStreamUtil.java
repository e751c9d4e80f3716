/*
 * Converts objects to and from XML with XStream. Each call builds a fresh XStream, so no
 * configuration is shared between calls.
 */
package com.ralreno.ac.rdc.re.inf.ws.common.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class XStreamUtil {

	/**
	 * javaBean转xml
	 * @param object
	 * @return String
	 */
	public static String bean2Xml(Object object) {
		XStream xStream = new XStream(new DomDriver());
		String xml = xStream.toXML(object);
		return xml;
	}

	/**
	 * xml转javaBean
	 * @param xml
	 * @return Object
	 */
	public static Object xml2Bean(String xml) {
		XStream xStream = new XStream();
		// Default security is set up first, and the wildcard allowance is added on top. Reading
		// then also accepts any class under this package tree, since ** matches subpackages.
		XStream.setupDefaultSecurity(xStream);
		xStream.allowTypesByWildcard(new String[] { "com.ralreno.ac.rdc.re.inf.ws.**" });
		Object object = xStream.fromXML(xml);
		return object;
	}

}
