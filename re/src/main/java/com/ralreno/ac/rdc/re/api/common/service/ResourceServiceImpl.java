/*
 * Loads rule-engine metadata from ScriptDao and turns each list of row maps into lookup maps keyed
 * by a code column; when codes repeat, later rows overwrite earlier ones. Script bodies come
 * either straight from the SCRIPT_BODY column or from files. Those files are resolved against a
 * configured directory or one derived from the classpath, and their paths are recorded in
 * ResourceContainer.filePath. getAllInvokerClass compiles whatever is already in
 * ResourceContainer.scriptInfo into GroovyObject instances, so that map must be filled before it
 * is called. initUpdateInfo fills the update-info fields of ResourceContainer.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDao;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDaoImpl;
import com.ralreno.ac.rdc.re.api.common.util.ResourceUtil;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;
import com.ralreno.ac.rdc.re.api.script.GroovyEngine;
import com.ralreno.ac.rdc.re.api.script.dao.ScriptDao;
import com.ralreno.ac.rdc.re.api.script.dao.ScriptDaoImp;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;
import com.ralreno.ac.rdc.re.api.script.executor.GroovyExcecutor;
import com.ralreno.ac.rdc.re.api.sql.dao.SqlDao;
import com.ralreno.ac.rdc.re.api.sql.dao.SqlDaoImp;

import groovy.lang.GroovyObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *获取脚本，规则组等信息 
 *  包括放到缓存的动作
 *  获取classInstance，放到缓存
 *  获取xml配置的信息，放入缓存信息
 */
public class ResourceServiceImpl implements ResourceService{
	
	private final static Log logger = LogFactory
	.getLog(ResourceServiceImpl.class);

	/**
	 * Column names handed to resultToMap as the outer key and the inner value of the group map.
	 */
	private final static String SERVICE_CODE = "SERVICE_CODE";
	private final static String RULE_GROUP = "RULE_GROUP";
	private final ScriptDao dao;
	private final SqlDao sdao;
	
	/**
	 * Each service object builds its own DAO instances rather than sharing them.
	 */
	public ResourceServiceImpl(){
		dao = new ScriptDaoImp();
		sdao = new SqlDaoImp();
	}
	

	/**
	 * 加载所有的 服务编码 ，规则组的关系 
	 * @return
	 */
	public Map getAllGroupInfo() {
		Map result = null;
		List temp = this.dao.getAllGroupInfo();
		logger.info("get All Group info:"+temp.toString());
		// Rows {SERVICE_CODE=S1, GROUP_FLAG=A, RULE_GROUP=G1} and {SERVICE_CODE=S1, GROUP_FLAG=B,
		// RULE_GROUP=G2} become {S1={A=G1, B=G2}}.
		result = this.resultToMap(temp, SERVICE_CODE, RULE_GROUP, "GROUP_FLAG");
		return result;
	}

	/**
	 * 获取数据库中配置的所有的参数配置信息
	 */
	public Map getAllParamInfo(){
		List<Map> params = this.dao.getAllParamInfo();
		Map<String, String> result = new HashMap<String, String>();
		logger.info("get All Param Info:"+params.toString());
		for(int i=0; i<params.size(); i++){
			Map<String, String>temp = params.get(i);
			// A repeated BRM_RULE_CODE keeps only the PARAM_LOCATION of the last row read.
			result.put(temp.get("BRM_RULE_CODE"), temp.get("PARAM_LOCATION"));
		}
		return result;
		
	}
	
	/**
	 * 从数据库加载所有的脚本 规则code， 脚本具体的代码以及 file里面的路径名字
	 * 如果输入的是代码形式的话 ，scriptinputType为0，  input 为1
	 * 
	 * 
	 */

	@SuppressWarnings("unchecked")
	public Map getAllScriptInfo(String scriptInputType, String model) {
		Map result = new HashMap();
		List temp = this.dao.getAllScriptInfo( model);
         
		// Any scriptInputType other than "0" or "1" leaves the result empty.
		if(scriptInputType.equals("0")){//代码输入形式
			for (Iterator i = temp.iterator(); i.hasNext();) {
				Map t = (Map) i.next();
				result.put(t.get("SCRIPT_CODE"),t.get("SCRIPT_BODY"));
			}
		}else if(scriptInputType.equals("1")){//文件输入模式
		
			for (Iterator i = temp.iterator(); i.hasNext();) {
				Map t = (Map) i.next();
 
				// In file mode, rows without FILE_PATH get no entry in the result or in
				// ResourceContainer.filePath.
				if(t.get("FILE_PATH")==null)
					continue;
				// 读取脚本文本
				String filePath = (String) t.get("FILE_PATH");
				logger.info("file path" + filePath);
			System.out.println(t.get("SCRIPT_CODE")+"+++++++++++++"+filePath);
				// A missing or unreadable file throws RuntimeException here, which stops the whole
				// load rather than skipping the one script.
				String scriptBody = this.getScriptBody(filePath);

				logger.info("get Script body ----" + scriptBody + ";file path is:"+filePath);
              
				result.put(t.get("SCRIPT_CODE"), scriptBody);
				// The path is kept in the shared static map so later code can find a script's file
				// by its code.
				ResourceContainer.filePath.put((String)t.get("SCRIPT_CODE"), filePath);
			    
			}
			
		}
		logger.info(result);
		return result;
	}

