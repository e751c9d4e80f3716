/*
 * Gives callers one process-wide business data source and runs queries and stored-procedure calls
 * against it. A static initializer first looks the data source up through JNDI and, if that
 * throws, builds a Druid pool from the busi0.* keys of cp4busi.properties on the classpath;
 * setDataSource can replace it later. Each queryFor* method builds a QueryRunner on the current
 * data source, so every call borrows and returns its own pooled connection. prepareStatement,
 * prepareCall, findClob and both callProc methods instead use the static connection passed to
 * setConnection, so setConnection must be called before them; that connection is shared by all
 * instances and is never closed by this class.
 */
package com.ralreno.ac.rdc.re.api.common.database;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.util.JMXUtils;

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

/**
 * 业务数据库工具类
 * 支持JNDI方式与properties文件方式配置数据源，先读取jndi，失败后再使用properties文件方式配置，
 * 也可通过{@link #setDataSource}重新设置数据源
 *
 */
public class DB4BusiUtils {

    private static final Log logger = LogFactory.getLog(DB4BusiUtils.class);//日志记录器
    /**
     * JNDI name tried first in the static initializer; a lookup failure of any kind falls through
     * to the properties-file pool.
     */
    private static String DATASOURCE_JNDI_CONTEXT_BUSI0 = "busi0Ds"; // 数据库连接器jndi上下文
    /**
     * Shared by every instance; each queryFor* call reads it anew, so a later setDataSource
     * affects all following queries.
     */
    private static DataSource ds4busi0 = null;//数据源
    /**
     * Only setConnection assigns this, and it stays null until then; the statement-based methods
     * all run on it, and nothing here closes it.
     */
    private static Connection conn4busi0 = null;//数据库连接
    /**
     * Per-instance holder of the last statement made by prepareStatement or prepareCall, which
     * executeQuery later runs.
     */
    private Statement stmt4busi0 = null;//Statement对象 
    /**
     * Resolved through the thread context class loader, so the file must be on the classpath
     * visible to the thread loading this class.
     */
    private static final String connetionPoolCfg = "cp4busi.properties";

