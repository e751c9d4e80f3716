/*
 * Unchecked SQL rule exception; as a ScriptException subclass, any handler for ScriptException
 * also catches it.
 */
package com.ralreno.ac.rdc.re.api.sql.exception;

import com.ralreno.ac.rdc.re.api.script.exception.ScriptException;

/**
 * SQL规则服务内部异常，由 SqlSysException 对外包装
 */
public class SqlException extends ScriptException {

	public SqlException(String errorMsg) {
		super(errorMsg);
	}

	public SqlException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

}
