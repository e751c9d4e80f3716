/*
 * Declares the rule engine's client operations: rule, scenario and lifecycle queries that return
 * untyped Maps or lists of Maps, script and script-group execution, and SQL rule execution against
 * a caller-supplied DataSource. The query methods declare RuleException. The script execution
 * methods declare ScriptSysException and SqlSysException. The business-group, group-rule, tech-id
 * and rule-type lookups declare no checked exceptions. Callers must therefore catch per method
 * family rather than uniformly.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import com.ralreno.ac.rdc.re.api.common.exception.RuleException;
import com.ralreno.ac.rdc.re.api.common.util.MBean;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlSysException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * the common service
 */
public interface CommonService {
    // 版本号
    String getVersion();

    // 取全部规则
    List<Map> getRuleAll() throws RuleException;

    // 取启用规则
    List<Map> getEnableRuleAll() throws RuleException;

    // 取停用规则
    List<Map> getDisableRuleAll() throws RuleException;

    // 取失效规则
    List<Map> getExpiredRuleAll() throws RuleException;

    // 取一个场景
    Map getScenarioByScenarioCode(String scenarioCode) throws RuleException;
    /**
     * Same lookup as by scenario code, keyed by business id instead, and still reporting failures
     * as RuleException.
     */
    Map getScenarioByBusiId(String busiId) throws RuleException;

    // 取场景下的规则
    List<Map> getScenarioRulesByScenarioCode(String scenarioCode, String dimension) throws RuleException;
    /**
     * Keyed by business id but still filtered by the dimension argument, like the scenario-code
     * variant.
     */
    List<Map> getScenarioRulesByBusiId(String busiId, String dimension) throws RuleException;

    // 取一个规则
    Map getRule(String ruleId) throws RuleException;

    // 取一个规则
    Map getRuleByTechSideCode(String techSideCode) throws RuleException;
    // 取生命周期
    Map getLifecycle(String ruleId) throws RuleException;

    // 检查规则是否可用
    boolean checkRuleStatus(String ruleId) throws RuleException;

    // 执行复合处理
    Object executeGroupScript(String groupId, Object params) throws ScriptSysException, SqlSysException;

    // 执行单个脚本
    Object executeSignalScript(String scriptId, Object params, Connection conn) throws ScriptSysException, SqlSysException;

    // 自动执行脚本（脚本或脚本组）
    Object executeScript(String id, Object params, Connection conn) throws ScriptSysException, SqlSysException;
    
    // 执行组执行脚本（选择脚本、脚本组、规则）
    Object executeBusGroupScript(String id, Object params, Connection conn);
    
    // 执行组执行脚本（选择脚本、脚本组、规则）
    Object executeBusGroupDiffservScript(String id, Object params, Connection conn,String callmode);

	// 执行组执行脚本(采用快速模式，执行速度提升明显)
	Object executeGroupScriptFastModel(String groupId, Object params, String modeType)
			throws ScriptSysException, SqlSysException;
    
    /**
     * Declares no checked exception, so any failure reaches callers only as a return value or an
     * unchecked exception.
     */
    Map getGroupRule(String groupCode);
    /**
     * Takes both a group id and the same tech side code that getRuleByTechSideCode accepts.
     */
    Map getGroupRuleCache(String groupId,String techSideCode);
    
    Map getTechId(String techSideCode);
    //从MQ消息前缀中提取身份信息
    MBean getMsgHelper(Object message) throws Exception;
    //根据规则编号ruleId执行简单sql，取数据源方法
	Map executeSqlRule(String sqlRuleId , Object[] fieldMap,DataSource dataSource) throws Exception;
	
	/**
	 * Returns a plain String and declares no checked exception, unlike getRule.
	 */
	String getRuleTypeCache(String ruleId);
}
