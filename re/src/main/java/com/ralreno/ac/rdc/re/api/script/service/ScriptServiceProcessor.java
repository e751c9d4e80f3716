/*
 * Resolves a rule code once, at construction, into either script data or a rule-group
 * configuration, then turns the script's configured data source into a SQL query or a
 * stored-procedure call whose result rows become the script's input parameters. Codes starting
 * with 'S' fill scriptCode and scriptDataMap, and any other code fills only groupScriptInfo.
 * getScriptInParams first calls getScriptInParamsSqlOrProcedure, which may reload scriptDataMap
 * through the DAO and, on the SQL path, leaves bind values in scriptSqlParams for the query that
 * follows. Both steps must therefore run in that order on the same instance. Returned rows have
 * their column names converted to property names.
 */
package com.ralreno.ac.rdc.re.api.script.service;

import com.ralreno.ac.rdc.re.api.common.database.DB4BusiUtils;
import com.ralreno.ac.rdc.re.api.common.database.DBbusiConnectionUtils;
import com.ralreno.ac.rdc.re.api.common.service.CommonService;
import com.ralreno.ac.rdc.re.api.common.service.CommonServiceProcessor;
import com.ralreno.ac.rdc.re.api.common.service.SuperService;
import com.ralreno.ac.rdc.re.api.common.util.BeanPropertyUtils;
import com.ralreno.ac.rdc.re.api.common.util.CacheUtil;
import com.ralreno.ac.rdc.re.api.script.ScriptService;
import com.ralreno.ac.rdc.re.api.script.dao.ScriptDao;
import com.ralreno.ac.rdc.re.api.script.dao.ScriptDaoImp;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptException;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysExceptionCode;
import com.ralreno.ac.rdc.re.api.script.util.SQLParamsUtil;
import com.ralreno.ac.rdc.re.common.DataBaseType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScriptServiceProcessor extends SuperService implements ScriptService {
	private static final Log logger = LogFactory.getLog(ScriptServiceProcessor.class);
	/**
	 * Technical-side script code taken from the rule's breRuleCode; it stays null for codes that
	 * do not start with 'S'.
	 */
	private String scriptCode = null;
	/**
	 * Script data keyed by property name; it may hold only scriptBody (from the cache) until the
	 * data source entries "ds" and "dsParams" are loaded.
	 */
	private Map scriptDataMap = null;
	/**
	 * Rule-group configuration text, filled only on the non-'S' constructor path or through the
	 * setter.
	 */
	private String groupScriptInfo;
	/**
	 * Written by getScriptSql and read by the query that runs right after it, so it reflects the
	 * most recent SQL build on this instance.
	 */
	private Object[] scriptSqlParams;//入参查询sql的绑定参数，按sql中?的顺序
	
	public ScriptServiceProcessor(String ruleCode) throws ScriptSysException{
		try {
			//1.校验规则编码的合法性
			if(ruleCode==null || "".equals(ruleCode)) {
				logger.error("规则编码不能为空.");
				throw new ScriptException("规则编码不能为空.");
			}
			// Only the first character decides the path; the empty case was already rejected
			// above, so charAt(0) cannot fail here.
			char ch = ruleCode.charAt(0);
			if('S'==ch) {//判断规则编码是否以S开头，以走不同的处理逻辑进行处理
				//2.根据规则编码ruleCode查询得到技术侧规则编码
				CommonService commonService = new CommonServiceProcessor();
				Map brmRule = null;
				logger.info("初始化脚本规则服务...");
				try{
					// The failure is wrapped as ScriptException so the outer catch can convert it
					// into an initialisation ScriptSysException.
					brmRule = commonService.getTechId(ruleCode);
				}catch(Exception e) {
					throw new ScriptException("获取规则失败。详细原因:" + e.getMessage(), e);
				}
				logger.debug("获取的业务规则：" + brmRule);
				if(brmRule == null){
					throw new ScriptException("规则服务对应的业务规则不存在.");
				}
				if(brmRule.get("breRuleCode")==null || ((String)brmRule.get("breRuleCode")).equals("")){
					throw new ScriptException("规则服务对应的技术侧规则不存在.");
				}
				
				//3.赋值scriptCode
				scriptCode = (String)brmRule.get("breRuleCode");
				
				//4.根据scriptCode的首字母，从缓存或组合规则中获取脚本规则对应的数据
				if(scriptDataMap==null){
					logger.debug("获取脚本规则关联的数据集合...");
					try {
						// 'V' codes take only the cached script body and 'G' codes take the group
						// script row; any other leading letter leaves scriptDataMap unset.
						if(scriptCode.charAt(0)=='V'){
							scriptDataMap = getScriptCache(scriptCode);
						}else{
							if(scriptCode.charAt(0)=='G'){
								scriptDataMap = getGroupScript(scriptCode);
							}}
						logger.debug("获取脚本规则关联的所有数据...[OK]");
						logger.debug("脚本规则关联的数据集合:" + scriptDataMap);
					} catch (Exception e) {
						String errMsg = "获取脚本规则元素集合失败。详细原因:" + e.getMessage();
						logger.debug(errMsg);
						throw new ScriptException(errMsg, e);
					}
				}
				logger.info("初始化脚本规则服务...[OK]");
			}else {
				//2.根据规则编码ruleCode到规则相关表中查询得到技术侧规则编码
				CommonService commonService = new CommonServiceProcessor();
				Map brmRule = null;
				logger.info("初始化脚本规则服务...");
				try{
					// Non-'S' codes are looked up as rule groups, and scriptCode and scriptDataMap
					// are never set on this path.
					brmRule = commonService.getGroupRuleCache(ruleCode,"1");
				}catch(Exception e) {
					throw new ScriptException("获取规则失败。详细原因:" + e.getMessage(), e);
				}
				logger.debug("获取的业务规则：" + brmRule);
				if(brmRule == null){
					throw new ScriptException("规则服务对应的业务规则不存在.");
				}
				if(brmRule.get("ruleGroup")==null || ((String)brmRule.get("ruleGroup")).equals("")){
					throw new ScriptException("规则组配置不存在.");
				}
				
				//3.根据规则组规则编码，获取该规则组对应的配置
				if(groupScriptInfo==null){
					logger.debug("获取规则组配置脚本...");
					try {
						groupScriptInfo = brmRule.get("ruleGroup").toString();
						
						logger.debug("获取规则组配置脚本...[OK]");
						logger.debug("获取规则组配置脚本:" + groupScriptInfo);
					} catch (Exception e) {
						String errMsg = "获取规则组配置脚本:" + e.getMessage();
						logger.debug(errMsg);
						throw new ScriptException(errMsg, e);
					}
				}
				logger.info("初始化脚本规则服务...[OK]");
			}
		} catch (ScriptException e) {
			// Only ScriptException is converted here; every validation failure above is raised as
			// that type so that it arrives as INIT_SCRIPT_SERVICE_ERROR.
			throw new ScriptSysException(ScriptSysExceptionCode.INIT_SCRIPT_SERVICE_ERROR, ScriptSysExceptionCode.INIT_SCRIPT_SERVICE_ERROR_MSG, e);
		}
	}
	
	//公开构造函数
	public ScriptServiceProcessor() {
		
	}
	
	/***
	 * 获取入参生成方式
	 * @return
	 */
	@Override
	public String getScriptInParamFrom() {
		// Returns null when scriptDataMap came from the cache, because that map holds nothing but
		// scriptBody.
		String inParamsFrom = (String)scriptDataMap.get("scriptInParamsFrom");
		return inParamsFrom;
	}
	
	/***
	 * 获取脚本规则完成源码
	 * @return String 脚本源码字符串 
	 */
	@Override
	public String getScriptText() {
		logger.debug("获取脚本规则完整源码...");
		// For a 'V' code this is the cached body until getScriptInParamsSqlOrProcedure replaces
		// the map with the database row.
		String scriptText = (String)scriptDataMap.get("scriptBody");
		logger.debug("获取脚本规则完整源码...[OK]");
		logger.debug("脚本规则完整源码:\n" + scriptText);
		return scriptText;
	}
	
	/***
	 * 获取脚本规则入参
	 * @param clientParam
	 * @return List 脚本规则入参
	 * @throws ScriptSysException 
	 */
	@Override
	public List<Map> getScriptInParams(Map<String, Object> clientParam) throws ScriptSysException {
		List<Map> list = null;
		try {
			//获取sql
			Object sqlOrProc = getScriptInParamsSqlOrProcedure(clientParam);
			if(sqlOrProc==null){
				throw new ScriptException("未找到可执行的sql脚本或存储过程，请确认是否在【规则平台】正确配置了动态入参.");
			}
			DB4BusiUtils dbUtils = new DB4BusiUtils();
			// An array result means a procedure call: element 0 is the call text and element 1
			// holds the argument values. Which helper runs it depends on the inherited
			// dataBaseType.
			if(sqlOrProc.getClass().isArray()){
				Object [] instDs = (Object []) sqlOrProc;
				if(dataBaseType == DataBaseType.ORACLE ){
					list = dbUtils.callProcForListMapByOracle((String)instDs[0], (Object [])instDs[1]);
				}else{
					list = dbUtils.callProcForListMapByMySQL((String)instDs[0],(Object [])instDs[1]);
				}
			}else{
				list = dbUtils.queryForListMap((String)sqlOrProc, scriptSqlParams);
			}
			
			//将数据库字段格式名转换成java属性类名格式.
			list = BeanPropertyUtils.toBeanPropertyForListMap(list, filedSeperator);
		} catch (Exception e) {
			// Every failure, including a ScriptException from validation, reaches the caller as a
			// ScriptSysException carrying the same message.
			throw new ScriptSysException(e.getMessage(), e);
		}
		return list;
	}
	
	/***
	 * 获取脚本规则入参查询sql
	 * @return String 脚本规则入参查询sql
	 * @throws ScriptSysException 
	 */
	@Override
	public Object getScriptInParamsSqlOrProcedure(Map<String, Object> clientParam) throws ScriptSysException{
		// A cache-built map lacks "ds", so the full script, data source and parameters are loaded
		// and replace the whole map, scriptBody included.
		if(!scriptDataMap.containsKey("ds")){
			scriptDataMap = getScriptDataMap(scriptCode);//缓存中只有脚本源码，从数据库加载数据源及其参数
		}
		Map ds = (Map)scriptDataMap.get("ds");
		if(ds!=null){
			String sqlType = (String)ds.get("dsType");
			// A dsType of "0" builds a parameterised SQL query and "1" builds a procedure call.
			// Any other value, or a missing ds, returns null, which both getScriptInParams
			// overloads report as a configuration error.
			if("0".equals(sqlType)){
				return getScriptSql(scriptCode, clientParam);
			}else if("1".equals(sqlType)){
				return getScriptProcedure(scriptCode, clientParam);
			}
		}
		return null;
	}
	
	//私有方法，构建入参查询sql语句.
	private String getScriptSql(String scriptCode, Map<String, Object> clientParam) {
		//获取参数
		Map ds = (Map)scriptDataMap.get("ds");
		List<Map> dsParams = (List<Map>)scriptDataMap.get("dsParams");
		if(ds!=null && dsParams!=null){
			//获取sql模板
			String sqlText = (String)ds.get("sqlText");
			//校验SQL中变量数量与参数数量是否相同，不同则抛异常，终止后面程序的执行
			int sqlParamsCount = SQLParamsUtil.getParamsCount(sqlText);
			// The placeholder count must equal the number of parameter rows before any value is
			// read, so a mismatch fails without touching clientParam.
			if(sqlParamsCount!=dsParams.size()){
				throw new ScriptException("数据源脚本中的【变量】个数("+sqlParamsCount+") 与 参数配置中【启用状态的参数】个数("+dsParams.size()+")不相等.");
			}
			//判断,sql模板中的参数是否与参数配置中参数匹配.
			List paramsMatch = getNotMatchParams(sqlText, dsParams);
			if(!paramsMatch.isEmpty()){
				throw new ScriptException("不匹配的参数【"+paramsMatch.toString()+"】");
			}
			
			Map everyDsParams = null;
			String paramEnName = null;
			Map<String, Object> realValues = new HashMap<String, Object>();
			for(int i=0; i< dsParams.size(); i++){
				everyDsParams = dsParams.get(i);
				paramEnName = (String)everyDsParams.get("paramEnName");
				paramEnName = "{"+paramEnName+"}";
				//通过参数质值方式，获取参数实际值
				String paramValue = getDsParamValue(everyDsParams, "product", clientParam);
				//根据参数的实际值，得到SQL模板中该参数的绑定值
				realValues.put(paramEnName, replaceParamsByReal(everyDsParams, paramValue));
			}
			//SQL模板中的参数按出现顺序替换为?，实际值作为绑定参数
			List<Object> sqlValues = new ArrayList<Object>();
			// Placeholders are matched in text order and each occurrence adds one bind value.
			// Example: "where a={custId} and b={age}" with custId "C1" and an int age " 30 "
			// becomes "where a=? and b=?" with binds ["C1", 30].
			Matcher matcher = Pattern.compile("\\{[a-zA-Z0-9]+\\}").matcher(sqlText);
			while(matcher.find()){
				sqlValues.add(realValues.get(matcher.group()));
			}
			// This side effect is what getScriptInParams binds to the returned SQL, so the array
			// order must follow placeholder order, not the order of the parameter rows.
			scriptSqlParams = sqlValues.toArray();
			return matcher.replaceAll("?");
		}else{
			throw new ScriptException("缺少脚本数据源或数据源参数.");
		}
	}
	
	//私有方法，构建入参查询存储过程调用语句.
	private Object[] getScriptProcedure(String scriptCode, Map<String, Object> clientParam) {
		//获取参数
		Map ds = (Map)scriptDataMap.get("ds");
		List<Map> dsParams = (List<Map>)scriptDataMap.get("dsParams");
		if(ds!=null && dsParams!=null){
			//获取sql模板
			String sqlText = (String)ds.get("sqlText");
			StringBuffer proc = new StringBuffer();
			proc.append("{ call ");
			// The configured sqlText is taken as the procedure name, and the parameter list is
			// appended after it.
			proc.append(sqlText.trim());
			proc.append("(");
			Map everyDsParams = null;
			String paramEnName = null;
			String paramDataType = null;
			Object procIn[] = new Object[dsParams.size()];
			for(int i=0; i< dsParams.size(); i++){
				everyDsParams = dsParams.get(i);
				paramEnName = (String)everyDsParams.get("paramEnName");
				paramDataType = (String)everyDsParams.get("paramDataType");
				paramEnName = "{"+paramEnName+"}";
				//通过参数质值方式，获取参数实际值
				String paramValue = getDsParamValue(everyDsParams, "product", clientParam);
				// Both String and int keep the value as text; any other paramDataType leaves that
				// slot null.
				if("String".equals(paramDataType)){
					procIn[i] = paramValue;
				}else if("int".equals(paramDataType)){
					procIn[i] = paramValue;
				}
				proc.append("?,");
			}
			// The closing "?)" adds one placeholder more than procIn has entries, so two
			// parameters produce "{ call p(?,?,?)}".
			proc.append("?)}");
			Object result[] = new Object[2];
			result[0] = proc.toString();
			result[1] = procIn;
			return result;
		}else{
			throw new ScriptException("缺少脚本数据源或数据源参数.");
		}
	}
	
	/***
	 * 判断原始sql中的参数与参数配置中的参数是否全部可以匹配
	 * @param sqlText
	 * @param dsParams
	 * @return List 过滤后未发现匹配的【参数编码】集合
	 */
	private List getNotMatchParams(String sqlText, List<Map> dsParams) {
		Map everyDsParams = null;
		String paramEnName = null;
		List result = new ArrayList();
		for(int i=0; i< dsParams.size(); i++){
			everyDsParams = dsParams.get(i);
			paramEnName = (String)everyDsParams.get("paramEnName");
			paramEnName = "{"+paramEnName+"}";// "{"和"}"为替换参数模板前后标识
			// A plain substring search on "{name}"; the returned list is empty only when every
			// configured name appears in the text.
			if(sqlText.indexOf(paramEnName)==-1){
				result.add(paramEnName);
			}
		}
		return result;
	}
	
	/***
	 * 获取上送参数实际值
	 * @param dsParam
	 * @param mode
	 * @param clientParam
	 * @return String 参数配置实际值
	 * 
	 */
	private String getDsParamValue(Map dsParam, String mode,Map<String, Object> clientParam) {
		String paramValue = "";
		String paramValueType = (String)dsParam.get("paramValueType");
		String staticValue = (String)dsParam.get("paramStaticValue");
		String dynamicValue = (String)dsParam.get("paramDynamicValue");
		
		//值类型：固定值------
		if(paramValueType.equals("0")){	
			 paramValue = staticValue;
		 }else if("test".equals(mode)){ // 通过参数配置的模式判断需要获取静态值还是动态值
			//值类型：动态值------测试模式下使用静态值
			paramValue = staticValue;
		}else if("product".equals(mode)){
			//值类型：动态值------通过规则将入参获取实际动态值
			if(clientParam==null){
				throw new ScriptException("客户端参数【clientParam】不能为空.");
			}
			// In product mode the configured dynamic name must be a key of clientParam. A key
			// whose value is null passes this check and yields a null value.
			if(!clientParam.containsKey(dynamicValue)){
				throw new ScriptException("客户端参数中未发现动态参数【"+dynamicValue+"】.");
			}
			// Non-null values are converted with toString, so a client-supplied number such as 42
			// arrives as "42".
			paramValue = ObjectUtils.toString(clientParam.get(dynamicValue), null);
		}
		// Any other mode returns the initial empty string.
		return paramValue;
	}
	
	/***
	 * 根据参数的实际值，得到脚本SQL模板中参数的绑定值.
	 * @param dsParam
	 * @param realParamValue
	 * @return
	 */
	private Object replaceParamsByReal(Map dsParam, String realParamValue) {
		String paramDataType = (String)dsParam.get("paramDataType");
		String paramEnName = (String)dsParam.get("paramEnName");
		paramEnName = "{"+paramEnName+"}";
		// An int value becomes a BigDecimal from its trimmed text, for example " 42 " becomes 42.
		// A null value stays null, and other types pass through as text.
		if("int".equals(paramDataType)){
			return realParamValue == null ? null : new java.math.BigDecimal(toNumericLiteral(paramEnName, realParamValue));
		}
		return realParamValue;
	}
	
	//校验数值型参数值，返回去掉首尾空白的数值文本
	private String toNumericLiteral(String paramEnName, String value) {
		String trimmed = value.trim();
		try {
			// The parse here only validates the text, turning a NumberFormatException into a
			// ScriptException that names the placeholder; for example "4a" is rejected.
			new java.math.BigDecimal(trimmed);
		} catch (NumberFormatException e) {
			throw new ScriptException("参数" + paramEnName + "的值不是有效的数值.");
		}
		return trimmed;
	}
	
	
	/***
	 * 根据脚本规则编码，获取该脚本规则对应的所有元素
	 * @param scriptCode
	 * @return Map
	 */
	private Map getScriptDataMap(String scriptCode){
		ScriptDao scriptDao = new ScriptDaoImp();
		//获取脚本规则基本信息
		Map script = scriptDao.getScriptMap(scriptCode);
		// Column names are converted with the inherited filedSeperator so that keys such as
		// "scriptBody" and "dsType" can be read by name.
		script = BeanPropertyUtils.toBeanPropertyForMap(script, filedSeperator);
		
		//获取数据源基本信息
		Map ds = scriptDao.getScriptDs(scriptCode);
		ds = BeanPropertyUtils.toBeanPropertyForMap(ds, filedSeperator);
		
		//获取数据源参数列表信息
		List<Map> dsParams = scriptDao.getScriptDsParams(scriptCode);
		//将数据库字段格式名转换成java属性类名格式.
		dsParams = BeanPropertyUtils.toBeanPropertyForListMap(dsParams, filedSeperator);
		
		//将数据源对象，与数据源参数放入父类对象.
		script.put("ds", ds);
		script.put("dsParams", dsParams);
		return script;
		
	}
	
	/**
	 * 根据脚本规则编码，获取该组合规则对应的所有元素
	 * @param scriptCode
	 * @return
	 */
	public Map getGroupScript(String scriptCode){
		ScriptDao scriptDao = new ScriptDaoImp();
		//获取组合规则脚本规则基本信息
		Map script = scriptDao.getGroupScriptMap(scriptCode);
		// The map holds only the group script row, without "ds", so requests for input parameters
		// later trigger a reload through getScriptDataMap.
		script = BeanPropertyUtils.toBeanPropertyForMap(script, filedSeperator);
		return script;
		
	}
	private Map getGroupScriptDataMap(String groupId){
		return null;
	}
	
	/***
	 * 测试方法
	 * @param args
	 */
	public static void main(String args[]){
		try {
			new ScriptServiceProcessor("S000000001");
		} catch (ScriptSysException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取脚本规则入参
	 * conn 数据库连接
	 * @param clientParam
	 * @return List 脚本规则入参
	 * @throws ScriptSysException 
	 */
	@Override
	public List<Map> getScriptInParams(Connection conn,
			Map<String, Object> clientParam) throws ScriptSysException {
		List<Map> list = null;
		try {
			//获取sql
			Object sqlOrProc = getScriptInParamsSqlOrProcedure(clientParam);
			if(sqlOrProc==null){
				throw new ScriptException("未找到可执行的sql脚本或存储过程，请确认是否在【规则平台】正确配置了动态入参.");
			}
			DB4BusiUtils dbUtils = new DB4BusiUtils();
			// The caller's connection is wrapped for the procedure branch, in place of the
			// helper's own connection handling.
			DBbusiConnectionUtils connUtils = new DBbusiConnectionUtils(conn);
			if(sqlOrProc.getClass().isArray()){
				Object [] instDs = (Object []) sqlOrProc;
				if(dataBaseType == DataBaseType.ORACLE ){
					list = connUtils.callProcForListMapByOracle((String)instDs[0], (Object [])instDs[1]);
				}else{
					list = connUtils.callProcForListMapByMySQL((String)instDs[0],(Object [])instDs[1]);
				}
			}else{
				// QueryRunner with an explicit Connection leaves that connection open, so closing
				// it is the caller's job. MapListHandler returns one map per row.
				list = (List) new QueryRunner().query(conn, (String)sqlOrProc, new MapListHandler(), scriptSqlParams);
			}
			
			//将数据库字段格式名转换成java属性类名格式.
			list = BeanPropertyUtils.toBeanPropertyForListMap(list, filedSeperator);
		} catch (Exception e) {
			throw new ScriptSysException(e.getMessage(), e);
		}
		return list;
	}

	@Override
	public String getGroupScriptInfo() {
		return groupScriptInfo;
	}

	public void setGroupScriptInfo(String groupScriptInfo) {
		this.groupScriptInfo = groupScriptInfo;
	}

	@Override
	public Map<String, String> getScriptCache(String techId) {
		Map <String,String> map = new HashMap<String,String>();
		CacheUtil util = new CacheUtil();
		String script = util.getScriptBody(techId);
		map.put("scriptBody",script);
		return map;
	}


}
