/*
 * Binds an object to one of its public methods so it can later be called with a single argument.
 * The method is looked up once, at construction, by name and argument type. Lookup and access
 * failures become PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public one-argument method of an object, found by name.
 */
public class ReflectiveCallback
{
    private final Object target;
    private final Method method;

    public ReflectiveCallback(Object target, String methodName, Class<?> argType)
    {
        this.target = target;
        try
        {
            // getMethod searches the runtime class of target and sees only public methods,
            // inherited ones included.
            this.method = target.getClass().getMethod(methodName, argType);
        }
        catch (NoSuchMethodException e)
        {
            throw new PdfException(e.toString());
        }
    }

    public final Object invoke(Object arg)
    {
        try
        {
            return method.invoke(target, arg);
        }
        catch (InvocationTargetException e)
        {
            // A runtime exception thrown by the called method is rethrown unchanged; a checked one
            // is wrapped using the cause's toString text.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException)e.getCause();
            throw new PdfException(e.getCause().toString());
        }
        catch (IllegalAccessException e)
        {
            throw new PdfException(e.toString());
        }
    }
}
