/*
 * Loads the parts of a rule script, keyed by its srl code, from the platform database for the
 * inference layer, plus a few cached lookups. The srl row and the package lookup read one row
 * each. Globals, imports, BOMs, functions and atom rules are reached through the
 * bre_rule_srl_element link table, and the kind is chosen by an element_type bind value. Detail
 * lookups (BOM items, function parameters, rule attributes) are keyed by codes that those list
 * lookups return, so a caller reads a list first and then fetches the details for each code. Rows
 * come back as maps keyed by column, and rows with source text columns pass through LobUtil before
 * they are returned. The cache methods run no SQL and only delegate to CacheUtil.
 */
package com.ralreno.ac.rdc.re.api.infer.dao;

import com.ralreno.ac.rdc.re.api.common.database.DB4PlatUtils;
import com.ralreno.ac.rdc.re.api.common.exception.RuleException;
import com.ralreno.ac.rdc.re.api.common.util.CacheUtil;
import com.ralreno.ac.rdc.re.api.common.util.LobUtil;
import com.ralreno.ac.rdc.re.api.infer.dd.InferElementType;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptException;
import com.ralreno.ac.rdc.re.common.ClientInfo;

import java.util.List;
import java.util.Map;

/**
 * Holds no state: each call opens a new DB4PlatUtils or CacheUtil. Every query also filters on
 * domain "0001". Database and LOB conversion failures are printed, then rethrown wrapped in an
 * unchecked exception, since no method declares checked ones.
 */
public class InferDaoImpl implements InferDao {
    /**
     * Works in the opposite direction to the srl element lookups: here the srl code is the
     * element, and the method returns the owning package as one map of code, English name, Chinese
     * name and comments.
     */
    @Override
    public Map getPackage(String srlCode) {
        
        // Finds the package through bre_package_element, joining on domain as well as code so rows
        // from another domain cannot pair up. The element type "3" is a literal, not an
        // InferElementType constant.
        String sql = "select t.bre_package_code,"
                       + "t.en_name,"
                       + "t.chn_name,"
                       + "t.comments "
                       + "from bre_package t, "
                       + "bre_package_element e "
                       + "where e.element_type = ? "
                       + " and e.element_code = ? "
                       + " and e.domain = ? "
                       + " and t.bre_package_code = e.bre_package_code "
                       + " and t.domain = e.domain";
        
        // Declared outside the try so the value assigned inside can be returned after it; any
        // exception leaves the method, so nothing past the catch runs on failure.
        Map result = null;
        try {
            // Bind order must follow the placeholders: element_type, element_code, domain.
            result = new DB4PlatUtils().queryForMap(sql, new Object[] {"3", srlCode, ClientInfo.DOMAIN});
            } catch (Exception ex) {
            // The stack trace is written to standard error before wrapping, so the cause is
            // recorded there even if a caller catches the ScriptException and goes on.
            ex.printStackTrace();
            String errMsg = "获取规则包失败.";
            throw new ScriptException(errMsg, ex);
            }
        return result;
        }

