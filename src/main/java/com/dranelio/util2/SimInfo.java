/*
 * Collects device IDs and SIM ready states for two SIM slots once, on the first getInstance call,
 * and keeps them in static fields that areSimsReady reads. It starts with single-slot values from
 * the standard TelephonyManager. It then tries reflective dual-SIM approaches in turn, each
 * running only if the previous one threw: the Gemini-named methods,
 * TelephonyManager.getDefault(int), the phone_msim MSimTelephonyManager service, and index-taking
 * getDeviceId and getSimState. Each field keeps the last value any step managed to assign.
 */
package com.dranelio.util2;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class SimInfo {

    private static String deviceId;
    private static String deviceId2;
    private static boolean sim1Ready;
    private static boolean sim2Ready;
    private static SimInfo instance;
    private SimInfo() {
    }

    /**
     * synchronized so only the first caller fills the fields; later calls ignore the context and
     * reuse them.
     */
    public static synchronized SimInfo getInstance(Context context) {

        if (instance == null) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            deviceId2 = null;
            // These single-slot values remain unless a later step overwrites them.
            sim1Ready = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
            sim2Ready = false;
            try {
                deviceId = getStringFromTelephony(context, "getDeviceIdGemini", 0);
                deviceId2 = getStringFromTelephony(context, "getDeviceIdGemini", 1);

                sim1Ready = getBooleanFromTelephony(context, "getSimStateGemini", 0);
                sim2Ready = getBooleanFromTelephony(context, "getSimStateGemini", 1);
                Logger.info("apTest", "mtk firest mothed");
            } catch (ReflectionException e) {
                try {
                    Logger.info("apTest", "mtk seconde mothed");
                    Method getDefaultMethod;
                    // Any failure here, including a null TelephonyManager from getDefault, falls
                    // through to the next approach.
                    getDefaultMethod = TelephonyManager.class.getMethod("getDefault", int.class);
                    TelephonyManager tm1 = (TelephonyManager) getDefaultMethod.invoke(tm, 0);
                    TelephonyManager tm2 = (TelephonyManager) getDefaultMethod.invoke(tm, 1);
                    deviceId =  tm1.getDeviceId();
                    deviceId2 =  tm2.getDeviceId();
                    sim1Ready = tm1.getSimState() == TelephonyManager.SIM_STATE_READY;
                    sim2Ready = tm2.getSimState() == TelephonyManager.SIM_STATE_READY;
                } catch (Exception e1) {
                    try {
                        Logger.info("apTest", "高通平台mothed");
                        Class<?> msimTelephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
                        Object msimTelephonyService = context.getSystemService("phone_msim");

                        Method getSimStateMethod = msimTelephonyManagerClass.getMethod("getSimState", int.class);
                        Method getDeviceIdMethod = msimTelephonyManagerClass.getMethod("getDeviceId", int.class);
                        deviceId = (String) getDeviceIdMethod.invoke(msimTelephonyService, 0);
                        deviceId2 = (String) getDeviceIdMethod.invoke(msimTelephonyService, 1);
                        Logger.info("apTest", "高通平台mothed---1=" + getSimStateMethod.invoke(msimTelephonyService, 0) + "----2=" + getSimStateMethod.invoke(msimTelephonyService, 1));
                        // getSimState results are unboxed and compared against SIM_STATE_READY.
                        sim1Ready = (Integer)getSimStateMethod.invoke(msimTelephonyService, 0) == TelephonyManager.SIM_STATE_READY;
                        sim2Ready = (Integer)getSimStateMethod.invoke(msimTelephonyService, 1) == TelephonyManager.SIM_STATE_READY;
                        Logger.info("apTest", "高通平台mothed---TelephonyInfo.isSIM1Ready=" + sim1Ready + "----TelephonyInfo.isSIM2Ready=" + sim2Ready);
                    } catch (Exception e2) {
                        try {
                            deviceId = getStringFromTelephony(context, "getDeviceId", 0);
                            deviceId2 = getStringFromTelephony(context, "getDeviceId", 1);
                            sim1Ready = getBooleanFromTelephony(context, "getSimState", 0);
                            sim2Ready = getBooleanFromTelephony(context, "getSimState", 1);
                            Logger.info("apTest", "mothed---TelephonyInfo.isSIM1Ready=" + sim1Ready + "----TelephonyInfo.isSIM2Ready=" + sim2Ready);
                        } catch (Exception e4) {

                        }
                    }
                }
            }

            instance = new SimInfo();
        }
        return instance;
    }

    private static String getStringFromTelephony(Context paramContext, String paramString, int paramInt)
            throws ReflectionException {
        TelephonyManager tm = (TelephonyManager)paramContext.getSystemService("phone");
        try
        {
            // Finds the named method taking one int on the service's runtime class and calls it
            // with the slot index. A null result is returned as null; any failure is printed and
            // rethrown as ReflectionException with the method name.
            Object obj = Class.forName(tm.getClass().getName()).
                    getMethod(paramString, new Class[] { Integer.TYPE }).
                    invoke(tm, new Object[] { Integer.valueOf(paramInt) });
            return obj == null ? null : obj.toString();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        throw new ReflectionException(paramString);
    }


    private static boolean getBooleanFromTelephony(Context paramContext, String paramString, int paramInt)
            throws ReflectionException
    {
        TelephonyManager tm = (TelephonyManager)paramContext.getSystemService("phone");
        try
        {
            Object obj = Class.forName(tm.getClass().getName()).
                    getMethod(paramString, new Class[] { Integer.TYPE }).
                    invoke(tm, new Object[] { Integer.valueOf(paramInt) });
            // 5 is TelephonyManager.SIM_STATE_READY, the constant the other approaches compare
            // against. A null result gives false; a non-numeric one throws inside the try and
            // becomes ReflectionException.
            if ((obj != null) && (Integer.parseInt(obj.toString()) == 5)) {
                return true;
            }
            return false;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        throw new ReflectionException(paramString);
    }

    public boolean areSimsReady() {
        // Both slots must be ready, so a single-SIM device or one empty slot gives false.
        return sim1Ready && sim2Ready;
    }

}
