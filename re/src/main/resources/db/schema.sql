-- Rule platform database: the tables and columns the library reads (MariaDB).
-- Table names are written in lower case; the server runs with lower_case_table_names=1,
-- since the code names them in either case. Column names are upper case, as `select *` rows
-- are read by upper-case keys after they are copied into plain maps (LobUtil).

create table rule (
  RULE_ID varchar(32) primary key,
  BRM_RULE_CODE varchar(32) not null,
  RULE_NAME varchar(128),
  COMMENTS varchar(512),
  RULE_TYPE varchar(8),
  IS_IMPLEMENT varchar(8),
  FLOW_STEP varchar(8),
  LIFE_STATUS varchar(8),
  MANAGE_LEVEL_CD varchar(8),
  ENABLED_DATE datetime,
  DISABLED_DATE datetime,
  DISP_ORDER int,
  DOMAIN varchar(8),
  PARAM_LOCATION varchar(512),
  UPDATE_DATE datetime
);

create table bre_rule_element (
  BRM_RULE_CODE varchar(32),
  BRE_RULE_CODE varchar(32),
  BRE_RULE_TYPE varchar(8),
  PROMT_RULE_CODE varchar(32),
  DOMAIN varchar(8)
);

create table common_lifecycle (
  OBJECT_CODE varchar(32),
  LIFE_CYCLE varchar(8),
  STATUS_REASON varchar(256),
  STATUS_PERSON varchar(64),
  STATUS_DATE datetime
);

create table brm_scenario (
  RULE_EVENT_ID varchar(32),
  BRM_SCENARIO_CODE varchar(32),
  SCENARIO_NAME varchar(128),
  SCENARIO_TYPE varchar(8),
  BUSI_ID varchar(32),
  DESCRIPTIONS varchar(512),
  DOMAIN varchar(8)
);

create table brm_rule_scenario (
  ID varchar(32),
  BRM_SCENARIO_CODE varchar(32),
  BRM_RULE_CODE varchar(32),
  FIRE_TYPE varchar(8),
  DISP_ORDER int,
  DOMAIN varchar(8)
);

create table sys_params (
  PARAM_EN_NAME varchar(64),
  PARAM_CHN_NAME varchar(128),
  PARAM_VALUE varchar(256),
  DOMAIN varchar(8)
);

create table sys_user (
  USER_CODE varchar(32),
  USER_NAME varchar(64)
);

