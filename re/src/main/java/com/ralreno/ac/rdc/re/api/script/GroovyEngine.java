package com.ralreno.ac.rdc.re.api.script;

import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;
import groovy.lang.Script;

/**
 * @官功能描述：Groovy引擎统一管理接口
 */
public interface GroovyEngine {

    /**
     * 将脚本字符串编译为groovy中间文件，供脚本执行引擎执行
     *
     * @param scriptText
     * @return
     */
    public String compile(String scriptText);

    /**
     * 解析groovy字符串为class
     *
     * @param scriptText
     * @return
     * @throws ScriptSysException
     */
    public Class parseClass(String scriptText) throws ScriptSysException;

    /**
     * 生成groovy对象
     *
     * @param className
     * @return
     * @throws ScriptSysException
     */
    public GroovyObject getClassInstance(String className) throws ScriptSysException;

    /**
     * 生成groovy对象
     *
     * @param clazz
     * @return
     * @throws ScriptSysException
     */
    public GroovyObject getClassInstance(Class<?> clazz) throws ScriptSysException;

    /**
     * 重置有装饰者方法，添加业务方法的metaclass注册
     *
     * @param object
     * @return
     */
    public MetaClass getMetaClass(GroovyObject object);

    /**
     * 执行groovy对象带装饰者方法
     *
     * @param object
     * @param methodName
     * @param parameters
     * @return
     * @throws ScriptSysException
     */
    public Object invokeClassMethod(GroovyObject object, String methodName, Object parameters)
            throws ScriptSysException;

    /**
     * 执行静态类静态方法
     *
     * @param localClass
     * @param method
     * @param args
     * @return
     * @throws ScriptSysException
     */
    public Object invokeClassStaticMethod(GroovyObject localClass, String method, Object[] args)
            throws ScriptSysException;

    /**
     * 解析groovy字符串为脚本(script)实例
     *
     * @param scriptText
     * @param scriptName
     * @return
     * @throws ScriptSysException
     */
    public Script parseScript(String[] scriptText, String scriptName) throws ScriptSysException;

    /**
     * 执行groovy脚本(script)实例中的方法（有入参、有返回结果）
     *
     * @param clazz
     * @param methodName
     * @param parameters
     * @return
     * @throws ScriptSysException
     */
    public Object runScript(final Script clazz, String methodName, Object parameters)
            throws ScriptSysException;

    /**
     * 解析文件为groovy对象，执行groovy对象中add方法后返回结果
     *
     * @param path         文件路径
     * @param scriptPath   增强方法脚本路径
     * @param methodName   增强方法名称
     * @param parameterMap 入参
     * @return GroovyObject对象执行后的结果
     */
    public Object invokeClassMethod(String path,String methodName, GroovyObject groovyObject, String scriptPath, Object parameterMap)
            throws ScriptSysException;

    /**
     * 通过文件和脚本,利用缓存机制创建groovy对象，失败后抛异常
     *
     * @param path 文件路径
     * @return groovy对象
     */
    public GroovyObject getClassInstanceCache(String path) throws ScriptSysException;

    /**
     * 通过脚本信息，不使用缓存机制创建groovy对象，失败后抛异常
     *
     * @param path 文件路径
     * @param body 脚本信息
     * @return groovy对象
     */
    public GroovyObject getClassInstance(String path, String body) throws ScriptSysException;
}
