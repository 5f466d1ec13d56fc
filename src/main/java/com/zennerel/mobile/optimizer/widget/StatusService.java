/*
 * Collects CPU, SD, RAM and ROM status arrays from ServiceUtils on each start command and
 * broadcasts each under its own action, with the array stored under the matching extra key.
 * Binding clients receive a StatusBinder that hands back this service instance.
 */
package com.zennerel.mobile.optimizer.widget;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

public class StatusService extends Service {
	
	public static final String ACTION_STATUS_CPU = "com.zennerel.mobile.optimizer.ACTION_STATUS_CPU";
    public static final String ACTION_STATUS_SD = "com.zennerel.mobile.optimizer.ACTION_STATUS_SD";
    public static final String ACTION_STATUS_RAM = "com.zennerel.mobile.optimizer.ACTION_STATUS_RAM";
    public static final String ACTION_STATUS_ROM = "com.zennerel.mobile.optimizer.ACTION_STATUS_ROM";
	
    public static final String EXTRA_STATUS_CPU = "com.zennerel.mobile.optimizer.EXTRA_STATUS_CPU";
    public static final String EXTRA_STATUS_SD = "com.zennerel.mobile.optimizer.EXTRA_STATUS_SD";
    public static final String EXTRA_STATUS_RAM = "com.zennerel.mobile.optimizer.EXTRA_STATUS_RAM";
    public static final String EXTRA_STATUS_ROM = "com.zennerel.mobile.optimizer.EXTRA_STATUS_ROM";
    
    /** Binder. */
    private IBinder binder;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
        
        // The binder is created once per service instance and returned to every bind.
        binder = new StatusBinder();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every reading is computed on the calling thread before execute; only sendBroadcast runs
		// on a background thread, one task per status.
		new StatusTask().execute(new Intent(ACTION_STATUS_CPU)
				.putExtra(EXTRA_STATUS_CPU, ServiceUtils.getStatusCpu()));
		new StatusTask().execute(new Intent(ACTION_STATUS_SD)
				.putExtra(EXTRA_STATUS_SD, ServiceUtils.getStatusSd()));
		new StatusTask().execute(new Intent(ACTION_STATUS_RAM)
				.putExtra(EXTRA_STATUS_RAM, ServiceUtils.getStatusRam()));
		new StatusTask().execute(new Intent(ACTION_STATUS_ROM)
				.putExtra(EXTRA_STATUS_ROM, ServiceUtils.getStatusRom()));

		// Not sticky, so a killed service is not restarted until something starts it again.
		return START_NOT_STICKY;
	}
	
	/**
	 * Sends the single Intent it receives from the background thread.
	 */
	private class StatusTask extends AsyncTask<Intent, Void, Void> {
	    @Override
	    protected Void doInBackground(Intent... params) { 
	        // Execute send of spec broadcast
	        sendBroadcast(params[0]);
	 
	        return null;
	    }
	}
	
    /**
     * Binder used to return this service as communication interface between activity and service
     */
    protected class StatusBinder extends Binder {
    	/**
    	 * Package-private, so only classes in this package can obtain the service through the
    	 * binder.
    	 */
    	StatusService getService() {
            return StatusService.this;
        }
    }

}
