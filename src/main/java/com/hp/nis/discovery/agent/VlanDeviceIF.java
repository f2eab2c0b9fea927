/*
 * Declares what a driver reads from and changes on a VLAN-capable device, each method naming its
 * device through a DevID argument. Lists come back as raw collections: an ArrayList, a HashMap,
 * and int arrays of VLAN ids or port numbers, so the element types are fixed only by the
 * implementations.
 */
package com.hp.nis.discovery.agent;

import com.hp.nis.doloader.DevID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What discovery reads from, and changes on, a VLAN-capable device.
 */
public interface VlanDeviceIF
{
    ArrayList getSubnets(DevID devId) throws IOException;
    /**
     * The only method here that declares no checked exception.
     */
    String getAddr(DevID devId);
    String getVlanName(DevID devId, int vlanId) throws IOException;
    HashMap getVlanNames(DevID devId) throws IOException;
    int getIpType(DevID devId, int vlanId) throws IOException;
    boolean isVlanEnabled(DevID devId) throws IOException;
    boolean isGvrpEnabled(DevID devId) throws IOException;
    int[] getGvrpDisabledPorts(DevID devId) throws IOException;
    int getMaxVlansAllowed(DevID devId) throws IOException;
    int getMaxVlansConfigured(DevID devId) throws IOException;
    int getDefaultVlan(DevID devId) throws IOException;
    int getPrimaryVlan(DevID devId) throws IOException;
    /**
     * IllegalArgumentException is unchecked, so listing it here obliges no caller to catch it.
     */
    int[] getVlans(DevID devId) throws IOException, IllegalArgumentException;
    int[] getVlans(DevID devId, int portNum) throws IOException, IllegalArgumentException;
    boolean contains(DevID devId, int portNum, int vlanId) throws IOException, IllegalArgumentException;
    boolean isStaticVlan(DevID devId, int vlanId) throws IOException, IllegalArgumentException;
    int[] getStaticVlans(DevID devId) throws IOException, IllegalArgumentException;
    int[] getDynamicVlans(DevID devId) throws IOException, IllegalArgumentException;
    int[] getPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException;
    int[] getStaticPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException;
    int[] getUntaggedPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException;
    int[] getForbiddenPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException;
    void enableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException;
    void disableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException;
    boolean isTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException;
    /**
     * The overload is picked by the static type of the third argument: a String name selects this
     * form, an int the port form below.
     */
    void addVlan(DevID devId, int vlanId, String vlanName) throws IOException, IllegalArgumentException;
    void addVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException;
    void removeVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException;
    void removeVlan(DevID devId, int vlanId) throws IOException, IllegalArgumentException;
}
