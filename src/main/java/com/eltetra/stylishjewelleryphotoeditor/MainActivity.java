/*
 * Lets the user place jewellery images over a photo chosen in SelectImageActivity, then save the
 * result to storage or share it. The photo arrives through static fields of SelectImageActivity:
 * one is read when the activity is constructed and one is rendered again in onCreate. A horizontal
 * list of 52 thumbnails stays hidden until the necklace button opens it. Tapping a thumbnail
 * decodes that drawable and hands it to sticker_view. Save and share both snapshot the frame
 * view's drawing cache, passing it through sticker_view.saveBitmap when stickers exist. An
 * interstitial ad is requested in onCreate and shown the moment it loads.
 */
package com.eltetra.stylishjewelleryphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.eltetra.stylishjewelleryphotoeditor.app.PhotoEditorApplication;
import com.eltetra.stylishjewelleryphotoeditor.custom.RatioRelativeLayout;
import com.eltetra.stylishjewelleryphotoeditor.custom.StickerBtn;
import com.eltetra.stylishjewelleryphotoeditor.custom.TouchImageView;
import com.eltetra.stylishjewelleryphotoeditor.model.Sticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as click listener for the necklace button and as listener for the interstitial, so ad
 * callbacks arrive on this activity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,InterstitialAdListener {
    public static final String bannerIDFB = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String interstitialIDFB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    AdView adViewFB;
    private FrameLayout mainFrame;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private StickersAdapter mAdapter;
    private ImageView bgImage;
    ImageView mOriginalImageView;
    private Bitmap imgBitmapMain;
    /**
     * Read when the instance is constructed, before onCreate, so SelectImageActivity.bitmap must
     * already be set by then; onCreate later reassigns this field from a different source.
     */
    Bitmap bitmap_new = SelectImageActivity.bitmap;
    private TextView tempTextView;
    private Uri imageUri;
    Button necklacebtn,earringbtn;
    /**
     * Static, so it holds whichever view the most recent onCreate assigned; the adapter's click
     * handler reaches it through this field.
     */
    public static StickerBtn sticker_view;
    private RatioRelativeLayout frame;
    private Button imgSave;
    private Button imgShare;
    private LinearLayout mRootLayout;
    private TouchImageView imgSize;
    private int containerWidth;
Bitmap stickerBitmap;
    PhotoEditorApplication photoEditorApplication;
    public boolean isStickerVisible = false;
    int jj=0;
    private InterstitialAd interstitialAd_fb;
    /**
     * The listener is set before loadAd so that onAdLoaded or onError is delivered back to this
     * activity.
     */
    private void loadInterstitialAdFB() {
        interstitialAd_fb = new InterstitialAd(getApplicationContext(),interstitialIDFB);
        interstitialAd_fb.setAdListener(this);
        interstitialAd_fb.loadAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadInterstitialAdFB();
        // A banner of fixed 50 height, inserted programmatically into the fb_2 container and
        // loaded at once.
        adViewFB = new AdView(this, bannerIDFB, AdSize.BANNER_HEIGHT_50);
        RelativeLayout relativeLayout = findViewById(R.id.fb_2);
        relativeLayout.addView(adViewFB);
        adViewFB.loadAd();
        necklacebtn=findViewById(R.id.necklacebtn);
        necklacebtn.setOnClickListener(this);

        mainFrame = findViewById(R.id.mainFrame);
       sticker_view = findViewById(R.id.sticker_view);
        // Both the sticker view and the picker start hidden; a thumbnail tap reveals the first,
        // the necklace button the second.
        sticker_view.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view_necklace);
        recyclerView.setVisibility(View.GONE);
        mRootLayout = findViewById(R.id.mRootLayout);
        imgSize = findViewById(R.id.imgSize);
        imgSize.setMinZoom(0.5f);
        imgSize.setMaxZoom(1.0f);

        frame = findViewById(R.id.frame);
        bgImage = findViewById(R.id.bgImage);
        imgShare = findViewById(R.id.imgShare);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache must be enabled before getDrawingCache returns a rendering of the
                // frame. It is disabled again only after getImageUri has read the bitmap, because
                // disabling destroys the view's cached bitmap.
                frame.setDrawingCacheEnabled(true);
                recyclerView.setVisibility(View.GONE);
                Bitmap bitmap = null;

                // When sticker_view holds any stickers, the frame snapshot is passed through
                // saveBitmap and its result is shared; otherwise the raw snapshot is shared.
                if (sticker_view.getTotalSize() > 0)
                    bitmap = sticker_view.saveBitmap(frame.getDrawingCache());
                else
                    bitmap = frame.getDrawingCache();

                Uri uri = getImageUri(bitmap);
                frame.setDrawingCacheEnabled(false);
                // A failed MediaStore insert ends the click here, so no share chooser opens.
                if (uri == null) return;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/*");
                // Lets the receiving app read the content URI without holding storage permission
                // itself.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);
                recyclerView.setVisibility(View.GONE);
            }
        });

        imgSave = findViewById(R.id.imgSave);
        imgSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoEditorApplication.getInstance().
                        trackEvent("Event Tracking", "Save button clicked",
                                "Save operation");
                recyclerView.setVisibility(View.GONE);
                frame.setDrawingCacheEnabled(true);
                // The returned bitmap is discarded; the branch below fetches the cache again.
                frame.getDrawingCache();
                Bitmap bitmap = null;
                if (sticker_view.getTotalSize() > 0)
                    bitmap = sticker_view.saveBitmap(frame.getDrawingCache());
                else
                    bitmap = frame.getDrawingCache();

                try {
                    // The folder sits at the root of external storage and is created on the first
                    // save.
                    File file = new File(Environment.getExternalStorageDirectory() + "/InstaSquare");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Names have second resolution (day, month, four-digit year, then hour,
                    // minute, second), so two saves within the same second produce the same name
                    // and the second overwrites the first.
                    String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

                    String imgName = "Square_" + timeStamp + ".jpg";
                    File imageFile = new File(file.getAbsolutePath() + "/" + imgName);
                    Log.e("path...", imageFile.getAbsolutePath() + "");
                    FileOutputStream out = new FileOutputStream(imageFile);
                    // Quality 100 is the highest JPEG setting; the file is written before the
                    // media scan is requested.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();

                    // Scanning registers the new file so gallery apps can list it; the callback
                    // only logs the resulting URI.
                    MediaScannerConnection.scanFile(MainActivity.this, new String[]{imageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

                    Snackbar snackbarTest = Snackbar.make(mRootLayout, "Image Saved Successfully", Snackbar.LENGTH_LONG);
                    View view = snackbarTest.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    snackbarTest.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(mRootLayout, "Image not saved", Snackbar.LENGTH_LONG).show();
                } finally {
                    // Runs on success and failure alike, so the frame never stays in drawing-cache
                    // mode after a save.
                    frame.setDrawingCacheEnabled(false);
                }
            }
        });



        photoEditorApplication = new PhotoEditorApplication();

        // The flag starts false on a fresh instance, so the else branch runs: it builds the list
        // and sets the flag to true.
        if (isStickerVisible){
            isStickerVisible=false;
            recyclerView.setVisibility(View.GONE);
        }else {
            isStickerVisible=true;
            recyclerView.setVisibility(View.GONE);

            // List order is display order: 21 necklace, 10 chain, 10 e and 11 b drawables, 52 in
            // all, each paired with 0.
            List<Sticker> StickersList = new ArrayList<>();

            StickersList.add(new Sticker(R.drawable.necklace1, 0));
            StickersList.add(new Sticker(R.drawable.necklace2, 0));
            StickersList.add(new Sticker(R.drawable.necklace3, 0));
            StickersList.add(new Sticker(R.drawable.necklace4, 0));
            StickersList.add(new Sticker(R.drawable.necklace5, 0));
            StickersList.add(new Sticker(R.drawable.necklace6, 0));
            StickersList.add(new Sticker(R.drawable.necklace7, 0));
            StickersList.add(new Sticker(R.drawable.necklace8, 0));
            StickersList.add(new Sticker(R.drawable.necklace9, 0));
            StickersList.add(new Sticker(R.drawable.necklace10, 0));
            StickersList.add(new Sticker(R.drawable.necklace11, 0));
            StickersList.add(new Sticker(R.drawable.necklace12, 0));
            StickersList.add(new Sticker(R.drawable.necklace13, 0));
            StickersList.add(new Sticker(R.drawable.necklace14, 0));
            StickersList.add(new Sticker(R.drawable.necklace15, 0));
            StickersList.add(new Sticker(R.drawable.necklace16, 0));
            StickersList.add(new Sticker(R.drawable.necklace17, 0));
            StickersList.add(new Sticker(R.drawable.necklace18, 0));
            StickersList.add(new Sticker(R.drawable.necklace20, 0));
            StickersList.add(new Sticker(R.drawable.necklace21, 0));
            StickersList.add(new Sticker(R.drawable.necklace22, 0));

            StickersList.add(new Sticker(R.drawable.chain1, 0));
            StickersList.add(new Sticker(R.drawable.chain2, 0));
            StickersList.add(new Sticker(R.drawable.chain3, 0));
            StickersList.add(new Sticker(R.drawable.chain4, 0));
            StickersList.add(new Sticker(R.drawable.chain5, 0));
            StickersList.add(new Sticker(R.drawable.chain6, 0));
            StickersList.add(new Sticker(R.drawable.chain7, 0));
            StickersList.add(new Sticker(R.drawable.chain8, 0));
            StickersList.add(new Sticker(R.drawable.chain9, 0));
            StickersList.add(new Sticker(R.drawable.chain10, 0));
            StickersList.add(new Sticker(R.drawable.e1, 0));
            StickersList.add(new Sticker(R.drawable.e2, 0));
            StickersList.add(new Sticker(R.drawable.e3, 0));
            StickersList.add(new Sticker(R.drawable.e4, 0));
            StickersList.add(new Sticker(R.drawable.e5, 0));
            StickersList.add(new Sticker(R.drawable.e6, 0));
            StickersList.add(new Sticker(R.drawable.e7, 0));
            StickersList.add(new Sticker(R.drawable.e8, 0));
            StickersList.add(new Sticker(R.drawable.e9, 0));
            StickersList.add(new Sticker(R.drawable.e10, 0));
            StickersList.add(new Sticker(R.drawable.b1, 0));
            StickersList.add(new Sticker(R.drawable.b2, 0));
            StickersList.add(new Sticker(R.drawable.b3, 0));
            StickersList.add(new Sticker(R.drawable.b4, 0));
            StickersList.add(new Sticker(R.drawable.b5, 0));
            StickersList.add(new Sticker(R.drawable.b6, 0));
            StickersList.add(new Sticker(R.drawable.b7, 0));
            StickersList.add(new Sticker(R.drawable.b8, 0));
            StickersList.add(new Sticker(R.drawable.b9, 0));
            StickersList.add(new Sticker(R.drawable.b10, 0));
            StickersList.add(new Sticker(R.drawable.b11, 0));

            mAdapter = new StickersAdapter(StickersList);
            // Horizontal and not reversed, so the first necklace sits at the left end.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setAdapter(mAdapter);
            recyclerView.setVisibility(View.GONE);
        }

        // imgSize shows the bitmap captured at construction, while bgImage gets a fresh rendering
        // of SelectImageActivity's layout, which must still exist for buildDrawingCache to work.
        imgSize.setImageBitmap(bitmap_new);
        SelectImageActivity.imageviewlayout.buildDrawingCache();
        bitmap_new = SelectImageActivity.imageviewlayout.getDrawingCache();
        bgImage.setImageBitmap(bitmap_new);
    }


    /**
     * Receives the snapshot from the share handler and returns a content URI for it.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds a new gallery entry on every share, always titled "Title". If the
        // insert fails it returns null, and so does this.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    @Override
    public void onClick(View view) {
        // Only necklacebtn registers this listener, so this case is the only one that can fire.
        switch (view.getId()) {
            case R.id.necklacebtn:
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Facebook interstitial failed, show an AppLovin one instead
com.applovin.sdk.AppLovinSdk.initializeSdk(getApplicationContext());
        com.applovin.adview.AppLovinInterstitialAd.show(MainActivity.this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the ad as soon as loading completes, whatever the user is doing on the screen at
        // that moment.
        interstitialAd_fb.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are created in onCreate, so they are released here before the activity
        // is torn down.
        adViewFB.destroy();
        interstitialAd_fb.destroy();
        super.onDestroy();
    }


    /**
     * Binds each Sticker's drawable id to a thumbnail; a tap adds that drawable to sticker_view
     * and closes the list.
     */
    public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.MyViewHolder> {

        private List<Sticker> StickersList;
        int str_id;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgSticker;

            public MyViewHolder(View view) {
                super(view);
                imgSticker = view.findViewById(R.id.imgSticker);
            }
        }


        public StickersAdapter(List<Sticker> StickersList) {
            this.StickersList = StickersList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_category_item_view, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The position is captured when the row is bound. The list is never changed after it
            // is built, so the click handler's lookup by this position stays correct.
            final Sticker sticker = StickersList.get(position);

            // Glide loads the resource asynchronously and fits it into the thumbnail.
            Glide.with(MainActivity.this).load(sticker.stickerId).into(holder.imgSticker);
            holder.imgSticker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                sticker_view.setVisibility(View.VISIBLE);
                        // Decodes the full-size drawable on each tap, separately from Glide's
                        // thumbnail, and replaces the activity's stickerBitmap field.
                        stickerBitmap = BitmapFactory.decodeResource(getResources(),StickersList.get(position).stickerId);
                        sticker_view.setWaterMark(stickerBitmap, null);

                       // Closing the list after a pick means the necklace button must be pressed
                       // again to choose another.
                       recyclerView.setVisibility(View.GONE);

                }
            });



        }

        @Override
        public int getItemCount() {
            // Returns 52 for the list built in onCreate.
            return StickersList.size();
        }
    }
}
