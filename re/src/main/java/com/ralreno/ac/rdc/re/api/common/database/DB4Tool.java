/*
 * Runs one SQL query on a connection borrowed from the given data source and returns column 1 of
 * the first row as text, or null. The connection is closed in the finally block, and the pool is
 * then asked to reclaim abandoned connections.
 */
package com.ralreno.ac.rdc.re.api.common.database;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;

/**
 * Single-query helper that takes the data source on each call.
 */
public class DB4Tool {

    public String sqlQueryforStirng(String sql, Object[] params, DataSource dbres) throws SQLException {
    	Connection conn = null;
    	Object obj = null;
    	try {
    		conn = dbres.getConnection();
    		// true sets pmdKnownBroken, so QueryRunner does not consult parameter metadata when
    		// binding.
    		QueryRunner qr = new QueryRunner(true); 
    		ResultSetHandler rsh = new ScalarHandler();
    		// Null or empty params run the SQL with no bound values.
    		if(params != null && params.length > 0)
    		obj = qr.query(conn,sql,rsh, params);
    		else
    		obj = qr.query(conn,sql,rsh);
    	} catch (SQLException e) {
    		e.printStackTrace();
    		throw e;
    	}finally{
            if(conn!=null)
            try {
                // The next line casts dbres, so the source passed in must be a DruidDataSource.
                conn.close();
                 ((DruidDataSource)dbres).removeAbandoned();
            } catch (SQLException e) {
                e.printStackTrace();
            }
    	}        
    	// No row, or a SQL NULL, arrives here as null.
    	if(obj==null)
    		System.out.println("执行结果为空"+obj);
        return obj == null ? null : obj.toString();
    }

    
}
