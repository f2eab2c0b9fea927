package com.hp.nis.drivers.vlans;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerDevIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every VLAN operation is forwarded to m_vlanDriver and its result is returned unchanged. This
 * class adds no argument checks, so null handling and the status values all come from the driver.
 */
public class VlanManagerDevObj implements DevObjIF, VlanManagerDevIF 
{
	/**
	 * Every operation method dereferences this field. It must be non-null before any of them is
	 * called, or the call throws NullPointerException.
	 */
	protected VlanManagerDriverInterface m_vlanDriver;
	public static String NAME =	"VlanManagerServerComponentDriver";
	protected PropertyDB m_propertyDet;

    /**
	 * This method is called right after this object is 
	 * instantiated. It stores the given properties.
	 * @param propertyDet The properties for this driver.
	 * @roseuid 34A28E17033D
	 * @J2EE_METHOD  --  initialize
	 */

	public void initialize(PropertyDB propertyDet) {
		m_propertyDet = propertyDet;
	}

    /**
	 * This method is called to determine whether or not to use
	 * this driver for a device.
	 * @param dev DeviceDataIF reference to the device for this transaction.
	 * @return boolean true if the driver should handle the given device.
	 * @roseuid 34A291260230
	 * @J2EE_METHOD  --  myDevice
	 */
	public boolean myDevice(DeviceDataIF dev) {
		// Accepts every device. No field of dev is looked at, so this driver is chosen for any
		// device it is offered.
		return true;
	}

	/**
	 * Returns a version for this object.
	 * @return int An integer representing a version number.
	 * @roseuid 34A2927C0245
	 * @J2EE_METHOD  --  getVersion
	 */
	public int getVersion() {
		// Always 1. Nothing here depends on the device or the driver.
		return 1;
	}

	/**
	 * Create vlan attribute set the <code>Name</code> field of this
	 * vlan info object to the given <code>vlanName</code>.
	 * @param devId  Device id to apply the operation.
	 * @param vlanId specifies which vlan to be created.
	 * @param vlanName specify the name of vlan to be created.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 34831A3D034A
	 * @J2EE_METHOD  --  createVlan
	 */
	public VlanManagerErrorStatus createVlan (int vlanId, String vlanName, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.createVlan (vlanId, vlanName, devId, tracerObj);
	}

	/**
	 * Set specified port list on the given vlan attribute.
	 * @param devId  Device id to apply the operation.
	 * @param vlanId specifies which vlan is assigned for the operation.
	 * @param vlanName specify which vlan is assigned for the operation.
	 * @param taggedPortIdList specify which ports are assigned for the operation.
	 * @param argContainer is an empty vector to contain an element of data
	 *        that abstracts a particular hash table ref.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 34831DA00020
	 * @J2EE_METHOD  --  setTaggedPorts
	 */
	public VlanManagerErrorStatus setTaggedPorts (int vlanId,					// input
												 String vlanName,			// input
												 Vector taggedPortIdList,	// input
												 Vector argContainer,		// output
												 DevID devId,				// Device id
												 TracerIF tracerObj )
	{

		// argContainer is handed to the driver as the same object the caller passed. Results
		// placed in it by the driver are what the caller sees.
		return m_vlanDriver.setTaggedPorts(vlanId, vlanName, taggedPortIdList, argContainer, devId, tracerObj);

	}// setTaggedPorts

	/**
	 * Set specified port list on the given vlan attribute.
	 * @param devId  Device id to apply the operation.
	 * @param vlanId specifies which vlan is assigned for the operation.
	 * @param vlanName specify which vlan is assigned for the operation.
	 * @param untaggedPortIdList specify which ports are assigned for the operation.
	 * @param argContainer is an empty vector to contain an element of data
	 *        that abstracts a particular hash table ref.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 348335E10326
	 * @J2EE_METHOD  --  setUntaggedPorts
	 */
	public VlanManagerErrorStatus setUntaggedPorts (int vlanId,					// input
													 String vlanName,			// input
													 Vector untaggedPortIdList,	// input
													 Vector argContainer,		// output
													 DevID devId,				// Device id
													 TracerIF tracerObj,
													 String oldVlanId)
	{

		// The driver takes oldVlanId before devId and tracerObj, unlike the order in this method's
		// own signature. Keep the two orders apart when changing either side.
		return m_vlanDriver.setUntaggedPorts(vlanId, vlanName, untaggedPortIdList, argContainer, oldVlanId, devId, tracerObj);

	}// setUntaggedPorts

