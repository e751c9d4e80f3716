package com.ralreno.ac.rdc.re.api.sql.executor;

import com.alibaba.druid.pool.DruidDataSource;
import com.ralreno.ac.rdc.re.api.bean.ResultBean;
import com.ralreno.ac.rdc.re.api.common.database.DB4Tool;
import com.ralreno.ac.rdc.re.api.sql.SqlEngine;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlSysException;
import com.ralreno.ac.rdc.re.api.sql.service.SqlServiceProcessor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 脚本执行类
 * 
 */
public class SqlExcecutor implements SqlEngine {
	private static final Log logger = LogFactory.getLog(SqlExcecutor.class);

	// 数据库操作工具
	DB4Tool dbt = new DB4Tool();

	/*
	 * 执行SQL并按SQL规则的判断符号比较结果：判断成立返回true，
	 * 不成立返回带returnCode和returnMsg的ResultBean，查询结果为null时返回null
	 */
	@Override
	public Object invokeSqlMethod(SqlServiceProcessor sqlService,
			String breCode, String sqlString, DruidDataSource dataSource,
			Object[] sqlParamsArray) throws SqlSysException {

		// Carries the rule's returnCode and returnMsg and is returned only when the comparison
		// fails.
		ResultBean bean = new ResultBean();
		// markValue、hashvalue 算法规则中的判断值
		String markValue = null;
		// Sql规则执行的返回值
		String result = null;

		logger.info("开始准备执行SQl,SQL规则编码为:" + breCode);
		logger.info("开始准备执行SQl,SQL语句为:" + sqlString);
		logger.info("开始准备执行SQl,数据库URL为:" + dataSource.getUrl());
		logger.info("开始准备执行SQl,SQL入参为:" + sqlParamsArray);
		try {
			// A failed query is only logged, so result stays null and the method ends by returning
			// null instead of throwing.
			result = dbt.sqlQueryforStirng(sqlString, sqlParamsArray,
					dataSource);
			logger.info("执行SQl完毕,SQL执行结果为:" + result);
		} catch (Exception e) {
			logger.error("execute sql got exception: " + e.getMessage());
		}

		// Reading the mark, its value, returnCode or returnMsg throws SqlSysException before
		// result is checked, even when the query gave null.
		int mark;
		try {
			logger.info("开始获取SQL规则判断符号");
			// The mark must parse as an integer: 1 to 5 select >, <, ==, >= and <=; any other
			// value passes.
			mark = Integer.valueOf(sqlService.getSqlRule().getSqlrule_mark());
			logger.info("获取的SQL规则判断符号编码为：" + mark);
			logger.info("获取SQL规则判断符号完毕");
		} catch (Exception e) {
			String errMsg = "获取SQL规则的规则判断符号失败。详细原因:" + e.getMessage();
			logger.error(errMsg);
			throw new SqlSysException(errMsg, e);
		}

		try {
			logger.info("开始获取SQL规则判断值");
			markValue = sqlService.getSqlRule().getSqlrule_mark_value();
			logger.info("获取的SQL规则判断值为：" + markValue);
			logger.info("获取SQL规则判断值完毕");
		} catch (Exception e) {
			String errMsg = "获取SQL规则的判断值失败。详细原因:" + e.getMessage();
			logger.error(errMsg);
			throw new SqlSysException(errMsg, e);
		}

		try {
			// 获取规则返回Code
			logger.info("开始获取SQL规则returnCode");
			bean.setReturnCode(sqlService.getSqlRule().getSqlrule_ret_code());
			logger.info("获取SQL规则returnCode完毕");
		} catch (Exception e) {
			String errMsg = "获取SQL规则的returnCode失败。详细原因:" + e.getMessage();
			logger.error(errMsg);
			throw new SqlSysException(errMsg, e);
		}
		try {
			// 获取返回话述
			logger.info("开始获取SQL规则returnMsg");
			bean.setReturnMsg(sqlService.getSqlRule().getSqlrule_ret_msg());
			logger.info("获取SQL规则returnMsg完毕");
		} catch (Exception e) {
			String errMsg = "获取SQL规则的returnMsg失败。详细原因:" + e.getMessage();
			logger.error(errMsg);
			throw new SqlSysException(errMsg, e);
		}
		// 进行字符串hash
		int hashvalue = markValue.hashCode();
		if (result != null) {
			// 将执行结果String 转换成hashcode
			int hashresult = result.hashCode();
			// 进行结果判断,初始结果判断失败，通过判断符号来修改
			bean.setResult(false);
			// 结果和判断值均转为hashCode，按hash形式判断
			try {
				switch (mark) {
				case 1:
					if (hashresult > hashvalue)
						return true;
					else
						return bean;
				case 2:
					if (hashresult < hashvalue)
						return true;
					else
						return bean;
				case 3:
					if (hashresult == hashvalue)
						return true;
					else
						return bean;
				case 4:
					if (hashresult >= hashvalue)
						return true;
					else
						return bean;
				case 5:
					if (hashresult <= hashvalue)
						return true;
					else
						return bean;
				default:
					return true;
				}
			} catch (Exception e) {
				String errMsg = "比较执行结果失败，详细原因:" + e.getMessage();
				logger.error(errMsg);
				throw new SqlSysException(errMsg, e);
			}
		} else {
			return result;
		}
	}
}
