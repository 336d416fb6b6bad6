/*
 * Calls the renderer's fromJNI callbacks directly, as the native core would. It checks their
 * results, the renderer's private arrays read by reflection, the log of native calls, and the
 * messages posted to the main looper. Messages and media preparation only happen when a test idles
 * the main looper, so several tests check a state both before and after that idle.
 */
package com.bradelia.homerunvfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs that the native core starts through the fromJNI callbacks of the activity's renderer, and the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRendererTest
{
    private final AppActivity iActivity = GameHost.startActivity().get();
    private final AppRenderer iRenderer = iActivity.iRenderer;

    /**
     * Reads the renderer's private player array by reflection, so the field name must match the
     * renderer's.
     */
    private MediaPlayer player(int aIndex)
    {
        return ReflectionHelpers.<MediaPlayer[]>getField(iRenderer, "iMediaPlayers")[aIndex];
    }

    @Test
    public void fontSlotsAreTakenInOrderAndFreedSlotsReused()
    {
        // Slot 0 holds the player text font that the renderer loads for itself
        for (int i = 1; i < 24; i++)
        {
            assertEquals(i, iRenderer.fromJNILoadFont(20 + i, 2, 0));
        }
        // Slots 1 to 23 are now taken, so with 24 slots in all the next load gets -1.
        assertEquals(-1, iRenderer.fromJNILoadFont(30, 2, 0));

        iRenderer.fromJNIDeleteFont(5);
        // Deleting slot 5 frees it, and the next load takes it again with the new text size 30 and
        // stroke width 2.
        assertEquals(5, iRenderer.fromJNILoadFont(30, 2, 0));
        final Paint iFont = ReflectionHelpers.<Paint[]>getField(iRenderer, "iFontList")[5];
        assertEquals(30f, iFont.getTextSize(), 0f);
        assertEquals(2f, iFont.getStrokeWidth(), 0f);
    }

    @Test
    public void drawCharacterFillsTheSharedBufferWithWhiteGlyphPixels()
    {
        GameHost.createSurface(iActivity, 1080, 1920);
        final int iSlot = iRenderer.fromJNILoadFont(40, 0, 0);
        final Paint iSame = new Paint();
        iSame.setTextSize(40);

        // The result packs the height into the high 16 bits and the width into the low 16; if
        // descent minus ascent were 46.9, the height would be (int)46.9 + 1 = 47.
        final int iSize = iRenderer.fromJNIDrawCharacter(new char[] { 'A' }, iSlot);

        assertEquals((int)(iSame.descent() - iSame.ascent()) + 1, iSize >> 16);
        assertEquals((int)iSame.measureText("A"), iSize & 0xffff);
        assertTrue((iSize & 0xffff) > 0);
        final int[] iPixels = ReflectionHelpers.getField(iRenderer, "iPixels");
        assertTrue(Arrays.stream(iPixels).anyMatch(aPixel -> aPixel == 0xffffffff));
        assertFalse(Arrays.stream(iPixels, 0, 128 * (iSize >> 16)).anyMatch(aPixel -> aPixel == 0xff123456));
    }

    @Test
    public void characterOfNoWidthLeavesTheBufferAsItWas()
    {
        GameHost.createSurface(iActivity, 1080, 1920);
        final int[] iPixels = ReflectionHelpers.getField(iRenderer, "iPixels");
        final int[] iBefore = iPixels.clone();

        // A zero-width space measures 0 wide but still has a line height, and the buffer is left
        // untouched.
        final int iSize = iRenderer.fromJNIDrawCharacter(new char[] { '\u200b' }, 0);

        assertEquals(0, iSize & 0xffff);
        assertTrue((iSize >> 16) > 0);
        assertArrayEquals(iBefore, iPixels);
    }

    @Test
    public void bitmapsAreBoundAsTexturesAtTheirRealSize()
    {
        GameHost.createSurface(iActivity, 1080, 1920);

        // Ids 2 and 104 have bitmaps and get texture names 1 and 2 from this surface's StubGL10,
        // which counts up from 1; id 15 logs nothing.
        iRenderer.fromJNILoadBitmap(2);
        iRenderer.fromJNILoadBitmap(104);
        iRenderer.fromJNILoadBitmap(15);

        assertEquals(Arrays.asList("JNISetBitmapInfo id=2 texture=1 width=2048 height=2048", "JNISetBitmapInfo id=104 texture=2 width=1024 height=1024"),
            GameHost.nativeCalls().subList(2, GameHost.nativeCalls().size()));
    }

    @Test
    public void dialogsAndMarketPlaceArePostedToTheUiThread()
    {
        final List<String> iPosted = new ArrayList<>();
        final Handler iHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message aMessage)
            {
                iPosted.add(aMessage.what + "/" + aMessage.arg1 + "/" + aMessage.arg2);
            }
        };
        // A renderer with its own Handler lets the test collect each posted what, arg1 and arg2
        // instead of showing anything.
        final AppRenderer iOwn = new AppRenderer(iActivity, iHandler, 0, 0, 0, 0);

        iOwn.fromJNIDisplayDialog(0, 4);
        iOwn.fromJNIDisplayDialog(12, 5);
        iOwn.fromJNIDisplayDialog(13, 6);
        iOwn.fromJNIDisplayDialog(14, 7);
        iOwn.fromJNIDisplayDialog(23, 8);
        iOwn.fromJNIDisplayDialog(24, 9);
        iOwn.fromJNIDisplayMarketPlace(3);
        shadowOf(Looper.getMainLooper()).idle();

        // Dialogs post what 0, with the second argument as arg2 and an arg1 mapped from the first
        // (12 gives 110, 14 gives 111); the market place posts what 1, with its argument as arg1
        // and -1 as arg2.
        assertEquals(Arrays.asList("0/0/4", "0/110/5", "0/120/6", "0/111/7", "0/121/8", "1/3/-1"), iPosted);
    }

    @Test
    public void soundPlaysOnlyWhenPreparedInRangeAndTheRingerIsNormal()
    {
        // Without a looper idle the players are still preparing, so playing sound 6 does nothing.
        iRenderer.onSurfaceCreated(StubGL10.create(), null);
        iRenderer.fromJNIPlaySound(6);
        assertFalse(player(6).isPlaying());

        shadowOf(Looper.getMainLooper()).idle();
        final AudioManager iAudio = (AudioManager)iActivity.getSystemService(Context.AUDIO_SERVICE);
        for (int iMode : new int[] { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE })
        {
            iAudio.setRingerMode(iMode);
            iRenderer.fromJNIPlaySound(6);
            assertFalse(player(6).isPlaying());
        }

        iAudio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // -1 and 12 fall outside the twelve slots, and 5 has no player; none of these throws, and
        // only 6 plays.
        iRenderer.fromJNIPlaySound(-1);
        iRenderer.fromJNIPlaySound(12);
        iRenderer.fromJNIPlaySound(5);
        iRenderer.fromJNIPlaySound(6);
        assertTrue(player(6).isPlaying());
    }

    @Test
    public void backgroundMusicLoopsOnceNoPauseIsLeftThenFollowsTheFlags()
    {
        iRenderer.antiAndroidANRLoadingSounds(0, R.raw.results1);
        GameHost.createSurface(iActivity, 1080, 1920);
        final MediaPlayer iMusic = player(0);

        iRenderer.handlePauseResumeBackgroundMusic(AppRenderer.ESoundFlagDisableAppPaused, 0);
        // Clearing the app-paused bit while setting the user bit still leaves one bit set, so the
        // music is not yet set to loop.
        iRenderer.handlePauseResumeBackgroundMusic(AppRenderer.ESoundFlagDisableUserSetting, AppRenderer.ESoundFlagDisableAppPaused);
        assertFalse(iMusic.isLooping());

        iRenderer.handlePauseResumeBackgroundMusic(0, AppRenderer.ESoundFlagDisableUserSetting);
        // With no bit left, the music is set to loop but not started; the next call starts it,
        // even when it changes no bit.
        assertTrue(iMusic.isLooping());
        assertFalse(iMusic.isPlaying());

        iRenderer.handlePauseResumeBackgroundMusic(0, 0);
        assertTrue(iMusic.isPlaying());
        iRenderer.handlePauseResumeBackgroundMusic(AppRenderer.ESoundFlagDisableVideoAd, 0);
        assertFalse(iMusic.isPlaying());
        iRenderer.handlePauseResumeBackgroundMusic(0, AppRenderer.ESoundFlagDisableVideoAd);
        assertTrue(iMusic.isPlaying());
    }

    @Test
    public void stringsComeFromTheResourcesAndUnknownIdsGiveTheTitle()
    {
        assertEquals("OK", iRenderer.fromJNILoadString(1));
        assertEquals("High", iRenderer.fromJNILoadString(51));
        assertEquals("Higher or Lower", iRenderer.fromJNILoadString(119));
        // Ids with no string, such as 119, 239 and -1, give the title.
        assertEquals("Higher or Lower", iRenderer.fromJNILoadString(239));
        assertEquals("Higher or Lower", iRenderer.fromJNILoadString(-1));
    }

    @Test
    public void integersAnswerSignedInAndUnknownIds()
    {
        // Id 0 gives 1, and an id the renderer does not know gives -1.
        assertEquals(1, iRenderer.fromJNIGetInteger(0));
        assertEquals(-1, iRenderer.fromJNIGetInteger(1));
    }
}
