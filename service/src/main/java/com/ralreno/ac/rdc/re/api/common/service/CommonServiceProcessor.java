/*
 * Runs business rules written as Groovy scripts and reads rule metadata. The lookup methods fetch
 * rules, scenarios and lifecycles from commonDao and pass the rows through BeanPropertyUtils with
 * filedSeperator. executeBusGroupScript maps a business name to a rule code through InferDao. It
 * then runs either one script through executeSignalScript or a group expression through
 * executeGroupScript or its fast variant, and after a passing limit group it runs the matching
 * prompt group. In a group expression, each rule code is loaded by ScriptServiceProcessor and its
 * entryMethod is invoked through GroovyExcecutor; a Boolean return counts as a pass and a
 * ResultBean return as a failure.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import com.ralreno.ac.rdc.re.api.bean.ResultBean;
import com.ralreno.ac.rdc.re.api.common.dd.LifecycleType;
import com.ralreno.ac.rdc.re.api.common.exception.RuleException;
import com.ralreno.ac.rdc.re.api.common.exception.RuleExceptionCode;
import com.ralreno.ac.rdc.re.api.common.util.BeanPropertyUtils;
import com.ralreno.ac.rdc.re.api.infer.dao.InferDao;
import com.ralreno.ac.rdc.re.api.infer.dao.InferDaoImpl;
import com.ralreno.ac.rdc.re.api.script.GroovyEngine;
import com.ralreno.ac.rdc.re.api.script.ScriptService;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;
import com.ralreno.ac.rdc.re.api.script.executor.GroovyExcecutor;
import com.ralreno.ac.rdc.re.api.script.service.ScriptServiceProcessor;

import groovy.lang.GroovyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现方式：<br>
 * 执行业务规则脚本的入口。<br>
 * 参数为可执行的脚本对应的业务规则编码,具体脚本执行根据脚本语言具体实现。<br>
 */
public class CommonServiceProcessor extends SuperService implements CommonService {

    private static final Log logger = LogFactory
            .getLog(CommonServiceProcessor.class);

    /**
     * Operator words for group expressions; operators between segments are compared with equals,
     * so only the exact text "and" selects AND and any other text is treated as OR.
     */
    private static String AND = "and";
    private static String OR = "or";

    /**
     * Type markers for group runs: limit ("1") loads the expression from the rule itself, prompt
     * ("0") loads it from the ruleRela entry; executeBusGroupScript also returns one of them under
     * the key "type".
     */
    private static String limit = "1";
    private static String prompt = "0";


    /**
     * Fixed version string; no lookup is made.
     */
    @Override
    public String getVersion() {
        return "3.0.0";
    }

    /**
     * Like every getter here, the DAO rows go through BeanPropertyUtils with filedSeperator before
     * they are returned, so callers see the converted key names rather than the raw DAO keys.
     */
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

    /**
     * Returns one converted map for the scenario code; checkRuleStatus relies on the same
     * conversion style when it reads keys such as lifeCycle.
     */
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

    /**
     * firePoint narrows the scenario's rules to one trigger point; the list is converted item by
     * item like getRuleAll.
     */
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


    /**
     * Logs at info level, unlike the scenario getters, including the whole converted rule map.
     */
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
    public Map getRuleByTechSideCode(String techSideCode) {
        logger.info("获取编码为[" + techSideCode + "]的技术侧规则对应的业务规则...");
        Map result = commonDao.getRuleByTechSideCode(techSideCode);
        result = BeanPropertyUtils.toBeanPropertyForMap(result, filedSeperator);
        logger.info("获取编码为[" + techSideCode + "]的技术侧规则对应的业务规则...[OK]");
        logger.info("业务规则：" + result);
        return result;
    }


