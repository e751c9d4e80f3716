package com.ralreno.ac.rdc.re.api.common.service;

import com.ralreno.ac.rdc.re.api.common.util.ResourceUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpdateThread implements Runnable {
	private static UpdateService service = new UpdateService();
	private static final Log logger = LogFactory.getLog(InitService.class);
	private static String Interval = ResourceUtil.getInstance().getConfigValue("Interval");

	@Override
	public void run() {
		// The sleep runs before each check, so the first refresh comes one Interval, in
		// milliseconds, after start. A missing or non-numeric Interval ends the thread here.
		int interval = Integer.parseInt(Interval);
		try {
			while (true) {
				Thread.sleep(interval);
				service.checkUpdate();
			}
		} catch (InterruptedException e) {
			// An interrupt, as at shutdown, ends polling.
			logger.info("update thread interrupted, polling ends.");
		} catch (Exception e) {
			// Any other failure ends this loop, and a fresh thread is started so polling continues.
			logger.error("error update thread!", e);
			UpdateThread thread = new UpdateThread();
			new Thread(thread).start();
		}
	}
}
