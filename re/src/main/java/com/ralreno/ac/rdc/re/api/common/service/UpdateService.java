/*
 * Keeps the in-memory caches in ResourceContainer in step with the database by comparing update
 * timestamps. checkUpdate loads six maps of id to a "yyyy-MM-dd HH:mm:ss" timestamp and compares
 * each entry with the timestamp last recorded in the matching ResourceContainer map. An entry that
 * is new or strictly newer is reloaded through one of the update methods, and then its timestamp
 * is recorded. Services, combined SQL services, SQL rules and data sources whose ids have
 * disappeared from the database are also dropped from their caches. The DAO and every cache are
 * static, so all instances and threads share the same state.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import com.ralreno.ac.rdc.re.api.bean.GroupInfoBean;
import com.ralreno.ac.rdc.re.api.bean.RuleInfoBean;
import com.ralreno.ac.rdc.re.api.bean.ServiceInfoBean;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDao;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDaoImpl;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;
import com.ralreno.ac.rdc.re.api.script.GroovyEngine;
import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;
import com.ralreno.ac.rdc.re.api.script.executor.GroovyExcecutor;

import groovy.lang.GroovyObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpdateService {
	/**
	 * Keys of the small per-service map that updateService stores in
	 * ResourceContainer.serviceInfo.
	 */
	private static String EXE_MODE = "EXE_MODE";
	private static String SERVICE_CODE = "SERVICE_CODE";
	private static final Log logger = LogFactory.getLog(UpdateService.class);
	/**
	 * A single static DAO backs every query in this class, whichever instance makes the call.
	 */
	private static ClientCommonDao dao = new ClientCommonDaoImpl();

	/**
	 * 检查缓存更新
	 * 
	 * @throws ParseException
	 */
	public void checkUpdate() throws ParseException {
		// A timestamp that cannot be parsed raises ParseException out of checkUpdate, and the
		// sections after it are skipped for this pass.
		Map scriptMap = dao.getAllScriptUpdateInfo();
		Map serviceMap = dao.getAllServiceUpdateInfo();
		Map ruleMap = dao.getAllRuleUpdateInfo();
		Map sqlRuleMap = dao.getAllSqlRuleUpdataInfo();
		Map sqlDataSourceMap = dao.getAllSqlDataSourceUpdataInfo();
		Map sqlUniteServiceMap = dao.getAllSqlUniteServiceUpdataInfo();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Iterator<String> scriptIt = scriptMap.keySet().iterator();
		while (scriptIt.hasNext()) {
			String tempKey = scriptIt.next();
			String cacheDate = ResourceContainer.scriptUpdateInfo.get(tempKey);
			String baseDate = (String) scriptMap.get(tempKey);
			// For a script seen for the first time, its timestamp is recorded before it is
			// compiled. A script that fails to compile still counts as current until its database
			// timestamp moves later.
			if (cacheDate == null) {
				addRuleElement(tempKey);
				ResourceContainer.scriptUpdateInfo.put(tempKey, baseDate);
				logger.info("update script start!");
				updateScript(tempKey);
				updateLifeStatus(tempKey);
				logger.info("update script end!");
			} else {
				Date cDate = format.parse(cacheDate);
				Date bDate = format.parse(baseDate);
				// Only a strictly later database time triggers a reload. A cached 10:00:00 against
				// a database 10:00:00 does nothing, while 10:00:01 reloads the script.
				if (bDate.after(cDate)) {
					logger.info("update script start!");
					updateScript(tempKey);
					updateLifeStatus(tempKey);
					addRuleElement(tempKey);
					logger.info("update script end!");
					ResourceContainer.scriptUpdateInfo.put(tempKey, baseDate);
				}

			}
		}

		Iterator<String> serviceIt = serviceMap.keySet().iterator();
		while (serviceIt.hasNext()) {
			String tempKey = serviceIt.next();
			String cacheDate = ResourceContainer.serviceUpdateInfo.get(tempKey);
			String baseDate = (String) serviceMap.get(tempKey);
			Date cDate = null;
			if (cacheDate != null)
				cDate = format.parse(cacheDate);
			Date bDate = format.parse(baseDate);
			// cDate is null only when cacheDate is null, and the short-circuit || keeps after()
			// from ever receiving that null.
			if (cacheDate == null || bDate.after(cDate)) {
				logger.info("update service start!");
				updateService(tempKey);
				logger.info("update service end!");
				ResourceContainer.serviceUpdateInfo.put(tempKey, baseDate);
			}

		}

		// Ids missing from the database are gathered first and removed after the loop, so the key
		// set is not changed while its iterator walks it.
		List<String> needRemove = new ArrayList();
		Iterator<String> cachedServiceIt = ResourceContainer.serviceUpdateInfo.keySet().iterator();
		while (cachedServiceIt.hasNext()) {
			String serviceCode = cachedServiceIt.next();
			if (serviceMap.get(serviceCode) == null) {
				System.out.println("got one");
				needRemove.add(serviceCode);
				// For a service that is gone, only its group map and its timestamp are cleared
				// here.
				ResourceContainer.groupInfo.remove(serviceCode);
			}
		}
		for (int removeIndex = 0; removeIndex < needRemove.size(); removeIndex++) {
			ResourceContainer.serviceUpdateInfo.remove(needRemove.get(removeIndex));
			System.out.println("remove one");
		}

		Iterator<String> ruleIt = ruleMap.keySet().iterator();
		while (ruleIt.hasNext()) {
			String tempKey = ruleIt.next();
			String cacheDate = ResourceContainer.ruleUpdateInfo.get(tempKey);
			String baseDate = (String) ruleMap.get(tempKey);
			Date cDate = null;
			if (cacheDate != null)
				cDate = format.parse(cacheDate);
			Date bDate = format.parse(baseDate);
			if (cacheDate == null || bDate.after(cDate)) {
				// After the single rule is written, the whole ruleTypeInfo map is replaced with a
				// full load, which supersedes the rule type that updateRule just put.
				ResourceService service = new ResourceServiceImpl();
				logger.info("update rule start!");
				updateRule(tempKey);
				ResourceContainer.ruleTypeInfo = service.getAllRuleTypeInfo();
				logger.info("update rule end!");
				ResourceContainer.ruleUpdateInfo.put(tempKey, baseDate);
			}

		}

		// SQL rules and data sources follow the script pattern: reload on first sight or on a
		// strictly later time, then record the database timestamp.
		Iterator<String> sqlRuleIt = sqlRuleMap.keySet().iterator();
		while (sqlRuleIt.hasNext()) {
			String tempKey = sqlRuleIt.next();
			String cacheDate = ResourceContainer.sqlRuleUpdataInfo.get(tempKey);
			String baseDate = (String) sqlRuleMap.get(tempKey);
			if (cacheDate == null) {
				logger.info("update sqlrule start!");
				updateSqlRule(tempKey);
				logger.info("update sqlrule end!");
				ResourceContainer.sqlRuleUpdataInfo.put(tempKey, baseDate);
			} else {
				Date cDate = format.parse(cacheDate);
				Date bDate = format.parse(baseDate);
				if (bDate.after(cDate)) {
					logger.info("update sqlrule start!");
					updateSqlRule(tempKey);
					logger.info("update sqlrule end!");
					ResourceContainer.sqlRuleUpdataInfo.put(tempKey, baseDate);
				}
			}
		}

		Iterator<String> sqlDataSourceIt = sqlDataSourceMap.keySet().iterator();
		while (sqlDataSourceIt.hasNext()) {
			String tempKey = sqlDataSourceIt.next();
			String cacheDate = ResourceContainer.sqlDataSourceUpdataInfo.get(tempKey);
			String baseDate = (String) sqlDataSourceMap.get(tempKey);
			if (cacheDate == null) {
				logger.info("update sqldatasource start!");
				updateSqlDataSource(tempKey);
				logger.info("update sqldatasource end!");
				ResourceContainer.sqlDataSourceUpdataInfo.put(tempKey, baseDate);
			} else {
				Date cDate = format.parse(cacheDate);
				Date bDate = format.parse(baseDate);
				if (bDate.after(cDate)) {
					logger.info("update sqldatasource start!");
					updateSqlDataSource(tempKey);
					logger.info("update sqldatasource end!");
					ResourceContainer.sqlDataSourceUpdataInfo.put(tempKey, baseDate);
				}
			}
		}

		Iterator sqlUniteServiceIt = sqlUniteServiceMap.keySet().iterator();
		while (sqlUniteServiceIt.hasNext()) {
			Object key = sqlUniteServiceIt.next();
			// The iterator is raw, so the key is turned into a String for the lookups in the cache
			// and in the database map.
			String tempKey = key.toString();
			String cacheDate = ResourceContainer.sqlUniteServiceUpdataInfo.get(tempKey);
			String baseDate = (String) sqlUniteServiceMap.get(tempKey);
			if (cacheDate == null) {
				logger.info("update sqluniteservice start!");
				// Each new or changed combined service reloads the entire sqlUniteServiceInfo map,
				// so three changed ids in one pass mean three full reloads.
				updateSqlUniteService();
				logger.info("update sqluniteservice end!");
				ResourceContainer.sqlUniteServiceUpdataInfo.put(tempKey, baseDate);
			} else {
				Date cDate = format.parse(cacheDate);
				Date bDate = format.parse(baseDate);
				if (bDate.after(cDate)) {
					logger.info("update sqluniteservice start!");
					updateSqlUniteService();
					logger.info("update sqluniteservice end!");
					ResourceContainer.sqlUniteServiceUpdataInfo.put(tempKey, baseDate);
				}
			}
		}

		List<String> needRemoveUnite = new ArrayList();
		Iterator cachedUniteIt = ResourceContainer.sqlUniteServiceUpdataInfo.keySet().iterator();
		while (cachedUniteIt.hasNext()) {
			Object uniteCode = cachedUniteIt.next();
			if (sqlUniteServiceMap.get(uniteCode) == null) {
				System.out.println("DELETE===" + uniteCode);
				needRemoveUnite.add(uniteCode.toString());
				// The stale entry is removed from the freshly reloaded map. Its timestamp is
				// removed only in the loop below.
				ResourceContainer.sqlUniteServiceInfo.remove(uniteCode);
			}
		}
		for (int uniteIndex = 0; uniteIndex < needRemoveUnite.size(); uniteIndex++) {
			ResourceContainer.sqlUniteServiceUpdataInfo.remove(needRemoveUnite.get(uniteIndex));
		}

		// SQL rules whose ids are gone from the database lose both their cached rule and their
		// timestamp.
		List<String> needRemoveSql = new ArrayList();
		Iterator<String> cachedSqlRuleIt = ResourceContainer.sqlRuleUpdataInfo.keySet().iterator();
		while (cachedSqlRuleIt.hasNext()) {
			String sqlCode = cachedSqlRuleIt.next();
			if (sqlRuleMap.get(sqlCode) == null) {
				needRemoveSql.add(sqlCode);
				ResourceContainer.sqlRuleInfo.remove(sqlCode);
			}
		}
		for (int sqlRuleIndex = 0; sqlRuleIndex < needRemoveSql.size(); sqlRuleIndex++) {
			ResourceContainer.sqlRuleUpdataInfo.remove(needRemoveSql.get(sqlRuleIndex));
		}

		List<String> needRemoveDatasource = new ArrayList();
		Iterator<String> cachedDataSourceIt = ResourceContainer.sqlDataSourceUpdataInfo.keySet().iterator();
		while (cachedDataSourceIt.hasNext()) {
			String datasourceName = cachedDataSourceIt.next();
			if (sqlDataSourceMap.get(datasourceName) == null) {
				needRemoveDatasource.add(datasourceName);
				// A data source's cached value lives in sqlRuleDataSourceInfo, while its timestamp
				// lives in sqlDataSourceUpdataInfo.
				ResourceContainer.sqlRuleDataSourceInfo.remove(datasourceName);
			}
		}
		for (int dataSourceIndex = 0; dataSourceIndex < needRemoveDatasource.size(); dataSourceIndex++)
			ResourceContainer.sqlDataSourceUpdataInfo.remove(needRemoveDatasource.get(dataSourceIndex));
	}

	/**
	 * 更新groovy代码
	 * 
	 * @param breId
	 */
	public void updateScript(String breId) {
		String scriptText = null;
		String scriptInputType = ResourceContainer.scriptInputType;
		// An input type of "0" reads the script text straight from the database. Any other value
		// reads it from the file path stored for the id and remembers that path. A null
		// scriptInputType throws here.
		if (scriptInputType.equals("0")) {
			scriptText = dao.getScriptBybreId(breId);
		} else {
			ResourceService service = new ResourceServiceImpl();
			String filePath = dao.getFilePathByBreId(breId);
			scriptText = service.getScriptBody(filePath);
			ResourceContainer.filePath.put(breId, filePath);
		}
		// The source text is cached before compiling, so scriptInfo holds the new text even when
		// compilation fails.
		ResourceContainer.scriptInfo.put(breId, scriptText);

		GroovyEngine groovyEngine = new GroovyExcecutor();
		GroovyObject scriptObject = null;
		try {
			// On ScriptSysException, scriptObject stays null, and that null replaces any earlier
			// compiled instance stored for this id.
			scriptObject = groovyEngine.getClassInstance(scriptText);
		} catch (ScriptSysException e) {
			logger.error("error when complie script :" + scriptText);
		}
		ResourceContainer.excutorInstance.put(breId, scriptObject);
	}

	/**
	 * 根据service id 更新serviceinfo以及groupinfo
	 * 
	 * @param serviceId
	 */
	public void updateService(String serviceId) {
		// The service map is keyed by service name, while the group map below is keyed by the
		// service id that was passed in.
		ServiceInfoBean bean = dao.getOneServiceInfo(serviceId);
		Map ser = new HashMap();
		ser.put(EXE_MODE, bean.getExe_mode());
		ser.put(SERVICE_CODE, bean.getService_code());
		ResourceContainer.serviceInfo.put(bean.getService_name(), ser);

		List<GroupInfoBean> list = dao.getOneGroupInfo(serviceId);
		Map group = new HashMap();
		// Null beans are skipped. When two beans share a group_flag, the rule_group that comes
		// later in the list wins.
		for (int index = 0; index < list.size(); index++) {
			GroupInfoBean tBean = list.get(index);
			if (tBean != null) {
				group.put(tBean.getGroup_flag(), tBean.getRule_group());
			}
		}
		ResourceContainer.groupInfo.put(serviceId, group);
	}

	/**
	 * 根据规则id更新规则表
	 * 
	 * @param breId
	 */
	public void updateRule(String breId) {
		RuleInfoBean bean = dao.getOneRuleInfo(breId);
		// Both entries are keyed by the rule code read from the bean, not by the breId passed in.
		ResourceContainer.paramInfo.put(bean.getBre_rule_code(), bean.getParam_location());
		ResourceContainer.ruleTypeInfo.put(bean.getBre_rule_code(), bean.getRule_type());
	}

	/**
	 * 根据规则名字更新数据库规则信息
	 * 
	 * @param ruleid
	 */
	public void updateSqlRule(String ruleid) {
		// Whatever the DAO returns is stored under the id, null included.
		ResourceContainer.sqlRuleInfo.put(ruleid, dao.getOneSqlRuleInfo(ruleid));
	}

	/**
	 * 根据规则名称获取数据规则return信息
	 * 
	 * @param ruleid
	 */
	public void updateSqlRetRule(String ruleid) {
		ResourceContainer.sqlRuleRetInfo.put(ruleid, dao.getOneSqlRuleRetInfo(ruleid));
	}

	/**
	 * 根据数据源ID更新数据库数据源
	 * 
	 * @param id
	 */
	public void updateSqlDataSource(String id) {
		ResourceContainer.sqlRuleDataSourceInfo.put(id, dao.getOneSqlDataSourceInfo(id));
	}

	/**
	 * 根据新的组合服务，更新全局数据
	 */
	public void updateSqlUniteService() {
		// The whole map reference is swapped, so code already holding the old map keeps seeing the
		// old contents.
		ResourceContainer.sqlUniteServiceInfo = dao.getAllSqlUniteServiceInfo();
	}

	/**
	 * 增加因子
	 * 
	 * @param breId
	 */
	public void addRuleElement(String breId) {
		ResourceService service = new ResourceServiceImpl();
		// The entire ruleInfo map is replaced with a full load from ResourceServiceImpl, whichever
		// id is passed.
		ResourceContainer.ruleInfo = service.getAllRuleinfo();
	}

	/**
	 * 修改生效状态
	 * 
	 * @param breId
	 */
	public void updateLifeStatus(String breId) {
		// The status string read for the id overwrites any earlier status cached in lifeStatus.
		String status = dao.getLifeStatus(breId);
		ResourceContainer.lifeStatus.put(breId, status);
	}
}