    /**
     * Returns true only when a lifecycle exists and its status is neither DISABLED nor EXPIRED;
     * every other outcome ends in a RuleException with a distinct code.
     */
    @Override
    public boolean checkRuleStatus(String serviceCode) {
        Map lifecycle = null;
        try {
            logger.info("获取规则服务[" + serviceCode + "]的生命周期...");
            // Any failure while loading, including one from the DAO or the converter, is wrapped
            // as SERVICE_FAILURE, so callers can tell a lookup error apart from a missing service.
            lifecycle = getLifecycle(serviceCode);

            logger.info("获取规则服务[" + serviceCode + "]的生命周期...[OK]");
            logger.info("生命周期：" + lifecycle);
        } catch (Exception e) {
            throw new RuleException(RuleExceptionCode.Service.SERVICE_FAILURE,
                    RuleExceptionCode.Service.SERVICE_FAILURE_MSG, e);
        }

        // A null map means no lifecycle row exists for the code, reported as NOT_EXIST.
        if (lifecycle == null) {
            logger.error("规则服务[" + serviceCode + "]的生命周期对象为空，抛出异常");
            throw new RuleException(
                    RuleExceptionCode.Service.NOT_EXIST,
                    RuleExceptionCode.Service.NOT_EXIST_MSG);
        }
        // The key lifeCycle is the converted form of the lifecycle column; the status is compared
        // by string equality with the LifecycleType constants.
        String lifecycleStatus = (String) lifecycle.get("lifeCycle");
        if (lifecycleStatus.equals(LifecycleType.DISABLED)) {
            logger.info("请求的规则服务[" + serviceCode + "]已禁用");
            throw new RuleException(
                    RuleExceptionCode.Service.DISABLED,
                    RuleExceptionCode.Service.DISABLED_MSG);
        } else if (lifecycleStatus.equals(LifecycleType.EXPIRED)) {
            logger.info("请求的规则服务[" + serviceCode + "]已作废");
            throw new RuleException(
                    RuleExceptionCode.Service.EXPIRED,
                    RuleExceptionCode.Service.EXPIRED_MSG);
        }
        logger.info("请求的规则服务[" + serviceCode + "]可用");
        // Any status other than the two blocked ones, for example an enabled state, falls through
        // to here.
        return true;
    }

