/*
 * STAND-IN for the game's native core (libappnative.so). The real core is the game itself and is
 * not rebuilt here. This library only implements AppRenderer's 8 native entry points so that the
 * Java side can run: it reports each call, with its arguments, through android.util.Log under the
 * tag "AppNative", and JNIExternalize hands a few bytes of its state back through
 * fromJNIExternalize. It holds no game logic.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define KLogTag "AppNative"

// State kept from the calls, handed back by JNIExternalize
static jint iFlags;
static jint iScreenSize;
static jint iLastCommand;
static jint iRenderCount;

//
// Report one call in the Android log
//
static void report(JNIEnv* aEnv, const char* aFormat, ...)
{
    char iText[1024];
    va_list iArgs;
    va_start(iArgs, aFormat);
    vsnprintf(iText, sizeof(iText), aFormat, iArgs);
    va_end(iArgs);

    jclass iLog = (*aEnv)->FindClass(aEnv, "android/util/Log");
    jmethodID iInfo = (*aEnv)->GetStaticMethodID(aEnv, iLog, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring iTag = (*aEnv)->NewStringUTF(aEnv, KLogTag);
    jstring iMessage = (*aEnv)->NewStringUTF(aEnv, iText);
    (*aEnv)->CallStaticIntMethod(aEnv, iLog, iInfo, iTag, iMessage);
    (*aEnv)->DeleteLocalRef(aEnv, iMessage);
    (*aEnv)->DeleteLocalRef(aEnv, iTag);
    (*aEnv)->DeleteLocalRef(aEnv, iLog);
}

//
// Length of the shared pixel buffer, -1 when native code is handed null
//
static jint pixelCount(JNIEnv* aEnv, jintArray aPixels)
{
    return (aPixels == NULL) ? -1 : (*aEnv)->GetArrayLength(aEnv, aPixels);
}

JNIEXPORT void JNICALL Java_com_bradelia_homerunvfree_AppRenderer_JNIInit(JNIEnv* aEnv, jobject aThis, jstring aSaveFile, jstring aLoadDirectory, jint aFlags, jintArray aPixels)
{
    const char* iSave = (*aEnv)->GetStringUTFChars(aEnv, aSaveFile, NULL);
    const char* iLoad = (*aEnv)->GetStringUTFChars(aEnv, aLoadDirectory, NULL);
    iFlags = aFlags;
    report(aEnv, "JNIInit save=%s load=%s flags=0x%x pixels=%d", iSave, iLoad, aFlags, pixelCount(aEnv, aPixels));
    (*aEnv)->ReleaseStringUTFChars(aEnv, aLoadDirectory, iLoad);
    (*aEnv)->ReleaseStringUTFChars(aEnv, aSaveFile, iSave);
}

JNIEXPORT void JNICALL Java_com_bradelia_homerunvfree_AppRenderer_JNIResize(JNIEnv* aEnv, jobject aThis, jint aScreenSize, jint aBannerSize, jintArray aPixels)
{
    iScreenSize = aScreenSize;
    report(aEnv, "JNIResize screen=%dx%d banner=%dx%d pixels=%d", aScreenSize & 0xffff, (aScreenSize >> 16) & 0xffff,
        aBannerSize & 0xffff, (aBannerSize >> 16) & 0xffff, pixelCount(aEnv, aPixels));
}

JNIEXPORT void JNICALL Java_com_bradelia_homerunvfree_AppRenderer_JNIRender(JNIEnv* aEnv, jobject aThis)
{
    iRenderCount++;
    report(aEnv, "JNIRender");
}

JNIEXPORT void JNICALL Java_com_bradelia_homerunvfree_AppRenderer_JNIKeyEvent(JNIEnv* aEnv, jobject aThis, jint aKeyCode, jint aEvent, jintArray aPixels)
{
    report(aEnv, "JNIKeyEvent key=%d event=%d pixels=%d", aKeyCode, aEvent, pixelCount(aEnv, aPixels));
}

JNIEXPORT void JNICALL Java_com_bradelia_homerunvfree_AppRenderer_JNIPointerEvent(JNIEnv* aEnv, jobject aThis, jint aMessage, jint aX, jint aY, jintArray aPixels)
{
    report(aEnv, "JNIPointerEvent message=%d x=%d y=%d pixels=%d", aMessage, aX, aY, pixelCount(aEnv, aPixels));
}

JNIEXPORT void JNICALL Java_com_bradelia_homerunvfree_AppRenderer_JNISetBitmapInfo(JNIEnv* aEnv, jobject aThis, jint aBitmapId, jint aTexture, jint aWidth, jint aHeight)
{
    report(aEnv, "JNISetBitmapInfo id=%d texture=%d width=%d height=%d", aBitmapId, aTexture, aWidth, aHeight);
}

JNIEXPORT void JNICALL Java_com_bradelia_homerunvfree_AppRenderer_JNIHandleCommand(JNIEnv* aEnv, jobject aThis, jint aCommand, jintArray aPixels)
{
    iLastCommand = aCommand;
    report(aEnv, "JNIHandleCommand command=%d pixels=%d", aCommand, pixelCount(aEnv, aPixels));
}

JNIEXPORT void JNICALL Java_com_bradelia_homerunvfree_AppRenderer_JNIExternalize(JNIEnv* aEnv, jobject aThis)
{
    // The state, four ints, little endian
    const jint iState[4] = { iFlags, iScreenSize, iLastCommand, iRenderCount };
    jbyte iBytes[sizeof(iState)];
    for (int i = 0; i < (int)sizeof(iBytes); i++)
    {
        iBytes[i] = (jbyte)(iState[i / 4] >> (8 * (i % 4)));
    }
    report(aEnv, "JNIExternalize bytes=%d", (int)sizeof(iBytes));

    jbyteArray iArray = (*aEnv)->NewByteArray(aEnv, sizeof(iBytes));
    (*aEnv)->SetByteArrayRegion(aEnv, iArray, 0, sizeof(iBytes), iBytes);
    jclass iClass = (*aEnv)->GetObjectClass(aEnv, aThis);
    jmethodID iCallback = (*aEnv)->GetMethodID(aEnv, iClass, "fromJNIExternalize", "([B)V");
    (*aEnv)->CallVoidMethod(aEnv, aThis, iCallback, iArray);
    report(aEnv, "fromJNIExternalize returned");
    (*aEnv)->DeleteLocalRef(aEnv, iClass);
    (*aEnv)->DeleteLocalRef(aEnv, iArray);
}
