package com.talreto.msd.activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.ImagePathAdapter;
import com.talreto.msd.adapter.StopReasonAdapter;
import com.talreto.msd.cmd.UploadTempFileCmd;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.ui.BottomDialog;
import com.talreto.msd.ui.MyImageView;
import com.talreto.msd.ui.MySelectOptionView;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Order detail screen with bottom dialogs for complaints, safety warnings, warning types and stop
 * reasons. Views given this as listener are handled in onClick.
 */
public class NewOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        RouteSearch.OnRouteSearchListener {

    private TextView titleText;
    private TextView headertextText;
    private BottomDialog serviceDialog;
    private UploadTempFileCmd commandRequest;
    private BottomDialog callbackDialog;
    private BottomDialog safeTypeDialog;
    private View callbackView;
    private View safeTypeView;
    private ListView causeListView;
    private List<String> causeList;
    private StopReasonAdapter causeAdapter;
    private String causeText;
    private BottomDialog dialogD;
    private BottomDialog complainDialog;
    private View safeDetailView;
    private View complainView;
    // 投诉
    private EditText complainEdit;
    private TextView btnSubmitComplain;
    private TextView complainCount;
    private GridView complainGrid;
    private List<String> complainPics;
    private ImagePathAdapter complainPicAdapter;
    private TextView btnSubmitSafe;
    private TextView riskTypeText;
    private RelativeLayout imageContainer;
    // 二维码
    private ImageView qrCodeImage;
    private LinearLayout qrCodesLayout;
    private ScrollView safeTypeScroll;
    private TextView layoutSafeForm;
    private TextView btnSubTabTwo;
    private TextView safeDetailCount;
    private MyImageView pickupPhoto0, pickupPhoto1, pickupPhoto2, pickupPhoto3;
    private MySelectOptionView optionFirst, deletePicOption,
            complainPicOption;
    private LinearLayout brokeLayout,
            layoutSafeLost;
    private LinearLayout layoutComplain;
    // 安全警告补充描叙
    private EditText etSafeMessage;
    private ArrayList<String> albumPictures;
    private ArrayList<String> cameraPictures;
    private RelativeLayout layoutSafePhotoOne, layoutSafePhotoTwo,
            layoutSafePhotoThree, layoutSafePhotoFour;
    private RelativeLayout headerRoot;
    private TextView headerrightText;
    private TextView leftText;
    private TextView detailText;
    private ImageView callImage;
    private ImageView finishIcon;
    List<CmdRespP_GetChildnode> childNodes = new ArrayList<CmdRespP_GetChildnode>();
    final com.tencent.mm.opensdk.openapi.IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    private List<RelativeLayout> photoFrames;
    private List<MyImageView> photoViews;