    /**
     * 本静态代码块中初始化数据源
     */
    static {
        // Any exception from the JNDI lookup, including a NamingException when no naming
        // environment exists, sends control to the catch block that builds the pool.
        try {
// 使用JNDI方式配置数据源
            if (ds4busi0 == null) {
                logger.info("found jndi DataSource[" + DATASOURCE_JNDI_CONTEXT_BUSI0 + "]...");

                InitialContext ic = new InitialContext();
                ds4busi0 = (DataSource) ic.lookup(DATASOURCE_JNDI_CONTEXT_BUSI0);

                logger.info("found jndi DataSource[" + DATASOURCE_JNDI_CONTEXT_BUSI0 + "]...[SUCCESS]");
            }
        } catch (Exception ex) {
            logger.error("found jndi DataSource[" + DATASOURCE_JNDI_CONTEXT_BUSI0 + "]...[FAILURE]");
            logger.error("cause:" + ex.getMessage());
            logger.info("try to get connection pool...");
// 根据连接池配置文件创建数据源
            Properties properties = new Properties();
            try {
//加载properties文件到Properties对象
                logger.info("loading connection pool configure file[" + connetionPoolCfg + "]...");
                // getResourceAsStream returns null when the file is absent, and load then fails
                // with an exception that is not an IOException and is not caught here.
                InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(connetionPoolCfg);
                properties.load(is);
                is.close();
                logger.info("loading connection pool configure file[" + connetionPoolCfg + "]...[SUCCESS]");

            } catch (IOException ioe) {
                logger.error("loading connection pool configure file[" + connetionPoolCfg + "]...[FAILURE]");
                logger.error("cause:" + ioe.getMessage());
                // Thrown from a static initializer, this surfaces as ExceptionInInitializerError
                // and leaves the class unusable in this class loader.
                throw new RuntimeException(ioe);
            }

// 创建Druid连接池数据源
            logger.info("creating connection pool dataSource...");
            DruidDataSource dataSource = new DruidDataSource();
            dataSource.setName("busi0");

            // The pool is registered with JMX before any setting is applied, under a fixed object
            // name.
            JMXUtils.register("com.alibaba:type=DruidDataSource", dataSource);

            // 基本配置参数
            dataSource.setUrl(properties.getProperty("busi0.url"));

            dataSource.setDriverClassName(properties.getProperty("busi0.driverClass"));

            dataSource.setUsername(properties.getProperty("busi0.username"));

            dataSource.setPassword(properties.getProperty("busi0.password"));

            try {

                dataSource.setFilters(properties.getProperty("busi0.filters"));

            } catch (SQLException e) {
                // The pool goes on without the filters; the error is logged.
                logger.error("invalid busi0.filters[" + properties.getProperty("busi0.filters") + "]", e);
            }

            // 扩容参数
            dataSource.setInitialSize(Integer.valueOf(properties.getProperty("busi0.initialSize")));

            // Integer.valueOf and Long.valueOf throw NumberFormatException on a missing or
            // non-numeric key, so every numeric busi0.* key must be present; for example
            // busi0.maxActive=20 caps the pool at 20 active connections.
            dataSource.setMaxActive(Integer.valueOf(properties.getProperty("busi0.maxActive")));

            dataSource.setMinIdle(Integer.valueOf(properties.getProperty("busi0.minIdle")));

            dataSource.setMaxWait(Long.valueOf(properties.getProperty("busi0.maxWait")));

            // 淘汰策略参数
            dataSource.setTimeBetweenEvictionRunsMillis(Integer.valueOf(properties.getProperty("busi0.timeBetweenEvictionRunsMillis")));

            dataSource.setMinEvictableIdleTimeMillis(Integer.valueOf(properties.getProperty("busi0.minEvictableIdleTimeMillis")));

            // statement缓存参数
            dataSource.setPoolPreparedStatements(Boolean.valueOf(properties.getProperty("busi0.poolPreparedStatements")));

            // 连接测试策略参数
            dataSource.setValidationQuery(properties.getProperty("busi0.validationQuery"));

            // Boolean.valueOf yields false for a missing key or for any text other than "true"
            // (case ignored), so absent test flags switch the test off.
            dataSource.setTestOnBorrow(Boolean.valueOf(properties.getProperty("busi0.testOnBorrow")));

            dataSource.setTestWhileIdle(Boolean.valueOf(properties.getProperty("busi0.testWhileIdle")));

            dataSource.setTestOnReturn(Boolean.valueOf(properties.getProperty("busi0.testOnReturn")));

            // 如果statement缓存可用，每个连接缓存的最大数量
            dataSource.setMaxPoolPreparedStatementPerConnectionSize(Integer.valueOf(properties.getProperty("busi0.maxPoolPreparedStatementPerConnectionSize")));

            // Published only after every setting has been applied, so getDataSource never returns
            // a pool that is half configured.
            ds4busi0 = dataSource;

            logger.info("creating connection pool dataSource...[SUCCESS]");
        }
    }

    /**
     * 获取数据源
     */
    public static DataSource getDataSource() {
        return ds4busi0;
    }

    /**
     * 设置数据源
     */
    public static void setDataSource(DataSource dataSource) {
        logger.info("重新设置数据源...");
        // Only data source queries see the new value; a connection already passed to setConnection
        // keeps being used by the statement-based methods.
        ds4busi0 = dataSource;
        logger.info("重新设置...[OK]");
    }

    /**
     * 获取连接
     */
    public static Connection getConnection() throws SQLException {
        // The caller owns the borrowed connection and must close it; this does not set the shared
        // connection used by prepareStatement or prepareCall.
        return ds4busi0.getConnection();
    }

    /**
     * 设置连接
     */
    public static void setConnection(Connection conn) throws SQLException {
        // The static field is overwritten, so the last connection set is the one used by all
        // instances.
        conn4busi0 = conn;
    }

    /**
     * 获取PreparedStatement
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // The statement is also kept in stmt4busi0; a later prepareStatement or prepareCall on the
        // same instance replaces it without closing the earlier one.
        stmt4busi0 = conn4busi0.prepareStatement(sql);
        return (PreparedStatement) stmt4busi0;
    }

    /**
     * 获取CallableStatement
     */
    public CallableStatement prepareCall(String sql) throws SQLException {
        // Both callProc methods obtain their statement here, so they also need setConnection to
        // have been called.
        stmt4busi0 = conn4busi0.prepareCall(sql);
        return (CallableStatement) stmt4busi0;
    }

    /**
     * 执行
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        // prepareStatement or prepareCall must have been called on this instance first; the
        // statement it prepared is run with its bound parameters.
        return ((PreparedStatement) stmt4busi0).executeQuery();
    }

    /**
     * @description: 查询数据库给指定的SQL，并以List&lt;Map&gt;方式返回结果
     */
    public List queryForListMap(String sql) throws SQLException {
        // An empty parameter array runs the SQL with no bound placeholders.
        return queryForListMap(sql, new Object[]{});
    }

