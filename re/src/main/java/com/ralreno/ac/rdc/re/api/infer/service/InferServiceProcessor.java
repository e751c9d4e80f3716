/*
 * Builds a rule service for one business rule code and generates its rule source once, at
 * construction. The constructor looks up the business rule through CommonServiceProcessor and
 * reads its breRuleCode. It passes that code to getInferData, which loads the rule's row, package,
 * globals and imports through InferDaoImpl. getInferData also loads boms, functions and atom rules
 * through the public getters, and each getter attaches an "attributes" list to every entry. Every
 * DAO result passes through BeanPropertyUtils with SuperService.filedSeperator before its keys are
 * read. The assembled map is then handed to InferSource.getSrlSource, and the resulting text is
 * stored under "inferSource" for getSource.
 */
package com.ralreno.ac.rdc.re.api.infer.service;

import com.ralreno.ac.rdc.re.api.common.service.CommonService;
import com.ralreno.ac.rdc.re.api.common.service.CommonServiceProcessor;
import com.ralreno.ac.rdc.re.api.common.service.SuperService;
import com.ralreno.ac.rdc.re.api.common.util.BeanPropertyUtils;
import com.ralreno.ac.rdc.re.api.infer.InferService;
import com.ralreno.ac.rdc.re.api.infer.dao.InferDao;
import com.ralreno.ac.rdc.re.api.infer.dao.InferDaoImpl;
import com.ralreno.ac.rdc.re.api.infer.exception.InferSysException;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InferServiceProcessor extends SuperService implements
		InferService {
	private static final Log logger = LogFactory
			.getLog(InferServiceProcessor.class);

	private Map inferData = null;

	/**
	 * Any failure while loading is rethrown as InferSysException, so a constructed instance always
	 * holds a fully built inferData map.
	 */
	public InferServiceProcessor(String ruleCode) throws InferSysException{
		
		// Both null and "" are rejected before any lookup is made.
		if (ruleCode == null || "".equals(ruleCode)) {
			logger.error("规则编码不能为空.");
			throw new InferSysException("规则编码不能为空.");
		}
		
		CommonService commonService = new CommonServiceProcessor();
		Map rule = null;

		logger.info("初始化推理规则服务...");
		try	{
			 rule = commonService.getRule(ruleCode);
		} catch (Exception e) {
			// Wraps any lookup failure and keeps the original exception as the cause.
			throw new InferSysException("获取规则失败。详细原因:" + e.getMessage(), e);
		}
	
		logger.debug("获取的业务规则："+rule);
		if (rule == null) {
			throw new InferSysException("规则服务对应的业务规则不存在.");
		}
		
		// A missing breRuleCode and an empty one are treated the same; the value must be a String,
		// or the cast fails.
		if(rule.get("breRuleCode") == null || ((String)rule.get("breRuleCode")).equals("")){
			throw new InferSysException("规则服务对应的技术侧规则不存在.");
		}

		// inferData is still null at this point in every construction, so this block always runs.
		if (inferData == null) {
			logger.debug ("获取推理规则关联的数据集合...");

			try {
				 inferData = getInferData((String)rule.get("breRuleCode"));
				 logger.debug ("获取推理规则关联的数据集合...[OK]");
				 logger.debug("推理规则关联的数据集合:" + inferData);
			} catch (Exception e) {
				String errMsg = "获取推理规则元素集合失败。详细原因:"+e.getMessage();
				logger.debug(errMsg);
				throw new InferSysException(errMsg, e);
			}
			 
		}
	
	}

	@Override
	public Map getInferData() {
		return inferData;
	}

	/**
	 * 获取规则的源代码
	 */
	@Override
	public String getSource() {
		// Reads the text that getInferData stored after generating the source.
		return (String) inferData.get("inferSource");
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Map> getBoms(String srlCode) {
		// Each call creates its own DAO and issues one extra query per bom to load that bom's
		// items.
		InferDao inferDao = new InferDaoImpl();
		List<Map> boms = inferDao.getBoms(srlCode);
		boms = BeanPropertyUtils.toBeanPropertyForListMap(boms,
				SuperService.filedSeperator);

		List<Map> bomItems = null;
		for (Map bom : boms) {
			// Looks up breBomCode under the key name produced by the conversion above, so the
			// conversion must run first.
			bomItems = inferDao.getBomItems(bom.get("breBomCode").toString());
			bomItems = BeanPropertyUtils.toBeanPropertyForListMap(bomItems,
					SuperService.filedSeperator);
			// The items are stored under "attributes", which InferSource.getSingleBomSource reads
			// without a null check.
			bom.put("attributes", bomItems);
		}
		return boms;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Map> getFunctions(String srlCode) {
		InferDao inferDao = new InferDaoImpl();
		List<Map> functions = inferDao.getFunctions(srlCode);
		functions = BeanPropertyUtils.toBeanPropertyForListMap(functions, SuperService.filedSeperator);

			List<Map> functionItems = null;
			for (Map function : functions) {

				// Reads the function code from the converted map, then queries that function's
				// parameter items.
				functionItems = inferDao.getFunctionItems(function.get("breFunctionCode").toString());
				functionItems = BeanPropertyUtils.toBeanPropertyForListMap(functionItems, SuperService.filedSeperator);
				function.put("attributes", functionItems);
			}
		return functions;
	}

	/**
	 * 获取规则中的规则
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Map> getAtomRules(String srlCode) {
		InferDao inferDao = new InferDaoImpl();
		List<Map> atomRules = inferDao.getAtomRules(srlCode);
		atomRules = BeanPropertyUtils.toBeanPropertyForListMap(atomRules,
				SuperService.filedSeperator);

		List<Map> atomRuleAttr = null;
		for (Map atomRule : atomRules) {
			// Each atom rule's attribute rows are fetched by its converted ruleCode and stored
			// under "attributes" for getSingleSrlRuleSource.
			atomRuleAttr = inferDao.getAtomRuleAttrs(atomRule.get("ruleCode")
					.toString());
			atomRuleAttr = BeanPropertyUtils.toBeanPropertyForListMap(
					atomRuleAttr, SuperService.filedSeperator);
			atomRule.put("attributes", atomRuleAttr);
		}
		return atomRules;
	}
    
	/**
	 * 获取服务关联的业务规则和数据对象
	 */
	@SuppressWarnings("unchecked")
	private Map getInferData(String srlCode) {
		Map inferMap = null;
		List<Map> boms = null;
		List<Map> globals = null;
		List<Map> imports = null;
		List<Map> functions = null;
		List<Map> atomRules = null;
		String source = null;
		Map packages = null;

		InferDao inferDao = new InferDaoImpl();
		// The rule row itself becomes the result map, and the other parts are added to it under
		// fixed keys.
		inferMap = inferDao.getSrl(srlCode);
		inferMap = BeanPropertyUtils.toBeanPropertyForMap(inferMap,
				SuperService.filedSeperator);

		packages = inferDao.getPackage(srlCode);
		packages = BeanPropertyUtils.toBeanPropertyForMap(packages,
				SuperService.filedSeperator);

		globals = inferDao.getGlobals(srlCode);
		globals = BeanPropertyUtils.toBeanPropertyForListMap(globals,
				SuperService.filedSeperator);

		imports = inferDao.getImports(srlCode);
		imports = BeanPropertyUtils.toBeanPropertyForListMap(imports,
				SuperService.filedSeperator);

		boms = getBoms(srlCode);
		functions = getFunctions(srlCode);
		atomRules = getAtomRules(srlCode);

		// These keys are exactly the ones getSrlSource reads: package, imports, globals, boms,
		// functions and atomRules.
		inferMap.put("package", packages.get("enName"));
		inferMap.put("globals", globals);
		inferMap.put("imports", imports);
		inferMap.put("boms", boms);
		inferMap.put("functions", functions);
		inferMap.put("atomRules", atomRules);

		// The source is generated only after every part is in the map, because getSrlSource reads
		// all of them.
		source = InferSource.getSrlSource(inferMap);
		inferMap.put("inferSource", source);
		logger.debug(source);

		return inferMap;
	}
	
	public static void main(String[] args) {
       
		try {
			// An empty code fails the first check, so this run prints the InferSysException for an
			// empty rule code.
			new InferServiceProcessor("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