    /**
     * Builds the complaint dialog content: description box with a live counter, picture grid,
     * source options and submit button. Submit is routed to this activity's onClick.
     */
    private void showComplainDialog2() {
        // Inflating with a null root means the layout params of the XML root are not applied; the
        // dialog decides the size. A new view is built on every call, and the fields below are
        // reassigned to it.
        complainView = LayoutInflater.from(this).inflate(
                R.layout.dialog_complain, null);

        TextView title_text = (TextView) complainView
                .findViewById(R.id.navTitle);
        title_text.setText(getString(R.string.complain_title));

        title_text.setTextColor(getResources().getColor(R.color.gray_88));
        RelativeLayout layout_bar = (RelativeLayout)complainView
                .findViewById(R.id.layBarContent);

        // 设置layout栏背景
        layout_bar.setBackgroundResource(R.color.gray_f0);
        // 设置标题颜色
        title_text.setTextColor(getResources().getColor(R.color.c44));
        RelativeLayout leftLayout = (RelativeLayout)complainView
                .findViewById(R.id.navBtnLeft);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // complainDialog must be assigned before this view is clicked; this method only
                // builds the content view.
                complainDialog.dismiss();
            }
        });
        RelativeLayout backWeek = (RelativeLayout)complainView
                .findViewById(R.id.navBtnRight);
        backWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complainDialog.dismiss();
            }
        });
        ImageView btn_image_new = (ImageView)complainView
                .findViewById(R.id.imgBtnRight);
        btn_image_new.setVisibility(View.GONE);
        btn_image_new = (ImageView)complainView
                .findViewById(R.id.imgBtnLeft);
        btn_image_new.setImageResource(R.drawable.button_tk_title_fh);
        TextView right_text = (TextView)complainView
                .findViewById(R.id.txtBtnRight);
        TextView tv_rightMessage = (TextView)complainView
                .findViewById(R.id.txtBtnLeft);
        tv_rightMessage.setTextColor(Color.parseColor("#aaaaaa"));
        tv_rightMessage.setVisibility(View.GONE);
        // 提交
        btnSubmitComplain = (TextView)complainView
                .findViewById(R.id.tvSafe_submit);
        btnSubmitComplain.setText(getString(R.string.complain_submit));

        complainEdit = (EditText)complainView.findViewById(R.id.et_result);
        btnSubmitComplain.setOnClickListener(this);
        complainPicOption = (MySelectOptionView)complainView
                .findViewById(R.id.mySelectOptionView);
        complainGrid = (GridView)complainView
                .findViewById(R.id.gv_complain);
        // A transparent selector removes the default highlight when a grid cell is pressed.
        complainGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both lists are replaced on every call, so pictures picked in an earlier complaint dialog
        // are dropped.
        complainPics = new ArrayList<>();
        cameraPictures = new ArrayList<>();
        // 添加Item到数据，占位置
        complainPics.add("");
        complainPicAdapter = new ImagePathAdapter(this,
                complainPics);
        complainGrid.setAdapter(complainPicAdapter);

        complainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Logger.logError(getClass().getSimpleName(), ">>>>>>>>>>>imgOne");
                // A blank path means the add cell was tapped, so show the picture source options;
                // any other entry is an existing picture.
                if (!TextUtils.isEmpty((complainPics.get(position)))) {
                    openBigPicViewer(position,cameraPictures, 2);
                } else {
                    showOptionThird();
                }
            }
        });
        complainPicOption.showOptions(
                getResources().getStringArray(R.array.arr_select_pic_resource),
                getString(R.string.cancel_no_space));
        complainPicOption
                .setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {

                    @Override
                    public void onOptionSelected(int index) {
                        // Shares switchOptionView with the safety dialog, so an index means the
                        // same source in both dialogs.
                        switchOptionView(index);
                    }

                    @Override
                    public void onCancel() {
                        complainPicOption.setVisibility(View.GONE);
                    }
                });

        complainCount = (TextView)complainView
                .findViewById(R.id.tv_num);
        complainEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Shows the character count of the text, for example "abc" gives 3. length()
                // counts UTF-16 units, so some emoji count as 2.
                Integer allowMaxCount = s.toString().length();
                complainCount.setText(allowMaxCount+"");


            }
        });
    }

    /**
     * 安全警告补充描叙
     */
    private void showSafeDetailDialog() {
        // Builds the content for the safety warning supplement: four photo slots, a risk type row,
        // a description box with a counter and a submit button. Clicks on slots, type row and
        // submit go to this activity's onClick.
        safeDetailView = LayoutInflater.from(this).inflate(
                R.layout.dialog_safedetail, null);

        TextView title_text = (TextView) safeDetailView
                .findViewById(R.id.navTitle);
        title_text.setText(getString(R.string.safe_title));

        title_text.setTextColor(getResources().getColor(R.color.gray_88));
        RelativeLayout layout_bar = (RelativeLayout)safeDetailView
                .findViewById(R.id.layBarContent);

        // 设置layout栏背景
        layout_bar.setBackgroundResource(R.color.gray_f0);
        // 设置标题颜色
        title_text.setTextColor(getResources().getColor(R.color.c44));
        RelativeLayout leftLayout = (RelativeLayout)safeDetailView
                .findViewById(R.id.navBtnLeft);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dialogD must be assigned before any button in this view is clicked.
                dialogD.dismiss();
            }
        });
        RelativeLayout backWeek = (RelativeLayout)safeDetailView
                .findViewById(R.id.navBtnRight);
        backWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogD.dismiss();
            }
        });
        ImageView btn_image_new = (ImageView)safeDetailView
                .findViewById(R.id.imgBtnRight);
        btn_image_new.setVisibility(View.GONE);
        btn_image_new = (ImageView)safeDetailView
                .findViewById(R.id.imgBtnLeft);
        btn_image_new.setImageResource(R.drawable.button_tk_title_fh);
        TextView right_text = (TextView)safeDetailView
                .findViewById(R.id.txtBtnRight);
        TextView tv_rightMessage = (TextView)safeDetailView
                .findViewById(R.id.txtBtnLeft);
        tv_rightMessage.setTextColor(Color.parseColor("#aaaaaa"));
        tv_rightMessage.setVisibility(View.GONE);
        // 提交
        btnSubmitSafe = (TextView)safeDetailView
                .findViewById(R.id.tvSafe_submit);
        btnSubmitSafe.setText(getString(R.string.safe_submit));

        pickupPhoto0=(MyImageView)safeDetailView
                .findViewById(R.id.imgOne);
        pickupPhoto1 = (MyImageView)safeDetailView
                .findViewById(R.id.imgTwo);
        pickupPhoto2 = (MyImageView)safeDetailView
                .findViewById(R.id.imgThree);
        pickupPhoto3 = (MyImageView)safeDetailView
                .findViewById(R.id.imgFour);
        layoutSafePhotoOne = (RelativeLayout) safeDetailView
                .findViewById(R.id.rl_img1);
        layoutSafePhotoTwo = (RelativeLayout) safeDetailView
                .findViewById(R.id.rl_img2);
        layoutSafePhotoThree = (RelativeLayout) safeDetailView
                .findViewById(R.id.rl_img3);
        layoutSafePhotoFour = (RelativeLayout) safeDetailView
                .findViewById(R.id.rl_img4);

        // photoViews and photoFrames must already be non-null before this runs. They are appended
        // to and never cleared here, so a second call adds another four entries after the first
        // four.
        photoViews.add(pickupPhoto0);
        photoViews.add(pickupPhoto1);
        photoViews.add(pickupPhoto2);
        photoViews.add(pickupPhoto3);
        photoFrames.add(layoutSafePhotoOne);
        photoFrames.add(layoutSafePhotoTwo);
        photoFrames.add(layoutSafePhotoThree);
        photoFrames.add(layoutSafePhotoFour);
        riskTypeText = (TextView) safeDetailView.findViewById(R.id.tvSafeType);
        layoutSafeForm = (TextView) safeDetailView
                .findViewById(R.id.tvSafeType_hint);
        layoutComplain = (LinearLayout) safeDetailView
                .findViewById(R.id.laySafeType);
        etSafeMessage = (EditText) safeDetailView
                .findViewById(R.id.et_result);
        etSafeMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The edit box sits inside a scrolling dialog; asking the parent not to intercept
                // lets a drag scroll the text in the box instead of the dialog. Returning false
                // leaves the touch for the EditText itself, so focus and cursor handling still
                // work.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        layoutSafePhotoOne.setOnClickListener(this);
        layoutSafePhotoTwo.setOnClickListener(this);
        layoutSafePhotoThree.setOnClickListener(this);
        layoutSafePhotoFour.setOnClickListener(this);
        btnSubmitSafe.setOnClickListener(this);
        layoutComplain.setOnClickListener(this);
        optionFirst = (MySelectOptionView) safeDetailView
                .findViewById(R.id.mySelectOptionView);
        deletePicOption = (MySelectOptionView) safeDetailView
                .findViewById(R.id.deleteSelectOptionView);
        albumPictures = new ArrayList<>();

        //删除图片Dialog
        deletePicOption.showOptions(
                getResources().getStringArray(R.array.delete_pic_resource),
                getString(R.string.cancel_no_space));
        deletePicOption
                .setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {


                    @Override
                    public void onCancel() {
                        deletePicOption.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOptionSelected(int index) {

                    }
                });
        optionFirst.showOptions(
                getResources().getStringArray(R.array.arr_select_pic_resource),
                getString(R.string.cancel_no_space));
        optionFirst
                .setOnMySelectOptionViewListener(new MySelectOptionView.OptionSelectListener() {

                    @Override
                    public void onOptionSelected(int index) {
                        switchOptionView(index);
                    }

                    @Override
                    public void onCancel() {
                        optionFirst.setVisibility(View.GONE);
                    }
                });

        // 当前字数
        safeDetailCount = (TextView) safeDetailView
                .findViewById(R.id.tv_num);
        // 注册输入结果事件
        etSafeMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // 当前字数变化
                safeDetailCount.setText(s.toString().length() + "" + "");
            }
        });

    }
    /**
     * 选择停止服务原因
     */
    private void showStopReasonDialog() {
        // Builds the stop-service reason picker. Submit is routed to this activity's onClick, and
        // the chosen text is kept in causeText.
        callbackView = LayoutInflater.from(this).inflate(
                R.layout.dialog_orderdetaile_selectwhy, null);
        // 图片返回按钮
        ImageView btn_image_new = (ImageView) callbackView
                .findViewById(R.id.imgBtnLeft);
        btn_image_new.setImageResource(R.drawable.button_fh);
        // 标题
        TextView title_text = (TextView) callbackView
                .findViewById(R.id.navTitle);
        title_text.setText(getString(R.string.orderlist_dialogservice_stop_result));
        // 提交按钮
        btnSubTabTwo = (TextView) callbackView.findViewById(R.id.tvStop_submit);
        btnSubTabTwo.setOnClickListener(this);
        RelativeLayout layout_bar = (RelativeLayout) callbackView
                .findViewById(R.id.layBarContent);
        // 设置layout栏背景
        layout_bar.setBackgroundResource(R.color.gray_f0);
        // 设置标题颜色
        title_text.setTextColor(getResources().getColor(R.color.c44));
        btnSubTabTwo = (TextView) callbackView.findViewById(R.id.tvStop_submit);
        btnSubTabTwo.setOnClickListener(this);
        btnSubTabTwo.setText(getString(R.string.stop_safe_smbmit));
        // layout_left布局
        RelativeLayout layout_left = (RelativeLayout) callbackView
                .findViewById(R.id.navBtnLeft);
        layout_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callbackDialog.dismiss();
            }
        });
        RelativeLayout backWeek = (RelativeLayout) callbackView
                .findViewById(R.id.navBtnRight);
        backWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the reason picker and the service dialog together; serviceDialog must be
                // non-null by then.
                callbackDialog.dismiss();
                serviceDialog.dismiss();
            }
        });
        backWeek.setVisibility(View.GONE);
        ImageView btn_image = (ImageView) callbackView
                .findViewById(R.id.imgBtnLeft);
        btn_image.setImageResource(R.drawable.button_fh);

        TextView right_text = (TextView) callbackView
                .findViewById(R.id.txtBtnRight);
        TextView tv_rightMessage = (TextView) callbackView
                .findViewById(R.id.txtBtnLeft);

        tv_rightMessage.setTextColor(Color.parseColor("#aaaaaa"));
        right_text.setTextColor(Color.parseColor("#aaaaaa"));
        right_text.setVisibility(View.GONE);
        tv_rightMessage.setVisibility(View.GONE);

        right_text.setText(getString(R.string.comm_tj));

        causeListView = (ListView) callbackView.findViewById(R.id.whyListView);
        causeList = new ArrayList<String>();
        String[] arr = getResources().getStringArray(R.array.cause);

        //默认选项
        for (int i = 0; i < arr.length; i++) {
            // causeText starts as the first reason, matching setSelected(0) below, so submitting
            // without tapping a row still carries a reason. With an empty array, causeText keeps
            // whatever value it held before.
            if (i == 0) {
                causeText = arr[i];
            }
            causeList.add(arr[i]);
        }

        causeAdapter = new StopReasonAdapter(this, causeList);
        causeAdapter.clearSelectViews();
        causeAdapter.setSelected(0);
        causeListView.setAdapter(causeAdapter);
        causeListView.setDivider(null);
        causeListView.setDividerHeight(0);
        causeAdapter.setListener(new StopReasonAdapter.OnSelectListener() {

            @Override
            public void onSelect(int index) {
                // The adapter reports a list index; causeList holds the same order as
                // R.array.cause, so index 2 maps to the third reason.
                causeText = causeList.get(index);
            }
        });

    }
    /**
     * Looks up the QR views in the activity layout, so it must run after the content view is set.
     */
    private void initQrCodeView() {
        imageContainer= (RelativeLayout) findViewById(R.id.qrCodeView_new);

        qrCodeImage = (ImageView) findViewById(R.id.imgForQR_new);
        qrCodesLayout = (LinearLayout) findViewById(R.id.layQrCodes);
        imageContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere on the QR overlay hides it.
                imageContainer.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 安全警告类型
     */
    private void showSafeTypeDialog() {
        // Builds the safety warning type picker; the broken and lost rows are routed to this
        // activity's onClick.
        safeTypeView = LayoutInflater.from(this).inflate(
                R.layout.dialog_safe_type, null);

        TextView title_text = (TextView) safeTypeView
                .findViewById(R.id.navTitle);
        title_text.setText(getString(R.string.safe_type));

        RelativeLayout layout_bar = (RelativeLayout) safeTypeView
                .findViewById(R.id.layBarContent);
        // 设置layout栏背景
        layout_bar.setBackgroundResource(R.color.gray_f0);
        // 设置标题颜色
        title_text.setTextColor(getResources().getColor(R.color.c44));

        RelativeLayout layout_left = (RelativeLayout) safeTypeView
                .findViewById(R.id.navBtnLeft);
        layout_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset the scroll before dismissing so the next time this dialog shows, the list
                // starts at the top.
                safeTypeScroll.scrollTo(0, 0);
                safeTypeDialog.dismiss();
            }
        });
        ImageView btn_image = (ImageView) safeTypeView.findViewById(R.id.imgBtnLeft);
        btn_image.setImageResource(R.drawable.button_fh);
        TextView tv_rightMessage = (TextView) safeTypeView.findViewById(R.id.txtBtnLeft);
        tv_rightMessage.setVisibility(View.GONE);
        RelativeLayout backWeek = (RelativeLayout) safeTypeView.findViewById(R.id.navBtnRight);
        backWeek.setVisibility(View.GONE);
        btn_image = (ImageView) safeTypeView.findViewById(R.id.imgBtnRight);
        btn_image.setImageResource(R.drawable.button_tk_title_gb);
        TextView right_text = (TextView) safeTypeView.findViewById(R.id.txtBtnRight);
        right_text.setVisibility(View.GONE);
        // 破碎安全提醒
        brokeLayout = (LinearLayout) safeTypeView
                .findViewById(R.id.ll_broke);
        // 丢失安全提醒
        layoutSafeLost = (LinearLayout) safeTypeView
                .findViewById(R.id.ll_lost);
        // 滚动试图
        safeTypeScroll = (ScrollView) safeTypeView
                .findViewById(R.id.mScrollView);
        brokeLayout.setOnClickListener(this);
        layoutSafeLost.setOnClickListener(this);
    }

    /**
     * Compresses the camera picture into the current photo path on a worker thread and reports
     * through handler, so no views are touched from this thread.
     */
    class CameraZoomThread extends Thread {

        @Override
        public void run() {

            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
            boolean ret = false;
            // 判断路径是否为空 ， 文件是否真的存在
            String imagePath = getCameraImagePath();
            // ret stays false when the camera path is blank or the file is gone, so the handler
            // still gets exactly one message per run.
            if (!TextUtils.isEmpty(imagePath)
                    && FileUtils.fileExists(imagePath)) {
                // 实际压缩操作
                ret = ImageUtils.compressImageFile(
                        imagePath,
                        getCurrentPhotoPath()
                        , NewOrderDetailActivity.this);
            }
            Message msg = Message.obtain();
            // Both compress threads report with the same what value and a Boolean result in obj,
            // so the handler treats camera and album results alike and tells them apart only by
            // what the activity was doing.
            msg.what = 65281;
            msg.obj = ret;
            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
            // This Thread has no Runnable target, so super.run() does nothing; the result was
            // already sent above.
            super.run();
        }

    }

    /**
     * Same as CameraZoomThread but reads albumImagePath; both write to getCurrentPhotoPath(), so
     * only one compress should run at a time.
     */
    class AlbumZoomThread extends Thread {

        @Override
        public void run() {

            Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
            boolean ret = false;
            // 判断路径是否为空 ， 文件是否真的存在
            if (!TextUtils.isEmpty(albumImagePath)
                    && FileUtils.fileExists(albumImagePath)) {
                // 实际压缩操作
                ret = ImageUtils.compressImageFile(albumImagePath,
                        getCurrentPhotoPath(), NewOrderDetailActivity.this);
            }
            Message msg = Message.obtain();
            // Same what value as the camera thread; obj is false when the album path is blank, the
            // file is missing, or compression returns false.
            msg.what = 65281;
            msg.obj = ret;
            handler.sendMessage(msg);
            Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
            super.run();
        }

    }
}
