package com.ralreno.ac.rdc.re.api.sql;

import com.alibaba.druid.pool.DruidDataSource;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlSysException;
import com.ralreno.ac.rdc.re.api.sql.service.SqlServiceProcessor;

/**
 *  SqlEngine 接口
 */
public  interface SqlEngine {
		
	//执行sql脚本文声明
	public Object  invokeSqlMethod(SqlServiceProcessor sqlService,String breCode, String sqlString,DruidDataSource dataSource,Object[] sqlParamsArray) throws SqlSysException;
}
