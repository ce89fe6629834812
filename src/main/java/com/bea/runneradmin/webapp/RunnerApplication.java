/*
 * Holds the process-wide runner manager: init creates INSTANCE and asks the runner factory for a
 * manager, and getRunnerManager returns it to callers. INSTANCE stays null until init runs, and a
 * failed factory call is logged when the open log service exists and rethrown as
 * IllegalStateException.
 */
package com.bea.runneradmin.webapp;

import com.bea.baseappkit.application.BaseApp;
import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.runner.IRunnerManager;
import com.plumtree.runner.IRunnerManagerFactory;
import com.plumtree.runner.RunnerManagerFactory;

public class RunnerApplication {

	public static RunnerApplication INSTANCE;

	private IRunnerManager runnerManager = null;

	/**
	 * Private Constructor
	 */
	private RunnerApplication() {
		// do nothing
	}


	public static void init() {
		// INSTANCE is assigned before the try, so it stays set with a null manager if creation
		// fails.
		INSTANCE = new RunnerApplication();
		
		try {
			IRunnerManagerFactory managerFactory = RunnerManagerFactory
					.createFactory();
			INSTANCE.runnerManager = managerFactory.createRunnerManager();
		} catch (Exception e) {
			if(null != BaseApp.getOpenLogService())
			{
				IOKLogComponent openlogComponent = BaseApp.getOpenLogService()
						.GetComponent("Runner Admin UI");
				IOKLogger logger = BaseApp.getOpenLogService().GetLogger(
						openlogComponent, RunnerApplication.class);
				logger.Error(e,
						"A Fatal error occured. The Admin UI has not been initialized.");
			}
			throw new IllegalStateException(e);
		}
	}

	public IRunnerManager getRunnerManager() {
		// Reached after a failed init or a null factory result; it logs when possible and throws
		// rather than return null.
		if (null == runnerManager) {
			if(null != BaseApp.getOpenLogService())
			{
				IOKLogComponent openlogComponent = BaseApp.getOpenLogService()
						.GetComponent("Runner Admin UI");
				IOKLogger logger = BaseApp.getOpenLogService().GetLogger(
						openlogComponent, RunnerApplication.class);
				logger.Error("A Fatal error occured. The Admin UI has not been initialized.");
			}
			throw new IllegalStateException("A Fatal error occured. The Admin UI has not been initialized.");
		}
		return runnerManager;
	}

}
