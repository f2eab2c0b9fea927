import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerDevIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

import java.net.InetAddress;

/**
 * Does the loader's part: a DevID for the device address, the device object created by class
 * name, initialize, then one VLAN call (createVlan) and the status it returns.
 * Usage: VlanExample <device address> <DevObj class> <VLAN id> <VLAN name>
 */
public class VlanExample
{
    public static void main(String[] args) throws Exception
    {
        DevID devId = new DevID(InetAddress.getByName(args[0]), args[0]);
        VlanManagerDevIF devObj = (VlanManagerDevIF) Class.forName(args[1]).getDeclaredConstructor().newInstance();
        ((com.hp.nis.doloader.DevObjIF) devObj).initialize(new PropertyDB("VlanManager"));
        TracerIF tracer = new TracerIF()
        {
            public void trace(int severity, String msg)
            {
                System.out.println("trace " + severity + ": " + msg);
            }

            public void stackTrace(int severity, String msg, Throwable t)
            {
                System.out.println("trace " + severity + ": " + msg + ": " + t);
            }
        };
        VlanManagerErrorStatus status = devObj.createVlan(Integer.parseInt(args[2]), args[3], devId, tracer);
        System.out.println("error value " + status.getErrorVal() + ", timed out " + status.isTimedOut());
    }
}
