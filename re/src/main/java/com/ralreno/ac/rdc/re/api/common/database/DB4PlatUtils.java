/*
 * Gives the rest of the program SQL access to one shared platform data source held in the static
 * ds4bre. Class initialization first looks that source up in JNDI and, if the lookup fails for any
 * reason, builds a Druid pool from cp4bre.properties on the classpath; setDataSource can replace
 * it later. The QueryRunner-based query methods borrow a connection from ds4bre for each call and
 * release it afterwards. findClob, prepareStatement, prepareCall and the stored-procedure calls
 * run on the static conn4bre instead, so setConnection must be called before them. Each instance
 * remembers its last prepared statement so executeQuery can run it.
 */
package com.ralreno.ac.rdc.re.api.common.database;

import com.alibaba.druid.pool.DruidDataSource;
import com.ralreno.ac.rdc.re.api.common.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.ArrayHandler;
import org.apache.commons.dbutils.handlers.ArrayListHandler;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DB4PlatUtils {
    private static final Log logger = LogFactory.getLog(DB4PlatUtils.class);
    private static String DATASOURCE_JNDI_CONTEXT_BRE = "myds";
    /**
     * Static and shared by every instance; the static block sets it and setDataSource replaces it.
     */
    private static DataSource ds4bre = null;
    /**
     * Static, so a connection passed to setConnection is seen by all instances on all threads; no
     * method of this class closes it, so the caller keeps ownership.
     */
    private static Connection conn4bre = null;
	/**
	 * Holds the last statement from prepareStatement or prepareCall on this instance, so that
	 * executeQuery can read it back.
	 */
	private Statement stmt4bre = null;

    private static final String connetionPoolCfg = "cp4bre.properties";

    private static HashMap<DataSource, QueryRunner> m = new HashMap<DataSource, QueryRunner>();

    // 获取数据源：先查找 JNDI，失败时按配置文件创建连接池
    static {
        try {
            if (ds4bre == null) {
            	logger.info(new StringBuilder("found jndi DataSource[")
		                    .append(DATASOURCE_JNDI_CONTEXT_BRE)
		                    .append("]...").toString());
            	// Any failure here lands in the catch below and switches to the pool file: no
            	// naming context, no entry under the name, or an object that is not a DataSource.
            	ds4bre = (DataSource) (new InitialContext()).lookup(DATASOURCE_JNDI_CONTEXT_BRE);
            	logger.info(new StringBuilder("found jndi DataSource[")
		                    .append(DATASOURCE_JNDI_CONTEXT_BRE)
		                    .append("]...[SUCCESS]").toString());
            }
        }
        catch (Exception ex) {
        	logger.error(new StringBuilder("found jndi DataSource[")
		                    .append(DATASOURCE_JNDI_CONTEXT_BRE)
		                    .append("]...[FAILURE]").toString());
		    logger.error(new StringBuilder("cause:")
		                    .append(ex.getMessage()).toString());

            logger.info("try to get connection pool...");

            Properties properties = new Properties();
            
            try {
            	logger.info(new StringBuilder("loading connection ").append("pool configure file[")
            		.append(connetionPoolCfg).append("]...").toString());
        		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(connetionPoolCfg);
        		properties.load(is);
        		is.close();
            	logger.info(new StringBuilder("loading connection ").append("pool configure file[")
            		.append(connetionPoolCfg).append("]...[SUCCESS]").toString());
        	} 
            catch (IOException ioe) {
            	logger.error(new StringBuilder("loading connection ").append("pool configure file[").append(connetionPoolCfg).append("]...[FAILURE]").toString());
            	logger.error(new StringBuilder("cause:").append(ioe.getMessage()).toString());
        		// Rethrowing as RuntimeException makes class initialization fail, so after this no
        		// method of the class can be used.
        		throw new RuntimeException(ioe);
        	}

            logger.info("creating connection pool dataSource...");
            DruidDataSource dataSource = new DruidDataSource();
            // Every property below is read without a default value.
            dataSource.setUrl(properties.getProperty("jdbc.url"));
            dataSource.setDriverClassName(properties.getProperty("jdbc.driverClass"));
            // The credentials in the file are passed through Base64.getFromBase64 before they are
            // set on the pool.
            String username = Base64.getFromBase64(properties.getProperty("jdbc.username"));
            String password = Base64.getFromBase64(properties.getProperty("jdbc.password"));
            dataSource.setUsername(username);
            dataSource.setPassword(password);
            try {
            // A SQLException from setFilters is logged, not propagated, and pool setup goes on with
            // the remaining settings.
            dataSource.setFilters(properties.getProperty("jdbc.filters"));
            }
            catch(SQLException e) {
                logger.error("invalid jdbc.filters[" + properties.getProperty("jdbc.filters") + "]", e);
            }
            // Integer.valueOf needs each numeric key to be present and numeric. A missing key
            // gives null and throws NumberFormatException, which escapes the static block and
            // fails class initialization. For example, jdbc.initialSize=5 sets an initial pool
            // size of 5.
            dataSource.setInitialSize(Integer.valueOf(properties
                    .getProperty("jdbc.initialSize")));
            dataSource.setMaxActive(Integer.valueOf(properties
                    .getProperty("jdbc.maxActive")));
            dataSource.setMinIdle(Integer.valueOf(properties
                    .getProperty("jdbc.minIdle")));
            dataSource.setMaxWait(Long.valueOf(properties
                    .getProperty("jdbc.maxWait")));
            dataSource.setTimeBetweenEvictionRunsMillis(Integer.valueOf(properties
                    .getProperty("jdbc.timeBetweenEvictionRunsMillis")));
            dataSource.setMinEvictableIdleTimeMillis(Integer.valueOf(properties
                    .getProperty("jdbc.minEvictableIdleTimeMillis")));
            // Boolean.valueOf is true only for the text true, in any letter case, so a missing or
            // misspelled value turns the option off; for example, jdbc.testOnBorrow=yes gives
            // false.
            dataSource.setPoolPreparedStatements(Boolean.valueOf(properties
                    .getProperty("jdbc.poolPreparedStatements")));
            dataSource.setValidationQuery(properties
                    .getProperty("jdbc.validationQuery"));
            dataSource.setTestOnBorrow(Boolean.valueOf(properties
                    .getProperty("jdbc.testOnBorrow")));
            dataSource.setTestWhileIdle(Boolean.valueOf(properties
                    .getProperty("jdbc.testWhileIdle")));
            dataSource.setTestOnReturn(Boolean.valueOf(properties
                    .getProperty("jdbc.testOnReturn")));
            dataSource.setMaxPoolPreparedStatementPerConnectionSize(Integer.valueOf(properties.getProperty("jdbc.maxPoolPreparedStatementPerConnectionSize")));
            // Abandoned-connection handling is fixed in code rather than read from the file:
            // connections held past the 3000 timeout are reclaimed and logged.
            dataSource.setRemoveAbandoned(true);
            dataSource.setRemoveAbandonedTimeout(3000);
            dataSource.setLogAbandoned(true);

            // Assigned only after every setting above has succeeded, so the field never holds a
            // half-configured pool.
            ds4bre = dataSource;

            logger.info("creating connection pool dataSource...[SUCCESS]");
        }
    }

    public static DataSource getDataSource() {
        return ds4bre;
    }

    /**
     * Changes the source for every later QueryRunner call in all instances; the previous source is
     * only dropped, not closed, so shutting it down stays with whoever created it.
     */
    public static void setDataSource(DataSource dataSource) {
    	logger.info("重新设置数据源...");
        ds4bre = dataSource;
        logger.info("重新设置数据源...[OK]");
    }

    public static Connection getConnection() throws SQLException {
        // Borrows a new connection on each call without storing it in conn4bre; the caller must
        // close it.
        return ds4bre.getConnection();
    }

    public static void setConnection(Connection connection) throws SQLException {
    	// Must run before findClob, prepareStatement, prepareCall or either procedure call,
    	// because all of them use this static connection.
    	conn4bre = connection;
    }
    
    // 预编译 sql
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Uses the static conn4bre, so this throws NullPointerException if setConnection was never
        // called.
        stmt4bre = conn4bre.prepareStatement(sql);
        return (PreparedStatement)stmt4bre;
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        stmt4bre = conn4bre.prepareCall(sql);
        return (CallableStatement)stmt4bre;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        // Runs the statement saved by the most recent prepareStatement on this instance, with
        // whatever parameters the caller has bound on it, so prepareStatement has to come first.
        return ((PreparedStatement) stmt4bre).executeQuery();
    }
    
    /**
     * 以list<map<String,Object>> 类型返回结果集,map的key为列字段
     */
    public List<Map> queryForListMap(String sql, Object[] params) throws SQLException {
        List<Map> list = null;
        // Passing ds4bre lets QueryRunner borrow a connection just for this query and close it
        // afterwards, so this path needs no setConnection.
        QueryRunner qr = new QueryRunner(ds4bre);
        // MapListHandler gives one map per row, keyed by column label, and an empty list when
        // nothing matches.
        ResultSetHandler rsh = new MapListHandler();
        list = (ArrayList)qr.query(sql, rsh, params);
        return list;
    }
    
    /**
     * 以list<Object[]>类型返回结果集
     */
    public List queryForList(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4bre);
        ResultSetHandler rsh = new ArrayListHandler();
        return (ArrayList)qr.query(sql, rsh, params);
    }
    
    /**
     * 以map<String,Object> 类型返回结果集,map的key为列字段,只返回一行
     */
    public Map queryForMap(String sql, Object[] objects) throws Exception {
        QueryRunner qr = new QueryRunner(ds4bre);
        // MapHandler converts only the first row; any later rows are ignored, and an empty result
        // gives null.
        ResultSetHandler rsh = new MapHandler();
        Map map = (HashMap)qr.query(sql, rsh, objects);
        return map;
    }
    
    /**
     * 以Object 类型返回结果集,只返回第一行的第一列
     */
    public Object queryForObject(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4bre);
        // ArrayHandler returns the first row as an array, or an empty array when there are no
        // rows. The length check turns that empty case into null, so null means either no row or a
        // NULL first column.
        ResultSetHandler rsh = new ArrayHandler();
        Object obj = null;
        Object[] objs = (Object[])qr.query(sql, rsh, params);
        if(objs != null && objs.length > 0){
        	obj = objs[0];
        }
        return obj;
    }
    
    /**
     * 查询表中Clob类型的字段类容
     * @param tableName 表名
     * @param clobFeild clob类型 字段
     * @param sql 查询语句 (带条件的查询语句)
     */
    public String findClob(String tableName, String clobFeild, String sql)
    throws SQLException{
    	// Also the result when there is no row, when the column is NULL, or when the CLOB has zero
    	// length.
    	String clob = "";
        Statement stmt = null;
        ResultSet rs = null;
    	try{
	    	// Runs the caller's complete SQL text as-is on conn4bre, with no parameter binding;
	    	// only the first row is read.
	    	stmt = conn4bre.createStatement();
	    	rs = stmt.executeQuery(sql);
	    	if(rs.next()){
	    		Clob outClob = rs.getClob(clobFeild);
	    		if(outClob != null && outClob.length() > 0){
	    			// CLOB positions start at 1, and the length is cast to int, so the whole
	    			// content is copied into one String.
	    			clob = outClob.getSubString(1, (int) outClob.length());
	    		}
	    	}
    	}finally{
            // Only the result set and the statement are closed; conn4bre stays open for later
            // calls.
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
    	return clob;
    }

    public int queryForInt(String sql, Object[] params) throws SQLException {
        // When there is no row or a NULL, queryForString returns null and Integer.parseInt throws
        // NumberFormatException; a value such as 12.5 throws the same way.
        return Integer.parseInt(queryForString(sql, params));
    }
    
    public long queryForLong(String sql, Object[] params) throws SQLException {
        // Takes the same path as queryForInt but uses Long.parseLong, so a count of 3000000000
        // fits here but not in queryForInt.
        return Long.parseLong(queryForString(sql, params));
    }
    
    /**
     * ScalarHandler(1) reads column 1 of the first row. No row, or a SQL NULL, gives null.
     */
    public String queryForString(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4bre);
        ResultSetHandler rsh = new ScalarHandler(1);
        Object obj = qr.query(sql, rsh, params);
        // toString turns a numeric result such as 42 into "42", which queryForInt and queryForLong
        // then parse.
        return obj == null ? null : obj.toString();
    }
    
	public  List<Map> callProcForListMapByOracle(String sql, Object[] params) throws SQLException {
    	CallableStatement statement = null;
        ResultSet resultSet = null;
        List resultList = new ArrayList();
        try {
            // prepareCall uses conn4bre and stores the statement in stmt4bre; the finally block
            // closes the statement but not the connection.
            statement = prepareCall(sql);
            if (params != null){
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
            }
            // The cursor OUT parameter comes after the inputs. With params {a, b} they bind at 1
            // and 2 and the cursor at 3, so the call text needs three placeholders, such as {call
            // p(?,?,?)}; null params put the cursor at 1.
            int outIndex = (params == null ? 0 : params.length) + 1;
            statement.registerOutParameter(outIndex, oracle.jdbc.OracleTypes.CURSOR);
            statement.execute();
            resultSet = (ResultSet)statement.getObject(outIndex);
            ResultSetMetaData metaData = resultSet.getMetaData();
            int cnt = metaData.getColumnCount();
            // Keys are the metadata column names; if two columns share a name they collapse into
            // one key, and the later column wins.
            String[] columnNames = new String[cnt];
            for(int j = 0; j < cnt; j++)
                columnNames[j] = metaData.getColumnName(j + 1);

            Map record = null;
            // The loop's update clause adds each filled record after its body runs, giving exactly
            // one map per cursor row; no rows gives an empty list.
            for(; resultSet.next(); resultList.add(record)){
                record = new HashMap();
                for(int m = 0; m < columnNames.length; m++)
                    if(resultSet.getObject(columnNames[m]) instanceof Clob){
                        Clob clob = (Clob)resultSet.getObject(columnNames[m]);
                        record.put(columnNames[m], clob.getSubString(1, (int) clob.length()));
                    }else{
                        record.put(columnNames[m], resultSet.getObject(columnNames[m]));
                    }
            }
        }finally{
            DbUtils.close(resultSet);
            DbUtils.close(statement);
        }
        return resultList;
    }

    /**
     * Same binding as the Oracle call: params at 1..n, an integer OUT parameter at n+1. The rows
     * are read from the procedure's result set.
     */
    public List<Map> callProcForListMapByMySQL(String sql, Object[] params) throws SQLException {
    	CallableStatement statement = null;
        ResultSet resultSet = null;
    	List resultList = new ArrayList();
        try {
            statement = prepareCall(sql);
            if (params != null){
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
            }
            // The index is the params length plus one, so params {x} put the integer OUT parameter
            // at 2.
            int outIndex = (params == null ? 0 : params.length) + 1;
            statement.registerOutParameter(outIndex, Types.INTEGER);
            statement.execute();
            // getResultSet gives the first result produced by execute, and its rows are copied as
            // in the Oracle variant, with CLOBs turned into Strings.
            resultSet = statement.getResultSet();
            ResultSetMetaData metaData = resultSet.getMetaData();
            int cnt = metaData.getColumnCount();
            String[] columnNames = new String[cnt];
            for(int j = 0; j < cnt; j++)
                columnNames[j] = metaData.getColumnName(j + 1);

            Map record = null;
            for(; resultSet.next(); resultList.add(record)){
                record = new HashMap();
                for(int m = 0; m < columnNames.length; m++){
                    if(resultSet.getObject(columnNames[m]) instanceof Clob){
                        Clob clob = (Clob)resultSet.getObject(columnNames[m]);
                        record.put(columnNames[m], clob.getSubString(1, (int) clob.length()));
                    }else{
                        record.put(columnNames[m], resultSet.getObject(columnNames[m]));
                    }
                }
            }
        }finally{
            DbUtils.close(resultSet);
            DbUtils.close(statement);
        }
        return resultList;
    }

    /**
     * Uses the given source, not ds4bre, and closes its own connection. A SQLException is printed
     * and rethrown. No row, or a SQL NULL, gives null.
     */
    public String sqlQueryforStirng(String sql, Object[] params, DataSource dbres) throws SQLException {
    	Connection conn = null;
    	Object obj = null;
    	try {
    		// This connection is borrowed only for this query and is closed in the finally block,
    		// even when the query fails.
    		conn = dbres.getConnection();
    		QueryRunner qr = new QueryRunner(); 
    		ResultSetHandler rsh = new ScalarHandler();
    		// With null or empty params the parameterless query overload is used; the no-argument
    		// ScalarHandler reads the first column.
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
                // A failure to close is only printed, so it cannot replace the query result or the
                // error that was rethrown.
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
    	}        
        return obj == null ? null : obj.toString();
    } 
}
