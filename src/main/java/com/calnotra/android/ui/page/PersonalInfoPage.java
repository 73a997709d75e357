/*
 * Shows and edits the current user's profile (header image, account, nickname, sex, birthday)
 * inside a PersonalInfoActivity. createView inflates the layout once and wires the clicks. enter
 * binds the page to the global Const.user and fills the views through initData. Dialog callbacks
 * only record the choice in fields; the activity later calls notifyView with 1001, 1002 or 1003 to
 * upload the header image or send the sex or birthday to the server. Server callbacks post back to
 * the UI thread and write results into Const.user, which several methods read directly instead of
 * the user field.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.PersonalInfoActivity;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.DatePickerDialog;
import com.calnotra.android.ui.dialog.DatePickerListener;
import com.calnotra.android.ui.dialog.HeaderImgDialog;
import com.calnotra.android.ui.dialog.SexDialog;
import com.calnotra.android.ui.widget.asyncimageview.CircleImageView;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.ModAccountInfoAction;
import com.calnotra.httpsdk.http.face.UploadUserImageAction1;
import com.tgx.tina.android.ipc.framework.IUIPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 * The page is its own listener for view clicks, the header-image menu, the sex dialog, and an
 * ActionListener whose OK replaces the shown user.
 */
public class PersonalInfoPage extends AbstractUIPage<PersonalInfoActivity> implements View.OnClickListener, HeaderImgDialog.OnUserinfoMenuClickListener, com.calnotra.android.ui.dialog.SexListener, ActionListener {

    /** 头像图片名称 */
    private final String imageName = "UserHeader.jpg";

    /**
     * Holds the page most recently built by getInstance until destroy clears it.
     */
    private static PersonalInfoPage instance;

    private TextView tvTitle;
    private Button btnBack;
    private CircleImageView imgHeader;
    private TextView tvAccount;
    private RelativeLayout rlNickName;
    private RelativeLayout rlSex;
    private RelativeLayout rlAge;
    private TextView tvNickName;
    private TextView tvSex;
    private TextView tvAge;
    /**
     * Sex as an int, -1 until known, passed to SexDialog as its preselected value.
     */
    private int value = -1;
    private HeaderImgDialog imgSetDialog;
    private UserBean user;

    private SexDialog sexDialog;

    /**
     * Empty means show the user's own nickname; a non-empty value set through setNickName
     * overrides it and is copied into user by initData.
     */
    private String nickName = "";
    /**
     * Display text of the chosen sex; stays null until a sex is chosen in the dialog or derived in
     * the date callback.
     */
    private String sexMorF;
    /**
     * Sex code "0" or "1" that notifyView 1002 sends to the server.
     */
    private String sexValue;

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setNickName(String nickname) {
        this.nickName = nickname;
    }

    /**
     * "0" shows male, "1" shows female; any other value, or an empty one, leaves the text as it
     * was. tvSex must already be bound by initView.
     */
    public void setSex(String sex) {
        if (!Util.isEmpty(sex)) {
            if (sex.equals("0")) {
                tvSex.setText("男");
            } else if (sex.equals("1")) {
                tvSex.setText("女");
            }
        }

    }

    /**
     * Always builds a new page and overwrites the static reference rather than reusing an existing
     * one.
     */
    public static PersonalInfoPage getInstance(PersonalInfoActivity bactivity) {
        instance = new PersonalInfoPage(bactivity);
        return instance;
    }

    /**
     * Bound to the thread that constructs the page; OK uses it to run initData there.
     */
    private Handler handler = new Handler();

    /**
     * 释放单例引用。
     */
    public static void destroy() {

        instance = null;

    }

    private PersonalInfoPage(PersonalInfoActivity bActivity) {
        super(bActivity);
    }

