/*
 * Composes a post of one of four kinds set by the post_type_id intent extra (1 text, 2 image, 3
 * video, 4 GIF), attaches a media file, lets the user pick tags and sends everything as one
 * multipart request. A gallery pick is handled in onActivityResult, which fills aPicFile (and
 * vdThumbF for video); uploadFile then validates the post and UploadImage builds and sends the
 * request. Tag data is loaded from a remote, decrypted response at the end of onCreate. Three
 * pickers (trending chips, per-category bottom sheets and a search dialog) all edit the shared
 * static lists selectedStrings and selectedIDS, then call setSelectedTagData to redraw the chips
 * and refresh Tagsize. The select flags on trending and category tags are kept in step by
 * trandingTagclick, bottomsheetTagSelection and the static RemoveBg.
 */
package com.peltevex.app.sdownloader.uploaddata;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltevex.app.R;
import com.peltevex.app.aes.Crypto;
import com.peltevex.app.retrofit.ApiInterface;
import com.peltevex.app.retrofit.ApiUtils;
import com.peltevex.app.sdownloader.CropActivity;
import com.peltevex.app.sdownloader.model.ServerResponse;
import com.peltevex.app.sdownloader.utils.ConnectionDetector;
import com.peltevex.app.sdownloader.utils.MarginItemDecorator;
import com.peltevex.app.utils.Common;
import com.peltevex.app.utils.GlideApp;
import com.peltevex.app.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.orhanobut.logger.Logger;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deprecation warnings are silenced for the whole class, which uses ProgressDialog,
 * startActivityForResult with onActivityResult, MediaStore.Images.Media.getBitmap and
 * Dexter.withActivity.
 */
@SuppressWarnings("deprecation")
public class KUploadPostActivtiy extends AppCompatActivity {

    NestedScrollView nestedMainScroll;
    private RelativeLayout relativeImageView;
    private ImageView imgMainImage;
    private VideoView videoMainView;
    private EditText edtWriteSomething;
    /**
     * onCreate shows at most the one picker row that matches post_type_id, and a click on any of
     * them takes the same permission-then-pick path.
     */
    private LinearLayout linearAddGallery, linearAddVideo, linearAddGif;
    private MediaController mediaControls;
    /**
     * Shown at the start of UploadImage and dismissed in each branch of the upload callback.
     */
    ProgressDialog progressDialog;
    private ImageView videothumb;
    /**
     * Holds the body of the main file part from the latest UploadImage call; each call builds a
     * new one.
     */
    RequestBody requestBody;
    private GifImageView imgMainGif;
    private TextInputEditText edText;
    private TextInputLayout textinput2;
    /**
     * imgCancelSelectedImage drops the chosen media through doNull and brings back the picker row
     * for the current post kind.
     */
    private ImageView imgCancelSelectedImage, imgClose,imglanguage, image_clear;
    public static KTagDataAdapter KtagdataAdapter;
    public static KTagListAdapter KtaglistAdapter;
    /**
     * Public static so that the static RemoveBg can notify it; a new one replaces it each time the
     * tag response arrives.
     */
    public static KTredingAdapter KtredingAdapter;
    /**
     * Request code for the image pick; its result opens the crop screen, whose own result comes
     * back under request code 106.
     */
    private static int IMG_RESULT = 512;
    /**
     * Request code for the video pick; GIF picks use 101 instead.
     */
    private static int RESULT_LOAD_VIDEO = 1;
    /**
     * aPicFile is the file sent as the main upload part: the saved cropped JPEG for images, and
     * the picked file's own path for videos and GIFs. vdThumbF is the JPEG thumbnail saved for a
     * video. doNull sets both to null.
     */
    File aPicFile = null, vdThumbF = null;
    /**
     * Static, so these bitmaps outlive this activity instance; bitap and imagebitmap take the full
     * picked image before cropping, and bitmap is read when request 106 returns.
     */
    public static Bitmap bitap,bitmap,imagebitmap;
    private TextWatcher tw;
    private EditText edtSearchTag;
    private TextView btnSubmit;
    RecyclerView rvSearchTaglist;
    public static RecyclerView recycleviewForTagData;
    RecyclerView recycleviewForTredingCategory;
    SharedPreferences sharedPreferences;
    Call<String> call;
    /**
     * After setSelectedTagData runs, this refers to the same list object as selectedStrings, not
     * to a separate list.
     */
    public static ArrayList<String> stringArrayList;
    /**
     * Post kind from the launching intent: 1 text, 2 image, 3 video, 4 GIF. It is 0 when the extra
     * is missing, which matches none of the branches in this class.
     */
    int post_type_id;
    private ApiInterface mAPIService;
    /**
     * Sent unchanged as the sId part of every upload.
     */
    int SourceType = 2;
    /**
     * uploadFile rebuilds strList as the comma-joined selected tag IDs, and UploadImage sends it
     * as the cateID part.
     */
    String CaptionData = "", strList = "";
    String typeName;
    ConnectionDetector cd;
    String textData = "";
    /**
     * Flat list of every tag across all upload categories; it is rebuilt on each tag response and
     * serves as the data of the search dialog's adapter.
     */
    private ArrayList<TagResponse.Tags> allTags = new ArrayList<>();
    private RelativeLayout relativetreding;
    private EditText searchEdt;
    LinearLayoutManager layoutManager;
    /**
     * decodableString holds the file-system path read from the MediaStore DATA column for the last
     * video or GIF pick.
     */
    String pref_name = Common.pref_name,decodableString;
    KWordListBaseAdapter baseAdapter;
    /**
     * Tag data from the last response. The select flags on these objects are the shared selection
     * state that every picker and RemoveBg reads and writes.
     */
    public static ArrayList<TagResponse.UploadTagCategories> uploadTagCategories = new ArrayList<>();
    public static ArrayList<TagResponse.TrendingTags> trendingTags;
    public static ArrayList<TagResponse.Tags> Taglist;
    MaterialCheckBox checkbox;
    FlowLayoutManager flowLayoutManager;
    GridLayoutManager TredingCatgridLayoutManager;
    public static RecyclerView recycleviewForTredingData;
    /**
     * Holds the selected tag count as last set by setSelectedTagData or RemoveBg (0 when the
     * screen opens); the pickers allow a new tag only while it is 2 or less, so at most three
     * tags can be added.
     */
    public static int Tagsize;
    public static FlowLayoutManager TagDataflowLayoutManager;
    private int position =0;
    /**
     * selectedStrings holds "#" plus a tag name, and selectedIDS holds that tag's ID as text.
     * Every add or remove changes both lists together, so while names and IDs are unique, entry i
     * of one list belongs with entry i of the other.
     */
    public static ArrayList<Integer> selectedTag;
    public static ArrayList<String> selectedStrings,selectedIDS;
    /**
     * Passed as the MODE extra when CropActivity is started for a picked image.
     */
    public static String MODE_CROP_MENU = "CROP_MENU";
    FlowLayoutManager tagflowLayoutManager;
    KTredingCatAdapter KtredingcatAdapter;

