/*
 * Error codes for business-level inference failures in the RE-50xx series, each paired with a
 * following _MSG constant that holds its Chinese message text.
 */
package com.ralreno.ac.rdc.re.api.infer.exception;

public class InferExceptionCode {
    /** 找不到技术侧对象.*/
    public static final String TECH_SIDE_NOT_EXIST = "RE-5000";
    /**
     * Message text for TECH_SIDE_NOT_EXIST; when editing, keep each code and its _MSG partner in
     * step.
     */
    public static final String TECH_SIDE_NOT_EXIST_MSG = "未找到技术侧对象";
    /** 找不到业务侧对象.*/
    public static final String BUSI_SIDE_NOT_EXIST = "RE-5001";
    public static final String BUSI_SIDE_NOT_EXIST_MSG = "未找到业务侧对象";
    /** 业务规则获取映射元素失败.*/
    public static final String ELEMENT_ERROR = "RE-5010";
    public static final String ELEMENT_ERROR_MSG = "业务规则获取映射元素失败";
    /** 业务侧和技术侧关联的元素不存在.*/
    public static final String ELEMENT_NOT_EXIST = "RE-5011";
    public static final String ELEMENT_NOT_EXIST_MSG = "业务侧和技术侧关联的元素不存在";
    /** 技术规则获取规则包失败.*/
    public static final String PACKAGE_ERROR = "RE-5012";
    public static final String PACKAGE_ERROR_MSG = "技术规则获取规则包失败";
    /** 规则包不存在.*/
    public static final String PACKAGE_NOT_EXIST = "RE-5013";
    public static final String PACKAGE_NOT_EXIST_MSG = "规则包不存在";
    /** 获取完整脚本失败.*/
    public static final String FULL_SOURCE_ERROR = "RE-5014";
    public static final String FULL_SOURCE_ERROR_MSG = "获取完整脚本失败";
}
