/*
 * Runs queries against a second data source by two routes. The QueryRunner methods borrow a
 * connection from the static ds4busi0 for each call. queryForListMap(sql), findClob,
 * prepareStatement, prepareCall and the procedure calls use the connection handed to the
 * constructor or to setConnection, and no method here closes that connection. queryForListMap(sql)
 * turns every value into a String through getResultMap, while the other list methods keep driver
 * types and convert only CLOBs to text. Two static helpers build Oracle thin and MySQL JDBC URLs
 * from server, port and schema.
 */
package com.ralreno.ac.rdc.re.api.common.database;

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
 * Helper for the BUSI0 data source. Only setDataSource assigns ds4busi0, so the QueryRunner-based
 * queries need it set first. Each instance works on its own connection.
 */
public class DBbusiConnectionUtils {

    private static final Log logger = LogFactory.getLog(DB4BusiUtils.class);

    private static String DATASOURCE_JNDI_CONTEXT_BUSI0 = "busi0Ds";

    /**
     * Static, so one setDataSource call switches every instance at once.
     */
    private static DataSource ds4busi0 = null;

    /**
     * Belongs to each instance, unlike the static connection in DB4PlatUtils, so two instances can
     * work on different connections at the same time.
     */
    private Connection conn4busi0 = null;

    /**
     * The last statement from prepareStatement or prepareCall on this instance, which executeQuery
     * reads back.
     */
    private Statement stmt4busi0 = null;

    private static final String connetionPoolCfg = "cp4busi.properties";

    // 使用给定的连接
    public DBbusiConnectionUtils(Connection conn){
        // No method of this class closes this connection, so the caller keeps ownership and must
        // close it.
        conn4busi0 = conn;
    }

    /**
     * BUSI0的DataSource
     */
    public static DataSource getDataSource() {
        return ds4busi0;
    }

    public static void setDataSource(DataSource dataSource) {
        logger.info("重新设置数据源...");
        ds4busi0 = dataSource;
        logger.info("重新设置...[OK]");
    }

    public static Connection getConnection() throws SQLException {
        // Throws NullPointerException if setDataSource has not run yet; each call returns a new
        // connection that the caller must close.
        return ds4busi0.getConnection();
    }

    /**
     * Replaces this instance's connection, the one the constructor set.
     */
    public void setConnection(Connection connection) throws SQLException {
        conn4busi0 = connection;
    }

