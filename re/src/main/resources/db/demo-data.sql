-- Demo data of the rule platform database: one business service (测试服务, province 22) with a
-- limit group and a prompt group, its Groovy and SQL rules, a SQL rule service for getMsgHelper,
-- and an inference rule (S000000002 -> E000000001) for InferApiTest.

insert into sys_params (param_en_name, param_chn_name, param_value, domain) values
  ('DATA_BASE', '数据库类型(0 Oracle, 1 MySQL)', '1', '0000');

insert into sys_user (user_code, user_name) values
  ('0000', '系统管理员'),
  ('crm600', '营业员');

-- Business rules and their technical-side rules
insert into rule (rule_id, brm_rule_code, rule_name, comments, rule_type, is_implement, flow_step, life_status,
                  manage_level_cd, enabled_date, disabled_date, disp_order, domain, param_location, update_date) values
  ('1', 'S000000001', '手机号码校验', '手机号码须为1开头的11位数字', '20', '1', '70', '1', '1', '2026-01-01 00:00:00', null, 1, '0001', 'PHONE_NO', '2026-01-01 00:00:00'),
  ('2', 'S000000002', '人员年龄推理', '年龄为30岁的人员', '30', '1', '70', '1', '1', '2026-01-01 00:00:00', null, 2, '0001', null, '2026-01-01 00:00:00'),
  ('3', 'S000000003', '工号校验', '操作工号须存在', '50', '1', '70', '1', '1', '2026-01-01 00:00:00', null, 3, '0001', 'OPR_INFO.LOGIN_NO', '2026-01-01 00:00:00'),
  ('4', 'S000000004', '每页条数提示', '每页条数超过10条时提示', '20', '1', '70', '1', '1', '2026-01-01 00:00:00', null, 4, '0001', 'PAGE_SIZE', '2026-01-01 00:00:00'),
  ('5', 'S000000005', '已停用规则', '停用的规则', '20', '1', '70', '0', '1', '2026-01-01 00:00:00', '2026-02-01 00:00:00', 5, '0001', null, '2026-01-01 00:00:00'),
  ('6', 'S000000006', '已作废规则', '作废的规则', '20', '1', '70', '2', '1', '2026-01-01 00:00:00', '2026-02-01 00:00:00', 6, '0001', null, '2026-01-01 00:00:00');

insert into bre_rule_element (brm_rule_code, bre_rule_code, bre_rule_type, promt_rule_code, domain) values
  ('S000000001', 'V000000001', '20', 'S000000004', '0001'),
  ('S000000002', 'E000000001', '30', null, '0001'),
  ('S000000003', 'Q000000001', '50', null, '0001'),
  ('S000000004', 'V000000002', '20', null, '0001');

insert into common_lifecycle (object_code, life_cycle, status_reason, status_person, status_date) values
  ('S000000001', '1', '上线', 'admin', '2026-01-01 00:00:00'),
  ('S000000002', '1', '上线', 'admin', '2026-01-01 00:00:00'),
  ('S000000003', '1', '上线', 'admin', '2026-01-01 00:00:00'),
  ('S000000004', '1', '上线', 'admin', '2026-01-01 00:00:00'),
  ('S000000005', '0', '停用', 'admin', '2026-02-01 00:00:00'),
  ('S000000006', '2', '作废', 'admin', '2026-02-01 00:00:00');

insert into brm_scenario (rule_event_id, brm_scenario_code, scenario_name, scenario_type, busi_id, descriptions, domain) values
  ('EV00000001', 'SC00000001', '号码查询', '1', 'B000000001', '号码查询时校验号码与工号', '0001');

insert into brm_rule_scenario (id, brm_scenario_code, brm_rule_code, fire_type, disp_order, domain) values
  ('1', 'SC00000001', 'S000000001', '1', 1, '0001'),
  ('2', 'SC00000001', 'S000000003', '1', 2, '0001');

-- Business services (name_<province>): 测试服务 runs its groups in normal mode, 快速服务 in fast mode;
-- the regional variant 测试服务_2201 shares 测试服务's rule groups.
insert into bre_service (id, service_name, service_code, service_desc, create_date, create_user, exe_mode, update_date) values
  ('1', '测试服务_22', 'RG00000001', '号码查询校验', '2026-01-01 00:00:00', 'admin', '1', '2026-01-01 00:00:00'),
  ('2', '快速服务_22', 'RG00000002', '号码查询校验(快速模式)', '2026-01-01 00:00:00', 'admin', '0', '2026-01-01 00:00:00'),
  ('3', '测试服务_2201_22', 'RG00000001', '号码查询校验(2201地市)', '2026-01-01 00:00:00', 'admin', '1', '2026-01-01 00:00:00');

