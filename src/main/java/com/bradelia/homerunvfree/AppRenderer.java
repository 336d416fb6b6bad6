/*
 * Bridges an Android GLSurfaceView to a native game engine through JNI. It forwards surface,
 * frame, touch, key and life-cycle events to native code and answers requests that native code
 * makes back into Java. Each surface creation builds a 128 by 128 text canvas and an int pixel
 * buffer, starts loading the sounds asynchronously, then calls JNIInit. That same buffer is later
 * passed to the resize, input and command calls, and fromJNIDrawCharacter leaves rendered glyphs
 * in it. The fromJNI methods load GL textures, rasterise characters, fetch localised strings, play
 * sounds and queue dialog or marketplace requests to a UI Handler. Drawing runs only while a
 * two-bit pause mask is clear, and commands are dropped until the first surface has supplied the
 * GL reference.
 */
package com.bradelia.homerunvfree;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on its rendering thread,
 * the thread that owns the GL context. fromJNILoadBitmap issues GL calls through the kept GL10
 * reference, so it only works on that thread while a context is current. onKeyEvent,
 * onPointerEvent and onHandleCommand call native code directly on whatever thread calls them.
 */
class AppRenderer implements GLSurfaceView.Renderer
{
    // MACRO's
    private final static int    KAnimPausedWindowFocus = 1;                         // Bit0 -> Paused for window focus
    /**
     * These are the bits of iAnimationPaused: window focus uses bit 0 and the app life cycle uses
     * bit 1. Each source sets and clears only its own bit, so drawing resumes only when both are
     * clear.
     */
    private final static int    KAnimPausedAppLifeCycle = 2;                        // Bit1 -> Paused for the Android life cycle
    /**
     * The character canvas and the pixel buffer both use this size, 128 * 128 = 16384 ints. A
     * glyph taller than 128 rows cannot be copied out by fromJNIDrawCharacter, and a wider one is
     * cut at the canvas edge.
     */
    private final static int    KMaxCharacterWidth = 128;
    private final static int    KMaxCharacterHeight = 128;
    /**
     * This is the number of Paint slots fromJNILoadFont can hand out. The constructor takes slot 0
     * for its own font, which leaves 23 free for later requests.
     */
    private final static int    KMaxFontListEntries = 24;
    private final static int    KGooglePlayCloudSlotId = 0;

    // BACKGROUND MUSIC PAUSED FLAGS
    private static int          iBackgroundMusicPaused;

    // Sound Flags
    public final static int     ESoundFlagDisableVideoAd     = (1 << 0);
    /**
     * These are bits of the static iBackgroundMusicPaused mask. Bits 0 to 2 are pause reasons, and
     * bit 3 marks that looping still has to be switched on. handlePauseResumeBackgroundMusic
     * enables looping only when bit 3 is the sole bit set.
     */
    public final static int     ESoundFlagDisableUserSetting = (1 << 1);
    public final static int     ESoundFlagDisableAppPaused   = (1 << 2);
    public final static int     ESoundFlagDisableLoopingRequired = (1 << 3);

    //  Enums for displaying In App Dialogs
    private final static int    EJniShowDialogSignInSignOut = 0;
    /**
     * Dialog ids are numbered here as native code numbers them, 0 to 23. fromJNIDisplayDialog
     * translates each one to a different id before messaging the UI side, so the two numberings
     * must not be mixed up. Any value outside 0 to 23 is ignored there.
     */
    private final static int    EJniShowDialogShareScore = 1;
    private final static int    EJniShowDialogGetIAPPrices = 2;
    private final static int    EJniShowDialogPurchaseIAPItem = 3;
    private final static int    EJniShowDialogAppStarted = 4;
    private final static int    EJniShowDialogBackgroundMusicAllowed = 5;
    private final static int    EJniShowDialogInterstitialAd = 6;
    private final static int    EJniShowDialogRemoveAdverts = 7;
    private final static int    EJniShowDialogExitRequested = 8;
    private final static int    EJniShowDialogUpdateLeaderboard = 9;
    private final static int    EJniShowDialogDisplayLeaderboard = 10;
    private final static int    EJniShowDialogPrivacyDetails = 11;
    private final static int    EJniShowDialogRateApplication = 12;
    private final static int    EJniShowDialogReconstructed = 13;
    private final static int    EJniShowDialogConsent = 14;
    private final static int    EJniShowDialogEditPlayerName = 15;
    private final static int    EJniShowDialogEditClubName = 16;
    private final static int    EJniShowDialogNewClubName = 17;
    private final static int    EJniShowDialogTournamentId = 18;
    private final static int    EJniShowDialogRequestResults = 19;
    private final static int    EJniShowDialogTournamentScore = 20;
    private final static int    EJniShowDialogStartChannels = 21;
    private final static int    EJniShowDialogStopChannel = 22;
    private final static int    EJniShowDialogDebugInfo = 23;
    
    // Messaging Enums for Dialogs
    public final static int     EJniMsgShowDialog = 0;
    /**
     * These values go in Message.what so the Handler can tell the two request kinds apart. A
     * dialog request carries the translated dialog id in arg1 and the window id in arg2. A
     * marketplace request carries the caller's id in arg1 and -1 in arg2.
     */
    public final static int     EJniMsgLaunchMarketPlace = 1;

    // Integer identifiers requested by native code
    private final static int    EJniGetIntIsSignedIn = 0;

