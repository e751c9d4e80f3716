/*
 * Wraps one Drools rule base and one stateful session, both created in the constructor, and runs
 * rules over facts in a single pass. A caller turns rule text, files or readers into resources
 * with getRuleResource and collects them with addRuleResource. It compiles them with a
 * compilePackages method and passes the packages to one of the fire methods. Each fire method adds
 * the packages to the rule base, sets globals from defaultGlobal and then userGlobal, inserts
 * facts and fires the rules. Firing always disposes the session in a finally block, and nothing
 * ever recreates it.
 */
package com.ralreno.ac.rdc.re.api.infer.executor;

import com.ralreno.ac.rdc.re.api.infer.InferEngine;
import com.ralreno.ac.rdc.re.api.infer.exception.InferSysException;
import com.ralreno.ac.rdc.re.api.infer.exception.InferSysExceptionCode;
import com.ralreno.ac.rdc.re.inf.ws.infer.resource.InferBom;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.drools.RuleBase;
import org.drools.RuleBaseFactory;
import org.drools.StatefulSession;
import org.drools.compiler.DroolsParserException;
import org.drools.compiler.PackageBuilder;
import org.drools.definition.type.FactType;
import org.drools.io.Resource;
import org.drools.io.ResourceFactory;
import org.drools.runtime.rule.FactHandle;

/**
 * 推理任务执行器
 */
public class InferExcecutor implements InferEngine{
	private static final Log logger = LogFactory.getLog(InferExcecutor.class);
	
	/**
	 * 规则库
	 */
	private RuleBase ruleBase;
	
	/**
	 * 规则session
	 */
	private StatefulSession statefulSession;
	/**
	 * 时间格式化[默认yyyy-MM-dd:HH-mm-ss]
	 */
	private String dateFormat = "yyyy-MM-dd:HH-mm-ss";
	
	/**
	 * 文件编码
	 */
	private String encodingFormat = "utf-8";
	/**
	 * 规则资源
	 */
	private List<Resource> ruleResources;
	
	/** 
	 * 实例化的fact对象集合，规则运行时，会将该集合中的对象添加到工作内存中
	 */
	private List<Object> initialObjects;
	
	/**
	 * 默认全局变量
	 */
	private HashMap defaultGlobal;
	
	/**
	 * 用户定义全局变量
	 */
	private HashMap userGlobal;

	/**
	 * 初始化规则库、session及各集合
	 */
	public InferExcecutor() {
		// The session is created here, before any package exists; the fire methods add packages
		// later to this same rule base.
		ruleBase = RuleBaseFactory.newRuleBase();
		statefulSession = ruleBase.newStatefulSession();
		ruleResources = new ArrayList<Resource>();
		initialObjects = new ArrayList<Object>();
		// Every fire method applies defaultGlobal first and userGlobal second, so a name found in
		// both maps ends up with the user value, because that value is set last.
		defaultGlobal = new HashMap<String, Object>();
		userGlobal = new HashMap<String, Object>();
	}
	
	/** 默认获取yyyy-MM-dd:HH-mm-ss */
	@Override
	public String getDateFormat() {
		return dateFormat;
	}
	
	/** 设置时间格式化*/
	@Override
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	/**
	 * 获取文件编码
	 */
	@Override
	public String getEncodingFormat() {
		return encodingFormat;
	}
	
	/**
	 * 设置文件编码
	 */
	@Override
	public void setEncodingFormat(String encodingFormat) {
		this.encodingFormat = encodingFormat;
	}
	
	/** 获取默认global*/
	@Override
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getDefaultGlobal() {
		// Returns the live map rather than a copy, so entries a caller adds before firing are
		// pushed into the session.
		return defaultGlobal;
	}
	
	/** 设置默认global*/
	@Override
	public void setDefaultGlobal(HashMap<String, Object> defaultGlobal) {
		this.defaultGlobal = defaultGlobal;
	}

	
	/** 获取用户定义global*/
	@Override
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getUserGlobal() {
		return userGlobal;
	}
	
	/** 设置用户定义global*/
	@Override
	public void setUserGlobal(HashMap<String, Object> userGlobal) {
		// Replacing a map with null makes the next fire method fail with a NullPointerException
		// inside initGlobal.
		this.userGlobal = userGlobal;
	}
	
