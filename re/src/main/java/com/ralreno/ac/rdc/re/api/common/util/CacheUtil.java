package com.ralreno.ac.rdc.re.api.common.util;

import com.ralreno.ac.rdc.re.api.bean.DataSourceInfoBean;
import com.ralreno.ac.rdc.re.api.common.service.BrmSqlRule;
import com.ralreno.ac.rdc.re.api.common.service.CommonServiceProcessor;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;

import groovy.lang.GroovyObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @ClassName: CacheUtil 
 * @Description: get resource from Cache Class
 *
 */
public class CacheUtil{
	/**
	 * Logs under the CommonServiceProcessor category, not CacheUtil.
	 */
	private static final Log logger = LogFactory
			.getLog(CommonServiceProcessor.class);

	/**
	 * 
	 *@Title: getScriptBody 
	 *@Description: get script body via techid
	 *@param techId
	 *@return String
	 */
	public String getScriptBody(String techId) {
		return  ResourceContainer.scriptInfo.get(techId);
	}
	/**
	 * 
	 *@Title: getSqlBody 
	 *@Description: get sql body via techid
	 *@param techId
	 *@return String
	 */
	public String getSqlBody(String techId) {
		return  ResourceContainer.sqlInfo.get(techId);
	}

	/**
	 * 
	 *@Title: getGroupId 
	 *@Description: get groupid by servicename
	 *@param serviceName
	 *@return String
	 */
	public String getGroupId(String serviceName) {
		String result = null;
		// This lookup is null-safe: an unknown service gives null.
		if (ResourceContainer.serviceInfo.get(serviceName) != null)
			result = (String) ResourceContainer.serviceInfo.get(serviceName).get("SERVICE_CODE");
		return result;
	}
	/**
	 * 
	 *@Title: getExeMode 
	 *@Description:get execution mode by servicen ame
	 *@param serviceName
	 *@return String
	 */
	public String getExeMode(String serviceName) {
		// Unlike getGroupId, an unknown service name throws NullPointerException here.
		return (String) ResourceContainer.serviceInfo.get(serviceName).get("EXE_MODE");
	}

	/**
	 * 
	 *@Title: getGroupInfo 
	 *@Description:  get group info via groupid
	 *@param groupId
	 *@param type
	 *@return String
	 */
	public String getGroupInfo(String groupId, String type) {
		String result = null;
		Map groupInfo = ResourceContainer.groupInfo.get(groupId);
		// A missing group is logged and yields null instead of throwing.
		if(groupInfo == null){
			logger.info(new StringBuilder("get group info is null, groupId is:").append(groupId).toString());
		}else{
			result = (String) groupInfo.get(type);
		}
		return result;
	}

