/*
 * Turns the boxed Object[] results from Utils into int arrays whose slot 0 is the two-decimal
 * percent truncated toward zero and slot 1 the rounded whole percent. The RAM and ROM arrays add
 * used and total MB after these. No method checks for null, so a null result from Utils throws
 * here.
 */
package com.zennerel.mobile.optimizer.widget;

import com.zennerel.mobile.optimizer.tools.Utils;

public final class ServiceUtils {
    
    /**
     * Throwing blocks instantiation, including through reflection.
     */
    private ServiceUtils() {
        throw new AssertionError();
    }
    
    public static int[] getStatusCpu() {
        // Get utils
        Utils utils = new Utils();
        // Get usage
        Object[] usage = utils.getCpuUsage();
        
        // Parsing the toString output unboxes the Float; the int cast then truncates, so 49.6 →
        // 49.
        float x = Float.parseFloat(usage[0].toString());
        int[] status = { (int) x, (Integer) usage[1] };
        
    	return status;
    }
    
    public static int[] getStatusSd() {
        // Get utils
        Utils utils = new Utils();
        // Get usage
        Object[] usage = utils.getSdAndRomUsage();
        
        float x = Float.parseFloat(usage[2].toString());
        int[] status = { (int) x, (Integer) usage[3] };
        
        return status;
    }
    
    public static int[] getStatusRam() {
        // Get utils
        Utils utils = new Utils();
        // Get usage
        Object[] usage = utils.getRAMUsage();
        
        // RAM slots are [truncated percent, rounded percent, used MB, total MB].
        float x = Float.parseFloat(usage[3].toString()); // mean Percentage
        int[] status = { (int) x, (Integer) usage[2], (Integer) usage[1], (Integer) usage[0] };
    	
    	return status;
    }
    
    public static int[] getStatusRom() {
        // Get utils
        Utils utils = new Utils();
        // Get usage
        Object[] usage = utils.getSdAndRomUsage();
        
        // ROM reads slot 7 for the two-decimal percent and slot 6 for the whole one, because
        // getSdAndRomUsage stores the ROM percents in the reverse order of the SD ones.
        float x = Float.parseFloat(usage[7].toString());
        // Long MB values narrow to int with intValue.
        int[] status = { (int) x, (Integer) usage[6], ((Long) usage[5]).intValue(), ((Long) usage[4]).intValue() };
        
        return status;
    }

}
