/*
 * Adapts the Alphinity CLI base class to VLAN management. loginToDevice runs loginAuthenticate and
 * turns any CfgMgrException into a VlanManagerErrorStatus value through a fixed code table. commit
 * saves the running configuration with one CLI command, and logoutFromDevice reports whether
 * logout succeeded as a boolean.
 */
package com.hp.nis.drivers.vlans;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cli.AbstractCliAlphinity;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

/*
 * To write or read configuration using CLI, we need to login and logout once for a session.
 * The CLI functionality itself lives in AbstractCliAlphinity.
 */


public class VlanMgrAlphinityCli extends AbstractCliAlphinity {
    private DevID m_devId;
    
    /**
     * loginToDevice reads m_devId, so it needs an instance built with the three-argument
     * constructor.
     */
    public VlanMgrAlphinityCli () {
    }

    public VlanMgrAlphinityCli( DevID devid, TracerIF t, PropertyDB privateData ) {
        super( devid, t, privateData );
        m_devId = devid;
    }
    /**
     * Writes the running configuration to the device's memory.
     */
    
    public String commit() throws CfgMgrException {
       return sendCLICommand( "write memory" );
    }
    
    
    public VlanManagerErrorStatus loginToDevice() {
        // The status starts from the device address and keeps its initial error value on success;
        // only a CfgMgrException changes it.
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(
                m_devId.getIpAddress());
        try {
            super.loginAuthenticate();
        } catch ( CfgMgrException e ) {
            errorMsg.setErrorVal(getErrorStatus( e));
        }
        return errorMsg;
    }
    
    /**
     * Maps a CLI exception code to the matching VLAN manager error value.
     */
    private int getErrorStatus(CfgMgrException e) {
        int errStatus = -1;
        // Known codes map onto a consecutive run: 22 becomes 68, and 27 to 33 become 69 to 75, so
        // 30 gives 72. Any other code falls through and yields -1.
        switch (e.getExceptionCode()) {
            case 22:
                errStatus = 68;
                break;
            case 27:
                errStatus = 69;
                break;
            case 28:
                errStatus = 70;
                break;
            case 29:
                errStatus = 71; 
                break;
            case 30:
                errStatus = 72; 
                break;
            case 31:
                errStatus = 73; 
                break;
            case 32:
                errStatus = 74; 
                break;
            case 33:
                errStatus = 75; 
                break;
        }
        return errStatus;
    }
    
    public boolean logoutFromDevice(TracerIF t) {
        int result = -1;
        try {
            result = super.logout();
        } catch (CfgMgrException e) {
            if (t != null)
                t.stackTrace(1, "logout fails", e);
        }
        // True only when logout returns 0. An exception leaves result at -1, so the method returns
        // false, and a stack trace is written only when a tracer is passed.
        return result == 0 ? true : false;
    }
    
    
}