    /**
     * @description: 查询数据库给指定的SQL，并以List&lt;Map&gt;方式返回结果
     */
    public List<Map> queryForListMap(String sql, Object[] params) throws SQLException {
        // A QueryRunner built on a data source gets a connection for the call and closes it
        // afterwards, so these queries do not touch the shared connection.
        QueryRunner qr = new QueryRunner(ds4busi0);

        ResultSetHandler rsh = new MapListHandler();

        // MapListHandler turns each row into a map keyed by column name; no rows give an empty
        // list.
        return (ArrayList) qr.query(sql, rsh, params);
    }

    /**
     * @description: 查询数据库给指定的SQL，并以List方式返回结果
     */
    public List queryForList(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4busi0);

        ResultSetHandler rsh = new ArrayListHandler();

        return (ArrayList) qr.query(sql, rsh, params);
    }

    /**
     * @description: 查询数据库给指定的SQL，并以Map方式返回结果
     */
    public Map queryForMap(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4busi0);

        ResultSetHandler rsh = new MapHandler();

        // MapHandler reads only the first row and returns null when there is none.
        return (HashMap) qr.query(sql, rsh, params);
    }

    /**
     * @description: 查询数据库给指定的SQL，并以Object方式返回结果
     */
    public Object queryForObject(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4busi0);

        // ArrayHandler returns the first row's columns as an array, or an empty array when no row
        // matches.
        ResultSetHandler rsh = new ArrayHandler();

        Object obj = null;

        Object[] objs = (Object[]) qr.query(sql, rsh, params);

        // Both a null and an empty array give null; otherwise the first column wins, e.g. row [7,
        // "a"] returns 7.
        if (objs != null && objs.length > 0) {

            obj = objs[0];

        }

        return obj;
    }

    /**
     * find clob for oracle
     */
    public String findClob(String tableName, String clobFeild, String sql) throws SQLException {
        // Stays the empty string when no row matches or the CLOB is null or has length zero.
        String clob = "";
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // Runs the given SQL text directly with no parameter binding, on the shared connection
            // set by setConnection.
            stmt = conn4busi0.createStatement();
            rs = stmt.executeQuery(sql);
            // Only the first row is read; any further rows are ignored.
            if (rs.next()) {
                Clob outClob = rs.getClob(clobFeild);
                if (outClob != null && outClob.length() > 0) {
                    // CLOB positions start at 1, so (1, length) returns the whole text, cut off at
                    // the int range by the cast.
                    clob = outClob.getSubString(1, (int) outClob.length());
                }
            }
        } finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return clob;
    }

    /**
     * @description: 查询数据库给指定的SQL，并以int方式返回结果
     */
    public int queryForInt(String sql, Object[] params) throws SQLException {
        // A null result from queryForString or text such as "3.5" makes parseInt throw
        // NumberFormatException; a COUNT(*) of 42 gives "42", then 42.
        return Integer.parseInt(queryForString(sql, params));
    }

    /**
     * @description: 查询数据库给指定的SQL，并以long方式返回结果
     */
    public long queryForLong(String sql, Object[] params) throws SQLException {
        return Long.parseLong(queryForString(sql, params));
    }

    /**
     * @description: 查询数据库给指定的SQL，并以String方式返回结果
     */
    public String queryForString(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4busi0);

        // ScalarHandler(1) takes the first column of the first row and yields null when there is
        // no row.
        ResultSetHandler rsh = new ScalarHandler(1);

        Object obj = qr.query(sql, rsh, params);

        // toString turns numeric column types into their text form, which queryForInt and
        // queryForLong then parse.
        return obj == null ? null : obj.toString();
    }

    /**
     *
     * @说明 调用oracle过程或函数
     * @param sql
     * @param params
     * @return List<Map>
     * @throws SQLException
     */
    public List<Map> callProcForListMapByOracle(String sql, Object[] params) throws SQLException {
        CallableStatement statement = null;
        ResultSet resultSet = null;
        List resultList = new ArrayList();
        try {
            // The statement is closed in the finally block, but the shared connection it came from
            // stays open.
            statement = prepareCall(sql);
            if (params != null) {
                // 设置参数
                for (int i = 0; i < params.length; i++) {
                    statement.setObject((i + 1), params[i]);
                }
            }
            // Inputs bind to positions 1..n and the cursor sits at n+1, so the call text needs n+1
            // placeholders: two params give "{call p(?,?,?)}" with the cursor at 3.
            int outIndex = (params == null ? 0 : params.length) + 1;
            statement.registerOutParameter(outIndex, oracle.jdbc.OracleTypes.CURSOR);
            statement.execute();
            // The rows come from the OUT cursor itself, not from getResultSet.
            resultSet = (ResultSet) statement.getObject(outIndex);
            ResultSetMetaData metaData = resultSet.getMetaData();
            int cnt = metaData.getColumnCount();
            String[] columnNames = new String[cnt];
            for (int j = 0; j < cnt; j++) {
                columnNames[j] = metaData.getColumnName(j + 1);
            }
            Map record = null;
            while (resultSet.next()) {
                record = new HashMap();
                for (int m = 0; m < columnNames.length; m++) {
                    // CLOB columns are read fully into strings so each map holds plain values;
                    // other values are stored as returned, and duplicate column names keep only
                    // the last value.
                    if (resultSet.getObject(columnNames[m]) instanceof Clob) {
                        Clob clob = (Clob) resultSet.getObject(columnNames[m]);
                        record.put(columnNames[m], clob.getSubString(1, (int) clob.length()));
                    } else {
                        record.put(columnNames[m], resultSet.getObject(columnNames[m]));
                    }
                }
                resultList.add(record);
            }
        } finally {
            DbUtils.close(resultSet);
            // Closing happens even when execute or row reading throws, and the exception still
            // reaches the caller.
            DbUtils.close(statement);
        }
        return resultList;
    }

    /**
     *
     * @说明 调用mysql过程或函数
     * @param sql
     * @param params
     * @return List<Map>
     * @throws SQLException
     */
    public List<Map> callProcForListMapByMySQL(String sql, Object[] params) throws SQLException {
        CallableStatement statement = null;
        ResultSet resultSet = null;
        List resultList = new ArrayList();
        try {
            statement = prepareCall(sql);
            if (params != null) {
                // 设置参数
                for (int i = 0; i < params.length; i++) {
                    statement.setObject((i + 1), params[i]);
                }
            }
            int outIndex = (params == null ? 0 : params.length) + 1;
            // Like the Oracle variant, the call text needs params.length + 1 placeholders, the
            // last being the INTEGER OUT parameter, whose value is never read here.
            statement.registerOutParameter(outIndex, java.sql.Types.INTEGER);
            statement.execute();
            // The rows come back as the procedure's result set; the OUT parameter holds an integer.
            resultSet = statement.getResultSet();
            ResultSetMetaData metaData = resultSet.getMetaData();
            int cnt = metaData.getColumnCount();
            String[] columnNames = new String[cnt];
            for (int j = 0; j < cnt; j++) {
                columnNames[j] = metaData.getColumnName(j + 1);
            }
            Map record = null;
            while (resultSet.next()) {
                record = new HashMap();
                for (int m = 0; m < columnNames.length; m++) {
                    if (resultSet.getObject(columnNames[m]) instanceof Clob) {
                        Clob clob = (Clob) resultSet.getObject(columnNames[m]);
                        record.put(columnNames[m], clob.getSubString(1, (int) clob.length()));
                    } else {
                        record.put(columnNames[m], resultSet.getObject(columnNames[m]));
                    }
                }
                resultList.add(record);
            }
        } finally {
            DbUtils.close(resultSet);
            DbUtils.close(statement);
        }
        return resultList;
    }

    /**
     *
     * @说明 拼接oracle数据库链接
     * @param server 服务器
     * @param port 端口
     * @param schema 数据库名
     * @return String
     */
    public static String getJdbcUrl4Oracle(String server, String port, String schema) {
        // Joins the parts as given, e.g. ("db1", "1521", "orcl") gives
        // "jdbc:oracle:thin:@db1:1521:orcl"; the last part is put in the SID position.
        return "jdbc:oracle:thin:@" + server + ":" + port + ":" + schema;
    }

    /**
     *
     * @说明 拼接mysql数据库链接
     * @param server 服务器
     * @param port 端口
     * @param schema 数据库名
     * @return String
     */
    public static String getJdbcUrl4MySQL(String server, String port, String schema) {
        return "jdbc:mysql://" + server + ":" + port + "/" + schema + "?useUnicode=true&characterEncoding=utf-8";
    }

}
