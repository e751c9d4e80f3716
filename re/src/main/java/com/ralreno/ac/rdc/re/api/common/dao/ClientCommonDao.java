/*
 * Declares the data access contract used by the rule engine client: fetching rules in bulk or by
 * code, lifecycle and scenario records, rules bound to a scenario, services, rule groups, script
 * text and file paths, and SQL rules with their return info and data sources. Most lookups return
 * raw Maps, whose keys depend on the implementation; a few return typed beans from the bean
 * package. Only some methods declare the checked RuleException.
 */
package com.ralreno.ac.rdc.re.api.common.dao;

import com.ralreno.ac.rdc.re.api.bean.DataSourceInfoBean;
import com.ralreno.ac.rdc.re.api.bean.GroupInfoBean;
import com.ralreno.ac.rdc.re.api.bean.RuleInfoBean;
import com.ralreno.ac.rdc.re.api.bean.ServiceInfoBean;
import com.ralreno.ac.rdc.re.api.common.exception.RuleException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述: Dao 接口 <br>
 */
public interface ClientCommonDao {

	/**
	 * 获取所有的
	 */
	List<Map> getRuleAll() throws RuleException;

	List<Map> getEnableRuleAll() throws RuleException;

	List<Map> getDisableRuleAll() throws RuleException;

	List<Map> getExpiredRuleAll() throws RuleException;

	Map getRule(String rule_code) throws RuleException;

	Map getRuleByTechSideCode(String tech_side_code) throws RuleException;

	Map getLifecycle(String rule_code) throws RuleException;

	Map getScenarioByScenarioCode(String scenario_code) throws RuleException;

	Map getScenarioByBusiId(String busi_id) throws RuleException;

	/**
	 * Both scenario-rule lookups narrow the result by a param_location value, one keyed by
	 * scenario code and the other by business id.
	 */
	List<Map> getScenarioRulesByScenarioCode(String scenario_code,
			String param_location) throws RuleException;

	List<Map> getScenarioRulesByBusiId(String busi_id, String param_location)
			throws RuleException;

	Map getDataSourceById(String source_id);

	String getPromtRule(String rule_code);

	ServiceInfoBean getServiceInfo(String serviceCode);

	Map getGroupRule(String fx_group) throws RuleException;

	String getExeModeCache(String serviceCode);

	Map getAllScriptUpdateInfo();

	Map getAllServiceUpdateInfo();

	String getScriptBybreId(String breId);

	Map getAllRuleUpdateInfo();

	ServiceInfoBean getOneServiceInfo(String serviceCode);

	RuleInfoBean getOneRuleInfo(String ruleCode);

	String getBrmByBre(String breCode);

	List<GroupInfoBean> getOneGroupInfo(String serviceCode);

	String getFilePathByBreId(String ruleCode);

	String getLifeStatus(String attribute);

	Map getSQLRuleAll() throws RuleException;

	Map getSQLRetInfo() throws RuleException;

	Map getSQLRuleDataSourceAll();
	
	Map getSQLRuleDataSourcesAll();

	
	Map getAllSqlRuleUpdataInfo();

	
	Map getOneSqlRuleInfo(String ruleCode);

	
	Map getOneSqlRuleRetInfo(String ruleCode);

	
	Map getAllSqlRuleRetUpdataInfo();

	
	Map getAllSqlDataSourceUpdataInfo();

	
	Map getOneSqlDataSourceInfo(String rule_code);

	
	Map getAllSqlUniteServiceUpdataInfo();

	
	/**
	 * Returns the typed bean for a unite id, whereas getDataSourceById gives a raw Map.
	 */
	DataSourceInfoBean getDataSourceInfo(String uniteId);

	
	/**
	 * Being a LinkedHashMap, the result iterates in insertion order.
	 */
	LinkedHashMap<String, Map> getAllSqlUniteServiceInfo();

}
