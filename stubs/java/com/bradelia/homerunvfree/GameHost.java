package com.bradelia.homerunvfree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * STAND-IN for the Android host, run under Robolectric: the start of the game here. It builds the
 * launcher activity through its life cycle, plays the GL thread's part with StubGL10 and the media
 * framework's part, sends one touch and one key, pauses and resumes the activity, then prints every
 * call that the native core stand-in logged. The tests use its steps too.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost
{
    // Log tag of the native core stand-in
    static final String KNativeTag = "AppNative";

    //
    // Creates, starts and resumes the launcher activity; the media framework prepares every sound
    //
    static ActivityController<AppActivity> startActivity()
    {
        // Every sound gets a 100 ms length and no preparation delay, unlike a real MediaPlayer,
        // which takes both from the file.
        ShadowMediaPlayer.setMediaInfoProvider(aSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    //
    // The GL thread's part: the surface is created, then sized
    //
    static GL10 createSurface(AppActivity aActivity, int aWidth, int aHeight)
    {
        final GL10 iGl = StubGL10.create();
        // GLSurfaceView calls these on its own GL thread and then calls onDrawFrame again and
        // again; here they run on the caller's thread, and nothing draws until onDrawFrame is
        // called.
        aActivity.iRenderer.onSurfaceCreated(iGl, null);
        aActivity.iRenderer.onSurfaceChanged(iGl, aWidth, aHeight);
        shadowOf(Looper.getMainLooper()).idle();
        return iGl;
    }

    //
    // Waits until the GL thread has run every event queued so far
    //
    static void drainGlThread(AppActivity aActivity) throws InterruptedException
    {
        final CountDownLatch iDone = new CountDownLatch(1);
        aActivity.iView.queueEvent(iDone::countDown);
        if (!iDone.await(10, TimeUnit.SECONDS))
        {
            throw new IllegalStateException("GL thread did not run its events");
        }
    }

    //
    // Every call the native core stand-in has logged, in order
    //
    static List<String> nativeCalls()
    {
        return ShadowLog.getLogsForTag(KNativeTag).stream().map(aItem -> aItem.msg).collect(Collectors.toList());
    }

    @Test
    public void run() throws InterruptedException
    {
        final ActivityController<AppActivity> iController = startActivity();
        final AppActivity iActivity = iController.get();
        final GL10 iGl = createSurface(iActivity, 1080, 1920);
        for (int i = 0; i < 3; i++)
        {
            iActivity.iRenderer.onDrawFrame(iGl);
        }

        final long iNow = SystemClock.uptimeMillis();
        iActivity.dispatchTouchEvent(MotionEvent.obtain(iNow, iNow, MotionEvent.ACTION_DOWN, 540, 960, 0));
        iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        drainGlThread(iActivity);

        iController.pause();
        drainGlThread(iActivity);
        iController.resume();
        drainGlThread(iActivity);
        iActivity.iRenderer.onDrawFrame(iGl);

        for (String iCall : nativeCalls())
        {
            System.out.println(iCall);
        }
    }
}