	/**
	 * 加载脚本主体
	 * 判定配置文件中是否配置了path，
	 * True 说明是在客户端上配置的，需要将%20转换空格
	 * false 说明没有在客户端配置，需要在本地读取的文件路径上做处理
	 * @param filePath
	 * @return
	 */
	public String getScriptBody(String filePath) {
		// Null or empty paths return null, while a file that cannot be opened or read throws
		// RuntimeException.
		String path ="";
		if (filePath == null || filePath.equals(""))
			return null;
		// The "path" config key decides whether the base directory comes from configuration or
		// from the classpath root.
		Boolean flag =ResourceUtil.getInstance().iscontions("path");
		Boolean debug =ResourceUtil.getInstance().iscontions("isDebug");
		System.out.println("is contions path:"+flag);
		File file =null;
		if(flag){
			// As a side effect, this overwrites the shared ResourceContainer.path with the raw
			// configured value.
			ResourceContainer.path = ResourceUtil.getInstance().getConfigValue("path");
			path = ResourceContainer.path.replaceAll("%20", " ");
			
			if(path != null && !path.equals("")){
				path.replace("/", File.separator);
				filePath.replace("/", File.separator);
			}
		}else{
			 // The classpath root is a URL path, so "%20" is decoded back to spaces before it is
			 // used as a file path.
			 path = Thread.currentThread().getContextClassLoader().getResource("").getPath().replaceAll("%20", " ");
			 logger.info("path：==="+path+"===");
			 if(path.startsWith("file")){
				 path = path.substring(5);
			 }
			 // Worked example: "/app/WEB-INF/classes/" loses its last 8 characters ("classes/"),
			 // giving "/app/WEB-INF/", and then "groovy/" is appended.
			 if(path.endsWith("classes/")){
				 path = path.substring(0, (path.length()-8));
			 }
			 path = path+"groovy/";
			 path.replace("/", File.separator);
			 filePath.replace("/", File.separator);
		}
		// In debug mode the base directory is ignored and filePath is opened as given, either
		// absolute or relative to the working directory.
		if(debug){
			 file = new File(filePath.toString());
		}else{
			 // Plain concatenation, so the base directory must end with a separator for the two
			 // parts to join.
			 file = new File(path + filePath);
		}
		
		StringBuffer scriptBody = new StringBuffer();

		BufferedReader br = null;

		try {
			// The file is decoded as UTF-8 whatever the platform default is.
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "utf-8"));

			String ls;
			while ((ls = br.readLine()) != null) {
				// readLine strips "\r\n" or "\n", so every line ends with a single "\n", including
				// the last one.
				scriptBody.append(ls + "\n");
			}
			br.close();
			logger.info("script body toString:" + scriptBody.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("脚本文件不存在:" + file, e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("脚本文件读取失败:" + file, e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				logger.error("error when close bufferedRead", e);
				e.printStackTrace();
			}
		}

		return scriptBody.toString();

	}

	/**
	 * 获取所有的元规则信息
	 * @return
	 */
	public Map getAllRuleinfo() {
		Map result = new HashMap();
		List tempa = this.dao.getAllRuleScriptInfo();
		for (Iterator i = tempa.iterator(); i.hasNext();) {
			Map t = (Map) i.next();
			// Maps each BRM_RULE_CODE to its BRE_RULE_CODE; a repeated code keeps the last row.
			result.put(t.get("BRM_RULE_CODE"), t.get("BRE_RULE_CODE"));
		}
		logger.info("get all rule info:"+tempa.toString());
		return result;
	}

	public static void main(String[] args) {

	}