-- Group flag 1: limit rules; 0: prompt rules, run only after the limit rules passed
insert into bre_service_rule_group (service_code, rule_group, group_flag) values
  ('RG00000001', '(S000000001)and(S000000003)', '1'),
  ('RG00000001', '(S000000004)', '0'),
  ('RG00000002', '(S000000001)and(S000000003)', '1'),
  ('RG00000002', '(S000000004)', '0');

-- Groovy rules: entryMethod gets {conn, contextData}, contextData holding the rule's parameters
insert into bre_rule_script (script_id, script_code, script_name, script_body, script_in_params_from, src_text, file_path,
                             flow_step, life_status, update_date, domain) values
  ('1', 'V000000001', '手机号码校验脚本',
'import com.ralreno.ac.rdc.re.api.bean.ResultBean

def entryMethod(Map param) {
    String phone = param.contextData.getBodyStr("PHONE_NO")
    if (phone == null) {
        throw new RuntimeException("errCode:E0002,errMsg:缺少手机号码")
    }
    if (phone ==~ /1[0-9]{10}/) {
        return true
    }
    ResultBean bean = new ResultBean()
    bean.setReturnCode("E0001")
    bean.setReturnMsg("手机号码格式不正确")
    return bean
}
', null, null, null, '70', '1', '2026-01-01 00:00:00', '0001'),
  ('2', 'V000000002', '每页条数提示脚本',
'import com.ralreno.ac.rdc.re.api.bean.ResultBean

def entryMethod(Map param) {
    String pageSize = param.contextData.getBodyStr("PAGE_SIZE")
    if (pageSize == null || pageSize.toInteger() <= 10) {
        return true
    }
    ResultBean bean = new ResultBean()
    bean.setReturnCode("W0001")
    bean.setReturnMsg("每页条数超过10条")
    return bean
}
', null, null, null, '70', '1', '2026-01-01 00:00:00', '0001');

-- Dynamic input parameters of V000000001: a SQL template (type 0) on the business database
insert into bre_rule_script_element (script_code, element_id, element_type, domain) values
  ('V000000001', 'D000000001', '2', '0001');

insert into bre_rule_script_ds (ds_id, sql_text, ref_data_source, ds_type, comments, domain) values
  ('D000000001', 'select t.user_code, t.user_name from sys_user t where t.user_code in ({ADMINCODE}, {LOGINNO}) order by t.user_code',
   'busi0', '0', '管理员与操作员信息', '0001');

-- Value type 0: the static value; 1: the caller's value named by param_dynamic_value
insert into bre_rule_script_ds_params (param_id, script_code, param_en_name, param_chn_name, param_data_type, param_value_type,
                                       param_static_value, param_dynamic_value, status, disp_order, comments, domain) values
  ('1', 'V000000001', 'ADMINCODE', '管理员工号', 'String', '0', '0000', null, '1', 1, null, '0001'),
  ('2', 'V000000001', 'LOGINNO', '操作工号', 'String', '1', null, 'loginNo', '1', 2, null, '0001');

-- SQL rules: the query result is compared with SQLRULE_MARK_VALUE by SQLRULE_MARK (1 >, 2 <, 3 ==, 4 >=, 5 <=)
insert into brm_sql_rule (id, sqlrule_id, sqlrule_name, sqlrule_value, sqlrule_desc, sqlrule_mark, sqlrule_mark_value, sqlrule_param,
                          sqlrule_flag, sqlrule_dsid, sqlrule_ret_code, sqlrule_ret_msg, sqlrule_type, sqlrule_time,
                          sqlrule_routekey, sqlrule_routevalue, domain) values
  ('1', 'Q000000001', '工号校验', 'select count(1) from sys_user t where t.user_code = ?', '操作工号须存在', '3', '1', 'OPR_INFO.LOGIN_NO',
   '1', 'busiDs', 'E0003', '操作工号不存在', '1', '2026-01-01 00:00:00', '1', 'OPR_INFO.REGION_ID', '0001'),
  ('2', 'Q000000002', '已停用SQL规则', 'select count(1) from sys_user t', '停用的SQL规则', '3', '1', null,
   '0', 'busiDs', 'E0004', '已停用', '1', '2026-01-01 00:00:00', '1', 'OPR_INFO.REGION_ID', '0001');

-- Data sources of the SQL rules, per database id (ds_mark); the demo points both at this MariaDB.
-- Passwords are Base64 encoded.
insert into sys_data_source (id, ds_id, ds_name, ds_mark, ds_jdbc_driverclass, ds_jdbc_url, ds_jdbc_username, ds_jdbc_password,
                             ds_jdbc_filters, ds_jdbc_maxactive, ds_jdbc_initialsize, ds_jdbc_minidle, ds_jdbc_maxwait,
                             ds_jdbc_time, ds_jdbc_min, ds_jdbc_timebetweenevictionrunsmillis, ds_jdbc_minevictableidletimemillis,
                             ds_jdbc_validationquery, ds_jdbc_testwhileidle, ds_jdbc_testonborrow, ds_jdbc_testonreturn,
                             ds_jdbc_pool, ds_jdbc_poolpreparedstatements, ds_jdbc_max, ds_jdbc_maxpoolpreparedstatementperconnectionsize,
                             ds_uptime, ds_life, ds_domain, status, server, port, sid, user_name, password, comments, domain) values
  ('DS00000001', 'DS00000001', 'busiDs', 'A1', 'org.mariadb.jdbc.Driver', 'jdbc:mariadb://127.0.0.1:3306/re', 're', 'cmUxMjM=',
   '', '5', '1', '1', '60000', '60000', '300000', '60000', '300000', 'select 1', 'true', 'false', 'false', 'false', 'false', '20', '20',
   '2026-01-01 00:00:00', '1', '0001', '1', '127.0.0.1', '3306', 're', 're', 'cmUxMjM=', '业务库A1', '0001'),
  ('DS00000002', 'DS00000002', 'busiDs', 'A2', 'org.mariadb.jdbc.Driver', 'jdbc:mariadb://127.0.0.1:3306/re?connectTimeout=5000', 're', 'cmUxMjM=',
   '', '5', '1', '1', '60000', '60000', '300000', '60000', '300000', 'select 1', 'true', 'false', 'false', 'false', 'false', '20', '20',
   '2026-01-01 00:00:00', '1', '0001', '1', '127.0.0.1', '3306', 're', 're', 'cmUxMjM=', '业务库A2', '0001');

-- Rule services of getMsgHelper (RULE_INFO.RULE_ID = set_code): type 1 runs a SQL rule, any other type a rule group
insert into sql_unite_service (id, set_code, rule_code, type, opt, update_date) values
  (1, 'U000000001', 'Q000000001', '1', 1, '2026-01-01 00:00:00'),
  (2, 'U000000002', 'RG00000001', '2', 2, '2026-01-01 00:00:00');

-- Inference rule E000000001: package, import, declared type, function and one rule with attributes
-- (an attribute with status 0 is left out of the generated DRL)
insert into bre_rule_srl (id, srl_code, rule_name, full_src_code, imports_body, globals_body, queries_body, bom_body,
                          function_body, expander_body, rule_body, comments, domain) values
  ('1', 'E000000001', '人员年龄推理', null, null, null, null, null, null, null, null, '找出年龄为30岁的人员', '0001');

insert into bre_package (bre_package_code, en_name, chn_name, comments, domain) values
  ('P000000001', 'com.ralreno.ac.demo', '示例规则包', null, '0001');

insert into bre_package_element (bre_package_code, element_type, element_code, domain) values
  ('P000000001', '3', 'E000000001', '0001');

-- Element types: 10 BOM, 11 function, 20 import, 21 global, 23 rule
insert into bre_rule_srl_element (srl_code, element_type, element_code, domain) values
  ('E000000001', '20', 'I000000001', '0001'),
  ('E000000001', '10', 'B000000001', '0001'),
  ('E000000001', '11', 'F000000001', '0001'),
  ('E000000001', '23', 'R000000001', '0001');

insert into bre_rule_srl_imports (id, import_code, class_name, comments, domain) values
  ('1', 'I000000001', 'com.ralreno.ac.rdc.re.api.infer.test.Person', null, '0001');

insert into bre_bom (id, bre_bom_code, en_name, chn_name, comments, domain) values
  ('1', 'B000000001', 'Adult', '成年人', null, '0001');

insert into bre_bom_item (id, bre_bom_code, attr_en_name, attr_chn_name, attr_data_type, collection_type, status, comments, domain) values
  ('1', 'B000000001', 'name', '姓名', 'String', '0', '1', null, '0001'),
  ('2', 'B000000001', 'age', '年龄', 'int', '0', '1', null, '0001');

insert into bre_function (id, bre_function_code, en_name, chn_name, return_type, func_body, domain) values
  ('1', 'F000000001', 'greet', '问候语', 'String', 'return "matched " + name;', '0001');

insert into bre_function_item (id, bre_function_code, param_name, param_data_type, domain) values
  ('1', 'F000000001', 'name', 'String', '0001');

insert into bre_rule_srl_rules (id, rule_code, rule_en_name, rule_chn_name, lhs_side_src_code, rhs_side_src_code, rule_src, comments, domain) values
  ('1', 'R000000001', 'person_aged_30', '年龄为30岁', '$person : Person(age == 30)',
   'System.out.println(greet($person.getName()) + ": " + $person);\napiUserData.put("matched", $person);', null, null, '0001');

insert into bre_rule_srl_rules_attr (id, rule_code, rule_attr_name, rule_attr_value, data_type, status, comments, domain) values
  ('1', 'R000000001', 'salience', '10', 'int', '1', null, '0001'),
  ('2', 'R000000001', 'enabled', 'false', 'boolean', '0', null, '0001');
