package com.ralreno.ac.rdc.re.api.common.exception;

/**
 * the rule exception code
 */
public class RuleExceptionCode {
    /**
     * the exception code of request
     */
    public static class Request {
        /**
         * Ranges group the codes: RE-0xxx request, RE-1xxx service, RE-2xxx authentication. Each
         * code has a matching _MSG text.
         */
        public static final String TIME_OUT = "RE-0001"; // 请求超时
        public static final String TIME_OUT_MSG = "请求超时"; // 消息体
    }

    /**
     * the exception code of service
     */
    public static class Service {
        /**
         * RE-100x follow the service lifecycle states (missing, disabled, expired), while RE-101x
         * cover request parameters and execution failure.
         */
        public static final String NOT_EXIST = "RE-1000"; // 请求的服务不存在
        public static final String NOT_EXIST_MSG = "请求的服务不存在";
        public static final String DISABLED = "RE-1001"; // 请求的服务已禁用
        public static final String DISABLED_MSG = "请求的服务已禁用";
        public static final String EXPIRED = "RE-1002"; // 请求的服务已作废
        public static final String EXPIRED_MSG = "请求的服务已作废";
        public static final String MISSING_PARAMS = "RE-1010"; // 缺少请求参数
        public static final String MISSING_PARAMS_MSG = "缺少请求参数";
        public static final String SERVICE_FAILURE = "RE-1011"; // 请求规则服务失败
        public static final String SERVICE_FAILURE_MSG = "请求规则服务失败";
    }

    /**
     * the exception code of authentication
     */
    public static class Authority {
        public static final String USER_AUTH_FAIL = "RE-2001"; // 用户身份验证失败
        public static final String USER_AUTH_FAIL_MSG = "用户身份验证失败";
    }
}