    /**
     * Binds the views, fits the form to the post kind, resets the static tag selection and starts
     * the tag request. Every listener set here leads into the pickers, the tag dialogs or
     * uploadFile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_uploadpost);
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        mAPIService = ApiUtils.getAPIService(KUploadPostActivtiy.this);
        cd = new ConnectionDetector(this);
        post_type_id = getIntent().getIntExtra("post_type_id", 0);
        progressDialog = new ProgressDialog(KUploadPostActivtiy.this);
        progressDialog.setMessage("Uploading...");
        progressDialog.setCanceledOnTouchOutside(false);
        nestedMainScroll = findViewById(R.id.nestedMainScroll);
        relativeImageView = findViewById(R.id.relativeImageView);
        imgMainImage = findViewById(R.id.imgMainImage);
        videoMainView = findViewById(R.id.videoMainView);
        if (mediaControls == null) {
            mediaControls = new MediaController(KUploadPostActivtiy.this);
        }
        videothumb = findViewById(R.id.videothumb);
        imgMainGif = findViewById(R.id.imgMainGif);
        imgCancelSelectedImage = findViewById(R.id.imgCancelSelectedImage);
        edtWriteSomething = findViewById(R.id.edtWriteSomething);
        linearAddGallery = findViewById(R.id.linearAddGallery);
        linearAddVideo = findViewById(R.id.linearAddVideo);
        linearAddGif = findViewById(R.id.linearAddGif);
        textinput2 = findViewById(R.id.textinput2);
        edText = findViewById(R.id.edText);
        btnSubmit = findViewById(R.id.btnSubmit);
        imgClose = findViewById(R.id.imgClose);
        imglanguage = findViewById(R.id.imglanguage);
        relativetreding = findViewById(R.id.relativetreding);
        checkbox=findViewById(R.id.checkbox);
        searchEdt = findViewById(R.id.searchEdt);
        // Not focusable, so a tap fires the click listener that opens the search dialog instead of
        // bringing up a keyboard on this field.
        searchEdt.setFocusable(false);
        recycleviewForTredingData=findViewById(R.id.recycleviewForTredingData);
        recycleviewForTredingData.setHasFixedSize(true);
        // With no item animator, the notifyItemChanged calls made on select toggles redraw a chip
        // without a change animation.
        recycleviewForTredingData.setItemAnimator(null);
        recycleviewForTredingCategory=findViewById(R.id.recycleviewForTredingCategory);
        flowLayoutManager=new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        // Category tiles are laid out three to a row.
        TredingCatgridLayoutManager = new GridLayoutManager(this, 3);
        recycleviewForTagData=findViewById(R.id.recycleviewForTagData);
        TagDataflowLayoutManager=new FlowLayoutManager();
        TagDataflowLayoutManager.setAutoMeasureEnabled(true);
        // The margin decoration is added only when the list has none yet, so setting it up more
        // than once never stacks margins.
        if (recycleviewForTagData.getItemDecorationCount() == 0) {
            recycleviewForTagData.removeItemDecoration(new MarginItemDecorator());
            recycleviewForTagData.addItemDecoration(new MarginItemDecorator());
        }
        recycleviewForTagData.setLayoutManager(TagDataflowLayoutManager);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning false leaves the event to the EditText itself; the listener only switches the
        // parent's interception on and off.
        edText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the parent from intercepting touches while the text field is touched
                v.getParent().requestDisallowInterceptTouchEvent(true);

                // Release the parent again once the finger is lifted
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        // Each branch shows only the input that fits the post kind, sets typeName (later used in
        // the "please select" message) and sets a kind-specific checkbox label. For any other
        // value nothing here changes, so the layout defaults stay.
        if (post_type_id == 1) {
            typeName="text";
            textinput2.setVisibility(View.VISIBLE);
            checkbox.setText("\u092a\u094d\u0930\u093e\u0907\u0935\u0947\u091f \u0921\u0947\u091f\u093e ( \u0915\u0947\u0935\u0932 \u0906\u092a \u0907\u0938 \u0921\u0947\u091f\u093e \u0915\u094b \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902 )");
            linearAddGallery.setVisibility(View.GONE);
            linearAddVideo.setVisibility(View.GONE);
            linearAddGif.setVisibility(View.GONE);
        } else if (post_type_id == 2) {
            typeName="image";
            textinput2.setVisibility(View.GONE);
            linearAddGallery.setVisibility(View.VISIBLE);
            linearAddVideo.setVisibility(View.GONE);
            linearAddGif.setVisibility(View.GONE);
            checkbox.setText("\u092a\u094d\u0930\u093e\u0907\u0935\u0947\u091f \u0907\u092e\u0947\u091c ( \u0915\u0947\u0935\u0932 \u0906\u092a \u0907\u0938 \u0907\u092e\u0947\u091c \u0915\u094b \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902 )");
        } else if (post_type_id == 3) {
            typeName="video";
            textinput2.setVisibility(View.GONE);
            linearAddGallery.setVisibility(View.GONE);
            linearAddVideo.setVisibility(View.VISIBLE);
            linearAddGif.setVisibility(View.GONE);
            checkbox.setText("\u092a\u094d\u0930\u093e\u0907\u0935\u0947\u091f \u0935\u0940\u0921\u093f\u092f\u094b ( \u0915\u0947\u0935\u0932 \u0906\u092a \u0907\u0938 \u0935\u0940\u0921\u093f\u092f\u094b \u0915\u094b \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902 )");
        } else if(post_type_id==4){
            typeName="GIF";
            textinput2.setVisibility(View.GONE);
            linearAddGallery.setVisibility(View.GONE);
            linearAddVideo.setVisibility(View.GONE);
            linearAddGif.setVisibility(View.VISIBLE);
            checkbox.setText("\u092a\u094d\u0930\u093e\u0907\u0935\u0947\u091f GIF ( \u0915\u0947\u0935\u0932 \u0906\u092a \u0907\u0938 GIF \u0915\u094b \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948\u0902 )");
        }

        linearAddGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 storage permissions are granted at install time, so the picker
                // opens at once; from API 23 on they are requested at runtime first.
                if (Build.VERSION.SDK_INT < 23) {
                    choosePhotoFromGallary();
                } else {
                    requestMultiplePermissions();
                }
            }
        });

        // Uses the same path as the gallery row, because choosePhotoFromGallary picks the intent
        // from post_type_id.
        linearAddVideo.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT < 23) {
                choosePhotoFromGallary();
            } else {
                requestMultiplePermissions();
            }
        });

        linearAddGif.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT < 23) {
                choosePhotoFromGallary();
            } else {
                requestMultiplePermissions();
            }
        });

        // For kinds 2 to 4, the preview is hidden and the matching picker row comes back; a text
        // post has no media view to reset.
        imgCancelSelectedImage.setOnClickListener(view -> {
            doNull();

            if (post_type_id == 2) {
                linearAddGallery.setVisibility(View.VISIBLE);
                relativeImageView.setVisibility(View.GONE);
            } else if (post_type_id == 3) {
                linearAddVideo.setVisibility(View.VISIBLE);
                relativeImageView.setVisibility(View.GONE);
                videothumb.setVisibility(View.GONE);

            } else if (post_type_id == 4) {
                linearAddGif.setVisibility(View.VISIBLE);
                relativeImageView.setVisibility(View.GONE);
            }
        });

        // All checks on the post happen in uploadFile before anything is sent.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadFile();
            }
        });


        imglanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        searchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (KUploadPostActivtiy.this != null) {
                    mSearchTagDialog();
                }
            }
        });

        // These static lists and Tagsize outlive an activity instance, so they are reset here
        // before tag data can arrive; the pickers call add and remove on them directly.
        selectedStrings = new ArrayList<>();
        selectedIDS= new ArrayList<>();
        selectedTag= new ArrayList<>();
        Tagsize = 0;
        // Loads trending tags and categories asynchronously. Until the response arrives, allTags
        // is empty and so the search dialog lists nothing.
        GetcategoryData();

    }

    /**
     * Drops the references to the chosen media and to the static bitmaps, so a later submit finds
     * aPicFile null and asks for a new file; files already written to disk are left in place.
     */
    private void doNull() {
        aPicFile = null;
        bitmap = null;
        imagebitmap = null;
        bitap = null;
        vdThumbF = null;
    }

