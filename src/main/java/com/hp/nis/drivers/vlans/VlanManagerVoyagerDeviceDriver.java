/*
 * Drives VLAN, IP and IGMP settings of a switch over SNMP, and a few device-wide settings through
 * a telnet menu session. Most SNMP operations follow one path: setTimeout adjusts the DevID, the
 * arguments are checked, init opens the inherited session m_snmp when it is null,
 * getVlanIndexFromDot1qID walks the hpVlanIdent table to turn an 802.1Q id into that table's row
 * index, and then a get or set goes to m_ftarget and its outcome is mapped onto a
 * VlanManagerErrorStatus before close. The menu operations instead log in through
 * VlanManagerVoyagerCli, write keystrokes, wait for prompt text matched by regular expressions,
 * and log out, in several cases after confirming a reboot. The session is a single inherited field
 * that an operation opens and closes, so two operations running at once on one instance would
 * share and close the same session. Several interface methods only return error value 9 without
 * contacting the device.
 */
package com.hp.nis.drivers.vlans;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.util.GenDevice;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Results come back as a VlanManagerErrorStatus, where the code treats error value 0 as success,
 * or as a plain int, boolean, Vector or PropertyDB where the interface asks for one. The fields
 * m_snmp and m_ftarget and the calls open, close and getString are not declared in this class;
 * they come from GenDevice.
 */
public class VlanManagerVoyagerDeviceDriver extends GenDevice implements VlanManagerDriverInterface {

  /** configuration OIDs */
  public static final String OID                      = ".1.3.6.1.4.1.11.2.14.11.5.1.3";
  /**
   * MIB-2 root; OID_sysOid appends the system group's sysObjectID.0 instance to it.
   */
  public static final String OID_mib2                 = ".1.3.6.1.2.1";
  /**
   * Each VLAN constant extends the one before by a few arcs under the vendor subtree in OID, so
   * OID_hpVlanIdentEntry is OID followed by ".1.1.4.1" and each of its columns adds one more arc.
   */
  public static final String OID_hpVlan               = OID + ".1";
  public static final String OID_hpVlanObjects        = OID_hpVlan + ".1";
  public static final String OID_hpVlanNumber         = OID_hpVlanObjects + ".1";
  /**
   * Columns of this table are addressed by appending the row index, not the 802.1Q id, as a last
   * arc, for example OID_hpVlanIdentName + ".3" for the row whose index is 3.
   */
  public static final String OID_hpVlanIdentEntry     = OID_hpVlanObjects + ".4.1";
  public static final String OID_hpVlanIdentIndex     = OID_hpVlanIdentEntry + ".1";
  public static final String OID_hpVlanIdentName      = OID_hpVlanIdentEntry + ".2";
  public static final String OID_hpVlanIdentMode      = OID_hpVlanIdentEntry + ".3";
  /**
   * Status column: createVlan walks it to learn which row indexes exist and writes RowStatus
   * values to it, and deleteVlan writes RS_DESTROY to remove a row.
   */
  public static final String OID_hpVlanIdentStatus    = OID_hpVlanIdentEntry + ".4";
  /**
   * Holds each row's 802.1Q id; getVlanIndexFromDot1qID walks it to find the row whose value
   * equals a requested vlan id.
   */
  public static final String OID_hpVlanDot1QID        = OID_hpVlanIdentEntry + ".5";
  public static final String OID_hpVlanIdentState     = OID_hpVlanIdentEntry + ".6";
  public static final String OID_hpVlanIdentType      = OID_hpVlanIdentEntry + ".7";
  /**
   * Interface descriptions; the row whose text equals a vlan name gives that vlan's ifIndex as the
   * last arc of its OID.
   */
  public static final String OID_ifDescr              = ".1.3.6.1.2.1.2.2.1.2";
  public static final String OID_ifIndex              = ".1.3.6.1.2.1.2.2.1.1";
  /**
   * Member table instances take two arcs, the vlan row index and then the port number, as in
   * OID_hpVlanMemberTagged + ".3.7" for row 3, port 7.
   */
  public static final String OID_hpVlanMemberTableEntry = OID_hpVlanObjects + ".8.1";
  /**
   * Written with TAG_VAL, UNTAG_VAL or NO_VAL to make a port a tagged member, an untagged member
   * or no member of the vlan.
   */
  public static final String OID_hpVlanMemberTagged   = OID_hpVlanMemberTableEntry + ".1";

  /** "enterprises" oid */
  public static final String OID_enterprises          = ".1.3.6.1.4.1";

  /** IP configuration mibs **/
  public static final String OID_hpicfReset           = OID_enterprises + ".11.2.14.11.1.4.1";
  /**
   * IP configuration columns, addressed by the vlan's ifIndex that the ifDescr walk finds.
   */
  public static final String OID_hpicfIpConfigTable   = OID_enterprises + ".11.2.14.11.1.4.8.1";
  public static final String OID_hpicfIpConfigAddress = OID_hpicfIpConfigTable + ".1.1";
  public static final String OID_hpicfIpConfigAddrMask = OID_hpicfIpConfigTable + ".1.2";
  public static final String OID_hpicfIpConfigDefaultRouter = OID_hpicfIpConfigTable + ".1.3";
  /**
   * setVlanIpAddress writes 1, 2 or 3 here depending on ipType and on the address it is given.
   */
  public static final String OID_hpicfIpConfigAdminStatus = OID_hpicfIpConfigTable + ".1.6";

  /**
   * The sysObjectID.0 scalar; its value is never used, only whether a get of it succeeds, which
   * serves as a reachability probe.
   */
  public static final String OID_sysOid               = OID_mib2 + ".1.2.0";

/** IGMP configuration */

static final String OID_hpSwitchIgmpConfig = ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.15";
/**
 * The IGMP config table is indexed by the vlan row index, so its columns below take ".<vlanIndex>"
 * as the instance.
 */
static final String OID_hpSwitchIgmpConfigTable = OID_hpSwitchIgmpConfig + ".1";
static final String OID_hpSwitchIgmpConfigEntry = OID_hpSwitchIgmpConfigTable + ".1";
static final String OID_hpSwitchIgmpState = OID_hpSwitchIgmpConfigEntry + ".2";
static final String OID_hpSwitchIgmpQuerierState =   OID_hpSwitchIgmpConfigEntry + ".3";
static final String OID_hpSwitchIgmpPriorityState = OID_hpSwitchIgmpConfigEntry + ".4";
/**
 * Per-port IGMP table, indexed by two arcs: the vlan row index, then the port's ifIndex.
 */
static final String OID_hpSwitchIgmpPortConfigTable2 = OID_hpSwitchIgmpConfig + ".3";
static final String OID_hpSwitchIgmpPortConfigEntry2 = OID_hpSwitchIgmpPortConfigTable2 + ".1";
static final String OID_hpSwitchIgmpIpMcastState2 = OID_hpSwitchIgmpPortConfigEntry2+".4";
static final String OID_hpSwitchIgmpPortForcedLeaveState = OID_hpSwitchIgmpPortConfigEntry2 + ".5";

  /**
   * Interface operational status column, read by getPortState with the ifIndex appended.
   */
  static final String OID_ifOperStatus = ".1.3.6.1.2.1.2.2.1.8";

//**************Secondary IP address **********

static final String OID_hpicfIpAddrMask = ".1.3.6.1.4.1.11.2.14.11.1.4.8.2.1.2";

  /**
   * Secondary-address rows, here and in the mask column above, are indexed by the ifIndex followed
   * by the four arcs of the dotted address, for example ".12.10.0.0.5" for ifIndex 12 and address
   * 10.0.0.5.
   */
  static final String OID_hpicfIpAddrStatus = ".1.3.6.1.4.1.11.2.14.11.1.4.8.2.1.3";

	/** RowStatus */
	public static final int RS_CREATE_AND_GO    = 4;
	/**
	 * SNMPv2 RowStatus codes: active is 1, createAndGo 4, createAndWait 5 and destroy 6.
	 */
	public static final int RS_CREATE_AND_WAIT  = 5;
	public static final int RS_DESTROY          = 6;
  public static final int RS_ACTIVATE         = 1;

  /**
   * Default timeout and retry count; m_timeOut and m_retries start from them. The values actually
   * placed on the DevID per call come from setTimeout and init instead.
   */
  public static final int s_timeOut = 2000;
  public static final int s_retries = 2;
  public static final String s_readCommunity = "public";
  public static final String s_writeCommunity = "public";

  /** hpVlanMemberTagged values */
  public static final int TAG_VAL = 1;
  /**
   * Values for the hpVlanMemberTagged column, written one port at a time by the set*Ports methods.
   */
  public static final int UNTAG_VAL = 2;
  public static final int NO_VAL = 3;

  protected int m_timeOut = s_timeOut;
  protected int m_retries = s_retries;
  protected int m_size;
  protected Logger logger;

  /**
   * Prepares the shared session for one operation and returns a fresh status carrying the device
   * address. It overwrites the DevID's SNMP timeout with 5000, replacing the 3000 that setTimeout
   * set just before in most callers, while the retry count set there stays. open is called only
   * when m_snmp is null, so a session left open by an earlier call is reused. Any exception from
   * either step gives error value 3; callers treat any nonzero value as a reason to close and
   * return.
   */
  private VlanManagerErrorStatus init(DevID devId, TracerIF t) {
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
    try {
      devId.setSnmpTimeout(5000);
      if (m_snmp == null)
        open(devId);
    }
    catch (Exception nme) {
      errorMsg.setErrorVal(3);
      stackTrace(5, "snmp init error", nme, t);
    }
    return errorMsg;
  }

  /**
   * Reachability is judged by whether getString throws with the response's error; the value is
   * not used. A "No such name error" or any other exception gives 1, and a timeout or "no
   * response" gives 2. The session is closed on every path.
   */
  @Override
  public VlanManagerErrorStatus getSysOid(DevID devId, TracerIF tracerObj) {
    String ipAddress = devId.getIpAddress();
    String content;
    VlanManagerErrorStatus errorMsg = null;

    try {
      // The probe needs an open session, so init runs first; when init reports a nonzero value the
      // session is closed and that status is returned without probing.
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }

      // Only whether getString throws matters; the value is discarded, and on success the status
      // keeps the value init gave it.
      getString(OID_sysOid);
    }
    catch (Exception nme) {
      stackTrace(5, "exception in getSysOid method", nme, tracerObj);
      String errorStr = nme.toString();
      errorMsg.setErrorVal(1);
      if (errorStr.indexOf("No such name error") != -1) {
        content = "SysOid is not present ????";
        trace(5, content, tracerObj);
      } else if (errorStr.indexOf("Timed out index:") > 0
        || errorStr.indexOf("no response") > 0) {
        errorMsg.setErrorVal(2);
      }
    }

