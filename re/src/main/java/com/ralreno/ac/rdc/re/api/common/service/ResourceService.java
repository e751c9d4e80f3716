package com.ralreno.ac.rdc.re.api.common.service;

import java.util.Map;

/**
 * the resource service
 */
public interface ResourceService {

    /**
     * 取所有脚本组及脚本映射信息
     *
     * @return Map
     */
    public Map getAllGroupInfo();

    /**
     * 取所有脚本信息
     *
     * @return Map
     */
    public Map getAllScriptInfo(String scriptInputType ,String mode);
    /**
     * 取所有参数信息
     *
     * @return Map
     */
    public Map getAllParamInfo();

    /**
     * 取所有规则信息
     *
     * @return Map
     */
    public Map getAllRuleinfo();

    /**
     * 取所有服务信息
     *
     * @return Map
     */
    public Map getAllServiceInfo();

    /**
     * 取所有分发类信息
     */
    public void getAllInvokerClass();

    /**
     * 更新脚本及服务更新信息
     */
    public void initUpdateInfo();

    /**
     * 取脚本内容
     *
     * @param scriptId 脚本id
     * @return String 脚本内容
     */
    public String getScriptBody(String scriptId);

    /**
     * 公用参数config表取值
     *
     * @param configName config表名称
     * @return String configValue
     */
    public String getConfigValue(String configName);

    /**
     * mode is the config value "model" that InitService reads, and the result becomes
     * ResourceContainer.lifeStatus.
     */
    public Map<String,String> getAllRuleStatus(String mode);
    /**
     * Unlike getAllRuleStatus, this takes no mode, so it returns the same data in test and product
     * mode.
     */
    public Map<String,String> getAllRuleTypeInfo();
}