    /**
     * The view is cached in curMyView, so later calls return it and initView and setLinstener run
     * only once per page object; inflation uses bActivity, not the passed activity.
     */
    @Override
    public <E extends Activity> View createView(E activity, int currentTab) {

        if (curMyView != null) {
            return curMyView;
        }
        LayoutInflater inflater = this.bActivity.getLayoutInflater();
        curMyView = inflater.inflate(R.layout.user_info, null);

        initView();
        setLinstener();
        return curMyView;
    }

    void initView() {
        tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
        tvTitle.setText("个人信息");
        btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
        btnBack.setVisibility(View.VISIBLE);

        imgHeader = (CircleImageView) curMyView.findViewById(R.id.user_info_head_img);
        tvAccount = (TextView) curMyView.findViewById(R.id.user_info_account_tv);
        rlNickName = (RelativeLayout) curMyView.findViewById(R.id.user_info_name_ll);
        rlSex = (RelativeLayout) curMyView.findViewById(R.id.user_info_sex_ll);
        rlAge = (RelativeLayout) curMyView.findViewById(R.id.user_info_age_ll);
        tvNickName = (TextView) curMyView.findViewById(R.id.user_info_name_tv);
        tvSex = (TextView) curMyView.findViewById(R.id.user_info_sex_tv);
        tvAge = (TextView) curMyView.findViewById(R.id.user_info_age_tv);
        // Passing this makes the dialog's menu call back into openCamera and openLocal.
        imgSetDialog = new HeaderImgDialog(bActivity, this);

    }

    void setLinstener() {
        btnBack.setOnClickListener(this);
        imgHeader.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlAge.setOnClickListener(this);
        tvNickName.setOnClickListener(this);

    }

    /**
     * Does nothing while user is null. The header first shows Const.user's drawable; only when
     * that drawable is null and a head-image URL exists is the URL loaded, with the male
     * placeholder for sex "0" and the female one for every other value, empty included.
     */
    void initData() {
        if (user != null) {
            if (Util.isEmpty(nickName)) {
                tvNickName.setText(user.getNickName());
            } else {
                tvNickName.setText(nickName);
                user.setNickName(nickName);
            }
            tvAccount.setText(Util.isEmpty(user.getAccount()) ? "" : user.getAccount());
            sexValue = Const.user.getcSex();
            setSex(sexValue);
            // For example, a stored sex of "1" sets value to 1, so SexDialog opens with female
            // selected; a non-numeric code would make parseInt throw.
            if (Util.isNotEmpty(Const.user.getcSex())) {
                value = Integer.parseInt(Const.user.getcSex());
            }

            tvAge.setText(Util.isEmpty(user.getBirthday()) ? "" : user.getBirthday());
            imgHeader.setImageDrawable(Const.user.getDrawable());
            if (Util.isNotEmpty(user.getHeadImage())) {
                Log.d("pic-url", user.getHeadImage());
                if ("0".equals(sexValue)) {
                    if (Const.user.getDrawable() == null) {
                        imgHeader.setImageUrl(user.getHeadImage(), R.drawable.ic_user_logo_default_male, R.drawable.ic_user_logo_default_male);
                    }
                } else {
                    if (Const.user.getDrawable() == null) {
                        imgHeader.setImageUrl(user.getHeadImage(), R.drawable.ic_user_logo_default_female, R.drawable.ic_user_logo_default_female);
                    }
                }
            }
        }

    }

    /**
     * Const.user must be non-null here, since its toString is logged after initData.
     */
    @Override
    public int enter(IUIPage<?> fromPage) {

        user = Const.user;
        setUser(user);
        initData();

        Log.i("LOGIN_INFO", "preson:" + user.toString());
        Log.i("LOGIN_INFO", "person:" + user.getSex());
        return 0;
    }

    @Override
    public int leave(IUIPage<?> toPage) {
        return 0;
    }

    @Override
    public void setStatus(int statusCode) {
    }