    // 预编译 sql
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Overwrites stmt4busi0, so executeQuery always runs the most recently prepared statement.
        stmt4busi0 = conn4busi0.prepareStatement(sql);
        return (PreparedStatement) stmt4busi0;
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        stmt4busi0 = conn4busi0.prepareCall(sql);
        return (CallableStatement) stmt4busi0;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        // Needs prepareStatement first on this instance, and the caller must already have bound
        // the statement's parameters.
        return ((PreparedStatement) stmt4busi0).executeQuery();
    }

    /**
     * Runs the SQL as given, with no parameters, on conn4busi0. All values come back as strings
     * through getResultMap. The statement and its result set are closed afterwards.
     */
    public List queryForListMap(String sql) throws SQLException {
        // Created before the try, so the finally block closes only a statement that exists, and
        // does so even when executeQuery or getResultMap throws.
        Statement st = conn4busi0.createStatement();
        ResultSet rs = null;
        try {
            rs = st.executeQuery(sql);
            List resultList = getResultMap(rs);
            return resultList;
        } finally {
            DbUtils.close(rs);
            DbUtils.close(st);
        }
    }

    /**
     * 以list<map<String,Object>> 类型返回结果
     * 集,map的key为列字段
     */
    public List<Map> queryForListMap(String sql, Object[] params) throws SQLException {
        List<Map> list = null;
        // Borrows from ds4busi0 for this query alone, so the instance's conn4busi0 is not
        // involved.
        QueryRunner qr = new QueryRunner(ds4busi0);
        ResultSetHandler rsh = new MapListHandler();
        list = (ArrayList) qr.query(sql, rsh, params);
        return list;
    }

    /**
     * 以list<Object[]>类型返回结果集
     */
    public List queryForList(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4busi0);
        ResultSetHandler rsh = new ArrayListHandler();
        return (ArrayList) qr.query(sql, rsh, params);
    }

    public Map queryForMap(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4busi0);
        ResultSetHandler rsh = new MapHandler();
        // Only the first row is converted, and an empty result gives null.
        return (HashMap) qr.query(sql, rsh, params);
    }

    /**
     * 以Object 类型返回结果集,只返回第一行的第一列
     */
    public Object queryForObject(String sql, Object[] params) throws SQLException {
        QueryRunner qr = new QueryRunner(ds4busi0);
        ResultSetHandler rsh = new ArrayHandler();
        Object obj = null;
        // ArrayHandler gives an empty array for no rows, which the check below turns into null;
        // otherwise the first column is returned, so "select 7 from dual" gives 7.
        Object[] objs = (Object[]) qr.query(sql, rsh, params);
        if (objs != null && objs.length > 0) {
            obj = objs[0];
        }
        return obj;
    }

    /**
     * 查询表中Clob类型的字段类容
     * 
     * @param tableName 表名
     * @param clobFeild clob类型 字段
     * @param sql 查询语句 (带条件的查询语句)
     */
    public String findClob(String tableName, String clobFeild, String sql) throws SQLException {
        String clob = "";
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn4busi0.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // Reads only the named CLOB column of the first row; with no row, or a NULL or
                // empty CLOB, the result stays the empty string.
                Clob outClob = rs.getClob(clobFeild);
                if (outClob != null && outClob.length() > 0) {
                    clob = outClob.getSubString(1, (int) outClob.length());
                }
            }
        }
        finally {
            DbUtils.close(rs);
            DbUtils.close(stmt);
        }
        return clob;
    }

    public int queryForInt(String sql, Object[] params) throws SQLException {
        // Throws NumberFormatException when the query gives no row, a NULL, or text that is not an
        // integer.
        return Integer.parseInt(this.queryForString(sql, params));
    }

    public long queryForLong(String sql, Object[] params) throws SQLException {
        return Long.parseLong(this.queryForString(sql, params));
    }

    public String queryForString(String sql, Object[] params) throws SQLException {
        // ScalarHandler(1) reads column 1 of the first row. No row, or a SQL NULL, gives null.
        QueryRunner qr = new QueryRunner(ds4busi0);
        ResultSetHandler rsh = new ScalarHandler(1);
        Object obj = qr.query(sql, rsh, params);
        return obj == null ? null : obj.toString();
    }

    public List<Map> callProcForListMapByOracle(String sql, Object[] params) throws SQLException {
        CallableStatement statement = null;
        ResultSet resultSet = null;
        List resultList = new ArrayList();
        try {
            statement = prepareCall(sql);
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
            }
            // The cursor OUT index is the input count plus one: params {a, b, c} bind at 1 to 3,
            // and the cursor sits at 4.
            int outIndex = (params == null ? 0 : params.length) + 1;
            statement.registerOutParameter(outIndex, oracle.jdbc.OracleTypes.CURSOR);
            statement.execute();
            resultSet = (ResultSet) statement.getObject(outIndex);
            ResultSetMetaData metaData = resultSet.getMetaData();
            int cnt = metaData.getColumnCount();
            String[] columnNames = new String[cnt];
            for (int j = 0; j < cnt; j++) {
                columnNames[j] = metaData.getColumnName(j + 1);
            }
            Map record = null;
            // Adds one map per cursor row after its columns are filled; CLOB values are stored as
            // Strings.
            for (; resultSet.next(); resultList.add(record)) {
                record = new HashMap();
                for (int m = 0; m < columnNames.length; m++) {
                    if (resultSet.getObject(columnNames[m]) instanceof Clob) {
                        Clob clob = (Clob) resultSet.getObject(columnNames[m]);
                        record.put(columnNames[m], clob.getSubString(1, (int) clob.length()));
                    }
                    else {
                        record.put(columnNames[m], resultSet.getObject(columnNames[m]));
                    }
                }
            }
        }
        finally {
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
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
            }
            // With params {x, y} the integer OUT parameter is registered at 3; the rows then come
            // from the first result set of execute.
            int outIndex = (params == null ? 0 : params.length) + 1;
            statement.registerOutParameter(outIndex, Types.INTEGER);
            statement.execute();
            resultSet = statement.getResultSet();
            ResultSetMetaData metaData = resultSet.getMetaData();
            int cnt = metaData.getColumnCount();
            String[] columnNames = new String[cnt];
            for (int j = 0; j < cnt; j++) {
                columnNames[j] = metaData.getColumnName(j + 1);
            }
            Map record = null;
            for (; resultSet.next(); resultList.add(record)) {
                record = new HashMap();
                for (int m = 0; m < columnNames.length; m++) {
                    if (resultSet.getObject(columnNames[m]) instanceof Clob) {
                        Clob clob = (Clob) resultSet.getObject(columnNames[m]);
                        record.put(columnNames[m], clob.getSubString(1, (int) clob.length()));
                    }
                    else {
                        record.put(columnNames[m], resultSet.getObject(columnNames[m]));
                    }
                }
            }
        }
        finally {
            DbUtils.close(resultSet);
            DbUtils.close(statement);
        }
        return resultList;
    }

    public static String getJdbcUrl4Oracle(String server, String port,
                                        String schema) {
        StringBuilder builder = new StringBuilder();
        // No checks are made on the arguments: server "srv", port "1521" and schema "orcl" give
        // jdbc:oracle:thin:@srv:1521:orcl, and a null argument appears as the text null.
        return builder.append("jdbc:oracle:thin:@").append(server)
                .append(":").append(port).append(":").append(schema)
                .toString();
    }

    public static String getJdbcUrl4MySQL(String server, String port,
                                       String schema) {
        StringBuilder builder = new StringBuilder();
        return builder.append("jdbc:mysql://").append(server)
                .append(":").append(port).append("/").append(schema)
                .append("?useUnicode=true&characterEncoding=utf-8").toString();
    }
    
    /**
     * Keys are column labels, so SQL aliases become keys. getString turns every value into text
     * and a SQL NULL into a null value, and when labels repeat only the last column's value is
     * kept. For example, "select id as a, 'x' as b" over one row with id 5 gives [{a="5", b="x"}].
     */
    private static List<Map<String, String>> getResultMap(ResultSet rs) throws SQLException {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        ResultSetMetaData rsmd = rs.getMetaData();
        int count = rsmd.getColumnCount();
        while (rs.next()) {
            Map<String, String> hm = new HashMap<String, String>();
            for (int i = 1; i <= count; i++) {
                String key = rsmd.getColumnLabel(i);
                String value = rs.getString(i);
                hm.put(key, value);
            }
            list.add(hm);
        }
        return list;
    }
}
