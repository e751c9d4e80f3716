/*
 * Supplies SQL text, its parameter values and the Druid data source for running it; each getter
 * may throw SqlSysException.
 */
package com.ralreno.ac.rdc.re.api.sql;

import com.alibaba.druid.pool.DruidDataSource;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlSysException;

public interface SqlService {
	
	public String getSqlText() throws SqlSysException;
	
	public Object[] getParams() throws SqlSysException ;
	
	public DruidDataSource getDataSource() throws SqlSysException ;

}
