/*
 * Pairs nine code strings, RE-6000 through RE-6008, with Chinese messages for failures in finding
 * business-side and technical-side objects, mapped elements, relation result sets and rule
 * directory nodes; each message constant has its code constant's name plus _MSG.
 */
package com.ralreno.ac.rdc.re.api.table.exception;

/** 
 * 错误码
 *目前异常个数为：RE-6008
 */
public class TableExceptionCode {
	//业务侧对象不存在
	public static final String	BUSI_SIDE_NOT_EXIST="RE-6000";
	public static final String	BUSI_SIDE_NOT_EXIST_MSG="业务侧对象不存在";
	
	
	//业务规则获取技术规则
	public static final String	BUSI_TO_TECH_ERROR="RE-6001";
	public static final String	BUSI_TO_TECH_ERROR_MSG="业务规则获取技术规则失败";

	
	//技术侧对象不存在
	public static final String	TECH_SIDE_NOT_EXIST="RE-6002";
	public static final String	TECH_SIDE_NOT_EXIST_MSG="技术侧对象不存在";
	
	//获取映射元素列表
	public static final String	ELEMENT_ERROR="RE-6003";
	public static final String	ELEMENT_ERROR_MSG="业务规则获取映射元素失败";
	
	//映射元素不存在
	public static final String	ELEMENT_NOT_EXIST="RE-6004";
	public static final String	ELEMENT_NOT_EXIST_MSG="业务侧和技术侧关联的元素不存在";
	
	//获取关系结果集列表
	public static final String	RESULT_SET_ERROR="RE-6005";
	public static final String	RESULT_SET_ERROR_MSG="获取关系结果集失败";
	
	
	//关系结果集不存在
	public static final String	RESULT_SET_NOT_EXIST="RE-6006";
	public static final String	RESULT_SET_NOT_EXIST_MSG="关系结果集不存在";
	
	//获取规则目录节点信息
	public static final String	BRM_DIR_NODE_ERROR="RE-6007";
	public static final String	BRM_DIR_NODE_ERROR_MSG="获取规则目录节点失败";
	
	//规则目录节点不存在
		public static final String	BRM_DIR_NODE_NOT_EXIST="RE-6008";
		/**
		 * RE-6008 is the highest code and matches the count in the class comment, so a new pair
		 * takes the next number and that count moves with it.
		 */
		public static final String	BRM_DIR_NODE_NOT_EXIST_MSG="规则目录节点不存在";
	
}