	/**
	 * Set specified port list on the given vlan attribute.
	 * @param devId  Device id to apply the operation.
	 * @param vlanId specifies which vlan is assigned for the operation.
	 * @param vlanName specify which vlan is assigned for the operation.
	 * @param notUsedPortIdList specify which ports are assigned for the operation.
	 * @param argContainer is an empty vector to contain an element of data
	 *        that abstracts a particular hash table ref.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 348336BD0126
	 * @J2EE_METHOD  --  setNotUsedPorts
	 */
	public VlanManagerErrorStatus setNotUsedPorts (int vlanId,					// input
												 String vlanName,				// input
												 Vector notUsedPortIdList,		// input
												 Vector argContainer,			// output
												 DevID devId,					// Device id
												 TracerIF tracerObj )
	{

		return m_vlanDriver.setNotUsedPorts(vlanId, vlanName, notUsedPortIdList, argContainer, devId, tracerObj);

	}// setNotUsedPorts

	/**
	 * Set specified port list on the given vlan attribute.
	 * @param devId  Device id to apply the operation.
	 * @param vlanId specifies which vlan is assigned for the operation.
	 * @param vlanName specify which vlan is assigned for the operation.
	 * @param forbiddenPortIdList specify which ports are assigned for the operation.
	 * @param argContainer is an empty vector to contain an element of data
	 *        that abstracts a particular hash table ref.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 34833763020B
	 * @J2EE_METHOD  --  setForbiddenPorts
	 */
	public VlanManagerErrorStatus setForbiddenPorts (int vlanId,					// input
													 String vlanName,				// input
													 Vector forbiddenPortIdList,	// input
													 Vector argContainer,			// output
													 DevID devId,					// Device id
													 TracerIF tracerObj )
	{

		return m_vlanDriver.setForbiddenPorts(vlanId, vlanName, forbiddenPortIdList, argContainer, devId, tracerObj);

	}// setForbiddenPorts

	/**
	 * This method is used to set the vlan ip address.
	 * @param vlanIpAddress new vlan ip address to be set.
	 * @param vlanIpMask vlan ip mask.
	 * @param oldVlanIpAddress old molan ip address.
	 * @param vlanName vlan name.
	 * @param vlanId vlan id.
	 * @param devId  Device id to apply the operation.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 34894F6C00CB
	 * @J2EE_METHOD  --  setVlanIpAddress
	 */
	public VlanManagerErrorStatus setVlanIpAddress(String vlanIpAddress,	//input
												 String vlanIpMask,			//input
												 String oldVlanIpAddress,   //input
												 String defGatewayIp,
												 String vlanName,			//input
												 int vlanId,				//input
												 DevID devId,				//Device id
												 TracerIF tracerObj, 
												 int ipType 
												)
	{

		// The driver takes ipType before devId and tracerObj, while this method takes it last.
		// defGatewayIp goes between oldVlanIpAddress and vlanName in both.
		return m_vlanDriver.setVlanIpAddress(vlanIpAddress, vlanIpMask, oldVlanIpAddress, defGatewayIp, vlanName, vlanId, ipType, devId, tracerObj);

	}// setVlanIpAddress

	/**
	 * Delete vlan attribute and the <code>Name</code> field of this
	 * vlan info object to the given <code>vlanName</code>.
	 * @param devId  Device id to apply the operation.
	 * @param vlanId specifies which vlan to be deleted.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 34832E210168
	 * @J2EE_METHOD  --  deleteVlan
	 */
	public VlanManagerErrorStatus deleteVlan (int vlanId, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.deleteVlan(vlanId, devId, tracerObj);
	}