    /**
     * Builds a full-screen search dialog over allTags. Each call creates a new dialog, adapter and
     * text watcher, and tapping a result toggles that tag, updates the chips and closes the
     * dialog.
     */
    public void mSearchTagDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_search_tag);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        edtSearchTag = dialog.findViewById(R.id.edt_search_tag);
        rvSearchTaglist = dialog.findViewById(R.id.rv_search_taglist);

        tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit passes the whole current query to the adapter's filter.
                baseAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        edtSearchTag.addTextChangedListener(tw);
        edtSearchTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search key only hides the keyboard; returning true consumes that action, and
                // any other action goes on to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearchTag.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // The adapter is built over allTags as it is at this moment, so tags from a response that
        // arrives later appear only when the dialog is opened again.
        baseAdapter = new KWordListBaseAdapter(allTags, this);
        rvSearchTaglist.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvSearchTaglist.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSearchTaglist.getContext(),
                layoutManager.getOrientation());
        rvSearchTaglist.addItemDecoration(dividerItemDecoration);
        rvSearchTaglist.setAdapter(baseAdapter);
        baseAdapter.setOnItemClickListener(new KWordListBaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Clearing the query also runs the filter again through the text watcher, this
                // time with an empty string.
                edtSearchTag.setText("");
                TagResponse.Tags currentItem = (TagResponse.Tags) baseAdapter.getItem(position);
                // Example: with #a and #b chosen, Tagsize is 2, so tapping #c adds it; with #a, #b
                // and #c chosen, Tagsize is 3, so tapping #d shows the toast and tapping #b
                // removes it.
                if (Tagsize<=2) {
                // Not yet chosen: add the "#" form of the name and its ID, then flip the tag's
                // flag in the categories and in the trending list to match.
                if (selectedStrings != null && !selectedStrings.contains("#" + currentItem.getTagName())) {
                    selectedStrings.add("#" + currentItem.getTagName());
                    selectedIDS.add(String.valueOf(currentItem.getTagId()));
                    trandingTagclick(currentItem.getTagName());
                     bottomsheetTagSelection(currentItem.getTagName());
                }else {
                    // Already chosen: remove both entries and flip the same two sets of flags
                    // back.
                    selectedStrings.remove("#" + currentItem.getTagName());
                    selectedIDS.remove(String.valueOf(currentItem.getTagId()));
                    trandingTagclick(currentItem.getTagName());
                     bottomsheetTagSelection(currentItem.getTagName());
                    }
                }else{
                    if (selectedStrings != null && selectedStrings.contains("#" + currentItem.getTagName())) {
                        selectedStrings.remove("#" + currentItem.getTagName());
                        selectedIDS.remove(String.valueOf(currentItem.getTagId()));
                        trandingTagclick(currentItem.getTagName());
                        bottomsheetTagSelection(currentItem.getTagName());
                    }else{
                        Toast.makeText(KUploadPostActivtiy.this, getResources().getString(R.string.maximum_tags_allowed), Toast.LENGTH_SHORT).show();
                    }
                }


                // The lists are created in onCreate, so this runs after every tap, even the toast
                // case: the chips are redrawn, Tagsize is updated and the dialog closes.
                if (selectedStrings != null) {
                    setSelectedTagData();
                    dialog.dismiss();
                }
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Starts a picker that matches post_type_id, with request code 512 for images, 1 for videos
     * and 101 for GIFs; for a text post nothing is started.
     */
    public void choosePhotoFromGallary() {
        if (post_type_id == 2) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, IMG_RESULT);
        } else if (post_type_id == 3) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("video/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_VIDEO);
        } else if (post_type_id == 4) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/gif");
            startActivityForResult(intent, 101);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMG_RESULT && resultCode == RESULT_OK
                && null != data && data.getData() != null) {

            try {
                // Loads the full-size picked image into both static fields, then starts
                // CropActivity with request code 106. An IOException is only printed, and no crop
                // screen opens.
                bitap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                imagebitmap=bitap;
                Intent mainIntent = new Intent(KUploadPostActivtiy.this, CropActivity.class);
                mainIntent.putExtra("MODE", MODE_CROP_MENU);
                startActivityForResult(mainIntent, 106);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 106) {
            if (bitmap != null) {
                // The PNG round trip gives a decoded copy. That copy is saved as a quality-85 JPEG
                // named like <millis>CUSTOM.jpg in the PICAD folder, then shown with Glide.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                File path = getMainDirectoryName(KUploadPostActivtiy.this);
                aPicFile = store(bitmap, System.currentTimeMillis() + "CUSTOM.jpg", path);
                Logger.e("IMAGE", "==>" + aPicFile);
                relativeImageView.setVisibility(View.VISIBLE);
                imgMainImage.setVisibility(View.VISIBLE);
                linearAddGallery.setVisibility(View.GONE);
                GlideApp.with(KUploadPostActivtiy.this).load(bitmap).error(R.drawable.img_5).priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgMainImage);
            }
        } else if (requestCode == RESULT_LOAD_VIDEO && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The MediaStore DATA column gives a file-system path, and the video is uploaded from
            // that path rather than through the content Uri.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            decodableString = cursor.getString(columnIndex);
            cursor.close();
            if (null != selectedImage) {
                relativeImageView.setVisibility(View.VISIBLE);
                videoMainView.setVisibility(View.GONE);
                videothumb.setVisibility(View.VISIBLE);
                aPicFile = new File(decodableString);
                // MINI_KIND gives a reduced-size frame. If no frame can be made, the stream stays
                // empty, decodeStream returns null and the compress call inside store throws
                // within its own try, so vdThumbF names a file that holds no image.
                Bitmap VideoThumbnail = ThumbnailUtils.createVideoThumbnail(String.valueOf(aPicFile), MediaStore.Video.Thumbnails.MINI_KIND);
                if (VideoThumbnail != null) {
                    Logger.e("videobitmap", "==>" + VideoThumbnail);
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (VideoThumbnail != null) {
                    VideoThumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                byte[] byteArray = stream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                // The fixed file name means each video pick overwrites the previous thumbnail
                // file.
                vdThumbF = KUploadPostActivtiy.store(bitmap, "ssCUSTOM.jpg", KUploadPostActivtiy.getMainDirectoryName(KUploadPostActivtiy.this));
                videothumb.setImageBitmap(VideoThumbnail);

                videothumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens the picked video in an external viewer through this app's
                            // FileProvider authority (package name plus ".provider") and grants it
                            // read access; any failure is only logged.
                            Uri validUri = FileProvider.getUriForFile(KUploadPostActivtiy.this, getPackageName() + ".provider", aPicFile);
                            Intent imageIntent = new Intent(Intent.ACTION_VIEW);
                            imageIntent.setDataAndType(validUri, "video/*");
                            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(imageIntent);
                        } catch (Exception e) {
                            Logger.e("e->" + e.getMessage());
                        }
                    }
                });
                linearAddVideo.setVisibility(View.GONE);
            }

        } else if (requestCode == 101 && resultCode == RESULT_OK
                && null != data && data.getData() != null) {
            // The GIF path is read the same way as the video path, and the original file is
            // uploaded as it is, without being re-encoded.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            decodableString = cursor.getString(columnIndex);
            cursor.close();
            if (null != selectedImage) {
                relativeImageView.setVisibility(View.VISIBLE);
                imgMainGif.setVisibility(View.VISIBLE);
                Logger.e("path", "==>" + decodableString);
                aPicFile = new File(decodableString);
                Logger.e("GIF", "==>" + aPicFile);
                imgMainGif.setImageURI(selectedImage);
                linearAddGif.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the PICAD folder under the app-specific external Pictures directory. mkdir creates
     * only that last level and its result is not checked, so the returned File may not exist.
     */
    public static File getMainDirectoryName(Context context) {
        File mainDir = new File(
                context.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES), "PICAD");
        if (!mainDir.exists()) {
            boolean mkdir = mainDir.mkdir();
        }
        return mainDir;
    }

    /**
     * Writes bm as a quality-85 JPEG to dirPath/fileName, replacing any file with that name. Any
     * exception, including one from a null bitmap, is only printed, and the File is returned
     * whether or not the write succeeded.
     */
    public static File store(Bitmap bm, final String fileName, final File dirPath) {
        final File myDir = new File(dirPath.getAbsolutePath());
        if (!myDir.exists()) {
            boolean mkdirs = myDir.mkdirs();
        }

        final File file = new File(dirPath.getAbsolutePath(), fileName);

        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void requestMultiplePermissions() {
        // Asks for both storage permissions through Dexter and opens the picker only when every
        // one is granted; if any is denied, nothing further happens. onSameThread delivers the
        // listener calls on the calling thread.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            choosePhotoFromGallary();
                        }

                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes on without showing a rationale, so the system prompt appears again.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread()
                .check();
    }

    /**
     * Fetches the tag data for the local language code, then sets up the trending chips, the
     * category grid with its bottom sheets and the flat allTags list. A failed response, a network
     * failure or no connection all show the same alert, and its OK button closes the screen.
     */
    private void GetcategoryData() {
        if (cd.isConnectingToInternet()) {
            call = mAPIService.HashCateLang(new Utils(this).getlocalLanguageCode());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (KUploadPostActivtiy.this != null) {
                        if (response.code() == 200) {
                            // The body is an encrypted string; Crypto.Decrypt turns it into the
                            // JSON that Gson parses into a TagResponse.
                            String encryptedString = response.body();

                            try {
                                Gson gson = new Gson();
                                // Any failure in decrypting, parsing or setting up the lists is
                                // only printed, and the screen is left without tag data.
                                TagResponse loginModel = gson.fromJson(Crypto.Decrypt(encryptedString, KUploadPostActivtiy.this), TagResponse.class);


                                if (loginModel.getStatus()) {
                                    // The old list is cleared in place before the reference is
                                    // replaced, so any holder of the old list also sees it empty.
                                    if (trendingTags != null && trendingTags.size() > 0) {
                                        trendingTags.clear();
                                    }
                                    trendingTags=loginModel.getTrendingTags();
                                    Logger.e("trendingTagsNew",String.valueOf(trendingTags.size()));

                                    // Trending tags use the flow layout; every response creates a
                                    // new adapter with a new click listener.
                                    recycleviewForTredingData.setLayoutManager(flowLayoutManager);
                                    KtredingAdapter = new KTredingAdapter( trendingTags,KUploadPostActivtiy.this);
                                    recycleviewForTredingData.setAdapter(KtredingAdapter);
                                    KtredingAdapter.setOnItemClickListener(new KTredingAdapter.OnRecyclerViewItemClickListener() {
                                        @Override
                                        public void onItemClick(ArrayList<TagResponse.TrendingTags> tagNameArrayList, View view, int position) {
                                        // Same three-tag rule as the search dialog. Example: with
                                        // two tags chosen, tapping an unselected chip adds it and
                                        // setSelectedTagData raises Tagsize to 3, so the next tap
                                        // on an unselected chip shows the toast.
                                        if (Tagsize<=2) {
                                            if (!tagNameArrayList.get(position).isSelect()) {
                                                // Adds the tag, makes the chip active, sets its flag
                                                // and mirrors the flag into the categories through
                                                // trandingTagclick.
                                                if (selectedStrings != null && !selectedStrings.contains("#" + tagNameArrayList.get(position).getTagName())) {
                                                    view.setBackgroundResource(R.drawable.ktag_active);
                                                    selectedStrings.add("#" + tagNameArrayList.get(position).getTagName());
                                                    selectedIDS.add(String.valueOf( tagNameArrayList.get(position).getTagId()));
                                                    tagNameArrayList.get(position).setSelect(true);
                                                    trandingTagclick( tagNameArrayList.get(position).getTagName());
                                                }else{
                                                    // The flag is clear but the name is already listed,
                                                    // for example because it was added from a category
                                                    // sheet: both list entries are removed, and the
                                                    // chip's background and flag stay as they are.
                                                    selectedStrings.remove("#" + tagNameArrayList.get(position).getTagName());
                                                    selectedIDS.remove(String.valueOf(tagNameArrayList.get(position).getTagId()));
                                                }
                                            } else {
                                                // A selected chip was tapped: it is deactivated,
                                                // removed from both lists, its flag is cleared and
                                                // the change is mirrored into the categories.
                                                view.setBackgroundResource(R.drawable.ktag_deactive);
                                                selectedStrings.remove("#" + tagNameArrayList.get(position).getTagName());
                                                selectedIDS.remove(String.valueOf(tagNameArrayList.get(position).getTagId()));
                                                tagNameArrayList.get(position).setSelect(false);
                                                trandingTagclick( tagNameArrayList.get(position).getTagName());
                                            }
                                        }
                                        else{
                                                // At the limit, a tap can only remove a chip that is
                                                // already selected.
                                                if (tagNameArrayList.get(position).isSelect()) {
                                                    view.setBackgroundResource(R.drawable.ktag_deactive);
                                                    selectedStrings.remove("#" + tagNameArrayList.get(position).getTagName());
                                                    selectedIDS.remove(String.valueOf(tagNameArrayList.get(position).getTagId()));
                                                    tagNameArrayList.get(position).setSelect(false);
                                                    trandingTagclick( tagNameArrayList.get(position).getTagName());
                                                }
                                                else{
                                                    Toast.makeText(KUploadPostActivtiy.this, getResources().getString(R.string.maximum_tags_allowed), Toast.LENGTH_SHORT).show();

                                                }

                                                Logger.e("position===", String.valueOf(position));

                                            }



                                            // Redraws the chips, which also updates Tagsize for
                                            // the next tap.
                                            if (selectedStrings != null) {
                                                setSelectedTagData();
                                            }
                                        }
                                    });

                                    // The categories replace the static list, and the grid shows
                                    // one tile for each category.
                                    uploadTagCategories = loginModel.getUploadTagCategories();

                                    KtredingcatAdapter = new KTredingCatAdapter( uploadTagCategories,KUploadPostActivtiy.this);
                                    recycleviewForTredingCategory.setLayoutManager(TredingCatgridLayoutManager);
                                    recycleviewForTredingCategory.setAdapter(KtredingcatAdapter);
                                    KtredingcatAdapter.setOnItemClickListener(new KTredingCatAdapter.OnRecyclerViewItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Each tile tap opens a new bottom sheet that lists
                                            // that category's tags in a flow layout, and
                                            // KtaglistAdapter is replaced for each sheet.
                                            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(KUploadPostActivtiy.this);
                                            bottomSheetDialog.setContentView(R.layout.k_bottomtag_list);
                                            TextView txtHeading = bottomSheetDialog.findViewById(R.id.txtHeading);
                                            ImageView image_close = bottomSheetDialog.findViewById(R.id.image_close);
                                            RecyclerView advertisingTagList = bottomSheetDialog.findViewById(R.id.advertisingTagList);
                                            TextView textClose = bottomSheetDialog.findViewById(R.id.textClose);
                                            advertisingTagList.setHasFixedSize(true);
                                            advertisingTagList.setItemAnimator(null);
                                            advertisingTagList.setNestedScrollingEnabled(false);

                                            txtHeading.setText(uploadTagCategories.get(position).getCategoryName());
                                            tagflowLayoutManager=new FlowLayoutManager();
                                            tagflowLayoutManager.setAutoMeasureEnabled(true);
                                            KtaglistAdapter = new KTagListAdapter( uploadTagCategories.get(position).getTags(),KUploadPostActivtiy.this);
                                            advertisingTagList.setLayoutManager(tagflowLayoutManager);
                                            advertisingTagList.setAdapter(KtaglistAdapter);
                                            KtaglistAdapter.setOnItemClickListener((tagNameArrayList, view1, position1) -> {

                                                // Same three-tag rule, but selections made here are
                                                // mirrored into the trending list through
                                                // bottomsheetTagSelection instead of
                                                // trandingTagclick.
                                                if (Tagsize<=2) {
                                                    if (tagNameArrayList.get(position1).isSelect()) {
                                                        view1.setBackgroundResource(R.drawable.ktag_deactive);
                                                        selectedStrings.remove("#" + tagNameArrayList.get(position1).getTagName());
                                                        selectedIDS.remove(String.valueOf(tagNameArrayList.get(position1).getTagId()));
                                                        tagNameArrayList.get(position1).setSelect(false);

                                                        bottomsheetTagSelection(tagNameArrayList.get(position1).getTagName());

                                                    }else {
                                                        if (selectedStrings != null && !selectedStrings.contains("#" + tagNameArrayList.get(position1).getTagName())) {
                                                            view1.setBackgroundResource(R.drawable.ktag_active);
                                                            selectedStrings.add("#" + tagNameArrayList.get(position1).getTagName());
                                                            selectedIDS.add(String.valueOf(tagNameArrayList.get(position1).getTagId()));
                                                            tagNameArrayList.get(position1).setSelect(true);
                                                            bottomsheetTagSelection(tagNameArrayList.get(position1).getTagName());
                                                        }else{
                                                            // The flag is clear but the name is already listed,
                                                            // for example because it was added from the trending
                                                            // chips: both entries are removed, and the chip's
                                                            // background and flag stay as they are.
                                                            selectedStrings.remove("#" + tagNameArrayList.get(position1).getTagName());
                                                            selectedIDS.remove(String.valueOf(tagNameArrayList.get(position1).getTagId()));
                                                        }
                                                    }
                                                }else{
                                                    if (tagNameArrayList.get(position1).isSelect()) {
                                                        view1.setBackgroundResource(R.drawable.ktag_deactive);
                                                        selectedStrings.remove("#" + tagNameArrayList.get(position1).getTagName());
                                                        selectedIDS.remove(String.valueOf(tagNameArrayList.get(position1).getTagId()));
                                                        tagNameArrayList.get(position1).setSelect(false);
                                                        bottomsheetTagSelection(tagNameArrayList.get(position1).getTagName());

                                                    }else{
                                                        Toast.makeText(KUploadPostActivtiy.this, getResources().getString(R.string.maximum_tags_allowed), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                    // Redraws the chips and updates Tagsize after every
                                                    // tap in the sheet, even when the toast was shown.
                                                    if (selectedStrings != null) {
                                                        setSelectedTagData();
                                                    }
                                            });


                                            textClose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View v) {
                                                    bottomSheetDialog.dismiss();
                                                }
                                            });

                                            // Only the close icon is null-checked; the heading,
                                            // list and close text are used as found.
                                            if (image_close != null) {
                                                image_close.setOnClickListener(view1 -> bottomSheetDialog.dismiss());
                                            }

                                            bottomSheetDialog.setCancelable(true);
                                            bottomSheetDialog.setCanceledOnTouchOutside(true);
                                            bottomSheetDialog.show();
                                        }
                                    });

                                    // Rebuilds allTags from every category's tags in category
                                    // order; a tag that appears in several categories appears that
                                    // many times.
                                    if (allTags.size() > 0) {
                                        allTags.clear();
                                    }
                                    for(int i=0; i<uploadTagCategories.size(); i++){
                                        allTags.addAll(uploadTagCategories.get(i).getTags());
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.code() == 404) {
                            // A 404 and any other non-200 code show the same alert.
                            showAlert_Dialog(KUploadPostActivtiy.this, "Something wrong", "Check your your internet connection. Please try later.", false);
                        } else {
                            try {
                                showAlert_Dialog(KUploadPostActivtiy.this, "Something wrong", "Check your your internet connection. Please try later.", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    showAlert_Dialog(KUploadPostActivtiy.this, "Something wrong", "Check your your internet connection. Please try later.", false);
                }
            });
        } else {
            // With no connection, no request is made and the same alert is shown at once.
            showAlert_Dialog(this, "Something wrong", "Check your your internet connection. Please try later.", false);
        }
    }

    /**
     * Clears the select flag of one tag, passed in its "#" form, in the trending list and in every
     * category. It does not change selectedStrings; Tagsize becomes one less than that list's
     * current size, so with 3 tags listed it becomes 2, which opens the add path in the pickers
     * again.
     */
    public static void RemoveBg(String s){
        Tagsize=(selectedStrings.size()-1);
        Logger.e("tagSize",String.valueOf(selectedStrings.size()));

        // Removes every "#", so "#news" matches the stored name "news".
        String methodName = s.replace("#","");
        try {
            // Only the first trending match is cleared and its row notified. Any exception here,
            // such as trendingTags not yet being loaded, is swallowed, so the category pass still
            // runs.
            for (int i=0;i<trendingTags.size();i++){
                if (trendingTags.get(i).getTagName().equals(methodName)) {
                    trendingTags.get(i).setSelect(false);
                    KtredingAdapter.notifyItemChanged(i);
                    break;

                }
            }
        }catch (Exception e){}


        // break leaves only the inner loop, so the first match in each category is cleared; no
        // category adapter is notified here.
        for(int n=0; n<uploadTagCategories.size(); n++){
            for (int s1=0;s1<uploadTagCategories.get(n).getTags().size();s1++){
                if (uploadTagCategories.get(n).getTags().get(s1).getTagName().equals(methodName)){
                    uploadTagCategories.get(n).getTags().get(s1).setSelect(false);
                    break;
                }
            }
        }
    }

    /**
     * Points the chip list at the live selection and sets Tagsize to its size; the pickers read
     * that value to enforce the three-tag rule.
     */
    public void setSelectedTagData() {
        // The new list is replaced on the next line, so stringArrayList ends up as the very same
        // object as selectedStrings.
        stringArrayList = new ArrayList<>();
        stringArrayList =selectedStrings;
        Tagsize=(stringArrayList.size());

        // A non-empty selection gets a new chip adapter over the live lists; an empty one only
        // notifies the adapter that was set earlier.
        if (stringArrayList != null && stringArrayList.size() > 0) {
            KtagdataAdapter = new KTagDataAdapter(stringArrayList,selectedIDS);
            recycleviewForTagData.setAdapter(KtagdataAdapter);
            KtagdataAdapter.notifyDataSetChanged();
        } else {
            KtagdataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the select flag on every category tag whose name equals s. There is no break, so a tag
     * that appears in several categories flips in all of them, and no adapter is notified here.
     */
    private void trandingTagclick(String s) {
        if (uploadTagCategories != null) {
            Logger.e("trendingTagSize",String.valueOf(uploadTagCategories.size()));

            for(int n=0; n<uploadTagCategories.size(); n++){
                for (int s1=0;s1<uploadTagCategories.get(n).getTags().size();s1++){
                    if (uploadTagCategories.get(n).getTags().get(s1).getTagName().equals(s)){
                        if (uploadTagCategories.get(n).getTags().get(s1).isSelect()){
                            uploadTagCategories.get(n).getTags().get(s1).setSelect(false);
                        }else {
                            uploadTagCategories.get(n).getTags().get(s1).setSelect(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips the select flag on every trending tag named str and notifies KtredingAdapter for each
     * row it changes; trendingTags must already be loaded.
     */
    private void bottomsheetTagSelection(String str) {
        for (int i = 0; i < trendingTags.size(); i++) {
            if (trendingTags.get(i).getTagName().equals(str)) {
                if (trendingTags.get(i).isSelect()) {

                    trendingTags.get(i).setSelect(false);
                    KtredingAdapter.notifyItemChanged(i);
                } else {
                    trendingTags.get(i).setSelect(true);
                    KtredingAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Builds strList, then checks the post by kind before UploadImage is called. Example:
     * selectedIDS ["12","7"] gives "12,7," and then "12,7"; an empty selection leaves strList as
     * "".
     */
    private void uploadFile() {
        try {
            StringBuilder res = new StringBuilder("");
            for (String num : selectedIDS) {
                res.append(num).append(",");
            }
            strList = res.toString();
            if (strList.length() > 0) {
                // Exclude last ',' from string
                strList  = strList.substring(0, strList.length() - 1);
            }
        }catch (Exception e){}
        // A text post needs text in edText and at least one tag.
        if (post_type_id == 1) {
            if (TextUtils.isEmpty(edText.getText().toString())) {
                showDialog(getString(R.string.alert), getString(R.string.pls_add_text));
            } else if (selectedIDS.isEmpty()) {
                showDialog(getString(R.string.alert), getString(R.string.selectTag));
            } else {
                UploadImage();
            }
        } else {
            // A media post is checked in this order: a file is chosen, it is under 50 MB, and at
            // least one tag is set; typeName fills in the "please select" message.
            if (aPicFile == null) {
                showDialog(getString(R.string.alert), getString(R.string.pls_select_s, typeName));
            } else if (getFileSize(aPicFile)) {
                showDialog(getString(R.string.alert), getString(R.string.max_file_size_mb));
            }else if (selectedIDS.isEmpty()) {
                showDialog(getString(R.string.alert), getString(R.string.selectTag));
            } else {
                UploadImage();
            }
        }

    }

    /**
     * Validation alert whose OK only closes it; unlike showAlert_Dialog, it leaves the screen open
     * and the selection untouched.
     */
    private void showDialog(String alert, String pls_add_text) {
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
        alert_builder.setTitle(alert);
        alert_builder.setMessage(pls_add_text);
        alert_builder.setCancelable(false);
        alert_builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert_builder.create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Builds the multipart request for the current post kind and sends it asynchronously; each
     * outcome closes the progress dialog, and a server reply or failure ends in an alert that
     * closes the screen.
     */
    private void UploadImage() {
        boolean connectingToInternet = cd.isConnectingToInternet();
        MultipartBody.Part body = null, thumb = null;
        // The progress dialog is shown before the connection is checked.
        progressDialog.show();
        String seOrno = String.valueOf(Boolean.FALSE);
        // The checkbox state becomes the text "true" or "false" and is sent as the mediTypent
        // part.
        if (checkbox.isChecked()){
            seOrno = String.valueOf(Boolean.TRUE);
        }else {
            seOrno = String.valueOf(Boolean.FALSE);
        }
        if (connectingToInternet) {

            if (post_type_id == 1) {
                // text posts carry no file part
            } else if (post_type_id == 2) {
                requestBody = RequestBody.create(MediaType.parse("image/jpg"), aPicFile);
                body = MultipartBody.Part.createFormData("file", aPicFile.getName(), requestBody);
            } else if (post_type_id == 3) {
                requestBody = RequestBody.create(MediaType.parse("video/mp4"), aPicFile);
                body = MultipartBody.Part.createFormData("file", aPicFile.getName(), requestBody);
                // A video also sends its saved thumbnail as a second part under the same form name
                // "file".
                RequestBody thumbBody = RequestBody.create(MediaType.parse("image/jpg"), vdThumbF);
                thumb = MultipartBody.Part.createFormData("file", vdThumbF.getName(), thumbBody);
            } else if (post_type_id == 4) {
                requestBody = RequestBody.create(MediaType.parse("image/gif"), aPicFile);
                body = MultipartBody.Part.createFormData("file", aPicFile.getName(), requestBody);
            }

            // Each text value goes in its own part: the device registration ID, the post kind, the
            // local language code as caption, the edtWriteSomething text, the edText text, a fixed
            // "false", the comma-joined tag IDs, the source type and the checkbox flag. The
            // argument order must match uploadImageData's parameters.
            RequestBody deviceId = RequestBody.create(MediaType.parse("multipart/form-data"), new Utils(this).getRegIdVdo().toString());
            RequestBody medType = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(post_type_id));
            RequestBody caption = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(new Utils(this).getlocalLanguageCode()));
            RequestBody textData = RequestBody.create(MediaType.parse("multipart/form-data"), edtWriteSomething.getText().toString());
            RequestBody textDataLoang = RequestBody.create(MediaType.parse("multipart/form-data"), edText.getText().toString());
            RequestBody mSeb = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(Boolean.FALSE));
            RequestBody cateID = RequestBody.create(MediaType.parse("multipart/form-data"), strList);
            RequestBody sId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(SourceType));
            RequestBody mediTypent = RequestBody.create(MediaType.parse("multipart/form-data"), seOrno);
            Call<ServerResponse> callImage = mAPIService.uploadImageData(deviceId, medType, caption, textData, textDataLoang, mSeb, cateID, sId,mediTypent, body, thumb);
            callImage.enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    // Retrofit returns a null body for a non-2xx response or an empty body; in
                    // that case the progress dialog just closes and no message is shown.
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null) {
                        // On success vdThumbF is cleared and a confirmation alert appears. Its OK
                        // button, like the one on the server's failure message, runs doNull and
                        // closes the screen.
                        if (serverResponse.getSuccess()) {
                            vdThumbF = null;

                            progressDialog.dismiss();

                            showAlert_Dialog(KUploadPostActivtiy.this, getResources().getString(R.string.app_name), getString(R.string.status_update_suc_admin), false);
                        } else {
                            showAlert_Dialog(KUploadPostActivtiy.this, getResources().getString(R.string.app_name), serverResponse.getMessage(), false);
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    // Network or conversion failures close the progress dialog and show an alert
                    // that closes the screen.
                    progressDialog.dismiss();
                    showAlert_Dialog(KUploadPostActivtiy.this, getString(R.string.something_went_wrong), getString(R.string.check_internet_try_later), false);
                }
            });
        }
    }

    /**
     * Returns true when the file is too large. Size is counted in whole megabytes by integer
     * division: 52,428,799 bytes gives 49 and passes, while 52,428,800 bytes gives 50 and is
     * rejected.
     */
    private boolean getFileSize(File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        final long length = file.length();
        long sizeInMb = length / 1024 / 1024;
        Logger.e("SIZE--->>>>", String.valueOf(sizeInMb));
        if (sizeInMb >= 50) {
            return true;
        }
        return false;
    }

    /**
     * Non-cancelable alert whose OK button drops the media references through doNull and finishes
     * the activity. Nothing is shown if the activity is already finishing.
     */
    public void showAlert_Dialog(Context context, String title, String message, Boolean status) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(getString(R.string.okay), (dialog, which) -> {
            dialog.cancel();
            doNull();
            finish();
        });
        AlertDialog alert = alertDialog.create();
        if (!isFinishing()) {
            alert.show();
        }
    }
}