    /**
     * Returns the single bre_rule_srl row for the code: its id, rule name, full source and the
     * separate imports, globals, queries, BOM, function, expander and rule bodies.
     */
    @Override
    public Map getSrl(String srlCode) {
        // The body columns hold full rule source, so the row goes through LobUtil.clobToStrForMap
        // before it is returned.
        String sql = "select t.id,"
                        + "t.srl_code,"
                        + "t.rule_name,"
                        + "t.full_src_code,"
                        + "t.imports_body,"
                        + "t.globals_body,"
                        + "t.queries_body,"
                        + "t.bom_body,"
                        + "t.function_body,"
                        + "t.expander_body,"
                        + "t.rule_body,"
                        + "t.comments "
                        + "from bre_rule_srl t "
                        + "where t.srl_code = ? and t.domain = ?";
        
        Map result = null;
        
        try {
            // The domain bind keeps a srl code reused in another domain from matching.
            result = new DB4PlatUtils().queryForMap(sql, new Object[] {srlCode, ClientInfo.DOMAIN});
            } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取推理规则失败.";
            throw new ScriptException(errMsg, ex);
            }
        // Conversion runs only when a row came back, so an unknown srl code reaches the caller as
        // null.
        if (null != result) {
            try {
                // The map that LobUtil returns replaces the queried one, so the caller never
                // receives the row as it came from the query.
                result = LobUtil.clobToStrForMap(result);
                } catch (Exception e) {
                // Printed first here as well, so both failure paths leave a trace on standard
                // error.
                e.printStackTrace();
                // Wrapped without a message of its own; the cause carries the detail.
                throw new ScriptException(e);
            }
        }
        return result;
        }

    /**
     * Each result row pairs a global's class name with its variable name. The join matches on both
     * code and domain, so an element that points to a global defined only in another domain yields
     * no row.
     */
    @Override
    public List<Map> getGlobals(String srlCode) {
        // Elements of a srl are listed in bre_rule_srl_element. element_type picks the kind, here
        // GLOBALS. Bind order is srl_code, element_type, domain.
        String sql = "select t.id,"
                       + "t.global_code,"
                       + "t.class_name,"
                       + "t.var_name,"
                       + "t.comments "
                       + "from bre_rule_srl_globals t, "
                       + "bre_rule_srl_element e "
                       + "where t.global_code = e.element_code "
                       + "and t.domain = e.domain "
                       + "and e.srl_code = ? "
                       + "and e.element_type = ?"
                       + "and e.domain = ?";
        
        List<Map> result = null;
        
        try {
            // The array order is significant: InferElementType.GLOBALS must sit in the second
            // slot. Swapping it with srlCode would look for a srl whose code equals the type
            // value.
            result = new DB4PlatUtils().queryForListMap(sql, new Object[] {srlCode, 
                                                                           InferElementType.GLOBALS, ClientInfo.DOMAIN
                                                                           });
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取全局变量失败.";
            throw new ScriptException(errMsg, ex);
        }
        return result;
        }
    
    /**
     * An IMPORTS element with no matching bre_rule_srl_imports row in the same domain is dropped
     * by the inner join, so the list can be shorter than the number of element rows.
     */
    @Override
    public List<Map> getImports(String srlCode) {
        // Same element-table join as getGlobals, with element_type IMPORTS.
        String sql = "select t.id,"
                        + "t.import_code,"
                        + "t.class_name,"
                        + "t.comments "
                        + "from bre_rule_srl_imports t, "
                        + "bre_rule_srl_element e "
                        + "where t.import_code = e.element_code "
                        + "and t.domain=e.domain "
                        + "and e.srl_code = ? "
                        + " and e.element_type = ? "
                        + " and e.domain = ?";
        
        List<Map> result = null;
        
        try {
            result = new DB4PlatUtils().queryForListMap(sql, new Object[] {srlCode,
                                                                           InferElementType.IMPORTS, ClientInfo.DOMAIN
                                                                           });
            } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取引用类失败.";
            throw new ScriptException(errMsg, ex);
            }
        return result;
        }

    /**
     * Each returned row is one BOM definition with English and Chinese names. A BOM linked to the
     * srl but absent from bre_bom in that domain is dropped by the inner join.
     */
    @Override
    public List<Map> getBoms(String srlCode) {
        // Same element-table join, with element_type BOM. The returned bre_bom_code is the key for
        // getBomItems.
        String sql = "select t.id,"
                        + "t.bre_bom_code,"
                        + "t.en_name,"
                        + "t.chn_name,"
                        + "t.comments "
                        + "from bre_bom t, "
                        + "bre_rule_srl_element e "
                        + "where t.bre_bom_code = e.element_code "
                        + "and t.domain=e.domain "
                        + "and e.srl_code = ? "
                        + " and e.element_type =? "
                        + " and e.domain = ? ";
        
        List<Map> result = null;
        
        try {
            result = new DB4PlatUtils().queryForListMap(sql, new Object[] {srlCode, 
                                                                           InferElementType.BOM, ClientInfo.DOMAIN
                                                                           });
            } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取业务对象模型失败.";
            throw new ScriptException(errMsg, ex);
            }
        return result;
        }

    /**
     * Returns the attribute rows of one BOM, with English and Chinese names, data type, collection
     * type and status. Status is selected but not filtered, so rows of every status for the code
     * and domain come back.
     */
    @Override
    public List<Map> getBomItems(String bomCode) {
        // Items are read straight from bre_bom_item by bom code, without the element table.
        String sql = "select t.id,"
                        + "t.bre_bom_code,"
                        + "t.attr_en_name,"
                        + "t.attr_chn_name,"
                        + "t.attr_data_type,"
                        + "t.collection_type,"
                        + "t.status,"
                        + "t.comments "
                        + "from bre_bom_item t "
                        + "where t.bre_bom_code = ? "
                        + " and t.domain = ? ";
        
        List<Map> result = null;
        
        try {
            // Only two values are bound because this query has no element join: the bom code and
            // the domain.
            result = new DB4PlatUtils().queryForListMap(sql, new Object[] {bomCode, ClientInfo.DOMAIN});
            } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取业务对象模型明细失败.";
            throw new ScriptException(errMsg, ex);
            }
        return result;
        }

    /**
     * Lists the functions linked to the srl with return type and body. Their parameters are read
     * separately through getFunctionItems, one call per bre_function_code.
     */
    @Override
    public List<Map> getFunctions(String srlCode) {
        // Element type FUNCTION. func_body is converted through LobUtil before return, as with the
        // srl body columns.
        String sql = "select t.id,"
                        + "t.bre_function_code,"
                        + "t.en_name,"
                        + "t.chn_name,"
                        + "t.return_type,"
                        + "t.func_body "
                        + "from bre_function t, "
                        + "bre_rule_srl_element e "
                        + "where t.bre_function_code = e.element_code "
                        + "and t.domain=e.domain "
                        + "and e.srl_code = ? "
                        + " and e.element_type = ? "
                        + " and e.domain = ? ";
        
        List<Map> result = null;
        
        try {
            result = new DB4PlatUtils().queryForListMap(sql, new Object[] {srlCode,
                                                                           InferElementType.FUNCTION, ClientInfo.DOMAIN
                                                                           });
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取函数失败.";
            throw new ScriptException(errMsg, ex);
            }
        if (null != result) {
            try {
                // The whole list is converted in one call. An empty list still goes through,
                // because only a null result skips conversion.
                result = LobUtil.clobToStrForListMap(result);
                } catch (Exception e) {
                e.printStackTrace();
                throw new ScriptException(e);
            }
        }
        return result;
        }

    /**
     * Returns the parameter name and data type rows of one function. The query has no order by, so
     * the parameter order is whatever the database returns.
     */
    @Override
    public List<Map> getFunctionItems(String functionCode) {
        // Looked up directly by the bre_function_code that getFunctions returns.
        String sql = "select t.id,"
                        + "t.bre_function_code,"
                        + "t.param_name,"
                        + "t.param_data_type "
                        + "from bre_function_item t "
                        + "where t.bre_function_code = ? "
                        + " and t.domain = ? ";
        
        List<Map> result = null;
        
        try {
            result = new DB4PlatUtils().queryForListMap(sql, new Object[] {functionCode, ClientInfo.DOMAIN});
            } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取函数明细失败.";
            throw new ScriptException(errMsg, ex);
            }
        return result;
        }

    /**
     * Lists the atom rules of the srl. Each row carries its left-hand source, right-hand source
     * and full rule source; attributes are read per rule_code through getAtomRuleAttrs.
     */
    @Override
    public List<Map> getAtomRules(String srlCode) {
        
        // Element type RULE. The source columns lhs, rhs and rule_src are converted through
        // LobUtil like the other bodies.
        String sql = "select t.id,"
                          + "t.rule_code,"
                          + "t.rule_en_name,"
                          + "t.rule_chn_name,"
                          + "t.lhs_side_src_code,"
                          + "t.rhs_side_src_code,"
                          + "t.rule_src,"
                          + "t.comments "
                          + "from bre_rule_srl_rules t, "
                          + "bre_rule_srl_element e "
                          + "where t.rule_code = e.element_code "
                          + "and t.domain=e.domain "
                          + "and e.srl_code = ? "
                          + " and e.element_type = ? "
                          + " and e.domain = ? ";
        
        List<Map> result = null;
        
        try {
            // Bind order here is srlCode, InferElementType.RULE, then domain, matching the three
            // placeholders in turn.
            result = new DB4PlatUtils().queryForListMap(sql, new Object[] {srlCode,
                                                                           InferElementType.RULE, ClientInfo.DOMAIN
                                                                           });
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取函数失败.";
            throw new ScriptException(errMsg, ex);
            }
        if (null != result) {
            try {
                result = LobUtil.clobToStrForListMap(result);
                } catch (Exception e) {
                e.printStackTrace();
                throw new ScriptException(e);
            }
        }
        return result;
        }

    /**
     * Returns the name, value and data type rows of one atom rule. Status is selected but not used
     * as a condition, so every status is included.
     */
    @Override
    public List<Map> getAtomRuleAttrs(String atomRuleCode) {
        // rule_code here is the value returned by getAtomRules.
        String sql = "select t.id,"
                        + "t.rule_code,"
                        + "t.rule_attr_name,"
                        + "t.rule_attr_value,"
                        + "t.data_type,"
                        + "t.status,"
                        + "t.comments "
                        + "from bre_rule_srl_rules_attr t  "
                        + "where t.rule_code = ? "
                        + " and t.domain = ? ";
        
        List<Map> result = null;
        
        try {
            result = new DB4PlatUtils().queryForListMap(sql, new Object[] {atomRuleCode, ClientInfo.DOMAIN});
            } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取原子规则属性失败.";
            throw new ScriptException(errMsg, ex);
            }
        return result;
        }

    /**
     * Manual entry point that reads the atom rules for one fixed srl code and prints the list. It
     * needs whatever database DB4PlatUtils connects to, and any failure ends it with the wrapped
     * exception.
     */
    public static void main(String[] args) {
        InferDaoImpl dao = new InferDaoImpl();
        List<Map> m = dao.getAtomRules("E000000001");
        System.out.println(m);
        }

    /**
     * Resolves a business name to a rule code from CacheUtil alone, without a database query.
     */
    @Override
    public String getRuleCode(String buisName) {
        // getRuleCode and getRuleCache both call CacheUtil.getGroupId, so equal keys give equal
        // results.
        CacheUtil utile=new CacheUtil();
        return utile.getGroupId(buisName);   
    }

    /**
     * Returns the PARAM_LOCATION values of the RULE rows whose BRM_RULE_CODE equals breCode, as a
     * list of strings. This query has no domain condition, unlike the bre_ lookups.
     */
    @Override
    public List<String> getParamLocation(String serviceCode, String breCode) {
        // The only placeholder is bound to breCode.
        String sql = "SELECT T.PARAM_LOCATION FROM RULE T WHERE T.BRM_RULE_CODE=?";
        List<String> result = null;
        try {
            Object[] params = {breCode };
            result = new DB4PlatUtils().queryForList(sql, params);
            // Returning inside the try means the catch below only handles failures from the query
            // itself.
            return (result==null?null:result);
        } catch (Exception ex) {
            ex.printStackTrace();
            String errMsg = "获取参数位置信息失败!";
            // Unlike the srl lookups, this failure is wrapped in RuleException.
            throw new RuleException(errMsg, ex);
        }
    }

    /**
     * Same CacheUtil group id lookup as getRuleCode, keyed here by service name.
     */
    @Override
    public String getRuleCache(String serviceName) {
        CacheUtil util = new CacheUtil();
        return util.getGroupId(serviceName);
    }

    @Override
    public List<String> getParamCache(String breCode) {
        // Read from CacheUtil only; no database query is made here.
        CacheUtil util = new CacheUtil();
        return util.getParams(breCode);
    }

    /**
     * The map CacheUtil returns for the service and rule code pair is handed back directly, with
     * no copy or null check in this method.
     */
    @Override
    public Map<String, String> getParamPathCache(String serviceName,
                                                  String breCode) {
        // Both codes are passed to CacheUtil, which returns the parameter path map.
        CacheUtil util = new CacheUtil();
               return util.getParamPath(serviceName, breCode);
    }
    }
