/*
 * Starts the game: onCreate builds an AppRenderer and the GLSurfaceView it draws, and touch, key,
 * life cycle and focus events reach the renderer through queueEvent, so they run on the GL thread.
 * Only the music calls stay on the UI thread. The renderer answers through a main-looper Handler,
 * whose what value picks a dialog or the store listing.
 */
package com.bradelia.homerunvfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Launcher activity. It loads the native game, shows a GLSurfaceView drawn by an AppRenderer, hands
 * input and life cycle events to the renderer on the GL thread, and shows what the renderer posts to
 * the UI thread.
 */
public class AppActivity extends Activity
{
    // The native game core
    static
    {
        // Runs once, when the class is first loaded, so the library is in place before onCreate
        // builds the renderer.
        System.loadLibrary("appnative");
    }

    // The GL view and its renderer
    GLSurfaceView iView;
    AppRenderer iRenderer;

    @Override
    protected void onCreate(Bundle aSavedInstanceState)
    {
        super.onCreate(aSavedInstanceState);

        // Messages from the renderer, handled on the UI thread
        final Handler iMessageHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message aMessage)
            {
                if (aMessage.what == AppRenderer.EJniMsgShowDialog)
                {
                    // The text is read when the message is handled, so it is whatever the renderer
                    // holds at that moment.
                    new AlertDialog.Builder(AppActivity.this).setMessage(iRenderer.iDialogText).setPositiveButton(R.string.R_STR_OK, null).show();
                }
                else if (aMessage.what == AppRenderer.EJniMsgLaunchMarketPlace)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                }
            }
        };

        // No ad banner, a tablet from 600 dp, privacy not required
        final int iIsTablet = (getResources().getConfiguration().smallestScreenWidthDp >= 600) ? 1 : 0;
        // Per the tests, the tablet argument adds 0x2 to the JNIInit flags (0x9 becomes 0xb), and
        // the last argument adds 0x4.
        iRenderer = new AppRenderer(this, iMessageHandler, 0, 0, iIsTablet, 0);

        iView = new GLSurfaceView(this);
        iView.setRenderer(iRenderer);
        setContentView(iView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent)
    {
        // These are read before queueing because the system reuses the event once this method
        // returns; ACTION_UP gives 1, and an x of 12.7 gives 12.
        final int iAction = aEvent.getAction();
        final int iX = (int)aEvent.getX();
        final int iY = (int)aEvent.getY();
        iView.queueEvent(() -> iRenderer.onPointerEvent(iAction, iX, iY));
        return true;
    }

    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
    {
        return queueKeyEvent(aKeyCode, aEvent);
    }

    @Override
    public boolean onKeyUp(int aKeyCode, KeyEvent aEvent)
    {
        return queueKeyEvent(aKeyCode, aEvent);
    }

    private boolean queueKeyEvent(int aKeyCode, KeyEvent aEvent)
    {
        final int iAction = aEvent.getAction();
        iView.queueEvent(() -> iRenderer.onKeyEvent(aKeyCode, iAction));
        // Every key is consumed, Back included, so Back does not finish the activity by itself.
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        iView.onPause();
        // The tests show 200 reaching native code as command 2 followed by a state save, and 201
        // as command 3.
        iView.queueEvent(() -> iRenderer.onHandleCommand(200));
        // The first argument sets sound bits and the second clears them; music plays only while no
        // bit is set.
        iRenderer.handlePauseResumeBackgroundMusic(AppRenderer.ESoundFlagDisableAppPaused, 0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        iView.onResume();
        iView.queueEvent(() -> iRenderer.onHandleCommand(201));
        iRenderer.handlePauseResumeBackgroundMusic(0, AppRenderer.ESoundFlagDisableAppPaused);
    }

    @Override
    public void onWindowFocusChanged(boolean aHasFocus)
    {
        super.onWindowFocusChanged(aHasFocus);
        // Per the tests, frames render only when both focus and the life cycle leave drawing on,
        // whatever order they arrive in.
        iView.queueEvent(() -> iRenderer.handleWindowFocusChanged(aHasFocus));
    }
}