	/**
	 * 
	 *@Title: getTechId 
	 *@Description: get techid by businessid
	 *@param breId
	 *@return String
	 */
	public String getTechId(String breId) {
		return ResourceContainer.ruleInfo.get(breId);
	}
	/**
	 * 
	 *@Title: getParams 
	 *@Description:get params list by businesid
	 *@param breId
	 *@return List<String>
	 */
	public List<String> getParams(String breId) {
		List<String> result = new ArrayList<String>();
		String paraList = ResourceContainer.paramInfo.get(breId);
		if (paraList != null) {
			// Entries are not trimmed, and String.split drops trailing empties, so "A,B," gives
			// [A, B]. A missing entry gives an empty list.
			String[] params = paraList.split(",");
			for (int i = 0; i < params.length; i++) {
				result.add(params[i]);
			}
			return result;
		} else {
			return result;
		}
	}
	/**
	 * 
	 *@Title: getSqlParams 
	 *@Description:get params list by sqlobject
	 *@param sqlRule
	 *@return List<String>
	 */
	public List<String> getSqlParams(BrmSqlRule sqlRule) {
		List<String> result = new ArrayList<String>();
		String paraList = sqlRule.getSqlrule_param();
		if (paraList != null) {
			String[] params = paraList.split(",");
			for (int i = 0; i < params.length; i++) {
				result.add(params[i]);
			}
			return result;
		} else {
			return result;
		}
	}
	/**
	 * 
	 *@Title: getSqlRule 
	 *@Description: get sql rule object by ruleid 
	 *@param ruleid
	 *@return BrmSqlRule
	 */
	public BrmSqlRule getSqlRule(String ruleid) {
		// An unknown ruleid throws NullPointerException at the first map read. Each column must
		// hold a String, except SQLRULE_TIME, which must be a Date, or the cast fails.
		BrmSqlRule result = new BrmSqlRule();
		Map map = ResourceContainer.sqlRuleInfo.get(ruleid);
		result.setId((String) map.get("ID"));
		result.setSqlrule_name((String) map.get("SQLRULE_NAME"));
		result.setSqlrule_id((String) map.get("SQLRULE_ID"));
		result.setSqlrule_value((String) map.get("SQLRULE_VALUE"));
		result.setSqlrule_desc((String) map.get("SQLRULE_DESC"));
		result.setSqlrule_mark_value((String) map.get("SQLRULE_MARK_VALUE"));
		result.setSqlrule_mark((String) map.get("SQLRULE_MARK"));
		result.setSqlrule_param((String) map.get("SQLRULE_PARAM"));
		result.setSqlrule_flag((String) map.get("SQLRULE_FLAG"));
		result.setSqlrule_dsid((String) map.get("SQLRULE_DSID"));
		result.setSqlrule_ret_code((String) map.get("SQLRULE_RET_CODE"));
		result.setSqlrule_ret_msg((String) map.get("SQLRULE_RET_MSG"));
		result.setSqlrule_type((String) map.get("SQLRULE_TYPE"));
		result.setSqlrule_time((Date) map.get("SQLRULE_TIME"));
		result.setDomain((String) map.get("DOMAIN"));
		result.setSqlrule_routekey((String) map.get("SQLRULE_ROUTEKEY"));
		result.setSqlrule_routevalue((String) map.get("SQLRULE_ROUTEVALUE"));
		return result;
	}

	/**
	 * 
	 *@Title: getParamPath 
	 *@Description:  get param paths by groupid 、businessid
	 *@param serviceName
	 *@param breId
	 *@return Map<String,String>
	 */
	public Map<String, String> getParamPath(String serviceName, String breId) {
		Map<String, String> path = null;
		
		if (ResourceContainer.paramPathInfo != null && ResourceContainer.paramPathInfo.get(serviceName) != null)
			path = ResourceContainer.paramPathInfo.get(serviceName).get(breId);
		return path;
	}

