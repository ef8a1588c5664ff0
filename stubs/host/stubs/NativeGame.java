package stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native game, libcocos2dcpp, which is not built here. The shadows of
 * platformDuokuHelper and DeviceHelper hand every native call to record: it is kept, in order, as
 * method("string", 1, ...) for a test or a run to read, and printed.
 */
public class NativeGame {
    private static final List<String> calls = new CopyOnWriteArrayList<String>();

    public static void record(String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                call.append(", ");
            }
            call.append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
        }
        calls.add(call.append(')').toString());
        System.out.println("native game got " + call);
    }

    public static List<String> calls() {
        return calls;
    }

    public static void clear() {
        calls.clear();
    }
}
