/*
 * Holds process-wide caches as public static maps and strings, so every caller reads and writes
 * the same objects, and every ResourceContainer instance shares them. Each map starts empty and
 * each string starts as "", not null, so readers can call methods on them before anything is
 * loaded. Several maps come in pairs: one holds the loaded data (script, rule, service, SQL rule)
 * and one holds update records for it. sqlUniteServiceInfo is a LinkedHashMap, so iterating it
 * follows insertion order, while every other map is a HashMap with no defined order. Nothing in
 * this class fills or clears any entry.
 */
package com.ralreno.ac.rdc.re.api.infer.resource;

import groovy.lang.GroovyObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存 
 * 
 */
public class ResourceContainer {
	/**
	 * Creates no state of its own; every field is static and lives for the whole class lifetime.
	 */
	public ResourceContainer(){
	}
	
	/**
	 *规则组信息
	 */
	public static Map<String, Map> groupInfo = new HashMap<String, Map>();
	
	/**
	 * 脚本信息
	 */
	public static Map<String,String> scriptInfo = new HashMap<String, String>();
	
	/**
	 * SQL信息
	 */
	public static Map<String,String> sqlInfo = new HashMap<String, String>();
	
	/**
	 * 生命周期信息
	 */
	public static Map<String,String> lifeStatus = new HashMap<String, String>();
	
	/**
	 * 参数信息
	 */
	public static Map<String,String> paramInfo = new HashMap<String, String>();
	
	/**
	 * 规则信息
	 * key: ruleCode
	 * value: ruleId
	 */
	public static Map<String,String> ruleInfo = new HashMap<String, String>();
	
	/**
	 * 接口信息
	 */
	public static Map<String,Map> serviceInfo = new HashMap<String, Map>();
	
	/**
	 * 参数与路径信息
	 * 一级Map的key：参数类型
	 * 二级Map的key：出参的参数英文名称
	 * 三级Map的key：参数路径
	 */
	public static Map<String,Map<String,Map<String,String>>> paramPathInfo = new HashMap<String, Map<String,Map<String,String>>>();
	
	/**
	 * 脚本与相应的执行类
	 */
	public static Map<String,GroovyObject> excutorInstance = new HashMap<String, GroovyObject>();

	/**
	 * 文件地址
	 */
	public static Map<String,String> filePath = new HashMap<String, String>();
	
	/**
	 * 脚本更新日志（记录脚本更新状态）
	 */
	public static Map<String,String> scriptUpdateInfo = new HashMap<String, String>();
	
	/**
	 * 接口更新日志
	 */
	public static Map<String,String> serviceUpdateInfo = new HashMap<String, String>();
	
	/**
	 * 规则更新日志
	 */
	public static Map<String,String> ruleUpdateInfo = new HashMap<String, String>();

	/**
	 * 规则类型
	 */
	public static Map<String,String> ruleTypeInfo = new HashMap<String, String>();
	
	/**
	 * 工单中sql规则更新日志
	 */
	public static Map<String,String> sqlRuleUpdataInfo = new HashMap<String, String>();

	/**
	 * 服务中sql规则返回值更新日志
	 */
	public static Map<String,String> sqlRuleRetUpdataInfo = new HashMap<String, String>();
	
	/**
	 * sql规则数据源更新日志
	 */
	public static Map<String,String> sqlDataSourceUpdataInfo = new HashMap<String, String>();
	
	/**
	 * Has the same String to String shape as the other update-log maps, and sits with the SQL rule
	 * caches.
	 */
	public static Map<String,String> sqlUniteServiceUpdataInfo = new HashMap<String, String>();
	
	/**
	 * sql规则信息
	 */
	public static Map<String,Map> sqlRuleInfo = new HashMap<String, Map>();
	
	/**
	 * sql规则数据源信息
	 */
	public static Map<String,Map> sqlRuleDataSourceInfo = new HashMap<String, Map>();
	
	/**
	 * sql规则返回值信息
	 */
	public static Map<String,Map> sqlRuleRetInfo = new HashMap<String, Map>();
    
	/**
	 * sql融合服务信息
	 */
	public static LinkedHashMap<String,Map> sqlUniteServiceInfo = new LinkedHashMap<String, Map>();
	
	/**
	 * 脚本类型(如：GROOVY)
	 */
	public static String scriptInputType = "";

	/**
	 * 脚本生成类型(如：MIX)
	 */
	public static String mode = "";
	
	/**
	 * 命名空间
	 */
	public static String domainName = "";

	/**
	 * 路径
	 */
	public static String path = "";
	
	/**
	 * 动态加载的基础类
	 * 一级Map存储每个领域的Map
	 * 二级Map存储单个领域下的className与classSource
	 */
    public static Map<String, Map<String,String>> classContainer = new HashMap<String, Map<String,String>>();
}