	/**
	 * Set vlan as a new primary vlan.
	 * @param devId  Device id to apply the operation.
	 * @param vlanId specifies which vlan to be set as the primary vlan.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 34832F410304
	 * @J2EE_METHOD  --  makeVlanPrimary
	 */
	public VlanManagerErrorStatus makeVlanPrimary (int vlanId, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.makeVlanPrimary(vlanId, devId, tracerObj);

	}// makeVlanPrimary

	/**
	 * Modifies port properties.
	 * @param devId  Device id to apply the operation.
	 * @param portInfoList refers to a list of port properties to be modified
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 3483304A0014
	 * @J2EE_METHOD  --  modifyPortProperties
	 */
	public VlanManagerErrorStatus modifyPortProperties (Vector portInfoList, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.modifyPortProperties(portInfoList, devId, tracerObj);

	}// modifyPortProperties

	/**
	 * Returns port properties.
	 * @param devId  Device id to apply the operation.
	 * @param portId specify which port properties to get.
	 * @param portVlanAttrib refers to a list of port properties to be modified
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 3483309D0365
	 * @J2EE_METHOD  --  getPortVlanAttributes
	 */
	public VlanManagerErrorStatus getPortVlanAttributes (Vector portVlanAttrib, int portId, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.getPortVlanAttributes(portVlanAttrib, portId, devId, tracerObj);

	}// getPortVlanAttributes

	/**
	 * This method is used to enable vlan on device.
	 * @param devId  Device id to apply the operation.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 3483310200A7
	 * @J2EE_METHOD  --  enableVlanOnDevice
	 */
	public VlanManagerErrorStatus enableVlanOnDevice (DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.enableVlanOnDevice(devId, tracerObj);

	}// enableVlanOnDevice

	/**
	 * This method is used to disable vlan on device.
	 * @param devId  Device id to apply the operation.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 34833161028A
	 * @J2EE_METHOD  --  disableVlanOnDevice
	 */
	public VlanManagerErrorStatus disableVlanOnDevice (DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.disableVlanOnDevice(devId, tracerObj);

	}// disableVlanOnDevice

	/**
	 * This method is used to enable GVRP on device.
	 * @param devId  Device id to apply the operation.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 34833293006F
	 * @J2EE_METHOD  --  enableGvrpOnDevice
	 */
	public VlanManagerErrorStatus enableGvrpOnDevice (DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.enableGvrpOnDevice(devId, tracerObj);

	}// enableGvrpOnDevice

	/**
	 * This method is used to disable GVRP on device.
	 * @param devId  Device id to apply the operation.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 348332EF0159
	 * @J2EE_METHOD  --  disableGvrpOnDevice
	 */
	public VlanManagerErrorStatus disableGvrpOnDevice (DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.disableGvrpOnDevice(devId, tracerObj);

	}// disableGvrpOnDevice

	/**
	 * This method is used to modify vlan limit on device.
	 * @param newLimit max number of vlans.
	 * @param devId device id to apply the operation.
	 * @param waitForReboot is a flag to set reboot after setting.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 3483338600B1
	 * @J2EE_METHOD  --  modifyVlanLimitOnDevice
	 */
	public VlanManagerErrorStatus modifyVlanLimitOnDevice (int newLimit, DevID devId, TracerIF tracerObj, int waitForReboot) {

		// waitForReboot is passed on as an int, exactly as given.
		return m_vlanDriver.modifyVlanLimitOnDevice(newLimit, devId, tracerObj, waitForReboot);

	}// modifyVlanLimitOnDevice