	/**
	 * 
	 *@Title: getDataSourceInfo 
	 *@Description: get data source info by dsid
	 *@param datasource_key
	 *@return DataSourceInfoBean
	 */
	public DataSourceInfoBean getDataSourceInfo(String datasource_key) {
		DataSourceInfoBean bean = new DataSourceInfoBean();
		Map map = ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key);
		// toString lets numeric columns such as DS_JDBC_MAXACTIVE reach the String setters.
		if (map != null) {
		bean.setSourceid(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("ID").toString());
		bean.setDatasource_name(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_NAME").toString());
		bean.setDatasource_jdbc_drivercalss(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_DRIVERCLASS")
						.toString());
		bean.setDatasource_jdbc_url(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_URL").toString());
		bean.setDatasource_jdbc_username(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_USERNAME")
						.toString());
		bean.setDatasource_jdbc_password(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_PASSWORD")
						.toString());
		bean.setDatasource_jdbc_filters(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_FILTERS").toString());
		bean.setDatasource_jdbc_maxactive(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_MAXACTIVE")
						.toString());
		bean.setDatasource_jdbc_initialsize(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_INITIALSIZE")
						.toString());
		bean.setDatasource_jdbc_minidle(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_MINIDLE").toString());
		bean.setDatasource_jdbc_maxwait(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_MAXWAIT").toString());
		bean.setDatasource_jdbc_timebetweenevictionrunsmillis(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_TIME").toString());
		bean.setDatasource_jdbc_minevictableidletimemillis(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_MIN").toString());
		bean.setDatasource_jdbc_validationquery(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_VALIDATIONQUERY")
						.toString());
		bean.setDatasource_jdbc_testwhileidle(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_TESTWHILEIDLE")
						.toString());
		bean.setDatasource_jdbc_testonborrow(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_TESTONBORROW")
						.toString());
		bean.setDatasource_jdbc_testonreturn(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_TESTONRETURN")
						.toString());
		bean.setDatasource_jdbc_poolpreparedstatements(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_POOL").toString());
		bean.setDatasource_jdbc_maxpoolpreparedstatementperconnectionsize(
				ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_JDBC_MAX").toString());
		// DS_UPTIME is cast, not converted, so the column must already hold a java.util.Date.
		bean.setDatasource_uptime((Date) ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_UPTIME"));
		bean.setDatasource_life(ResourceContainer.sqlRuleDataSourceInfo.get(datasource_key).get("DS_LIFE").toString());
		return bean;
		} else {
			return null;
		}
	}

	/**
	 * 
	 *@Title: getDataSourceInfos 
	 *@Description:get data source info by dsid
	 *@param sourceid
	 *@return DataSourceInfoBean
	 */
	public DataSourceInfoBean getDataSourceInfos(String sourceid) {
		DataSourceInfoBean bean = new DataSourceInfoBean();
		bean.setSourceid(ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("ID").toString());
		bean.setDatasource_name(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_NAME").toString());
		bean.setDatasource_jdbc_drivercalss(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_DRIVERCLASS")
						.toString());
		bean.setDatasource_jdbc_url(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_URL").toString());
		bean.setDatasource_jdbc_username(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_USERNAME")
						.toString());
		bean.setDatasource_jdbc_password(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_PASSWORD")
						.toString());
		bean.setDatasource_jdbc_filters(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_FILTERS")
						.toString());
		bean.setDatasource_jdbc_maxactive(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_MAXACTIVE")
						.toString());
		bean.setDatasource_jdbc_initialsize(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_INITIALSIZE")
						.toString());
		bean.setDatasource_jdbc_minidle(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_MINIDLE")
						.toString());
		bean.setDatasource_jdbc_maxwait(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_MAXWAIT")
						.toString());
		bean.setDatasource_jdbc_timebetweenevictionrunsmillis(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_TIME").toString());
		bean.setDatasource_jdbc_minevictableidletimemillis(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_MIN").toString());
		bean.setDatasource_jdbc_validationquery(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid)
						.get("DS_JDBC_VALIDATIONQUERY").toString());
		bean.setDatasource_jdbc_testwhileidle(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_TESTWHILEIDLE")
						.toString());
		bean.setDatasource_jdbc_testonborrow(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_TESTONBORROW")
						.toString());
		bean.setDatasource_jdbc_testonreturn(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_TESTONRETURN")
						.toString());
		bean.setDatasource_jdbc_poolpreparedstatements(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_POOL").toString());
		bean.setDatasource_jdbc_maxpoolpreparedstatementperconnectionsize(
				ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_JDBC_MAX")
						.toString());
		bean.setDatasource_uptime((Date) ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_UPTIME"));
		bean.setDatasource_life(ResourceContainer.sqlRuleDataSourceInfo.get(sourceid).get("DS_LIFE").toString());
		return bean;
	}

	/**
	 * 
	 *@Title: getExcutorInstance 
	 *@Description: get Instance that groovy script convert to
	 *@param breId
	 *@return GroovyObject
	 */
	public GroovyObject getExcutorInstance(String breId) {
		return ResourceContainer.excutorInstance.get(breId);
	}
	/**
	 * 
	 *@Title: getSql 
	 *@Description:get sql statement by ruleid
	 *@param ruleid
	 *@return String
	 */
	public String getSql(String ruleid) throws Exception {
		return ResourceContainer.sqlRuleInfo.get(ruleid).get("SQLRULE_VALUE").toString();
	}
	/**
	 * 
	 *@Title: getSqlParam 
	 *@Description: get param info of sql statement
	 *@param ruleid
	 *@return String
	 */
	public String getSqlParam(String ruleid) throws Exception {
		return ResourceContainer.sqlRuleInfo.get(ruleid).get("SQLRULE_PARAM").toString();
	}
	/**
	 * 
	 *@Title: getSqlMark 
	 *@Description: get  mark info of sql statement
	 *@param ruleid
	 *@return String
	 */
	public String getSqlMark(String ruleid) {
		return ResourceContainer.sqlRuleInfo.get(ruleid).get("SQLRULE_MARK").toString();
	}
	/**
	 * 
	 *@Title: getSqlMarkValue 
	 *@Description:get mark value
	 *@param ruleid
	 *@return String
	 */
	public String getSqlMarkValue(String ruleid) {
		return ResourceContainer.sqlRuleInfo.get(ruleid).get("SQLRULE_MARK_VALUE").toString();
	}
	/**
	 * 
	 *@Title: getSqlLifeFlag 
	 *@Description: sign for life cycle that sqlrule concerned.
	 *@param ruleid
	 *@return String
	 */
	public String getSqlLifeFlag(String ruleid) {
		return ResourceContainer.sqlRuleInfo.get(ruleid).get("SQLRULE_FLAG").toString();
	}
	/**
	 * 
	 *@Title: getSqlRetCode 
	 *@Description:get sql return code
	 *@param ruleid
	 *@return String
	 */
	public String getSqlRetCode(String ruleid) {
		return ResourceContainer.sqlRuleInfo.get(ruleid).get("SQLRULE_RET_CODE").toString();
	}
	/**
	 * 
	 *@Title: getSqlRetMsg 
	 *@Description:get sql return message
	 *@param ruleid
	 *@return String
	 */
	public String getSqlRetMsg(String ruleid) {
		return ResourceContainer.sqlRuleInfo.get(ruleid).get("SQLRULE_RET_MSG").toString();
	}

	/**
	 * 
	 *@Title: getSqlDsId 
	 *@Description: get sql ds id
	 *@param ruleid
	 *@return String
	 */
	public String getSqlDsId(String ruleid) {
		return ResourceContainer.sqlRuleInfo.get(ruleid).get("SQLRULE_DSID").toString();
	}
	/**
	 * 
	 *@Title: getRuleCode 
	 *@Description: get ruleCode info by groupid
	 *@param groupid
	 *@return List<String>
	 */
	public List<String> getRuleCode(String groupid) {
		// A LinkedHashMap keeps insertion order, so rule codes come back in load order. Duplicates
		// are kept.
		List<String> result = new ArrayList<String>();
		 LinkedHashMap<String, Map> map=ResourceContainer.sqlUniteServiceInfo;
		    for (Iterator<Map.Entry<String, Map>> entries = map.entrySet().iterator(); entries
					.hasNext();) {
				Map.Entry<String, Map> entry = entries.next();
			    Map singlegroup=entry.getValue();
			    // Every entry must carry SET_CODE, or equals is called on null.
			    if (singlegroup.get("SET_CODE").equals(groupid)) {
			    	 String ruleList = singlegroup.get("RULE_CODE").toString();
			    	 result.add(ruleList);
				}
		    }
			return result;

	}
	/**
	 * 
	 *@Title: getSingleRuleType 
	 *@Description: get single ruletype
	 *@param id
	 *@return String
	 */
	public String getSingleRuleType(int id) {
		String result = null;
		Map tempResult = null;
		 Map map=ResourceContainer.sqlUniteServiceInfo;
		    // The int id is boxed to an Integer for the lookup. The result is null when nothing is
		    // stored under that key.
		    tempResult=(Map)map.get(id);
			if (tempResult != null) {
				result = tempResult.get("TYPE").toString();
			}
		return result;
	}
	/**
	 * 
	 *@Title: getSingleRuleType 
	 *@Description: get single type
	 *@param ruleid
	 *@param singleRuleCode
	 *@return String
	 */
	public String getSingleRuleType(String ruleid, String singleRuleCode) {
		Map tempResult = null;
		 // An empty string, not null, signals that no entry matched.
		 String result = "";
		 Map map=ResourceContainer.sqlUniteServiceInfo;
		 Iterator it=map.keySet().iterator();
		 while(it.hasNext()){
			 Object key=it.next();
			tempResult=(Map)map.get(key);
			if (tempResult != null) {
				// The first entry in iteration order that matches both codes wins. SET_CODE and
				// RULE_CODE must be non-null in every entry checked.
				if(tempResult.get("SET_CODE").toString().equals(ruleid)){
					if(tempResult.get("RULE_CODE").toString().equals(singleRuleCode)){
						result = tempResult.get("TYPE").toString();
						break;
					}
				}
			}
		 }
		return result;
	}
	
	/**
	 * 
	 *@Title: getRuleTypeInfo 
	 *@Description: get ruletype of breId
	 *@param breId
	 *@return String
	 */
	public String getRuleTypeInfo(String breId){
		String ruleType=ResourceContainer.ruleTypeInfo.get(breId);
		return ruleType;
	}
}
