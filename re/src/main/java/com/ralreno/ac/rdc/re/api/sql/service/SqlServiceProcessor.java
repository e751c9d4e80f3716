/*
 * Resolves a rule service code into its SQL rule and exposes the rule's SQL text, a freshly built
 * Druid connection pool, and the positional parameter values taken from the caller's context bean.
 * The constructor runs the lookups that set sqlRule, newBean and dbid, and each getter depends on
 * them, so the instance is only usable after the two-argument constructor succeeds or after
 * setSqlRule has been called. getDataSource may overwrite dbid, and later calls reuse the value it
 * stores.
 */
package com.ralreno.ac.rdc.re.api.sql.service;

import com.alibaba.druid.pool.DruidDataSource;
import com.ralreno.ac.rdc.re.api.bean.DataSourceInfoBean;
import com.ralreno.ac.rdc.re.api.common.service.BrmSqlRule;
import com.ralreno.ac.rdc.re.api.common.service.CommonService;
import com.ralreno.ac.rdc.re.api.common.service.CommonServiceProcessor;
import com.ralreno.ac.rdc.re.api.common.service.SuperService;
import com.ralreno.ac.rdc.re.api.common.util.Base64;
import com.ralreno.ac.rdc.re.api.common.util.CacheUtil;
import com.ralreno.ac.rdc.re.api.common.util.MBean;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptException;
import com.ralreno.ac.rdc.re.api.sql.SqlService;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlException;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlSysException;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlSysExceptionCode;
import com.ralreno.hsf.rpc.cluster.router.database.DatabaseRouter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SQL规则服务处理类，该类用于SQL规则服务的初始化，获取SQL规则定义的SQL语句、SQL语句入参值以及基础数据
 * 数据源
 */
public class SqlServiceProcessor extends SuperService implements SqlService{
	/** 日志 */
	private final static Log logger = LogFactory.getLog(SqlServiceProcessor.class);
	
	/** SQL规则编码 */
	private String sqlCode = null;

	/** 存放SQL规则关联的所有基础数据*/
	private Map sqlDataMap = null;
	
	/**
	 * 缓存处理类
	 */
	CacheUtil util = new CacheUtil();
	
	/**
	 * Connection settings from the most recent getDataSource call; they are looked up in the cache
	 * by the composed data source name.
	 */
	DataSourceInfoBean dataSourceBean = null;
	
	/**
	 * Database id taken from the context bean; if it is empty, getDataSource calculates it once
	 * through the router and keeps it for later calls.
	 */
	private String dbid = null;
	
	/**
	 * Context bean read from the constructor's parameter map. It supplies the database id, the
	 * routing value and every SQL parameter value.
	 */
	MBean newBean = null;


	/** 数据库访问规则 */
	BrmSqlRule sqlRule = null;
	

	/**
	 * SqlServiceProcessor默认构造函数
	 */
	public SqlServiceProcessor(){

	}