    close();
    return errorMsg;
  }


  /**
   * Same probe as the public getSysOid, but it writes into the caller's status and neither opens
   * nor closes the session, so the caller must already have called init. On success errorMsg is
   * left untouched; an exception sets 1, raised to 2 when its text mentions a timeout or no
   * response.
   */
  protected void getSysOid(VlanManagerErrorStatus errorMsg, TracerIF tracerObj) {
    String content;

    try {
      getString(OID_sysOid);
    }
    catch (Exception nme) {
      stackTrace(5, "exception in getSysOid method", nme, tracerObj);
      String errorStr = nme.toString();
      errorMsg.setErrorVal(1);
      if (errorStr.indexOf("No such name error") != -1) {
        content = "SysOid is not present ????";
        trace(5, content, tracerObj);
      } else if ( (errorStr.indexOf("Timed out index:") > 0)
        || (errorStr.indexOf("no response") > 0)) {
        errorMsg.setErrorVal(2);
      }
    }
  }

  /**
   * Creates a vlan on this device.
   */
  @Override
  public VlanManagerErrorStatus createVlan(int vlanId, String vlanName,
                                           DevID devId, TracerIF tracerObj) {

    // Creation runs in three stages: probe reachability, walk the status column to collect the row
    // indexes in use, then try set requests on free indexes, first the gaps below the highest
    // index and then up to 100 indexes above it, stopping at the first one the device accepts.
    trace(1, "Start of createVlan ", tracerObj);
    String ipAddress = devId.getIpAddress();
    String content;
    VlanManagerErrorStatus errorMsg = null;
    Msg resp;
    String maxIndex;
    // These trace the DevID's timeout and retry count as they were before setTimeout and init
    // change them.
    long timeOut = devId.getSnmpTimeout();
    int retries = devId.getSnmpRetry();
    String timeOutRetry = "timeout:" + timeOut + " retries:" + retries;
    trace(5, timeOutRetry, tracerObj);

	/* set timeout to 3 seconds */
	setTimeout(devId);

    // We ensure that the vlanId != 0 and any other vlanId constraints too
    if (vlanId == 0 || vlanName == null || vlanId > 4094) {
      // A null name, id 0 or an id above 4094 returns error value 28 before any SNMP traffic.
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      return errorMsg;
    }

    // the default vlan cannot be created
    if (vlanId == 1) { // default vlan
      // Id 1 returns error value 27 without contacting the device; the set-failure mapping below
      // also uses 27 when the agent rejects the first varbind.
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(27);
      return errorMsg;
    }

    WalkTable walkPdu = null;
    Msg req = null;

    /* The status column of the hpVlanIdent table is walked to find the largest
       vlan index in use. Indexes below that maximum may be unused, so the ones
       missing from the walk are tried first for the new vlan.
    */

    /* get the max index value */
    try {
      // The session opened here is used by every later step, and each return path from here on
      // closes it before returning.
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }

      /* a quick get of sysObjectID tells whether the device is reachable at all */
      getSysOid(errorMsg, tracerObj);
      // Only error values 2 and 4 stop here; a probe that set 1 lets creation go on with that
      // value still in the status.
      if ((errorMsg.getErrorVal() == 2) || (errorMsg.getErrorVal() == 4)) {
        close();
        return errorMsg;
      }

      // The same request object is reused for every set attempt below after its varbinds are
      // cleared; here it carries only the status column OID for the walk.
      req = m_snmp.createMsg(m_ftarget);
      req.getPdu().addOid(OID_hpVlanIdentStatus);
      // The walk returns one row per existing vlan row, each row OID ending in that row's index.
      walkPdu = m_snmp.walk(m_ftarget,req);

      /* get the index of the last vlan */
      maxIndex = "1";

      int n = walkPdu.getNumRows();
      timeOutRetry = "walkPdu.getNumRows():" + n;
      trace(5, timeOutRetry, tracerObj);

      // This loop only traces the row OIDs at detail level 8.
      for (int i = 0; i < n; i++)
      {
        String oid = walkPdu.getOid(i,0).asOidString();
        trace(8, "oid :" + i + " : " + oid, tracerObj);
      }

      if (n > 0) {
        // Walk rows come back in OID order, which compares the last arc numerically, so the last
        // row holds the largest index; for rows ending .1, .2 and .5 maxIndex becomes "5".
        maxIndex = walkPdu.getOid(n - 1, 0).asOidString();
        trace(5, "maxIndex :" + maxIndex, tracerObj);
        maxIndex = maxIndex.substring(maxIndex.lastIndexOf(".") + 1);
        trace(5, "maxIndex :" + maxIndex, tracerObj);
      } else if (n <= 0){
        content = ipAddress + ": " + "Driver Get maxIndexValue " + maxIndex;
        trace(8, content, tracerObj);
        errorMsg.setErrorVal(31);
        close();
        return errorMsg;

      }

    } catch (Exception nme) {
      // Exceptions from the walk end the operation: text naming "Timed out index: 0" or "no
      // response" gives error 2 with the timed-out flag, anything else gives 1.
      String errorStr = nme.toString();
      stackTrace(5,"Driver=>Voyager:exception in CreateVlan method : get vlan index", nme, tracerObj);
      if ( (errorStr.indexOf("Timed out index: 0") > 0) ||
           (errorStr.indexOf("no response") > 0)) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
      } else {
        content = "The hpvlanIdentTable could not be read on " + ipAddress;
        trace(5, content, tracerObj);
        errorMsg.setErrorVal(1);
      }
      close();
      return errorMsg;
    }

    /* get a list of indexes that are not used */
    int maxIndexValue = Integer.parseInt(maxIndex);

    boolean idxUsedUp = false;
    Vector idxList = new Vector();
    int idx = 0;
    int walkPduLength = walkPdu.getNumRows();
    // Collects every index from 1 to the maximum that no walked row ends with, in ascending order;
    // with rows 1, 2 and 5 the list becomes [3, 4]. Each candidate rescans all rows, so the cost
    // grows with the maximum times the row count.
    for (int i = 1; i <= maxIndexValue; i++) {
      idxUsedUp = false;
      for (int j = 0; j < walkPduLength; j++) {
        String idxStr = walkPdu.getOid(j, 0).asOidString();
        idxStr = idxStr.substring(idxStr.lastIndexOf(".") + 1);

        idx = Integer.parseInt(idxStr);
        if (idx == i) {
          idxUsedUp = true;
          break;
        }
      }
      if (!idxUsedUp) {
        trace(5, "addd to idxList : " + i, tracerObj);
        idxList.add(new Integer(i));
      }
    }

    trace(5,"so far so good " + idxList.size(), tracerObj);

    /* go thru the list. The list contains a list of indexes that have not been used */
    boolean setError = false;
    // i is declared outside the loop so that, afterwards, i equal to the list size means no gap
    // index was accepted, which includes the case of an empty list.
    int i = 0;
    for (i = 0; i < idxList.size(); i++) {
      // Reset per attempt so a rejection of the previous index does not carry over.
      setError = false;
      try {
        Integer idxInt = (Integer) idxList.get(i);
        idx = idxInt.intValue();
        timeOutRetry = "trying with index "+ idx;
        trace(5, timeOutRetry, tracerObj);

        // Clearing drops the walk OID and any varbinds from the previous attempt, so the set
        // carries only this index's four varbinds.
        req.getPdu().clearVBs();

        /* add all the rows required to make this vlan an active vlan */
        req.getPdu().addVB(OID_hpVlanIdentStatus+"."+idx, new AsnObj(RS_CREATE_AND_WAIT)) ;
        // Together with the createAndWait varbind above, the request carries the name, the 802.1Q
        // id and createAndGo for the same index, in that order, in one set.
        req.getPdu().addVB(OID_hpVlanIdentName+"."+idx, new AsnObj(vlanName));
        req.getPdu().addVB(OID_hpVlanDot1QID+"."+idx, new AsnObj(vlanId));
        req.getPdu().addVB(OID_hpVlanIdentStatus+"."+idx, new AsnObj(RS_CREATE_AND_GO));
        resp = m_snmp.set(m_ftarget,req);

        // A rejected set marks this index as failed and the loop moves on to the next gap; in this
        // loop a timeout also only moves on.
        if ( !resp.isOk() ) {
          trace(5, "set in createVlan method failed", tracerObj);
          // check if the device timed out
          if ( didOperationTimeout(resp)) {
            trace(5, "set in createVlan method timed out", tracerObj);
            errorMsg.setTimedOut(true);
            errorMsg.setErrorVal(2);
          } else {
          // The agent's error index is the 1-based position of the varbind it rejected: 1, the
          // first status varbind, maps to 27; 2, the name, maps to 18; anything else to 1. The
          // value from the latest failed attempt is the one kept.
          int index = resp.getPdu().getErrIndex();
          if (index == 1) {
            errorMsg.setErrorVal(27);
          } else if (index == 2) {
            errorMsg.setErrorVal(18);
          } else {
            errorMsg.setErrorVal(1);
          }

            trace(5, "set in createVlan method failed :errorStatus " +
                  resp.getPdu().getErrStatus() +
                  " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
          }
          setError = true;
        }

      } catch (Exception nme) {
        // An exception sets error 1 but leaves setError false, so the check below ends the search
        // at this index.
        String errorStr = nme.toString();
        stackTrace(5, "exception in createVlan method", nme, tracerObj);
        errorMsg.setErrorVal(1);
      }

      /* stop once the set did not report an error */
      if (setError == false) {
        break;
      }

    } // end for

    timeOutRetry = "past the second phase: setError = " + setError;
    trace(5, timeOutRetry, tracerObj);


    /* this means that we did not find a single index that was settable - try the
       next 100 indexes above the maximum index in hope of finding a free one.
    */
    if (i == idxList.size()) {
      // Reached when the gap list is empty or every gap was rejected; probing continues upward
      // from maxIndexValue + 1.
      trace(5, "missing indices not settable", tracerObj);
      idx = maxIndexValue +1;
      // The probe is bounded to 100 attempts: with a maximum of 5 it tries 6 through 105 and stops
      // when idx reaches 106.
      int maxIdx = idx + 100;
      while(true) {
        timeOutRetry = "trying with index " + idx;
        trace(5, timeOutRetry, tracerObj);
        setError = false;
        try {
          // Same four-varbind request as in the gap loop, aimed at the next index above the
          // maximum.
          req.getPdu().clearVBs();
          req.getPdu().addVB(OID_hpVlanIdentStatus+"."+idx, new AsnObj(RS_CREATE_AND_WAIT)) ;
          req.getPdu().addVB(OID_hpVlanIdentName+"."+idx, new AsnObj(vlanName));
          req.getPdu().addVB(OID_hpVlanDot1QID+"."+idx, new AsnObj(vlanId));
          req.getPdu().addVB(OID_hpVlanIdentStatus+"."+idx, new AsnObj(RS_CREATE_AND_GO));
          resp = m_snmp.set(m_ftarget,req);
          /* check for timeout & others*/
          if ( !resp.isOk() ) {
              trace(5, "set in createVlan method failed", tracerObj);
              // check if the device timed out
              if ( didOperationTimeout(resp)) {
                trace(5, "set in createVlan method timed out", tracerObj);
                errorMsg.setTimedOut(true);
                errorMsg.setErrorVal(2);
                break;
              } else {
                int index = resp.getPdu().getErrIndex();
                if (index == 1) {
                  errorMsg.setErrorVal(27);
                } else if (index == 2) {
                  errorMsg.setErrorVal(18);
                } else {
                  errorMsg.setErrorVal(1);
                }
                trace(5, "set in createVlan method failed :errorStatus " +
                      resp.getPdu().getErrStatus() +
                      " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
              }
              setError= true;
          }
        } catch (Exception nme) {
          // Here an exception counts as a failed attempt, so the next index is tried.
          String errorStr = nme.toString();
          stackTrace(5, "exception in createVlan method", nme, tracerObj);
          errorMsg.setErrorVal(1);
          setError = true;
        }
        if (setError == false) {
          break;
        }

        /* new index value */
        idx++;

        // abort if we have tried all the values
        if (idx == maxIdx) {
          break;
        }
      }

      /*
       * there was no way we could find a settable index. If you get to the
       * end and have not got out of the loop above, then it is time to reboot
       */
      if (idx == maxIdx) {
        // Reached only when all 100 attempts were rejected or threw without a timeout; the status
        // becomes 1 and the session is closed.
        content = "A lot of indexes were exhausted. Reboot the device to free up unused indexes";
        trace(7, content, tracerObj);
        errorMsg.setErrorVal(1);
        close();
        return errorMsg;
      }
    }

    close(); // closes the session
    trace(1, "End of createVlan ", tracerObj);
    return errorMsg;
  }

  /**
   * Tags ports to this vlan on this device.
   */
  @Override
  public VlanManagerErrorStatus setTaggedPorts(int vlanId, String vlanName,
                                               Vector taggedPortIdList,
                                               Vector argContainer,
                                               DevID devId,
                                               TracerIF tracerObj) {
    // Each port is tagged by its own set request, so ports before a failing one stay tagged and
    // ports after it are not tried.
    trace(1, "Start of setTaggedPorts ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = null;

	/* set timeout to 3 seconds */
    setTimeout(devId);

    int port_id;
    int cnt = 0;
    String vlanIndex;
    String Oid;
    Msg req = null;

    try {

      // Opens the session that the lookup and every set below use.
      errorMsg = init(devId, tracerObj);

      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }

      // Translates the 802.1Q id into the member table's row index; null means no row matched or
      // the walk threw.
      vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);

      if (vlanIndex == null) {
        // Not found gives 12; a timed-out lookup gives 13 with -1 in both failed-port fields.
        if (!errorMsg.isTimedOut()) {
          errorMsg.setErrorVal(12);
        } else {
          errorMsg.setErrorVal(13);
          errorMsg.setFailedPortId(-1);
          errorMsg.setFailedPortIndex(-1);
        }
        close();
        return errorMsg;
      }

      // set the tags for all the ports that need to be tagged on this vlan
      req = m_snmp.createMsg(m_ftarget);
      // A null list sends nothing and returns the status init produced.
      if (taggedPortIdList != null) {
        for (int i = 0; i < taggedPortIdList.size(); i++) {
          // Elements must be Integer; any other type throws ClassCastException, which the catch
          // turns into error 1.
          Integer port_Int = (Integer) taggedPortIdList.elementAt(i);

          /* convert the Integer to int */
          port_id = port_Int.intValue();

          // For row index "3" and port 7 the instance is OID_hpVlanMemberTagged + ".3.7".
          Oid = OID_hpVlanMemberTagged + "." + vlanIndex + "." + port_id;
          req.getPdu().addVB(Oid, new AsnObj(TAG_VAL));
          Msg resp = m_snmp.set(m_ftarget,req);
          m_snmp.set(m_ftarget,req);

          if ( !resp.isOk() ) {
              errorMsg.setErrorVal(13);
              // The failed port is read back from the last arc of the request's only varbind,
              // which equals port_id, and fills both the failed port id and index.
              Oid = req.getPdu().getOid(0).asOidString();
              Oid = Oid.substring(Oid.lastIndexOf(".")+1);
              port_id = Integer.parseInt(Oid);
              errorMsg.setFailedPortId(port_id);
              errorMsg.setFailedPortIndex(port_id);

              // check if the device timed out
              if ( didOperationTimeout(resp)) {
                // The timed-out flag is added on top of error 13, and the loop stops at this first
                // failure.
                errorMsg.setTimedOut(true);
              }
              break;
          }
          // Clearing leaves the next request holding only the next port's varbind.
          req.getPdu().clearVBs();
        }
      }

    } catch (Exception nme) {
      stackTrace(5, "exception in setTaggedPorts method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }

    close(); // closes the session
    trace(1, "End of setTaggedPorts ", tracerObj);
    return errorMsg;
  }

  /**
   * Sets ports that are untagged on this vlan. When oldVlanId is given, the
   * ports are removed from that vlan at the same time.
   */
  @Override
  public VlanManagerErrorStatus setUntaggedPorts(int vlanId, String vlanName,
                                                 Vector untaggedPortIdList,
                                                 Vector argContainer,
                                                 String oldVlanId,
                                                 DevID devId,
                                                 TracerIF tracerObj) {

    // With oldVlanId given, each port's request both removes it from the old vlan and adds it
    // untagged to the new one in a single set; ports are still sent one request at a time and the
    // loop stops at the first rejection with error 14.
    trace(1, "Start of setUntaggedPorts ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = null;
	
	/* set timeout to 3 seconds */
    setTimeout(devId);

    String vlanIndex;
    String oldVlanIndex;
    String oid;
    int port_id;
    String content = "";
    trace(8, content, tracerObj);
    int cnt = 0;
    Msg req = null;
    Msg resp = null;

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }

      req = m_snmp.createMsg(m_ftarget);

      // look up the index of the old vlan the ports are moved from
      oldVlanIndex = null;
      if (oldVlanId != null) {
        // oldVlanId is decimal text; Integer.parseInt throws NumberFormatException on anything
        // else, which the catch turns into error 1.
        oldVlanIndex = getVlanIndexFromDot1qID(Integer.parseInt(oldVlanId), errorMsg, tracerObj);
        content = "In Driver:oldVlanId:"+ Integer.parseInt(oldVlanId) + "  oldmm " + oldVlanIndex ;
        trace(8, content, tracerObj);
      }
      // An old vlan that is not found gives 12, or 14 with -1 failed-port fields when the lookup
      // timed out, before any port is changed.
      if ((oldVlanId != null) && (oldVlanIndex == null)) {
        if (!errorMsg.isTimedOut()) {
          errorMsg.setErrorVal(12);
        } else {
          errorMsg.setErrorVal(14);
          errorMsg.setFailedPortId(-1);
          errorMsg.setFailedPortIndex(-1);
        }
        close();
        return errorMsg;
      }

      // The target vlan is looked up only after the old one resolved, using the same status
      // object.
      vlanIndex = getVlanIndexFromDot1qID(vlanId,errorMsg, tracerObj);

      if (vlanIndex == null) {
        if (!errorMsg.isTimedOut()) {
          errorMsg.setErrorVal(12);
        } else {
          errorMsg.setErrorVal(14);
          errorMsg.setFailedPortId(-1);
          errorMsg.setFailedPortIndex(-1);
        }
        close();
        return errorMsg;
      }
      content = "mm "+ vlanIndex;

      if (untaggedPortIdList != null) {
        for (int i = 0; i < untaggedPortIdList.size(); i++) {
          Integer port_Int = (Integer) untaggedPortIdList.elementAt(i);

          /* convert the Integer to int */
          port_id = port_Int.intValue();

          // remove the port from the old vlan
          if (oldVlanId != null) {
            // The removal from the old vlan is added first, as varbind 0 of the request.
            String oldOid = OID_hpVlanMemberTagged + "." +oldVlanIndex+"."+port_id;
            req.getPdu().addVB(oldOid, new AsnObj(NO_VAL));
          }

          oid = OID_hpVlanMemberTagged + "." +vlanIndex+"."+port_id;
          // The untagged membership in the new vlan follows as the last varbind of the same set.
          req.getPdu().addVB(oid, new AsnObj(UNTAG_VAL));
          resp = m_snmp.set(m_ftarget,req);

          if ( !resp.isOk() ) {
              errorMsg.setErrorVal(14);
              // With an old vlan, varbind 0 is the removal from the old vlan, but both OIDs end in
              // the same port number, so the failed port is read correctly either way.
              oid = req.getPdu().getOid(0).asOidString();
              oid = oid.substring(oid.lastIndexOf(".")+1);
              port_id = Integer.parseInt(oid);
              errorMsg.setFailedPortId(port_id);
              errorMsg.setFailedPortIndex(port_id);

              // check if the device timed out
              if ( didOperationTimeout(resp)) {
                errorMsg.setTimedOut(true);
              }
              break;
          }
          // Clearing keeps each request limited to one port's varbinds.
          req.getPdu().clearVBs();
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in setUntaggedPorts method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    close(); // closes the session
    trace(1, "End of setUntaggedPorts ", tracerObj);
    return errorMsg;
  }

  /**
   * Forbidden ports are not supported by this driver.
   */
  @Override
  public VlanManagerErrorStatus setForbiddenPorts(int vlanId, String vlanName,
                                                  Vector notUsedPortIdList,
                                                  Vector argContainer,
                                                  DevID devId,
                                                  TracerIF tracerObj) {
    // Returns error 9 without opening a session; the port list is not read.
    trace(1, "Start of setForbiddenPorts ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg =
        new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(7, content, tracerObj);
    trace(1, "End of setForbiddenPorts ", tracerObj);
    return errorMsg;
  }

  /**
   *sets the not used ports for this vlanId
   */
  @Override
  public VlanManagerErrorStatus setNotUsedPorts(int vlanId,
                                                String vlanName,
                                                Vector notUsedPortIdList,
                                                Vector argContainer,
                                                DevID devId,
                                                TracerIF tracerObj) {

    // Removes each listed port from the vlan by writing NO_VAL, one set per port, and stops at the
    // first rejected port with error 16.
    trace(1, "Start of setNotUsedPorts ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = null;
	
	/* set timeout to 3 seconds */
    setTimeout(devId);

    String vlanIndex;
    String oid;
    int port_id;
    String content = "";
    trace(8, content, tracerObj);
    int cnt = 0;
    Msg req = null;
    Msg resp = null;

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }
      req = m_snmp.createMsg(m_ftarget);
      // The request is created before the lookup, which builds its own walk request, so req stays
      // empty until the first port varbind.
      vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);

      if (vlanIndex == null) {
        // Not found gives 12; a timed-out lookup gives 16 with -1 in both failed-port fields.
        if (!errorMsg.isTimedOut()) {
          errorMsg.setErrorVal(12);
        } else {
          errorMsg.setErrorVal(16);
          errorMsg.setFailedPortId(-1);
          errorMsg.setFailedPortIndex(-1);
        }
        close();
        return errorMsg;
      }
      content = "mm "+ vlanIndex;

      if (notUsedPortIdList != null) {
        for (int i = 0; i < notUsedPortIdList.size(); i++) {
          Integer port_Int = (Integer) notUsedPortIdList.elementAt(i);

          /* convert the Integer to int */
          port_id = port_Int.intValue();

          // For row index "3" and port 7 the instance is OID_hpVlanMemberTagged + ".3.7".
          oid = OID_hpVlanMemberTagged + "." + vlanIndex + "." + port_id;
          req.getPdu().addVB(oid, new AsnObj(NO_VAL));
          resp = m_snmp.set(m_ftarget,req);

          if ( !resp.isOk() ) {
              errorMsg.setErrorVal(16);
              // The failed port is the last arc of the only varbind, equal to port_id.
              oid = req.getPdu().getOid(0).asOidString();
              oid = oid.substring(oid.lastIndexOf(".")+1);
              port_id = Integer.parseInt(oid);
              errorMsg.setFailedPortId(port_id);
              errorMsg.setFailedPortIndex(port_id);

              // check if the device timed out
              if ( didOperationTimeout(resp)) {
                errorMsg.setTimedOut(true);
              }
              break;
          }
          req.getPdu().clearVBs();
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in setNotUsedPorts method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    close(); // closes the session
    trace(1, "End of setNotUsedPorts ", tracerObj);
    return errorMsg;
  }

  /**
   *sets the IP address of this vlan, mask for this IP
   */
  @Override
  public VlanManagerErrorStatus setVlanIpAddress(String vlanIpAddress,
                                                 String vlanIpMask,
                                                 String oldVlanIpAddress,
                                                 String defGatewayIp,
                                                 String vlanName,
                                                 int vlanId,
                                                 int ipType,
                                                 DevID devId,
                                                 TracerIF tracerObj) {

    trace(1, "Start of setVlanIpAddress ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = null;
    Msg req;
    Msg resp;
    
	/* set timeout to 3 seconds */
    setTimeout(devId);

    // Only ipType 1 validates the address; getByName accepts literal address text and also host
    // names, which it tries to resolve, and an unresolvable value gives error 29.
    if (ipType == 1) {
        try {
          InetAddress.getByName(vlanIpAddress);
        } catch (UnknownHostException uhe) {
          errorMsg = new VlanManagerErrorStatus(ipAddress);
          errorMsg.setErrorVal(29);
          return errorMsg;
        }
        // getByName(null) returns the loopback address instead of throwing, so a null address
        // reaches this check; a null mask also gives 29.
        if ( (vlanIpAddress == null) || (vlanIpMask == null)) {
          errorMsg = new VlanManagerErrorStatus(ipAddress);
          errorMsg.setErrorVal(29);
          return errorMsg;
        }
    }

    // A null name returns 28 for every ipType, before any session is opened.
    if (vlanName == null) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      return errorMsg;
    }

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }
      req = m_snmp.createMsg(m_ftarget);
      req.getPdu().addOid(OID_ifDescr);
      // Walks every interface description to find the one named like the vlan.
      WalkTable wt = m_snmp.walk(m_ftarget,req);

      String content, ifName, temp;
      int ifNum = 0;
      int nRows = wt.getNumRows();
      // The first interface whose description equals vlanName exactly, case included, is used.
      for (int i = 0; i < nRows; i++) {
        ifName = wt.getVal(i,0).asString();
        if (ifName.equals(vlanName)) {
          temp = wt.getOid(i,0).asOidString();
          // ifNum first holds the position after the last dot and is then reused for the parsed
          // arc, so an OID ending ".2.12" yields 12.
          ifNum = temp.lastIndexOf(".") + 1;
          temp = temp.substring(ifNum);
          ifNum = Integer.parseInt(temp);
          content = "The if index of this vlan is " + ifNum ;
          trace(8,content, tracerObj);
          break;
        }
      }

      // ifIndex values start at 1, so 0 means no description matched, and the result is error 12.
      if (ifNum == 0) {
        errorMsg.setErrorVal(12);
        close();
        return errorMsg;
      }

      // Clearing removes the walk OID so the request can carry only the set varbinds.
      req.getPdu().clearVBs();

      if (("0.0.0.0".equals(vlanIpAddress) && (ipType == 1)) ||
              (ipType == 0)) {
          req.getPdu().addVB(
                  OID_hpicfIpConfigAdminStatus+"."+ifNum, new AsnObj(1));
      } else if (ipType == 1) {
        trace(5, "IP: " + vlanIpAddress, tracerObj);
        trace(5, "MASK: " + vlanIpMask, tracerObj);
        // add
        AsnObj ipAddrObj = new AsnObj();
        AsnObj maskAddrObj = new AsnObj();
        // AsnObj.IPADDRESS sends the text as an SNMP IpAddress value rather than an octet string.
        ipAddrObj.set(AsnObj.IPADDRESS, vlanIpAddress);
        req.getPdu().addVB(OID_hpicfIpConfigAddress+"."+ifNum, ipAddrObj);
        
		maskAddrObj.set(AsnObj.IPADDRESS, vlanIpMask);
        req.getPdu().addVB(OID_hpicfIpConfigAddrMask+"."+ifNum, maskAddrObj);

		// The default router is written only when one is given; otherwise that column is left as
		// it is.
		if (defGatewayIp != null) {
            AsnObj defGatewayIpObj = new AsnObj();
            defGatewayIpObj.set(AsnObj.IPADDRESS, defGatewayIp);
            req.getPdu().addVB(OID_hpicfIpConfigDefaultRouter
                           +"."+ifNum, defGatewayIpObj);
        }

        req.getPdu().addVB(OID_hpicfIpConfigAdminStatus+"."+ifNum, new AsnObj(2));
      } else if (ipType == 2) {
          // An ipType other than 0, 1 or 2 adds no varbinds, and the set below is still sent.
          req.getPdu().addVB(
                  OID_hpicfIpConfigAdminStatus+"."+ifNum, new AsnObj(3));
      }
      // All chosen columns go in one set request.
      resp = m_snmp.set(m_ftarget,req);
      if ( !resp.isOk() ) {
        trace(5, "set in setVlanIpAddress method failed", tracerObj);
        // Any rejection gives 17; the timed-out flag is added when the message error code reports
        // a timeout.
        errorMsg.setErrorVal(17);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5, "set in setVlanIpAddress method timed out", tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in setVlanIpAddress method failed :errorStatus " +
                  resp.getPdu().getErrStatus() +
                  " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      } else {
        trace(5, "set in setVlanIpAddress method passed", tracerObj);
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in setNotUsedPorts method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    close(); // closes the session
    trace(1, "End of setVlanIpAddress ", tracerObj);
    return errorMsg;
  }

  /**
   *sets the name of this vlan
   */
  @Override
  public VlanManagerErrorStatus setVlanName(int vlanId, String vlanName,
                                            DevID devId, TracerIF tracerObj) {

    // Writes the name column of the vlan's row, found from its 802.1Q id.
    trace(1, "Start of setVlanName ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = null;
	
	/* set timeout to 3 seconds */
    setTimeout(devId);

    Msg req;
    Msg resp;


    // Rejects a null name, id 0 and ids above 4094 with 28 before any SNMP traffic.
    if ((vlanName == null) || (vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      return errorMsg;
    }

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }

      String vlanIndex = getVlanIndexFromDot1qID(vlanId,errorMsg, tracerObj);

      // Not found gives 12; a timed-out lookup gives 18, the same value a rejected set gives.
      if (vlanIndex == null) {
        if (!errorMsg.isTimedOut()) {
          errorMsg.setErrorVal(12);
        } else {
          errorMsg.setErrorVal(18);
        }
        close();
        return errorMsg;
      }

      req = m_snmp.createMsg(m_ftarget);
      // The name goes to the row index, not to the 802.1Q id.
      req.getPdu().addVB(OID_hpVlanIdentName+"."+vlanIndex, new AsnObj(vlanName));

      resp = m_snmp.set(m_ftarget,req);
      if ( !resp.isOk() ) {
        trace(5, "set in setVlanName method failed", tracerObj);
        errorMsg.setErrorVal(18);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5, "set in setVlanName method timed out", tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in setVlanName method failed :errorStatus " +
                  resp.getPdu().getErrStatus() +
                  " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in setNotUsedPorts method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    close(); // closes the session
    trace(1, "End of setVlanName ", tracerObj);
    return errorMsg;
  }

  /**
   *checks that this vlanId exists on the device
   */
  @Override
  public VlanManagerErrorStatus getVlanName(int vlanId, DevID devId, TracerIF tracerObj) {

    // Checks only that a row with this 802.1Q id exists; the name itself is not read or returned.
    trace(1, "Start of getVlanName ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = null;
	
	/* set timeout to 3 seconds */
    setTimeout(devId);

    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      return errorMsg;
    }

    // No try block is needed here because init and getVlanIndexFromDot1qID each catch their own
    // exceptions.
    errorMsg = init(devId, tracerObj);
    if (errorMsg.getErrorVal() != 0) {
      close();
      return errorMsg;
    }

    String vlanIndex = getVlanIndexFromDot1qID(vlanId,errorMsg, tracerObj);
    // A found vlan returns the status from init; not found gives 12, and a timed-out lookup gives
    // 38.
    if (vlanIndex == null) {
      if (!errorMsg.isTimedOut()) {
        errorMsg.setErrorVal(12);
      } else {
        errorMsg.setErrorVal(38);
      }
    }
    close(); // closes the session
    trace(1, "End of getVlanName ", tracerObj);
    return errorMsg;
  }

  /**
   *deletes this vlan from remote device
   */
  @Override
  public VlanManagerErrorStatus deleteVlan(int vlanId, DevID devId,
                                           TracerIF tracerObj) {

    // Deletes the vlan's row by writing destroy to its status column after finding the row index.
    trace(1, "Start of deleteVlan ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = null;
	
/* set timeout to 3 seconds */
    setTimeout(devId);

    // Ids 0 and above 4094 return 28 before any SNMP traffic.
    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      return errorMsg;
    }

    // the default vlan cannot be deleted
    if (vlanId == 1) { // default vlan
      // Id 1 is refused with error 11, the same value a failed destroy gives.
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(11);
      return errorMsg;
    }

    Msg req;
    Msg resp;
    String vlanIndex = null;

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }
      req = m_snmp.createMsg(m_ftarget);

      vlanIndex = getVlanIndexFromDot1qID(vlanId,errorMsg, tracerObj);
      // Not found gives 12; a timed-out lookup gives 11.
      if (vlanIndex == null) {
        if (!errorMsg.isTimedOut()) {
          errorMsg.setErrorVal(12);
        } else {
          errorMsg.setErrorVal(11);
        }
      } else {

        // delete this vlan
        req.getPdu().addVB(OID_hpVlanIdentStatus+"."+vlanIndex,
                           new AsnObj(RS_DESTROY));
        // RS_DESTROY on the status instance asks the agent to remove the whole row.
        resp = m_snmp.set(m_ftarget,req);
        if ( !resp.isOk() ) {
          trace(5, "set in deleteVlan method failed", tracerObj);
          errorMsg.setErrorVal(11);
          // check if the device timed out
          if ( didOperationTimeout(resp)) {
            trace(5, "set in deleteVlan method timed out", tracerObj);
            errorMsg.setTimedOut(true);
          } else {
            trace(5, "set in deleteVlan method failed :errorStatus " +
                  resp.getPdu().getErrStatus()+ " : Error Index : " +
                  resp.getPdu().getErrIndex(), tracerObj);
          }
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in deleteVlan method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    close(); // closes the session
    trace(1, "End of deleteVlan ", tracerObj);
    return errorMsg;
  }

  /**
   * Not supported by this driver.
   */
  @Override
  public VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId,
                                                TracerIF tracerObj) {
    // Returns error 9 without contacting the device.
    trace(1, "Start of makeVlanPrimary ", tracerObj);
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(7, content, tracerObj);
    trace(1, "End of makeVlanPrimary ", tracerObj);
    return errorMsg;
  }

  /**
   * Returns error 9 without reading portInfoList or contacting the device, and without start and
   * end traces.
   */
  @Override
  public VlanManagerErrorStatus modifyPortProperties(Vector portInfoList,
                                                     DevID devId,
                                                     TracerIF tracerObj) {

    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(7, content, tracerObj);
    return errorMsg;
  }

  /**
   * portVlanAttrib is left as passed in and error 9 is returned without contacting the device.
   */
  @Override
  public VlanManagerErrorStatus getPortVlanAttributes(Vector portVlanAttrib,
                                                      int portId,
                                                      DevID devId,
                                                      TracerIF tracerObj) {

    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(7, content, tracerObj);
    return errorMsg;

  }

  /**
   * Enables vlan support on this device through the CLI menus and reboots it.
   */
  @Override
  public VlanManagerErrorStatus enableVlanOnDevice(DevID devId,
                                                   TracerIF tracerObj) {
    // Walks the menus by fixed keystrokes: 1, tab and return to reach the activation prompt, Y to
    // answer it, 0 back to the main screen, 6 to reach the reboot prompt and YES to confirm. A
    // null read is handled as a timeout with error 2.
    trace(1, "Start of enableVlanOnDevice ", tracerObj);
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
    TracerIF t = tracerObj;
    String content;
    try {

      // A new CLI session is created per call and is not kept on the driver.
      VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(devId, t);
      // The login status replaces the fresh one; only 2 and 26 abort, so any other value from
      // login continues through the menus and is what is returned unless a later step overwrites
      // it.
      errorMsg = vlanCli.loginToDevice();
      // 2 = timeout, 26 = authentication failure
      if ( errorMsg.getErrorVal() == 2 ||
           errorMsg.getErrorVal() == 26) {
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      trace(8,"successfully logged in ", t);

      // A one-element pattern array, refilled before each read, since telnetRead takes an array of
      // alternatives.
      Pattern[] currentPattern = new Pattern[1];
      currentPattern[0] = Pattern.compile("VLAN Support");
      vlanCli.telnetWrite("1");
      // A null result is handled as a timeout: error 2 with the timed-out flag, then logout and
      // return.
      String res = vlanCli.telnetRead(currentPattern);
      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }

      // print the results
      trace(8,res, t);


      currentPattern[0] = Pattern.compile("Select whether to activate support");

      // Tab and carriage return, then wait for the activation prompt text.
      vlanCli.telnetWrite("\t\r");
      res = vlanCli.telnetRead(currentPattern);
      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);


      currentPattern[0] = Pattern.compile("Return to Previous Menu");
      // Y answers the activation prompt, then tab and return; this read waits for the menu footer
      // and is followed by the next write without a null check.
      vlanCli.telnetWrite("Y\r\t\r");
      res = vlanCli.telnetRead(currentPattern);

      currentPattern[0] = Pattern.compile("Status and Counters");
      // 0 leads back to a screen showing "Status and Counters".
      vlanCli.telnetWrite("0");
      res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);

      currentPattern[0] = Pattern.compile("Continue Reboot of system");
      // 6 leads to the reboot confirmation prompt.
      vlanCli.telnetWrite("6");
      res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);


      // YES confirms the reboot; nothing is read afterwards, and logout follows at once.
      vlanCli.telnetWrite("YES\r");
      vlanCli.logoutFromDevice();
    }
    catch(NullPointerException ne) {
      content = "Null pointer exception caught: There was something wrong "+
                "with the CLI flow.. please check with CLI";
      trace(5,content, t);
      trace(5,ne.toString(), t);
      errorMsg.setErrorVal(1);
    }
    catch(Exception e) {
      errorMsg.setErrorVal(1);
      stackTrace(5,e.getMessage(), e, t);
    }
    return errorMsg;
  }

  /**
   * this device specific function allows the user to disable vlans
   */
  @Override
  public VlanManagerErrorStatus disableVlanOnDevice(DevID devId,
                                                    TracerIF tracerObj) {
    // Follows the same menu path as enableVlanOnDevice but answers N, and confirms a reboot only
    // when the device shows its deactivation warning.
    trace(1, "Start of disableVlanOnDevice ", tracerObj);
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
    TracerIF t = tracerObj;
    String content;
    try {

      VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(devId, t);
      errorMsg = vlanCli.loginToDevice();
      // 2 = timeout, 26 = authentication failure
      if ( errorMsg.getErrorVal() == 2 ||
           errorMsg.getErrorVal() == 26) {
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      trace(8,"successfully logged in ", t);

      Pattern[] currentPattern = new Pattern[1];
      currentPattern[0] = Pattern.compile("VLAN Support");
      vlanCli.telnetWrite("1");
      String res = vlanCli.telnetRead(currentPattern);
      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }

      // print the results
      trace(8,res, t);


      currentPattern[0] = Pattern.compile("Select whether to activate support");
      vlanCli.telnetWrite("\t\r");
      res = vlanCli.telnetRead(currentPattern);
      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);


      // Two alternatives: the deactivation warning or the VLAN menu title; telnetRead returns once
      // one of them appears.
      currentPattern = new Pattern[2];
      currentPattern[0] = Pattern.compile("Deactivating VLAN support causes all switch ports");
      currentPattern[1] = Pattern.compile("Advanced Features - VLAN Menu");
      vlanCli.telnetWrite("N\r\t\r");
      res = vlanCli.telnetRead(currentPattern);
      // If that read timed out, res is null and matcher throws NullPointerException, which the
      // catch turns into error 1 rather than the timeout value 2.
      Matcher matcher = currentPattern[0].matcher(res);
      // When the warning text is present, Y confirms and the device is taken to reboot as in
      // enableVlanOnDevice; when only the menu title matched, nothing more is sent before logout.
      if (matcher.find()) {

        currentPattern = new Pattern[1];
        currentPattern[0] = Pattern.compile("Return to Previous Menu");
        vlanCli.telnetWrite("Y\r");
        res = vlanCli.telnetRead(currentPattern);
        // it timed out, so abort
        if (res == null) {
          errorMsg.setErrorVal(2);
          errorMsg.setTimedOut(true);
          vlanCli.logoutFromDevice();
          return errorMsg;
        }

        currentPattern[0] = Pattern.compile("Status and Counters");
        vlanCli.telnetWrite("0");
        res = vlanCli.telnetRead(currentPattern);

        // Traced before the null check, so a timeout logs "Recvd a null".
        content = "Recvd a " + res;
        trace(8,content, t);

        // it timed out, so abort
        if (res == null) {
          errorMsg.setErrorVal(2);
          errorMsg.setTimedOut(true);
          vlanCli.logoutFromDevice();
          return errorMsg;
        }

        currentPattern[0] = Pattern.compile("Continue Reboot of system");
        vlanCli.telnetWrite("6");
        res = vlanCli.telnetRead(currentPattern);

        content = "Recvd a " + res;
        trace(8,content, t);

        // it timed out, so abort
        if (res == null) {
          errorMsg.setErrorVal(2);
          errorMsg.setTimedOut(true);
          vlanCli.logoutFromDevice();
          return errorMsg;
        }

        // Y answers the reboot prompt here, where enableVlanOnDevice sends YES.
        vlanCli.telnetWrite("Y\r");
      }
      vlanCli.logoutFromDevice();
    }
    catch(NullPointerException ne) {
      content = "Null pointer exception caught: There was something wrong "+
                "with the CLI flow.. please check with CLI";
      trace(5,content,t);
      trace(5,ne.toString(),t);
      errorMsg.setErrorVal(1);
    }
    catch(Exception e) {
      errorMsg.setErrorVal(1);
      stackTrace(5,e.getMessage(), e, t);
    }
    return errorMsg;
  }

  /**
   * this device specific function allows the user enable gvrp on the device
   */
  @Override
  public VlanManagerErrorStatus enableGvrpOnDevice(DevID devId,
                                                   TracerIF tracerObj) {
    // Returns error 9 at trace level 8 without contacting the device.
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(8, content, tracerObj);
    return errorMsg;
  }

  /**
   * this device specific function allows the user to disable GVRP on the device
   */
  @Override
  public VlanManagerErrorStatus disableGvrpOnDevice(DevID devId,
                                                    TracerIF tracerObj) {
    // Returns error 9 at trace level 8 without contacting the device.
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(8, content, tracerObj);
    return errorMsg;
  }

  /**
   * this device specific function allows the user to set ports to "tagged"
   */
  @Override
  public VlanManagerErrorStatus tagPort(Vector taggedPortIdList,
                                        DevID devId, TracerIF tracerObj) {
    // Returns error 9 without reading the port list or contacting the device.
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(8, content, tracerObj);
    return errorMsg;
  }

  /**
   * this device specific function allows the user to set ports to "untagged"
   */
  @Override
  public VlanManagerErrorStatus untagPort(Vector untaggedPortIdList,
                                          DevID devId, TracerIF tracerObj) {
    // Returns error 9 without reading the port list or contacting the device.
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(8, content, tracerObj);
    return errorMsg;
  }

  /**
   * this device specific function allows the user get a list of all the
   * slots/ports
   */
  @Override
  public VlanManagerErrorStatus getSlotPortNumber(Hashtable ifIndexPortNumTable,
                                                  DevID devId,
                                                  TracerIF tracerObj) {
    // Returns error 9 and leaves ifIndexPortNumTable as passed in.
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);

    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(8, content, tracerObj);
    return errorMsg;
  }

  /**
   * this device specific function sets the number of vlans that are supported
   * on the device.
   */
  @Override
  public VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit,
                                                        DevID devId,
                                                        TracerIF tracerObj,
                                                        int waitForReboot) {
    // Sets the vlan limit through the same menu used by enableVlanOnDevice, then reboots the
    // device. A rejection text from the device ends the operation with error 25 before any reboot.
    trace(1, "Start of modifyVlanLimitOnDevice ", tracerObj);
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
    TracerIF t = tracerObj;
    String content;
    try {

      VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(devId, t);
      errorMsg = vlanCli.loginToDevice();
      // 2 = timeout, 26 = authentication failure
      if ( errorMsg.getErrorVal() == 2 ||
           errorMsg.getErrorVal() == 26) {
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      trace(8,"successfully logged in ", t);

      Pattern[] currentPattern = new Pattern[1];
      currentPattern[0] = Pattern.compile("VLAN Support");
      vlanCli.telnetWrite("1");
      String res = vlanCli.telnetRead(currentPattern);
      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }

      currentPattern[0] = Pattern.compile("Enter the maximum number");
      // Tab, return and tab reach the field whose prompt begins "Enter the maximum number".
      vlanCli.telnetWrite("\t\r\t");
      res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);

      // Three outcomes after typing the limit: the menu footer, or one of two rejection texts.
      currentPattern = new Pattern[3];
      currentPattern[0] = Pattern.compile("Return to Previous Menu");
      currentPattern[1] = Pattern.compile("Number must be");
      currentPattern[2] = Pattern.compile("Invalid value");

      // The limit is written as decimal text followed by return, tab and return; for 30 the
      // keystrokes are "30\r\t\r".
      vlanCli.telnetWrite(""+newLimit+"\r\t\r");
      res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }

      // the device rejected the new vlan count
      Matcher matcher = currentPattern[1].matcher(res);
      if (matcher.find()) {
        errorMsg.setErrorVal(25);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      matcher = currentPattern[2].matcher(res);
      if (matcher.find()) {
        errorMsg.setErrorVal(25);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }

      // Past both rejection checks the flow continues as in enableVlanOnDevice: 0, then 6, then Y
      // to confirm the reboot.
      currentPattern = new Pattern[1];
      currentPattern[0] = Pattern.compile("Status and Counters");
      vlanCli.telnetWrite("0");
      res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);

      // This read's result is traced both before and after its null check.
      currentPattern[0] = Pattern.compile("Continue Reboot of system");
      vlanCli.telnetWrite("6");
      res = vlanCli.telnetRead(currentPattern);
      trace(8,res, t);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);

      vlanCli.telnetWrite("Y\r");

      vlanCli.logoutFromDevice();
    }
    catch(NullPointerException ne) {
      content = "Null pointer exception caught: There was something wrong "+
                "with the CLI flow.. please check with CLI";
      trace(5,content, t);
      trace(5,ne.toString(), t);
      errorMsg.setErrorVal(1);
    }
    catch(Exception e) {
      errorMsg.setErrorVal(1);
      stackTrace(5,e.getMessage(), e, t);
    }
    return errorMsg;
  }

  // returns the hpVlanIdent index of the vlan with the given 802.1Q id, or null
  private String getVlanIndexFromDot1qID(int vlanId,
                                       VlanManagerErrorStatus errorMsg,
                                       TracerIF tracerObj) {
    // Uses m_snmp directly, so the caller must have opened the session through init.
    trace(1, "Start of getVlanIndexFromDot1qID ", tracerObj);
    String vlanIndex = null;
    try{
      Msg req = m_snmp.createMsg(m_ftarget);
      req.getPdu().addOid(OID_hpVlanDot1QID);
      // The whole 802.1Q id column is walked on every call.
      WalkTable walkPdu =  m_snmp.walk(m_ftarget, req);

      int vid;
      // The first row whose value equals vlanId wins; its OID's last arc is the row index, so a
      // row ending ".3" with value 20 makes vlanId 20 return "3".
      for (int i = 0 ; i < walkPdu.getNumRows() ; i++) {
          vid = walkPdu.getVal(i,0).asInt();
          if (vid == vlanId) {
              vlanIndex = walkPdu.getOid(i,0).asOidString();
              vlanIndex = vlanIndex.substring(vlanIndex.lastIndexOf(".")+1);
              break;
          }
      }
    } catch (Exception nme) {
      // A failed walk returns null and only sets the timed-out flag; the error value is left
      // alone, so callers tell a timeout from a missing vlan through isTimedOut.
      stackTrace(5, "exception in getVlanIndexFromDot1qID method", nme, tracerObj);
      String errorStr = nme.toString();
      if ( (errorStr.indexOf("Timed out index: 0") > 0) ||
           (errorStr.indexOf("no response") > 0)) {
        errorMsg.setTimedOut(true);
      }
      return null;
    }
    trace(1, "End of getVlanIndexFromDot1qID " + vlanIndex, tracerObj);
    return vlanIndex;
  }

  /**
   * Reads through the CLI whether vlans are enabled on the device and adds
   * the result as a Boolean to dataContainer.
   */
  @Override
  public VlanManagerErrorStatus isVlanEnabledOnDevice(DevID devId,
                                                      TracerIF tracerObj,
                                                      Vector dataContainer) {
    // Opens menu 1, reads until the cancel line appears, and looks for the printed value of the
    // enable field.
    String content;
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
    TracerIF t = tracerObj;

    try {

      trace(1, "Start of isVlanEnabledOnDevice ", tracerObj);
      VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(devId, t);
      errorMsg = vlanCli.loginToDevice();
      // 2 = timeout, 26 = authentication failure
      if ( errorMsg.getErrorVal() == 2 ||
           errorMsg.getErrorVal() == 26) {
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      trace(8, "successfully logged in ", t);

      Pattern[] currentPattern = new Pattern[1];
      currentPattern[0] = Pattern.compile("Cancel changes and return to previous");
      vlanCli.telnetWrite("1");
      String res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);

      // The exact field text decides: the "Yes" form adds true, the "No" form adds false, and
      // anything else adds nothing and sets error 1.
      if (res.indexOf("Enable VLANs [No] : Yes") != -1) {
        dataContainer.add(new Boolean(true));
      } else if (res.indexOf("Enable VLANs [No] : No") != -1) {
        dataContainer.add(new Boolean(false));
      } else {
        content = "There was something wrong with the CLI flow.. please check with CLI";
        trace(5, content, t);
        errorMsg.setErrorVal(1);
      }
      vlanCli.logoutFromDevice();
    }
    catch (NullPointerException ne) {
      content =
          "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
      trace(5,content, t);
      trace(5,ne.toString(), t);
      errorMsg.setErrorVal(1);
    } catch (Exception e) {
      errorMsg.setErrorVal(1);
      stackTrace(5,e.getMessage(), e, t);
    }
    return errorMsg;
  }

  /**
   * Reads through the CLI the number of vlans configured on the device and
   * adds it as an Integer to dataContainer.
   */
  @Override
  public VlanManagerErrorStatus getMaxVlansConfigured(DevID devId,
                                                      TracerIF tracerObj,
                                                      Vector dataContainer) {

    // Reads the count from the menu text between "Total Number of VLANs" and "Actions" and adds it
    // to dataContainer.
    trace(1, "Start of getMaxVlansConfigured ", tracerObj);
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
    TracerIF t = tracerObj;

    try {
      VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(devId, t);
      errorMsg = vlanCli.loginToDevice();
      // 2 = timeout, 26 = authentication failure
      if ( errorMsg.getErrorVal() == 2 ||
           errorMsg.getErrorVal() == 26) {
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      trace(8, "successfully logged in ", t);

      Pattern[] currentPattern = new Pattern[1];
      currentPattern[0] = Pattern.compile("Cancel changes and return to previous");
      vlanCli.telnetWrite("1");
      String res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }

      // print the results
      trace(8,res, t);

      // A missing label means the menu did not show what was expected, and error 1 is returned
      // after logout.
      int index = res.indexOf("Total Number of VLANs");
      if (index == -1) {
        String content = "There was something wrong with the CLI flow.. please check with CLI";
        trace(5, content, t);
        errorMsg.setErrorVal(1);
      }
      else {
        // If "Actions" is missing, or comes before the label, substring throws and the catch turns
        // that into error 1.
        int idx = res.indexOf("Actions");
        res = res.substring(index, idx);
        String content = "The config string is " + res;
        trace(8, content, t);
        // Skips ": " after the colon; for "Total Number of VLANs : 8" the colon is at 22 and "8"
        // remains.
        index = res.indexOf(":");
        res = res.substring(index+2);
        content = "The max configured limit is " + res;
        trace(8, content, t);
        // new Integer needs only digits to remain; any trailing text throws NumberFormatException,
        // caught as error 1.
        dataContainer.add(new Integer(res));
      }
      vlanCli.logoutFromDevice();
    }
    catch (NullPointerException ne) {
      String content =
          "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
      trace(5,content, t);
      trace(5,ne.toString(), t);
      errorMsg.setErrorVal(1);
    } catch (Exception e) {
      errorMsg.setErrorVal(1);
      stackTrace(5,e.getMessage(), e, t);
    }
    return errorMsg;
  }

  /**
   * Reads through the CLI the maximum number of vlans the device can be set
   * to support and adds it as an Integer to dataContainer.
   */
  @Override
  public VlanManagerErrorStatus getMaxVlanLimit(DevID devId,
                                                TracerIF tracerObj,
                                                Vector dataContainer) {

    // Reads the upper limit from the prompt of the limit field and adds it to dataContainer
    // without changing the setting.
    trace(1, "Start of getMaxVlanLimit ", tracerObj);
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
    TracerIF t = tracerObj;

    try {
      VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(devId, t);
      errorMsg = vlanCli.loginToDevice();
      // 2 = timeout, 26 = authentication failure
      if ( errorMsg.getErrorVal() == 2 ||
           errorMsg.getErrorVal() == 26) {
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      trace(8, "successfully logged in ", t);

      Pattern[] currentPattern = new Pattern[1];
      currentPattern[0] = Pattern.compile("Cancel changes and return to previous");
      vlanCli.telnetWrite("1");
      String res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }

      // Tab, return and tab reach the limit field; the read waits for the end of its prompt.
      currentPattern[0] = Pattern.compile("for the switch to support");
      vlanCli.telnetWrite("\t\r\t");
      res = vlanCli.telnetRead(currentPattern);

      // it timed out, so abort
      if (res == null) {
        errorMsg.setErrorVal(2);
        errorMsg.setTimedOut(true);
        vlanCli.logoutFromDevice();
        return errorMsg;
      }
      // print the results
      trace(8,res, t);

      int index = res.indexOf("Enter the maximum number of VLANs");
      if (index == -1) {
        String content = "There was something wrong with the CLI flow.. please check with CLI";
        trace(8, content, t);
        errorMsg.setErrorVal(1);
      }
      else {
        // Keeps the prompt text from its start up to ", for the switch to support".
        int idx = res.indexOf(", for the switch to support");
        res = res.substring(index, idx);
        String content = "The config string is " + res;
        trace(8, content, t);
        index = res.indexOf("up to");
        // "up to" is five characters, so +6 also skips the following space; text ending "up to 30"
        // leaves "30".
        res = res.substring(index+6);
        content = "The max configured limit is " + res;
        trace(8, content, t);
        dataContainer.add(new Integer(res));
      }
      vlanCli.logoutFromDevice();
    }
    catch (NullPointerException ne) {
      String content =
          "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
      trace(5,content, t);
      trace(5,ne.toString(), t);
      errorMsg.setErrorVal(1);
    } catch (Exception e) {
      errorMsg.setErrorVal(1);
      stackTrace(5,e.getMessage(), e, t);
    }
    return errorMsg;
  }

  /**
   * Sets the IGMP properties of a vlan; a value of -1 leaves a property unchanged.
   */
  @Override
  public VlanManagerErrorStatus setIGMPPropOnVlan(int vlanId,
                                                  int igmpState,
                                                  int igmpQuerierState,
                                                  int igmpForwardPriority,
                                                  DevID devId,
                                                  TracerIF tracerObj) {

    // Looks up the vlan's row index and sends one set carrying only the properties not equal to
    // -1, in the order state, forward priority, querier.
    trace(1, "Start of setIGMPPropOnVlan ", tracerObj);
    VlanManagerErrorStatus errorMsg = null;
    String oid;
    Msg setPdu = null;
    String ipAddress = devId.getIpAddress();
	
	/* set timeout to 3 seconds */
    setTimeout(devId);

    // Ids 0 and above 4094 return 28 before any SNMP traffic.
    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      return errorMsg;
    }

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }

      String vlanIdx = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);
      trace(1, "For VlanID : " + vlanId + "VlanIndex :" + vlanIdx,
            tracerObj);

      if (vlanIdx == null) {
        // A timed-out lookup gives 51, the same value a failed set gives; a vlan that is not found
        // gives 12.
        errorMsg.setErrorVal(errorMsg.isTimedOut() ? 51 : 12);
        if (m_snmp != null)
          close();
        trace(5, "unable to get vlan index for vlan id: " + vlanId,
              tracerObj);
        return errorMsg;
      } else {
        setPdu = m_snmp.createMsg(m_ftarget);

        // With all three values at -1 the set is still sent, with no varbinds.
        if (igmpState != -1) {
          oid = OID_hpSwitchIgmpState + "." + vlanIdx;
          setPdu.getPdu().addVB(oid,new AsnObj(igmpState));
          trace(1, "igmpState : " + igmpState, tracerObj);
        }

        if (igmpForwardPriority != -1) {
          oid = OID_hpSwitchIgmpPriorityState + "." + vlanIdx;
          setPdu.getPdu().addVB(oid,new AsnObj(igmpForwardPriority));
          trace(1, " igmpForwardPriority :" + igmpForwardPriority,
                tracerObj);
        }

        if (igmpQuerierState != -1) {
          oid = OID_hpSwitchIgmpQuerierState + "." + vlanIdx;
          setPdu.getPdu().addVB(oid,new AsnObj(igmpQuerierState));
          trace(1, " igmpQuerierState : " + igmpQuerierState,
                tracerObj);
        }
      }
      Msg resp = m_snmp.set(m_ftarget,setPdu);
      if ( !resp.isOk() ) {
        trace(5, "set in setIGMPPropOnVlan  method failed", tracerObj);
        // Any rejection gives 51; the timed-out flag is added for a timeout.
        errorMsg.setErrorVal(51);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5, "set in setIGMPPropOnVlan  method timed out", tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in setIGMPPropOnVlan  method failed :errorStatus " +
                  resp.getPdu().getErrStatus() +
                  " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in setIGMPPropOnVlan method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    if (m_snmp != null)
      close(); // closes the session
    trace(1, "End of setIGMPPropOnVlan ", tracerObj);
    return errorMsg;
  }

  /**
   * Sets the IGMP properties of a port on a vlan; a value of -1 leaves a
   * property unchanged.
   * @param portifIndex the if index of the port whose state is supposed to be set
   */
  @Override
  public VlanManagerErrorStatus setIGMPPropOnVlanPort(int vlanId,
                                                      int portifIndex,
                                                      int ipMcast,
                                                      int forcedFastLeaveState,
                                                      DevID devId,
                                                      TracerIF tracerObj) {

    // Sets per-port IGMP values, addressed by vlan row index and the port's ifIndex, in one set;
    // values of -1 are left out.
    trace(1, "Start of setIGMPPropOnVlanPort ", tracerObj);
    VlanManagerErrorStatus errorMsg = null;
    String oid;
    Msg setPdu = null;
    String ipAddress = devId.getIpAddress();
	
	/* set timeout to 3 seconds */
    setTimeout(devId);

    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      return errorMsg;
    }

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        return errorMsg;
      }
      String vlanIdx = null;
      vlanIdx = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);
      trace(1, "In setIGMPPropOnVlanPort :For VlanID : " + vlanId +
            "   VlanIndex :" + vlanIdx, tracerObj);

      if (vlanIdx == null) {
        errorMsg.setErrorVal(errorMsg.isTimedOut() ? 51 : 12);
        if (m_snmp != null)
          close();
        trace(5, "unable to get vlan index for vlan id: " + vlanId,
              tracerObj);
        return errorMsg;
      } else {
        setPdu = m_snmp.createMsg(m_ftarget);
        if (ipMcast != -1) {
          // For row index "3" and ifIndex 12 the instance ends ".3.12".
          oid = OID_hpSwitchIgmpIpMcastState2 + "." +
              vlanIdx + "." + portifIndex;
          setPdu.getPdu().addVB(oid,new AsnObj(ipMcast));
          trace(1, "Setting ipMcst vlaue = " + ipMcast +
                " for port :" + portifIndex, tracerObj);
        }

        if (forcedFastLeaveState != -1) {
          oid = OID_hpSwitchIgmpPortForcedLeaveState +
              "." + vlanIdx + "." + portifIndex;
          setPdu.getPdu().addVB(oid,new AsnObj(forcedFastLeaveState));
          trace(1, "Setting forcedFastLeaveState vlaue = " +
                forcedFastLeaveState + " for port :" + portifIndex,
                tracerObj);
        }
      }
      Msg resp = m_snmp.set(m_ftarget,setPdu);
      if ( !resp.isOk() ) {
        trace(5, "set in setIGMPPropOnVlanPort  method failed", tracerObj);
        errorMsg.setErrorVal(51);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5,
                "set in setIGMPPropOnVlanPort  method timed out",
                tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in setIGMPPropOnVlanPort  method failed :errorStatus " +
                  resp.getPdu().getErrStatus() +
                  " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in setIGMPPropOnVlanPort method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    if (m_snmp != null)
      close(); // closes the session
    trace(1, "End of setIGMPPropOnVlanPort ", tracerObj);
    return errorMsg;
  }

  /**
   * returns -1 in case of failure for this method
   * otherwise returns 1 or 2 (refer the mib for details)
   */
  @Override
  public int getIGMPState(DevID devId, TracerIF tracerObj, int vlanId) {

    // Returns the IGMP state of the vlan's row, or -1; errorMsg is local, so the caller sees any
    // failure only as -1.
    int igmpState = -1;
    VlanManagerErrorStatus errorMsg = null;
    String oid;
    String ipAddress = devId.getIpAddress();
    
	/* set timeout to 3 seconds */
    setTimeout(devId);

    // The status set here is discarded; only the level-4 trace records the invalid id.
    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      trace(4, "invalid vlan id : " + vlanId, tracerObj);
      return igmpState;
    }

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        if (m_snmp != null)
          close();
        trace(1, "unable to initialize snmp object", tracerObj);
        return igmpState;
      }

      String vlanIdx = null;
      vlanIdx = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        if (m_snmp != null)
          close();
        trace(4, "unable to get vlan index for vlan id: " + vlanId,
              tracerObj);
        return igmpState;
      }

      trace(8, "vlanIdx : " + vlanIdx, tracerObj);

      // The vlan row index, not the 802.1Q id, is the instance.
      oid = OID_hpSwitchIgmpState + "." + vlanIdx;

      Msg req = m_snmp.createMsg(m_ftarget);
      req.getPdu().addOid(oid);
      Msg resp = m_snmp.get(m_ftarget, req);

      // The single returned varbind is read as an int; on a failed response igmpState stays -1.
      if (resp.isOk())
        igmpState = resp.getPdu().getVal(0).asInt();
      else {
        trace(5, "set in getIGMPState  method failed", tracerObj);
        errorMsg.setErrorVal(1);
        // check if the device timed out

        if ( didOperationTimeout(resp)) {
          trace(5, "set in getIGMPState  method timed out", tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "getIGMPState  method failed :errorStatus " +
                resp.getPdu().getErrStatus() +
                " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in getIGMPState method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    if (m_snmp != null)
      close(); // closes the session
    return igmpState;
  }

  /**
   * returns -1 in case of failure for this method
   * otherwise returns 1-5 (refer the mib for details)
   */
  @Override
  public int getIGMPPriority(DevID devId, TracerIF tracerObj, int vlanId) {
    // Same flow as getIGMPState, reading the forward priority column instead.
    int igmpPriority = -1;
    VlanManagerErrorStatus errorMsg = null;
    String oid;
    String ipAddress = devId.getIpAddress();
    
	/* set timeout to 3 seconds */
    setTimeout(devId);

    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      trace(4, "invalid vlan id : " + vlanId, tracerObj);
      return igmpPriority;
    }

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        trace(1, "unable to initialize snmp object", tracerObj);
        return igmpPriority;
      }
      String vlanIdx = null;
      vlanIdx = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);

      if (errorMsg.getErrorVal() != 0) {
        if (m_snmp != null)
          close();
        trace(4, "unable to get vlan index for vlan id: " + vlanId,
              tracerObj);
        return igmpPriority;
      }

      //get igmpPriority
      Msg req = m_snmp.createMsg(m_ftarget);
      oid = OID_hpSwitchIgmpPriorityState + "." + vlanIdx;
      req.getPdu().addOid(oid);
      Msg resp = m_snmp.get(m_ftarget, req);
      if (resp.isOk()) {
        // On a failed response igmpPriority stays -1.
        igmpPriority = resp.getPdu().getVal(0).asInt();
      } else {
        trace(5, "set in getIGMPPriority  method failed", tracerObj);
        errorMsg.setErrorVal(1);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5,
                "set in getIGMPPriority  method timed out",
                tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in getIGMPPriority  method failed :errorStatus " +
                  resp.getPdu().getErrStatus() +
                  " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in getIGMPPriority method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    if (m_snmp != null)
      close(); // closes the session
    return igmpPriority;
  }

  /**
   * returns -1 in case of failure for this method
   * otherwise returns 1 or 2 (refer the mib)
   */
  @Override
  public int getIGMPQuerier(DevID devId, TracerIF tracerObj, int vlanId) {
    // Same flow as getIGMPState, reading the querier column.
    trace(1, "Start of getIGMPQuerier ", tracerObj);
    int igmpQuerier = -1;
    VlanManagerErrorStatus errorMsg = null;
    String oid;
    String ipAddress = devId.getIpAddress();
	
	/* set timeout to 3 seconds */
    setTimeout(devId);

    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      trace(4, "invalid vlan id : " + vlanId, tracerObj);
      return igmpQuerier;
    }

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        trace(1, "unable to initialize snmp object", tracerObj);
        return igmpQuerier;
      }

      // The request is created before the lookup, which uses its own walk request, so it gets only
      // the querier OID.
      Msg req = m_snmp.createMsg(m_ftarget);
      String vlanIdx = null;
      vlanIdx = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);

      if (errorMsg.getErrorVal() != 0) {
        if (m_snmp != null)
          close();
        trace(4, "unable to get vlan index for vlan id: " + vlanId,
              tracerObj);
        return igmpQuerier;
      }

      trace(8, "vlanIdx : " + vlanIdx, tracerObj);

      oid = OID_hpSwitchIgmpQuerierState + "." + vlanIdx;
      req.getPdu().addOid(oid);
      Msg resp = m_snmp.get(m_ftarget, req);
      if (resp.isOk())
        igmpQuerier = resp.getPdu().getVal(0).asInt();
      else {
        trace(5, "set in getIGMPQuerier  method failed", tracerObj);
        errorMsg.setErrorVal(1);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5,
                "set in getIGMPQuerier  method timed out",
                tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in getIGMPQuerier  method failed :errorStatus " +
                resp.getPdu().getErrStatus() +
                " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in getIGMPQuerier method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }

    if (m_snmp != null)
      close(); // closes the session
    trace(1, "End of getIGMPQuerier ", tracerObj);
    return igmpQuerier;
  }

  /**
   * returns -1 in case of failure for this method
   * otherwise returns 1 or 2 (refer to the mib) the port in question is referred
   * to by its if index
   */
  @Override
  public int getIGMPPortIpMcastState(DevID devId,
                                     TracerIF tracerObj,
                                     int vlanId,
                                     int ifIndex) {
    // Same flow as getIGMPState, reading the per-port multicast column for one ifIndex.
    int igmpPortMcastState = -1;
    VlanManagerErrorStatus errorMsg = null;
    String oid;
    String ipAddress = devId.getIpAddress();
    
	/* set timeout to 3 seconds */
    setTimeout(devId);

    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      trace(4, "invalid vlan id : " + vlanId, tracerObj);
      return igmpPortMcastState;
    }

    try {

      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        trace(1, "unable to initialize snmp object", tracerObj);
        return igmpPortMcastState;
      }
      String vlanIdx = null;
      vlanIdx = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);

      if (errorMsg.getErrorVal() != 0) {
        if (m_snmp != null)
          close();
        trace(4, "unable to get vlan index for vlan id: " + vlanId,
              tracerObj);
        return igmpPortMcastState;
      }

      Msg req = m_snmp.createMsg(m_ftarget);
      trace(8, "vlanIdx : " + vlanIdx, tracerObj);
      // The instance is the vlan row index followed by the port's ifIndex.
      oid = OID_hpSwitchIgmpIpMcastState2 + "." + vlanIdx + "." +
          ifIndex;
      req.getPdu().addOid(oid);
      Msg resp = m_snmp.get(m_ftarget, req);
      if (resp.isOk()) {
        igmpPortMcastState = resp.getPdu().getVal(0).asInt();

      } else {
        trace(5, "set in getIGMPPortIpMcastState  method failed", tracerObj);
        errorMsg.setErrorVal(1);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5,
                "set in getIGMPPortIpMcastState  method timed out",
                tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in getIGMPPortIpMcastState  method failed :errorStatus " +
                  resp.getPdu().getErrStatus() +
                  " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      }

    } catch (Exception nme) {
      stackTrace(5, "exception in getIGMPPortIpMcastState method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    if (m_snmp != null)
      close(); // closes the session
    return igmpPortMcastState;
  }

  /**
   * returns -1 in case of failure for this method
   * otherwise returns 1 or 2 (refer the mib)
   */
  @Override
  public int getIGMPPortForcedLeaveState(DevID devId,
                                         TracerIF tracerObj,
                                         int vlanId,
                                         int ifIndex) {

    // Same flow as getIGMPPortIpMcastState, reading the forced-leave column.
    int forcedLeaveState = -1;
    VlanManagerErrorStatus errorMsg = null;
    String oid;
    String ipAddress = devId.getIpAddress();
    
	/* set timeout to 3 seconds */
    setTimeout(devId);

    if ((vlanId == 0) || (vlanId > 4094)) {
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      trace(4, "invalid vlan id : " + vlanId, tracerObj);
      return forcedLeaveState;
    }

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        trace(1, "unable to initialize snmp object", tracerObj);
        return forcedLeaveState;
      }

      Msg req = m_snmp.createMsg(m_ftarget);
      String vlanIdx = null;
      vlanIdx = getVlanIndexFromDot1qID(vlanId, errorMsg, tracerObj);

      if (errorMsg.getErrorVal() != 0) {
        if (m_snmp != null)
          close();
        trace(4, "unable to get vlan index for vlan id: " + vlanId,
              tracerObj);
        return forcedLeaveState;
      }

      trace(8, "vlanIdx : " + vlanIdx, tracerObj);
      // The instance is the vlan row index followed by the port's ifIndex.
      oid = OID_hpSwitchIgmpPortForcedLeaveState + "." +vlanIdx + "." + ifIndex;
      req.getPdu().addOid(oid);
      Msg resp = m_snmp.get(m_ftarget, req);
      if (resp.isOk())
        forcedLeaveState = resp.getPdu().getVal(0).asInt();
      else {
        trace(5, "set in getIGMPPortForcedLeaveState  method failed", tracerObj);
        errorMsg.setErrorVal(1);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5,
                "set in getIGMPPortForcedLeaveState  method timed out",
                tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in getIGMPPortForcedLeaveState  method failed :errorStatus " +
                  resp.getPdu().getErrStatus() +
                  " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
      }

    } catch (Exception nme) {
      stackTrace(5, "exception in getIGMPPortForcedLeaveState method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    if (m_snmp != null)
      close(); // closes the session
    return forcedLeaveState;
  }

  // returns the ifOperStatus of the port, or -1 on failure
  @Override
  public int getPortState(DevID devId, TracerIF tracerObj, int ifIndex) {
    // Reads ifOperStatus for one ifIndex and returns -1 on any failure. The session is closed only
    // after a failed response; after success or an exception it stays open, and the next init or
    // the null check here reuses it.
    int portState = -1;
    String ipAddress = devId.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    String oid;
    
	/* set timeout to 3 seconds */
    setTimeout(devId);

    try {

      // init runs only when there is no session, so a session left open by an earlier call is used
      // as it is.
      if (m_snmp == null) {
        errorMsg = init(devId, tracerObj);
        if (errorMsg.getErrorVal() != 0) {
          if (m_snmp!=null)
            close();
          trace(1, "unable to initialize snmp object", tracerObj);
          return portState;
        }
      }
      Msg req = m_snmp.createMsg(m_ftarget);

      // The ifIndex is appended in decimal as the instance.
      oid = OID_ifOperStatus + "." + new Integer(ifIndex).toString();
      req.getPdu().addOid(oid);
      Msg resp = m_snmp.get(m_ftarget, req);

      if (resp.isOk())
        portState = resp.getPdu().getVal(0).asInt();
      else {
        trace(5, "set in getPortState  method failed", tracerObj);
        errorMsg.setErrorVal(1);
        // check if the device timed out
        if ( didOperationTimeout(resp)) {
          trace(5, "set in getPortState  method timed out", tracerObj);
          errorMsg.setTimedOut(true);
        } else {
          trace(5, "set in getPortState  method failed :errorStatus " +
                resp.getPdu().getErrStatus() +
                " : Error Index : " +resp.getPdu().getErrIndex(), tracerObj);
        }
        if (m_snmp!=null)
          close();
      }
    } catch (Exception nme) {
      stackTrace(5, "exception in getPortState method", nme, tracerObj);
      errorMsg.setErrorVal(1);
    }
    return portState;
  }


//********* SECONDARY IP ADDRESS METHODS FOR VOYAGER**************
  // Name:getAllSecondaryIPAddress
  // input :ipAddress : device ipAddress & vlanName
  // return: All the secondary ip address attached to a vlan, each followed by its mask
  @Override
  public Vector getAllSecondaryIPAddress(DevID devId,
                                         TracerIF tracerObj,
                                         String vlanName) {
    // Returns a flat vector alternating address and mask for each secondary address on the vlan's
    // interface, so two addresses give four elements; a failure returns what was collected so far.
    trace(1, "Start of getAllSecondaryIPAddress ", tracerObj);
    Vector secIpAddr = new Vector();
    VlanManagerErrorStatus errorMsg = null;
    String oid;
    String ipAddress = devId.getIpAddress();
    
	/* set timeout to 3 seconds */
    setTimeout(devId);

    try{
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        trace(1, "unable to initialize snmp object", tracerObj);
        return secIpAddr;
      }

      int ifNum = getIfInterfaceNumForVlan(vlanName, tracerObj);
      if (ifNum == -1) {
        if (m_snmp != null)
          close();
        trace(1, "Could not get interface number for Vlan : " +
              vlanName, tracerObj);
        return secIpAddr;
      }

      // The walk starts under the mask column with the ifIndex already appended.
      oid = OID_hpicfIpAddrMask + "." + ifNum;
      Msg req = m_snmp.createMsg(m_ftarget);
      req.getPdu().addOid(oid);
      WalkTable walkPdu = m_snmp.walk(m_ftarget, req);
      String mask, startIndex, retOid, ipAddr,temp;

      for (int i = 0; i < walkPdu.getNumRows(); i++) {
        mask = walkPdu.getVal(i, 0).asString();
        // The row OID is read as text to cut the address out of it.
        retOid = walkPdu.getOid(i, 0).asString();
        startIndex = String.valueOf(ifNum);
        startIndex = retOid.indexOf(startIndex, OID_hpicfIpAddrMask.length()) + "";
        temp = retOid.substring(Integer.parseInt(startIndex));
        startIndex = temp.indexOf(".") + "";
        ipAddr = temp.substring(Integer.parseInt(startIndex) + 1);
        secIpAddr.add(ipAddr);
        secIpAddr.add(mask);
      }
    }
    catch (Exception nse) {
      // On any exception the session is closed and the addresses gathered so far are returned.
      if (m_snmp != null)
        close();
      stackTrace(1,ipAddress + " " + nse.getMessage(),nse,tracerObj);
      return secIpAddr;
    }
    if (m_snmp != null)
      close();
    trace(1, "End of getAllSecondaryIPAddress ", tracerObj);
    return secIpAddr;
  }

  // input :ipAddress : device ipAddress & vlanName
  // return:  ip address  of a vlan
  @Override
  public Vector getPrimaryIPAddress(DevID devId,
                                    TracerIF tracerObj,
                                    String vlanName) {
    // Returns the interface's primary address and mask, or an empty vector when the session, the
    // vlan name lookup or the get fails.
    trace(1, "Start of getPrimaryIPAddress ", tracerObj);
    Vector primaryIpAddr = new Vector();
    VlanManagerErrorStatus errorMsg = null;
    String oid, temp;
    String ipAddress = devId.getIpAddress();
	
	/* set timeout to 3 seconds */
    setTimeout(devId);

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        if (m_snmp != null)
          close();
        trace(1, "unable to initialize snmp object", tracerObj);
        return primaryIpAddr;
      }
      int ifNum = getIfInterfaceNumForVlan(vlanName, tracerObj);

      if (ifNum == -1) {
        if (m_snmp != null)
          close();
        trace(1, "Could not get interface number for Vlan : " +
              vlanName, tracerObj);
        return primaryIpAddr;
      }
      Msg req = m_snmp.createMsg(m_ftarget);
      oid = OID_hpicfIpConfigAddress + "." + ifNum;
      req.getPdu().addOid(oid);
      oid = OID_hpicfIpConfigAddrMask + "." + ifNum;
      req.getPdu().addOid(oid);

      // Both instances are read in one get. The address and then the mask are added as dotted
      // text, without their OIDs.
      Msg resp = m_snmp.get(m_ftarget, req);

      // A failed response makes the loop condition false at once, leaving the vector empty.
      for (int i = 0; resp.isOk() && i < resp.getPdu().getNumVBs(); i++) {
        temp = resp.getPdu().getVal(i).asIpString();
        primaryIpAddr.add(temp);
      }
    }

    catch (Exception nse) {
      if (m_snmp != null)
        close();
      stackTrace(1,ipAddress + " " + nse.getMessage(),nse,tracerObj);
      return primaryIpAddr;
    }

    if (m_snmp != null)
      close();
    trace(1, "End of getPrimaryIPAddress ", tracerObj);
    return primaryIpAddr;
  }

  //Name:getIfInterfaceNumForVlan
  //input :vlanName
  //return: voyager specific method to get interface number for a vlan, -1 if not found
  private int getIfInterfaceNumForVlan(String vlanName, TracerIF tracerObj) {
    // Scans interface descriptions for an exact match with vlanName and returns that row's
    // ifIndex, or -1.
    trace(1, "Start of getIfInterfaceNumForVlan ", tracerObj);
    String content;
    int ifNum = -1;
    // createMsg runs outside the try, so the session must already be open.
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(OID_ifDescr);
    String ifName,temp;
    try {
      WalkTable respPdu = m_snmp.walk(m_ftarget, req);
      for (int i = 0; i < respPdu.getNumRows(); i++) {
        ifName = respPdu.getVal(i, 0).asString();
        // The first exact match wins; later interfaces with the same description are not seen.
        if (ifName.equals(vlanName)) {
          temp = respPdu.getOid(i, 0).asString();
          ifNum = temp.lastIndexOf(".") + 1;
          temp = temp.substring(ifNum);
          ifNum = Integer.parseInt(temp);
          content = "The if index of this vlan is " + ifNum ;
          trace(4, content, tracerObj);
          break;
        }
      }
    } catch (Exception nse) {
      // A failed walk closes the shared session here before -1 is returned.
      if (m_snmp != null)
        close();
      stackTrace(1, nse.getMessage(),nse, tracerObj);
    }
    trace(1, "End of getIfInterfaceNumForVlan ", tracerObj);
    return ifNum;
  }

  //Name :  setSecondaryIpAddr
  //Input :  vlanName,vlanIpAddress,vlanIpMask
  //Input :  boolean delete : true for deletion , false for creation
  //Return : set() secondary  ip address using snmp method
  @Override
  public VlanManagerErrorStatus setSecondaryIpAddr(DevID devId,
                                                   TracerIF tracerObj,
                                                   String vlanIpAddress,
                                                   String vlanIpMask,
                                                   String vlanName,
                                                   boolean delete) {
    // Creates or destroys one secondary-address row on the vlan's interface, addressed by ifIndex
    // and the address's four arcs.
    trace(1, "Start of setSecondaryIpAddr ", tracerObj);
    VlanManagerErrorStatus errorMsg = null;
    Msg req;
    String ipAddrStatus,ipAddrOid;
    String ipAddress = devId.getIpAddress();

    /* set timeout to 3 seconds */
    setTimeout(devId);

    try {
      errorMsg = init(devId, tracerObj);
      if (errorMsg.getErrorVal() != 0) {
        close();
        trace(1, "unable to initialize snmp object", tracerObj);
        return errorMsg;
      }
      int ifNum = getIfInterfaceNumForVlan(vlanName, tracerObj);

      // A vlan name with no matching interface gives error 55.
      if (ifNum == -1) {
        if (m_snmp != null)
          close();
        trace(1, "Could not get interface number for Vlan : " + vlanName, tracerObj);
        errorMsg.setErrorVal(55);
        return errorMsg;
      }
      req = m_snmp.createMsg(m_ftarget);
      if (delete == true) {
        ipAddrStatus = OID_hpicfIpAddrStatus + "." + ifNum + "." +
            vlanIpAddress;

        req.getPdu().addVB(ipAddrStatus, new AsnObj(RS_DESTROY));

      }else {

        ipAddrStatus = OID_hpicfIpAddrStatus + "." + ifNum + "." +
            vlanIpAddress;

        // Creation sends createAndGo on the status column and the mask on the mask column of the
        // same instance in one set; deletion sends only destroy.
        req.getPdu().addVB(ipAddrStatus,new AsnObj(RS_CREATE_AND_GO));

        ipAddrOid = OID_hpicfIpAddrMask + "." + ifNum + "." +
            vlanIpAddress;

        req.getPdu().addVB(ipAddrOid, new AsnObj(vlanIpMask));

      }
       // Errors reach the status only as exceptions from set, which the catch maps by their
       // message text.
       m_snmp.set(m_ftarget, req);

    }
    catch (Exception nse) {
      // Besides closing, m_snmp is set to null so that the next init opens a new session.
      if (m_snmp != null){
        close();
        m_snmp = null;
      }
      stackTrace(5, "exception in setSecondaryIpAddr method", nse, tracerObj);
      String errorStr = nse.toString();
      // 52 is the default; a timeout keeps 52 and adds the flag, "Bad Value error index" gives 53
      // and "No such name error index" gives 54, each returning at once.
      errorMsg.setErrorVal(52);
      if ( (errorStr.indexOf("Timed out index: 0") > 0) ||
           (errorStr.indexOf("no response") > 0)) {
        errorMsg.setTimedOut(true);
        return errorMsg;
      }

      if (errorStr.indexOf("Bad Value error index") > 0) {
        errorMsg.setErrorVal(53);
        return errorMsg;
      }

      if (errorStr.indexOf("No such name error index") > 0) {
        errorMsg.setErrorVal(54);
        return errorMsg;
      }
      if ( (errorStr.indexOf("Timed out index: 0") > 0) ||
           (errorStr.indexOf("no response") > 0))
        errorMsg.setTimedOut(true);
    }
    if (m_snmp != null)
      close();
    trace(1, "End of setSecondaryIpAddr ", tracerObj);
    return errorMsg;
  }

  @Override
  public Vector getAllClientVlans(DevID devId,
                                  TracerIF t,
                                  VlanManagerErrorStatus errMsg) {
    // The status with error 9 is built but not returned, and errMsg is not touched; the caller
    // gets an empty vector.
    String ipAddress = devId.getAddress().getHostAddress();
    VlanManagerErrorStatus errorMsg =
        new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    String content = "METHOD_UNSUPPORTED_ERROR";
    trace(8, content, t);
    return new Vector();
  }

  /**
   * Reports no multinetting support without contacting the device; nothing here throws the
   * declared IOException.
   */
  @Override
  public boolean supportsMultinetting(DevID devId, TracerIF tracerObj) throws IOException {
    String ipAddress = devId.getIpAddress();
    trace(1,
          "supportsMultinetting :" + ipAddress + "returning false",
          tracerObj);
    return false;
  }

  /**
   * Reports no secondary-address support without contacting the device.
   */
  @Override
  public boolean isSecondaryIPSupported(DevID devId, TracerIF tracerObj) {
    String ipAddress = devId.getIpAddress();
    trace(1,
          "Secondary IP address for:" + ipAddress + "returning false",
          tracerObj);
    return false;
  }

  /** helper function - checks the error code returned and tells if this was a timeout */
  private boolean didOperationTimeout(Msg message) {
    // Only the message's error code is compared with Msg.MSG_TIMEOUT; an error the agent reports
    // inside the response PDU returns false.
    String str = message.getErrString();
    int code = message.getMsgErr();

    // check if the device timed out
    if (code == Msg.MSG_TIMEOUT) {
      return true;

      // other error tests
    } else {
      return false;
    }

  }

    @Override
    public PropertyDB getIGMPParameters(DevID devId, TracerIF tracerObj) {
	// Returns a new PropertyDB built from "VlanManager" without contacting the device.
	return new PropertyDB("VlanManager");
    }

    /**
     * A null tracer makes this a no-op.
     */
    protected void trace(int severity, String content, TracerIF traceObj) {
        if (traceObj != null) {
            traceObj.trace(severity, content);
        }
    }


    /**
     * A null tracer makes this a no-op.
     */
    protected void stackTrace(int severity, String msg, Throwable exception, TracerIF traceObj) {
        if (traceObj != null) {
            traceObj.stackTrace(severity, msg, exception);
        }
    }

    private void setTimeout(DevID devId) {
		// These values replace the DevID's own timeout and retry count for later use of the same
		// DevID; init then raises the timeout to 5000, so a method that calls init after this runs
		// with 5000 and 3 retries.
		devId.setSnmpTimeout(3000);
		devId.setSnmpRetry(3);
    }
}
