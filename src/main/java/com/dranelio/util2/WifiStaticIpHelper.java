/*
 * Applies a static or DHCP IP assignment to a WifiConfiguration by reflection on platform fields.
 * connectionSet is the entry point. For a non-DHCP mode with an address on API 11+, it derives an
 * x.x.x.1 gateway. On API 21+ it then fills a new StaticIpConfiguration through setStaticIp and
 * its helpers, and on older versions it edits the linkProperties lists directly; it then writes
 * the static-IP system settings. Otherwise only the ipAssignment enum is set. Lookup and
 * reflection failures are thrown to the caller, except unresolvable DNS entries, which are
 * ignored.
 */
package com.dranelio.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class WifiStaticIpHelper
{

    /**
     * getField finds only public fields, but it also searches superclasses; a missing name throws
     * NoSuchFieldException.
     */
    private static Object readField(Object obj, String s)
            throws IllegalAccessException, NoSuchFieldException
    {
        Class clazz = obj.getClass();
        Field field = clazz.getField(s);
        return field.get(obj);
    }

    /**
     * Only resets the system-setting flag; no WifiConfiguration is changed.
     */
    public static void disableStaticIp(Context context)
    {
        android.content.ContentResolver contentresolver = context.getContentResolver();
        Settings.System.putString(contentresolver, "wifi_use_static_ip", "0");
    }

    /**
     * Builds a LinkAddress with a fixed prefix length of 24 and stores it in obj's public
     * ipAddress field, so obj must have one.
     */
    private static void setLinkAddress(Object obj, InetAddress inetaddress)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
    {
        Class clazz = Class.forName("android.net.LinkAddress");
        Class aclass[] = new Class[2];
        aclass[0] = InetAddress.class;
        aclass[1] = Integer.TYPE;
        Constructor constructor = clazz.getConstructor(aclass);
        Object aobj[] = new Object[2];
        aobj[0] = inetaddress;
        aobj[1] = Integer.valueOf(24);
        Object obj1 = constructor.newInstance(aobj);
        Class clazz1 = obj.getClass();
        Field field = clazz1.getField("ipAddress");
        field.set(obj, obj1);
    }

    /**
     * Enum.valueOf on the field's own type resolves s by constant name, e.g. "DHCP"; an unknown
     * name throws IllegalArgumentException.
     */
    public static void setIpAssignment(String s, WifiConfiguration wificonfiguration)
            throws IllegalAccessException, NoSuchFieldException
    {
        Class clazz = wificonfiguration.getClass();
        Field field = clazz.getField("ipAssignment");
        Class clazz1 = field.getType();
        Enum value = Enum.valueOf(clazz1, s);
        field.set(wificonfiguration, value);
    }

    public static void setStaticIp(String s, WifiConfiguration wificonfiguration, String s1, String s2)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, UnknownHostException
    {
        // mIpConfiguration is looked up only on the exact runtime class; if its value is null the
        // method changes nothing.
        Object obj = getDeclaredFieldValue(wificonfiguration, "mIpConfiguration");
        if (obj != null)
        {
            Logger.error("connect_wifi", (new StringBuilder()).append("mIpConfiguration was got the obj ").append(obj).toString());
            Class clazz = obj.getClass();
            Field field = clazz.getField("ipAssignment");
            Class clazz1 = field.getType();
            Enum value = Enum.valueOf(clazz1, s);
            field.set(obj, value);
            // A fresh object is filled and then attached, so earlier static values are replaced
            // rather than merged.
            Object obj1 = Class.forName("android.net.StaticIpConfiguration").getConstructor(new Class[0]).newInstance(new Object[0]);
            setLinkAddress(obj1, InetAddress.getByName(s1));
            setGateway(obj1, s2);
            // The gateway address also becomes the first DNS server.
            setDnsServers(obj1, s2);
            Class clazz2 = obj.getClass();
            Field field1 = clazz2.getField("staticIpConfiguration");
            field1.set(obj, obj1);
            Logger.error("connect_wifi", (new StringBuilder()).append("mStaticIpConfiguration was got the obj after changed ").append(wificonfiguration).toString());
        }
    }

    /**
     * Unlike readField, this reaches private fields, but only those declared on the object's exact
     * runtime class, not inherited ones; setAccessible lifts the access check.
     */
    private static Object getDeclaredFieldValue(Object obj, String s)
            throws IllegalAccessException, NoSuchFieldException
    {
        Object obj1;
        Field field = obj.getClass().getDeclaredField(s);
        field.setAccessible(true);
        obj1 = field.get(obj);
        return obj1;
    }

    /**
     * A literal address such as the derived gateway is parsed without a network lookup before
     * being stored in the public gateway field.
     */
    private static void setGateway(Object obj, String s)
            throws IllegalAccessException, NoSuchFieldException, UnknownHostException
    {
        InetAddress inetaddress = InetAddress.getByName(s);
        Class clazz = obj.getClass();
        Field field = clazz.getField("gateway");
        field.set(obj, inetaddress);
    }



    /**
     * s is an ipAssignment constant name and s1 an IPv4 address; s must be non-null because
     * s.equals is called on it.
     */
    public static void connectionSet(String s, Context context, WifiConfiguration wificonfiguration, String s1)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, UnknownHostException
    {
        // A non-DHCP mode with an empty address also takes the else branch, so that mode is set
        // with no addresses.
        if (!s.equals("DHCP") && !TextUtils.isEmpty(s1)){
                if(android.os.Build.VERSION.SDK_INT >= 11){
                    // Gateway is assumed to be x.x.x.1 of the same /24 network
                    String gateway = s1.substring(0, s1.lastIndexOf(".")) + ".1";

                    if(android.os.Build.VERSION.SDK_INT >= 21){
                        setStaticIp(s, wificonfiguration, s1, gateway);
                    }else{
                        // Before API 21, ipAssignment is a field of WifiConfiguration itself and
                        // addresses sit in private lists of its linkProperties object.
                        setIpAssignment(s, wificonfiguration); //retrocompatibility
                        InetAddress ipAddress = InetAddress.getByName(s1);
                        Object linkAddress;
                        // linkProperties is read again before each list edit; when it is null that
                        // edit is skipped, but the mode already set stays.
                        Object linkProperties = readField(wificonfiguration, "linkProperties");
                        if (linkProperties != null)
                        {
                            Class laClass = Class.forName("android.net.LinkAddress");
                            Constructor laConstructor = laClass.getConstructor(new Class[] {InetAddress.class, int.class});
                            linkAddress = laConstructor.newInstance(ipAddress, 24);
                            ArrayList mLinkAddresses = (ArrayList)getDeclaredFieldValue(linkProperties,"mLinkAddresses");
                            // Clearing first leaves exactly one address, with prefix length 24.
                            mLinkAddresses.clear();
                            mLinkAddresses.add(linkAddress);
                        }
                        InetAddress gatewayAddress = InetAddress.getByName(gateway);

                        // Routes are replaced only from API 14; the mGateways edit below runs on
                        // every pre-21 version.
                        if(android.os.Build.VERSION.SDK_INT >= 14)
                        {
                            Object linkProperties2 = readField(wificonfiguration, "linkProperties");
                            if (linkProperties2 != null)
                            {
                                Class routeInfoClass = Class.forName("android.net.RouteInfo");
                                Constructor routeInfoConstructor = routeInfoClass.getConstructor(new Class[] {InetAddress.class});
                                // The route is built from the gateway alone and becomes the only
                                // entry of mRoutes.
                                Object routeInfo = routeInfoConstructor.newInstance(gatewayAddress);

                                ArrayList mRoutes = (ArrayList)getDeclaredFieldValue(linkProperties2, "mRoutes");
                                mRoutes.clear();
                                mRoutes.add(routeInfo);
                            }
                        }

                        try
                        {
                            InetAddress dns1Address = InetAddress.getByName(gateway);
                            Object linkProperties3 = readField(wificonfiguration, "linkProperties");
                            if (linkProperties3 != null)
                            {
                                ArrayList mDnses = (ArrayList)getDeclaredFieldValue(linkProperties3, "mDnses");
                                mDnses.clear();
                                mDnses.add(dns1Address);
                                mDnses.add(InetAddress.getByName("8.8.8.8"));
                                mDnses.add(InetAddress.getByName("4.4.4.4"));
                            }
                        }
                        catch (UnknownHostException unknownhostexception)
                        {
                        }
                        // The gateway is resolved again and becomes the only entry of mGateways; a
                        // failure here is not caught.
                        InetAddress dns1Address = InetAddress.getByName(gateway);
                        Object linkProperties2 = readField(wificonfiguration, "linkProperties");
                        if (linkProperties2 != null)
                        {
                            ArrayList mGateways = (ArrayList)getDeclaredFieldValue(linkProperties2, "mGateways");
                            mGateways.clear();
                            mGateways.add(dns1Address);
                        }
                    }
                    android.content.ContentResolver resolver = context.getContentResolver();
                    Settings.System.putString(resolver, "wifi_use_static_ip", "0");
                    Settings.System.putString(resolver, "wifi_static_ip", s1);
                    Settings.System.putString(resolver, "wifi_static_netmask", "255.255.255.0");
                    Settings.System.putString(resolver, "wifi_static_dns1", gateway);
                    Settings.System.putString(resolver, "wifi_static_dns2", "8.8.8.8");
                    Settings.System.putString(resolver, "wifi_static_gateway", gateway);
                    Settings.System.putString(resolver, "wifi_use_static_ip", "1");
                }
        } else
        {
            // On API 21+ the mode goes on the private mIpConfiguration, skipped when null; earlier
            // versions set it directly. The system settings are left untouched on this path.
            if (android.os.Build.VERSION.SDK_INT >= 21)
            {
                Object ipConfiguration = getDeclaredFieldValue(wificonfiguration, "mIpConfiguration");
                if (ipConfiguration != null)
                {
                    Field field = ipConfiguration.getClass().getField("ipAssignment");
                    Class clazz = field.getType();
                    field.set(ipConfiguration, Enum.valueOf(clazz, s));
                }
                return;
            }
            setIpAssignment(s, wificonfiguration);
            return;
        }
    }

    /**
     * Replaces obj's private dnsServers list with s followed by two fixed addresses. If s fails to
     * resolve, the list is left unchanged; a later failure leaves it partly filled.
     */
    private static void setDnsServers(Object obj, String s)
            throws IllegalAccessException, NoSuchFieldException
    {
        try
        {
            InetAddress inetaddress = InetAddress.getByName(s);
            ArrayList arraylist = (ArrayList)getDeclaredFieldValue(obj, "dnsServers");
            arraylist.clear();
            arraylist.add(inetaddress);
            arraylist.add(InetAddress.getByName("8.8.8.8"));
            arraylist.add(InetAddress.getByName("4.4.4.4"));
        }
        catch (UnknownHostException unknownhostexception)
        {
        }
    }
}