    /**
     * Manual run of the fast model with no context data and no connection; it prints the returned
     * type and, for a failure list, each bean's code and message.
     */
    public static void main(String[] args) {
        try {
            CommonService cs = new CommonServiceProcessor();
            Object result = cs.executeBusGroupScript("com_ralreno_custsvc_comp_inter_IExchgCardCoSvc_init", null, null, "fast");

            if (result instanceof Boolean) {
                System.out.println("result is true!!!");
            } else {
                Map test = (Map) result;
                System.out.println("type is" + test.get("type"));
                Object res = test.get("result");

                if (res instanceof Boolean) {
                    System.out.println("result is true;;;;;;;;");
                } else {
                    // A non-Boolean result is expected to be the list of ResultBean failures built
                    // by the group or single-script runs.
                    List<ResultBean> errorInfo = (List<ResultBean>) test.get("result");
                    for (int i = 0; i < errorInfo.size(); i++) {
                        System.out.println(errorInfo.get(i).getReturnCode());
                        System.out.println(errorInfo.get(i).getReturnMsg());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error message--------------" + e.getStackTrace().toString());
        }
    }

    /*
    * busiName 业务名称
    * contextData 入参
    * conn 连接
    * 返回 没有规则，仅返回result为true
    *     限制规则匹配通过，再执行提示规则，类型为prompt，提示规则通过返回true，否则返回提示规则的结果
    *     限制规则匹配不通过，返回限制规则的结果，类型为limit
    * */
    @Override
    @SuppressWarnings("unchecked")
    public Object executeBusGroupScript(String busiName, Object contextData, java.sql.Connection conn, String model) {

        // The rule code for the business name comes from InferDao; a null code means no rule is
        // bound to it.
        InferDao dao = new InferDaoImpl();

        String serviceCode = dao.getRuleCode(busiName);

        Map<String, Object> fresult = new HashMap<String, Object>();

        // With no rule, the map holds only result=true and no type entry.
        if (serviceCode == null) {//当前是没有规则信息
            fresult.put("result", true);
        } else {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("contextData", contextData);
            param.put("conn", conn);
            Object result = null;
            // The type starts as limit and changes to prompt only once the limit group has passed
            // and the prompt group has run.
            String type = limit;
            try {
                // The second character of the rule code selects the path: 'G' means a group
                // expression, any other character a single script. A code shorter than two
                // characters makes charAt throw.
                if (serviceCode.charAt(1) == 'G') {
                    // Only the limit group honours model "fast"; the prompt group below always
                    // uses the full executeGroupScript.
                    if ("fast".equals(model)) {
                        result = this.executeGroupScriptFastModel(serviceCode, param, limit);
                    } else result = this.executeGroupScript(serviceCode, param, limit);

                    // A Boolean here means the limit group passed; a failure list skips the prompt
                    // step and is returned with type limit.
                    if (result instanceof Boolean) {
                        // The prompt group id is looked up from the limit group's code and run
                        // with the prompt marker, which reads its expression from ruleRela.
                        String promGroupId = commonDao.getPromtRule(serviceCode);
                        Object result2 = executeGroupScript(promGroupId, param, prompt);
                        type = prompt;
                        // Example: the limit group passes and the prompt group returns one failure
                        // bean, so the map becomes type "0" with a one-element list; if the prompt
                        // group also passes, the result is true.
                        if (result2 instanceof Boolean) {
                            result = true;
                        } else {
                            result = result2;
                        }
                    }
                } else {
                    result = executeSignalScript(serviceCode, param, conn);
                }
            } catch (ScriptSysException e) {
                // A ScriptSysException becomes one ResultBean with its code and message, so the
                // returned map carries the type with a failure list.
                e.printStackTrace();
                ResultBean errorBean = new ResultBean();
                errorBean.setReturnCode(e.getErrorCode());
                errorBean.setReturnMsg(e.getErrorMsg());
                List<ResultBean> reList = new ArrayList<ResultBean>();
                reList.add(errorBean);
                result = reList;
            }

            // Every path with a rule code stores both keys, whether the result is true, a failure
            // list, or the single error bean built from a ScriptSysException.
            fresult.put("type", type);
            fresult.put("result", result);
        }
        return fresult;
    }

    /**
     * Evaluates a group expression such as (R1)and(R2orR3) by running every rule code and
     * combining the outcomes. It returns Boolean true when the whole expression holds, otherwise
     * the list of failure beans gathered from all segments. Parentheses must not be nested: the
     * k-th '(' is paired with the k-th ')'.
     */
    public Object executeGroupScript(String serviceCode, Object instanceParam, String type) throws ScriptSysException {
        boolean fResult = false;

        List<ResultBean> reList = new ArrayList<ResultBean>();

        String scriptText = null;

        try {
            // For the limit marker the rule's own group script is the expression; the
            // input-parameter lookup is called but its value is not kept.
            if (limit.equals(type)) {
                ScriptService scriptService = new ScriptServiceProcessor(serviceCode);

                //获取脚本入参
                scriptService.getScriptInParamFrom();
                System.out.println("方式实例入参:" + instanceParam);

                //获取组规则规则运算式
                scriptText = scriptService.getGroupScript();
            } else {
                // For the prompt marker the expression is the ruleRela entry of the group record
                // found by the code.
                ScriptServiceProcessor scriptService = new ScriptServiceProcessor();
                scriptText = scriptService.getGroupScript(serviceCode).get("ruleRela").toString();
            }
            GroovyEngine groovyEngine = new GroovyExcecutor();

            //寻找组规则算式中左右括号的位置
            List<Integer> left = new ArrayList<Integer>();
            List<Integer> right = new ArrayList<Integer>();
            // One pass records every '(' and ')' index in order. Example: in (R1)and(R2orR3) the
            // lefts are [0,7] and the rights are [3,14].
            for (int i = 0; i < scriptText.length(); i++) {
                if (scriptText.charAt(i) == '(') {
                    left.add(i);
                }
                if (scriptText.charAt(i) == ')') {
                    right.add(i);
                }
            }

            //算式被括号分割后逐段试算
            List<String> logics = new ArrayList<String>();
            List<Boolean> results = new ArrayList<Boolean>();
            // An expression with no parentheses leaves results empty, so results.get(0) below
            // throws IndexOutOfBoundsException.
            for (int k = 0; k < left.size(); k++) {
                ResultBean result = new ResultBean();
                // The text between a pair is a segment; in the example, segment 0 is R1 and
                // segment 1 is R2orR3.
                String temp = scriptText.subSequence(left.get(k) + 1, right.get(k)).toString();
                //括号内还包含and或or时，逐个执行后按逻辑合并
                if (temp.contains(this.AND) || temp.contains(this.OR)) {
                    // getScript splits the segment into codes and operators; for R2orR3 that gives
                    // num [R2, R3] and logic [or].
                    Map<String, List<String>> logicNum = this.getScript(temp);
                    List<String> num = logicNum.get("num");
                    List<String> log = logicNum.get("logic");
                    List<ResultBean> ruResult2 = new ArrayList<ResultBean>();
                    List<Boolean> ruResult = new ArrayList<Boolean>();//只存放boolean类型
                    for (int r = 0; r < num.size(); r++) {
                        ScriptService scriptService = new ScriptServiceProcessor(num.get(r));
                        //获取需要执行的脚本
                        String scriptText1 = scriptService.getScriptText();
                        //实例化脚本对象
                        GroovyObject go1 = groovyEngine.getClassInstance(scriptText1);
                        //执行实例对象中的方法
                        Object result1 = groovyEngine.invokeClassMethod(go1, "entryMethod", instanceParam);

                        // Any Boolean return, true or false, counts as a pass. Any other return
                        // must be a ResultBean, or the cast throws ClassCastException.
                        // A pass gets a bean of its own, so a failure bean already in reList keeps its
                        // result.
                        if (result1 instanceof Boolean) {
                            result = new ResultBean();
                            result.setResult(true);
                        } else {
                            result = (ResultBean) result1;
                            reList.add(result);
                        }
                        ruResult.add(result.isResult());
                    }

                    // The operands are joined from left to right: ((r1 l1 r2) l2 r3) ...
                    boolean sfResult = ruResult.get(0);
                    for (int h = 0; h < log.size(); h++) {
                        if (log.get(h).equals(AND)) {
                            sfResult = sfResult && ruResult.get(h + 1);
                        } else {
                            sfResult = sfResult || ruResult.get(h + 1);
                        }
                    }

                    // The last operand's bean receives the combined value, so the segment's truth
                    // is read from it below; when that bean is a failure already in reList, its
                    // result is overwritten.
                    result.setResult(sfResult);
                } else {
                    ScriptService scriptService = new ScriptServiceProcessor(temp);
                    //获取需要执行的脚本
                    String scriptText1 = scriptService.getScriptText();
                    //实例化脚本对象
                    GroovyObject go1 = groovyEngine.getClassInstance(scriptText1);
                    //执行实例对象中的方法
                    Object result3 = groovyEngine.invokeClassMethod(go1, "entryMethod", instanceParam);

                    // A single-code segment counts as a pass on any Boolean; a failure bean is
                    // added to reList and its own result flag decides the segment.
                    if (result3 instanceof Boolean) {
                        result.setResult(true);
                    } else {
                        result = (ResultBean) result3;
                        reList.add(result);
                    }
                }

                //取相邻括号之间的逻辑运算符
                if (k != left.size() - 1) {
                    // The operator is the text between this ')' and the next '('; in the example
                    // that is "and", read from indices 4 to 6.
                    String logic = scriptText.subSequence(right.get(k) + 1, left.get(k + 1)).toString();
                    logics.add(logic);
                }
                // One truth value per segment, in the same order as the operators in logics.
                results.add(result.isResult());
            }
            //只有一个括号算式时直接取其真伪
            if (logics.size() == 0) {
                // Both branches fold from left to right; for the example the value is r1 && (r2 ||
                // r3).
                fResult = results.get(0);
            } else {
                //根据逻辑运算符从左到右拼接括号算式的真伪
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

        // False returns the failure list, which may hold beans from segments that did not decide
        // the outcome; true returns Boolean true even when reList is not empty.
        if (fResult == false) {
            return reList;
        } else {
            return fResult;
        }

    }

    /**
     * Same parsing as executeGroupScript, but the first operand that returns anything other than a
     * Boolean ends the call at once, whatever operator joins it, and the list holding that bean is
     * returned.
     */
    @Override
    public Object executeGroupScriptFastModel(String serviceCode, Object instanceParam, String type) throws ScriptSysException {
        boolean fResult = false;

        List<ResultBean> reList = new ArrayList<ResultBean>();

        String scriptText = null;

        try {
            // Expression loading matches executeGroupScript: the rule's own group script for
            // limit, the ruleRela entry otherwise.
            if (limit.equals(type)) {
                ScriptService scriptService = new ScriptServiceProcessor(serviceCode);

                //获取脚本入参
                scriptService.getScriptInParamFrom();
                System.out.println("方式实例入参:" + instanceParam);

                //获取组规则规则运算式
                scriptText = scriptService.getGroupScript();
            } else {
                ScriptServiceProcessor scriptService = new ScriptServiceProcessor();
                scriptText = scriptService.getGroupScript(serviceCode).get("ruleRela").toString();
            }
            GroovyEngine groovyEngine = new GroovyExcecutor();

            //寻找组规则算式中左右括号的位置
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

            //算式被括号分割后逐段试算，遇到不通过的规则立即返回
            List<String> logics = new ArrayList<String>();
            List<Boolean> results = new ArrayList<Boolean>();
            for (int k = 0; k < left.size(); k++) {
                ResultBean result = new ResultBean();
                String temp = scriptText.subSequence(left.get(k) + 1, right.get(k)).toString();
                //括号内还包含and或or时，逐个执行后按逻辑合并
                if (temp.contains(this.AND) || temp.contains(this.OR)) {
                    Map<String, List<String>> logicNum = this.getScript(temp);
                    List<String> num = logicNum.get("num");
                    List<String> log = logicNum.get("logic");
                    List<Boolean> ruResult = new ArrayList<Boolean>();//只存放boolean类型
                    List<ResultBean> ruResult2 = new ArrayList<ResultBean>();
                    // Reaching the combine step means every operand returned a Boolean, so each
                    // entry in ruResult is true.
                    boolean sfResult = false;
                    for (int r = 0; r < num.size(); r++) {
                        ScriptService scriptService = new ScriptServiceProcessor(num.get(r));
                        //获取需要执行的脚本
                        String scriptText1 = scriptService.getScriptText();
                        //实例化脚本对象
                        GroovyObject go1 = groovyEngine.getClassInstance(scriptText1);
                        //执行实例对象中的方法
                        Object result1 = groovyEngine.invokeClassMethod(go1, "entryMethod", instanceParam);

                        //判断返回结果 true false
                        if (result1 instanceof Boolean) {
                            result.setResult(true);
                        } else {
                            result = (ResultBean) result1;
                            reList.add(result);
                            // The returned list can hold, ahead of this failing bean, the beans of
                            // earlier single-code segments, each with result true.
                            return reList;
                        }
                        ruResult.add(result.isResult());
                    }

                    // Each step assigns from one adjacent pair of entries, and all entries are
                    // true at this point.
                    for (int h = 0; h < log.size(); h++) {
                        if (log.get(h).equals(AND)) {
                            sfResult = ruResult.get(h) && ruResult.get(h + 1);
                        } else {
                            sfResult = ruResult.get(h) || ruResult.get(h + 1);
                        }
                    }

                    result.setResult(sfResult);
                } else {
                    ScriptService scriptService = new ScriptServiceProcessor(temp);
                    //获取需要执行的脚本
                    String scriptText1 = scriptService.getScriptText();
                    //实例化脚本对象
                    GroovyObject go1 = groovyEngine.getClassInstance(scriptText1);
                    //执行实例对象中的方法
                    Object result3 = groovyEngine.invokeClassMethod(go1, "entryMethod", instanceParam);

                    if (result3 instanceof Boolean) {
                        result.setResult(true);
                    } else {
                        result = (ResultBean) result3;
                        reList.add(result);
                        // The early return skips the remaining segments, so their scripts never
                        // run.
                        return reList;
                    }
                    // A passing single-code segment is also recorded in reList with result true;
                    // this list is returned only if a later operand fails.
                    result.setResult(true);
                    reList.add(result);
                }

                //取相邻括号之间的逻辑运算符
                if (k != left.size() - 1) {
                    String logic = scriptText.subSequence(right.get(k) + 1, left.get(k + 1)).toString();
                    logics.add(logic);
                }
                // Every value added here is true, because a failure has already returned.
                results.add(result.isResult());
            }
            //只有一个括号算式时直接取其真伪
            if (logics.size() == 0) {
                fResult = results.get(0);
            } else {
                //根据逻辑运算符拼接括号算式的真伪
                for (int h = 0; h < logics.size(); h++) {
                    if (logics.get(h).equals(AND)) {
                        fResult = results.get(h) && results.get(h + 1);
                    } else {
                        fResult = results.get(h) || results.get(h + 1);
                    }
                }
            }
        } catch (ScriptSysException e) {
            e.printStackTrace();
            throw e;
        }

        // Because any failure returned early, reaching this point with segments present yields
        // true.
        if (fResult == false) {
            return reList;
        } else {
            return fResult;
        }

    }

    /**
     * Looks up the rule code for the business name like executeBusGroupScript, but returns the raw
     * result without the type/result map and without a prompt step.
     */
    @Override
    public Object executeScript(String busiName, Object contextData, java.sql.Connection conn) throws ScriptSysException {
        InferDao dao = new InferDaoImpl();
        String serviceCode = dao.getRuleCode(busiName);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("contextData", contextData);
        param.put("conn", conn);
        Object result = null;
        if (serviceCode.charAt(1) == 'G') {
            // Group codes go to the two-argument executeGroupScript, which in this class returns
            // null.
            result = executeGroupScript(serviceCode, param);
        } else {
            result = executeSignalScript(serviceCode, param, conn);
        }
        return result;
    }


    /**
     * Runs one rule script and returns true when entryMethod returns a Boolean, or a one-element
     * list holding the returned ResultBean otherwise.
     */
    @Override
    public Object executeSignalScript(String serviceCode, Object contextData, java.sql.Connection conn) throws ScriptSysException {
        List<ResultBean> reList = new ArrayList<ResultBean>();

        try {
            // An instance is built and dropped; a RuleException from its construction is printed
            // and the call goes on.
            new CommonServiceProcessor();
        } catch (RuleException e1) {
            e1.printStackTrace();
        }

        try {
            //查询规则服务脚本内容
            ScriptService scriptService = new ScriptServiceProcessor(serviceCode);

            // The printed input parameter is always null; the value from getScriptInParamFrom is
            // not stored.
            List<Map> instanceParam = null;
            scriptService.getScriptInParamFrom();
            System.out.println("方式实例入参:" + instanceParam);

            //获取需要执行的脚本
            String scriptText = scriptService.getScriptText();
            //实例化脚本对象
            GroovyEngine groovyEngine = new GroovyExcecutor();
            GroovyObject go = groovyEngine.getClassInstance(scriptText);
            //执行实例对象中的方法
            Object result = groovyEngine.invokeClassMethod(go, "entryMethod", contextData);
            // Any non-Boolean return must be a ResultBean, or the cast throws ClassCastException.
            if (!(result instanceof java.lang.Boolean)) {
                reList.add((ResultBean) result);
                return reList;
            }

        } catch (ScriptSysException e) {
            e.printStackTrace();
            throw e;
        }

        return true;
    }
    /**
     * Splits a segment into rule codes ("num") and operators ("logic"), in order, so num always
     * has one more entry than logic when the last character is not an operator letter.
     */
    public Map<String, List<String>> getScript(String script) {

        Map<String, List<String>> result = new HashMap<String, List<String>>();

        List<String> logic = new ArrayList<String>();
        List<String> num = new ArrayList<String>();
        char[] aa = script.toCharArray();
        int begin = 0;
        for (int i = 0; i < aa.length; i++) {
            // Each 'o' closes the current code and skips two characters for "or"; each 'a' closes
            // it and skips three for "and". Example: R1andR2orR3 gives num [R1, R2, R3] and logic
            // [and, or].
            if (aa[i] == 'o') {
                logic.add("or");
                num.add(script.subSequence(begin, i).toString());
                begin = i + 2;
            } else if (aa[i] == 'a') {
                logic.add("and");
                num.add(script.subSequence(begin, i).toString());
                begin = i + 3;
            }

            // At the last character the remaining text from begin to the end becomes the final
            // code.
            if (i == aa.length - 1) {
                num.add(script.subSequence(begin, i + 1).toString());
            }
        }
        result.put("logic", logic);
        result.put("num", num);
        System.out.println(logic);
        System.out.println(num);
        return result;
    }

    /**
     * Returns null; executeScript routes group codes here.
     */
    @Override
    public Object executeGroupScript(String serviceCode, Object contextData) throws ScriptSysException {
        return null;
    }

}