	/**
	 * SqlServiceProcessor构造函数，负责SqlServiceProcessor的初始化
	 * @param ruleCode 规则服务编码
	 * @param instanceParam 服务参数
	 */
	public SqlServiceProcessor(String ruleCode, Object instanceParam) throws SqlSysException {
		
		// Any ScriptException raised in these steps is rethrown at the end as a SqlSysException
		// with the INIT_SQL_SERVICE_ERROR code.
		try {
			//(1)判断规则服务编码是否为空
			//若为空，则返回错误信息
			if(ruleCode == null || "".equals(ruleCode)){	
				logger.error("规则编码不能为空.");
				throw new SqlException("规则编码不能为空.");
			}
			
			//(2)根据规则服务编码获取SQL规则编码
			CommonService commonService = new CommonServiceProcessor();
			Map brmRule = null;
			logger.info("初始化SQL规则服务...");
			try {
				brmRule = commonService.getTechId(ruleCode);
			} catch (Exception e) {
				throw new SqlException("获取规则失败。详细原因:" + e.getMessage(), e);
			}
			logger.debug("获取的业务规则：" + brmRule);
			if (brmRule == null) {
				throw new SqlException("规则服务对应的业务规则不存在.");
			}
			// Both a missing value and an empty value for breRuleCode are rejected, so sqlCode is
			// never blank when it reaches the cache lookup.
			if (brmRule.get("breRuleCode") == null || ((String)brmRule.get("breRuleCode")).equals("")) {
				throw new SqlException("规则服务对应的技术侧规则不存在.");
			}
			sqlCode = (String)brmRule.get("breRuleCode");
			
					
			//(3)获取该规则下所有基础数据
			logger.debug("获取SQL规则关联的数据集合...");	
			try{
				sqlRule = util.getSqlRule(sqlCode);
				logger.debug("获取SQL规则关联的所有数据...[OK]");
				// This logs sqlDataMap, which the constructor never assigns, so it prints null
				// unless setSqlDataMap was called first.
				logger.debug("SQL规则关联的数据集合:" + getSqlDataMap());
			   }catch(Exception e){
				String errMsg = "获取SQL规则元素集合失败。详细原因:" + e.getMessage();
				logger.error(errMsg);
				throw new SqlException(errMsg,e);
			}
			
			

			logger.info("初始化SQL规则服务...[OK]");
			logger.info("初始化规则服务入参" + instanceParam);
			try{
			   // instanceParam must be a Map whose "contextData" entry is an MBean. A different
			   // type fails the cast and is reported as a SqlSysException.
			   newBean = (MBean)((Map)instanceParam).get("contextData");
			}catch(Exception ex){
			   String errMsg = "获取规则入参失败。详细原因:" +ex.getMessage();
			   logger.error(errMsg);
			   throw new SqlSysException(errMsg,ex);
			}
			logger.info("初始化规则服务入参...[OK]" + newBean);
			
			logger.info("初始化数据库DBID");
			try{
				// If the map has no "contextData" entry, newBean is null and this call fails. That
				// failure is also wrapped as a SqlSysException.
				dbid = newBean.getDbId();
			}catch(Exception ex){
				String errMsg = "获取数据库DBID失败。详细原因:" +ex.getMessage();
				logger.error(errMsg);
				throw new SqlSysException(errMsg,ex);
			}
			logger.info("初始化数据库DBID...[OK]" + dbid);
		} catch (ScriptException e) {
			throw new SqlSysException(SqlSysExceptionCode.INIT_SQL_SERVICE_ERROR, SqlSysExceptionCode.INIT_SQL_SERVICE_ERROR_MSG, e);
		}
	}
	/**
	 * 返回SQL规则定义的SQL语句
	 * @return String SQL规则定义的SQL语句
	 */
	public String getSqlText() throws SqlSysException{
		logger.debug("获取SQL规则完整语句...");
		String sqlText = null;
		try{
			sqlText = sqlRule.getSqlrule_value();
		}catch(Exception e){
			String errMsg = "获取SQL规则完整语句失败。详细原因:" + e.getMessage();
			logger.error(errMsg);
			throw new SqlSysException(errMsg,e);
		}
		logger.debug("获取SQL规则完整语句...[OK]");
		logger.debug("SQL规则完整语句:\n" + sqlText);
		return sqlText;
	}
	