	/**
	 * 将list 转化为 多重Map的形式  数据库中一条条数据转为一个map 如map1（字段编号，字段值）
	 * map 以字段1 为key，然后它的值是相同字段1的map<key,value> 形式，如map(规则组1，map1;)
	 * 
	 * @param rs
	 * @param keyField
	 * @param valueField
	 * @param innerKeyField
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Map resultToMap(List<Map> rs, String keyField, String valueField,
			String innerKeyField) {
		Map<String, Map> result = new HashMap<String, Map>();
		// Records the outer keys already placed in result; contains() scans the list on every row.
		List tempList = new ArrayList();
		Map temp = null;
		for (Iterator<Map> i = rs.iterator(); i.hasNext();) {
			temp = i.next();
			String mn = (String) temp.get(keyField);// 服务编码
			if (!tempList.contains(mn)) {
				// Rows whose key column is null are dropped, because null is never added to
				// tempList.
				if (mn != null) {
					Map temp1 = new HashMap();
					temp1.put(temp.get(innerKeyField), temp.get(valueField));
					result.put(mn, temp1);
					tempList.add(mn);
				}
			} else {

				// Later rows with the same key add to the existing inner map, and a repeated inner
				// key overwrites the earlier value.
				result.get(mn).put(temp.get(innerKeyField),
						temp.get(valueField));

			}
		}
			return result;
		}


	/**
	 * 以服务名为key，缓存服务编码及执行模式 {<服务名，{SERVICE_CODE, EXE_MODE}>...}
	 */
	public Map getAllServiceInfo() {
		List serviceList = this.dao.getAllServiceInfo();
		Map result = new HashMap();
		for (int i = 0; i < serviceList.size(); i++) {
			Map service = (Map) serviceList.get(i);
			Map two = new HashMap();
			two.put("SERVICE_CODE", service.get("SERVICE_CODE"));
			two.put("EXE_MODE", service.get("EXE_MODE"));
			// Rows that share a SERVICE_NAME keep only the last one's code and mode.
			result.put(service.get("SERVICE_NAME"), two);
		}
		return result;
	}

	/**
	 * 缓存具体引擎执行脚本的实例，包括自定义的以及符合要求的固化脚本
	 */
	public void getAllInvokerClass() {
		// Reads the shared static script map, so it must already hold code-to-body entries.
		Map<String,String> scriptInfo = ResourceContainer.scriptInfo;
		Iterator i = scriptInfo.keySet().iterator();
		GroovyEngine groovyEngine = new GroovyExcecutor();
		while (i.hasNext()) {
			String key = (String)i.next();
			String value =  scriptInfo.get(key);
          try{
        	  GroovyObject go1 = null;
        	  // A null or empty body is still compiled from "", so the key still gets an instance
        	  // attempt.
        	  if(value==null ||value.equals("")){
        		  go1 = groovyEngine.getClassInstance("");
        	  }else{
        		  go1 = groovyEngine.getClassInstance(scriptInfo.get(key));
        	  }
            ResourceContainer.excutorInstance.put(key,go1);
          }catch(ScriptSysException e){
        	  e.printStackTrace();
        	  logger.error("脚本" + key + "编译失败，未放入执行实例缓存", e);
          }
		}
	}
	
	
	/**
	 * 加载服务脚本更新的信息
	 */
   public void initUpdateInfo(){
	   // This local DAO hides the dao field and is built anew on each call.
	   ClientCommonDao dao =  new ClientCommonDaoImpl();
	    ResourceContainer.scriptUpdateInfo=dao.getAllScriptUpdateInfo();
		ResourceContainer.serviceUpdateInfo = dao.getAllServiceUpdateInfo();
   }
   
   
   public String getConfigValue(String key){
	  return ResourceUtil.getInstance().getConfigValue(key);
   }


	public Map<String, String> getAllRuleStatus(String model) {
		
		Map result = new HashMap();
		// Reuses the script query from getAllScriptInfo but maps SCRIPT_CODE to LIFE_STATUS,
		// whatever the input type.
		List temp = this.dao.getAllScriptInfo(model);
		for (Iterator i = temp.iterator(); i.hasNext();) {
            Map t = (Map) i.next();
				result.put(t.get("SCRIPT_CODE"),t.get("LIFE_STATUS"));
         }
		
		return result;
	}


	public Map getAllRuleTypeInfo() {
    	
		List<Map> params = this.dao.getAllRuleTypeInfo();
		Map<String, String> result = new HashMap<String, String>();
		logger.info("get All RuleType Info:"+params.toString());
		for(int i=0; i<params.size(); i++){
			Map<String, String>temp = params.get(i);
			// Maps each BRM_RULE_CODE to its RULE_TYPE; a repeated code keeps the last row.
			result.put(temp.get("BRM_RULE_CODE"), temp.get("RULE_TYPE"));
		}
		return result;
	}
}