	/**
	 * 根据全局变量名获取对象
	 */
	@Override
	public Object getGlobal(String name){
		// Reads only from the session, not from the two maps, so a name has a value here only
		// after a fire method has run initGlobal.
		return statefulSession.getGlobal(name);
	}
	
	
	/**
	 * 初始化设置全局变量
	 */
	private void initGlobal(Map map) {
		// The map is raw, so every key is cast to String; a key of any other type throws
		// ClassCastException partway through, after earlier entries are already set.
		Iterator it = map.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			statefulSession.setGlobal((String) key, value);
		}
	}

	@Override
	public RuleBase getRuleBase() {
		return ruleBase;
	}

	@Override
	public StatefulSession getStatefulSession() {
		return statefulSession;
	}
	
	@Override
	public List<Object> getInitialObjects(){
		// Returns the list itself, so changes a caller makes to it change what fire(packages) and
		// fireForBom insert.
		return initialObjects;
	}
	
	/** 
	 * 获取工作内存中的所有Fact对象
	 */
	@Override
	public List<Object> getWMObjects() {
		// Builds a new list holding one object per handle, in the order the session returns its
		// handles.
		Collection<FactHandle> factHandles = getFactHandles();
		List<Object> facts = new ArrayList<Object>();
		for(FactHandle fh:factHandles) {
			facts.add(statefulSession.getObject(fh));
		}
		return facts;
	}
	
	/** 
	 * 获取工作内存中特定类型的实体(类型须完全一致)
	 * @param clazz:实体类型
	 */
	@Override
	public List<Object> getWMObjects(Class clazz){
		Collection<FactHandle> factHandles = getFactHandles();
		List<Object> facts = new ArrayList<Object>();
		for(FactHandle fh:factHandles) { 
			Object object = statefulSession.getObject(fh);
			// Uses exact class equality, so instances of subclasses of clazz are left out.
			if(object.getClass().equals(clazz)) {
				facts.add(object);
			}
		}
		return facts;
	}
	

	/** 
	 * 获取工作内存中的特定对象
	 * @param factHandle:实体的标识
	 */
	@Override
	public Object getWMObject(FactHandle factHandle) {
		return statefulSession.getObject(factHandle);
	}
	
	/**
	 * 获取工作内存中所有的FactHandle，可用于取出fact的实例或执行更新、删除
	 */	
	@Override
	public Collection<FactHandle> getFactHandles(){
		return statefulSession.getFactHandles();
	}
	
	/** 根据格式获取规则资源，不支持的格式返回null*/
	@Override
	public Resource getRuleResource(Object resource,String format) throws InferSysException{
		// An unrecognised format skips all three branches and returns null rather than throwing.
		Resource rs = null;
		// Any failure is reported as IO_ERROR, including a ClassCastException from passing a
		// String with format rule_file and a NullPointerException from a null resource.
		try { 
			if("rule_string".equals(format)) {
				// Uses toString(), so any object whose text is rule source works. The reader is
				// wrapped using the current encodingFormat.
				StringReader reader = new StringReader(resource.toString());
				rs = ResourceFactory.newReaderResource(reader,encodingFormat);
			}else if("rule_file".equals(format)) {
				rs = ResourceFactory.newFileResource((File)resource);
			}else if("rule_reader".equals(format)){
				rs = ResourceFactory.newReaderResource((Reader)resource,encodingFormat);
			}
			return rs;
		}catch (Exception e) {
			throw new InferSysException(InferSysExceptionCode.IO_ERROR,InferSysExceptionCode.IO_ERROR_MSG,e);
		}
	}

	/** 添加格式化完成后的规则资源*/
	@Override
	public void addRuleResource(Resource resource) {
		ruleResources.add(resource);
	}
	
	/** 获取格式化完成后的规则资源*/
	@Override
	public List<Resource> getRuleResources() {
		return ruleResources;
	}
	
	/** 反射Fact类型*/
	@Override
	public FactType getFactType(String packageName,String factName) throws InferSysException {
		try {
			// The qualified name is built by joining with a dot; for example, package com.x and
			// fact Order give com.x.Order.
			return ruleBase.getFactType(packageName+"."+factName);
		}catch (Exception e) {
			throw new InferSysException(InferSysExceptionCode.REFLECT_FACT_TYPE_ERROR,InferSysExceptionCode.REFLECT_FACT_TYPE_ERROR_MSG,e);
		}
	}

	/** 
	 * 设置初始Fact对象
	 * 需要在Fire之前执行
	 */
	@Override
	public void insertObject(Object object) {
		// Only queues the object; it reaches working memory when fire(packages) or fireForBom
		// runs, while fire(packages, objects) ignores this list.
		initialObjects.add(object);
	}
	
	/**
	 * 设置初始实体集
	 * 需要在Fire之前执行
	 */
	@Override
	public void insertObjectAll(List<Object> objects) {
		initialObjects.addAll(objects);
	}
	
	/** 
	 * 向工作内存中插入fact对象
	 */
	@Override
	public FactHandle insertWMFact(Object object) {
		// Inserts straight into the session, bypassing initialObjects, and returns the handle
		// needed by updateWMFact and retractWMFact.
		FactHandle factHandle = statefulSession.insert(object);
		return factHandle;
	}
	
	/**对象存在时从WorkingMemory中删除*/
	@Override
	public void retractWMFact(FactHandle factHandle) {
		Object object = statefulSession.getObject(factHandle);
		// A handle that maps to no object is ignored silently instead of being passed to retract.
		if(object!=null) {
			statefulSession.retract(factHandle);
		}
	}
	
	/** 
	 * 对象存在时更新WorkingMemory中的Object
	 */
	@Override
	public void updateWMFact(FactHandle factHandle, Object object) {
		Object o = statefulSession.getObject(factHandle);
		if(o!=null) {
			statefulSession.update(factHandle, object);
		}
	}
	/**
	 * 停止执行下面的规则
	 */
	@Override
	public void halt(){
		statefulSession.halt();
	}

	/**
	 * 反射Bom为Fact：按字段类型将属性值设置到fact实例中，String、int、boolean类型做转换，其余类型直接赋值
	 */
	@Override
	public Object getFactInstance(FactType factType,Object factInstance,
			Map<String,Object> attributes)throws InferSysException {
		String fieldDataType = null;
		Iterator<Map.Entry<String, Object>> it = 
			attributes.entrySet().iterator();
		try {
			while(it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				// Branches on the field's simple type name. For example, the value "42" on an int
				// field is parsed to 42, but on an Integer field it falls to the last branch and
				// the String is stored unchanged.
				fieldDataType = factType.getField(key.toString()).getType().getSimpleName();
				if("String".equals(fieldDataType)) {
					// A null attribute value throws a NullPointerException in the String, int and
					// boolean branches. The last branch stores null as given.
					factType.set(factInstance,key.toString(),value.toString());
				}else if("int".equals(fieldDataType)) {
					// A non-numeric value such as "abc" throws NumberFormatException, which the
					// catch below wraps as REFLECT_BOM_TO_FACT_ERROR.
					factType.set(factInstance, key.toString(), Integer.parseInt(value.toString()));
				}else if("boolean".equals(fieldDataType)){
					// parseBoolean never throws; any text other than "true", ignoring case,
					// becomes false.
					factType.set(factInstance,key.toString(),Boolean.parseBoolean(value.toString()));
				}else{
					factType.set(factInstance,key.toString(),value);
				}
			}
			return factInstance;
		}catch(Exception e){
			throw new InferSysException(InferSysExceptionCode.REFLECT_BOM_TO_FACT_ERROR,InferSysExceptionCode.REFLECT_BOM_TO_FACT_ERROR_MSG,e);
		}
	}
	
	/**检查规则语法，无错误时返回null*/
	@Override
	public String validatePackage() {
		// Uses a fresh builder and does not set drools.dateformat, unlike the compile methods. An
		// empty resource list returns null.
		PackageBuilder builder = new PackageBuilder();
		for(Resource resource:ruleResources) {
			try {
				// An exception is reported as the error; otherwise only errors collected by the
				// builder are reported, and null means none were collected.
				builder.addPackageFromDrl(resource);
			}catch (Exception e) {
				return e.toString();
			}
		}
		String errorMsg = null;
		if(builder.hasErrors()) {
			errorMsg = builder.getErrors().toString();
		}
		return errorMsg;
	}
	
	/**
	 * 解析用户编写的规则
	 */
	private void addPackageFromDrl(PackageBuilder packgeBuilder,Resource resource) throws InferSysException{
		// Only exceptions are turned into errors here. Errors the builder collects without
		// throwing are not inspected by the compile methods; validatePackage reports those.
		try {
			packgeBuilder.addPackageFromDrl(resource);
		}catch (DroolsParserException e) { 
			throw new InferSysException(InferSysExceptionCode.PARSE_ERROR,InferSysExceptionCode.PARSE_ERROR_MSG,e);
		} catch (IOException e) {
			throw new InferSysException(InferSysExceptionCode.IO_ERROR,InferSysExceptionCode.IO_ERROR_MSG,e);
		}
	}
	
	/** 
	 * 将规则编译为规则包
	 */
	@Override
	public org.drools.rule.Package compilePackage(Resource resource) throws InferSysException{
		// 设置drools时间格式
		System.setProperty("drools.dateformat", dateFormat);
		// The date-format system property is set JVM-wide before this check, so it changes even
		// when the call fails.
		if(resource==null){
			throw new InferSysException(InferSysExceptionCode.MISSING_RESOURCE, InferSysExceptionCode.MISSING_RESOURCE_MSG);
		}
		PackageBuilder packgeBuilder = new PackageBuilder();
		addPackageFromDrl(packgeBuilder, resource);
		return packgeBuilder.getPackage();
	}
	
	/**
	 * 将规则编译为规则包数组
	 */
	@Override
	public org.drools.rule.Package[] compilePackages() throws InferSysException{
		// 设置drools时间格式
		System.setProperty("drools.dateformat", dateFormat);
		// 非空校验
		if(getRuleResources().isEmpty()){
			// Every collected resource goes into one builder in insertion order, and getPackages
			// returns all packages that builder produced.
			throw new InferSysException(InferSysExceptionCode.MISSING_RESOURCE, InferSysExceptionCode.MISSING_RESOURCE_MSG);
		}
		
		PackageBuilder packgeBuilder = new PackageBuilder();// 实例化PackageBuilder实例，编译org.drools.rule.Package
		// 遍历所有规则
		for(Resource resource:getRuleResources()) {
			addPackageFromDrl(packgeBuilder, resource);
		}
		
		// 获取编译好的package
		org.drools.rule.Package[] packages = packgeBuilder.getPackages();
		return packages;
	}
	
	/**
	 * 将规则编译为规则包数组
	 */
	@Override
	public org.drools.rule.Package[] compilePackages(List<Resource> resourceCollection) throws InferSysException{
		// 设置drools时间格式
		System.setProperty("drools.dateformat", dateFormat);
		// 非空校验
		if(resourceCollection.isEmpty()){
			// A null list throws a NullPointerException here rather than an InferSysException.
			throw new InferSysException(InferSysExceptionCode.MISSING_RESOURCE, InferSysExceptionCode.MISSING_RESOURCE_MSG);
		}
		
		PackageBuilder packgeBuilder = new PackageBuilder();// 实例化PackageBuilder实例，编译org.drools.rule.Package
		// 遍历所有规则
		for(Resource resource:resourceCollection) {
			addPackageFromDrl(packgeBuilder, resource);
		}
		
		// 获取编译好的package
		org.drools.rule.Package[] packages = packgeBuilder.getPackages();
		return packages;
	}
	
	/**
	 * bom转Facts：将InferBom转换为fact实例并添加到初始对象集合中
	 */
	@Override
	public List<Object> inferBomsToFacts(List<InferBom> inferBoms) throws InferSysException {
		org.drools.rule.Package[] packages = ruleBase.getPackages();
		// Fact types are looked up in the first package, then in the others, so packages must
		// already be in ruleBase; with none, indexing throws ArrayIndexOutOfBoundsException.
		org.drools.rule.Package rulePackage = packages[0];// 取第一个规则包
		FactType factType = null; 
		// A null element fails the instanceof test and is skipped without producing a fact.
		for(Object object:inferBoms) {
			if(object instanceof InferBom){
				InferBom bom = (InferBom)object;
				// factType is reassigned for each BOM. For example, with packages [a.b, c.d] and
				// BOM name Order, a.b.Order is tried first, then c.d.Order, and the first non-null
				// type wins.
				factType = ruleBase.getFactType(rulePackage.getName()+"."+bom.getName());
				for(int p = 1; factType == null && p < packages.length; p++) {
					factType = ruleBase.getFactType(packages[p].getName()+"."+bom.getName());
				}
				if(factType == null) {
					throw new InferSysException(InferSysExceptionCode.REFLECT_FACT_TYPE_ERROR,InferSysExceptionCode.REFLECT_FACT_TYPE_ERROR_MSG);
				}
				try {
					// Errors from filling fields surface with getFactInstance's own code. Only the
					// instantiation errors caught below become INSTANCE_BOM_ERROR.
					initialObjects.add(getFactInstance(factType, factType.newInstance(), bom.getAttributes()));
				}catch (InstantiationException e) {
					throw new InferSysException(InferSysExceptionCode.INSTANCE_BOM_ERROR, InferSysExceptionCode.INSTANCE_BOM_ERROR_MSG,e);
				}catch (IllegalAccessException e) {
					throw new InferSysException(InferSysExceptionCode.INSTANCE_BOM_ERROR, InferSysExceptionCode.INSTANCE_BOM_ERROR_MSG,e);
				}
			}
		}	
		// Returns the same list object it appended to, so facts queued earlier with insertObject
		// are included ahead of the new ones.
		return initialObjects;
	}
	
	/**
	 * 启动规则，执行后释放session
	 */
	private void fireAllRules() throws InferSysException{
		try {
			// Any exception raised while the rules run is wrapped as FIRE_RULE_ERROR.
			statefulSession.fireAllRules();
		}catch(Exception e){
			throw new InferSysException(InferSysExceptionCode.FIRE_RULE_ERROR, InferSysExceptionCode.FIRE_RULE_ERROR_MSG,e);
		}finally{
			// Disposal happens on success and on failure. Because the field is never reassigned, a
			// later fire on this instance uses the disposed session.
			statefulSession.dispose();
		}
	}
	
	
	/**
	 * 入参Object为InferBom时
	 */
	@Override
	public void fireForBom(org.drools.rule.Package[] packages,List<InferBom> inferBoms)throws InferSysException {
		// 添加规则包
		ruleBase.addPackages(packages);
		
		// 加载全局变量
		initGlobal(defaultGlobal);
		// Globals are set after the packages are added and before any fact is inserted.
		initGlobal(userGlobal);
		
		// 基于提供的InferBom信息，构造fact
		initialObjects = inferBomsToFacts(inferBoms);
		
		// 将构造好的fact对象存入工作内存
		for(Object object:initialObjects) {
			// Each fact is inserted in list order before firing starts.
			statefulSession.insert(object);
		}
		
		// 激活规则
		fireAllRules();
	}
	
	/**
	 * 入参Object为Fact时
	 */
	@Override
	public void fire(org.drools.rule.Package[] packages, List<Object> objects) throws InferSysException {
		// Only the given objects are inserted; initialObjects is neither read nor changed by this
		// overload.
		ruleBase.addPackages(packages);
		// 加载全局变量
		initGlobal(defaultGlobal);
		initGlobal(userGlobal);
		// 将构造好的fact对象存入工作内存
		for(Object object:objects) {
			statefulSession.insert(object);
		}
		// 激活规则
		fireAllRules();
	}
	
	/**
	 * 使用初始对象集合中的fact执行规则
	 */
	@Override
	public void fire(org.drools.rule.Package[] packages)throws InferSysException {
		// 添加规则包
		ruleBase.addPackages(packages);
		// 加载全局变量
		initGlobal(defaultGlobal);
		initGlobal(userGlobal);
		// 将初始对象集合中的fact存入工作内存
		for(Object object:initialObjects) {
			statefulSession.insert(object);
		}
		fireAllRules();	
	}
}
