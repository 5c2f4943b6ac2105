/*
 * Collects feedback text, an optional contact name and phone, and up to four photos, then sends
 * them. Photos come from the camera or the album and are compressed on a worker thread into
 * z_feedbacktmpN.jpg. The result goes back through handler to the main thread, which appends the
 * path to picPaths and fills the slot picked by photoIndex. On submit, each photo is uploaded in
 * turn with photoCommand. The returned temporary IDs are joined into uploadedIds, and
 * feedbackCommand then sends the text with those IDs. Deleting a photo in CheckBigPicActivity
 * renumbers the remaining files and resets all upload state.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.FeedbackCmd;
import com.talreto.msd.cmd.UploadTempFileCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.TempFileResp;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.MyImageView;
import com.talreto.msd.ui.MySelectOptionView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.EncryptUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.util.PathUtils;
import com.rennenex.sdk.utils.FileEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//意见反馈
public class AddFeedBackActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout navLeftButton;
    private RelativeLayout navRightButton;
    private TextView submitButton;
    private TextView rightText;
    private TextView leftText;
    private TextView titleView;
    private TextView countText;
    private ImageView rightImage;
    private ImageView leftImage;

    private EditText contactNameEdit;
    private EditText contactPhoneEdit;
    /**
     * Limit for the remaining-characters counter. The counter shows what is left and never goes
     * below 0.
     */
    private int maxLength = 250;
    private EditText contentEdit;
    private MyImageView imageOne;
    private MyImageView imageTwo;
    private MyImageView imageThree;
    private MyImageView imageFour;
    private RelativeLayout imgLayout1;
    private RelativeLayout imgLayout2;
    private RelativeLayout imgLayout3;
    private RelativeLayout imgLayout4;
    private LoadingDialog loadingDialog;
    /**
     * Count of photos added so far; it also names the next files. With photoIndex N, the camera
     * writes feedback(N+1).jpg and the compressed copy is z_feedbacktmp(N+1).jpg.
     */
    private int photoIndex =0;

    /**
     * Worker threads post their compression results here. dispatchMessage therefore runs on the
     * thread that created the activity, where the views can be changed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            AddFeedBackActivity.this.dispatchMessage(msg);
        }
    };

    /**
     * Paths of the compressed photos in slot order. Entry i is shown in imageViews slot i and is
     * passed as urlList to the full-size viewer.
     */
    private ArrayList<String> picPaths;
    private LoadingStateView progressHelper;
    private MySelectOptionView deletePicOptionView;
    /**
     * Set on the main thread from the album Uri before AlbumZoomThread starts and reads it.
     */
    private String albumPath;
    private FeedbackCmd feedbackCommand;
    private UploadTempFileCmd photoCommand;
    private MySelectOptionView picOptionView;

    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private String cityId;
    /**
     * Comma-joined temporary file IDs returned by the uploads, sent with the feedback. Reset to
     * empty whenever the photo set changes.
     */
    private String uploadedIds = "";

    /**
     * Parallel lists: the layout and image view of slot i share index i. deleteImage relies on
     * this when it refills the slots.
     */
    private List<RelativeLayout> imageLayouts = new ArrayList<>();
    private List<MyImageView> imageViews = new ArrayList<>();

    /**
     * Null until a submit, then a snapshot of picPaths. Its head is removed after each
     * successful upload. It is set back to null whenever the photos change.
     */
    private ArrayList<String> uploadQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // The cityid extra of the launching Intent, passed unchanged to the feedback command; it
        // is null if the extra is absent.
        cityId = getIntent().getStringExtra("cityid");
    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {
        // Both commands keep the response objects set here. The result handlers read respCode and
        // tempFileId from them after handleCmdResponse.
        feedbackCommand = new FeedbackCmd();
        feedbackCommand.setIndexRange(65537, 131071);
        feedbackCommand.setResponse(new CmdRespEmpty());

        photoCommand = new UploadTempFileCmd();
        photoCommand.setIndexRange(65537, 131071);
        photoCommand.setResponse(new TempFileResp());
    }

    @Override
    public void onLoginReady() {
        initNavBar();
        initImageViews();
    }

    private void initImageViews(){
        imageOne = (MyImageView)findViewById(R.id.imgOne);
        imageTwo =  (MyImageView)findViewById(R.id.imgTwo);
        imageThree = (MyImageView)findViewById(R.id.imgThree);
        imageFour = (MyImageView)findViewById(R.id.imgFour);

        imgLayout1 = (RelativeLayout)findViewById(R.id.rl_img1);
        imgLayout2 = (RelativeLayout)findViewById(R.id.rl_img2);
        imgLayout3 = (RelativeLayout)findViewById(R.id.rl_img3);
        imgLayout4 = (RelativeLayout)findViewById(R.id.rl_img4);
        imgLayout1.setOnClickListener(this);
        imgLayout2.setOnClickListener(this);
        imgLayout3.setOnClickListener(this);
        imgLayout4.setOnClickListener(this);

        // The order of these adds defines slots 0 to 3, as used by onClick and deleteImage.
        imageLayouts.add(imgLayout1);
        imageLayouts.add(imgLayout2);
        imageLayouts.add(imgLayout3);
        imageLayouts.add(imgLayout4);

        imageViews.add(imageOne);
        imageViews.add(imageTwo);
        imageViews.add(imageThree);
        imageViews.add(imageFour);

        contactNameEdit = (EditText) findViewById(R.id.etContactName);
        contactPhoneEdit = (EditText) findViewById(R.id.etContactPhone);
        countText = (TextView) findViewById(R.id.tv_num);
        // Starts at the full 250 because the box begins empty.
        countText.setText(maxLength + "");
        contentEdit = (EditText) findViewById(R.id.etFeedBackContent);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 30 characters shows 220, while 250 or more shows 0 rather than a
                // negative number.
                int len = contentEdit.getText().toString().length();
                if(maxLength > len) {
                    countText.setText(maxLength - len + "");
                }
                else {
                    countText.setText("0");
                }
            }
        });

        submitButton = (TextView) findViewById(R.id.tvBtn);
        submitButton.setOnClickListener(this);

        picOptionView = (MySelectOptionView) findViewById(R.id.mySelectOptionView);

        deletePicOptionView = (MySelectOptionView) findViewById(R.id.deleteSelectOptionView);

        picPaths = new ArrayList<String>();

        deletePicOptionView.showOptions(getResources().getStringArray(R.array.delete_pic_resource),
                getString(R.string.cancel_no_space));
        deletePicOptionView.setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {
            @Override
            public void onOptionSelected(int optionIndex) {

            }

            @Override
            public void onCancel() {
                deletePicOptionView.setVisibility(View.GONE);
            }
        });

        picOptionView.showOptions(getResources().getStringArray(R.array.arr_select_pic_resource),
                getString(R.string.cancel_no_space));

        picOptionView.setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {
            @Override
            public void onOptionSelected(int optionIndex) {
                onPicOptionSelected(optionIndex);
            }

            @Override
            public void onCancel() {
                picOptionView.setVisibility(View.GONE);
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.layRela);

        // Created only when absent, so a repeated onLoginReady keeps a single progress view. Its
        // refresh and cancel hooks do nothing.
        if(progressHelper == null) {
            progressHelper = new LoadingStateView(this, bottomLayout, rootLayout) {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onCancelLoading() {

                }

            };
        }
    }

    private void initNavBar() {
        // This dialog is shown only while deleteImage rebuilds the slots.
        if(loadingDialog==null){
            loadingDialog=new LoadingDialog(this);
        }
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText(getResources().getString(R.string.feedback));
        navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        navLeftButton.setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.imgBtnLeft);
        leftText = (TextView) findViewById(R.id.txtBtnLeft);
        leftText.setVisibility(View.GONE);
        navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        navRightButton.setVisibility(View.GONE);
        rightImage = (ImageView) findViewById(R.id.imgBtnRight);
        rightImage.setImageResource(R.drawable.button_title_xx_1);
        rightText = (TextView) findViewById(R.id.txtBtnRight);
    }

    @Override
    public void onClick(View v) {
        // A slot with no drawable is empty and opens the picture-source sheet. A filled slot opens
        // the full-size viewer at its index, and a deletion made there returns through
        // onActivityResult with MsgCodes.CODE_2042.
        if (v == navLeftButton) {
            finish();
        } else if (v == submitButton) {
            submitFeedback();
        } else if (v == imgLayout1) {
            Logger.logError(getClass().getSimpleName(), ">>>>>>>>>>>imgOne");
            if (imageOne.getDrawable() == null) {
                showPicOptions(0);
            } else {
                openBigPic(0, picPaths, 0);
            }
        } else if (v == imgLayout2) {
            if (imageTwo.getDrawable() == null) {
                showPicOptions(1);
            } else {
                openBigPic(1, picPaths, 0);
            }
        } else if (v == imgLayout3) {
            if (imageThree.getDrawable() == null) {
                showPicOptions(2);
            } else {
                openBigPic(2, picPaths, 0);
            }
        } else if (v == imgLayout4) {
            if (imageFour.getDrawable() == null) {
                showPicOptions(3);
            } else {
                openBigPic(3, picPaths, 0);
            }
        }
    }

    /**
     * The viewer is started for a result so a deletion can be applied here. The type extra comes
     * back, and deleteImage acts only on type 0.
     */
    private void openBigPic(int curPos, ArrayList<String> urlList,
                            int type) {
        Intent intent = new Intent(this, CheckBigPicActivity.class);
        intent.putExtra("cur_position", curPos);
        intent.putStringArrayListExtra("urlList",
                urlList);
        intent.putExtra("type", type);
        startActivityForResult(intent, MsgCodes.CODE_2042);
    }

    private void showPicOptions(int index) {
        showPicSelect();
    }

    private void showPicSelect() {
        picOptionView.setVisibility(View.VISIBLE);
    }

    private void onPicOptionSelected(int optionIndex) {
        picOptionView.setVisibility(View.GONE);
        if (0 == optionIndex) {//拍照
            openCamera();
        } else if (1 == optionIndex) {//从相册中选取
            openAlbum();
        }
    }

    private void openCamera() {
        try{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Uri fileUri = FileProvider.getUriForFile(this, "com.talreto.msd.fileprovider", new File(getCameraPath()));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(getCameraPath())));
            }

            // onActivityResult matches request code 8193 to start CameraZoomThread. If the camera
            // cannot be launched, a toast is shown instead.
            startActivityForResult(intent, 8193);
        }catch (Exception e){
            CommonUtils.showToast(this,"打开相机失败",Toast.LENGTH_LONG);
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // onActivityResult matches request code 8194 to resolve the picked image and start
        // AlbumZoomThread.
        startActivityForResult(intent, 8194);
    }

    /**
     * The camera writes feedbackN.jpg with N = photoIndex + 1. For example, photoIndex 2 gives
     * feedback3.jpg in talreto/tmp/.
     */
    private String getCameraPath() {
        return getImagePath(photoIndex);
    }

    private String getImagePath(int index) {
        String filename = getImageFileName(index);
        if (!TextUtils.isEmpty(filename))
            return PathUtils.joinPath(getPhotoDir(), filename);
        else
            return "";
    }

    private String getImageFileName(int index) {
        StringBuffer sb = new StringBuffer();
        sb.append("feedback").append(index + 1).append(".jpg");
        return sb.toString();
    }

    private String getPhotoDir() {
        return PathUtils.joinPath(FileEnv.getInstance().getSDPath(), "talreto/tmp/");
    }
    private void submitFeedback() {
        // Empty content stops here with a toast. Otherwise the uploads start, and the fields are
        // read only later, in submitContent.
        if (!contentEdit.getText().toString().equals("")) {
            uploadNextPhoto();
        } else {
            Toast.makeText(this, getString(R.string.feedback_inputcontenterror), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads one picture per call, the head of the queue. Each success calls back in here until
     * the queue is empty, then submitContent runs. Because the queue is kept until the photos
     * change, a retry after a failure resumes with the remaining pictures.
     */
    public void uploadNextPhoto() {
        // The first call after the photos change snapshots picPaths. With no photos, the queue is
        // empty and the method goes straight to submitContent.
        if(uploadQueue == null) {
            uploadQueue = new ArrayList<>();
            uploadQueue.addAll(picPaths);
        }

        // The progress view is shown both for a photo upload and for the final submit, and the
        // result handlers reset it.
        progressHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
        if(uploadQueue != null && uploadQueue.size() > 0){
            String uploadPath = uploadQueue.get(0);
            // The photo is sent as Base64 text, with a checksum computed by EncryptUtils over that
            // text. The format is the last three characters of the path, so .../z_feedbacktmp2.jpg
            // gives jpg.
            String photoBase64 = GlobalUtils.imageFileToBase64(uploadPath);
            String fileFormat =uploadPath.substring(uploadPath.length() - 3, uploadPath.length());
            String fileChecksum = EncryptUtils.encrypt(photoBase64);
            photoCommand.setParams(ensureCmdService().getUserInfo().userId,
                    photoBase64,
                    fileFormat,
                    fileChecksum);

            // Only the head is sent. It leaves the queue in onPhotoUploaded once respCode is 0, so
            // a failed upload stays queued.
            ensureCmdService().sendCmd(photoCommand, false, -1L, -1L, false, true);
        }
        else{
            submitContent();
        }
    }

    public void submitContent() {
        // strip the trailing separator, only once even if submitting is retried
        if(!TextUtils.isEmpty(uploadedIds) && uploadedIds.endsWith(",")) {
            // Example: "a1,b2," becomes "a1,b2".
            uploadedIds = uploadedIds.substring(0, uploadedIds.length() - 1);
        }

        // The content, contact fields and cityId are read at send time; uploadedIds is empty when
        // no photos were added.
        feedbackCommand.setFeedbackParams(ensureCmdService().getUserInfo().userId, contentEdit.getText().toString(), contactNameEdit.getText().toString(),
                contactPhoneEdit.getText().toString(), uploadedIds, cityId);
        ensureCmdService().sendCmd(feedbackCommand, false, -1L, -1L, false, true);
    }

    public boolean onPhotoUploaded(NetRequest request, CmdRespEmpty data, JSONObject json, boolean effectImmediate) {
        // matchesResult ties the response to photoCommand. A response to any other command returns
        // false here, so onCmdResult leaves it unclaimed.
        if(photoCommand.matchesResult(request)) {
            progressHelper.reset();
            ensureCmdService().handleCmdResponse(photoCommand, data, json);
            // On respCode 0, a non-empty tempFileId is appended with a trailing comma, the head is
            // dropped, and the chain either continues or ends in submitContent. On any other code
            // the queue is kept, so pressing submit again resumes at this photo.
            if(photoCommand.getResponse().respCode == 0) {
                if(!TextUtils.isEmpty(photoCommand.getResponse().tempFileId)) {
                    uploadedIds += photoCommand.getResponse().tempFileId + ",";
                }
                uploadQueue.remove(0);
                if(uploadQueue.size() == 0){
                    submitContent();
                }else{
                    uploadNextPhoto();
                }
            }
            else {
                if(!effectImmediate)
                {
                    ErrorDialogHelper.showError(this, photoCommand);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean onFeedbackSubmitted(NetRequest request, CmdRespEmpty data, JSONObject json, boolean effectImmediate) {
        // On respCode 0 this shows a success toast, sets result 100 for the caller and finishes.
        // On failure the screen stays open. Pressing submit again then goes straight to
        // submitContent, because the upload queue is already empty.
        if (feedbackCommand.matchesResult(request)) {
            progressHelper.reset();
            ensureCmdService().handleCmdResponse(feedbackCommand, data, json);

            if (feedbackCommand.getResponse().respCode == 0) {
                Toast.makeText(this, getString(R.string.comm_tjcg), Toast.LENGTH_LONG).show();
                this.setResult(100);
                finish();
            } else {
                if (!effectImmediate)
                {
                    ErrorDialogHelper.showError(this, feedbackCommand);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty data, JSONObject json, boolean effectImmediate) {
        // The feedback handler is tried first. Each handler acts only on its own command's
        // response, so at most one of them handles a given result.
        return onFeedbackSubmitted(request, data, json, effectImmediate) || onPhotoUploaded(request, data, json, effectImmediate);
    }

    @Override
    public boolean onFileResult(RequestError error, boolean effectImmediate) {
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean effectImmediate) {
        return false;
    }

    @Override
    public void onAuthResult(int unitId, int accountId, String accountName, boolean effectImmediate, int typeFlags, String reason) {

    }

    /**
     * Runs off the main thread and compresses the camera file for the current photoIndex into the
     * matching z_feedbacktmp file. It then posts message 65281 with true or false, and photoIndex
     * is not changed until that message is handled.
     */
    class CameraZoomThread extends Thread {
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
            String filePath = getCameraPath();
            boolean result = false;
            if(!TextUtils.isEmpty(filePath)
                    && FileUtils.fileExists(filePath)){
                // A missing or unnamed file leaves result false, which dispatchMessage turns into
                // the compress_fail toast.
                result = ImageUtils.compressImageFile(filePath, newTmpPath(), AddFeedBackActivity.this);
            }

            Message msg = Message.obtain();
            msg.what = 65281;
            msg.obj = result;
            handler.sendMessage(msg);

            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
            super.run();
        }
    }

    class AlbumZoomThread extends Thread {
        @Override
        public void run() {
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
            boolean result = false;
            // Same flow as the camera thread, but the source is the album file path.
            if(!TextUtils.isEmpty(albumPath)
                    && FileUtils.fileExists(albumPath)) {
                result = ImageUtils.compressImageFile(albumPath, newTmpPath(), AddFeedBackActivity.this);
            }
            Message msg = Message.obtain();
            msg.what = 65281;
            msg.obj = result;
            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity",
                    "Thread zoom album image end.");
            super.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-zero result code is treated as a photo taken; the thread then checks that the
        // file really exists.
        if (requestCode == 8193 && resultCode != 0) {
            CameraZoomThread thread = new CameraZoomThread();
            thread.start();
        } else if (requestCode == 8194 && resultCode != 0) {
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    albumPath = CommonUtils.getFilePathFromUri(this,selectedImage);
                    AlbumZoomThread thread = new AlbumZoomThread();
                    thread.start();
                }
            }
        } else if (requestCode == 8194 && resultCode < 0) {
            Toast.makeText(AddFeedBackActivity.this,
                    getString(R.string.reset_photo), Toast.LENGTH_LONG).show();
        } else if (requestCode == MsgCodes.CODE_2042 && resultCode == MsgCodes.CODE_2042) {
            // type defaults to 3 when the extra is missing, and deleteImage acts only on type 0.
            int type = data.getIntExtra("type", 3);
            int position = data.getIntExtra("cur_position", 0);
            deleteImage(type, position);
        }
    }

    /**
     * Deletes the file at position, then rebuilds all four slots from picPaths. A remaining file
     * whose number before .jpg differs from its new slot is renamed to z_feedbacktmp(i+1).jpg, so
     * slot i always holds file i+1. Example: with tmp1, tmp2 and tmp3, deleting slot 0 turns tmp2
     * into tmp1 and tmp3 into tmp2. photoIndex then ends at 2, and slots 0 to 2 are visible, with
     * slot 2 empty for adding.
     */
    private void deleteImage(int type, int position) {
        loadingDialog.show();

        if (type == 0) {// 删除图片
            new File(picPaths.get(position)).delete();
            picPaths.remove(position);
            // The queue and the IDs are dropped so the next submit uploads the new set from
            // scratch.
            uploadQueue = null;
            uploadedIds = "";

            photoIndex = 0;

            for(int i=0; i < imageLayouts.size(); i++){
                imageLayouts.get(i).setVisibility(View.INVISIBLE);
                imageViews.get(i).setImageDrawable(null);
            }

            if(picPaths.size() > 0) {
                for (int i = 0; i < picPaths.size(); i++) {
                    String _path = picPaths.get(i);
                    File preFile = new File(_path);
                    // Reads the single character just before .jpg, the number the file was named
                    // with.
                    String pic = picPaths.get(i).substring(_path.length() - 5, _path.length() - 4);
                    if (preFile.exists() && !pic.equals((i + 1) + "")) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(getPhotoDir()).append("z_feedbacktmp").append(i + 1).append(".jpg");
                        preFile.renameTo(new File(sb.toString()));
                        picPaths.set(i, sb.toString());
                        imageViews.get(i).setImageDrawable(Drawable.createFromPath(sb.toString()));
                    } else {
                        imageViews.get(i).setImageDrawable(Drawable.createFromPath(_path));
                    }
                }

                // photoIndex ends as one past the last filled slot, and the slot after it is shown
                // as the place to add a photo.
                for(int i=0; i < imageLayouts.size(); i++) {
                    if (imageViews.get(i).getDrawable() != null) {
                        photoIndex = i + 1;
                        imageViews.get(i).setVisibility(View.VISIBLE);
                        imageLayouts.get(i).setVisibility(View.VISIBLE);

                        if(i < imageLayouts.size() - 1) {
                            imageLayouts.get(i+1).setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
            else{
                // With no photos left, only the first slot is shown, ready for adding.
                imgLayout1.setVisibility(View.VISIBLE);
            }
        }

        loadingDialog.dismiss();
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 65281:
                // photoIndex is raised only after showCurrentPhoto, so newTmpPath there names the
                // file the worker thread just wrote.
                if ((Boolean) msg.obj) {
                    showCurrentPhoto();
                    photoIndex++;
                } else {
                    CommonUtils.showToast(this,getString(R.string.compress_fail), Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    private void showCurrentPhoto() {
        String newPath = newTmpPath();
        picPaths.add(newPath);
        // Any earlier upload progress is discarded because the photo set changed.
        uploadQueue = null;
        uploadedIds = "";
        Logger.logError("OrderDetailActivity", "setCurrPhotoSrc：" + photoIndex + "," + newPath);

        // Fills slot photoIndex and reveals the next slot as the add target; slot 3 has no next
        // slot.
        switch (photoIndex) {
            case 0://1,0为显示第2张
                imageOne.setImageDrawable(Drawable.createFromPath(newPath));
                imageOne.setVisibility(View.VISIBLE);
                showLayoutIfImage(imageOne, imgLayout2);
                break;
            case 1://2,1为显示第3张
                imageTwo.setImageDrawable(Drawable.createFromPath(newPath));
                imageTwo.setVisibility(View.VISIBLE);
                showLayoutIfImage(imageTwo, imgLayout3);
                break;
            case 2://3,2为显示第4张
                imageThree.setImageDrawable(Drawable.createFromPath(newPath));
                imageThree.setVisibility(View.VISIBLE);
                showLayoutIfImage(imageThree, imgLayout4);
                break;
            case 3:
                imageFour.setImageDrawable(Drawable.createFromPath(newPath));
                imageFour.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showLayoutIfImage(ImageView imageView, RelativeLayout layout){
        // The next slot is revealed only if the image loaded. Drawable.createFromPath returns null
        // for an unreadable file, which keeps that slot hidden.
        if(imageView != null && imageView.getDrawable() != null && layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }
    private String newTmpPath() {
        return getTmpImagePath(photoIndex);
    }

    private String getTmpImagePath(int index) {
        String filename = getTmpFileName(index);
        if (!TextUtils.isEmpty(filename))
            return PathUtils.joinPath(getPhotoDir(), filename);
        else
            return "";
    }

    private String getTmpFileName(int index) {
        StringBuffer sb = new StringBuffer();
        sb.append("z_feedbacktmp").append(index + 1).append(".jpg");
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears talreto/tmp/ under external storage, the same relative folder getPhotoDir builds
        // on FileEnv's SD path. The dialog is dismissed so its window does not outlive the
        // activity.
        FileUtils.clearDirectory(Environment
                .getExternalStorageDirectory() + "/talreto/tmp/",this);
        if(loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
