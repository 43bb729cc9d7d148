/*
 * Lazily builds one process-wide scheduled thread pool on first use and returns that same pool to
 * every caller; execute submits a task to it.
 */
package com.selderex.library.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BackingTaskExecutor {
	
	private static Object lock = new Object();
	
	private static volatile ScheduledExecutorService executorService;

	public static ScheduledExecutorService getExecutorService(){
		if(executorService == null){
			synchronized(lock){
				if(executorService == null){ 
					// Three threads per reported processor, so 4 processors give a pool of 12.
					executorService =
					Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors()*3);
					
					// Stops the pool from accepting new tasks when the runtime shuts down.
					Runtime.getRuntime().addShutdownHook(new Thread(){

						@Override
						public void run() {
							executorService.shutdown();
						}
					});
				}
			}
		}
		return executorService;
	}
	
	public static void execute(Runnable command) {
		getExecutorService().execute(command);
	}
	
}