    @Override
    public View updateView(int statusCode, ITaskResult ret) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The nickname row and its text both open PersonalChangeNamePage. The sex and date dialogs
        // are built anew on each click, so the sex dialog always starts from the current value.
        switch (v.getId()) {
            case R.id.common_header_back:
                bActivity.onBackPressed();
                break;
            case R.id.user_info_head_img:
                // 设置头像
                imgSetDialog.show();
                break;
            case R.id.user_info_name_ll:
            case R.id.user_info_name_tv:

                PersonalChangeNamePage page = new PersonalChangeNamePage(bActivity, user);
                ((PersonalInfoActivity) bActivity).changePage(page, 0);

                break;
            case R.id.user_info_sex_ll:
                sexDialog = new SexDialog(bActivity, value, this);
                sexDialog.show();
                break;
            case R.id.user_info_age_ll:

                DatePickerDialog dialog = new DatePickerDialog(bActivity, new MyDatePickerListener());
                dialog.show();
                break;
        }

    }

    /**
     * Stores and shows the chosen birthday only locally; it reaches the server when notifyView
     * gets 1003. It also rewrites the sex text, deriving sexMorF from Const.user's code when no
     * dialog choice has been made yet.
     */
    private class MyDatePickerListener implements DatePickerListener {

        @Override
        public void onSelect(String value) {
            if (user != null) {
                user.setBirthday(value);
            }
            tvAge.setText(value);
            if (sexMorF == null) {
                if ("0".equals(Const.user.getcSex())) {
                    sexMorF = "男";
                } else if ("1".equals(Const.user.getcSex())) {
                    sexMorF = "女";
                }
            }
            tvSex.setText(sexMorF);

        }

    }

    /**
     * Continues only when the space check returns false. The camera is told to write to a random
     * UUID file, kept in the static mImageFile so the path outlives this page object; request code
     * 1 tells the activity the result comes from the camera.
     */
    @Override
    public void openCamera() {
        // 先判断sd卡空间
        if (!Util.isSDCardSapceForWriteWithTip(bActivity, 2, 0, true)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 定义文件名
            String fileName = UUID.randomUUID().toString() + ".jpg";
            mImageFile = new File(Util.getWritePathIgnoreError(fileName));
            Uri uri = Uri.fromFile(mImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            try {
                Intent wrapperIntent = Intent.createChooser(intent, null);
                // 请求码 1：拍照
                bActivity.startActivityForResult(wrapperIntent, 1);
            } catch (ActivityNotFoundException e) {
                Util.showToast(bActivity, "您的手机没有摄像头");
            }
        }
    }

    public static File mImageFile;

    /**
     * Same space check as openCamera; request code 2 marks a gallery pick of any image type.
     */
    @Override
    public void openLocal() {
        // 先判断sd卡空间
        if (!Util.isSDCardSapceForWriteWithTip(bActivity, 2, 0, true)) {
            Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
            mIntent.setType("image/*");
            Intent wrapperIntent = Intent.createChooser(mIntent, null);
            // 请求码 2：本地相册
            bActivity.startActivityForResult(wrapperIntent, 2);
        }
    }

    /**
     * Only 0 and 1 are accepted; any other int leaves all three fields unchanged. Neither tvSex
     * nor the server is touched here; tvSex changes after the server confirms, in SexListener.OK.
     */
    @Override
    public void onSelect(int sex) {
        if (sex == 0) {
            sexValue = "0";
            sexMorF = "男";
            value = 0;
        } else if (sex == 1) {
            sexValue = "1";
            sexMorF = "女";
            value = 1;
        }
    }

    /**
     * 1001 carries the picked bitmap under the "data" key, 1002 submits the chosen sex, and 1003
     * submits the stored birthday.
     */
    @Override
    public void notifyView(int fromTab, Bundle data) {

        switch (fromTab) {
            // 头像图片返回，上传头像
            case 1001:
                Bitmap bitmap = (Bitmap) data.getParcelable("data");
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    // 判断图片大小
                    byte[] bytes = Util.getImageDataByLimitSize(bitmap, 100, 5000);
                    bitmap.recycle();
                    if (bytes != null) {
                        try {
                            // 创建在图片本地临时目录
                            String path = SDcardUtil.getTempPath().getPath();
                            // The fixed imageName means each upload overwrites the previous temp
                            // file, and the same path + "/" + name is handed to the upload.
                            Util.byte2File(bytes, path, imageName);
                            new UploadUserImageAction1(bActivity, path + "/" + imageName, new UploadImageAction()).start();
                        } catch (Exception e) {
                            System.out.println("上传头像，创建本地图片失败");
                            e.printStackTrace();
                        }
                    } else {
                        Util.showToast(bActivity, "头像图片大小超过限制");
                    }
                }
                break;
            // 提交性别修改
            case 1002:

                // Only the second argument carries a value here; case 1003 fills only the third,
                // with the birthday.
                new ModAccountInfoAction(bActivity, "", sexValue, "", "", "", "", new SexListener()).start();
                break;
            // 提交生日修改
            case 1003:
                if (user != null) {

                    new ModAccountInfoAction(bActivity, "", "", user.getBirthday(), "", "", "", new SexListener()).start();
                }
                break;

        }
    }

    /**
     * Handles replies for both sex and birthday submissions. OK writes the sex code matching
     * sexMorF back into Const.user and, when there is no custom drawable, swaps in that sex's
     * default header before showing sexMorF. HTTP errors are ignored.
     */
    class SexListener implements ActionListener {

        @Override
        public void ERROR(int resultCode, final String reasonString) {
            bActivity.getUIHandler().post(new Runnable() {

                @Override
                public void run() {
                    Util.showToast(bActivity, reasonString);

                }
            });

        }

        @Override
        public void OK(Object obj) {

            bActivity.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Util.showToast(bActivity, "修改成功");
                    if ("男".equals(sexMorF)) {
                        Const.user.setSex("0");
                        if (Const.user.getDrawable() == null) {
                            imgHeader.setImageResource(R.drawable.ic_user_logo_default_male);
                        }

                    } else if ("女".equals(sexMorF)) {
                        Const.user.setSex("1");
                        if (Const.user.getDrawable() == null) {
                            imgHeader.setImageResource(R.drawable.ic_user_logo_default_female);
                        }

                    }
                    tvSex.setText(sexMorF);

                }
            });
        }

        @Override
        public void HTTPERROR(int code) {

        }

    }

    /**
     * On a non-empty reply, OK treats obj's string as the new image URL, shows it with the generic
     * placeholder and stores it in Const.user; obj must be non-null for toString. Errors are shown
     * as a toast on the UI thread.
     */
    private class UploadImageAction extends BaseAction {
        @Override
        public void OK(final Object obj) {
            if (!Util.isEmpty(obj.toString())) {
                bActivity.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        imgHeader.setImageUrl(obj.toString(), R.drawable.ic_user_logo_default, R.drawable.ic_user_logo_default);
                        Log.i("Photo", "头像地址" + obj.toString());
                        Const.user.setHeadImage(obj.toString());
                    }
                });

            }
        }

        @Override
        public void ERROR(int resultCode, final String reasonString) {
            bActivity.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    Util.showToast(context, reasonString);
                }
            });
        }

    }

    /**
     * Casts the result to UserBean and copies it into the global user, then refreshes the views
     * through handler. A reply whose string form is empty is ignored, and ERROR and HTTPERROR do
     * nothing.
     */
    @Override
    public void OK(Object obj) {
        if (!Util.isEmpty(obj.toString())) {

            user = (UserBean) obj;

            Const.user.setUserBean((UserBean) obj);

            handler.post(new Runnable() {

                @Override
                public void run() {
                    setUser(user);
                    initData();

                }
            });

        }

    }

    @Override
    public void ERROR(int resultCode, String reasonString) {

    }

    @Override
    public void HTTPERROR(int status) {

    }

}
