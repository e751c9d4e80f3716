/*
 * Servlet whose init loads every rule engine resource into static ResourceContainer fields in one
 * pass and then starts an UpdateThread. Order matters. mode and scriptInputType are read first
 * because the rule status load, the script load and the data source table choice depend on them.
 * classContainer feeds ClassFactoryService.getWorkflowFactoryInstance. The servlet overrides no
 * request-handling method.
 */
package com.ralreno.ac.rdc.re.api.common.service;

import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDao;
import com.ralreno.ac.rdc.re.api.common.dao.ClientCommonDaoImpl;
import com.ralreno.ac.rdc.re.api.common.util.ResourceUtil;
import com.ralreno.ac.rdc.re.api.infer.resource.ResourceContainer;

import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> Description: 初始化服务类，作用是将所有信息初始化加载到内存中 </p>
 */
public class InitService extends HttpServlet {
	private static final Log logger = LogFactory.getLog(InitService.class);

	/**
	 * 初始化方法的描述
	 */
	public void init() {
		logger.info("init service start!");
		// Both loaders live only for this call; only the ResourceContainer fields outlive it.
		ClientCommonDao dao = new ClientCommonDaoImpl();
		ResourceService service = new ResourceServiceImpl();
		
		//确定应用的模式(test 或 product)
		//test模式 , 表示从 rule_xxx_test/rule_script_xxx_test 表加载资源信息
		//product模式 , 表示从 rule_xxx/rule_script_xxx 表加载资源信息
		ResourceContainer.mode = ResourceUtil.getInstance().getConfigValue("model");
		
		//确定脚本输入方式(cache 或 db)
		//db模式 , 表示从 rule_script_xxx 表加载脚本信息到缓存中
		//cache模式 , 表示从 脚本缓存中(external_file_cache)加载脚本信息到缓存中
		ResourceContainer.scriptInputType = ResourceUtil.getInstance().getConfigValue("scriptInputType");
		
		ResourceContainer.domainName = service.getConfigValue("domain");
		ResourceContainer.groupInfo = service.getAllGroupInfo(); // 脚本组及脚本映射信息
		// Depends on mode, so it must stay after the mode assignment above.
		ResourceContainer.lifeStatus = service.getAllRuleStatus(ResourceContainer.mode);
		//加载实时脚本信息时，按模式和脚本输入方式读取
		ResourceContainer.scriptInfo = service.getAllScriptInfo(ResourceContainer.scriptInputType ,ResourceContainer.mode); // 所有脚本信息
		ResourceContainer.ruleInfo = service.getAllRuleinfo(); // 所有规则信息
		ResourceContainer.paramInfo = service.getAllParamInfo(); // 所有参数信息
		ResourceContainer.ruleTypeInfo = service.getAllRuleTypeInfo();
		ResourceContainer.serviceInfo = service.getAllServiceInfo(); // 所有服务信息
		// Returns nothing, so unlike its neighbours it fills no ResourceContainer field here.
		service.getAllInvokerClass(); // 所有分发类信息

		ResourceContainer.scriptUpdateInfo = dao.getAllScriptUpdateInfo();// 脚本更新信息
		ResourceContainer.serviceUpdateInfo = dao.getAllServiceUpdateInfo(); // 服务更新信息
		ResourceContainer.ruleUpdateInfo = dao.getAllRuleUpdateInfo(); // 规则更新信息
		ResourceContainer.sqlRuleInfo = dao.getSQLRuleAll();// 所有简单SQL规则信息
		//根据模式不同从相应的表中加载数据源信息
		if (ResourceContainer.mode.contains("product")) {//若模式为生产模式 ， 从rule_sqlrule_datasource表中加载数据源信息
			ResourceContainer.sqlRuleDataSourceInfo = dao.getSQLRuleDataSourceAll();
		} else {//若模式为测试模式 , 从rule_sqlrule_datasources表中加载数据源信息
			ResourceContainer.sqlRuleDataSourceInfo = dao.getSQLRuleDataSourcesAll();
		}

		ResourceContainer.sqlRuleUpdataInfo = dao.getAllSqlRuleUpdataInfo();// SQL语句更新信息
		ResourceContainer.sqlRuleRetUpdataInfo = dao.getAllSqlRuleRetUpdataInfo();// SQL结果集更新信息
		ResourceContainer.sqlDataSourceUpdataInfo = dao.getAllSqlDataSourceUpdataInfo();// SQL所用数据源更新信息
		ResourceContainer.sqlUniteServiceInfo = dao.getAllSqlUniteServiceInfo(); // 所有简单SQL规则联合的服务信息
		ResourceContainer.sqlUniteServiceUpdataInfo = dao.getAllSqlUniteServiceUpdataInfo(); // 所有简单SQL规则更新的联合的服务信息
		
		// If loading fails, classContainer becomes null and every getWorkflowFactoryInstance call
		// then returns null.
		ResourceContainer.classContainer = new ClassFactoryService().getWorkflowFactoryMap(); // 分发工厂类配置
		// 使用单独线程维护本次执行程序
		UpdateThread thread = new UpdateThread();
		// Started only after all fields above are set; Thread.start makes those writes visible to
		// the new thread. If any earlier load throws, no update thread runs.
		new Thread(thread).start(); // 启动更新线程

		System.out.println("init service end!");
		logger.info("init service end!");
	}
}
