package com.norletor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stub.platform.PlatformServer;

/** Shared by the SDK tests: a fresh SDK state, the server stand-in, and waiting for answers. */
public final class TestSupport {
    /** SDK classes whose static state a test must not inherit from the one before. */
    private static final String[] SINGLETONS = {
            "com.weldatra.defInterface.MCApiFactory",
            "com.weldatra.defInterface.Transparency",
            "com.weldatra.paysdk.bean.LoginModel",
            "com.weldatra.paysdk.activity.TransparencyActivity",
            "com.weldatra.paysdk.bean.PersonalCenterModel",
            "com.weldatra.paysdk.bean.ChannelAndGameInfo",
            "com.weldatra.paysdk.config.MCHConstant",
            "com.norletor.open.NORLETOR",
            "com.weldatra.paysdk.bean.MCPayModel",
            "com.ipaynow.plugin.api.IpaynowPlugin",
            "com.norletor.manager.AnalyticsManager",
            "com.weldatra.paysdk.bean.InitModel",
            "com.weldatra.paysdk.bean.AntiAddictionModel",
    };

    private TestSupport() {
    }

    /** Forgets every SDK singleton and flag, starts a server stand-in and points the SDK at it. */
    public static PlatformServer freshSdk() throws Exception {
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Class<?> flags = Class.forName("com.weldatra.paysdk.bean.FlagControl");
        for (Field f : flags.getFields()) {
            f.setBoolean(null, f.getName().equals("flag"));
        }
        PlatformServer server = PlatformServer.start();
        System.setProperty("paysdk.address", server.address());
        return server;
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                fail("condition not met within 10 s");
            }
            Thread.sleep(10);
        }
    }
}
