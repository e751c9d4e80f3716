package com.ralreno.ac.rdc.re.api.script.dao;

import com.ralreno.ac.rdc.re.api.script.exception.ScriptException;

import java.util.List;
import java.util.Map;

/**
 * 脚本管理器存储获取接口
 */
public interface ScriptDao {

    /**
     * 根据脚本编号获取脚本信息
     *
     * @param scriptCode 脚本编号
     * @return Map
     * @throws ScriptException
     */
    public Map getScriptMap(String scriptCode) throws ScriptException;

    /**
     * 根据脚本编号获取脚本动态入参信息
     *
     * @param scriptCode 脚本编号
     * @return Map
     * @throws ScriptException
     */
    public Map getScriptDs(String scriptCode) throws ScriptException;

    /**
     * 根据脚本编号获取脚本动态信息
     *
     * @param scriptCode 脚本编号
     * @return List
     * @throws ScriptException
     */
    public List<Map> getScriptDsParams(String scriptCode) throws ScriptException;

    /**
     * These lookups declare no ScriptException; the ScriptDaoImp versions print failures and
     * return null instead of throwing.
     */
    public Map getGroupScriptMap(String scriptCode);

    public Map getPromptScriptMap(String scriptCdoe);

    public List getAllGroupInfo();

    public List getAllParamInfo();

    /**
     * ScriptDaoImp only queries for a model of "product" or "debug".
     */
    public List getAllScriptInfo(String model);

    public List getAllRuleScriptInfo();

    public List getAllServiceInfo();

    public List getAllRuleTypeInfo();
}
