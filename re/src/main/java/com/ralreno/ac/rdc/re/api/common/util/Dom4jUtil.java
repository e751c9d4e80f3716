/*
 * Loads an XML file into a dom4j Document, turning a missing path or any read failure into a
 * logged null result.
 */
package com.ralreno.ac.rdc.re.api.common.util;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;

/**
 * dom4j 读取 XML 文件
 */
public class Dom4jUtil {
	private static final Log logger = LogFactory.getLog(Dom4jUtil.class);

	/**
	 * 文件不存在或无法解析时返回 null
	 */
	public static Document getDocumentByFilePath(String filePath) {
		File file = new File(filePath);
		// isFile() is false for directories as well as absent paths, so both return null before
		// any parsing is tried.
		if (!file.isFile()) {
			logger.info("xml file not found: " + filePath);
			return null;
		}
		try {
			return new SAXReader().read(file);
		} catch (Exception e) {
			logger.error("error when reading xml file: " + filePath, e);
			return null;
		}
	}

}
