/*
 * Reads rule-engine configuration from a relational database: business rules, scenarios and their
 * rule links, lifecycles, services, scripts, SQL rules, data sources, system parameters and update
 * timestamps. The query methods share one pattern: build a fixed parameterized SQL string, open a
 * fresh DB4PlatUtils, run the query, then return the raw row or rows, fill a bean, or fold the
 * rows into a map keyed by code. The class keeps no state besides its logger, so calls need no
 * order. getLifecycle first reads the DATA_BASE system parameter through getSysParamByEnName to
 * pick its SQL dialect. Caught query failures are rethrown as RuleException, except in
 * getScriptBybreId, getOneGroupInfo and getOneSqlDataSourceInfo, which log them and return null or
 * what they have built so far.
 */
package com.ralreno.ac.rdc.re.api.common.dao;

import com.ralreno.ac.rdc.re.api.bean.DataSourceInfoBean;
import com.ralreno.ac.rdc.re.api.bean.GroupInfoBean;
import com.ralreno.ac.rdc.re.api.bean.RuleInfoBean;
import com.ralreno.ac.rdc.re.api.bean.ServiceInfoBean;
import com.ralreno.ac.rdc.re.api.common.database.DB4PlatUtils;
import com.ralreno.ac.rdc.re.api.common.dd.LifecycleType;
import com.ralreno.ac.rdc.re.api.common.exception.RuleException;
import com.ralreno.ac.rdc.re.api.common.util.CacheUtil;
import com.ralreno.ac.rdc.re.api.common.util.LobUtil;
import com.ralreno.ac.rdc.re.api.common.util.ResourceUtil;
import com.ralreno.ac.rdc.re.api.common.util.RuleTypeUtil;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;
import com.ralreno.ac.rdc.re.common.ClientInfo;
import com.ralreno.ac.rdc.re.common.DataBaseType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements ClientCommonDao with one method per lookup; with no instance fields, separate
 * instances behave identically.
 */
public class ClientCommonDaoImpl implements ClientCommonDao {
    /**
     * Shared by every method: SQL text and bind values go to debug level (info level for
     * getRuleAll's parameters), failures to error level.
     */
    private static final Log logger = LogFactory.getLog(ClientCommonDaoImpl.class);
    
