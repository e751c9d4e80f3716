/*
 * Runs a rule's SQL query and tests its single string result against the rule's threshold with the
 * rule's comparison mark. invokeSqlMethod queries through DB4Tool, then reads the mark, mark
 * value, returnCode and returnMsg from the processor's rule, wrapping each failure in
 * SqlSysException. It returns Boolean true when the comparison holds or the mark is unrecognised,
 * the ResultBean with result false when it fails, and null when the query gives null.
 * compareResult picks numeric or string ordering.
 */
package com.ralreno.ac.rdc.re.api.sql.executor;

import com.alibaba.druid.pool.DruidDataSource;
import com.ralreno.ac.rdc.re.api.bean.ResultBean;
import com.ralreno.ac.rdc.re.api.common.database.DB4Tool;
import com.ralreno.ac.rdc.re.api.sql.SqlEngine;
import com.ralreno.ac.rdc.re.api.sql.exception.SqlSysException;
import com.ralreno.ac.rdc.re.api.sql.service.SqlServiceProcessor;

import java.math.BigDecimal;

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
			// A failed query is thrown as SqlSysException; only a query that yields nothing leaves
			// result null.
			result = dbt.sqlQueryforStirng(sqlString, sqlParamsArray,
					dataSource);
			logger.info("执行SQl完毕,SQL执行结果为:" + result);
		} catch (Exception e) {
			logger.error("execute sql got exception: " + e.getMessage());
			// The original exception is kept as the cause, so callers see the driver's stack trace
			// beneath the rule-level message.
			throw new SqlSysException("执行SQL失败。详细原因:" + e.getMessage(), e);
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
		// A null result skips the comparison and the bean entirely, so a caller gets null instead
		// of a pass or a fail.
		if (result != null) {
			// 进行结果判断,初始结果判断失败，通过判断符号来修改
			bean.setResult(false);
			try {
				// 执行结果与判断值比较：均为数值时按数值，否则按字符串
				int compared = compareResult(result, markValue);
				switch (mark) {
				// Example: result "10", markValue "9", mark 1 gives compared 1 by numeric
				// comparison, so true is returned.
				case 1:
					if (compared > 0)
						return true;
					else
						return bean;
				case 2:
					if (compared < 0)
						return true;
					else
						return bean;
				case 3:
					if (compared == 0)
						return true;
					else
						return bean;
				case 4:
					if (compared >= 0)
						return true;
					else
						return bean;
				case 5:
					if (compared <= 0)
						return true;
					else
						return bean;
				default:
					return true;
				}
			} catch (Exception e) {
				// A null markValue reaches compareResult's trim and throws NullPointerException,
				// which is not caught there and ends up wrapped here.
				String errMsg = "比较执行结果失败，详细原因:" + e.getMessage();
				logger.error(errMsg);
				throw new SqlSysException(errMsg, e);
			}
		} else {
			return result;
		}
	}

	/**
	 * 比较SQL执行结果与判断值：两者均为数值时按数值大小比较（如"10"大于"9"），否则按字符串比较
	 */
	public static int compareResult(String result, String markValue) {
		try {
			// BigDecimal comparison ignores scale, so "2.0" against "2" gives 0 and mark 3 holds;
			// surrounding spaces are trimmed first.
			return new BigDecimal(result.trim()).compareTo(new BigDecimal(markValue.trim()));
		} catch (NumberFormatException e) {
			// The fallback compares the untrimmed strings lexicographically and runs whenever
			// either side fails to parse, so "10" against "9a" is negative because "1" sorts
			// before "9".
			return result.compareTo(markValue);
		}
	}
}
