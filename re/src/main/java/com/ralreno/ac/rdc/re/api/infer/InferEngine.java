/*
 * Contract for a Drools-based inference engine that holds date and encoding formats, default and
 * user globals, rule resources and a stateful session's working memory. Its methods cover
 * collecting rule resources, compiling them into packages, and turning InferBom inputs or plain
 * objects into facts. They also fire packages against those facts and read, update or retract
 * working-memory facts by FactHandle.
 */
package com.ralreno.ac.rdc.re.api.infer;

import com.ralreno.ac.rdc.re.api.infer.exception.InferSysException;
import com.ralreno.ac.rdc.re.inf.ws.infer.resource.InferBom;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.drools.RuleBase;
import org.drools.StatefulSession;
import org.drools.definition.type.FactType;
import org.drools.io.Resource;
import org.drools.runtime.rule.FactHandle;

public interface InferEngine {

	public String getDateFormat();

	public void setDateFormat(String dateFormat);

	public String getEncodingFormat();

	public void setEncodingFormat(String encodingFormat);

	public HashMap<String, Object> getDefaultGlobal();

	public void setDefaultGlobal(HashMap<String, Object> map);

	public HashMap<String, Object> getUserGlobal();

	public void setUserGlobal(HashMap<String, Object> userMap);

	public Object getGlobal(String string);

	public RuleBase getRuleBase();

	public StatefulSession getStatefulSession();

	public List<Object> getInitialObjects();

	public Collection<FactHandle> getFactHandles();

	public List<Object> getWMObjects();

	public Object getWMObject(FactHandle factHandle);

	/**
	 * Narrows the working-memory listing by the given class, unlike the no-argument form.
	 */
	public List<Object> getWMObjects(Class clazz);

	public Resource getRuleResource(Object obj, String ruleContent)
			throws InferSysException;

	public void addRuleResource(Resource res);

	public List<Resource> getRuleResources();

	public FactType getFactType(String packageName, String fullFactType)
			throws InferSysException;

	/**
	 * Takes a FactType such as getFactType returns, plus raw content and a parameter map, to build
	 * one fact object.
	 */
	public Object getFactInstance(FactType factType, Object content,
			Map<String, Object> parameter) throws InferSysException;

	public List<Object> inferBomsToFacts(List<InferBom> bomList)
			throws InferSysException;

	public FactHandle insertWMFact(Object obj);

	public void retractWMFact(FactHandle handle);

	public void updateWMFact(FactHandle factHandle, Object obj);

	public void halt();

	public org.drools.rule.Package compilePackage(Resource res) throws InferSysException;

	/**
	 * Takes no resource list, unlike the overload below.
	 */
	public org.drools.rule.Package[] compilePackages() throws InferSysException;

	public org.drools.rule.Package[] compilePackages(List<Resource> resList)
			throws InferSysException;

	/**
	 * Reports its result as a String, while the compile methods signal failure with
	 * InferSysException.
	 */
	public String validatePackage();

	public void insertObject(Object obj);

	public void insertObjectAll(List<Object> objList);

	/**
	 * Takes raw InferBom inputs, while the fire overloads take the packages alone or with prepared
	 * objects.
	 */
	public void fireForBom(org.drools.rule.Package[] pkgs, List<InferBom> bomList)
			throws InferSysException;

	public void fire(org.drools.rule.Package[] pkgs) throws InferSysException;

	public void fire(org.drools.rule.Package[] pkgs, List<Object> objList)
			throws InferSysException;
}
