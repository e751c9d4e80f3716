/*
 * Runs business rules by looking up rule metadata through commonDao and CacheUtil and evaluating
 * group expressions: chains of parenthesised groups of rule codes, where each rule is either a
 * Groovy script called at "entryMethod" or a SQL query. executeBusGroupScript turns a business
 * name into a service code and runs the group cached under limit. Only if that group passes does
 * it run the group cached under prompt, and it returns a map holding type and result. getMsgHelper
 * serves a message-driven path: for each RULE_INFO entry it runs the inner SQL rules through
 * executeSqlRule, over Druid pools kept in the static DATASOURCEMAP, and the inner script groups
 * through executeGroupScriptFastModel, then packs one result map per entry into an MBean. In the
 * group executors a rule outcome that is any Boolean counts as passed, and any other outcome is
 * cast to ResultBean as a failure.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.ac.rdc.re.api.bean.DataSourceInfoBean;
import com.ralreno.ac.rdc.re.api.bean.ResultBean;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDao;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDaoImpl;
import com.ralreno.ac.rdc.re.api.common.database.DB4PlatUtils;
import com.ralreno.ac.rdc.re.api.common.database.DB4Tool;
import com.ralreno.ac.rdc.re.api.common.dd.LifecycleType;
import com.ralreno.ac.rdc.re.api.common.exception.RuleException;
import com.ralreno.ac.rdc.re.api.common.exception.RuleExceptionCode;
import com.ralreno.ac.rdc.re.api.common.util.Base64;
import com.ralreno.ac.rdc.re.api.common.util.BeanChangeUtil;
import com.ralreno.ac.rdc.re.api.common.util.BeanPropertyUtils;
import com.ralreno.ac.rdc.re.api.common.util.CacheUtil;
import com.ralreno.ac.rdc.re.api.common.util.CreatStringUtils;
import com.ralreno.ac.rdc.re.api.common.util.MBean;
import com.ralreno.ac.rdc.re.api.common.util.ResourceUtil;
import com.ralreno.ac.rdc.re.api.infer.dao.InferDao;
import com.ralreno.ac.rdc.re.api.infer.dao.InferDaoImpl;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;
import com.ralreno.ac.rdc.re.api.script.GroovyEngine;
import com.ralreno.ac.rdc.re.api.script.ScriptService;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;
import com.ralreno.ac.rdc.re.api.script.executor.GroovyExcecutor;
import com.ralreno.ac.rdc.re.api.script.service.ScriptServiceProcessor;
import com.ralreno.ac.rdc.re.api.sql.SqlEngine;
import com.ralreno.ac.rdc.re.api.sql.SqlService;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlSysException;
import com.ralreno.ac.rdc.re.api.sql.executor.SqlExcecutor;
import com.ralreno.ac.rdc.re.api.sql.service.SqlServiceProcessor;
import com.ralreno.hsf.rpc.cluster.router.database.DatabaseRouter;

import groovy.lang.GroovyObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonServiceProcessor extends SuperService implements CommonService {
	private static final Log logger = LogFactory.getLog(CommonServiceProcessor.class);
	private static String AND = "and";
	private static String OR = "or";
	/**
	 * limit ("1") and prompt ("0") are the type codes passed to getGroupRuleCache and to the group
	 * executors; limit picks the group run first, prompt the group run only after it passes, and
	 * the same strings become the "type" value returned by executeBusGroupScript.
	 */
	private static String limit = "1";
	private static String prompt = "0";//提示型规则压控
	/**
	 * FAST and NORMAL are the two modes executeBusGroupScript chooses between: FAST uses
	 * executeGroupScriptFastModel, which stops at the first failing rule, and NORMAL uses
	 * executeGroupScript, which runs every group and collects all failures.
	 */
	private static String FAST = "fast";
	private static String NORMAL = "normal";
	/**
	 * CONTEXTDATA and CONNECTION are the keys of the parameter map handed to every script and SQL
	 * rule as its single instance parameter.
	 */
	private static String CONTEXTDATA = "contextData";
	private static String CONNECTION = "conn";
	/**
	 * ruleGroup is the key under which getGroupRuleCache stores the cached group text; callers
	 * test that value for null, because the map itself is always present.
	 */
	private static String ruleGroup = "ruleGroup";
	/**
	 * NUM and LOGIC key the two lists returned by getScript: the rule codes of one group and the
	 * connectors found between them.
	 */
	private static String NUM = "num";
	private static String LOGIC = "logic";
	private static String TYPE = "type";
	private static String RESULT = "result";
	/**
	 * YES and NO fill RETURN_RS in the maps built by executeSqlRule; WARN marks a getMsgHelper
	 * entry whose execution threw.
	 */
	private static String YES = "Y";
	private static String NO = "N";
	private static String WARN ="WARN";
	/**
	 * Assigned only in getMsgHelper, from ResourceContainer.mode on its first call, and kept for
	 * later calls; it must contain "product" or "debug" for getMsgHelper to run any rule.
	 */
	private static String  MODEL ;
	/**
	 * Matched with contains against a rule's cached type string, so any type that holds these
	 * characters sends the rule to the SQL engine.
	 */
	private static String SQL = "50";

	/**
	 * Connection pools shared by every instance and request; getMsgHelper keys them by
	 * sqlrule_dsid + "_" + dbId in product mode and by data source name in debug mode, and reads
	 * and fills the map only inside blocks synchronized on the map itself.
	 */
	static HashMap<String, DruidDataSource> DATASOURCEMAP = new HashMap<String, DruidDataSource>();
	

	DB4PlatUtils db4 = new DB4PlatUtils();

	// 数据库路由分发
	private static DatabaseRouter databaseRouter = new DatabaseRouter();
	private static Connection conn = null;

	/**
	 * 版本
	 */
	@Override
	public String getVersion() {
		return "3.0.0";
	}

	@Override
	public List<Map> getRuleAll() throws RuleException {
		logger.debug("获取所有规则集合...");
		List<Map> result = commonDao.getRuleAll();
		result = BeanPropertyUtils.toBeanPropertyForListMap(result, filedSeperator);

		logger.debug("获取所有规则集合...[OK]");
		logger.debug("规则集合：" + result);

		return result;
	}

	@Override
	public List<Map> getEnableRuleAll() throws RuleException {
		logger.debug("获取所有可用的规则集合...");
		List<Map> result = commonDao.getEnableRuleAll();
		result = BeanPropertyUtils.toBeanPropertyForListMap(result, filedSeperator);

		logger.debug("获取所有可用的规则集合...[OK]");
		logger.debug("规则集合：" + result);

		return result;
	}

	@Override
	public List<Map> getDisableRuleAll() throws RuleException {
		logger.debug("获取所有禁用的规则集合...");
		List<Map> result = commonDao.getDisableRuleAll();
		result = BeanPropertyUtils.toBeanPropertyForListMap(result, filedSeperator);

		logger.debug("获取所有禁用的规则集合...[OK]");
		logger.debug("规则集合：" + result);

		return result;
	}

	@Override
	public List<Map> getExpiredRuleAll() throws RuleException {
		logger.debug("获取所有作废的规则集合...");
		List<Map> result = commonDao.getExpiredRuleAll();
		result = BeanPropertyUtils.toBeanPropertyForListMap(result, filedSeperator);

		logger.debug("获取所有作废的规则集合...[OK]");
		logger.debug("规则集合：" + result);

		return result;
	}

	@Override
	public Map getScenarioByScenarioCode(String scenarioCode) {
		logger.debug("获取编码为[" + scenarioCode + "]的应用场景...");
		Map result = commonDao.getScenarioByScenarioCode(scenarioCode);
		result = BeanPropertyUtils.toBeanPropertyForMap(result, filedSeperator);

		logger.debug("获取编码为[" + scenarioCode + "]的应用场景...[OK]");
		logger.debug("应用场景：" + result);

		return result;
	}

	@Override
	public Map getScenarioByBusiId(String busiServiceId) {
		logger.debug("获取业务服务ID为[" + busiServiceId + "]的应用场景...");
		Map result = commonDao.getScenarioByBusiId(busiServiceId);
		result = BeanPropertyUtils.toBeanPropertyForMap(result, filedSeperator);

		logger.debug("获取业务服务ID为[" + busiServiceId + "]的应用场景...[OK]");
		logger.debug("应用场景：" + result);

		return result;
	}

	@Override
	public List<Map> getScenarioRulesByScenarioCode(String scenarioCode, String firePoint) {

		logger.debug("获取编码为[" + scenarioCode + "],触发点为[" + firePoint + "]的规则集合...");

		List<Map> result = commonDao.getScenarioRulesByScenarioCode(scenarioCode, firePoint);
		result = BeanPropertyUtils.toBeanPropertyForListMap(result, filedSeperator);

		logger.debug("获取编码为[" + scenarioCode + "],触发点为[" + firePoint + "]的规则集合...[OK]");
		logger.debug("规则集合：" + result);

		return result;
	}

	@Override
	public List<Map> getScenarioRulesByBusiId(String busiId, String firePoint) {
		logger.debug("获取业务服务ID为[" + busiId + "],触发点为[" + firePoint + "]的规则集合...");

		List<Map> result = commonDao.getScenarioRulesByBusiId(busiId, firePoint);
		result = BeanPropertyUtils.toBeanPropertyForListMap(result, filedSeperator);

		logger.debug("获取业务服务ID为[" + busiId + "],触发点为[" + firePoint + "]的规则集合...[OK]");
		logger.debug("规则集合：" + result);

		return result;
	}

	@Override
	public Map getLifecycle(String objectCode) {
		logger.debug("获取编码为[" + objectCode + "]的生命周期...");
		Map result = commonDao.getLifecycle(objectCode);
		result = BeanPropertyUtils.toBeanPropertyForMap(result, filedSeperator);

		logger.debug("获取编码为[" + objectCode + "]的生命周期...[OK]");
		logger.debug("生命周期：" + result);

		return result;
	}

	@Override
	public Map getRule(String ruleCode) {
		logger.info("获取编码为[" + ruleCode + "]的业务规则...");
		Map result = commonDao.getRule(ruleCode);
		result = BeanPropertyUtils.toBeanPropertyForMap(result, filedSeperator);

		logger.info("获取编码为[" + ruleCode + "]的业务规则...[OK]");
		logger.info("业务规则：" + result);

		return result;
	}
	

	@Override
	public Map getGroupRule(String ruleCode) {
		logger.info("获取编码为[" + ruleCode + "]的业务规则...");
		Map result = commonDao.getGroupRule(ruleCode);
		result = BeanPropertyUtils.toBeanPropertyForMap(result, filedSeperator);
		logger.info("获取编码为[" + ruleCode + "]的业务规则...[OK]");
		logger.info("业务规则：" + result);
		return result;
	}

	@Override
	public Map getRuleByTechSideCode(String techSideCode) {
		logger.info("获取编码为[" + techSideCode + "]的技术侧规则对应的业务规则...");
		Map result = commonDao.getRuleByTechSideCode(techSideCode);
		result = BeanPropertyUtils.toBeanPropertyForMap(result, filedSeperator);

		logger.info("获取编码为[" + techSideCode + "]的技术侧规则对应的业务规则...[OK]");
		logger.info("业务规则：" + result);

		return result;
	}

	@Override
	public boolean checkRuleStatus(String serviceCode) {
		Map lifecycle = null;
		try {
			// 获取规则当前的可用状态
			logger.info("获取规则服务[" + serviceCode + "]的生命周期...");
			lifecycle = getLifecycle(serviceCode);
			logger.info("获取规则服务[" + serviceCode + "]的生命周期...[OK]");
			logger.info("生命周期：" + lifecycle);

		} catch (Exception e) {
			throw new RuleException(RuleExceptionCode.Service.SERVICE_FAILURE, RuleExceptionCode.Service.SERVICE_FAILURE_MSG, e);
		}

		if (null == lifecycle) {
			logger.error("规则服务[" + serviceCode + "]的生命周期对象为空，抛出异常");
			throw new RuleException(RuleExceptionCode.Service.NOT_EXIST, RuleExceptionCode.Service.NOT_EXIST_MSG);
		}

		// The status is read under "lifeCycle", the key name after getLifecycle's key conversion;
		// if the key is absent the value is null and the equals call below throws
		// NullPointerException.
		String lifecycleStatus = (String) lifecycle.get("lifeCycle");

		// 状态判断
		// 禁用
		if (lifecycleStatus.equals(LifecycleType.DISABLED)) {
			logger.info("请求的规则服务[" + serviceCode + "]已禁用");
			throw new RuleException(RuleExceptionCode.Service.DISABLED, RuleExceptionCode.Service.DISABLED_MSG);
		}
		// 作废
		if (lifecycleStatus.equals(LifecycleType.EXPIRED)) {
			logger.info("请求的规则服务[" + serviceCode + "]已作废");
			throw new RuleException(RuleExceptionCode.Service.EXPIRED, RuleExceptionCode.Service.EXPIRED_MSG);
		}

		logger.info("请求的规则服务[" + serviceCode + "]可用");
		return true;
	}

	/**
	 * Manual driver: reads text2.txt from the working directory as UTF-8, wraps the text in an
	 * MBean and runs InitService.init. It then calls executeBusGroupScript for "测试服务" with a null
	 * connection in an endless loop and prints the outcome.
	 */
	public static void main(String[] args) {
		String d = "";
		String path = "text2.txt";
		File file = new File(path);
		StringBuffer scriptBody = new StringBuffer();
		try {

			// readLine strips line ends, so "\n" is appended back. A missing or unreadable file
			// only prints its stack trace and leaves an empty body.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
			String ls;
			while ((ls = br.readLine()) != null) {
				scriptBody.append(ls + "\n");
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		d = scriptBody.toString();
		MBean m = new MBean(d);
		try {

			Connection conn = null;

			CommonService cs = new CommonServiceProcessor();
			InitService service = new InitService();
			service.init();
			System.out.println("finish");
			Object result = null;
			while (true) {
				result = cs.executeBusGroupScript("测试服务", m, conn);
				// A Boolean result means passed; otherwise result holds the list of ResultBean
				// failures, whose codes and messages are printed.
				if(((Map)result).get("result") instanceof Boolean){
					System.out.println("@@@result is true@@@");
				}else{
					Map test = (Map) result;
					System.out.println("type is" + test.get("type"));
					Object res=test.get("result");
					if(!(res instanceof Boolean)){
						List<ResultBean> errorInfo = (List<ResultBean>) test.get("result");
						for (int i = 0; i < errorInfo.size(); i++) {
							System.out.println(errorInfo.get(i).getReturnCode());
							System.out.println(errorInfo.get(i).getReturnMsg());
						}
					}else{
						System.out.println("===result is true===");
					}
				}

				// 1000 * 60 * 5 = 300000 ms, so the service is called again every five minutes.
				Thread.sleep((1000 * 60 * 5));
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error message--------------" + e.getStackTrace().toString());
		}
	}

	/**
	 * Reports outcomes in the returned map and turns exceptions from rule execution into a failure
	 * list. With no service code, or with no group cached under either limit or prompt, the map
	 * holds only result=true. Otherwise it holds type, the group last run, and result, which is
	 * true or a list of ResultBean failures.
	 */
	@Override
	public Object executeBusGroupScript(String busiName, Object contextData,
			Connection conn) {
		List<ResultBean> reList = new ArrayList<ResultBean>();
		CommonService ser1 = new CommonServiceProcessor();
		InferDao dao  = new InferDaoImpl();
		// The configured province is appended, so busiName "svc" with province "p" is looked up as
		// "svc_p".
		String province = ResourceUtil.getInstance().getConfigValue("province");
		busiName =busiName+"_"+province;
		String serviceCode = dao.getRuleCache(busiName);
		Map<String, Object> fresult = new HashMap<String, Object>();
		// No rule is configured for this key, so the call passes without a type entry.
		if(serviceCode==null){
			fresult.put("result", true);
			
		}else{
		
		Map lim = ser1.getGroupRuleCache(serviceCode,limit);
		Map promt = ser1.getGroupRuleCache(serviceCode,prompt);
		// getGroupRuleCache always returns a map, so absence is tested on the ruleGroup value.
		if(lim.get(ruleGroup) == null && promt.get(ruleGroup) == null){
			fresult.put("result", true);
		}else{
		Map<String, Object> param = new HashMap<String, Object>();
		// contextData is re-parsed from its toString form into a new MBean, so rules get an MBean
		// whatever object the caller passed.
		param.put(CONTEXTDATA, new MBean(contextData.toString()));
		param.put(CONNECTION, conn);
		Object result = true;
		// type starts as limit and switches to prompt only once the prompt group has actually run,
		// so a failing limit group reports type "1".
		String type = limit;
		String serviceType = ResourceUtil.getInstance().getConfigValue("serviceType");
		String mode = NORMAL;

		ClientCommonDao typeDao  = new ClientCommonDaoImpl();
		// FAST applies only when serviceType is "0" and the execution mode cached for this
		// business key is "0"; with serviceType "1" the fast executor is used below regardless of
		// mode.
		if("0".equals(serviceType)&&"0".equals(typeDao.getExeModeCache(busiName))){
			mode = FAST;	
		}

		try {
		Map map = this.getGroupRuleCache(serviceCode, limit);
		if(map.get(ruleGroup)!=null){
			if("0".equals(serviceType)){
				// With serviceType "0", a service code whose first character is 'R' is run as a
				// group, and any other code is run as one script through executeSignalScript. A
				// serviceType other than "0" or "1" runs nothing here and leaves result true.
				if(serviceCode.charAt(0)=='R'){
					if(mode.equals(FAST)){
						result=this.executeGroupScriptFastModel(serviceCode, param, limit);
					}else{
						result=this.executeGroupScript(serviceCode, param, limit);
					}
				}else{
					result = this.executeSignalScript(serviceCode,param,conn);
				}
			}else if("1".equals(serviceType)){
				result=this.executeGroupScriptFastModel(serviceCode, param, limit);
			}


		}
		// The prompt group runs only when the limit group passed or was absent. It uses the same
		// mode as the limit group, and its failures replace result.
		if(result instanceof Boolean){
			CommonService scriptService = new CommonServiceProcessor();
			Map scriptText = scriptService.getGroupRuleCache(serviceCode, prompt);
			if(scriptText!=null){
				if(scriptText.get(ruleGroup)!=null){	
					Object result2 = null;
					if(mode.equals(FAST)){
						result2=this.executeGroupScriptFastModel(serviceCode, param, prompt);
					}else{
						result2=this.executeGroupScript(serviceCode, param, prompt);
					}
					type = prompt;
					if (result2 instanceof Boolean) {
						result = true;
						logger.info("提示规则全部通过!");
					} else {
						result = result2;
						logger.info("提示规则有"+((List)result2).size()+"个不通过!");
					}
				}
			}
		}
		} catch (Exception e) {
			// Reads the error code and message into one ResultBean, so the caller gets a failure list
			// instead of an exception. Other exceptions than ScriptSysException give no code and
			// their message.
			logger.error("执行规则异常", e);
			ResultBean errorBean = new ResultBean();
			ScriptSysException se = e instanceof ScriptSysException ? (ScriptSysException) e : new ScriptSysException(e.getMessage(), e);
			logger.info("return code:"+se.getErrorCode()+"error msg: "+se.getErrorMsg());	
			errorBean.setReturnCode(se.getErrorCode());
			errorBean.setReturnMsg(se.getErrorMsg());
			reList.add(errorBean);
			result = reList;
		}

		// The map's type tells the caller which group produced result.
		fresult.put(TYPE, type);
		fresult.put(RESULT, result);
		}
		  }
		return fresult;
	}

	/**
	 * Evaluates a group expression such as "(R1orR2)and(R3)" in NORMAL mode. Every rule in every
	 * group is run and each failing ResultBean is kept in reList. Returns Boolean true when the
	 * combined value is true, otherwise reList.
	 */
	public Object executeGroupScript(String serviceCode, Object instanceParam,
			String type) throws ScriptSysException, SqlSysException {
		boolean fResult = false;
		List<ResultBean> reList = new ArrayList<ResultBean>();
		String scriptText = null;
		try {
			// For the limit type the text comes from ScriptServiceProcessor.getGroupScriptInfo;
			// for any other type it comes from the prompt group cache.
			if(limit.equals(type)){
				ScriptService scriptService = new ScriptServiceProcessor(
						serviceCode);
				scriptText = scriptService.getGroupScriptInfo();
				}else{
					CommonService scriptService = new CommonServiceProcessor();
					scriptText = (String) scriptService.getGroupRuleCache(serviceCode, prompt).get(ruleGroup);
				}
			GroovyEngine groovyEngine = new GroovyExcecutor();
			SqlEngine sqlEngine = new SqlExcecutor();
			 
			// The i-th '(' is paired with the i-th ')', so groups cannot nest. For
			// "(R1orR2)and(R3)", left=[0,11] and right=[7,14], which gives groups "R1orR2" and
			// "R3" and the connector text "and" at positions 8 to 10.
			List<Integer> left = new ArrayList<Integer>();
			List<Integer> right = new ArrayList<Integer>();
			for (int i = 0; i < scriptText.length(); i++) {
				if (scriptText.charAt(i) == '(') {
					left.add(i);
				}
				if (scriptText.charAt(i) == ')') {
					right.add(i);
				}
			}
			List<String> logics = new ArrayList<String>();
			List<Boolean> results = new ArrayList<Boolean>();
			for (int i = 0; i < left.size(); i++) {
				ResultBean result = new ResultBean();
				String temp = scriptText.subSequence(left.get(i) + 1, right.get(i)).toString();
				// A group whose text contains "and" or "or" is split by getScript into several
				// rule codes; any other group text is taken as one rule code.
				if (temp.contains(AND) || temp.contains(OR)) {
					Map<String, List<String>> logicNum = getScript(temp);
					List<String> num = logicNum.get(NUM);
					List<String> log = logicNum.get(LOGIC);
					List<Boolean> ffResult = new ArrayList<Boolean>();
					boolean sfResult = false;
					for (int l = 0; l < num.size(); l++) {
						Object result1 = null;
						// A rule with no cached type stops the whole evaluation with a
						// RuleException. The single-code branch below and the fast mode do not
						// make this check.
						if(getRuleTypeCache(num.get(l))==null ||"".equals(getRuleTypeCache(num.get(l)))){
							logger.error("规则类型不能为空.");
							throw new RuleException("规则类型不能为空.");
						}
						// A type containing SQL runs the rule through a SqlServiceProcessor built
						// for this code and the instance parameter; any other type compiles the
						// rule's Groovy text and calls its entryMethod.
						if(getRuleTypeCache(num.get(l)).contains(SQL)){		
							SqlService  sqlService = new SqlServiceProcessor(num.get(l),instanceParam);
							String sqlString = sqlService.getSqlText();
							DruidDataSource dataSource = sqlService.getDataSource();
							Object[] sqlParamsArray = sqlService.getParams();
							result1 = sqlEngine.invokeSqlMethod((SqlServiceProcessor) sqlService,num.get(l),sqlString, dataSource, sqlParamsArray);
							}else{
								ScriptService scriptService1 = new ScriptServiceProcessor(num.get(l));
								String scriptText1 = scriptService1.getScriptText();
								GroovyObject go1 = groovyEngine.getClassInstance(scriptText1, num.get(l));
								result1= groovyEngine.invokeClassMethod(serviceCode, num.get(l),go1,
								"entryMethod", instanceParam);
						}


						
						// Any Boolean outcome counts as pass, even false. A failing rule returns a
						// ResultBean, which replaces this group's result object and is added to
						// reList.
						if (result1 instanceof Boolean) {
							result.setResult(true);							
						} else {
							result = (ResultBean) result1;
							reList.add(result);
						}
						ffResult.add(result.isResult());
					}
					// 组内子规则全部通过才算通过
					sfResult = true;
					// The and/or connectors inside a group are not consulted here. log.size()+1
					// equals the number of codes getScript found, and a single false entry makes
					// the group false.
					for (int h = 0; h < log.size()+1; h++) {
						if(ffResult.get(h).equals(false) ){
							sfResult = false;
						}
					}
					result.setResult(sfResult);
				} else {
					Object result3 = null;
					if(getRuleTypeCache(temp).contains(SQL)){
						SqlService  sqlService = new SqlServiceProcessor(temp,instanceParam);
						String sqlString = sqlService.getSqlText();
						DruidDataSource dataSource = sqlService.getDataSource();						
						Object[] sqlParamsArray = sqlService.getParams();
						result3 = sqlEngine.invokeSqlMethod((SqlServiceProcessor) sqlService,temp,sqlString, dataSource, sqlParamsArray);
 					}else{
						ScriptService scriptService1 = new ScriptServiceProcessor(temp);
						String scriptText1 = scriptService1.getScriptText();
						GroovyObject go1 = groovyEngine.getClassInstance(scriptText1, temp);
						result3 = groovyEngine.invokeClassMethod(serviceCode, temp,go1,
						 "entryMethod", instanceParam);
					}

						
					if (result3 instanceof Boolean) {
						result.setResult(true);
					} else {
						result = (ResultBean) result3;
						reList.add(result);
					}
				}
				if (i != left.size() - 1) {
					// The connector is the exact text between a ')' and the next '('. Only "and"
					// acts as and; any other text, including "and" with spaces around it, acts as
					// or.
					String logic = scriptText.subSequence(right.get(i) + 1, left.get(i + 1)).toString();
					logics.add(logic);
				}
				results.add(result.isResult());
			}
			// At least one group is required: with none, results is empty and get(0) throws
			// IndexOutOfBoundsException.
			if (logics.size() == 0) {
				fResult = results.get(0);
			} else {
				// The groups are joined from left to right: ((g1 c1 g2) c2 g3) ...
				fResult = results.get(0);
				for (int h = 0; h < logics.size(); h++) {
					if (logics.get(h).equals(AND)) {
						fResult = fResult && results.get(h + 1);
					} else {
						fResult = fResult || results.get(h + 1);
					}
				}
			}

		} catch (ScriptSysException e) {
			e.printStackTrace();
			throw e;
		}
		// Callers tell the two outcomes apart with instanceof Boolean.
		if (fResult == false) {
			return reList;
		} else {
			return fResult;
		}
	}

	/**
	 * Resolves the code with getRuleCode and no province suffix, and passes contextData into the
	 * parameter map unchanged, unlike executeBusGroupScript.
	 */
	@Override
	public Object executeScript(String busiName, Object contextData, Connection conn) throws ScriptSysException,
			SqlSysException {
		
		InferDao dao  = new InferDaoImpl();
		String serviceCode = dao.getRuleCode(busiName);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(CONTEXTDATA, contextData);
		param.put(CONNECTION, conn);
		Object result = null;
		// Here a group is recognised by 'G' as the second character, and it runs with the limit
		// type through the two-argument executeGroupScript.
		if (serviceCode.charAt(1) == 'G') {
			result = executeGroupScript(serviceCode, param);
		} else {
			result = executeSignalScript(serviceCode, param,conn);
		}

		return result;

	}

	/**
	 * Runs one Groovy rule: compiles the service's script text and calls entryMethod with
	 * contextData. A Boolean outcome of any value returns true; any other outcome is cast to
	 * ResultBean and returned in a one-element list.
	 */
	@Override
	public Object executeSignalScript(String serviceCode, Object contextData,
			Connection conn) throws ScriptSysException, SqlSysException {
		
		Object result = null;

		List<ResultBean> reList = new ArrayList<ResultBean>();
		try {
			ScriptService scriptService = new ScriptServiceProcessor(
					serviceCode);
			scriptService.getScriptInParamFrom();
			List<Map> instanceParam = null;

			System.out.println("方式实例入参:" + instanceParam);

			String scriptText = scriptService.getScriptText();
			GroovyEngine groovyEngine = new GroovyExcecutor();
			GroovyObject go = groovyEngine.getClassInstance(scriptText);
			result = groovyEngine.invokeClassMethod(go, "entryMethod",
					contextData);
			if (result instanceof Boolean) {
				return true;
			} else {
				reList.add((ResultBean) result);
				return reList;
			}

		} catch (ScriptSysException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Splits a group's text into rule codes and connectors by scanning for the single characters
	 * 'o' and 'a' and skipping 2 or 3 characters after each, so codes must not contain a lowercase
	 * 'o' or 'a'. For "R1orR2andR3", 'o' at 2 yields "R1" with begin 4, 'a' at 6 yields "R2" with
	 * begin 9, and the last character adds "R3", giving num=[R1,R2,R3] and logic=[or,and].
	 */
	public Map<String, List<String>> getScript(String script) {

		Map<String, List<String>> result = new HashMap<String, List<String>>();

		List<String> logic = new ArrayList<String>();
		List<String> num = new ArrayList<String>();

		char[] aa = script.toCharArray();

		int begin = 0;
		for (int i = 0; i < aa.length; i++) {

			// Spaces are not trimmed, so "R1 or R2" yields the codes "R1 " and " R2".
			if (aa[i] == 'o') {
				logic.add("or");
				num.add(script.subSequence(begin, i).toString());
				begin = i + 2;
			} else if (aa[i] == 'a') {
				logic.add("and");
				num.add(script.subSequence(begin, i).toString());
				begin = i + 3;
			}
			// The last code is added when the scan reaches the final character, so empty text adds
			// nothing and returns two empty lists.
			if (i == aa.length - 1) {
				num.add(script.subSequence(begin, i + 1).toString());
			}
		}
		result.put(LOGIC, logic);
		result.put(NUM, num);

		return result;
	}



/**
 * Parses the group text exactly as executeGroupScript does, but returns a list holding only the
 * first failing ResultBean as soon as one occurs. Later rules and groups are then never run, and
 * groups are combined through their connectors.
 */
@Override
public Object executeGroupScriptFastModel(String serviceCode,
		Object instanceParam, String type) throws ScriptSysException, SqlSysException {
	boolean fResult = false;
	List<ResultBean> reList = new ArrayList<ResultBean>();
	String scriptText = null;
	Object result1 = null;

	try {

		if(limit.equals(type)){
			ScriptService scriptService = new ScriptServiceProcessor(
					serviceCode);
			System.out.println("方式实例入参:" + instanceParam);
			scriptText = scriptService.getGroupScriptInfo();
			}else{
				CommonService scriptService = new CommonServiceProcessor();
				scriptText = (String) scriptService.getGroupRuleCache(serviceCode, prompt).get(ruleGroup);
			}

		GroovyEngine groovyEngine = new GroovyExcecutor();
		SqlEngine sqlEngine = new SqlExcecutor();

		List<Integer> left = new ArrayList<Integer>();
		List<Integer> right = new ArrayList<Integer>();
		for (int i = 0; i < scriptText.length(); i++) {
			if (scriptText.charAt(i) == '(') {
				left.add(i);
			}
			if (scriptText.charAt(i) == ')') {
				right.add(i);
			}
		}
		List<String> logics = new ArrayList<String>();

		List<Boolean> results = new ArrayList<Boolean>();

		for (int i = 0; i < left.size(); i++) {
			ResultBean result = new ResultBean();

			String temp = scriptText.subSequence(left.get(i) + 1, right.get(i)).toString();

			if (temp.contains(AND) || temp.contains(OR)) {

				Map<String, List<String>> logicNum = getScript(temp);
				List<String> num = logicNum.get(NUM);
				List<String> log = logicNum.get(LOGIC);

				List<Boolean> ffResult = new ArrayList<Boolean>();

				boolean sfResult = false;

				for (int l = 0; l < num.size(); l++) {
					// This branch has no null or empty type check: a null type throws
					// NullPointerException from contains, and callers receive it as an ordinary
					// exception.
					if(getRuleTypeCache(num.get(l)).contains(SQL)){
						SqlService  sqlService = new SqlServiceProcessor(num.get(l),instanceParam);
						String sqlString = sqlService.getSqlText();
						DruidDataSource dataSource = sqlService.getDataSource();
						Object[] sqlParamsArray = sqlService.getParams();
					    result1 =sqlEngine.invokeSqlMethod((SqlServiceProcessor) sqlService, num.get(l), sqlString, dataSource, sqlParamsArray);
					}else{
						ScriptService scriptService1 = new ScriptServiceProcessor(num.get(l));
						String scriptText1 = scriptService1.getScriptText();
						GroovyObject go1 = groovyEngine.getClassInstance(scriptText1, num.get(l));
						result1 = groovyEngine.invokeClassMethod(serviceCode, num.get(l),go1,
								"entryMethod", instanceParam);
					}
				
					// Returning here means reList never holds more than one failure in this mode.
					if (result1 instanceof Boolean) {
						result.setResult(true);
					} else {
						result = (ResultBean) result1;
						reList.add(result);
						return reList;
					}

					ffResult.add(result.isResult());

				}

				// Only rules with a Boolean outcome get this far. Each step overwrites sfResult
				// with ffResult[h] op ffResult[h+1], so the pair around the last connector decides
				// the group.
				for (int h = 0; h < log.size(); h++) {

					if (log.get(h).equals(AND)) {
						sfResult = ffResult.get(h) && ffResult.get(h + 1);
					} else {
						sfResult =  ffResult.get(h) || ffResult.get(h + 1);
					}
				}
				result.setResult(sfResult);
			} else {
			
				if(getRuleTypeCache(temp).contains(SQL)){
					SqlService  sqlService = new SqlServiceProcessor(temp,instanceParam);
					String sqlString = sqlService.getSqlText();
					DruidDataSource dataSource = sqlService.getDataSource();
					Object[] sqlParamsArray = sqlService.getParams();
					result1 = sqlEngine.invokeSqlMethod((SqlServiceProcessor) sqlService,temp, sqlString, dataSource, sqlParamsArray);
 				}else{
 					ScriptService scriptService1 = new ScriptServiceProcessor(temp);
					String scriptText1 = scriptService1.getScriptText();
					GroovyObject go1 = groovyEngine.getClassInstance(scriptText1, temp);
					result1 = groovyEngine.invokeClassMethod(serviceCode, temp,go1,
				                                          "entryMethod", instanceParam);
				}
				if (result1 instanceof Boolean) {
					result.setResult(true);
				} else {
					result = (ResultBean) result1;
					reList.add(result);
					return reList;
				}
			}
			if (i != left.size() - 1) {
				String logic = scriptText.subSequence(right.get(i) + 1, left.get(i + 1)).toString();
				logics.add(logic);
			}
			results.add(result.isResult());
		}
		if (logics.size() == 0) {
			fResult = results.get(0);
		} else {
			// Between groups fResult is overwritten the same way, as results[h] op results[h+1]
			// for the last h, not folded from the left as in executeGroupScript.
			for (int h = 0; h < logics.size(); h++) {
				if (logics.get(h).equals(AND)) {
					fResult = results.get(h) && results.get(h + 1);
				} else {
					fResult = results.get(h) || results.get(h + 1);
				}
			}
		}

	} catch (ScriptSysException e) {
		throw e;
	}
	// As in executeGroupScript, the caller separates a pass from failures by instanceof Boolean.
	if (fResult == false) {
		return reList;
	} else {
		return fResult;
	}
}


 
/**
 * 获取组规则缓存信息
 */
@Override
public Map getGroupRuleCache(String ruleCode,String type) {
	CacheUtil util=new CacheUtil();
	Map result = new HashMap();
	String info=util.getGroupInfo(ruleCode,type);
	result.put(ruleGroup, info);
	return result;
	
}
/**
 * 获取组业务id 业务规则id缓存信息
 */
@Override
public Map getTechId(String busiId) {
	Map result = new HashMap();
    CacheUtil util=new CacheUtil();
    result.put("breRuleCode", util.getTechId(busiId));
	return result;
}


@Override
public Map executeSqlRule( String ruleid,Object[] params,DataSource datasource) throws Exception{
	Map resultTrueInfo = new HashMap();
	Map resultFalseInfo = new HashMap();
	CacheUtil util = new CacheUtil();
	String 	lifeflag = null;
	resultTrueInfo.put("RULE_ID", ruleid);
	resultTrueInfo.put("RETURN_RS", YES);
	resultTrueInfo.put("RETURN_CODE", null);
	resultTrueInfo.put("RETURN_MSG", null);
	try{
		// A failed life flag lookup leaves lifeflag null; the equals call below then throws inside
		// the try, and the rule reports resultErrorInfo.
		lifeflag=util.getSqlLifeFlag(ruleid);
	}catch(Exception e){
		logger.error("获取SQL生命周期异常",e);
	}
	resultFalseInfo.put("RULE_ID", ruleid);
	resultFalseInfo.put("RETURN_RS", NO);
	try{
		// Failed lookups of the return code and message fall back to fixed text, so a failing rule
		// still yields a complete map.
		resultFalseInfo.put("RETURN_CODE", util.getSqlRetCode(ruleid));
	}catch(Exception e){
		logger.error("获取SQL返回编码获取异常",e);	
		resultFalseInfo.put("RETURN_CODE", "返回编码获取异常");
	}
	try{
		resultFalseInfo.put("RETURN_MSG", util.getSqlRetMsg(ruleid));
	}catch(Exception e){
		logger.error("获取SQL返回信息获取异常",e);
		resultFalseInfo.put("RETURN_MSG", "返回信息获取异常");
	}
	Map resultErrorInfo = new HashMap();
	// An empty rule id is reported with a fixed placeholder as its RULE_ID.
	if(ruleid.equals("")){
		resultErrorInfo.put("RULE_ID", "获取规则编码异常");
	}else{
		resultErrorInfo.put("RULE_ID", ruleid);
	}
	resultErrorInfo.put("RETURN_RS", NO);
	resultErrorInfo.put("RETURN_CODE", "");
	resultErrorInfo.put("RETURN_MSG", "获取SQL规则信息失败");
	try{
	if(lifeflag.equals(LifecycleType.ENABLED)){
		String sql=util.getSql(ruleid);
		System.out.println("SQL语句是=="+sql);
		DB4Tool dbt = new DB4Tool();
		String result=dbt.sqlQueryforStirng(sql, params, datasource);
		System.out.println("执行结果是=="+result);
		// mark selects the comparison and gsmk is the value compared against. A mark that is not
		// an integer throws NumberFormatException, which the catch below turns into
		// resultErrorInfo.
		int mark=Integer.valueOf(util.getSqlMark(ruleid));
		String gsmk=util.getSqlMarkValue(ruleid);
		System.out.println("获取比较值是=="+gsmk);
		if(result!=null){
			// The query result and the configured mark value are compared as numbers when both
			// are numbers, otherwise as text.
			int compared=SqlExcecutor.compareResult(result, gsmk);
			// Each case passes when compared has the sign shown: 1 needs >0, 2 <0, 3 ==0, 4 >=0
			// and 5 <=0, and any other mark passes. For example, compared 0 with mark 4 returns
			// resultTrueInfo, and with mark 2 returns resultFalseInfo.
			switch (mark) {
			case 1://>
                 if(compared>0){
                	 return resultTrueInfo;
                 }else{
                	 return resultFalseInfo;
                 }			
			case 2:
				 if(compared<0){
                	 return resultTrueInfo;
                 }else{
                	 return resultFalseInfo;
                 }	
			case 3:
				if(compared==0){
               	 return resultTrueInfo;
                }else{
               	 return resultFalseInfo;
                }
				
			case 4:
				if(compared>=0){
                  	 return resultTrueInfo;
                   }else{
                  	 return resultFalseInfo;
                   }
				
			case 5:
				if(compared<=0){
	             	 return resultTrueInfo;
	              }else{
	             	 return resultFalseInfo;
	              }
				
			default:
				return resultTrueInfo;	
			}
		}else{
			// A query that yields no value is reported as an error, not as a failed comparison.
			return resultErrorInfo;
		}
	}else{
		// A rule whose flag is anything other than ENABLED keeps the error map, with only its
		// message replaced.
		resultErrorInfo.put("RETURN_MSG", "规则已停用");
		return resultErrorInfo;
	}
	}catch(Exception e){
		logger.error("执行SQL异常",e);
		return resultErrorInfo;
	}
}

@Override
public MBean getMsgHelper(Object contextData) throws Exception{
	if(MODEL==null){
		MODEL = ResourceContainer.mode;	
	}	
	MBean m = null;	
	CreatStringUtils csu = new CreatStringUtils();
	List<Map> resultList = new ArrayList<Map>();
	m = new MBean(contextData.toString());
	List msgRuleInfoList=m.getBodyList("RULE_INFO");
	// dbId is read once from the header. When it is empty, the first routed SQL rule computes it,
	// and that value then applies to every later SQL rule in the same request.
	String dbId =m.getHeaderStr("DB_ID");
	MBean resultBean = null;
	
	// "product" is tested first, so a MODEL containing both words runs the product branch.
	if(MODEL.contains("product")){
	for(int ruleNumber=0;ruleNumber<msgRuleInfoList.size();ruleNumber++){
	List<Map> templist = new ArrayList<Map>();
	CacheUtil util = new CacheUtil();
    BeanChangeUtil bcu = new BeanChangeUtil();
	JSONObject jasonObject = new JSONObject();
    String ruleid=null;//外部规则编码
    String runway =null;//规则组运行方式
    String singleRuleString=null;
    String singleParamKey=null;//单词规则参数
    String singleParamValue = null;
    String singleRuleCode = null;//内部规则编码
    String ruleType = null;//内部规则类型
    List ruleIdList = null;//内部规则id集合
    DataSourceInfoBean dataSourceBean = null;//SQL数据库信息集合
    Object[] sqlParamsArray = null;//SQL参数内容
    Map singleRuleMap = null;//单个外部规则集合
    BrmSqlRule sqlRule = null;//SQL规则信息
    List params = null;//SQL参数字段集合
    DataSource datasource = null;//SQL数据源
    Map<String, Object> param = new HashMap<String, Object>();
    List<String> sqlParams =new ArrayList<String>();
    Object result = true;//执行结果信息
    singleRuleMap =  (Map) msgRuleInfoList.get(ruleNumber);//获取单个外部规则信息
    // This lookup sits outside the per-entry try, so an entry without RULE_ID makes the whole call
    // throw.
    ruleid = singleRuleMap.get("RULE_ID").toString();//获取规则编码
    singleRuleString=singleRuleMap.toString();//转换成JSON格式
    jasonObject = JSONObject.parseObject(singleRuleString);
    // RULE_INFO in m is replaced by this entry alone before the snapshot below, so each script
    // group sees the message carrying only its own rule entry.
    m.setBody("RULE_INFO",jasonObject );//重置规则参数
    // param is rebuilt for each entry from the current text of m and shared by that entry's script
    // groups.
    param.put(CONTEXTDATA, new MBean(m.toString()));
	try{
		ruleIdList = util.getRuleCode(ruleid);
	    for(int singleRuleNum = 0;singleRuleNum<ruleIdList.size();singleRuleNum++ ){
        singleRuleCode = (String) ruleIdList.get(singleRuleNum);//获取内部规则编码
        ruleType= util.getSingleRuleType(ruleid,singleRuleCode);//获取内部规则类型
	if(ruleType.equals("1")){
		try{
        sqlRule=util.getSqlRule(singleRuleCode);
        params=util.getSqlParams(sqlRule);
        // The values are the body fields named by the rule's parameter list, in that order. Any
        // failure leaves sqlParamsArray null for executeSqlRule.
        sqlParams.clear();
        for(int i=0;i<params.size();i++){
        singleParamKey=(String) params.get(i);
        singleParamValue=m.getBodyStr(singleParamKey);
        sqlParams.add(singleParamValue);
        }
        int size = sqlParams.size();
        sqlParamsArray = sqlParams.toArray(new String[size]);
		}catch(Exception e){
		logger.error("获取SQL规则参数信息异常",e);
		sqlParamsArray = null;
			}
		try{
			if(dbId==null||"".equals(dbId)){
				// routevalue names a body field, and its value together with routekey gives the
				// database id from DatabaseRouter.calcDbId; an empty answer falls back to "A1".
				String routeKey=sqlRule.getSqlrule_routekey();
				String rValue= sqlRule.getSqlrule_routevalue();
				String routeValue=m.getBodyStr(rValue);
				dbId= DatabaseRouter.calcDbId(routeKey, routeValue);
				if(dbId==null||"".equals(dbId)){
					dbId="A1";
				}
			}
			String dataSourceName = sqlRule.getSqlrule_dsid();
			// For example, data source id "ds" with dbId "A1" gives the pool key "ds_A1".
			String datasource_key = dataSourceName+"_"+dbId;
				// One request at a time checks and fills the shared pool map, so a pool is built once.
				synchronized(DATASOURCEMAP){
				if(DATASOURCEMAP.get(datasource_key) == null){
				dataSourceBean = util.getDataSourceInfo(datasource_key);
				DruidDataSource dataSource_tmp = new DruidDataSource();
				dataSource_tmp.setUrl(dataSourceBean.getDatasource_jdbc_url());
				dataSource_tmp.setDriverClassName(dataSourceBean.getDatasource_jdbc_drivercalss());
				dataSource_tmp.setUsername(dataSourceBean.getDatasource_jdbc_username());
				// The password is stored Base64-encoded in the data source info and is decoded
				// here.
				dataSource_tmp.setPassword(Base64.getFromBase64(dataSourceBean.getDatasource_jdbc_password()));
				// An invalid filter list leaves the pool without filters instead of failing the
				// rule; the error is logged.
				try{
				dataSource_tmp.setFilters(dataSourceBean.getDatasource_jdbc_filters());
				}catch(SQLException e){
				logger.error("数据源" + datasource_key + "的filters配置无效:" + dataSourceBean.getDatasource_jdbc_filters(), e);
				}
				// Each numeric setting is parsed with valueOf, so an empty or non-numeric value
				// throws. The catch below then runs the rule with a null datasource, and no pool
				// is stored for that key.
				dataSource_tmp.setInitialSize(Integer.valueOf(dataSourceBean.getDatasource_jdbc_initialsize()));
				dataSource_tmp.setMaxActive(Integer.valueOf(dataSourceBean.getDatasource_jdbc_maxactive()));
				dataSource_tmp.setMinIdle(Integer.valueOf(dataSourceBean.getDatasource_jdbc_minidle()));
				dataSource_tmp.setMaxWait(Long.valueOf(dataSourceBean.getDatasource_jdbc_maxwait()));
				dataSource_tmp.setTimeBetweenEvictionRunsMillis(Integer.valueOf(dataSourceBean.getDatasource_jdbc_timebetweenevictionrunsmillis()));
				dataSource_tmp.setMinEvictableIdleTimeMillis(Integer.valueOf(dataSourceBean.getDatasource_jdbc_minevictableidletimemillis()));
				dataSource_tmp.setPoolPreparedStatements(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_poolpreparedstatements()));
				dataSource_tmp.setValidationQuery(dataSourceBean.getDatasource_jdbc_validationquery());
				dataSource_tmp.setTestOnBorrow(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testonborrow()));
				dataSource_tmp.setTestWhileIdle(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testwhileidle()));
				dataSource_tmp.setTestOnReturn(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testonreturn()));
				dataSource_tmp.setMaxPoolPreparedStatementPerConnectionSize(Integer.valueOf(dataSourceBean.getDatasource_jdbc_maxpoolpreparedstatementperconnectionsize()));
				datasource = dataSource_tmp;
				DATASOURCEMAP.put(datasource_key, dataSource_tmp);
				}else{
				datasource =  DATASOURCEMAP.get(datasource_key);
				}
				}
		}catch(Exception e){
		logger.error("获取SQL规则数据库信息异常",e);
		datasource = null;
	    }
		
		 // The SQL result replaces templist, and RETURN_RS "N" stops the entry's remaining inner
		 // rules.
		 if(runway==null){
		 Map x = executeSqlRule(singleRuleCode,sqlParamsArray,datasource);
		 // After the rule, one connection is borrowed and closed and removeAbandoned is called on
		 // the Druid pool. A failure to borrow throws to the outer catch, and the entry becomes a
		 // WARN result.
		 Connection con = datasource == null ? null : datasource.getConnection();
		 if(con!=null){
        	con.close();
        	((DruidDataSource)datasource).removeAbandoned();
        }
		 templist.add(x);
        if(x.get("RETURN_RS").equals("N")){
        	templist.clear();
    		x.put("RETURN_ID", ruleid);
    		templist.add(x); 
        	break;
        }else{
        	templist.clear();
    		x.put("RETURN_ID", ruleid);
    		templist.add(x); 
        }}else{
        	Map x = executeSqlRule(singleRuleCode,sqlParamsArray,datasource);
        	 Connection con = datasource == null ? null : datasource.getConnection();
    		 if(con!=null){
            	con.close();
            	((DruidDataSource)datasource).removeAbandoned();
            }
        	templist.add(x);
        }
		}else{
	   try{
	   result=this.executeGroupScriptFastModel(singleRuleCode, param, limit);
		}catch(Exception e){
         	// The WARN map carries the exception message, joined with the cause's message when a
         	// cause exists, and the stack trace under DETAIL_MSG.
         	templist.clear();
    		Map z= new HashMap();
    		z.put("RULE_ID", ruleid);
    		z.put("RETURN_RS", WARN);
    		z.put("RETURN_CODE", null);
    		if(e.getCause()!=null){
    			StringBuilder msg = new StringBuilder();
    			msg.append(e.getMessage()).append(":").append(e.getCause().getMessage());
    			z.put("RETURN_MSG", msg.toString());
    			z.put("DETAIL_MSG",e.getCause().getStackTrace());
    			
    		}else{
    			z.put("RETURN_MSG", e.getLocalizedMessage());
    			z.put("DETAIL_MSG",e.getStackTrace());
    		}
    		templist.add(z); 
        	logger.error("执行规则异常",e);
        	// The warning alone answers this outer rule; its later inner rules are not run.
        	break;
         }
	   // BeanChangeUtil turns the outcome, true or a failure list, into a map that is read for
	   // RETURN_RS; "N" ends this entry just as in the SQL branch.
	   Map y = bcu.changeResultBeanToResultMap(singleRuleCode,result);
	   templist.add(y);
		if(y.get("RETURN_RS").equals("N")){
			templist.clear();
			y.put("RETURN_ID", ruleid);
			templist.add(y);
			break;
		}else{
		templist.clear();
		y.put("RETURN_ID", ruleid);
		templist.add(y); 
		}
		}
			 }
	    resultList.addAll(templist);
	    }catch(Exception e){
	    	templist.clear();
    		Map z= new HashMap();
    		z.put("RULE_ID", ruleid);
    		z.put("RETURN_RS", WARN);
    		z.put("RETURN_CODE", null);
    		if(e.getCause()!=null){
    			StringBuilder msg = new StringBuilder();
    			msg.append(e.getMessage()).append(":").append(e.getCause().getMessage());
    			z.put("RETURN_MSG", msg.toString());
    			z.put("DETAIL_MSG",e.getCause().getStackTrace());
    			
    		}else{
    			z.put("RETURN_MSG", e.getLocalizedMessage());
    			z.put("DETAIL_MSG",e.getStackTrace());
    		}
    		templist.add(z); 
    		resultList.addAll(templist);
        	logger.error("执行规则异常",e);
	    }
	}
	// The collected maps are serialized to text by CreatStringUtils and parsed back into the
	// returned MBean.
	String json = csu.toMBeanString(resultList);
	resultBean = new MBean(json);
	}else if(MODEL.contains("debug")){
    // Same per-entry flow as the product branch, except that the pool comes from the rule's own
    // data source id, is keyed by data source name without database routing, and no connection is
    // borrowed after each SQL rule.
    for(int ruleNumber=0;ruleNumber<msgRuleInfoList.size();ruleNumber++){
    List<Map> templist = new ArrayList<Map>();
    CacheUtil util = new CacheUtil();
    BeanChangeUtil bcu = new BeanChangeUtil();
	JSONObject jasonObject = new JSONObject();
    String ruleid=null;//外部规则编码
    String runway =null;//规则组运行方式
    String singleRuleString=null;
    String singleParamKey=null;//单词规则参数
    String singleParamValue = null;
    String singleRuleCode = null;//内部规则编码
    String ruleType = null;//内部规则类型
    List ruleIdList = null;//内部规则id集合
    DataSourceInfoBean dataSourceBean = null;//SQL数据库信息集合
    Object[] sqlParamsArray = null;//SQL参数内容
    Map singleRuleMap = null;//单个外部规则集合
    BrmSqlRule sqlRule = null;//SQL规则信息
    List params = null;//SQL参数字段集合
    DataSource datasource = null;//SQL数据源
    Map<String, Object> param = new HashMap<String, Object>();
    List<String> sqlParams =new ArrayList<String>();
    Object result = true;//执行结果信息
    singleRuleMap =  (Map) msgRuleInfoList.get(ruleNumber);//获取单个外部规则信息
    ruleid = singleRuleMap.get("RULE_ID").toString();//获取规则编码
    singleRuleString=singleRuleMap.toString();//转换成JSON格式
    jasonObject = JSONObject.parseObject(singleRuleString);
    m.setBody("RULE_INFO",jasonObject );//重置规则参数
    param.put(CONTEXTDATA, new MBean(m.toString()));
	try{
		ruleIdList = util.getRuleCode(ruleid);
	    for(int singleRuleNum = 0;singleRuleNum<ruleIdList.size();singleRuleNum++ ){
        singleRuleCode = (String) ruleIdList.get(singleRuleNum);//获取内部规则编码
        System.out.println("singleRuleCode=="+singleRuleCode);
        ruleType= util.getSingleRuleType(ruleid,singleRuleCode);//获取内部规则类型
	if(ruleType.equals("1")){
		try{
        sqlRule=util.getSqlRule(singleRuleCode);
        params=util.getSqlParams(sqlRule);
        sqlParams.clear();
        for(int i=0;i<params.size();i++){
        singleParamKey=(String) params.get(i);
        singleParamValue=m.getBodyStr(singleParamKey);
        sqlParams.add(singleParamValue);
        }
        int size = sqlParams.size();
        sqlParamsArray = sqlParams.toArray(new String[size]);
		}catch(Exception e){
		logger.error("获取SQL规则参数信息异常",e);
		sqlParamsArray = null;
			}
		try{
			// Each SQL rule looks up its own data source here, so the header DB_ID plays no part
			// in choosing the pool.
			String sourceId = util.getSqlDsId(singleRuleCode);
			dataSourceBean = util.getDataSourceInfos(sourceId);
			synchronized(DATASOURCEMAP){
			if(DATASOURCEMAP==null ||DATASOURCEMAP.get(dataSourceBean.getDatasource_name())==null){
				DruidDataSource dataSource = new DruidDataSource();
				dataSource.setUrl(dataSourceBean.getDatasource_jdbc_url());
				dataSource.setDriverClassName(dataSourceBean.getDatasource_jdbc_drivercalss());
				dataSource.setUsername(dataSourceBean.getDatasource_jdbc_username());
				dataSource.setPassword(Base64.getFromBase64(dataSourceBean.getDatasource_jdbc_password()));
				try{
				dataSource.setFilters(dataSourceBean.getDatasource_jdbc_filters());
				}catch(SQLException e){
				logger.error("数据源" + dataSourceBean.getDatasource_name() + "的filters配置无效:" + dataSourceBean.getDatasource_jdbc_filters(), e);
				}
				dataSource.setInitialSize(Integer.valueOf(dataSourceBean.getDatasource_jdbc_initialsize()));
				dataSource.setMaxActive(Integer.valueOf(dataSourceBean.getDatasource_jdbc_maxactive()));
				dataSource.setMinIdle(Integer.valueOf(dataSourceBean.getDatasource_jdbc_minidle()));
				dataSource.setMaxWait(Long.valueOf(dataSourceBean.getDatasource_jdbc_maxwait()));
				dataSource.setTimeBetweenEvictionRunsMillis(Integer.valueOf(dataSourceBean.getDatasource_jdbc_timebetweenevictionrunsmillis()));
				dataSource.setMinEvictableIdleTimeMillis(Integer.valueOf(dataSourceBean.getDatasource_jdbc_minevictableidletimemillis()));
				dataSource.setPoolPreparedStatements(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_poolpreparedstatements()));
				dataSource.setValidationQuery(dataSourceBean.getDatasource_jdbc_validationquery());
				dataSource.setTestOnBorrow(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testonborrow()));
				dataSource.setTestWhileIdle(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testwhileidle()));
				dataSource.setTestOnReturn(Boolean.valueOf(dataSourceBean.getDatasource_jdbc_testonreturn()));
				dataSource.setMaxPoolPreparedStatementPerConnectionSize(Integer.valueOf(dataSourceBean.getDatasource_jdbc_maxpoolpreparedstatementperconnectionsize()));
				datasource = dataSource;
				DATASOURCEMAP.put(dataSourceBean.getDatasource_name(), dataSource);
			}else{
				datasource = DATASOURCEMAP.get(dataSourceBean.getDatasource_name());
			}
			}
		}catch(Exception e){
		logger.error("获取SQL规则数据库信息异常",e);
		datasource = null;
	    }
		
		 if(runway==null){
		 System.out.println("开始执行"+singleRuleCode +"的SQL语句");
		 Map x = executeSqlRule(singleRuleCode,sqlParamsArray,datasource);
		 templist.add(x);
        if(x.get("RETURN_RS").equals("N")){
        	templist.clear();
    		x.put("RETURN_ID", ruleid);
    		templist.add(x); 
        	break;
        }else{
        	templist.clear();
    		x.put("RETURN_ID", ruleid);
    		templist.add(x); 
        }}else{
        	Map x = executeSqlRule(singleRuleCode,sqlParamsArray,datasource);
        	templist.add(x);
        }
		}else{
	   try{
	   result=this.executeGroupScriptFastModel(singleRuleCode, param, limit);
		}catch(Exception e){
         	templist.clear();
    		Map z= new HashMap();
    		z.put("RULE_ID", ruleid);
    		z.put("RETURN_RS", WARN);
    		z.put("RETURN_CODE", null);
    		if(e.getCause()!=null){
    			StringBuilder msg = new StringBuilder();
    			msg.append(e.getMessage()).append(":").append(e.getCause().getMessage());
    			z.put("RETURN_MSG", msg.toString());
    			z.put("DETAIL_MSG",e.getCause().getStackTrace());
    			
    		}else{
    			z.put("RETURN_MSG", e.getLocalizedMessage());
    			z.put("DETAIL_MSG",e.getStackTrace());
    		}
    		templist.add(z); 
        	logger.error("执行规则异常",e);
        	// The warning alone answers this outer rule; its later inner rules are not run.
        	break;
         }
	   Map y = bcu.changeResultBeanToResultMap(singleRuleCode,result);
	   templist.add(y);
		if(y.get("RETURN_RS").equals("N")){
			templist.clear();
			y.put("RETURN_ID", ruleid);
			templist.add(y);
			break;
		}else{
		templist.clear();
		y.put("RETURN_ID", ruleid);
		templist.add(y); 
		}
		}
			 }
	    resultList.addAll(templist);
	    }catch(Exception e){
	    	templist.clear();
    		Map z= new HashMap();
    		z.put("RULE_ID", ruleid);
    		z.put("RETURN_RS", WARN);
    		z.put("RETURN_CODE", null);
    		if(e.getCause()!=null){
    			StringBuilder msg = new StringBuilder();
    			msg.append(e.getMessage()).append(":").append(e.getCause().getMessage());
    			z.put("RETURN_MSG", msg.toString());
    			z.put("DETAIL_MSG",e.getCause().getStackTrace());
    			
    		}else{
    			z.put("RETURN_MSG", e.getLocalizedMessage());
    			z.put("DETAIL_MSG",e.getStackTrace());
    		}
    		templist.add(z); 
    		resultList.addAll(templist);
        	logger.error("执行规则异常",e);
	    }
	}
	String json = csu.toMBeanString(resultList);
	resultBean = new MBean(json);
	}
System.out.println(resultBean);
	return resultBean;

}

/**
 * Appends "_" and the region, and executeBusGroupScript then appends "_" and the province, so
 * "svc" with region "r1" is looked up as "svc_r1_" followed by the province.
 */
@Override
public Object executeBusGroupDiffservScript(String busiName,
		Object contextData, Connection conn, String region) {
	busiName = busiName.concat("_").concat(region);
	return executeBusGroupScript(busiName,contextData,conn);

}

@Override
public String getRuleTypeCache(String brmRuleCode) {
	CacheUtil util=new CacheUtil();
	String ruleType = util.getRuleTypeInfo(brmRuleCode);
	return ruleType;
	
}

@Override
public Object executeGroupScript(String serviceCode, Object contextData)
		throws ScriptSysException, SqlSysException {
	return executeGroupScript(serviceCode, contextData, limit);
}

}