	/**
	 * This method sets the user configured vlan name to a vlan identified by its id
	 * @param vlanId vlan id.
	 * @param vlanName user defined vlan name to associate with vlan identified by vlanId.
	 * @param devId device id.
	 * @param tracerObj log handle.
	 * @return VlanManagerErrorStatus error message returned.
	 * @J2EE_METHOD  --  setVlanName
	 */
	public VlanManagerErrorStatus setVlanName (int vlanId, String vlanName, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.setVlanName(vlanId, vlanName, devId, tracerObj);

	}// setVlanName

	/**
	 * This method gets the user configured vlan name of a vlan
	 * @param vlanId vlan id.
	 * @param devId device id.
	 * @param tracerObj log handle.
	 * @return VlanManagerErrorStatus error message returned.
	 * @J2EE_METHOD  --  getVlanName
	 */
	public VlanManagerErrorStatus getVlanName (int vlanId, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.getVlanName(vlanId, devId, tracerObj);

	}// getVlanName

	/**
	 * This method will get SysOid of switch.
	 * @param devId device id.
	 * @param tracerObj log handle.
	 * @return VlanManagerErrorStatus error message returned.
	 */

	public VlanManagerErrorStatus getSysOid(DevID devId, TracerIF tracerObj)
	{
		return m_vlanDriver.getSysOid(devId, tracerObj);
	}//getSysOid

	/**
	 * This method moves the ports to untagging list
	 * @param portIdList list of port ids.
	 * @param devId  Device id to apply the operation.
	 * @param tracerObj tracer object.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 36764D3502B1
	 * @J2EE_METHOD  --  untagPort
	 */
	public VlanManagerErrorStatus untagPort (Vector portIdList, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.untagPort(portIdList, devId, tracerObj);

	}// untagPort

	/**
	 * This method moves the ports to tagging list
	 * @param portIdList list of port ids.
	 * @param devId  Device id to apply the operation.
	 * @param tracerObj tracer object.
	 * @return VlanManagerErrorStatus error messge objec.
	 * @roseuid 36764D350309
	 * @J2EE_METHOD  --  tagPort
	 */
	public VlanManagerErrorStatus tagPort (Vector portIdList, DevID devId, TracerIF tracerObj) {

		return m_vlanDriver.tagPort(portIdList, devId, tracerObj);

	}// tagPort

	public VlanManagerErrorStatus getSlotPortNumber(Hashtable ifIndexPortNumTable, DevID devId,TracerIF tracerObj)
	{
		return m_vlanDriver.getSlotPortNumber(ifIndexPortNumTable,devId,tracerObj);
	}//getSlotPortNumber

	public VlanManagerErrorStatus getMaxVlanLimit(
			DevID devId, 
			TracerIF tracerObj,
			Vector dataContainer
			)
	{
		// Only a status is returned here. dataContainer is handed to the driver as the same object
		// the caller passed.
		return m_vlanDriver.getMaxVlanLimit(devId,tracerObj,dataContainer);

	}//getMaxVlanLimit

	public VlanManagerErrorStatus getMaxVlansConfigured(
			DevID devId, 
			TracerIF tracerObj,
			Vector dataContainer
			)
	{
		return m_vlanDriver.getMaxVlansConfigured(devId,tracerObj,dataContainer);

	}//getMaxVlansConfigured

	public VlanManagerErrorStatus isVlanEnabledOnDevice(
			DevID devId, 
			TracerIF tracerObj,
			Vector dataContainer
			)
	{
		return m_vlanDriver.isVlanEnabledOnDevice(devId,tracerObj,dataContainer);

	}//isVlanEnabledOnDevice

	public VlanManagerErrorStatus setIGMPPropOnVlan(
			int vlanId, 
			int igmpState, 
			int igmpQuerierState, 
			int igmpForwardPriority,
			DevID devId, 
			TracerIF tracerObj
			)
	{
		return m_vlanDriver.setIGMPPropOnVlan(vlanId,igmpState,igmpQuerierState,igmpForwardPriority,devId,tracerObj);

	}//setIGMPPropOnVlan

