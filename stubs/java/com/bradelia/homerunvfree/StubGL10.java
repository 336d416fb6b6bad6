package com.bradelia.homerunvfree;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN for the GL driver. On a device GLSurfaceView hands the renderer a GL10; here whatever
 * plays the GL thread's part hands it this one. glGenTextures hands out new texture names, from 1
 * up; every other call is taken and does nothing.
 */
final class StubGL10
{
    private StubGL10()
    {
    }

    static GL10 create()
    {
        final int[] iNextTexture = { 1 };
        return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (aProxy, aMethod, aArgs) ->
        {
            // Unlike a real GL10, glGetString gives null, glGetError always gives 0, and nothing
            // is drawn or written except texture names.
            if (aMethod.getName().equals("glGenTextures"))
            {
                final int iCount = (Integer)aArgs[0];
                final int[] iNames = (int[])aArgs[1];
                final int iOffset = (Integer)aArgs[2];
                for (int i = 0; i < iCount; i++)
                {
                    iNames[iOffset + i] = iNextTexture[0]++;
                }
            }
            // The only other results a GL10 gives are an int (glGetError) and a String
            return (aMethod.getReturnType() == int.class) ? Integer.valueOf(0) : null;
        });
    }
}
