/*
 * Drives the launcher activity under Robolectric and checks what reaches native code, read back as
 * the log lines that GameHost.nativeCalls collects. The surface steps are called by hand. Touch,
 * keys, pause, resume and focus go through the real GLSurfaceView queue, so a test must drain the
 * GL thread before it reads the log.
 */
package com.bradelia.homerunvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs that the player and Android start through the launcher activity: launch, surface, input,
 * life cycle, window focus, dialogs and the market listing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    /**
     * JUnit builds a new instance for each test, so every test starts with its own launched
     * activity.
     */
    private final ActivityController<AppActivity> iController = GameHost.startActivity();
    private final AppActivity iActivity = iController.get();

    /**
     * Draws one frame and returns how many JNIRender lines the whole log holds, not just those
     * from this frame, so a test that drew nothing before reads 0 or 1.
     */
    private int renderCount(GL10 aGl)
    {
        iActivity.iRenderer.onDrawFrame(aGl);
        return (int)GameHost.nativeCalls().stream().filter(aCall -> aCall.equals("JNIRender")).count();
    }

    @Test
    public void launchShowsGlViewDrawnByRendererAndDropsCommandsBeforeTheSurface() throws InterruptedException
    {
        final ViewGroup iContent = iActivity.findViewById(android.R.id.content);
        assertSame(iActivity.iView, iContent.getChildAt(0));
        // mRenderer is a private field of GLSurfaceView read by reflection, so this check depends
        // on the platform's field name.
        assertSame(iActivity.iRenderer, ReflectionHelpers.getField(iActivity.iView, "mRenderer"));

        // The resume command of the launch reaches the renderer, but no native code yet
        GameHost.drainGlThread(iActivity);
        // setup() resumes the activity, which queues command 201; it runs before any surface
        // exists, so the renderer only logs this line.
        assertEquals("iGl is NULL!", ShadowLog.getLogsForTag("onHandleCommand").get(0).msg);
        assertTrue(GameHost.nativeCalls().isEmpty());
    }

    @Test
    public void surfaceCreatedInitialisesNativeCodeAndLoadsTheSounds()
    {
        GameHost.createSurface(iActivity, 1080, 1920);

        final String iDir = iActivity.getFilesDir().getParent() + "/";
        // The save path and the load path both start from the parent of the files directory, which
        // is the app's data directory.
        assertEquals("JNIInit save=" + iDir + "ZmGameServerZ.bin load=" + iDir + " flags=0x9 pixels=16384", GameHost.nativeCalls().get(0));
        final Object[] iPlayers = ReflectionHelpers.getField(iActivity.iRenderer, "iMediaPlayers");
        final int[] iLoaded = ReflectionHelpers.getField(iActivity.iRenderer, "iMediaPlayerSoundLoaded");
        // Only slots 4 and 6 to 11 get a player; createSurface idles the main looper, so each of
        // those has finished preparing and is marked 1.
        assertEquals(Arrays.asList(4, 6, 7, 8, 9, 10, 11), IntStream.range(0, 12).filter(i -> iPlayers[i] != null).boxed().toList());
        assertEquals("[0, 0, 0, 0, 1, 0, 1, 1, 1, 1, 1, 1]", Arrays.toString(iLoaded));

        // A surface created again replaces the players: the old ones are released, the new ones wait
        final MediaPlayer iOld = (MediaPlayer)iPlayers[4];
        // A second surface creation, with no looper idle after it, releases the old players and
        // leaves every loaded mark at 0 until the new players prepare.
        iActivity.iRenderer.onSurfaceCreated(StubGL10.create(), null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(iOld).getState());
        assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(iLoaded));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void flagsMarkTabletAndPrivacy()
    {
        GameHost.createSurface(iActivity, 1080, 1920);
        new AppRenderer(iActivity, null, 0, 0, 1, 1).onSurfaceCreated(StubGL10.create(), null);

        final List<String> iCalls = GameHost.nativeCalls();
        // The sw600dp qualifier gives a smallest width of 600, so the activity's JNIInit at index
        // 0 carries 0x9 plus 0x2. The second renderer, with tablet and privacy both 1, logs its
        // JNIInit at index 2, after the activity's JNIResize, with 0xf.
        assertTrue(iCalls.get(0), iCalls.get(0).contains(" flags=0xb "));
        assertTrue(iCalls.get(2), iCalls.get(2).contains(" flags=0xf "));
    }

    @Test
    public void surfaceChangedPacksScreenAndBannerSizes()
    {
        GameHost.createSurface(iActivity, 1080, 1920);

        assertEquals("JNIResize screen=1080x1920 banner=0x0 pixels=16384", GameHost.nativeCalls().get(1));
    }

    @Test
    public void frameDrawnRendersNativeCode()
    {
        final GL10 iGl = GameHost.createSurface(iActivity, 1080, 1920);

        assertEquals(1, renderCount(iGl));
    }

    @Test
    public void touchAndKeysReachNativeCodeOnTheGlThread() throws InterruptedException
    {
        GameHost.createSurface(iActivity, 1080, 1920);

        // ACTION_UP is 1 and KEYCODE_BACK is 4, which the log shows as message=1 and key=4;
        // subList(2, 5) skips JNIInit and JNIResize.
        iActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 34, 0));
        iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameHost.drainGlThread(iActivity);

        assertEquals(Arrays.asList("JNIPointerEvent message=1 x=12 y=34 pixels=16384", "JNIKeyEvent key=4 event=0 pixels=16384",
            "JNIKeyEvent key=4 event=1 pixels=16384"), GameHost.nativeCalls().subList(2, 5));
        // Back was consumed, so the activity is not finishing.
        assertFalse(iActivity.isFinishing());
    }

    @Test
    public void pauseSavesStateAndResumeRestarts() throws InterruptedException
    {
        GameHost.createSurface(iActivity, 1080, 1920);

        iController.pause();
        // Each queued command runs on the GL thread, so the log is only complete after a drain.
        GameHost.drainGlThread(iActivity);
        iController.resume();
        GameHost.drainGlThread(iActivity);

        assertEquals(Arrays.asList("JNIHandleCommand command=2 pixels=16384", "JNIExternalize bytes=16", "fromJNIExternalize returned",
            "JNIHandleCommand command=3 pixels=16384"), GameHost.nativeCalls().subList(2, 6));
    }

    @Test
    public void resumeClaimsARequiredRewardOnceAndOtherCommandsPassAsTheyAre() throws InterruptedException
    {
        GameHost.createSurface(iActivity, 1080, 1920);
        iActivity.iRenderer.iClaimRewardRequired = 1;

        iController.pause().resume().pause().resume();
        GameHost.drainGlThread(iActivity);
        // Called on the test thread, command 7 reaches native code unchanged.
        iActivity.iRenderer.onHandleCommand(7);

        // Splitting on '=' or a space turns "JNIHandleCommand command=2 pixels=16384" into
        // JNIHandleCommand, command, 2 and so on, so index 2 holds the number.
        final List<String> iCommands = GameHost.nativeCalls().stream().filter(aCall -> aCall.startsWith("JNIHandleCommand")).map(aCall -> aCall.split("[= ]")[2]).toList();
        // Only the first resume adds command 5 after 3; the second resume sends 3 alone, so the
        // reward is claimed once.
        assertEquals(Arrays.asList("2", "3", "5", "2", "3", "7"), iCommands);
    }

    @Test
    public void windowFocusStopsAndRestartsDrawing() throws InterruptedException
    {
        final GL10 iGl = GameHost.createSurface(iActivity, 1080, 1920);

        iActivity.onWindowFocusChanged(false);
        GameHost.drainGlThread(iActivity);
        // Losing focus stops the frame from rendering; the count is cumulative, so the 1 below
        // comes from the second frame alone.
        assertEquals(0, renderCount(iGl));

        iActivity.onWindowFocusChanged(true);
        GameHost.drainGlThread(iActivity);
        assertEquals(1, renderCount(iGl));
    }

    @Test
    public void drawingGoesOnOnlyWhenBothPauseBitsAreClear() throws InterruptedException
    {
        final GL10 iGl = GameHost.createSurface(iActivity, 1080, 1920);

        // Focus comes back while paused for the life cycle
        iController.pause();
        iActivity.onWindowFocusChanged(false);
        iActivity.onWindowFocusChanged(true);
        GameHost.drainGlThread(iActivity);
        // The life cycle bit is still set, so regained focus alone does not restart rendering.
        assertEquals(0, renderCount(iGl));

        // The life cycle resumes while focus is lost
        iActivity.onWindowFocusChanged(false);
        iController.resume();
        GameHost.drainGlThread(iActivity);
        // Now only the focus bit is set, and nothing renders, so either bit alone holds drawing
        // back.
        assertEquals(0, renderCount(iGl));
    }

    @Test
    public void dialogShowsTheDialogText()
    {
        final String iText = "Deal again?";
        // The text goes in first, with its length; the display call then posts to the main looper,
        // and idle() runs the handler that shows the dialog.
        iActivity.iRenderer.fromJNIDialogMessage(iText.toCharArray(), iText.length());
        iActivity.iRenderer.fromJNIDisplayDialog(8, 3);
        shadowOf(Looper.getMainLooper()).idle();

        final AlertDialog iDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(iDialog.isShowing());
        assertEquals(iText, shadowOf(iDialog).getMessage().toString());
        assertEquals("OK", iDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void marketPlaceOpensThisPackagesListing()
    {
        // The renderer posts what 1, and the activity builds the listing URL from its own package
        // name.
        iActivity.iRenderer.fromJNIDisplayMarketPlace(0);
        shadowOf(Looper.getMainLooper()).idle();

        final Intent iIntent = shadowOf(iActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, iIntent.getAction());
        assertEquals("market://details?id=com.bradelia.homerunvfree", iIntent.getDataString());
    }
}