    // String identifiers requested by native code
    private final static int    R_STR_OPTIONS = 0;
    /**
     * String ids run consecutively from 0 to 238. fromJNILoadString switches on these values, so a
     * new id needs a matching case there. Without one, the caller silently receives the app title
     * from the default branch.
     */
    private final static int    R_STR_OK = 1;
    private final static int    R_STR_CANCEL = 2;
    private final static int    R_STR_RETRY = 3;
    private final static int    R_STR_SONGS = 4;
    private final static int    R_STR_EXIT = 5;
    private final static int    R_STR_RESET = 6;
    private final static int    R_STR_BACK = 7;
    private final static int    R_STR_CHANGE = 8;
    private final static int    R_STR_DONE = 9;
    private final static int    R_STR_PLAY = 10;
    private final static int    R_STR_NEW_GAME = 11;
    private final static int    R_STR_DELETE_GAME = 12;
    private final static int    R_STR_GAME_DETAILS = 13;
    private final static int    R_STR_REGISTER = 14;
    private final static int    R_STR_HELP = 15;
    private final static int    R_STR_VERSION = 16;
    private final static int    R_STR_ABOUT = 17;
    private final static int    R_STR_NEXT_GAME = 18;
    private final static int    R_STR_REPLAY_GAME = 19;
    private final static int    R_STR_SWITCH_BOARDS = 20;
    private final static int    R_STR_SWITCH_PIECES = 21;
    private final static int    R_STR_SWITCH_BACKGROUND = 22;
    private final static int    R_STR_SWITCH_VIEW = 23;
    private final static int    R_STR_HIGH_SCORES = 24;
    private final static int    R_STR_STATISTICS = 25;
    private final static int    R_STR_PREFERENCES = 26;
    private final static int    R_STR_OFF = 27;
    private final static int    R_STR_ON = 28;
    private final static int    R_STR_NO = 29;
    private final static int    R_STR_YES = 30;
    private final static int    R_STR_MOVE = 31;
    private final static int    R_STR_HINT = 32;
    private final static int    R_STR_PLAY_HINT = 33;
    private final static int    R_STR_HINT_PLAY_HINT = 34;
    private final static int    R_STR_UNDO = 35;
    private final static int    R_STR_REDO = 36;
    private final static int    R_STR_UNDO_ALL = 37;
    private final static int    R_STR_REDO_ALL = 38;
    private final static int    R_STR_CANCEL_UNDO = 39;
    private final static int    R_STR_VIEW = 40;
    private final static int    R_STR_SHOW_LEGAL_MOVES = 41;
    private final static int    R_STR_PLAYER_NAME = 42;
    private final static int    R_STR_TOOLTIP_SWITCH_VIEW = 43;
    private final static int    R_STR_TOOLTIP_SWITCH_BOARDS = 44;
    private final static int    R_STR_TOOLTIP_SWITCH_PIECES = 45;
    private final static int    R_STR_TOOLTIP_SWITCH_BACKGROUND = 46;
    private final static int    R_STR_SOUNDS = 47;
    private final static int    R_STR_SOUNDS_OFF = 48;
    private final static int    R_STR_SOUNDS_LOW = 49;
    private final static int    R_STR_SOUNDS_MEDIUM = 50;
    private final static int    R_STR_SOUNDS_HIGH = 51;
    private final static int    R_STR_PIECE_INFO = 52;
    private final static int    R_STR_GAME_INFO = 53;
    private final static int    R_STR_ADVERT_TEXT = 54;
    private final static int    R_STR_LANGUAGE_CODE = 55;
    private final static int    R_STR_PLAYER = 56;
    private final static int    R_STR_PERSON_NO_NAME = 57;
    private final static int    R_STR_PERSON_NAME_DIALOG_PROMPT = 58;
    private final static int    R_STR_HIGHSCORE_NAME_0 = 59;
    private final static int    R_STR_HIGHSCORE_NAME_1 = 60;
    private final static int    R_STR_HIGHSCORE_NAME_2 = 61;
    private final static int    R_STR_HIGHSCORE_NAME_3 = 62;
    private final static int    R_STR_HIGHSCORE_NAME_4 = 63;
    private final static int    R_STR_HIGHSCORE_NAME_5 = 64;
    private final static int    R_STR_HIGHSCORE_SCORE_0 = 65;
    private final static int    R_STR_HIGHSCORE_SCORE_1 = 66;
    private final static int    R_STR_HIGHSCORE_SCORE_2 = 67;
    private final static int    R_STR_HIGHSCORE_SCORE_3 = 68;
    private final static int    R_STR_HIGHSCORE_SCORE_4 = 69;
    private final static int    R_STR_HIGHSCORE_SCORE_5 = 70;
    private final static int    R_STR_GAME_OVER = 71;
    private final static int    R_STR_GAME_OVER_GENERAL = 72;
    private final static int    R_STR_GAME_OVER_HIGHSCORE = 73;
    private final static int    R_STR_GAME_OVER_NEW_PB = 74;
    private final static int    R_STR_GAME_OVER_AVG_UP = 75;
    private final static int    R_STR_GAME_OVER_AVG_DOWN = 76;
    private final static int    R_STR_GAME_OVER_AVG_SAME = 77;
    private final static int    R_STR_GAME_OVER_LOSE = 78;
    private final static int    R_STR_RESET_HIGHSCORES_DIALOG_TITLE = 79;
    private final static int    R_STR_RESET_HIGHSCORES_DIALOG_INFO = 80;
    private final static int    R_STR_RESET_STATISTICS_DIALOG_TITLE = 81;
    private final static int    R_STR_RESET_STATISTICS_DIALOG_INFO = 82;
    private final static int    R_STR_RESIGN_GAME_TITLE = 83;
    private final static int    R_STR_RESIGN_GAME_MESSAGE = 84;
    private final static int    R_STR_INVALID_MOVE = 85;
    private final static int    R_STR_NO_FURTHER_MOVES = 86;
    private final static int    R_STR_CROSS_PROMO_HEADER = 87;
    private final static int    R_STR_CROSS_PROMO_FOOTER = 88;
    private final static int    R_STR_BUY_NOW = 89;
    private final static int    R_STR_RESTORE = 90;
    private final static int    R_STR_REMOVE_ADVERTS = 91;
    private final static int    R_STR_PRODUCT_PRICE = 92;
    private final static int    R_STR_INVITE_TO_DOWNLOAD = 93;
    private final static int    R_STR_INVITE_TO_DOWNLOAD_DIALOG_TITLE = 94;
    private final static int    R_STR_INVITE_TO_DOWNLOAD_DIALOG_INFO = 95;
    private final static int    R_STR_LEADERBOARD = 96;
    private final static int    R_STR_LB_SCORE = 97;
    private final static int    R_STR_SUBMIT = 98;
    private final static int    R_STR_WORLD = 99;
    private final static int    R_STR_COUNTRY = 100;
    private final static int    R_STR_24HRS = 101;
    private final static int    R_STR_FRIENDS = 102;
    private final static int    R_STR_NO_SCORES_AVAILABLE = 103;
    private final static int    R_STR_CROSS_PROMO_APP_1 = 104;
    private final static int    R_STR_CROSS_PROMO_APP_2 = 105;
    private final static int    R_STR_CROSS_PROMO_APP_3 = 106;
    private final static int    R_STR_CROSS_PROMO_APP_4 = 107;
    private final static int    R_STR_CROSS_PROMO_APP_5 = 108;
    private final static int    R_STR_CROSS_PROMO_APP_6 = 109;
    private final static int    R_STR_CROSS_PROMO_APP_7 = 110;
    private final static int    R_STR_CROSS_PROMO_APP_8 = 111;
    private final static int    R_STR_CROSS_PROMO_APP_9 = 112;
    private final static int    R_STR_CROSS_PROMO_APP_10 = 113;
    private final static int    R_STR_CROSS_PROMO_APP_11 = 114;
    private final static int    R_STR_CROSS_PROMO_APP_12 = 115;
    private final static int    R_STR_CROSS_PROMO_APP_13 = 116;
    private final static int    R_STR_CROSS_PROMO_APP_14 = 117;
    private final static int    R_STR_CROSS_PROMO_APP_15 = 118;
    private final static int    R_STR_APP_TITLE = 119;
    private final static int    R_STR_APP_VERSION_INFO = 120;
    private final static int    R_STR_JACKPOT_DIALOG_TITLE = 121;
    private final static int    R_STR_JACKPOT_INFO = 122;
    private final static int    R_STR_GAMBLE_DIALOG_TITLE = 123;
    private final static int    R_STR_GAMBLE_EVENS = 124;
    private final static int    R_STR_GAMBLE_LOSE = 125;
    private final static int    R_STR_BEST_SCORE = 126;
    private final static int    R_STR_AVERAGE_SCORE = 127;
    private final static int    R_STR_GAMES_PLAYED = 128;
    private final static int    R_STR_CURRENT_SCORE = 129;
    private final static int    R_STR_CARDS = 130;
    private final static int    R_STR_JOKERS = 131;
    private final static int    R_STR_SCORE = 132;
    private final static int    R_STR_BONUS = 133;
    private final static int    R_STR_TOTAL = 134;
    private final static int    R_STR_GAMBLE_BONUS = 135;
    private final static int    R_STR_GAMBLE_BONUS_JOKER = 136;
    private final static int    R_STR_GAMBLE_INFO = 137;
    private final static int    R_STR_JOKERS_CHALLENGE = 138;
    private final static int    R_STR_HIGHER = 139;
    private final static int    R_STR_LOWER = 140;
    private final static int    R_STR_COLLECT = 141;
    private final static int    R_CMD_SWITCH_CARDS = 142;
    private final static int    R_CMD_SWITCH_THEME = 143;
    private final static int    R_STR_GAME_INFO_TEXT = 144;
    private final static int    R_STR_DETAILS = 145;
    private final static int    R_STR_PRIVACY_1 = 146;
    private final static int    R_STR_PRIVACY_2 = 147;
    private final static int    R_STR_PRIVACY = 148;
    private final static int    R_STR_CONSENT = 149;
    private final static int    R_STR_GAME_COMPLETE_INFO_1 = 150;
    private final static int    R_STR_GAME_COMPLETE_INFO_2 = 151;
    private final static int    R_STR_GAME_COMPLETE_INFO_3 = 152;
    private final static int    R_STR_GAME_COMPLETE_INFO_4 = 153;
    private final static int    R_STR_GAME_COMPLETE_INFO_5 = 154;
    private final static int    R_STR_TICKETS_REQUIRED_TITLE = 155;
    private final static int    R_STR_TICKETS_REQUIRED_INFO = 156;
    private final static int    R_STR_NO_ADVERT_AVAILABLE = 157;
    private final static int    R_STR_BUY_TICKETZ_TITLE = 158;
    private final static int    R_STR_BUY_TICKETS_INFO = 159;
    private final static int    R_STR_BUY_250_TICKETZ = 160;
    private final static int    R_STR_BUY_500_TICKETZ = 161;
    private final static int    R_STR_BUY_1000_TICKETZ = 162;
    private final static int    R_STR_INSUFFICIENT_TICKETZ = 163;
    private final static int    R_STR_CLUBS_TITLE = 164;
    private final static int    R_STR_TOURNAMENTS_TITLE = 165;
    private final static int    R_STR_TTYPE_PLAYERS = 166;
    private final static int    R_STR_TTYPE_TIME = 167;
    private final static int    R_STR_TTYPE_TIME_REMAINING = 168;
    private final static int    R_STR_TTYPE_STARTS_IN = 169;
    private final static int    R_STR_TOURNAMENT_RESULTS_TITLE = 170;
    private final static int    R_STR_NEW_CLUB = 171;
    private final static int    R_STR_DELETE_CLUB = 172;
    private final static int    R_STR_EDIT_CLUB = 173;
    private final static int    R_STR_JOIN_CLUB = 174;
    private final static int    R_STR_CLUBNAME_DIALOG_TITLE = 175;
    private final static int    R_STR_DELETE_CLUB_DIALOG_TITLE = 176;
    private final static int    R_STR_DELETE_CLUB_DIALOG_INFO = 177;
    private final static int    R_STR_ATTENTION = 178;
    private final static int    R_STR_UNABLE_TO_COMMUNICATE_INFO = 179;
    private final static int    R_STR_BUSY_COMMUNICATING = 180;
    private final static int    R_STR_ABANDON_TOURNAMENT_1 = 181;
    private final static int    R_STR_ABANDON_TOURNAMENT_2 = 182;
    private final static int    R_STR_IGNORE = 183;
    private final static int    R_STR_REJECT = 184;
    private final static int    R_STR_ACCEPT = 185;
    private final static int    R_STR_AVAILABLE_CLUBS = 186;
    private final static int    R_STR_APPLY_TO_JOIN_CLUB = 187;
    private final static int    R_STR_JOIN_CLUB_REQUEST = 188;
    private final static int    R_STR_APPLICATION_TO_JOIN_REJECTED = 189;
    private final static int    R_STR_APPLICATION_TO_JOIN_ACCEPTED = 190;
    private final static int    R_STR_TOO_MANY_CLUBS = 191;
    private final static int    R_STR_CLUB_HELP_1 = 192;
    private final static int    R_STR_CLUB_HELP_2 = 193;
    private final static int    R_STR_JOIN_CLUB_HELP_1 = 194;
    private final static int    R_STR_AVAILABLE_CLUB_HELP_1 = 195;
    private final static int    R_STR_AVAILABLE_CLUB_HELP_2 = 196;
    private final static int    R_STR_TAP_TO_COLLECT = 197;
    private final static int    R_STR_YOUR_BONUS = 198;
    private final static int    R_STR_BOGOF_TITLE = 199;
    private final static int    R_STR_BOGOF_INFO = 200;
    private final static int    R_STR_GCLUB_TOURNAMENT_1 = 201;
    private final static int    R_STR_GCLUB_TOURNAMENT_2 = 202;
    private final static int    R_STR_GCLUB_TOURNAMENT_3 = 203;
    private final static int    R_STR_GCLUB_TOURNAMENT_4 = 204;
    private final static int    R_STR_GCLUB_TOURNAMENT_5 = 205;
    private final static int    R_STR_GCLUB_TOURNAMENT_6 = 206;
    private final static int    R_STR_GCLUB_TOURNAMENT_7 = 207;
    private final static int    R_STR_GCLUB_TOURNAMENT_8 = 208;
    private final static int    R_STR_GCLUB_TOURNAMENT_9 = 209;
    private final static int    R_STR_GCLUB_TOURNAMENT_10 = 210;
    private final static int    R_STR_GCLUB_TOURNAMENT_11 = 211;
    private final static int    R_STR_GCLUB_TOURNAMENT_12 = 212;
    private final static int    R_STR_GCLUB_TOURNAMENT_13 = 213;
    private final static int    R_STR_GCLUB_TOURNAMENT_14 = 214;
    private final static int    R_STR_GCLUB_TOURNAMENT_15 = 215;
    private final static int    R_STR_GCLUB_TOURNAMENT_16 = 216;
    private final static int    R_STR_GCLUB_TOURNAMENT_17 = 217;
    private final static int    R_STR_GCLUB_TOURNAMENT_18 = 218;
    private final static int    R_STR_GCLUB_TOURNAMENT_19 = 219;
    private final static int    R_STR_GCLUB_TOURNAMENT_20 = 220;
    private final static int    R_STR_GCLUB_TOURNAMENT_21 = 221;
    private final static int    R_STR_GCLUB_TOURNAMENT_22 = 222;
    private final static int    R_STR_GCLUB_TOURNAMENT_23 = 223;
    private final static int    R_STR_GCLUB_TOURNAMENT_24 = 224;
    private final static int    R_STR_TTYPE_MAX_ENTRANTS = 225;
    private final static int    R_STR_TPLAYED_TITLE = 226;
    private final static int    R_STR_TPLAYED_PLAYED = 227;
    private final static int    R_STR_TPLAYED_FIRST = 228;
    private final static int    R_STR_TPLAYED_SECOND = 229;
    private final static int    R_STR_TPLAYED_THIRD = 230;
    private final static int    R_STR_TPLAYED_ABANDONED = 231;
    private final static int    R_STR_TPLAYED_NORESULT = 232;
    private final static int    R_STR_TPLAYED_TICKETZ = 233;
    private final static int    R_STR_TPLAYED_WAITING = 234;
    private final static int    R_STR_TPLAYED_INFO_1 = 235;
    private final static int    R_STR_TPLAYED_INFO_2 = 236;
    private final static int    R_STR_RESULTS_INFO_1 = 237;
    private final static int    R_STR_RESULTS_INFO_2 = 238;

    // OpenGL references
    private  GL10 iGl;

