package com.renvolor.hardware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.renvolor.Globals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's built-in IR emitter for tests. This Robolectric has no shadow of ConsumerIrManager
 * and no consumer_ir service, so a ConsumerIrManager is made around a recording service and
 * handed out as the system service; the phone profile is then read again.
 */
public class IrRecorder {
    public final List<int[]> patterns = new ArrayList<>();
    public final List<Integer> frequencies = new ArrayList<>();

    public static IrRecorder install() throws Exception {
        IrRecorder recorder = new IrRecorder();
        Application app = RuntimeEnvironment.getApplication();
        Class<?> service = Class.forName("android.hardware.IConsumerIrService");
        // The proxy stands for the hidden service interface. hasIrEmitter answers true so the
        // phone sees an emitter.
        Object binder = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getName().equals("hasIrEmitter")) return true;
            if (method.getName().equals("transmit")) {
                // In transmit, args[1] is the carrier and args[2] the pattern. Both lists grow
                // together in sending order, so equal indexes belong to one transmit.
                recorder.frequencies.add((Integer) args[1]);
                recorder.patterns.add((int[]) args[2]);
            }
            // Every other call returns null, which only suits methods returning void or an object.
            return null;
        });
        // Unsafe.allocateInstance makes the manager without running any constructor.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        ConsumerIrManager ir = (ConsumerIrManager) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, ConsumerIrManager.class);
        // With mService set, the manager's calls reach the recording proxy.
        Field field = ConsumerIrManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        field.set(ir, binder);
        shadowOf(app).setSystemService(Context.CONSUMER_IR_SERVICE, ir);
        // This must follow setSystemService, so that the new MyPhone finds the recording manager.
        // It replaces Globals.myPhone, so any settings made on the old one are lost.
        Globals.myPhone = new MyPhone(app);
        return recorder;
    }

    /** What Controller sends for a generated pattern: the last gap is always 100 ms. */
    public static int[] expected(String protocol, String code) {
        IrDataGen gen = new IrDataGen();
        if (!gen.genPattern(protocol, code)) throw new AssertionError("no pattern for " + protocol);
        int[] pattern = gen.patterns();
        // The pattern is otherwise compared unchanged, so a generator change shows up here too.
        pattern[pattern.length - 1] = 100000;
        return pattern;
    }
}
