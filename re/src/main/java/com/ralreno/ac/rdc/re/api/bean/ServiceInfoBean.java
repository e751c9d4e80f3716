/*
 * Mutable holder for one service record. The id, description, creation date and creation user have
 * setters only, so name, code and execution mode are the only fields that can be read back.
 */
package com.ralreno.ac.rdc.re.api.bean;

import java.util.Date;

/**
 * 业务服务信息（bre_service 表的一行）
 */
public class ServiceInfoBean {

	private String service_id;
	private String service_name;
	private String service_code;
	private String service_desc;
	/**
	 * Holds the caller's Date reference as given, because the setter stores it without copying.
	 */
	private Date create_date;
	private String create_user;
	private String exe_mode;

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_code() {
		return service_code;
	}

	public void setService_code(String service_code) {
		this.service_code = service_code;
	}

	public void setService_desc(String service_desc) {
		this.service_desc = service_desc;
	}

	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}

	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}

	public String getExe_mode() {
		return exe_mode;
	}

	public void setExe_mode(String exe_mode) {
		this.exe_mode = exe_mode;
	}

}
