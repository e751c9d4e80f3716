/*
 * Compiles Groovy source text into classes, creates instances of them and calls their methods
 * through Groovy's MetaClass or Script dispatch, mapping each failure to a ScriptSysException
 * code. Each compile uses a new GroovyClassLoader whose parent is the loader that loaded
 * GroovyEngine. The rule-aware paths share static state in ResourceContainer, all keyed by the
 * tech id that CacheUtil derives from a rule code. getClassInstance(scriptText, breId) caches one
 * instance per tech id in excutorInstance. The five-argument invokeClassMethod checks lifeStatus,
 * rebuilds the script's input through ParamService and turns script errors that carry an errCode
 * into coded exceptions.
 */
package com.ralreno.ac.rdc.re.api.script.executor;

import com.ralreno.ac.rdc.re.api.common.dd.LifecycleType;
import com.ralreno.ac.rdc.re.api.common.util.CacheUtil;
import com.ralreno.ac.rdc.re.api.common.util.MBean;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;
import com.ralreno.ac.rdc.re.api.infer.service.ParamService;
import com.ralreno.ac.rdc.re.api.script.GroovyEngine;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysExceptionCode;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.MissingMethodException;
import groovy.lang.Script;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.runtime.InvokerHelper;

/**
 * 功能说明：
 * 1.提供类的实例化
 * 2.根据Method和paramList反射调用
 *
 */
public class GroovyExcecutor implements GroovyEngine {
    private static final Log logger = LogFactory.getLog(GroovyExcecutor.class);
    /**
     * 普通运行方法和invoke方法共用的类加载器
     */
    private ClassLoader classLoader = null;

    public GroovyExcecutor() {
        // Used as the parent of every GroovyClassLoader built here, so compiled scripts resolve
        // their imports through the loader that holds the engine's own classes.
        classLoader = GroovyEngine.class.getClassLoader();
    }

    /**
     * 检查groovy脚本语法
     *
     * @param scriptSource
     * @return 错误消息
     */
    @Override
    public String compile(String scriptSource) {
        // Syntax check with a string result: null means the source compiled, otherwise the
        // exception's message is returned instead of thrown; the compiled class and its loader are
        // discarded.
        logger.info("进入脚本语法检查...");
        logger.debug("脚本源码:\n" + scriptSource);
        // A fresh loader per call keeps each compiled class in its own loader, so checking the
        // same source twice defines two separate classes.
        GroovyClassLoader loader = new GroovyClassLoader(classLoader);
        try {
            logger.info("检查语法...");
            loader.parseClass(scriptSource);
            logger.info("检查语法...[OK]");
        } catch (CompilationFailedException e) {
            logger.error(e.getMessage());
            return e.getMessage();
        } catch (Exception e) {
            logger.error(e.getMessage());
            return e.getMessage();
        }
        logger.info("脚本语法检查结束...");
        return null;
    }