	public VlanManagerErrorStatus setIGMPPropOnVlanPort(
			int vlanId, 
			int portifIndex, 
			int ipMcast, 
			int forcedFastLeaveState, 
			DevID devId, 
			TracerIF tracerObj
			)
	{
		return m_vlanDriver.setIGMPPropOnVlanPort(vlanId,portifIndex,ipMcast,forcedFastLeaveState,devId,tracerObj);

	}//setIGMPPropOnVlanPort

	public int getIGMPState(
			DevID devId, 
			TracerIF tracerObj,
			int vlanId
			)
	{
		// The IGMP and port getters return the driver's int directly, with no status object. A
		// caller cannot tell a failure from a value except by what the driver returns.
		return m_vlanDriver.getIGMPState(devId,tracerObj,vlanId);
	}//getIGMPState

	public int getIGMPPriority(
			DevID devId, 
			TracerIF tracerObj,
			int vlanId
			)
	{
		return m_vlanDriver.getIGMPPriority(devId,tracerObj,vlanId);
	}//getIGMPPriority

	public int getIGMPQuerier(
			DevID devId, 
			TracerIF tracerObj,
			int vlanId
			) 
	{
		return m_vlanDriver.getIGMPQuerier(devId,tracerObj,vlanId);
	}//getIGMPQuerier

	public int getIGMPPortIpMcastState(
			DevID devId, 
			TracerIF tracerObj,
			int vlanId,
			int ifIndex
			)
	{
		return m_vlanDriver.getIGMPPortIpMcastState(devId,tracerObj,vlanId,ifIndex);
	}//getIGMPPortIpMcastState

	public int getIGMPPortForcedLeaveState(
			DevID devId, 
			TracerIF tracerObj,
			int vlanId,
			int ifIndex)
	{
		return m_vlanDriver.getIGMPPortForcedLeaveState(devId,tracerObj,vlanId,ifIndex);
	}//getIGMPPortForcedLeaveState

	public int getPortState(
			DevID devId, 
			TracerIF tracerObj,
			int ifIndex
			)
	{
		return m_vlanDriver.getPortState(devId,tracerObj,ifIndex);
	}//getPortState


	public Vector getAllSecondaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName) {
		return m_vlanDriver.getAllSecondaryIPAddress(devId,tracerObj,vlanName);
	}//getAllSecondaryIPAddress

	public VlanManagerErrorStatus setSecondaryIpAddr (DevID devId, TracerIF tracerObj, String vlanIpAddress,	//input
												 String vlanIpMask,			//input
												 String vlanName,			//input
												 boolean delete
												 
												) {
		// delete and the address fields are forwarded unchanged, in the same order the caller gave
		// them.
		return m_vlanDriver.setSecondaryIpAddr(devId,tracerObj,vlanIpAddress,vlanIpMask,vlanName,delete);
	}

	public Vector getPrimaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName){
		return m_vlanDriver.getPrimaryIPAddress(devId,tracerObj,vlanName);
	}

	public PropertyDB getIGMPParameters(DevID devId, TracerIF tracerObj) {
		return m_vlanDriver.getIGMPParameters(devId,tracerObj);
	
	}//getIGMPParameters

	/**
	 * This is the only method here that declares IOException, and it is passed straight up from
	 * the driver call.
	 */
	public boolean supportsMultinetting(DevID devId, TracerIF tracerObj) throws IOException {
		return m_vlanDriver.supportsMultinetting(devId,tracerObj);
	
	}//supportsMultinetting

	public boolean isSecondaryIPSupported(DevID devId, TracerIF tracerObj){
		return m_vlanDriver.isSecondaryIPSupported(devId,tracerObj);
	
	}//isSecondaryIPSupported

	/**
	 * Unlike the other list getters, this one takes a status object from the caller and hands it
	 * to the driver along with the returned Vector.
	 */
	public Vector getAllClientVlans(DevID devId, TracerIF t, VlanManagerErrorStatus errMsg){
		return m_vlanDriver.getAllClientVlans(devId,t, errMsg);
	
	}//getAllClientVlans

}
