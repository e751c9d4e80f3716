package com.ralreno.ac.rdc.re.api.infer.dao;

import java.util.List;
import java.util.Map;

/**
 * Read access to rule-language data by srl code, and to cache lookups keyed by service or business
 * code. Implementations return raw column maps rather than typed objects, so callers depend on the
 * selected column names.
 */
public interface InferDao {

    /**
     * 获取规则包.
     * @param srlCode 统一规则语言代码
     * @return Map 规则包
     */
    public Map getPackage(String srlCode);
    /**
     * 获取统一规则语言.
     * @param srlCode 统一规则语言代码
     * @return Map 统一规则语言
     */
    public Map getSrl(String srlCode);
    
    /**
     * 获取全局变量列表.
     * @param srlCode 统一规则语言代码
     * @return List<Map> 全局变量列表
     */
    public List<Map> getGlobals(String srlCode);
    /**
     * 获取引用类列表.
     * @param srlCode 统一规则语言代码
     * @return List<Map> 引用类列表
     */
    public List<Map> getImports(String srlCode);
    /**
     * 获取业务对象模型列表.
     * @param srlCode 统一规则语言代码
     * @return List<Map> 业务模型列表
     */
    public List<Map> getBoms(String srlCode);
    /**
     * 获取业务模型详细.
     * @param bomCode 业务模型代码
     * @return List<Map> 业务对象模型明细
     */
    public List<Map> getBomItems(String bomCode);
    /**
     * 获取函数列表.
     * @param srlCode 统一规则语言代码
     * @return List<Map> 函数列表
     */
    public List<Map> getFunctions(String srlCode);
    /**
     * 获取函数明细.
     * @param functionCode 函数代码
     * @return List<Map> 函数明细
     */
    public List<Map> getFunctionItems(String functionCode);
    
    /**
     * 获取原子规则列表.
     * @param srlCode 统一规则语言代码
     * @return List<Map> 原子规则列表
     */
    public List<Map> getAtomRules(String srlCode);
    
    /**
     * 获取原子规则属性列表.
     * @param atomRuleCode 原子规则代码
     * @return List<Map> 原子规则属性列表
     */
    public List<Map> getAtomRuleAttrs(String atomRuleCode);
    
    
    /**
     * 根据业务编码从缓存获取的信息获取规则编码.
     * @param buisName 业务编码
     * @return String 规则编码
     */
    public String getRuleCode(String buisName);
    
    /**
     * 根据服务编码从缓存里面获取规则编码.
     * @param serviceName 服务编码
     * @return String 规则编码
     */
    public String getRuleCache(String serviceName);
    
    /**
     * 根据业务编码和规则编码获取参数位置信息.
     * @param serviceCode 业务编码
     * @param breCode 规则编码
     * @return List<String> 参数位置信息
     */
    public List<String> getParamLocation(String serviceCode, String breCode);

    /**
     * 获取规则编码参数缓存.
     * @param breCode 规则编码
     * @return List<String> 参数信息
     */
    public List<String> getParamCache(String breCode);

    /**
     * 获得参数对象键值对.
     * @param serviceName 服务编码
     * @param breCode 规则编码
     * @return Map<String,String> 参数对象键值对
     */
    public Map<String,String> getParamPathCache(String serviceName,String breCode);
}
