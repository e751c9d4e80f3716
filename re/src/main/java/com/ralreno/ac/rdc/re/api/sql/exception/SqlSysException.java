/*
 * Checked SQL rule exception that hands everything to ScriptSysException, so code catching
 * ScriptSysException also catches it; the two-argument form leaves the code null.
 */
package com.ralreno.ac.rdc.re.api.sql.exception;

import com.ralreno.ac.rdc.re.api.script.exception.ScriptSysException;

/**
 * SQL规则系统异常（见 SqlSysExceptionCode）；与脚本规则同组执行，故继承 ScriptSysException
 */
public class SqlSysException extends ScriptSysException {

	public SqlSysException(String errorCode, String errorMsg, Throwable cause) {
		super(errorCode, errorMsg, cause);
	}

	public SqlSysException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

}