    // Media playing. Sound effect ids.
    private final static int ESoundIdBackground = 0;
    /**
     * These are indices into iMediaPlayers and iMediaPlayerSoundLoaded, and the ids
     * fromJNIPlaySound accepts. It rejects anything outside 0 to ELastSoundEffect - 1, which is 0
     * to 11.
     */
    private final static int ESoundIdDialogArrive = 1;
    private final static int ESoundIdDialogRemove = 2;
    private final static int ESoundIdMenuButton = 2;
    private final static int ESoundIdInvalidMove = 4;
    private final static int ESoundIdGameOver = 5;
    private final static int ESoundIdCardTapped = 6;
    private final static int ESoundIdDealing = 7;
    private final static int ESoundIdResult1 = 8;
    private final static int ESoundIdResult2 = 9;
    private final static int ESoundIdResult3 = 10;
    private final static int ESoundIdResultAbandoned = 11;
    private final static int ELastSoundEffect = 12;
    /**
     * There is one player per sound index. A slot stays null until antiAndroidANRLoadingSounds
     * fills it, and each place that uses a slot checks it for null first.
     */
    private MediaPlayer iMediaPlayers[];
    /**
     * The flag is 1 once the matching player has finished asynchronous preparation. It is 0 before
     * that, and again as soon as the slot is reloaded. fromJNIPlaySound plays nothing while the
     * flag is 0.
     */
    private int iMediaPlayerSoundLoaded[];
    
    // Pixel buffer, shared with native code
    private int iPixels[];
    
    // A list of fonts for drawing characters, and the threaded canvas
    private Paint iFontList[];
    /**
     * Each entry is -1 while its slot is free and the slot's own index once handed out.
     * fromJNILoadFont scans for the first negative entry, and fromJNIDeleteFont writes -1 back.
     */
    private int[] iFontListItemUsed;
    /**
     * This off-screen canvas wraps iCanvasBitmap; single characters are drawn on it before their
     * pixels are copied into iPixels. Both the canvas and the bitmap are recreated on every
     * onSurfaceCreated.
     */
    private Canvas iThreadCanvas;
    private Bitmap iCanvasBitmap;

    // Context for resources and services
    private Context iThreadContext;
    
    // For communication with UI thread
    private Handler iMessageHandler;
    
    // For platform specific control
    public int     iClaimRewardRequired;                                    
    /**
     * This holds the last text stored by fromJNIDialogMessage. It is public, so other classes can
     * read it after a dialog request has been posted.
     */
    public String  iDialogText;
    /**
     * onSurfaceChanged packs the banner width and height into one int, with the width in the low
     * 16 bits and the height in the high 16 bits.
     */
    private int    iBannerWidth;
    private int    iBannerHeight;
    /**
     * A value greater than 0 sets bit 1 of the device flags passed to JNIInit, and 0 or below
     * leaves it clear. iPrivacyRequired drives bit 2 the same way.
     */
    private int    iIsTablet;
    private int    iPrivacyRequired;
    /**
     * This pause mask is built from the KAnimPaused bits, and onDrawFrame renders only while it is
     * 0.
     */
    private int    iAnimationPaused;
    
    // Array of Texture ids to be passed to C++
    private int iTextureList[] = new int[1];
    
    // Count of rendered frames
    private int    iRenderCount;

    //
    // Texture and font bitmap ids
    //
    private final static int EMbmTexture1 = 2;
    /**
     * These are the bitmap ids accepted by fromJNILoadBitmap. Textures use 2 to 14, and the font
     * ids are placed above ELastMbmTexture so the two ranges cannot overlap.
     */
    private final static int EMbmTexture2 = 3;
    private final static int EMbmTexture3 = 4;
    private final static int EMbmTexture4 = 5;
    private final static int EMbmTexture5 = 6;
    private final static int EMbmTexture6 = 7;
    private final static int EMbmTexture6_2 = 8;
    private final static int EMbmTexture6_3 = 9;
    private final static int EMbmTexture6_4 = 10;
    private final static int EMbmTexture6_5 = 11;
    private final static int EMbmTexture6_6 = 12;
    private final static int EMbmTexture6_7 = 13;
    private final static int EMbmTexture6_8 = 14;
    
    /**
     * This is the base for the font bitmap ids, one above the highest texture id of 14.
     */
    private final static int ELastMbmTexture = 15;
    
    /**
     * EMbmFont1 works out to 15 + 85 = 100, and fromJNILoadBitmap also accepts 101 and 102 for the
     * resources suffixed _1 and _2. EMbmFont2 is 15 + 89 = 104, so 103 matches no case and loads
     * nothing.
     */
    private final static int EMbmFont1 = (ELastMbmTexture + 85);
    private final static int EMbmFont2 = (ELastMbmTexture + 89);

    /**
     * The constructor stores the context, the UI Handler and the layout values, then prepares the
     * Paint slots and the empty sound arrays. Nothing here touches GL or native code; that waits
     * for onSurfaceCreated, which also creates the sound players, once per surface.
     */
    public AppRenderer(Context aContext, Handler aMessageHandler, int aBannerWidth, int aBannerHeight, int aIsTablet, int aPrivacyRequired) 
    {
        // The context supplies resources, the audio service and the files directory. Every dialog
        // and marketplace request is posted to the Handler, so those requests are handled on that
        // Handler's thread.
        iThreadContext = aContext;
        iMessageHandler = aMessageHandler;
        iBannerWidth = aBannerWidth;
        iBannerHeight = aBannerHeight;
        iIsTablet = aIsTablet;
        iPrivacyRequired = aPrivacyRequired;
        // The renderer starts unpaused, so the first onDrawFrame after surface creation renders at
        // once.
        iAnimationPaused = 0;
        
        // Allocate the font paints up front
        iFontList = new Paint[KMaxFontListEntries];
        // This array runs parallel to iFontList. The Paint objects are created once and reused,
        // and only these markers change as fonts are loaded and deleted.
        iFontListItemUsed = new int[KMaxFontListEntries];
        
        for (int i = 0; i < KMaxFontListEntries; i++)
        {
            // Anti-aliasing gives glyph edges partial alpha. That alpha is what
            // fromJNIDrawCharacter copies into the pixel buffer along with the white colour.
            iFontList[i] = new Paint();
            iFontList[i].setAntiAlias(true);
            iFontListItemUsed[i] = -1;                              // Initialise the use list
        }
        
        // Force a preloaded system font
        fromJNILoadFont(56, 4, 0);      // Player text size
        
        // Reset the render count
        iRenderCount = 0;
        
        // Allocate the sound effect arrays
        iMediaPlayers = new MediaPlayer[ELastSoundEffect];
        // Both arrays are indexed by the ESoundId values. Players start as null and the loaded
        // flags start at 0.
        iMediaPlayerSoundLoaded = new int[ELastSoundEffect];
        for (int i = 0; i < ELastSoundEffect; i++) 
        {
            iMediaPlayerSoundLoaded[i] = 0;
        }
    }
    
    /**
     * Runs only when the garbage collector finalizes this object. The current MediaPlayers are
     * released here; a player that a new surface replaces is released when it is replaced.
     */
    @Override
    protected void finalize()
    {
        // Delete Paints
        for (int i = 0; i < KMaxFontListEntries; i++)
        {
            iFontList[i] = null;
        }
        
        // Delete saved Media Players...
        for (int i = 0; i < ELastSoundEffect; i++) 
        {
            final MediaPlayer iPlayer = iMediaPlayers[i];
            if (iPlayer != null)
            {
                // Releasing frees the native media resources held by any player that is still
                // loaded for this renderer.
                iPlayer.release();
            }
            
            // Delete reference
            iMediaPlayers[i] = null;
        }
        
        // Delete local pixels array
        iPixels = null;
        
        // Canvas bitmap
        iThreadCanvas = null;
        iCanvasBitmap = null;
    }
    
