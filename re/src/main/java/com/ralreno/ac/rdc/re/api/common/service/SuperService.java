/*
 * Base class whose constructor lazily fills static state shared by every subclass: one
 * ClientCommonDao, the database type from ClientConfig, and field separators split on commas from
 * ClientConfig.SPLITCONFIG.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDao;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDaoImpl;
import com.ralreno.ac.rdc.re.common.ClientConfig;

/**
 * 后继所有Service超类
 * 定义常用属性及构造
 *
 */
public class SuperService {
	protected static int dataBaseType = -1;
	
	protected static String[] filedSeperator = null;

	protected static ClientCommonDao commonDao;

	public SuperService() {
		if (commonDao == null)
			commonDao=new ClientCommonDaoImpl();
		if (dataBaseType == -1)
			dataBaseType = ClientConfig.DBCONFIG;
		if (filedSeperator == null) {
			String splitStr =  ClientConfig.SPLITCONFIG;
			if(splitStr != null)
				filedSeperator = splitStr.split(",");
		}

	}
}