	/**
	 * 返回SQL语句关联的数据源
	 * @return DruidDataSource SQL规则关联的数据源
	 */
	public DruidDataSource getDataSource() throws SqlSysException{
		logger.debug("获取SQL规则的数据源Name");
		String dataSourceName = sqlRule.getSqlrule_dsid();
		logger.debug("获取SQL规则的数据源Name...[OK]数据源名称为" +dataSourceName);
		logger.debug("获取SQL规则的数据源DBID");
		// Routing runs only when the constructor found no database id. The route value is read
		// from the context bean using the rule's routevalue path.
		if (null == dbid || "".equals(dbid)) {
			String routeKey = sqlRule.getSqlrule_routekey();
			String rValue = sqlRule.getSqlrule_routevalue();
			String routeValue = newBean.getBodyStr(rValue);
			dbid = DatabaseRouter.calcDbId(routeKey, routeValue);
		
			// If the router also returns nothing, the fixed id "A1" is used, so a data source name
			// is still built.
			if (dbid == null || "".equals(dbid)) {
				dbid = "A1";
			}
		}
		logger.debug("获取SQL规则的数据源DBID...[OK]"); 
		// For example, a dsid of "orderDs" and a dbid of "A1" give the cache key "orderDs_A1".
		dataSourceName = dataSourceName + "_" + dbid;
		logger.debug("获取SQL规则的数据源" + dataSourceName);
		dataSourceBean = util.getDataSourceInfo(dataSourceName);
		// A new pool is created on every call and nothing here closes it, so the caller owns it
		// and must close it.
		DruidDataSource dataSource_tmp = new DruidDataSource();
		
		//以下为数据源配置的获取及定义
		dataSource_tmp.setUrl(dataSourceBean.getDatasource_jdbc_url());
		dataSource_tmp.setDriverClassName(dataSourceBean.getDatasource_jdbc_drivercalss());
		dataSource_tmp.setUsername(dataSourceBean.getDatasource_jdbc_username());
		// The stored password is passed through Base64.getFromBase64 before it is set.
		dataSource_tmp.setPassword(Base64.getFromBase64(dataSourceBean.getDatasource_jdbc_password()));
		try {
			// An invalid filters setting is only logged, so the pool is still returned without
			// those filters.
			dataSource_tmp.setFilters(dataSourceBean.getDatasource_jdbc_filters());
		} catch (SQLException e1) {
			logger.error("数据源" + dataSourceName + "的filters配置无效:" + dataSourceBean.getDatasource_jdbc_filters(), e1);
		}
		// The numeric settings are parsed from strings. A blank or non-numeric value throws
		// NumberFormatException out of this method unwrapped.
		dataSource_tmp.setInitialSize(Integer.valueOf(dataSourceBean.getDatasource_jdbc_initialsize()));
		dataSource_tmp.setMaxActive(Integer.valueOf(dataSourceBean.getDatasource_jdbc_maxactive()));
		dataSource_tmp.setMinIdle(Integer.valueOf(dataSourceBean.getDatasource_jdbc_minidle()));
		dataSource_tmp.setMaxWait(Long.valueOf(dataSourceBean.getDatasource_jdbc_maxwait()));
		
		dataSource_tmp.setTimeBetweenEvictionRunsMillis(Integer.valueOf(dataSourceBean.getDatasource_jdbc_timebetweenevictionrunsmillis()));
		dataSource_tmp.setMinEvictableIdleTimeMillis(Integer.valueOf(dataSourceBean.getDatasource_jdbc_minevictableidletimemillis()));
		dataSource_tmp.setPoolPreparedStatements(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_poolpreparedstatements()));
		dataSource_tmp.setValidationQuery(dataSourceBean.getDatasource_jdbc_validationquery());
		dataSource_tmp.setTestOnBorrow(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testonborrow()));
		dataSource_tmp.setTestWhileIdle(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testwhileidle()));
		dataSource_tmp.setTestOnReturn(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testonreturn()));
		dataSource_tmp.setMaxPoolPreparedStatementPerConnectionSize(Integer.valueOf(dataSourceBean.getDatasource_jdbc_maxpoolpreparedstatementperconnectionsize()));

		// Abandoned connections are reclaimed after a fixed timeout of 180, whatever the cached
		// configuration says.
		dataSource_tmp.setRemoveAbandoned(true);
		dataSource_tmp.setRemoveAbandonedTimeout(180);
		return dataSource_tmp;
	}
	
	/**
	 * 返回SQL语句的入参值
	 * @return Object[] 入参值数组
	 * @throws SqlSysException 
	 */
	public Object[] getParams() throws SqlSysException{
		Object[] sqlParamsArray = null;
		List<String> sqlParams = new ArrayList<String>();
		String sqlParamsString = null;
		try{
			logger.info("获取SQL规则的入参节点");
			sqlParamsString = sqlRule.getSqlrule_param();
			logger.info("获取SQL规则的入参节点...[OK]");
			logger.info("获取SQL规则的入参节点为:" + sqlParamsString);
		}catch(Exception e){
			String errMsg = "获取SQL规则的入参节点失败。详细原因:" + e.getMessage();
			logger.error(errMsg);
			throw new SqlSysException(errMsg,e);
		}
		List<String> paramList = new ArrayList<String>();
		//逗号分割的字符串转为List用于后续遍历获取传递值
		try{
			// If the rule has no parameter string, paramList stays empty and an empty array is
			// returned.
			if(sqlParamsString != null){
				// Splitting does not trim, so in "custNo, acctNo" the second key keeps its leading
				// space and is looked up as " acctNo".
				String params[] = sqlParamsString.split(",");
				for(int i=0; i<params.length; i++){
					paramList.add(params[i]);
				}
			}
		}catch(Exception e){
			String errMsg = "获取规则入参失败。详细原因:" + e.getMessage();
			logger.error(errMsg);
			throw new SqlSysException(errMsg,e);
		}
		try{
		//遍历List，从新的bean节点中获取传递的参数的值
		for(int paramNumber=0; paramNumber<paramList.size(); paramNumber++){
			String singleParamKey = paramList.get(paramNumber);
			String singleParamValue = newBean.getBodyStr(singleParamKey);
			logger.info("获取SQL规则的入参" + singleParamKey + "值" + singleParamValue + "...[OK]");
			sqlParams.add(singleParamValue);
		}
		//转为数组返回
		int size = sqlParams.size();
		sqlParamsArray = new Object[size];

		// This replaces the array made just above. Its runtime type is String[], so storing a
		// non-String element in it throws ArrayStoreException.
		sqlParamsArray = sqlParams.toArray(new String[size]);
		return sqlParamsArray;
		}catch(Exception e){
			String errMsg = "转换入参格式失败。详细原因:" + e.getMessage();
			logger.error(errMsg);
			throw new SqlSysException(errMsg,e);
		}
	}

	public Map getSqlDataMap() {
		return sqlDataMap;
	}

	public void setSqlDataMap(Map sqlDataMap) {
		this.sqlDataMap = sqlDataMap;
	}

	
	public BrmSqlRule getSqlRule() {
		return sqlRule;
	}

	public void setSqlRule(BrmSqlRule sqlRule) {
		this.sqlRule = sqlRule;
	}

	/**
	 * Reads text2.txt as UTF-8 into one string, adding a newline after each line, then prints the
	 * value getBodyStr returns for the given key.
	 */
	public static void main(String[] args){
		String path = "text2.txt";
		File file = new File(path);
		StringBuffer scriptBody = new StringBuffer();
		try{
			// If the file is missing or unreadable, the error is only printed, and the MBean is
			// built from whatever text was read.
			BufferedReader br = new BufferedReader(
					new InputStreamReader(new FileInputStream(file),"utf-8"));
			String ls = null;
			while((ls = br.readLine()) != null){
				scriptBody.append(ls + "\n");
			}
			br.close();//关闭此文件读入流
        } catch (FileNotFoundException e) {
			e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
        }
		String d = scriptBody.toString();
		MBean m = new MBean(d); 
		String singleParamKey = "";
		String singleParamValue = m.getBodyStr(singleParamKey);
		System.out.println(singleParamValue);
	}
}