    //
    // Create Media Player from a raw sound resource, prepared asynchronously.
    //
    public void antiAndroidANRLoadingSounds(int aIndex, int aRawSoundIndex)
    {
        // A surface created again loads every sound again: release the player it replaces
        if (iMediaPlayers[aIndex] != null)
        {
            iMediaPlayers[aIndex].release();
        }
        // The flag is cleared before the new player is created, so fromJNIPlaySound skips this
        // index until the new player reports that it is prepared.
        iMediaPlayerSoundLoaded[aIndex] = 0;
        iMediaPlayers[aIndex] = new MediaPlayer();
        // The listener finds the prepared player's slot by identity comparison instead of
        // capturing aIndex, so it marks whichever slot currently holds mp. A player that has
        // already been replaced in its slot matches nothing and sets no flag.
        iMediaPlayers[aIndex].setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                for (int i = 0; i < ELastSoundEffect; i++)
                {
                    if (iMediaPlayers[i] == mp)
                    {
                        iMediaPlayerSoundLoaded[i] = 1;
                        break;
                    }
                }
            }
        }
        );
        
        // Obtain resource, verify
        final AssetFileDescriptor iAd = iThreadContext.getResources().openRawResourceFd(aRawSoundIndex);
        // If no descriptor comes back, the new player is left unprepared with its flag at 0, so
        // the index stays silent.
        if (iAd == null)
        {
            return;
        }
       
        // Configure properties for the MediaPlayer
        try
        {
            // Get the FileDescriptor from the AssetFileDescriptor.
            iMediaPlayers[aIndex].setDataSource(iAd.getFileDescriptor(), iAd.getStartOffset(), iAd.getLength());
            
            // Async!
            iMediaPlayers[aIndex].prepareAsync();
            // This point is reached only if setDataSource and prepareAsync did not throw.
            // prepareAsync returns at once, and the onPrepared listener above sets the flag later.
            // If anything in this block throws, the catch swallows it and the slot keeps a player
            // whose flag stays 0, so fromJNIPlaySound never plays it.
            iAd.close();
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * GLSurfaceView calls this when a surface, and with it a GL context, is created, which can
     * happen more than once, for example after the context is lost. Each time, the text canvas,
     * the pixel buffer and the sound players are rebuilt, and native code is initialised again
     * with the new buffer.
     */
    @Override
    public void onSurfaceCreated(GL10 aGl, EGLConfig config) 
    {
        // Keep the GL reference
        iGl = aGl;
        
        //
        // Create a canvas to be used for drawing text, and an array for sending pixels back to native
        //
        iCanvasBitmap = Bitmap.createBitmap(KMaxCharacterWidth, KMaxCharacterHeight, Bitmap.Config.ARGB_8888);
        // The bitmap is ARGB_8888, so getPixels yields one int per pixel in the same packed ARGB
        // form that iPixels holds.
        iThreadCanvas = new Canvas(iCanvasBitmap);
        
        //
        // Setup pixel array, for holding character data to return to JNI
        //
        iPixels = new int[KMaxCharacterWidth * KMaxCharacterHeight];                     // ARGB 8888
        // The array holds 16384 = 128 * 128 ints laid out row by row. fromJNIDrawCharacter copies
        // rows with a stride of 128, so row r of a glyph starts at iPixels[r * 128].
        Arrays.fill(iPixels, 0, (KMaxCharacterHeight * KMaxCharacterWidth), 0xff123456); // ARGB background for trouble shooting
        
        // Load the sound files...
        antiAndroidANRLoadingSounds(ESoundIdCardTapped, R.raw.cardtapped);
        // This method fills seven slots: 6, 7, 4, 8, 9, 10 and 11. It does not load slots 0, 1, 2,
        // 3 and 5, so a request for one of them returns early while its flag is 0.
        antiAndroidANRLoadingSounds(ESoundIdDealing, R.raw.dealcards);
        antiAndroidANRLoadingSounds(ESoundIdInvalidMove, R.raw.invalidmove);
        antiAndroidANRLoadingSounds(ESoundIdResult1, R.raw.results1);
        antiAndroidANRLoadingSounds(ESoundIdResult2, R.raw.results2);
        antiAndroidANRLoadingSounds(ESoundIdResult3, R.raw.results3);
        antiAndroidANRLoadingSounds(ESoundIdResultAbandoned, R.raw.abandoned);
        
        // Adjust the properties of the Media Players
        for (int i = 0; i < ELastSoundEffect; i++) 
        {
            final MediaPlayer iPlayer = iMediaPlayers[i];
            if (iPlayer != null)
            {
                // Special Case for Background Music
                if (ESoundIdBackground == i)
                {
                    // Index 0 has a player only if one was loaded into it. When it does, the
                    // static mask is reset to the looping-required bit, and the next
                    // handlePauseResumeBackgroundMusic call switches looping on once no pause
                    // reason is set.
                    iBackgroundMusicPaused = ESoundFlagDisableLoopingRequired;
                }
                else
                {
                    // Effect sounds play once each time; every fromJNIPlaySound call starts them
                    // again.
                    iPlayer.setLooping(false);
                }
                
                // STREAM_MUSIC makes these players follow the media volume. fromJNIPlaySound still
                // checks the ringer mode separately before playing anything.
                iPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                
                // Media player listener
                iPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                    }
                }
                );
                
                iPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        // Returning true tells MediaPlayer that the error was handled, so the
                        // completion listener is not called for that error.
                        return true;
                    }
                }
                );
            }
        }

        // Directories and server file for native code
        final String iSaveDir = iThreadContext.getFilesDir().getParent().concat(File.separator);
        // The save directory is the parent of the app's files directory with a trailing separator
        // added. The server file path is that directory plus a fixed file name. JNIInit receives
        // the server file path first and the directory second.
        final String iServerFile = iSaveDir.concat("ZmGameServerZ.bin");

        // 
        // Flags passed to native code. Bit 0 is always set, bit 1 marks a tablet
        // (iIsTablet greater than 0), bit 2 privacy required, bit 3 always set.
        //
        int iDeviceId = 0x0001;
        // For example, a tablet that needs privacy gives 0x1 | 0x2 | 0x4 | 0x8 = 15, and a phone
        // without it gives 0x1 | 0x8 = 9.
        if (iIsTablet > 0)
        {
            iDeviceId |= 0x0002;
        }

        if (iPrivacyRequired > 0)
        {
            iDeviceId |= 0x0004;
        }

        // Native initialisation comes last because JNIInit is handed the pixel buffer, which must
        // exist first. Later resize, input and command calls pass that same array object until the
        // next surface replaces it.
        iDeviceId |= 0x0008;

        // 
        // Initialise the native code
        //
        JNIInit(iServerFile, iSaveDir, iDeviceId, iPixels);
    }
    
    @Override
    public void onSurfaceChanged(GL10 aGl, int aWidth, int aHeight) 
    {
        // Both sizes are packed as width + (height << 16). A 1080 x 1920 surface gives 1080 + 1920
        // * 65536 = 125830200, and a 320 x 50 banner gives 320 + 50 * 65536 = 3277120. A width
        // must stay below 65536, or it spills into the height bits.
        JNIResize(aWidth + (aHeight << 16), iBannerWidth + (iBannerHeight << 16), iPixels);
    }

    /**
     * GLSurfaceView calls this for each frame. While any pause bit is set, the frame is skipped
     * without calling into native code.
     */
    @Override
    public void onDrawFrame(GL10 aGl) 
    {      
        // Render only while nothing has paused the animation
        if (iAnimationPaused == 0)
        {
            JNIRender();
            // The counter sits inside the pause check, so it counts only frames actually handed to
            // native code.
            iRenderCount++;
        }
    }
    
    /**
     * Key codes and event types pass through unchanged, together with the shared pixel buffer. The
     * native call runs on the caller's thread.
     */
    public void onKeyEvent(int aKeyPress, int aEvent)
    {
        JNIKeyEvent(aKeyPress, aEvent, iPixels);
    }

    /**
     * Pointer type and coordinates pass through unchanged, together with the shared pixel buffer.
     * As with key events, native code runs on the calling thread rather than being queued to the
     * GL thread.
     */
    public void onPointerEvent(int type, int x, int y)
    {
        JNIPointerEvent(type, x, y, iPixels);
    }

    //
    // Commands 200 and 201 pause and resume animation for the app life cycle; others go straight to native code
    //
    public void onHandleCommand(int aCommand)
    {
        // Until onSurfaceCreated has stored the GL reference, every command, including the pause
        // and resume pair, is logged and dropped. The life-cycle pause bit is therefore not set by
        // a pause that arrives before the first surface exists.
        if (iGl == null)
        {
            Log.i("onHandleCommand", "iGl is NULL!");
            return;
        }
        
        // On pause, native code is told first, then saves its state, and only then is the
        // life-cycle bit set. From the next frame on, onDrawFrame skips rendering.
        if (aCommand == 200)
        {
            JNIHandleCommand(2, iPixels);            // 2 = Animation Paused
            
            // Save the state
            JNIExternalize();
            
            // Set flag so we can't animate
            iAnimationPaused |= KAnimPausedAppLifeCycle;
        }
        else if (aCommand == 201)
        {
            // On resume, native code is told before the bit is cleared. For example, with focus
            // lost and the app paused the mask is 3; clearing bit 1 leaves 1, so frames stay
            // stopped until focus returns.
            JNIHandleCommand(3, iPixels);           // 3 = Animation Resumed (or started)
        
            // Set flag so we can animate
            iAnimationPaused &= ~KAnimPausedAppLifeCycle;           // Will not be zero if paused for window focus
            
            //
            // If App resumed and any rewards required, poke the app
            //
            if (iClaimRewardRequired != 0)
            {
                // A reward flagged while paused is delivered once on resume: command 5 goes to
                // native code, and the flag is reset so a later resume does not send it again.
                Log.i("AppRenderer", "claimReward was paused, poked it");
                JNIHandleCommand(5, iPixels);            // 5 = Poke Surface
                iClaimRewardRequired = 0;
            }
        }
        else
        {
            //
            // Handle all other commands
            //
            JNIHandleCommand(aCommand, iPixels);
        }
    }

    /**
     * Only bit 0 is set or cleared, so a focus change never undoes a life-cycle pause. For
     * example, mask 2 (app paused) plus a focus loss gives 3, and regaining focus gives 2, which
     * is still paused until command 201 clears it.
     */
    public void handleWindowFocusChanged(boolean aGainedFocus)
    {
        if (aGainedFocus)
        {
            //
            // Resume Animation. Clear the paused flag
            //
            iAnimationPaused &= ~KAnimPausedWindowFocus;           // Will not be zero if paused for Life Cycle
        }
        else
        {
            //
            // Stop Animation. Set the paused flag
            //
            iAnimationPaused |= KAnimPausedWindowFocus;
        }
    }
    
    // Call Back Methods
    public void fromJNIDeleteFont(int aSlot)
    {
        // The slot is marked free without touching its Paint; the next fromJNILoadFont that reuses
        // it overwrites the size and stroke width. Deleting an already free slot changes nothing,
        // but a slot outside 0 to 23 throws ArrayIndexOutOfBoundsException.
        iFontListItemUsed[aSlot] = -1;
    }
    
    /**
     * This hands out the lowest free slot, configures its Paint and returns the slot index, or -1
     * when all 24 slots are taken. For example, with slot 0 taken by the constructor the next call
     * returns 1; if slot 0 is deleted later, the call after that returns 0 again.
     */
    public int fromJNILoadFont(int aStartSize, int aWidth, int aPosition)
    {
        // Search for first free slot
        for (int i = 0; i < KMaxFontListEntries; i++)
        {
            if (iFontListItemUsed[i] < 0)
            {
                // The text size is in pixels. The stroke width only affects stroke styles, and the
                // Paint keeps its default fill style.
                iFontList[i].setTextSize(aStartSize);
                iFontList[i].setStrokeWidth(aWidth);
                // Storing the index itself keeps the entry non-negative, which is all the free
                // test above checks.
                iFontListItemUsed[i] = i;
                return i;
            }
        }
        
        // Slot not found
        return -1;
    }

    /**
     * Only aUniCode[0] is rasterised, using the Paint of aSlot, and the result is the packed size
     * (height << 16) + width. The height is the font's line height, descent minus ascent truncated
     * plus 1, so it is the same for every character in a font. The width is the measured advance,
     * truncated.
     */
    public int fromJNIDrawCharacter(char[] aUniCode, int aSlot)
    {
        final Paint iFont = iFontList[aSlot];
        // For example, an ascent of -44.5 and a descent of 11.7 give (int)56.2 + 1 = 57 rows. With
        // a measured width of 30.4, the method returns 57 * 65536 + 30 = 3735582.
        final int iCharHeight = (int)(iFont.descent() - iFont.ascent()) + 1;
        final int iCharWidth = (int)iFont.measureText(aUniCode, 0, 1);
        // A width of 0 skips drawing and copying, so iPixels keeps whatever it held before. In
        // that case only the height half of the return value carries information.
        if (iCharWidth > 0)
        {
            // Clear the canvas, then draw the character
            iThreadCanvas.drawColor(Color.TRANSPARENT,  PorterDuff.Mode.CLEAR);
            // The canvas is cleared to fully transparent first, so nothing from the previous glyph
            // remains. Drawing in white then leaves the glyph's shape in the alpha channel.
            iFont.setColor(Color.WHITE);
            // The baseline is placed at -ascent, so the top of the font's ascent sits on row 0,
            // matching the height computed above.
            iThreadCanvas.drawText(aUniCode, 0, 1, 0, -iFont.ascent(), iFont);
            
            // Get the pixels drawn so far
            iCanvasBitmap.getPixels(iPixels, 0, KMaxCharacterWidth, 0, 0, KMaxCharacterWidth, iCharHeight);
        }
        
        // The copy above takes only rows 0 to height - 1, and rows further down in iPixels keep
        // their earlier contents. A height above 128 makes getPixels throw. A glyph wider than 128
        // is cut at the canvas edge, while the returned width stays unclipped.
        return ((iCharHeight << 16) + iCharWidth);
    }

    /**
     * This decodes the drawable chosen by aBitmapId, uploads it as a new GL texture and reports
     * the texture name and real size to native code. It needs iGl from onSurfaceCreated and a
     * current context on the calling thread. An id with no case leaves the bitmap null and does
     * nothing, so no JNISetBitmapInfo call is made for it.
     */
    public void fromJNILoadBitmap(int aBitmapId)
    {
        final Resources iRes = iThreadContext.getResources();
        Bitmap iBitmap = null;
        
        final BitmapFactory.Options iOptionsObj = new BitmapFactory.Options();
        // Setting inScaled to false stops BitmapFactory from scaling by screen density, so the
        // texture has the resource's own pixel size on every device.
        iOptionsObj.inScaled = false;

        //
        // Load font or texture
        //
		switch (aBitmapId)
		{
            // The Font Images...
			case EMbmFont1:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.font2_1024x1024_0, iOptionsObj);
				break;
            case (EMbmFont1 + 1):
                iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.font2_1024x1024_1, iOptionsObj);
                break;
            case (EMbmFont1 + 2):
                iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.font2_1024x1024_2, iOptionsObj);
                break;
            case EMbmFont2:
                iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.font2_48_1024x1024_0, iOptionsObj);
                break;
			case EMbmTexture1:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture1_2048x2048, iOptionsObj);
				break;
			case EMbmTexture2:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture2_2048x2048, iOptionsObj);
				break;
			case EMbmTexture3:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture3_1024x1024, iOptionsObj);
				break;
			case EMbmTexture4:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture4_1024x1024, iOptionsObj);
				break;
			case EMbmTexture5:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture5_2048x2048, iOptionsObj);
				break;
			case EMbmTexture6:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture6_2048x2048, iOptionsObj);
				break;
			case EMbmTexture6_2:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture6_2_2048x2048, iOptionsObj);
				break;
			case EMbmTexture6_3:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture6_3_2048x2048, iOptionsObj);
				break;
			case EMbmTexture6_4:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture6_4_2048x2048, iOptionsObj);
				break;
			case EMbmTexture6_5:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture6_5_2048x2048, iOptionsObj);
				break;
			case EMbmTexture6_6:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture6_6_2048x2048, iOptionsObj);
				break;
			case EMbmTexture6_7:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture6_7_2048x2048, iOptionsObj);
				break;
			case EMbmTexture6_8:
				iBitmap = BitmapFactory.decodeResource(iRes, R.drawable.texture6_8_2048x2048, iOptionsObj);
				break;
		}
		
        //
        // Map a texture
        //
        if (iBitmap != null)
        {
            // The size is read up front because the bitmap is recycled once the upload is done,
            // while JNISetBitmapInfo still reports the real dimensions. Recycling is possible
            // because texImage2D has copied the pixels into GL.
            final int iHeight = iBitmap.getHeight();
            final int iWidth = iBitmap.getWidth();
            
            // Grab texture number, bind it
            iGl.glGenTextures(1, iTextureList, 0);
            // A new texture name is generated on every call, even for an id that was loaded
            // before. iTextureList has a single element and serves only to receive that name.
            iGl.glBindTexture(GL10.GL_TEXTURE_2D, iTextureList[0]);
            
            // Nearest neighbour scaling
            iGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
            // Only mip level 0 is uploaded, so the minify filter must not be a mipmapping mode.
            // GL's default minify filter uses mipmaps and would leave the texture incomplete.
            // Nearest filtering in both directions also samples texels without blending.
            iGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            
            // Map the texture into memory
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, iBitmap, 0);
            
            //
            // Real bitmap size, Id for efficient lookup
            //
            JNISetBitmapInfo(aBitmapId, iTextureList[0], iWidth, iHeight);
            
            //
            // Finished with the texture
            //
            iBitmap.recycle();
        }
    }

    /**
     * This translates a native dialog id into the id the UI side expects and posts it, with the
     * window id, to iMessageHandler. Sending only queues the message, so this method returns
     * before any dialog appears. Unknown ids return without sending anything.
     */
    public void fromJNIDisplayDialog(int aDialogId, int aWindowId)
    {
        // Dialog id sent to the UI thread
        int iDialogId;
        
        // Action based on id
        switch (aDialogId)
        {
            // Ids 0 and 1 keep their values, and 2 to 12 become 100 to 110. After that, 13 maps to
            // 120, 14 to 111, 15 to 22 continue at 112 to 119, and 23 maps to 121.
            case EJniShowDialogSignInSignOut:
                iDialogId = 0;
                break;
                
            case EJniShowDialogShareScore:
                iDialogId = 1;
                break;
                
            case EJniShowDialogGetIAPPrices:
                iDialogId = 100;
                break;
                
            case EJniShowDialogPurchaseIAPItem:
                iDialogId = 101;
                break;

            case EJniShowDialogAppStarted:
                iDialogId = 102;
                break;

            case EJniShowDialogBackgroundMusicAllowed:
                iDialogId = 103;
                break;

            case EJniShowDialogInterstitialAd:
                iDialogId = 104;
                break;
                
            case EJniShowDialogRemoveAdverts:
                iDialogId = 105;
                break;
                
            case EJniShowDialogExitRequested:
                iDialogId = 106;
                break;
                
            case EJniShowDialogUpdateLeaderboard:
                iDialogId = 107;
                break;
               
            case EJniShowDialogDisplayLeaderboard:
                iDialogId = 108;
                break;

            case EJniShowDialogPrivacyDetails:
                iDialogId = 109;
                break;

            case EJniShowDialogRateApplication:
                iDialogId = 110;
                break;
               
            case EJniShowDialogReconstructed:
                iDialogId = 120;
                break;

            case EJniShowDialogConsent:
                iDialogId = 111;
                break;

            case EJniShowDialogEditPlayerName:
                iDialogId = 112;
                break;

            case EJniShowDialogEditClubName:
                iDialogId = 113;
                break;

            case EJniShowDialogNewClubName:
                iDialogId = 114;
                break;

            case EJniShowDialogTournamentId:
                iDialogId = 115;
                break;

            case EJniShowDialogRequestResults:
                iDialogId = 116;
                break;

            case EJniShowDialogTournamentScore:
                iDialogId = 117;
                break;

            case EJniShowDialogStartChannels:
                iDialogId = 118;
                break; 

            case EJniShowDialogStopChannel:
                iDialogId = 119;
                break; 
                
            case EJniShowDialogDebugInfo:
                iDialogId = 121;
                break; 

            default:
                // Dialog not supported
                return;
        }

        // Send Message to UI task
        final Message iMessageObj = iMessageHandler.obtainMessage();
        // obtainMessage takes a Message from the shared pool, already targeted at this Handler;
        // sendMessage then queues it on that Handler's looper.
        iMessageObj.what = EJniMsgShowDialog;
        iMessageObj.arg1 = iDialogId;
        iMessageObj.arg2 = aWindowId;
        iMessageHandler.sendMessage(iMessageObj);
    }
    
    //
    // Store the text of a dialog message
    //
    public void fromJNIDialogMessage(char[] aMsgText, int aTextLength)
    {
        // The String is built from the whole array and copies its chars, so the caller may reuse
        // its buffer afterwards. Each call replaces the text stored by the previous one.
        iDialogText = new String(aMsgText);
    }

    //
    // Display Market Place to launch a market listing
    //
    public void fromJNIDisplayMarketPlace(int aDialogId)
    {
        // Send Message to UI task
        final Message iMessageObj = iMessageHandler.obtainMessage();
        // This uses the same Handler as the dialog requests but marks the message as a marketplace
        // request. arg1 carries the caller's id unchanged, and arg2 is fixed at -1.
        iMessageObj.what = EJniMsgLaunchMarketPlace;
        iMessageObj.arg1 = aDialogId;
        iMessageObj.arg2 = -1;
        iMessageHandler.sendMessage(iMessageObj);
    }

    //
    // Handle changing the state of the music state
    //
    public void handlePauseResumeBackgroundMusic(int aPause, int aResume)
    {
        // Pause state = States that are no longer paused OR Paused.
        iBackgroundMusicPaused = ((~aResume) & iBackgroundMusicPaused) | aPause;
        // The new mask keeps the old bits not named in aResume and adds those in aPause; when a
        // bit appears in both, pausing wins. For example, old 10 (looping required plus user
        // setting) with aResume 2 and aPause 0 gives (~2 & 10) | 0 = 8, which reaches the looping
        // branch.
        if ((iBackgroundMusicPaused & ESoundFlagDisableLoopingRequired) != 0)
        {
            //
            // Looping requested..... if no pause flags set, we can set looping now
            //
            if ((iBackgroundMusicPaused & (~ESoundFlagDisableLoopingRequired)) == 0)
            {
                // Looping is switched on only when bit 3 is the sole bit left. The mask drops to 0
                // only if a player exists; otherwise bit 3 stays set for a later call. This branch
                // does not start playback; a later call with the mask at 0 does that.
                final MediaPlayer iPlayer = iMediaPlayers[ESoundIdBackground];
                if (iPlayer != null)
                {
                    iBackgroundMusicPaused = 0;
                    iPlayer.setLooping(true);
                }
            }
        }
        else
        {
            // Without bit 3, the mask holds only pause reasons: any bit set pauses the player, and
            // 0 starts it. For example, 0 with aPause 4 gives 4 and pauses; a later aResume 4
            // gives 0 and resumes from the paused position.
            if (iBackgroundMusicPaused != 0)
            {
                //
                // Any pause state, we pausing
                //
                final MediaPlayer iPlayer = iMediaPlayers[ESoundIdBackground];
                if (iPlayer != null)
                {
                    // The isPlaying checks make repeated calls with the same mask change nothing:
                    // a paused player is not paused again, and a playing one is not started again.
                    if (iPlayer.isPlaying())
                    {
                        iPlayer.pause();
                    }
                }
            }
            else
            {
                final MediaPlayer iPlayer = iMediaPlayers[ESoundIdBackground];
                if (iPlayer != null)
                {
                    if (!iPlayer.isPlaying())
                    {
                        iPlayer.start();
                    }
                }
            }
        }
    }
    
    //
    // Play a sound effect
    //
    public void fromJNIPlaySound(int aSoundFile)
    {
        // If phone on vibrate, or sound.
        final AudioManager iMgr = (AudioManager)iThreadContext.getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal suppresses sound effects, and this check comes before
        // the id is even validated.
        final int iRingerMode = iMgr.getRingerMode();
        if (iRingerMode != AudioManager.RINGER_MODE_NORMAL)
        {
            return;
        }

        // Ids outside 0 to 11 are ignored rather than indexing past the ends of the arrays.
        if (!(aSoundFile >= 0 && aSoundFile < ELastSoundEffect))
        {
            return;
        }
        
        // Wait until the sound has finished preparing
        if (iMediaPlayerSoundLoaded[aSoundFile] == 0)
        {
            // A request that arrives before preparation finishes is dropped, not queued for later.
            return;
        }

        // Play each sound from start always
        final MediaPlayer iPlayer = iMediaPlayers[aSoundFile];
        if (iPlayer != null)
        {
            // Looping is off for effects, so start() on a completed sound plays it again from the
            // beginning. If the same sound is still playing, start() leaves it playing where it
            // is.
            iPlayer.start();
        }
    }

    //
    // Gets a string from the string resource table
    //
    public String fromJNILoadString(int aId)
    {
        // Obtain reference to string resource
        final Resources res  = iThreadContext.getResources();
        // Each native string id maps to its resource by value, so the order of the cases does not
        // matter. getText may return styled text, and the toString at the end hands native code
        // plain characters.
        CharSequence    iSeq;
        
        // Choose a string
        switch (aId)
        {
            case R_STR_OK                                               : iSeq = res.getText(R.string.R_STR_OK); break;
            case R_STR_CANCEL                                           : iSeq = res.getText(R.string.R_STR_CANCEL); break;
            case R_STR_RETRY                                            : iSeq = res.getText(R.string.R_STR_RETRY); break;
            case R_STR_SONGS                                            : iSeq = res.getText(R.string.R_STR_SONGS); break;
            case R_STR_RESET                                            : iSeq = res.getText(R.string.R_STR_RESET); break;
            case R_STR_EXIT                                             : iSeq = res.getText(R.string.R_STR_EXIT); break;
            case R_STR_DELETE_GAME                                      : iSeq = res.getText(R.string.R_STR_DELETE_GAME); break;
            case R_STR_NEW_GAME                                         : iSeq = res.getText(R.string.R_STR_NEW_GAME); break;
            case R_STR_GAME_DETAILS                                     : iSeq = res.getText(R.string.R_STR_GAME_DETAILS); break;
            case R_STR_REGISTER                                         : iSeq = res.getText(R.string.R_STR_REGISTER); break;
            case R_STR_PLAY                                             : iSeq = res.getText(R.string.R_STR_PLAY); break;
            case R_STR_PREFERENCES                                      : iSeq = res.getText(R.string.R_STR_PREFERENCES); break;
            case R_STR_OPTIONS                                          : iSeq = res.getText(R.string.R_STR_OPTIONS); break;
            case R_STR_NEXT_GAME                                        : iSeq = res.getText(R.string.R_STR_NEXT_GAME); break;
            case R_STR_REPLAY_GAME                                      : iSeq = res.getText(R.string.R_STR_REPLAY_GAME); break;
            case R_STR_VIEW                                             : iSeq = res.getText(R.string.R_STR_VIEW); break;
            case R_STR_SHOW_LEGAL_MOVES                                 : iSeq = res.getText(R.string.R_STR_SHOW_LEGAL_MOVES); break;
            case R_STR_PLAYER_NAME                                      : iSeq = res.getText(R.string.R_STR_PLAYER_NAME); break;
            case R_STR_TOOLTIP_SWITCH_VIEW                              : iSeq = res.getText(R.string.R_STR_TOOLTIP_SWITCH_VIEW); break;
            case R_STR_TOOLTIP_SWITCH_BOARDS                            : iSeq = res.getText(R.string.R_STR_TOOLTIP_SWITCH_BOARDS); break;
            case R_STR_TOOLTIP_SWITCH_PIECES                            : iSeq = res.getText(R.string.R_STR_TOOLTIP_SWITCH_PIECES); break;
            case R_STR_TOOLTIP_SWITCH_BACKGROUND                        : iSeq = res.getText(R.string.R_STR_TOOLTIP_SWITCH_BACKGROUND); break;
            case R_STR_SWITCH_VIEW                                      : iSeq = res.getText(R.string.R_STR_SWITCH_VIEW); break;
            case R_STR_HIGH_SCORES                                      : iSeq = res.getText(R.string.R_STR_HIGH_SCORES); break;
            case R_STR_STATISTICS                                       : iSeq = res.getText(R.string.R_STR_STATISTICS); break;
            case R_STR_SWITCH_BOARDS                                    : iSeq = res.getText(R.string.R_STR_SWITCH_BOARDS); break;
            case R_STR_HINT_PLAY_HINT                                   : iSeq = res.getText(R.string.R_STR_HINT_PLAY_HINT); break;
            case R_STR_SWITCH_PIECES                                    : iSeq = res.getText(R.string.R_STR_SWITCH_PIECES); break;
            case R_STR_SWITCH_BACKGROUND                                : iSeq = res.getText(R.string.R_STR_SWITCH_BACKGROUND); break;
            case R_STR_MOVE                                             : iSeq = res.getText(R.string.R_STR_MOVE); break;
            case R_STR_HINT                                             : iSeq = res.getText(R.string.R_STR_HINT); break;
            case R_STR_PLAY_HINT                                        : iSeq = res.getText(R.string.R_STR_PLAY_HINT); break;
            case R_STR_UNDO                                             : iSeq = res.getText(R.string.R_STR_UNDO); break;
            case R_STR_REDO                                             : iSeq = res.getText(R.string.R_STR_REDO); break;
            case R_STR_UNDO_ALL                                         : iSeq = res.getText(R.string.R_STR_UNDO_ALL); break;
            case R_STR_REDO_ALL                                         : iSeq = res.getText(R.string.R_STR_REDO_ALL); break;
            case R_STR_CANCEL_UNDO                                      : iSeq = res.getText(R.string.R_STR_CANCEL_UNDO); break;
            case R_STR_DONE                                             : iSeq = res.getText(R.string.R_STR_DONE); break;
            case R_STR_VERSION                                          : iSeq = res.getText(R.string.R_STR_VERSION); break;
            case R_STR_ABOUT                                            : iSeq = res.getText(R.string.R_STR_ABOUT); break;
            case R_STR_HELP                                             : iSeq = res.getText(R.string.R_STR_HELP); break;
            case R_STR_CHANGE                                           : iSeq = res.getText(R.string.R_STR_CHANGE); break;
            case R_STR_BACK                                             : iSeq = res.getText(R.string.R_STR_BACK); break;
            case R_STR_SOUNDS                                           : iSeq = res.getText(R.string.R_STR_SOUNDS); break;
            case R_STR_SOUNDS_OFF                                       : iSeq = res.getText(R.string.R_STR_SOUNDS_OFF); break;
            case R_STR_SOUNDS_LOW                                       : iSeq = res.getText(R.string.R_STR_SOUNDS_LOW); break;
            case R_STR_SOUNDS_MEDIUM                                    : iSeq = res.getText(R.string.R_STR_SOUNDS_MEDIUM); break;
            case R_STR_SOUNDS_HIGH                                      : iSeq = res.getText(R.string.R_STR_SOUNDS_HIGH); break;
            case R_STR_OFF                                              : iSeq = res.getText(R.string.R_STR_OFF); break;
            case R_STR_ON                                               : iSeq = res.getText(R.string.R_STR_ON); break;
            case R_STR_NO                                               : iSeq = res.getText(R.string.R_STR_NO); break;
            case R_STR_YES                                              : iSeq = res.getText(R.string.R_STR_YES); break;
            case R_STR_PIECE_INFO                                       : iSeq = res.getText(R.string.R_STR_PIECE_INFO); break;
            case R_STR_GAME_INFO                                        : iSeq = res.getText(R.string.R_STR_GAME_INFO); break;
            case R_STR_ADVERT_TEXT                                      : iSeq = res.getText(R.string.R_STR_ADVERT_TEXT); break;
            case R_STR_LANGUAGE_CODE                                    : iSeq = res.getText(R.string.R_STR_LANGUAGE_CODE); break;
            case R_STR_PLAYER                                           : iSeq = res.getText(R.string.R_STR_PLAYER); break;
            case R_STR_PERSON_NO_NAME                                   : iSeq = res.getText(R.string.R_STR_PERSON_NO_NAME); break;
            case R_STR_PERSON_NAME_DIALOG_PROMPT                        : iSeq = res.getText(R.string.R_STR_PERSON_NAME_DIALOG_PROMPT); break;
            case R_STR_HIGHSCORE_NAME_0                                 : iSeq = res.getText(R.string.R_STR_HIGHSCORE_NAME_0); break;
            case R_STR_HIGHSCORE_NAME_1                                 : iSeq = res.getText(R.string.R_STR_HIGHSCORE_NAME_1); break;
            case R_STR_HIGHSCORE_NAME_2                                 : iSeq = res.getText(R.string.R_STR_HIGHSCORE_NAME_2); break;
            case R_STR_HIGHSCORE_NAME_3                                 : iSeq = res.getText(R.string.R_STR_HIGHSCORE_NAME_3); break;
            case R_STR_HIGHSCORE_NAME_4                                 : iSeq = res.getText(R.string.R_STR_HIGHSCORE_NAME_4); break;
            case R_STR_HIGHSCORE_NAME_5                                 : iSeq = res.getText(R.string.R_STR_HIGHSCORE_NAME_5); break;
            case R_STR_HIGHSCORE_SCORE_0                                : iSeq = res.getText(R.string.R_STR_HIGHSCORE_SCORE_0); break;
            case R_STR_HIGHSCORE_SCORE_1                                : iSeq = res.getText(R.string.R_STR_HIGHSCORE_SCORE_1); break;
            case R_STR_HIGHSCORE_SCORE_2                                : iSeq = res.getText(R.string.R_STR_HIGHSCORE_SCORE_2); break;
            case R_STR_HIGHSCORE_SCORE_3                                : iSeq = res.getText(R.string.R_STR_HIGHSCORE_SCORE_3); break;
            case R_STR_HIGHSCORE_SCORE_4                                : iSeq = res.getText(R.string.R_STR_HIGHSCORE_SCORE_4); break;
            case R_STR_HIGHSCORE_SCORE_5                                : iSeq = res.getText(R.string.R_STR_HIGHSCORE_SCORE_5); break;
            case R_STR_GAME_OVER                                        : iSeq = res.getText(R.string.R_STR_GAME_OVER); break;
            case R_STR_GAME_OVER_GENERAL                                : iSeq = res.getText(R.string.R_STR_GAME_OVER_GENERAL); break;
            case R_STR_GAME_OVER_HIGHSCORE                              : iSeq = res.getText(R.string.R_STR_GAME_OVER_HIGHSCORE); break;
            case R_STR_GAME_OVER_NEW_PB                                 : iSeq = res.getText(R.string.R_STR_GAME_OVER_NEW_PB); break;
            case R_STR_GAME_OVER_AVG_UP                                 : iSeq = res.getText(R.string.R_STR_GAME_OVER_AVG_UP); break;
            case R_STR_GAME_OVER_AVG_DOWN                               : iSeq = res.getText(R.string.R_STR_GAME_OVER_AVG_DOWN); break;
            case R_STR_GAME_OVER_AVG_SAME                               : iSeq = res.getText(R.string.R_STR_GAME_OVER_AVG_SAME); break;
            case R_STR_GAME_OVER_LOSE                                   : iSeq = res.getText(R.string.R_STR_GAME_OVER_LOSE); break;
            case R_STR_RESET_HIGHSCORES_DIALOG_TITLE                    : iSeq = res.getText(R.string.R_STR_RESET_HIGHSCORES_DIALOG_TITLE); break;
            case R_STR_RESET_HIGHSCORES_DIALOG_INFO                     : iSeq = res.getText(R.string.R_STR_RESET_HIGHSCORES_DIALOG_INFO); break;
            case R_STR_RESET_STATISTICS_DIALOG_TITLE                    : iSeq = res.getText(R.string.R_STR_RESET_STATISTICS_DIALOG_TITLE); break;
            case R_STR_RESET_STATISTICS_DIALOG_INFO                     : iSeq = res.getText(R.string.R_STR_RESET_STATISTICS_DIALOG_INFO); break;
            case R_STR_RESIGN_GAME_TITLE                                : iSeq = res.getText(R.string.R_STR_RESIGN_GAME_TITLE); break;
            case R_STR_RESIGN_GAME_MESSAGE                              : iSeq = res.getText(R.string.R_STR_RESIGN_GAME_MESSAGE); break;
            case R_STR_INVALID_MOVE                                     : iSeq = res.getText(R.string.R_STR_INVALID_MOVE); break;
            case R_STR_NO_FURTHER_MOVES                                 : iSeq = res.getText(R.string.R_STR_NO_FURTHER_MOVES); break;
            case R_STR_CROSS_PROMO_HEADER                               : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_HEADER); break;
            case R_STR_CROSS_PROMO_FOOTER                               : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_FOOTER); break;
            case R_STR_BUY_NOW                                          : iSeq = res.getText(R.string.R_STR_BUY_NOW); break;
            case R_STR_RESTORE                                          : iSeq = res.getText(R.string.R_STR_RESTORE); break;
            case R_STR_REMOVE_ADVERTS                                   : iSeq = res.getText(R.string.R_STR_REMOVE_ADVERTS); break;
            case R_STR_PRODUCT_PRICE                                    : iSeq = res.getText(R.string.R_STR_PRODUCT_PRICE); break;
            case R_STR_INVITE_TO_DOWNLOAD                               : iSeq = res.getText(R.string.R_STR_INVITE_TO_DOWNLOAD); break;
            case R_STR_INVITE_TO_DOWNLOAD_DIALOG_TITLE                  : iSeq = res.getText(R.string.R_STR_INVITE_TO_DOWNLOAD_DIALOG_TITLE); break;
            case R_STR_INVITE_TO_DOWNLOAD_DIALOG_INFO                   : iSeq = res.getText(R.string.R_STR_INVITE_TO_DOWNLOAD_DIALOG_INFO); break;
            case R_STR_LEADERBOARD                                      : iSeq = res.getText(R.string.R_STR_LEADERBOARD); break;
            case R_STR_LB_SCORE                                         : iSeq = res.getText(R.string.R_STR_LB_SCORE); break;
            case R_STR_SUBMIT                                           : iSeq = res.getText(R.string.R_STR_SUBMIT); break;
            case R_STR_WORLD                                            : iSeq = res.getText(R.string.R_STR_WORLD); break;
            case R_STR_COUNTRY                                          : iSeq = res.getText(R.string.R_STR_COUNTRY); break;
            case R_STR_24HRS                                            : iSeq = res.getText(R.string.R_STR_24HRS); break;
            case R_STR_FRIENDS                                          : iSeq = res.getText(R.string.R_STR_FRIENDS); break;
            case R_STR_NO_SCORES_AVAILABLE                              : iSeq = res.getText(R.string.R_STR_NO_SCORES_AVAILABLE); break;
            case R_STR_CROSS_PROMO_APP_1                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_1); break;
            case R_STR_CROSS_PROMO_APP_2                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_2); break;
            case R_STR_CROSS_PROMO_APP_3                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_3); break;
            case R_STR_CROSS_PROMO_APP_4                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_4); break;
            case R_STR_CROSS_PROMO_APP_5                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_5); break;
            case R_STR_CROSS_PROMO_APP_6                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_6); break;
            case R_STR_CROSS_PROMO_APP_7                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_7); break;
            case R_STR_CROSS_PROMO_APP_8                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_8); break;
            case R_STR_CROSS_PROMO_APP_9                                : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_9); break;
            case R_STR_CROSS_PROMO_APP_10                               : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_10); break;
            case R_STR_CROSS_PROMO_APP_11                               : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_11); break;
            case R_STR_CROSS_PROMO_APP_12                               : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_12); break;
            case R_STR_CROSS_PROMO_APP_13                               : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_13); break;
            case R_STR_CROSS_PROMO_APP_14                               : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_14); break;
            case R_STR_CROSS_PROMO_APP_15                               : iSeq = res.getText(R.string.R_STR_CROSS_PROMO_APP_15); break;
            case R_STR_APP_TITLE                                        : iSeq = res.getText(R.string.R_STR_APP_TITLE); break;
            case R_STR_APP_VERSION_INFO                                 : iSeq = res.getText(R.string.R_STR_APP_VERSION_INFO); break;
            case R_STR_JACKPOT_DIALOG_TITLE                             : iSeq = res.getText(R.string.R_STR_JACKPOT_DIALOG_TITLE); break;
            case R_STR_JACKPOT_INFO                                     : iSeq = res.getText(R.string.R_STR_JACKPOT_INFO); break;
            case R_STR_GAMBLE_DIALOG_TITLE                              : iSeq = res.getText(R.string.R_STR_GAMBLE_DIALOG_TITLE); break;
            case R_STR_GAMBLE_EVENS                                     : iSeq = res.getText(R.string.R_STR_GAMBLE_EVENS); break;
            case R_STR_GAMBLE_LOSE                                      : iSeq = res.getText(R.string.R_STR_GAMBLE_LOSE); break;
            case R_STR_BEST_SCORE                                       : iSeq = res.getText(R.string.R_STR_BEST_SCORE); break;
            case R_STR_AVERAGE_SCORE                                    : iSeq = res.getText(R.string.R_STR_AVERAGE_SCORE); break;
            case R_STR_GAMES_PLAYED                                     : iSeq = res.getText(R.string.R_STR_GAMES_PLAYED); break;
            case R_STR_CURRENT_SCORE                                    : iSeq = res.getText(R.string.R_STR_CURRENT_SCORE); break;
            case R_STR_CARDS                                            : iSeq = res.getText(R.string.R_STR_CARDS); break;
            case R_STR_JOKERS                                           : iSeq = res.getText(R.string.R_STR_JOKERS); break;
            case R_STR_SCORE                                            : iSeq = res.getText(R.string.R_STR_SCORE); break;
            case R_STR_BONUS                                            : iSeq = res.getText(R.string.R_STR_BONUS); break;
            case R_STR_TOTAL                                            : iSeq = res.getText(R.string.R_STR_TOTAL); break;
            case R_STR_GAMBLE_BONUS                                     : iSeq = res.getText(R.string.R_STR_GAMBLE_BONUS); break;
            case R_STR_GAMBLE_BONUS_JOKER                               : iSeq = res.getText(R.string.R_STR_GAMBLE_BONUS_JOKER); break;
            case R_STR_GAMBLE_INFO                                      : iSeq = res.getText(R.string.R_STR_GAMBLE_INFO); break;
            case R_STR_JOKERS_CHALLENGE                                 : iSeq = res.getText(R.string.R_STR_JOKERS_CHALLENGE); break;
            case R_STR_HIGHER                                           : iSeq = res.getText(R.string.R_STR_HIGHER); break;
            case R_STR_LOWER                                            : iSeq = res.getText(R.string.R_STR_LOWER); break;
            case R_STR_COLLECT                                          : iSeq = res.getText(R.string.R_STR_COLLECT); break;
            case R_CMD_SWITCH_CARDS                                     : iSeq = res.getText(R.string.R_CMD_SWITCH_CARDS); break;
            case R_CMD_SWITCH_THEME                                     : iSeq = res.getText(R.string.R_CMD_SWITCH_THEME); break;
            case R_STR_GAME_INFO_TEXT                                   : iSeq = res.getText(R.string.R_STR_GAME_INFO_TEXT); break;
            case R_STR_DETAILS                                          : iSeq = res.getText(R.string.R_STR_DETAILS); break;
            case R_STR_PRIVACY_1                                        : iSeq = res.getText(R.string.R_STR_PRIVACY_1); break;
            case R_STR_PRIVACY_2                                        : iSeq = res.getText(R.string.R_STR_PRIVACY_2); break;
            case R_STR_PRIVACY                                          : iSeq = res.getText(R.string.R_STR_PRIVACY); break;
            case R_STR_CONSENT                                          : iSeq = res.getText(R.string.R_STR_CONSENT); break;
            case R_STR_GAME_COMPLETE_INFO_1                             : iSeq = res.getText(R.string.R_STR_GAME_COMPLETE_INFO_1); break;
            case R_STR_GAME_COMPLETE_INFO_2                             : iSeq = res.getText(R.string.R_STR_GAME_COMPLETE_INFO_2); break;
            case R_STR_GAME_COMPLETE_INFO_3                             : iSeq = res.getText(R.string.R_STR_GAME_COMPLETE_INFO_3); break;
            case R_STR_GAME_COMPLETE_INFO_4                             : iSeq = res.getText(R.string.R_STR_GAME_COMPLETE_INFO_4); break;
            case R_STR_GAME_COMPLETE_INFO_5                             : iSeq = res.getText(R.string.R_STR_GAME_COMPLETE_INFO_5); break;
            case R_STR_TICKETS_REQUIRED_TITLE                           : iSeq = res.getText(R.string.R_STR_TICKETS_REQUIRED_TITLE); break;
            case R_STR_TICKETS_REQUIRED_INFO                            : iSeq = res.getText(R.string.R_STR_TICKETS_REQUIRED_INFO); break;
            case R_STR_NO_ADVERT_AVAILABLE                              : iSeq = res.getText(R.string.R_STR_NO_ADVERT_AVAILABLE); break;
            case R_STR_BUY_TICKETZ_TITLE                                : iSeq = res.getText(R.string.R_STR_BUY_TICKETZ_TITLE); break;
            case R_STR_BUY_TICKETS_INFO                                 : iSeq = res.getText(R.string.R_STR_BUY_TICKETS_INFO); break;
            case R_STR_BUY_250_TICKETZ                                  : iSeq = res.getText(R.string.R_STR_BUY_250_TICKETZ); break;
            case R_STR_BUY_500_TICKETZ                                  : iSeq = res.getText(R.string.R_STR_BUY_500_TICKETZ); break;
            case R_STR_BUY_1000_TICKETZ                                 : iSeq = res.getText(R.string.R_STR_BUY_1000_TICKETZ); break;
            case R_STR_INSUFFICIENT_TICKETZ                             : iSeq = res.getText(R.string.R_STR_INSUFFICIENT_TICKETZ); break;
            case R_STR_CLUBS_TITLE                                      : iSeq = res.getText(R.string.R_STR_CLUBS_TITLE); break;
            case R_STR_TOURNAMENTS_TITLE                                : iSeq = res.getText(R.string.R_STR_TOURNAMENTS_TITLE); break;
            case R_STR_TTYPE_PLAYERS                                    : iSeq = res.getText(R.string.R_STR_TTYPE_PLAYERS); break;
            case R_STR_TTYPE_TIME                                       : iSeq = res.getText(R.string.R_STR_TTYPE_TIME); break;
            case R_STR_TTYPE_TIME_REMAINING                             : iSeq = res.getText(R.string.R_STR_TTYPE_TIME_REMAINING); break;
            case R_STR_TTYPE_STARTS_IN                                  : iSeq = res.getText(R.string.R_STR_TTYPE_STARTS_IN); break;
            case R_STR_TOURNAMENT_RESULTS_TITLE                         : iSeq = res.getText(R.string.R_STR_TOURNAMENT_RESULTS_TITLE); break;
            case R_STR_NEW_CLUB                                         : iSeq = res.getText(R.string.R_STR_NEW_CLUB); break;
            case R_STR_DELETE_CLUB                                      : iSeq = res.getText(R.string.R_STR_DELETE_CLUB); break;
            case R_STR_EDIT_CLUB                                        : iSeq = res.getText(R.string.R_STR_EDIT_CLUB); break;
            case R_STR_JOIN_CLUB                                        : iSeq = res.getText(R.string.R_STR_JOIN_CLUB); break;
            case R_STR_CLUBNAME_DIALOG_TITLE                            : iSeq = res.getText(R.string.R_STR_CLUBNAME_DIALOG_TITLE); break;
            case R_STR_DELETE_CLUB_DIALOG_TITLE                         : iSeq = res.getText(R.string.R_STR_DELETE_CLUB_DIALOG_TITLE); break;
            case R_STR_DELETE_CLUB_DIALOG_INFO                          : iSeq = res.getText(R.string.R_STR_DELETE_CLUB_DIALOG_INFO); break;
            case R_STR_ATTENTION                                        : iSeq = res.getText(R.string.R_STR_ATTENTION); break;
            case R_STR_UNABLE_TO_COMMUNICATE_INFO                       : iSeq = res.getText(R.string.R_STR_UNABLE_TO_COMMUNICATE_INFO); break;
            case R_STR_BUSY_COMMUNICATING                               : iSeq = res.getText(R.string.R_STR_BUSY_COMMUNICATING); break;
            case R_STR_ABANDON_TOURNAMENT_1                             : iSeq = res.getText(R.string.R_STR_ABANDON_TOURNAMENT_1); break;
            case R_STR_ABANDON_TOURNAMENT_2                             : iSeq = res.getText(R.string.R_STR_ABANDON_TOURNAMENT_2); break;
            case R_STR_IGNORE                                           : iSeq = res.getText(R.string.R_STR_IGNORE); break;
            case R_STR_REJECT                                           : iSeq = res.getText(R.string.R_STR_REJECT); break;
            case R_STR_ACCEPT                                           : iSeq = res.getText(R.string.R_STR_ACCEPT); break;
            case R_STR_AVAILABLE_CLUBS                                  : iSeq = res.getText(R.string.R_STR_AVAILABLE_CLUBS); break;
            case R_STR_APPLY_TO_JOIN_CLUB                               : iSeq = res.getText(R.string.R_STR_APPLY_TO_JOIN_CLUB); break;
            case R_STR_JOIN_CLUB_REQUEST                                : iSeq = res.getText(R.string.R_STR_JOIN_CLUB_REQUEST); break;
            case R_STR_APPLICATION_TO_JOIN_REJECTED                     : iSeq = res.getText(R.string.R_STR_APPLICATION_TO_JOIN_REJECTED); break;
            case R_STR_APPLICATION_TO_JOIN_ACCEPTED                     : iSeq = res.getText(R.string.R_STR_APPLICATION_TO_JOIN_ACCEPTED); break;
            case R_STR_TOO_MANY_CLUBS                                   : iSeq = res.getText(R.string.R_STR_TOO_MANY_CLUBS); break;
            case R_STR_CLUB_HELP_1                                      : iSeq = res.getText(R.string.R_STR_CLUB_HELP_1); break;
            case R_STR_CLUB_HELP_2                                      : iSeq = res.getText(R.string.R_STR_CLUB_HELP_2); break;
            case R_STR_JOIN_CLUB_HELP_1                                 : iSeq = res.getText(R.string.R_STR_JOIN_CLUB_HELP_1); break;
            case R_STR_AVAILABLE_CLUB_HELP_1                            : iSeq = res.getText(R.string.R_STR_AVAILABLE_CLUB_HELP_1); break;
            case R_STR_AVAILABLE_CLUB_HELP_2                            : iSeq = res.getText(R.string.R_STR_AVAILABLE_CLUB_HELP_2); break;
            case R_STR_TAP_TO_COLLECT                                   : iSeq = res.getText(R.string.R_STR_TAP_TO_COLLECT); break;
            case R_STR_YOUR_BONUS                                       : iSeq = res.getText(R.string.R_STR_YOUR_BONUS); break;
            case R_STR_BOGOF_TITLE                                      : iSeq = res.getText(R.string.R_STR_BOGOF_TITLE); break;
            case R_STR_BOGOF_INFO                                       : iSeq = res.getText(R.string.R_STR_BOGOF_INFO); break;
            case R_STR_GCLUB_TOURNAMENT_1                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_1); break;
            case R_STR_GCLUB_TOURNAMENT_2                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_2); break;
            case R_STR_GCLUB_TOURNAMENT_3                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_3); break;
            case R_STR_GCLUB_TOURNAMENT_4                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_4); break;
            case R_STR_GCLUB_TOURNAMENT_5                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_5); break;
            case R_STR_GCLUB_TOURNAMENT_6                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_6); break;
            case R_STR_GCLUB_TOURNAMENT_7                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_7); break;
            case R_STR_GCLUB_TOURNAMENT_8                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_8); break;
            case R_STR_GCLUB_TOURNAMENT_9                               : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_9); break;
            case R_STR_GCLUB_TOURNAMENT_10                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_10); break;
            case R_STR_GCLUB_TOURNAMENT_11                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_11); break;
            case R_STR_GCLUB_TOURNAMENT_12                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_12); break;
            case R_STR_GCLUB_TOURNAMENT_13                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_13); break;
            case R_STR_GCLUB_TOURNAMENT_14                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_14); break;
            case R_STR_GCLUB_TOURNAMENT_15                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_15); break;
            case R_STR_GCLUB_TOURNAMENT_16                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_16); break;
            case R_STR_GCLUB_TOURNAMENT_17                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_17); break;
            case R_STR_GCLUB_TOURNAMENT_18                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_18); break;
            case R_STR_GCLUB_TOURNAMENT_19                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_19); break;
            case R_STR_GCLUB_TOURNAMENT_20                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_20); break;
            case R_STR_GCLUB_TOURNAMENT_21                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_21); break;
            case R_STR_GCLUB_TOURNAMENT_22                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_22); break;
            case R_STR_GCLUB_TOURNAMENT_23                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_23); break;
            case R_STR_GCLUB_TOURNAMENT_24                              : iSeq = res.getText(R.string.R_STR_GCLUB_TOURNAMENT_24); break;
            case R_STR_TTYPE_MAX_ENTRANTS                               : iSeq = res.getText(R.string.R_STR_TTYPE_MAX_ENTRANTS); break;
            case R_STR_TPLAYED_TITLE                                    : iSeq = res.getText(R.string.R_STR_TPLAYED_TITLE); break;
            case R_STR_TPLAYED_PLAYED                                   : iSeq = res.getText(R.string.R_STR_TPLAYED_PLAYED); break;
            case R_STR_TPLAYED_FIRST                                    : iSeq = res.getText(R.string.R_STR_TPLAYED_FIRST); break;
            case R_STR_TPLAYED_SECOND                                   : iSeq = res.getText(R.string.R_STR_TPLAYED_SECOND); break;
            case R_STR_TPLAYED_THIRD                                    : iSeq = res.getText(R.string.R_STR_TPLAYED_THIRD); break;
            case R_STR_TPLAYED_ABANDONED                                : iSeq = res.getText(R.string.R_STR_TPLAYED_ABANDONED); break;
            case R_STR_TPLAYED_NORESULT                                 : iSeq = res.getText(R.string.R_STR_TPLAYED_NORESULT); break;
            case R_STR_TPLAYED_TICKETZ                                  : iSeq = res.getText(R.string.R_STR_TPLAYED_TICKETZ); break;
            case R_STR_TPLAYED_WAITING                                  : iSeq = res.getText(R.string.R_STR_TPLAYED_WAITING); break;
            case R_STR_TPLAYED_INFO_1                                   : iSeq = res.getText(R.string.R_STR_TPLAYED_INFO_1); break;
            case R_STR_TPLAYED_INFO_2                                   : iSeq = res.getText(R.string.R_STR_TPLAYED_INFO_2); break;
            case R_STR_RESULTS_INFO_1                                   : iSeq = res.getText(R.string.R_STR_RESULTS_INFO_1); break;
            case R_STR_RESULTS_INFO_2                                   : iSeq = res.getText(R.string.R_STR_RESULTS_INFO_2); break;
            // The default branch doubles as the R_STR_APP_TITLE case. Any id without a case,
            // including negative ids and anything above 238, therefore gets the app title,
            // indistinguishable from a real title request.
            default                                                     : iSeq = res.getText(R.string.R_STR_APP_TITLE); break;
        }
        
        // Return the string
        return iSeq.toString();
    }

    //
    // Gets an integer from the application host. This is typically configuration information that the app can't find out for itself.
    //
    public int fromJNIGetInteger(int aId)
    {
        // -1 is the result for every id without a case. Id 0 always returns 1, without consulting
        // any other state.
        int iValue = -1;
        
        // Choose a integer identifier
        switch (aId)
        {
            case EJniGetIntIsSignedIn:
                {
                    iValue = 1;
                }
                break;
        }

        // Return type specific Id
        return iValue;
    }

    // Native code
    private native void JNIInit(String aSaveFileDirectory, String aLoadFileDirectory, int aFlags, int[] aPixelBuffer);
    /**
     * This receives the packed sizes built in onSurfaceChanged, width in the low 16 bits and
     * height in the high 16 bits, for both the surface and the banner.
     */
    private native void JNIResize(int aScreenSize, int aBannerSize, int[] aPixelBuffer);
    /**
     * In the shown code this is called only from onDrawFrame, on the GL thread, and only while the
     * pause mask is 0.
     */
    private native void JNIRender();
    private native void JNIKeyEvent(int aKeyCode, int aEvent, int[] aPixelBuffer);
    private native void JNIPointerEvent(int aPointerMessage, int aXPos, int aYPos, int[] aPixelBuffer);
    /**
     * This receives the requested bitmap id, the texture name from glGenTextures and the decoded
     * pixel width and height.
     */
    private native void JNISetBitmapInfo(int aBitmapId, int aOpenGlTextureId, int aWidth, int aHeight);
    private native void JNIHandleCommand(int aCommand, int[] aPixelBuffer);
    /**
     * onHandleCommand calls this only on the pause path, after command 2 has been sent and before
     * the life-cycle bit is set.
     */
    private native void JNIExternalize();
    public void fromJNIExternalize(byte[] aBytes) { }
}
