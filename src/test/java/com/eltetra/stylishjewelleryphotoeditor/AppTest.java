/*
 * Drives the app end to end under Robolectric. pick answers the gallery with a 200 by 200 PNG of
 * one colour, editor opens MainActivity with the intent the first screen started, and the other
 * helpers tap the jewellery strip, touch the sticker overlay, pinch the photo and read back saved
 * pictures. reset clears static state before each test, because static fields outlive a single
 * test. Pixel checks on saved JPEGs compare only the blue byte, within 24.
 */
package com.eltetra.stylishjewelleryphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eltetra.stylishjewelleryphotoeditor.app.PhotoEditorApplication;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Opaque colour of the fake photo; saved-picture checks compare only its low, blue byte.
     */
    private static final int PHOTO = 0xFF2040C0;

    @Before
    public void reset() {
        // Cleared so a cancelled pick can be shown to leave it null.
        SelectImageActivity.bitmap = null;
        // Glide outlives a test's main queue: a load left in flight would hold later ones forever.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
    }

    /**
     * Runs everything queued on the main looper, such as posted clicks and ad callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the first screen, taps pick and answers the gallery with a blue photo. */
    private static SelectImageActivity pick(int resultCode) throws Exception {
        // 200 pixels a side, so the editor's fitted scale is the frame width over 200.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        activity.findViewById(R.id.pickbtn).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        // A file Uri works because SelectImageActivity reads it through the content resolver.
        shadowOf(activity).receiveResult(request, resultCode, new Intent().setData(Uri.fromFile(file)));
        idle();
        return activity;
    }

    private static MainActivity editor() throws Exception {
        // The intent the first screen started after a good pick, handed to MainActivity as the
        // system would hand it.
        Intent intent = shadowOf(pick(Activity.RESULT_OK)).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the strip and returns its item at the given position. */
    private static View stripItem(Activity activity, int position) {
        // Tapping necklacebtn before each lookup shows the strip again after a tap on an item has
        // hidden it.
        activity.findViewById(R.id.necklacebtn).performClick();
        idle();
        // getChildAt counts only laid-out children, so the position must be on screen.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view_necklace)).getChildAt(position);
    }

    private static void tap(Activity activity, int position) {
        stripItem(activity, position).performClick();
        idle();
    }

    private static boolean touch(int action, float x, float y) {
        // Returns whether the overlay consumed the event, which is what its onTouchEvent returned.
        return MainActivity.sticker_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Two fingers put down spans[0] apart, then moved to each further span. */
    private static float pinch(ImageView view, float... spans) {
        // Pointer 0 keeps id 0 at (0, 0); pointer 1 gets id 1 and moves along x, so each span
        // equals the x given.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[1].x = spans[i];
            // The first span puts the second finger down and later spans move it: 600 to 550 to
            // 210 asks for 210/600 = 0.35 of the size overall.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_2_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] matrix = new float[9];
        view.getImageMatrix().getValues(matrix);
        // The matrix's x scale is the fitted scale times the zoom.
        return matrix[Matrix.MSCALE_X];
    }

    private static int pieceColor(int drawable) {
        // Pixel (48, 48) of the drawable as decoded, taken as that piece's colour.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(48, 48);
    }

    /** Taps save; returns the blue at (x, 160) of the one picture saved, and deletes it. */
    private static int savedBlue(Activity activity, int x) {
        activity.findViewById(R.id.imgSave).performClick();
        // Save writes into InstaSquare on external storage; exactly one file must be there, so
        // each call deletes the one it read.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "InstaSquare").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Square_\\d{8}_\\d{6}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        saved[0].delete();
        // Only the blue byte is returned, because JPEG shifts colours; callers allow 24 either
        // way.
        return picture.getPixel(x, 160) & 0xFF;
    }

    @Test
    public void launcherOpensFirstScreenInTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity declared for the package must be the first screen.
        assertEquals(SelectImageActivity.class.getName(), launch.getComponent().getClassName());
        // Holds only if the manifest names PhotoEditorApplication as the application class.
        assertSame(app, PhotoEditorApplication.getInstance());
        assertTrue(Robolectric.setupActivity(SelectImageActivity.class).findViewById(R.id.pickbtn).isShown());
    }

    @Test
    public void pickedPhotoOpensEditorAndCancelledPickChangesNothing() throws Exception {
        // Cancelled first: no bitmap may be decoded and no editor started.
        SelectImageActivity cancelled = pick(Activity.RESULT_CANCELED);
        assertNull(SelectImageActivity.bitmap);
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        SelectImageActivity picked = pick(Activity.RESULT_OK);
        ImageView shown = picked.findViewById(R.id.imageView);
        // The centre pixel of the shown bitmap matches the photo, so the file was decoded.
        assertEquals(PHOTO, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(100, 100));
        assertEquals(MainActivity.class.getName(), shadowOf(picked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorShowsPhotoInSquareFrameAndPinchStaysWithinHalfAndWhole() throws Exception {
        MainActivity activity = editor();
        View frame = activity.findViewById(R.id.frame);
        assertEquals(frame.getWidth(), frame.getHeight());
        assertNotNull(((ImageView) activity.findViewById(R.id.bgImage)).getDrawable());
        ImageView photo = activity.findViewById(R.id.imgSize);
        // At zoom 1 the 200-pixel photo is drawn at frame width / 200.
        float fitted = frame.getWidth() / 200f;
        // 0.35 is clamped to the editor's lower bound 0.5; the next pinch, 210 to 600, asks for
        // about 2.86 times 0.5 = 1.43, clamped to 1.
        assertEquals(fitted * 0.5f, pinch(photo, 600, 550, 210), 0.001f);
        assertEquals(fitted, pinch(photo, 210, 260, 600), 0.001f);
    }

    @Test
    public void jewelleryButtonShowsStripOfAllPieces() throws Exception {
        MainActivity activity = editor();
        ImageView first = (ImageView) stripItem(activity, 0);
        // The strip's adapter must hold 52 pieces.
        assertEquals(52, ((RecyclerView) first.getParent()).getAdapter().getItemCount());
        // Polls up to 500 times 20 ms, about ten seconds, idling the looper so a background image
        // load can deliver its result.
        for (int i = 0; i < 500 && first.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(first.getDrawable());
    }

    @Test
    public void eachTapPutsOnePieceAndHidesStrip() throws Exception {
        MainActivity activity = editor();
        tap(activity, 0);
        assertEquals(View.VISIBLE, MainActivity.sticker_view.getVisibility());
        assertFalse(activity.findViewById(R.id.recycler_view_necklace).isShown());
        // stripItem reopens the strip that the first tap hid, so this tap adds a second piece.
        tap(activity, 1);
        assertEquals(2, MainActivity.sticker_view.getTotalSize());
    }

    @Test
    public void dragMovesTopmostPieceAndTouchOffPiecesFallsThrough() throws Exception {
        MainActivity activity = editor();
        tap(activity, 0);
        tap(activity, 1);
        // (5, 5) lies on no piece, so the overlay declines the touch and it would reach the views
        // below.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // With a 320-pixel frame, view and capture pixels coincide; both pieces are centred at
        // (160, 160) and the later one, necklace2, is grabbed.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 160, 160));
        // Carries necklace2 60 pixels right, uncovering necklace1 at the centre.
        touch(MotionEvent.ACTION_MOVE, 220, 160);

        Bitmap blank = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Bitmap drawn = MainActivity.sticker_view.saveBitmap(blank);
        assertEquals(pieceColor(R.drawable.necklace2), drawn.getPixel(220, 160));
        assertEquals(pieceColor(R.drawable.necklace1), drawn.getPixel(160, 160));
        // The capture passed in stays blank, because saveBitmap draws on a copy.
        assertEquals(0, blank.getPixel(160, 160));
    }

    @Test
    public void savedPictureIsTheFrameWithPiecesDrawnOverIt() throws Exception {
        MainActivity activity = editor();
        // With no pieces, the saved centre keeps the photo's blue.
        assertEquals(PHOTO & 0xFF, savedBlue(activity, 160), 24);
        tap(activity, 0);
        assertEquals(pieceColor(R.drawable.necklace1) & 0xFF, savedBlue(activity, 160), 24);
        // Away from the piece, at x 5, the photo still shows through.
        assertEquals(PHOTO & 0xFF, savedBlue(activity, 5), 24);
    }

    @Test
    public void shareSendsPictureFromMediaStore() throws Exception {
        MainActivity activity = editor();
        activity.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("media", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // The test expects the second image inserted into MediaStore to get id 2, and makes its
        // output stream throw.
        Uri next = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2");
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(next, () -> {
            throw new SecurityException();
        });
        activity.findViewById(R.id.imgShare).performClick();
        // A failed write must start no share.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedInterstitialFallsBackToAppLovinAndBannerSitsInItsHolder() throws Exception {
        MainActivity activity = editor();
        // The banner AdView must be the first child of fb_2.
        assertTrue(((ViewGroup) activity.findViewById(R.id.fb_2)).getChildAt(0) instanceof AdView);
        // One AppLovin log line means the Facebook interstitial's failed load led to exactly one
        // AppLovin show.
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinInterstitialAd").size());
    }

    @Test
    public void backReturnsToFirstScreen() throws Exception {
        MainActivity activity = editor();
        activity.onBackPressed();
        // Back must finish the editor, uncovering the first screen beneath it.
        assertTrue(activity.isFinishing());
    }
}