-- Pool settings are read under two spellings (CacheUtil: DS_JDBC_TIME, DS_JDBC_MIN, DS_JDBC_POOL,
-- DS_JDBC_MAX; ClientCommonDaoImpl.getDataSourceInfo: the full names), and getDataSourceById
-- reads the connection columns.
create table sys_data_source (
  ID varchar(32),
  DS_ID varchar(32),
  DS_NAME varchar(64),
  DS_MARK varchar(16),
  DS_JDBC_DRIVERCLASS varchar(128),
  DS_JDBC_URL varchar(256),
  DS_JDBC_USERNAME varchar(64),
  DS_JDBC_PASSWORD varchar(128),
  DS_JDBC_FILTERS varchar(64),
  DS_JDBC_MAXACTIVE varchar(8),
  DS_JDBC_INITIALSIZE varchar(8),
  DS_JDBC_MINIDLE varchar(8),
  DS_JDBC_MAXWAIT varchar(16),
  DS_JDBC_TIME varchar(16),
  DS_JDBC_MIN varchar(16),
  DS_JDBC_TIMEBETWEENEVICTIONRUNSMILLIS varchar(16),
  DS_JDBC_MINEVICTABLEIDLETIMEMILLIS varchar(16),
  DS_JDBC_VALIDATIONQUERY varchar(128),
  DS_JDBC_TESTWHILEIDLE varchar(8),
  DS_JDBC_TESTONBORROW varchar(8),
  DS_JDBC_TESTONRETURN varchar(8),
  DS_JDBC_POOL varchar(8),
  DS_JDBC_POOLPREPAREDSTATEMENTS varchar(8),
  DS_JDBC_MAX varchar(8),
  DS_JDBC_MAXPOOLPREPAREDSTATEMENTPERCONNECTIONSIZE varchar(8),
  DS_UPTIME datetime,
  DS_LIFE varchar(8),
  DS_DOMAIN varchar(8),
  STATUS varchar(8),
  SERVER varchar(64),
  PORT varchar(8),
  SID varchar(64),
  USER_NAME varchar(64),
  PASSWORD varchar(128),
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_service (
  ID varchar(32),
  SERVICE_NAME varchar(128),
  SERVICE_CODE varchar(32),
  SERVICE_DESC varchar(512),
  CREATE_DATE datetime,
  CREATE_USER varchar(64),
  EXE_MODE varchar(8),
  UPDATE_DATE datetime
);

create table bre_service_rule_group (
  SERVICE_CODE varchar(32),
  RULE_GROUP varchar(1024),
  GROUP_FLAG varchar(8)
);

create table bre_rule_script (
  SCRIPT_ID varchar(32),
  SCRIPT_CODE varchar(32),
  SCRIPT_NAME varchar(128),
  SCRIPT_BODY text,
  SCRIPT_IN_PARAMS_FROM varchar(128),
  SRC_TEXT text,
  FILE_PATH varchar(256),
  FLOW_STEP varchar(8),
  LIFE_STATUS varchar(8),
  UPDATE_DATE datetime,
  DOMAIN varchar(8)
);

create table bre_rule_script_element (
  SCRIPT_CODE varchar(32),
  ELEMENT_ID varchar(32),
  ELEMENT_TYPE varchar(8),
  DOMAIN varchar(8)
);

create table bre_rule_script_ds (
  DS_ID varchar(32),
  SQL_TEXT text,
  REF_DATA_SOURCE varchar(64),
  DS_TYPE varchar(8),
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_rule_script_ds_params (
  PARAM_ID varchar(32),
  SCRIPT_CODE varchar(32),
  PARAM_EN_NAME varchar(64),
  PARAM_CHN_NAME varchar(128),
  PARAM_DATA_TYPE varchar(16),
  PARAM_VALUE_TYPE varchar(8),
  PARAM_STATIC_VALUE varchar(256),
  PARAM_DYNAMIC_VALUE varchar(64),
  STATUS varchar(8),
  DISP_ORDER int,
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table brm_sql_rule (
  ID varchar(32),
  SQLRULE_ID varchar(32),
  SQLRULE_NAME varchar(128),
  SQLRULE_VALUE text,
  SQLRULE_DESC varchar(512),
  SQLRULE_MARK varchar(8),
  SQLRULE_MARK_VALUE varchar(128),
  SQLRULE_PARAM varchar(512),
  SQLRULE_FLAG varchar(8),
  SQLRULE_DSID varchar(64),
  SQLRULE_RET_CODE varchar(32),
  SQLRULE_RET_MSG varchar(512),
  SQLRULE_TYPE varchar(8),
  SQLRULE_TIME datetime,
  SQLRULE_ROUTEKEY varchar(64),
  SQLRULE_ROUTEVALUE varchar(128),
  DOMAIN varchar(8)
);

create table sql_unite_service (
  ID int,
  SET_CODE varchar(32),
  RULE_CODE varchar(32),
  TYPE varchar(8),
  OPT int,
  UPDATE_DATE datetime
);

create table bre_package (
  BRE_PACKAGE_CODE varchar(32),
  EN_NAME varchar(128),
  CHN_NAME varchar(128),
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_package_element (
  BRE_PACKAGE_CODE varchar(32),
  ELEMENT_TYPE varchar(8),
  ELEMENT_CODE varchar(32),
  DOMAIN varchar(8)
);

create table bre_rule_srl (
  ID varchar(32),
  SRL_CODE varchar(32),
  RULE_NAME varchar(128),
  FULL_SRC_CODE text,
  IMPORTS_BODY text,
  GLOBALS_BODY text,
  QUERIES_BODY text,
  BOM_BODY text,
  FUNCTION_BODY text,
  EXPANDER_BODY text,
  RULE_BODY text,
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_rule_srl_element (
  SRL_CODE varchar(32),
  ELEMENT_TYPE varchar(8),
  ELEMENT_CODE varchar(32),
  DOMAIN varchar(8)
);

create table bre_rule_srl_globals (
  ID varchar(32),
  GLOBAL_CODE varchar(32),
  CLASS_NAME varchar(256),
  VAR_NAME varchar(64),
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_rule_srl_imports (
  ID varchar(32),
  IMPORT_CODE varchar(32),
  CLASS_NAME varchar(256),
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_bom (
  ID varchar(32),
  BRE_BOM_CODE varchar(32),
  EN_NAME varchar(128),
  CHN_NAME varchar(128),
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_bom_item (
  ID varchar(32),
  BRE_BOM_CODE varchar(32),
  ATTR_EN_NAME varchar(64),
  ATTR_CHN_NAME varchar(128),
  ATTR_DATA_TYPE varchar(64),
  COLLECTION_TYPE varchar(8),
  STATUS varchar(8),
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_function (
  ID varchar(32),
  BRE_FUNCTION_CODE varchar(32),
  EN_NAME varchar(128),
  CHN_NAME varchar(128),
  RETURN_TYPE varchar(64),
  FUNC_BODY text,
  DOMAIN varchar(8)
);

create table bre_function_item (
  ID varchar(32),
  BRE_FUNCTION_CODE varchar(32),
  PARAM_NAME varchar(64),
  PARAM_DATA_TYPE varchar(64),
  DOMAIN varchar(8)
);

create table bre_rule_srl_rules (
  ID varchar(32),
  RULE_CODE varchar(32),
  RULE_EN_NAME varchar(128),
  RULE_CHN_NAME varchar(128),
  LHS_SIDE_SRC_CODE text,
  RHS_SIDE_SRC_CODE text,
  RULE_SRC text,
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);

create table bre_rule_srl_rules_attr (
  ID varchar(32),
  RULE_CODE varchar(32),
  RULE_ATTR_NAME varchar(64),
  RULE_ATTR_VALUE varchar(256),
  DATA_TYPE varchar(16),
  STATUS varchar(8),
  COMMENTS varchar(512),
  DOMAIN varchar(8)
);
