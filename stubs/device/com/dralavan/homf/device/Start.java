// The start command's main: runs the game on the stand-in phone, commands from standard input.
package com.dralavan.homf.device;

import com.dralavan.homf.AndroidLauncher;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not part of the game): runs the game on the stand-in phone from a plain main(), JUnitCore on a
 * Robolectric class, reading the device's commands from standard input, one a line. The argument names the
 * activity to launch: AndroidInAppBilling (the default), AndroidAdMob or AndroidLauncher.
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("homf.activity", args.length > 0 ? args[0] : "AndroidInAppBilling");
        Result r = new JUnitCore().run(Request.aClass(Session.class));
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            Device device = Device.launch(Class.forName("com.dralavan.homf." + System.getProperty("homf.activity"))
                .asSubclass(AndroidLauncher.class));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while (!device.exited() && (line = in.readLine()) != null && device.command(line)) {
                // each command prints what it changed
            }
            System.out.println(device.exited() ? "the app has ended" : "end of input");
            System.exit(0);
        }
    }
}
