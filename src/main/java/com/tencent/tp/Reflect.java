/*
 * Looks up a public static method on a named class and invokes it with a null receiver.
 */
package com.tencent.tp;

public class Reflect {

    /**
     * Calls a public static method by name; whatever goes wrong is thrown to the caller.
     */
    public static Object invokeStatic(String className, String method, Class<?>[] parameterTypes, Object[] args)
            throws Exception {
        // getMethod finds only public methods, inherited ones included, and parameterTypes must
        // match the declared types exactly.
        return Class.forName(className).getMethod(method, parameterTypes).invoke(null, args);
    }
}