    /**
     * 解析脚本文本为Class对象
     *
     * @: scriptSource
     * @return:Class
     * @throws ScriptSysException
     */
    @Override
    public Class parseClass(String scriptSource) throws ScriptSysException {
        // Unlike getClassInstance, both failure branches keep the raw compiler message as the
        // exception text; compile errors get COMPILE_ERROR and anything else PARSE_CLASS_ERROR.
        GroovyClassLoader loader = new GroovyClassLoader(classLoader);
        Class<?> groovyClass = null;
        try {
            logger.debug("脚本源码:\n" + scriptSource);
            groovyClass = loader.parseClass(scriptSource);
        } catch (CompilationFailedException e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.COMPILE_ERROR, e.getMessage(), e);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.PARSE_CLASS_ERROR, e.getMessage(), e);
        }
        return groovyClass;
    }

    /**
     * 解析脚本文本为groovyObject类的实例化对象
     *
     * @: scriptSource
     * @return:GroovyObject
     * @throws ScriptSysException
     */
    @Override
    public GroovyObject getClassInstance(String scriptText) throws ScriptSysException {
        GroovyClassLoader loader = new GroovyClassLoader(classLoader);
        Class<?> groovyClass = null;
        GroovyObject groovyObject = null;
        try {
            logger.debug("脚本源码:\n" + scriptText);
            groovyClass = loader.parseClass(scriptText);
            // Needs an accessible no-argument constructor; a failure here, or in the cast, falls
            // into the generic catch and is reported as PARSE_CLASS_ERROR rather than an
            // instantiation error.
            groovyObject = (GroovyObject) groovyClass.newInstance();
        } catch (CompilationFailedException e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.COMPILE_ERROR, ScriptSysExceptionCode.COMPILE_ERROR_MSG, e);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.PARSE_CLASS_ERROR, ScriptSysExceptionCode.PARSE_CLASS_ERROR_MSG, e);
        }
        return groovyObject;
    }

    /**
     * groovyClass的实例化对象
     *
     * @, @param groovyClass
     * @return: GroovyObject
     * @throws ScriptSysException
     */
    @Override
    public GroovyObject getClassInstance(Class<?> groovyClass) throws ScriptSysException {
        GroovyObject groovyObject = null;
        try {
            // Only the two reflective checked exceptions get their own codes; a ClassCastException
            // from the cast is not caught here and reaches the caller unwrapped.
            groovyObject = (GroovyObject) groovyClass.newInstance();
        } catch (InstantiationException e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.INSTANTIATION_ERROR, ScriptSysExceptionCode.INSTANTIATION_ERROR_MSG, e);
        } catch (IllegalAccessException e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.ILLEGAL_ACCESS_ERROR, ScriptSysExceptionCode.ILLEGAL_ACCESS_ERROR_MSG, e);
        }
        return groovyObject;
    }

    /**
     * 返回groovyObject解析后的MetaClass
     *
     * @: groovyObject
     * @return:MetaClass
     */
    @Override
    public MetaClass getMetaClass(GroovyObject groovyObject) {
        MetaClass metaClass = groovyObject.getMetaClass();
        return metaClass;
    }

    /**
     * 反向调用groovyObject中的方法
     *
     * @param groovyObject 解析后的GroovyObject对象
     * @param methodName   反向调用的方法名
     * @param methodInParam 方法的入参
     * @return object
     * @throws ScriptSysException
     */
    @Override
    public Object invokeClassMethod(GroovyObject groovyObject, String methodName, Object methodInParam) throws ScriptSysException {
        // Any exception raised inside the called script method is reported as
        // SIMPLE_SCRIPT_EXEC_ERROR with its fixed message; the original is kept as the cause.
        MetaClass metaClass = groovyObject.getMetaClass();
        Object result = null;
        try {
            logger.debug("对象:" + metaClass.toString());
            logger.debug("方法名:" + methodName + "," + "方法入参:" + methodInParam);
            logger.debug("回调动态方法...");
            result = metaClass.invokeMethod(groovyObject, methodName, methodInParam);

        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.SIMPLE_SCRIPT_EXEC_ERROR, ScriptSysExceptionCode.SIMPLE_SCRIPT_EXEC_ERROR_MSG, e);
        }
        return result;
    }
    
    @Override
    public Object invokeClassMethod(String serviceCode, String breCode, GroovyObject groovyObject, String methodName, Object methodInParam) throws ScriptSysException {
    	// Rule-aware call: it may skip the script entirely, then replaces the caller's context
    	// data before invoking the method.
    	logger.info("开始准备执行脚本,规则编码为:"+breCode);
    	CacheUtil util = new CacheUtil();
    	String techId = util.getTechId(breCode);
        String status = ResourceContainer.lifeStatus.get(techId);
        // A tech id with no recorded status is handled like a disabled one: the script is not run
        // and Boolean true is returned as the result.
        if( LifecycleType.DISABLED.equals(status) || status == null ){
        	return true;
        }
        MetaClass metaClass = groovyObject.getMetaClass();
        Object result = null;
        //获取参数
        ParamService paramService = new ParamService();
        // Runs outside the try, so methodInParam must be a Map whose contextData entry is an
        // MBean; otherwise the ClassCastException escapes without being wrapped.
        MBean contextData_FROM_JAVA = 
        		paramService.getParamBean(serviceCode, breCode, (MBean) ((Map) methodInParam).get("contextData"));
        
        // The script receives only these two keys; any other entries in the caller's map are
        // dropped, and contextData is the ParamService result instead of the caller's bean.
        Map methodInParamNew = new HashMap();
        methodInParamNew.put("conn", ((Map) methodInParam).get("conn"));
        methodInParamNew.put("contextData", contextData_FROM_JAVA);
        
        try {
            logger.debug("对象:" + metaClass.toString());
            logger.debug("方法名:" + methodName + "," + "方法入参:"
                + methodInParamNew);
            logger.debug("回调动态方法...");
            result = metaClass.invokeMethod(groovyObject,
                methodName, methodInParamNew);
        }
        catch (MissingMethodException e)
        {          
            // MissingMethodException is read as a wrong script path configuration and gets the
            // dedicated path error code.
            logger.error("执行脚本报错,请确认脚本路径是否配置正确(注意路径中的正反斜杠与页面提示保持一致)！");
            throw new ScriptSysException(ScriptSysExceptionCode.SIMPLE_SCRIPT_PATH_ERROR, ScriptSysExceptionCode.SIMPLE_SCRIPT__PATH_ERROR_MSG, e);
        } catch (Exception e) {
        	logger.error("execute script got exception: "+e.getMessage());
            String errorCode =null;
            String errorMessage =null;
            // 从异常信息中解析errCode及错误描述
            if( e.getMessage() != null && e.getMessage().indexOf("errCode")>=0 ){
            	String exceptionInfo = e.getMessage();
            	int pos1 = exceptionInfo.indexOf(":");
                int pos2 = exceptionInfo.indexOf(",");
                int pos3 = exceptionInfo.indexOf(":",pos1 + 1);
                int pos4 = exceptionInfo.indexOf("]")+1;
                
                try {
                errorCode = exceptionInfo.substring(pos1 + 1, pos2);
                // indexOf returns -1 when there is no ']', so pos4 is 0 and the message runs to
                // the end of the text.
                if (pos4 == 0) {
                    errorMessage = exceptionInfo.substring(pos3 + 1);
                }else{
                	errorMessage = exceptionInfo.substring(pos3 + 1, pos4);
                }
                } catch (IndexOutOfBoundsException parseError) {
                	// 异常信息格式不符时按脚本执行失败处理
                	errorCode = ScriptSysExceptionCode.SIMPLE_SCRIPT_EXEC_ERROR;
                	errorMessage = "脚本执行失败";
                }
            }else{
            	errorCode = ScriptSysExceptionCode.SIMPLE_SCRIPT_EXEC_ERROR;
            	errorMessage = "脚本执行失败";
            }
            
            // The tech id is derived again from breId only to look up the script's file path for
            // the log.
            logger.error("执行脚本报错："+e.getMessage()+"规则编码为:"+breCode+"服务编码为:"+serviceCode+"脚本路径为:"+ResourceContainer.filePath.get(util.getTechId(breCode)));
            throw new ScriptSysException(errorCode, errorMessage, e);
        }
        logger.info("执行脚本结束，规则编码为："+breCode);
        return result;
    }

    /**
     * 反向调用groovyObject中的静态方法
     *
     * @param groovyObject 解析后的GroovyObject对象
     * @param methodName   反向调用的方法名
     * @return object
     * @throws ScriptSysException
     */
    @Override
    public Object invokeClassStaticMethod(GroovyObject groovyObject, String methodName, Object[] methodInParam) throws ScriptSysException {
        MetaClass metaClass = groovyObject.getMetaClass();
        Object result = null;
        try {
            logger.debug("对象:" + metaClass.toString());
            logger.debug("方法名:" + methodName + "," + "方法入参:" + methodInParam);
            logger.debug("回调静态方法...");
            // Arguments go as an array; the object only identifies the class whose static method
            // is resolved.
            result = metaClass.invokeStaticMethod(groovyObject, methodName, methodInParam);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.SIMPLE_SCRIPT_EXEC_ERROR, ScriptSysExceptionCode.SIMPLE_SCRIPT_EXEC_ERROR_MSG, e);
        }
        return result;
    }

    /**
     * 解析groovy脚本文本为Script对象
     *
     * @param args
     * @param scriptSource
     * @return
     * @throws ScriptSysException
     */
    @Override
    public Script parseScript(String[] args, String scriptSource) throws ScriptSysException {
        // Elapsed milliseconds cover compiling and Script creation, and are logged only on
        // success.
        long startParse = System.currentTimeMillis();
        logger.debug("解析脚本文本为Script对象开始...");
        try {
            GroovyClassLoader loader = new GroovyClassLoader(classLoader);
            Class<?> scriptClass = loader.parseClass(scriptSource);
            // The command-line style args become the binding's "args" variable, which the script
            // body can read.
            Binding context = new Binding(args);
            Script script = InvokerHelper.createScript(scriptClass, context);
            logger.debug("解析脚本文本为Script对象结束...");
            logger.debug("解析Script对象 耗时：" + (System.currentTimeMillis() - startParse));
            return script;
        } catch (Exception e) {
            logger.error(e.getMessage());
            // Compile errors are not told apart here: every failure, including
            // CompilationFailedException, becomes PARSE_SCRIPT_ERROR.
            throw new ScriptSysException(ScriptSysExceptionCode.PARSE_SCRIPT_ERROR, ScriptSysExceptionCode.PARSE_SCRIPT_ERROR_MSG, e);
        }
    }

    /**
     * 运行脚本对象的特定方法
     *
     * @param methodParams
     * @param methodName
     * @param script
     * @return
     * @throws ScriptSysException
     */
    @Override
    public Object runScript(Script script, String methodName, Object methodParams) throws ScriptSysException {
        logger.debug("进入执行脚本对象...");
        try {
            long startRun = System.currentTimeMillis();
            logger.debug("执行脚本Script对象开始.");
            // Dispatch goes through the Script object itself, so the call sees the Binding set up
            // in parseScript.
            Object result = script.invokeMethod(methodName, methodParams);
            logger.debug("执行脚本Script对象结束.");
            logger.debug("执行Script对象耗时：" + (System.currentTimeMillis() - startRun));
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new ScriptSysException(ScriptSysExceptionCode.SIMPLE_SCRIPT_EXEC_ERROR, ScriptSysExceptionCode.SIMPLE_SCRIPT_EXEC_ERROR_MSG, e);
        }
    }
    

    @Override
    public GroovyObject getClassInstanceCache(String breId) throws ScriptSysException {
        CacheUtil cache = new CacheUtil();
        // A new CacheUtil per call; the key is whatever the caller passes, and getClassInstance
        // passes a tech id here rather than a rule code.
        return cache.getExcutorInstance(breId);
    }
    
    @Override
    public GroovyObject getClassInstance(String scriptText,String breId) throws ScriptSysException {
    	// A null script returns null without compiling or touching the cache, so callers must
    	// check for null.
    	if( scriptText == null ){
    		logger.info("传入的编译脚本为空! 规则编码:"+breId);
    		return null;
    	}
    	CacheUtil cache = new CacheUtil();
    	// Cache key: rule codes that map to the same tech id share one compiled instance.
    	String TechId = cache.getTechId(breId);
        GroovyClassLoader loader = new GroovyClassLoader(classLoader);
        Class<?> groovyClass = null;
        GroovyObject groovyObject = null;
        // While an instance is cached for this tech id, scriptText is not compiled at all, so
        // edited source takes effect only when no entry exists for that key.
        if( getClassInstanceCache(TechId)==null ){
        	 try {
                 logger.debug("脚本源码:\n" + scriptText+"规则编码:\n" + breId);
                 groovyClass = loader.parseClass(scriptText);
                 groovyObject = (GroovyObject)groovyClass.newInstance();
                 // Stored only after both compiling and construction succeed, so a failing script
                 // leaves no entry and is compiled again on the next call.
                 ResourceContainer.excutorInstance.put(TechId, groovyObject);
             } catch (CompilationFailedException e) {
                 logger.error(e.getMessage());
                 throw new ScriptSysException(ScriptSysExceptionCode.COMPILE_ERROR, ScriptSysExceptionCode.COMPILE_ERROR_MSG, e);
             } catch (Exception e) {
                 logger.error(e.getMessage());
                 throw new ScriptSysException(ScriptSysExceptionCode.PARSE_CLASS_ERROR, ScriptSysExceptionCode.PARSE_CLASS_ERROR_MSG, e);
             }
        }else{
        	// The cache is looked up a second time here to fetch the instance found by the check
        	// above.
        	groovyObject = getClassInstanceCache(TechId);
        }
        return groovyObject;
    }
    public static void main(String[] args) {
    	
    }
}