    /**
     * Returns every rule of the current ClientInfo.DOMAIN regardless of life status, one map per
     * row. Unlike the three status-filtered queries below, rule_name and comments are aliased as
     * brm_rule_name and descriptions, the same keys getRule uses, so callers must read the key set
     * that matches the method they called.
     */
    @Override
    public List<Map> getRuleAll() throws RuleException {
    	// The scalar subquery attaches the technical-side code from bre_rule_element, matched on
    	// business code, type and domain; it yields null when no element row matches, and by
    	// standard SQL the whole query fails if more than one matches.
    	String sql = 
    			"select t.rule_id," + 
    			"t.brm_rule_code," + 
    			"t.rule_name as \"brm_rule_name\"," + 
    			"t.comments as \"descriptions\"," + 
    			"t.rule_type," + 
    			"t.is_implement," + 
    			"t.flow_step," + 
    			"t.life_status," + 
    			"t.manage_level_cd," + 
    			"t.enabled_date," + 
    			"t.disabled_date," + 
    			"t.disp_order," + 
    			"t.domain," + 
    			"(select e.bre_rule_code " + 
    			"  from bre_rule_element e " + 
    			" where e.brm_rule_code = t.brm_rule_code " + 
    			"   and e.bre_rule_type = t.rule_type " + 
    			"   and e.domain = t.domain) as \"bre_rule_code\" " +
    			"from rule t where t.domain = ? ";
        List<Map> result = null;
        try {
            // The domain is the only filter here, bound to the single placeholder.
            Object[] params = { ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.info("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForListMap(sql, params);
            logger.debug("执行结果 :n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取所有规则集合失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            // The cause is kept inside the RuleException so the database error reaches callers;
            // the stack trace and the error log are written before the throw.
            throw new RuleException(errMsg, ex);
        }
        return result;
    }

    /**
     * Same selection as getRuleAll, narrowed to rules whose life_status equals
     * LifecycleType.ENABLED; columns keep their table names (rule_name, comments) instead of the
     * aliases.
     */
    @Override
    public List<Map> getEnableRuleAll() throws RuleException {
        String sql = "select t.rule_id,"
			        + "t.brm_rule_code,"
			        + "t.rule_name,"
			        + "t.comments,"
			        + "t.rule_type,"
			        + "t.is_implement,"
			        + "t.flow_step,"
			        + "t.life_status,"
			        + "t.manage_level_cd,"
			        + "t.enabled_date,"
			        + "t.disabled_date,"
			        + "t.disp_order,"
			        + "t.domain,"
			        + "(select e.bre_rule_code "
			        + "  from bre_rule_element e "
			        + " where e.brm_rule_code = t.brm_rule_code "
			        + "   and e.bre_rule_type = t.rule_type "
			        + "   and e.domain = t.domain) as \"bre_rule_code\" "
			        + "from rule t where t.life_status = ? "
			        + " and t.domain = ? ";
        List<Map> result = null;
        try {
            // Bind values follow placeholder order: life_status first, then domain.
            Object[] params = { LifecycleType.ENABLED, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForListMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取所有启用的规则集合失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        return result;
    }

    /**
     * Identical to getEnableRuleAll except that the bound life status is LifecycleType.DISABLED.
     */
    @Override
    public List<Map> getDisableRuleAll() throws RuleException {
        String sql = "select t.rule_id,"
        		+ "t.brm_rule_code,"
		        + "t.rule_name,"
		        + "t.comments,"
		        + "t.rule_type,"
		        + "t.is_implement,"
		        + "t.flow_step,"
		        + "t.life_status,"
		        + "t.manage_level_cd,"
		        + "t.enabled_date,"
		        + "t.disabled_date,"
		        + "t.disp_order,"
		        + "t.domain,"
		        + "(select e.bre_rule_code "
		        + "  from bre_rule_element e "
		        + " where e.brm_rule_code = t.brm_rule_code "
		        + "   and e.bre_rule_type = t.rule_type "
		        + "   and e.domain = t.domain) as \"bre_rule_code\" "
		        + "from rule t where t.life_status = ? "
		        + " and t.domain = ? ";
        List<Map> result = null;
        try {
            Object[] params = { LifecycleType.DISABLED, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForListMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取所有禁用的规则集合失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        return result;
    }

    /**
     * Identical to getEnableRuleAll except that the bound life status is LifecycleType.EXPIRED.
     */
    @Override
    public List<Map> getExpiredRuleAll() throws RuleException {
        String sql = "select t.rule_id,"
		        + "t.brm_rule_code,"
		        + "t.rule_name,"
		        + "t.comments,"
		        + "t.rule_type,"
		        + "t.is_implement,"
		        + "t.flow_step,"
		        + "t.life_status,"
		        + "t.manage_level_cd,"
		        + "t.enabled_date,"
		        + "t.disabled_date,"
		        + "t.disp_order,"
		        + "t.domain,"
		        + "(select e.bre_rule_code "
		        + "  from bre_rule_element e "
		        + " where e.brm_rule_code = t.brm_rule_code "
		        + "   and e.bre_rule_type = t.rule_type "
		        + "   and e.domain = t.domain) as \"bre_rule_code\" "
		        + "from rule t where t.life_status = ? "
		        + " and t.domain = ? ";
        List<Map> result = null;
        try {
            Object[] params = { LifecycleType.EXPIRED, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForListMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取所有作废的规则集合失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        return result;
    }

    /**
     * Fetches one rule by business code in the current domain, with the aliased keys used by
     * getRuleAll. Unlike the list queries it never returns null: an absent row becomes a
     * RuleException naming the code.
     */
    @Override
    public Map getRule(String brmRuleCode) {
        String sql = "select t.rule_id,"
		        + "t.brm_rule_code,"
		        + "t.rule_name as \"brm_rule_name\","
		        + "t.comments as \"descriptions\","
		        + "t.rule_type,"
		        + "t.is_implement,"
		        + "t.flow_step,"
		        + "t.life_status,"
		        + "t.manage_level_cd,"
		        + "t.enabled_date,"
		        + "t.disabled_date,"
		        + "t.disp_order,"
		        + "t.domain,"
		        + "(select e.bre_rule_code "
		        + "  from bre_rule_element e "
		        + " where e.brm_rule_code = t.brm_rule_code "
		        + "   and e.bre_rule_type = t.rule_type "
		        + "   and e.domain = t.domain) as \"bre_rule_code\" "
		        + "from rule t where t.brm_rule_code = ? "
		        + " and t.domain = ? ";
        Map result = null;
        try {
            Object[] params = { brmRuleCode, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            // queryForMap yields a single row as a map; a null result is what the check below
            // treats as a missing rule.
            result = db.queryForMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取业务规则失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        // Checked outside the try, so this not-found exception is not caught and rewrapped with
        // the generic message by the catch block above.
        if (result == null) {
            throw new RuleException("未发现编码为【" + brmRuleCode + "】的规则.");
        }
        return result;
    }

    /**
     * Maps a technical-side code back to its business rule. RuleTypeUtil.getRuleType derives the
     * element type from the code, and the join then requires a bre_rule_element row holding that
     * code with that type in the current domain, linked to the rule with the same brm_rule_code
     * and domain.
     */
    @Override
    public Map getRuleByTechSideCode(String techSideCode) {
        String sql = "select t.rule_id,"
		        + "t.brm_rule_code,"
		        + "t.rule_name as \"brm_rule_name\","
		        + "t.comments as \"descriptions\","
		        + "t.rule_type,"
		        + "t.is_implement,"
		        + "t.flow_step,"
		        + "t.life_status,"
		        + "t.manage_level_cd,"
		        + "t.enabled_date,"
		        + "t.disabled_date,"
		        + "t.disp_order,"
		        + "t.domain "
		        + "from rule t,bre_rule_element e "
		        + "where t.brm_rule_code = e.brm_rule_code "
		        + "and t.domain = e.domain "
		        + "and e.bre_rule_code = ? "
		        + " and e.bre_rule_type = ? "
		        + " and e.domain = ? ";
        Map result = null;
        String ruleType = RuleTypeUtil.getRuleType(techSideCode);
        // A code whose type cannot be derived is rejected before any database access.
        if (ruleType == null) {
            throw new RuleException("无效的技术侧规则编码【" + techSideCode + "】.");
        }
        try {
            // Bind order matches e.bre_rule_code, e.bre_rule_type and e.domain as they appear in
            // the SQL.
            Object[] params = { techSideCode, ruleType, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取业务规则失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        // No joined row, for example when the code exists under another type or domain, ends in
        // this exception rather than a null return.
        if (result == null) {
            throw new RuleException("未发现技术侧编码【" + techSideCode + "】对应的业务侧规则.");
        }
        return result;
    }

    /**
     * Reads a business rule together with its lifecycle entry for one code, as a map with fixed
     * lowercase aliases such as object_code, life_cycle and status_reason. object_type is always
     * the literal '0', and the left join keeps the rule even when common_lifecycle has no entry
     * for it.
     */
    @Override
    public Map getLifecycle(String objectCode) {
        String sql = "";
        // The dialect is read from the DATA_BASE system parameter on every call.
        // getSysParamByEnName throws if the parameter is missing, and Integer.valueOf throws
        // NumberFormatException, uncaught here, if PARAM_VALUE is not an integer string.
        Map sysParam = getSysParamByEnName("DATA_BASE");
        int dataBaseType = Integer.valueOf((String) (sysParam.get("PARAM_VALUE")));
        // The two SQL texts differ only in the null-replacement function, nvl for Oracle and
        // ifnull for MySQL. With no lifecycle row, life_cycle falls back to 0 and the status
        // columns fall back to ''.
        if (dataBaseType == DataBaseType.ORACLE) {
            sql = "select br.brm_rule_code \t\tas \"object_code\","
		            + "br.rule_name \t\t\tas \"object_name\","
		            + "br.comments\t \t\t\tas \"object_desc\","
		            + "br.flow_step \t\t\tas \"flow_step\","
		            + "'0' \t\t\t\t\t\tas \"object_type\","
		            + "nvl(cl.life_cycle, 0) \tas \"life_cycle\","
		            + "nvl(cl.status_reason, '') as \"status_reason\","
		            + "nvl(cl.status_person, '') as \"status_person\","
		            + "nvl(cl.status_date, '') \tas \"status_date\" "
		            + "from rule br "
		            + "left join common_lifecycle cl  "
		            + "on br.brm_rule_code = cl.object_code "
		            + "where br.brm_rule_code = ?  "
		            + " and br.domain = ? ";
        } else if (DataBaseType.MYSQL == dataBaseType) {
            // The embedded \t escapes are only whitespace between each expression and its alias.
            sql = "select br.brm_rule_code \t\tas \"object_code\","
		            + "br.rule_name \t\t\tas \"object_name\","
		            + "br.comments\t \t\t\tas \"object_desc\","
		            + "br.flow_step \t\t\tas \"flow_step\","
		            + "'0' \t\t\t\t\t\tas \"object_type\","
		            + "ifnull(cl.life_cycle, 0) \tas \"life_cycle\","
		            + "ifnull(cl.status_reason, '') as \"status_reason\","
		            + "ifnull(cl.status_person, '') as \"status_person\","
		            + "ifnull(cl.status_date, '') \tas \"status_date\" "
		            + "from rule br "
		            + "left join common_lifecycle cl  "
		            + "on br.brm_rule_code = cl.object_code "
		            + "where br.brm_rule_code = ?  "
		            + " and br.domain = ? ";
        }
        Map result = null;
        try {
            // Both dialects bind the rule code and then the domain, in placeholder order.
            Object[] params = { objectCode, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取规则生命周期状态失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        // A code absent from rule in this domain gives this exception. A present rule with no
        // lifecycle row does not, because of the left join.
        if (result == null) {
            throw new RuleException("未发现编码为【" + objectCode + "】的对应的规则生命周期.");
        }
        return result;
    }

    /**
     * Looks up one brm_scenario row by scenario code within the current domain; absence raises
     * RuleException instead of returning null.
     */
    @Override
    public Map getScenarioByScenarioCode(String scenarioCode) {
        String sql = "select t.rule_event_id," + 
	        		"t.brm_scenario_code," + 
	        		"t.scenario_name," + 
	        		"t.scenario_type," + 
	        		"t.busi_id," + 
	        		"t.descriptions," + 
	        		"t.domain " + 
	        		"from brm_scenario t " + 
	        		"where t.brm_scenario_code = ?  and t.domain = ? ";
        Map result = null;
        try {
            Object[] params = { scenarioCode, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取应用场景失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        if (result == null) {
            throw new RuleException("未发现编码为【" + scenarioCode + "】的应用场景.");
        }
        return result;
    }

    /**
     * Returns the same scenario columns as getScenarioByScenarioCode, selected by busi_id instead
     * of scenario code, with the same not-found exception.
     */
    @Override
    public Map getScenarioByBusiId(String busiId) {
        String sql = "select t.rule_event_id," + 
        		"t.brm_scenario_code," + 
        		"t.scenario_name," + 
        		"t.scenario_type," + 
        		"t.busi_id," + 
        		"t.descriptions," + 
        		"t.domain " + 
        		"from brm_scenario t " + 
        		"where t.busi_id = ?  and t.domain = ? ";
        Map result = null;
        try {
            Object[] params = { busiId, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取应用场景失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        if (result == null) {
            throw new RuleException("未发现业务Id为【" + busiId + "】的应用场景.");
        }
        return result;
    }

    /**
     * Lists the rule links of one scenario for one fire type as raw brm_rule_scenario rows. The
     * rows carry disp_order, but the query does not sort by it, and no not-found check is made.
     */
    @Override
    public List<Map> getScenarioRulesByScenarioCode(String scenarioCode, String firePoint) {
        String sql = "select t.id,"
		                + "t.brm_scenario_code,"
		                + "t.brm_rule_code,"
		                + "t.fire_type,"
		                + "t.disp_order,"
		                + "t.domain "
		                + "from brm_rule_scenario t "
		                + "where t.brm_scenario_code = ? "
		                + " and t.domain = ? "
		                + " and t.fire_type = ? ";
        List<Map> result = null;
        try {
            // firePoint is compared with fire_type and bound last, after the domain, following
            // placeholder order.
            Object[] params = { scenarioCode, ClientInfo.DOMAIN, firePoint };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForListMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取场景关联的规则集合失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        return result;
    }

    /**
     * Returns the same row shape as getScenarioRulesByScenarioCode, but the scenario is reached
     * through brm_scenario.busi_id, joined on scenario code and domain.
     */
    @Override
    public List<Map> getScenarioRulesByBusiId(String busiId, String firePoint) {
        String sql = "select t.id,"  
		        + "t.brm_scenario_code,"
		        + "t.brm_rule_code,"
		        + "t.fire_type,"
		        + "t.disp_order,"
		        + "t.domain "
		        + "from brm_rule_scenario t, brm_scenario s "
		        + "where t.brm_scenario_code = s.brm_scenario_code "
		        + " and t.fire_type = ? "
		        + "  and t.domain = s.domain "
		        + " and s.busi_id = ? "
		        + "  and s.domain = ? ";
        List<Map> result = null;
        try {
            // The order here is fire type, busi id, domain, which differs from the sibling method
            // because the placeholders appear in that order in this SQL.
            Object[] params = { firePoint, busiId, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForListMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取场景关联的规则集合失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        return result;
    }

    /**
     * Reads one sys_data_source row by ds_id within the current domain, including its password
     * column; absence raises RuleException.
     */
    @Override
    public Map getDataSourceById(String dsId) {
        String sql = "select t.ds_id,"
		        + "t.ds_name,"
		        + "t.status,"
		        + "t.server,"
		        + "t.port,"
		        + "t.sid,"
		        + "t.user_name,"
		        + "t.password,"
		        + "t.comments "
		        + "from sys_data_source t "
		        + "where t.ds_id = ? "
		        + " and t.domain = ? ";
        Map result = null;
        try {
            Object[] params = { dsId, ClientInfo.DOMAIN };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForMap(sql, params);
            // The log copy is a new HashMap, so removing keys from it leaves the returned result
            // unchanged.
            Map logged = result == null ? null : new HashMap(result);
            if (logged != null) {
                // keep the data source password out of the log
                logged.remove("password");
                // Both spellings are removed because this code does not fix the key case produced
                // by queryForMap.
                logged.remove("PASSWORD");
            }
            logger.debug("执行结果 :\n" + logged);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取数据源失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        if (result == null) {
            throw new RuleException("未发现id为【" + dsId + "】的数据源.");
        }
        return result;
    }

    /**
     * Reads a system parameter by English name from the fixed domain '0000', so the lookup ignores
     * ClientInfo.DOMAIN. getLifecycle reads the returned map through the key PARAM_VALUE.
     */
    public Map getSysParamByEnName(String paramEnName) {
        String sql = "select t.param_en_name,"
		        + "t.param_chn_name,"
		        + "t.param_value "
		        + "from sys_params t "
		        + " where t.domain='0000' and t.param_en_name = ? ";
        Map result = null;
        try {
            Object[] params = { paramEnName };
            logger.debug("待执行的sql :\n" + sql);
            logger.debug("sql 参数 :" + StringUtils.join(params, ","));
            DB4PlatUtils db = new DB4PlatUtils();
            result = db.queryForMap(sql, params);
            logger.debug("执行结果 :\n" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取系统参数失败.";
            logger.error("sql执行异常，异常原因:" + ex.getMessage());
            throw new RuleException(errMsg, ex);
        }
        // An absent parameter becomes a RuleException, so getLifecycle never receives a null map
        // from here.
        if (result == null) {
            throw new RuleException("未发现英文名称为【" + paramEnName + "】的系统参数.");
        }
        return result;
    }

    /**
     * Manual check: runs getRule for one sample code against the configured database and prints
     * the row; it throws RuleException if that code is absent.
     */
    public static void main(String[] args) {
        ClientCommonDaoImpl clientDaoImpl = new ClientCommonDaoImpl();
        Map map = clientDaoImpl.getRule("S000000001");
        System.out.println(map);        
    }

	@Override
	public String getPromtRule(String serivceCode) {
		// Looks up by business rule code with no domain filter. Query errors are rethrown as
		// RuleException; no row or no prompt rule gives null.
		String sql = "SELECT PROMT_RULE_CODE FROM BRE_RULE_ELEMENT WHERE BRM_RULE_CODE=?";
		Object [] params={serivceCode};
		Map result=null;
		try {
			DB4PlatUtils db=new DB4PlatUtils();
			result=db.queryForMap(sql, params);
		} catch (Exception e) {
			logger.error("获取提示规则异常",e);
			throw new RuleException("获取提示规则异常", e);
		}
		// The column value is converted with toString, so a non-string column type still comes
		// back as its text.
		return result == null || result.get("PROMT_RULE_CODE") == null ? null : result.get("PROMT_RULE_CODE").toString();
	}

	/**
	 * Loads a bre_service row by SERVICE_NAME and copies it into a ServiceInfoBean. Every copied
	 * column except CREATE_DATE is read with toString, so each must be non-null or a
	 * NullPointerException escapes. CREATE_DATE must be a java.util.Date, such as a
	 * java.sql.Timestamp, or null for the cast to succeed.
	 */
	@Override
	public ServiceInfoBean getServiceInfo(String serviceName) {
		String sql="SELECT * FROM BRE_SERVICE T WHERE T.SERVICE_NAME=?";
		Object [] params={serviceName};
		ServiceInfoBean bean=new ServiceInfoBean();
		Map result=null;
		try {
			DB4PlatUtils db=new DB4PlatUtils();
			result=db.queryForMap(sql, params);
		} catch (Exception e) {
			logger.error("获取提示规则异常",e);
			throw new RuleException("获取服务信息失败.", e);
		}
		// A missing service becomes a RuleException naming it, before any bean field is set.
		if (result == null) {
			throw new RuleException("未发现服务【" + serviceName + "】.");
		}
		bean.setService_id(result.get("ID").toString());
		bean.setService_name(result.get("SERVICE_NAME").toString());
		bean.setService_code(result.get("SERVICE_CODE").toString());
		bean.setService_desc(result.get("SERVICE_DESC").toString());
		bean.setCreate_date((Date)result.get("CREATE_DATE"));
		bean.setCreate_user(result.get("CREATE_USER").toString());
		bean.setExe_mode(result.get("EXE_MODE").toString());
		return bean;
	}
	/**
	 * The argument is bound to SERVICE_CODE, and only rows whose GROUP_FLAG is '1' qualify.
	 * Absence raises RuleException with the rule-code message.
	 */
	@Override
	 public Map getGroupRule(String brmRuleCode) throws RuleException{
		String sql="SELECT * FROM BRE_SERVICE_RULE_GROUP T WHERE T.SERVICE_CODE=? AND T.GROUP_FLAG='1'";
		Map result = null;
		try {
			Object[] params = { brmRuleCode};
			logger.debug("待执行的sql :\n" + sql);
			logger.debug("sql 参数 :" + StringUtils.join(params, ","));
			DB4PlatUtils db = new DB4PlatUtils();
			result = db.queryForMap(sql, params);
			logger.debug("执行结果 :\n" + result);
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = "获取业务规则失败.";
			logger.error("sql执行异常，异常原因:" + ex.getMessage());
			throw new RuleException(errMsg, ex);
		}
		if (result == null) {
			throw new RuleException("未发现编码为【" + brmRuleCode + "】的规则.");
		}
		return result;
	   }

	/**
	 * No database access here: a new CacheUtil is created on each call, and its getExeMode answer
	 * is returned as is.
	 */
	@Override
	public String getExeModeCache( String serviceName) {
		CacheUtil util = new CacheUtil();
		return util.getExeMode(serviceName);
	}

	/**
	 * Builds a map from script code to its UPDATE_DATE text. The domain comes from
	 * ResourceContainer.domainName rather than ClientInfo.DOMAIN, and the configuration value
	 * "model" decides which flow steps qualify.
	 */
	@Override
	public Map getAllScriptUpdateInfo() {
		String domain=ResourceContainer.domainName;
		String model=ResourceUtil.getInstance().getConfigValue("model");//读配置文件，测试模式，还是发布模式
		Map result=new HashMap();
		Map temp=null;
		List<Map> rs = null;
		String sql = null;
		try {
			DB4PlatUtils db4plat=null;
			// In "debug" mode, scripts at flow step 60 or 70 are loaded; in "product" mode only
			// step "70" is loaded, bound as a string. For example, a script at step 60 appears in
			// debug results but not in product ones.
			if(model.equals("debug")){
				sql = "SELECT T.SCRIPT_CODE,T.UPDATE_DATE FROM BRE_RULE_SCRIPT T WHERE T.DOMAIN=? AND T.FLOW_STEP in(60,70)";
				db4plat=new DB4PlatUtils();
				rs = db4plat.queryForListMap(sql, new Object[]{domain});
			}else if(model.equals("product")){
				sql = "SELECT T.SCRIPT_CODE,T.UPDATE_DATE FROM BRE_RULE_SCRIPT T WHERE T.DOMAIN=? AND T.FLOW_STEP =?";
				db4plat=new DB4PlatUtils();
				rs = db4plat.queryForListMap(sql, new Object[]{domain,"70"});
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			String errMsg = "获取脚本规则信息失败.";
			logger.error("sql执行异常，异常原因:" + e.getMessage());
			throw new RuleException(errMsg, e);
		}
		for(int i=0;i<rs.size();i++){
			temp=rs.get(i);
			// Each UPDATE_DATE is converted with toString and must be non-null. A repeated
			// SCRIPT_CODE keeps the date of the last row read.
			result.put(temp.get("SCRIPT_CODE"), temp.get("UPDATE_DATE").toString());
			}
		return result;
	}

	/**
	 * Maps every bre_service code, across all domains, to its UPDATE_DATE text. null is passed as
	 * the parameter array because the SQL has no placeholders.
	 */
	@Override
	public Map getAllServiceUpdateInfo() {
String sql="SELECT T.SERVICE_CODE,T.UPDATE_DATE FROM BRE_SERVICE T";
		
		Map result=new HashMap();
		Map temp=null;
		List<Map> rs = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			rs = db4plat.queryForListMap(sql, null);
		} catch (SQLException e) {
			e.printStackTrace();
			String errMsg = "获取服务更新失败.";
			logger.error("sql执行异常，异常原因:" + e.getMessage());
			throw new RuleException(errMsg, e);
		}
		for(int i=0;i<rs.size();i++){
			temp=rs.get(i);
			// Keys are the raw SERVICE_CODE values, not converted with toString, so lookups must
			// use the value type the row maps hold.
			result.put(temp.get("SERVICE_CODE"), temp.get("UPDATE_DATE").toString());
			}
		return result;
	}

	/**
	 * Returns the script body for a script code, or null when there is no row, the body is null,
	 * or any step fails; errors are logged with the code and not rethrown.
	 */
	@Override
	public String getScriptBybreId(String breId) {
String sql = "SELECT T.SCRIPT_BODY FROM BRE_RULE_SCRIPT T WHERE T.SCRIPT_CODE=?";
		
		Map temp=null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			temp=db4plat.queryForMap(sql, new Object[]{breId});
			// The row passes through LobUtil.clobToStrForMap before the String cast below, and
			// that cast depends on SCRIPT_BODY being a String after this call.
			temp=LobUtil.clobToStrForMap(temp);
		} catch (Exception e) {
			logger.error("error when get script body, breId :" + breId);
		}
		if (temp == null || temp.get("SCRIPT_BODY") == null) {
			
			return null;
		}
		
		return (String) temp.get("SCRIPT_BODY");
	}

	/**
	 * Uses the same bean mapping and non-null column rules as getServiceInfo, but selects the row
	 * by SERVICE_CODE.
	 */
	@Override
	public ServiceInfoBean getOneServiceInfo(String serviceId) {
		String sql = "SELECT * FROM BRE_SERVICE T WHERE T.SERVICE_CODE=?";
		Object[] params = {serviceId};
		ServiceInfoBean bean = new ServiceInfoBean();
		Map result = null;
		try{
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch	(Exception e){
			logger.error("获取服务信息出错", e);
			throw new RuleException("获取服务信息出错", e);
		}
		if (result == null) {
			throw new RuleException("未发现服务【" + serviceId + "】.");
		}
		bean.setService_id(result.get("ID").toString());
		bean.setService_name(result.get("SERVICE_NAME").toString());
		bean.setService_code(result.get("SERVICE_CODE").toString());
		bean.setService_desc(result.get("SERVICE_DESC").toString());
		bean.setCreate_date((Date)result.get("CREATE_DATE"));
		bean.setCreate_user(result.get("CREATE_USER").toString());
		bean.setExe_mode(result.get("EXE_MODE").toString());
		return bean;
	}

	/**
	 * Reads PARAM_LOCATION and RULE_TYPE of a rule by BRM_RULE_CODE. The argument is stored as the
	 * bean's bre rule code before the query, so even an empty result carries it.
	 */
	@Override
	public RuleInfoBean getOneRuleInfo(String breCode) {
		String sql = "SELECT T.PARAM_LOCATION,T.RULE_TYPE FROM RULE T WHERE T.BRM_RULE_CODE=?";
		Object[] params = {breCode};
		RuleInfoBean bean = new RuleInfoBean();
		bean.setBre_rule_code(breCode);
		Map result = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch	(Exception e){
			logger.error("规则入参信息出错", e);
			throw new RuleException("规则入参信息出错", e);
		}
		// RULE_TYPE is copied only together with PARAM_LOCATION. No row, or a row without a
		// location, yields a bean with both fields null.
		if(result!=null && result.get("PARAM_LOCATION")!=null){
			bean.setParam_location(result.get("PARAM_LOCATION").toString());
			// RULE_TYPE must be non-null whenever PARAM_LOCATION is, because it is read with
			// toString.
			bean.setRule_type(result.get("RULE_TYPE").toString());
		}else{
			bean.setParam_location(null);
			bean.setRule_type(null);
		}
		return bean;
	}

	/**
	 * Returns one raw brm_sql_rule row by SQLRULE_ID, or null when queryForMap yields null; there
	 * is no domain filter and no not-found exception.
	 */
	@Override
	public Map getOneSqlRuleInfo(String ruleid) {
		String sql = "SELECT * FROM BRM_SQL_RULE T WHERE T.SQLRULE_ID=?";
		Object[] params = {ruleid};
		Map result = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch	(Exception e){
			logger.error("SQL\u7459\u52eb\u57af\u6dc7\u2103\u4f05\u9351\u6d2a\u654a", e);
			throw new RuleException("SQL\u7459\u52eb\u57af\u6dc7\u2103\u4f05\u9351\u6d2a\u654a", e);
		}
		return result;
	}
		/**
		 * Runs the same query as getOneSqlRuleInfo and returns the same row; only the logged and
		 * thrown message text differs.
		 */
		@Override
	public Map getOneSqlRuleRetInfo(String ruleid) {
		String sql = "SELECT * FROM BRM_SQL_RULE T WHERE T.SQLRULE_ID=?";
		Object[] params = {ruleid};
		Map result = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch	(Exception e){
			logger.error("SQL\u7459\u52eb\u57af\u6769\u65bf\u6d16\u6dc7\u2103\u4f05\u9351\u6d2a\u654a", e);
			throw new RuleException("SQL\u7459\u52eb\u57af\u6769\u65bf\u6d16\u6dc7\u2103\u4f05\u9351\u6d2a\u654a", e);
		}
		return result;
	}

	/**
	 * Looks up a business rule code from a technical code using bre_rule_element alone, without
	 * the type and domain checks that getRuleByTechSideCode applies. No row or a null column gives
	 * null.
	 */
	@Override
	public String getBrmByBre(String breId) {
		String sql = "SELECT T.BRM_RULE_CODE FROM BRE_RULE_ELEMENT T WHERE T.BRE_RULE_CODE=?";
		Object[] params = {breId};
		Map result = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch	(Exception e){
			logger.error("获取技术规则编码错误!", e);
			throw new RuleException("获取技术规则编码错误!", e);
		}
		// The value is cast to String, so BRM_RULE_CODE must come back as a string type.
		if(result!=null && result.get("BRM_RULE_CODE")!=null){
			return (String)result.get("BRM_RULE_CODE");
		}else{
			return null;
		}
	}

	/**
	 * Lists the rule groups of one service as GroupInfoBeans, each stamped with the given service
	 * code. Failures are only logged: an error inside the loop returns the beans built so far, and
	 * an error in the query returns an empty list.
	 */
	@Override 
	public List<GroupInfoBean> getOneGroupInfo(String serviceId) {
		String sql = "SELECT T.RULE_GROUP,T.GROUP_FLAG FROM BRE_SERVICE_RULE_GROUP T WHERE T.SERVICE_CODE=?";
		Object[] params = {serviceId};
		List<GroupInfoBean> list=new ArrayList<GroupInfoBean>();
		List<Map> result = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForListMap(sql, params);
			for(int i=0;i<result.size();i++){
				GroupInfoBean bean= new GroupInfoBean();
				Map temp=result.get(i);
				bean.setService_code(serviceId);
				// RULE_GROUP and GROUP_FLAG are cast to String; a non-string column type would
				// throw ClassCastException, which the catch below logs.
				bean.setRule_group((String)temp.get("RULE_GROUP"));
				bean.setGroup_flag((String)temp.get("GROUP_FLAG"));
				list.add(bean);
			}
		} catch	(Exception e){
			logger.error("获取规则脚本组信息错误!", e);
		}
		
		return list;
	}

	/**
	 * Maps every rule's BRM_RULE_CODE, across all domains, to its UPDATE_DATE text, using the same
	 * loop as the service and script versions; each UPDATE_DATE must be non-null.
	 */
	@Override
	public  Map getAllRuleUpdateInfo() {
String sql="SELECT T.BRM_RULE_CODE,T.UPDATE_DATE FROM RULE T";
		
		Map result=new HashMap();
		Map temp=null;
		List<Map> rs = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			rs = db4plat.queryForListMap(sql, null);
		} catch (SQLException e) {
			e.printStackTrace();
			String errMsg = "获取规则更新失败.";
			logger.error("sql执行异常，异常原因:" + e.getMessage());
			throw new RuleException(errMsg, e);
		}
		for(int i=0;i<rs.size();i++){
			temp=rs.get(i);
			result.put(temp.get("BRM_RULE_CODE"), temp.get("UPDATE_DATE").toString());
			}
		return result;
	}
	@Override
	public String getFilePathByBreId(String breId) {
		// Reads FILE_PATH by script code; no row or a null column gives null.
		String sql = "SELECT T.FILE_PATH FROM BRE_RULE_SCRIPT T WHERE T.SCRIPT_CODE=?";
		Object[] params = {breId};
		Map result = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch	(Exception e){
			logger.error("获取规则脚本路径错误!", e);
			throw new RuleException("获取规则脚本路径错误!", e);
		}
		
		if(result!=null && result.get("FILE_PATH")!=null){
			return (String) result.get("FILE_PATH");
		}else{
			return null;
		}
	}

	/**
	 * Reads LIFE_STATUS from bre_rule_script by script code, not from the rule table, and casts it
	 * to String. No row or a null column gives null.
	 */
	@Override
	public String getLifeStatus(String breId) {
		String sql = "SELECT T.LIFE_STATUS FROM BRE_RULE_SCRIPT T WHERE T.SCRIPT_CODE=?";
		Object[] params = {breId};
		Map result = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch	(Exception e){
			logger.error("获取生命周期启用/禁用错误!", e);
			throw new RuleException("获取生命周期启用/禁用错误!", e);
		}
		
		if(result!=null && result.get("LIFE_STATUS")!=null){
			return (String)result.get("LIFE_STATUS");
		}else{
			return null;
		}
	}

	/**
	 * Loads every brm_sql_rule row and indexes the whole row by its sqlrule_id value. The id is
	 * read under the lowercase key; a row map without that key is stored under the null key, which
	 * HashMap permits, and each later such row replaces it.
	 */
	@Override
	public Map getSQLRuleAll() {

		String sql = "select * from brm_sql_rule t";
		Map result = new HashMap();
		List<Map> temp = null;
		try {
			logger.debug("\u5bf0\u546e\u58bd\u741b\u5c80\u6b91sql :\n" + sql);
			DB4PlatUtils db = new DB4PlatUtils();
			temp = db.queryForListMap(sql, null);
			logger.debug("\u93b5\u0446\ue511\u7f01\u64b4\u7049 :\n" + result);
			for(int i=0;i<temp.size();i++){
				// The unchecked assignment only types the lookup; the stored value is the full
				// row, not the id.
				Map<String,String> t = temp.get(i);
				result.put(t.get("sqlrule_id"), temp.get(i));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = "\u947e\u5cf0\u5f47\u93b5\ufffd\u93c8\u5856QL\u7459\u52eb\u57af\u95c6\u55d7\u608e\u6fb6\u8fab\u89e6.";
			logger.error("sql\u93b5\u0446\ue511\u5bee\u509a\u7236\u951b\u5c7d\u7d13\u752f\u7a3f\u5e2b\u9365\ufffd:" + ex.getMessage());
			throw new RuleException(errMsg, ex);
		}
		return result;

	}
	
	/**
	 * Indexes every sys_data_source row by ds_name + "_" + ds_mark. For a row with ds_name "main"
	 * and ds_mark "2" the key is "main_2"; a null mark gives "main_null" through Java string
	 * concatenation. Rows with the same name and mark replace each other, and the last one read is
	 * kept.
	 */
	@Override
	public Map getSQLRuleDataSourceAll() {

		String sql = "select * from sys_data_source";
		Map result = new HashMap();
		List<Map> temp = null;
		try {
			logger.debug("\u5bf0\u546e\u58bd\u741b\u5c80\u6b91sql :\n" + sql);
			DB4PlatUtils db = new DB4PlatUtils();
			temp = db.queryForListMap(sql, null);
			logger.debug("\u93b5\u0446\ue511\u7f01\u64b4\u7049 :\n" + result);
			for(int i=0;i<temp.size();i++){
				Map<String,String> t = temp.get(i);
				result.put(t.get("ds_name")+"_"+t.get("ds_mark"), temp.get(i));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = "\u947e\u5cf0\u5f47\u93b5\ufffd\u93c8\u5856QL\u7459\u52eb\u57af\u93c1\u7248\u5d41\u5a67\u612a\u4fca\u93ad\ue21e\u6ce6\u935a\u581d\u3051\u7490\ufffd.";
			logger.error("sql\u93b5\u0446\ue511\u5bee\u509a\u7236\u951b\u5c7d\u7d13\u752f\u7a3f\u5e2b\u9365\ufffd:" + ex.getMessage());
			throw new RuleException(errMsg, ex);
		}
		return result;

	}
	
	/**
	 * Reads the same rows as getSQLRuleDataSourceAll but keys them by ds_name alone, so "main"
	 * with marks "1" and "2" collapses to one entry holding whichever row came later.
	 */
	@Override
	public Map getSQLRuleDataSourcesAll() {

		String sql = "select * from sys_data_source";
		Map result = new HashMap();
		List<Map> temp = null;
		try {
			logger.debug("\u5bf0\u546e\u58bd\u741b\u5c80\u6b91sql :\n" + sql);
			DB4PlatUtils db = new DB4PlatUtils();
			temp = db.queryForListMap(sql, null);
			logger.debug("\u93b5\u0446\ue511\u7f01\u64b4\u7049 :\n" + result);
			for(int i=0;i<temp.size();i++){
				Map<String,String> t = temp.get(i);
				result.put(t.get("ds_name"), temp.get(i));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = "\u947e\u5cf0\u5f47\u93b5\ufffd\u93c8\u5856QL\u7459\u52eb\u57af\u93c1\u7248\u5d41\u5a67\u612a\u4fca\u93ad\ue21e\u6ce6\u935a\u581d\u3051\u7490\ufffd.";
			logger.error("sql\u93b5\u0446\ue511\u5bee\u509a\u7236\u951b\u5c7d\u7d13\u752f\u7a3f\u5e2b\u9365\ufffd:" + ex.getMessage());
			throw new RuleException(errMsg, ex);
		}
		return result;

	}
	

	/**
	 * Runs the same query and sqlrule_id indexing as getSQLRuleAll; only the error message
	 * differs.
	 */
	@Override
	public Map getSQLRetInfo() throws RuleException {

		String sql = "select * from brm_sql_rule t";
		Map result = new HashMap();
		List<Map> temp = null;
		try {
			logger.debug("\u5bf0\u546e\u58bd\u741b\u5c80\u6b91sql :\n" + sql);
			DB4PlatUtils db = new DB4PlatUtils();
			temp = db.queryForListMap(sql, null);
			logger.debug("\u93b5\u0446\ue511\u7f01\u64b4\u7049 :\n" + result);
			for(int i=0;i<temp.size();i++){
				Map<String,String> t = temp.get(i);
				result.put(t.get("sqlrule_id"), temp.get(i));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = "\u947e\u5cf0\u5f47\u93b5\ufffd\u93c8\u5856QL\u7459\u52eb\u57af\u6769\u65bf\u6d16\u6dc7\u2103\u4f05\u95c6\u55d7\u608e\u6fb6\u8fab\u89e6.";
			logger.error("sql\u93b5\u0446\ue511\u5bee\u509a\u7236\u951b\u5c7d\u7d13\u752f\u7a3f\u5e2b\u9365\ufffd:" + ex.getMessage());
			throw new RuleException(errMsg, ex);
		}
		return result;
	
	}

	/**
	 * Maps each SQLRULE_ID to its SQLRULE_TIME text; SQLRULE_TIME must be non-null for toString.
	 */
	@Override
	public Map getAllSqlRuleUpdataInfo() {
		Map result = new HashMap();
		Map temp = null;
		List<Map> rs = null;
		String sql = "SELECT T.SQLRULE_ID,T.SQLRULE_TIME FROM BRM_SQL_RULE T";

		try {
			DB4PlatUtils db4plat = new DB4PlatUtils();
			rs = db4plat.queryForListMap(sql,null);
		} catch (SQLException e) {
			e.printStackTrace();
	        String errMsg = "获取SQL规则更新失败.";
	        logger.error("sql执行异常，异常原因:" + e.getMessage());
	        throw new RuleException(errMsg, e);
		}

		for (int i = 0; i < rs.size(); i++) {
			temp = rs.get(i);
			result.put(temp.get("SQLRULE_ID"), temp.get("SQLRULE_TIME")
					.toString());
		}

		return result;
	}
	
	/**
	 * Runs the same query and mapping as getAllSqlRuleUpdataInfo, as a separate interface method.
	 */
	@Override
	public Map getAllSqlRuleRetUpdataInfo() {
		Map result = new HashMap();
		Map temp = null;
		List<Map> rs = null;
		String sql = "SELECT T.SQLRULE_ID,T.SQLRULE_TIME FROM BRM_SQL_RULE T";

		try {
			DB4PlatUtils db4plat = new DB4PlatUtils();
			rs = db4plat.queryForListMap(sql,null);
		} catch (SQLException e) {
			e.printStackTrace();
	        String errMsg = "获取SQL规则更新失败.";
	        logger.error("sql执行异常，异常原因:" + e.getMessage());
	        throw new RuleException(errMsg, e);
		}

		for (int i = 0; i < rs.size(); i++) {
			temp = rs.get(i);
			result.put(temp.get("SQLRULE_ID"), temp.get("SQLRULE_TIME")
					.toString());
		}

		return result;
	}

	/**
	 * Maps each DS_NAME to its DS_UPTIME text. Because the key is the name only, data sources that
	 * share a name keep the time of the last row, matching the keying of getSQLRuleDataSourcesAll
	 * rather than the name-and-mark map.
	 */
	@Override
	public Map getAllSqlDataSourceUpdataInfo() {
		Map result = new HashMap();
		Map temp = null;
		List<Map> rs = null;
		String sql = "SELECT T.DS_NAME,T.DS_UPTIME FROM SYS_DATA_SOURCE T";

		try {
			DB4PlatUtils db4plat = new DB4PlatUtils();
			rs = db4plat.queryForListMap(sql,null);
		} catch (SQLException e) {
			e.printStackTrace();
	        String errMsg = "获取数据源更新失败.";
	        logger.error("sql执行异常，异常原因:" + e.getMessage());
	        throw new RuleException(errMsg, e);
		}


		for (int i = 0; i < rs.size(); i++) {
			temp = rs.get(i);
			result.put(temp.get("DS_NAME"), temp.get("DS_UPTIME")
					.toString());
		}

		return result;
	}
	
	/**
	 * Matches the argument against the ID column. Errors are logged and swallowed, so the caller
	 * gets null both when no row exists and when the query failed.
	 */
	@Override
	public Map getOneSqlDataSourceInfo(String dsname){
		String sql = "SELECT * FROM SYS_DATA_SOURCE T WHERE T.ID=?";
		Object[] params = {dsname};
		Map result = null;
		try {
			DB4PlatUtils db4plat = new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch (Exception e) {
			logger.error("SQL\u7459\u52eb\u57af\u93c1\u7248\u5d41\u5a67\u612a\u4fca\u93ad\ue21a\u56ad\u95bf\ufffd", e);
		}
		return result;
	}

	/**
	 * Performs the same ID lookup as getOneSqlDataSourceInfo, but failures and absence raise
	 * RuleException, and the row is copied into a DataSourceInfoBean.
	 */
	@Override
	public DataSourceInfoBean getDataSourceInfo(String datasourceId) {
		String sql = "SELECT * FROM SYS_DATA_SOURCE T WHERE T.ID=?";
		Object[] params = {datasourceId};
		DataSourceInfoBean bean = new DataSourceInfoBean();
		Map result = null;
		try {
			DB4PlatUtils db4plat=new DB4PlatUtils();
			result = db4plat.queryForMap(sql, params);
		} catch	(Exception e){
			logger.error("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41\u5a67\u612a\u4fca\u93ad\ue21a\u56ad\u95bf\ufffd", e);
			throw new RuleException("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41\u5a67\u612a\u4fca\u93ad\ue21a\u56ad\u95bf\ufffd", e);
		}
		if (result == null) {
			throw new RuleException("未发现数据源【" + datasourceId + "】.");
		}

		// Each column copied below except DS_UPTIME is read with toString and must be non-null, so
		// a pool setting left empty in the table throws here. DS_UPTIME must be a Date or null.
		bean.setSourceid(result.get("ID").toString());
		bean.setDatasource_name(result.get("DS_NAME").toString());
		bean.setDatasource_jdbc_drivercalss(result.get("DS_JDBC_DRIVERCLASS").toString());
		bean.setDatasource_jdbc_url(result.get("DS_JDBC_URL").toString());
		bean.setDatasource_jdbc_username(result.get("DS_JDBC_USERNAME").toString());
		bean.setDatasource_jdbc_password(result.get("DS_JDBC_PASSWORD").toString());
		bean.setDatasource_jdbc_filters(result.get("DS_JDBC_FILTERS").toString());
		bean.setDatasource_jdbc_maxactive(result.get("DS_JDBC_MAXACTIVE").toString());
		bean.setDatasource_jdbc_initialsize(result.get("DS_JDBC_INITIALSIZE").toString());
		bean.setDatasource_jdbc_minidle(result.get("DS_JDBC_MINIDLE").toString());
		bean.setDatasource_jdbc_maxwait(result.get("DS_JDBC_MAXWAIT").toString());
		bean.setDatasource_jdbc_timebetweenevictionrunsmillis(result.get("DS_JDBC_TIMEBETWEENEVICTIONRUNSMILLIS").toString());
		bean.setDatasource_jdbc_minevictableidletimemillis(result.get("DS_JDBC_MINEVICTABLEIDLETIMEMILLIS").toString());
		bean.setDatasource_jdbc_validationquery(result.get("DS_JDBC_VALIDATIONQUERY").toString());
		bean.setDatasource_jdbc_testwhileidle(result.get("DS_JDBC_TESTWHILEIDLE").toString());
		bean.setDatasource_jdbc_testonborrow(result.get("DS_JDBC_TESTONBORROW").toString());
		bean.setDatasource_jdbc_testonreturn(result.get("DS_JDBC_TESTONRETURN").toString());
		bean.setDatasource_jdbc_poolpreparedstatements(result.get("DS_JDBC_POOLPREPAREDSTATEMENTS").toString());
		bean.setDatasource_jdbc_maxpoolpreparedstatementperconnectionsize(result.get("DS_JDBC_MAXPOOLPREPAREDSTATEMENTPERCONNECTIONSIZE").toString());
		bean.setDatasource_uptime((Date) result.get("DS_UPTIME"));
		bean.setDatasource_life(result.get("DS_LIFE").toString());
		bean.setDatasource_domain(result.get("DS_DOMAIN").toString());
		return bean;
	}

	/**
	 * Loads every sql_unite_service row in ascending OPT order into a LinkedHashMap keyed by the
	 * ID text, so iteration follows OPT. For example, OPT 1 with ID 7 and OPT 2 with ID 3 iterate
	 * as "7" then "3". A repeated ID replaces the stored row but keeps its first position, as
	 * LinkedHashMap insertion order does.
	 */
	@Override
	public LinkedHashMap<String, Map> getAllSqlUniteServiceInfo() {
		
		String sql = "SELECT * FROM SQL_UNITE_SERVICE T ORDER BY OPT ASC";
		LinkedHashMap result = new LinkedHashMap();
		List<Map> temp = null;
		Map rs=null;
		try {
			logger.debug("\u5bf0\u546e\u58bd\u741b\u5c80\u6b91sql :\n" + sql);
			DB4PlatUtils db = new DB4PlatUtils();
			temp = db.queryForListMap(sql, null);
			logger.debug("\u93b5\u0446\ue511\u7f01\u64b4\u7049 :\n" + result);
			for(int i=0;i<temp.size();i++){
				rs = temp.get(i);
				// The ID is converted to a String here, matching the String keys of
				// getAllSqlUniteServiceUpdataInfo, so the two maps can be matched key by key.
				result.put(rs.get("ID").toString(), rs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = "\u947e\u5cf0\u5f47\u93b5\ufffd\u93c8\u590e\ue749\u9352\u6b0f\u6d1c\u701b\u612e\u7c8d\u95c6\u55d7\u608e\u6fb6\u8fab\u89e6.";
			logger.error("sql\u93b5\u0446\ue511\u5bee\u509a\u7236\u951b\u5c7d\u7d13\u752f\u7a3f\u5e2b\u9365\ufffd:" + ex.getMessage());
			throw new RuleException(errMsg, ex);
		}
		
		return result;
	}

	/**
	 * Maps each sql_unite_service ID, as text, to its UPDATE_DATE text; both columns must be
	 * non-null.
	 */
	@Override
	public Map getAllSqlUniteServiceUpdataInfo() {
		
		Map result = new HashMap();
		Map temp = null;
		List<Map> rs = null;
		String sql = "SELECT T.ID,T.UPDATE_DATE FROM SQL_UNITE_SERVICE T";		
		try {
			DB4PlatUtils db4plat = new DB4PlatUtils();
			rs = db4plat.queryForListMap(sql,null);
		} catch (SQLException e) {
			e.printStackTrace();
	        String errMsg = "获取组规则更新失败.";
	        logger.error("sql执行异常，异常原因:" + e.getMessage());
	        throw new RuleException(errMsg, e);
		}
		for (int i = 0; i < rs.size(); i++) {
			temp = rs.get(i);
			result.put(temp.get("ID").toString(), temp.get("UPDATE_DATE").toString());
		}
		
		return result;
	}
	/**
	 * Reads the INTERVAL_TIME parameter value as a single string through queryForString, with no
	 * domain filter, unlike getSysParamByEnName. A null result raises RuleException, and the value
	 * is returned unparsed.
	 */
	public String getIntervalTime() {
		String sql = "select t.param_value from sys_params t where t.param_en_name = ?";
		String result = null;
		String param_en_name = "INTERVAL_TIME";
		try {
			Object[] params = { param_en_name };
			logger.debug("待执行的sql :\n" + sql);
			logger.debug("sql 参数 :" + StringUtils.join(params, ","));
			DB4PlatUtils db = new DB4PlatUtils();
			result = db.queryForString(sql, params);
			logger.debug("执行结果 :\n" + result);
		} catch (Exception ex) {
			ex.printStackTrace();
			String errMsg = "获取更新时间片失败.";
			logger.error("sql执行异常，异常原因:" + ex.getMessage());
			throw new RuleException(errMsg, ex);
		}
		if (result == null) {
			throw new RuleException("未发现更新时间片设置.");
		}
		return result;
	}


}
