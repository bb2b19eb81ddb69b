/*
 * Captures a photo with the system camera, turns it into a 264 x 176 one-bit image and sends it
 * over NFC to an E-Ink tag board. onActivityResult runs the image steps in ImageUtil and stores
 * the packed bytes in the static imageData, which SendV1Task or SendV2Task read later. When a tag
 * is read, onTagRead starts PowerWaitTask, which polls the charge and then clicks the send button
 * itself. onClick then either calls sendToBoard or shows a dialog asking whether to send without
 * full power. The views and flags are static, so the worker and UI tasks in this package reach
 * them directly.
 */
package com.welsaza.app.eink;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;

import java.io.File;

/***************************************************************************
 * <pre>
 * Function:DEMO for TAG
 * Description:E-Ink使用样例,使用本机摄像头照片在E-Ink标签显示.
 * </pre>
 */
public class EInkCamera extends TagActivity implements View.OnClickListener
{
    /**
     * Set in onCreate. ButtonStateTask toggles both together, and PowerWaitTask clicks einkButton.
     */
    public static Button takeButton,einkButton;                      //拍照或选择照片的按钮,向E-Ink发送的照片或图片的按钮
    public static ImageView photoView;                               //拍照或选择图片保存缩略图的控件
    /**
     * SendV2Task sets its maximum to 97. Everywhere else only the progress value is changed.
     */
    static ProgressBar progressBar;                           //发送进度条
    private static TextView descriptionView;

    /**
     * The camera writes the full-size photo to this file, and onActivityResult reads it back.
     */
    public static final String imagePath = Paths.appDir + "image.jpg";
    private static Bitmap capturedBitmap;                              //照片缩放为标签所用图片的位图
    /**
     * One bit per pixel gives 264 * 176 / 8 = 5808 bytes. It is replaced by the output of packBits
     * once a photo is processed, and the send tasks read it in 48- or 60-byte slices.
     */
    static byte[] imageData = new byte[264 * 176 / 8];     //照片压缩为标签所用图片的byte数组
    /**
     * Set only after a photo has been fully processed. onTagRead uses it to decide whether to
     * reset the progress bar.
     */
    private static boolean hasPhoto = false;                     //判断用户是否拍照或已经选择好图片的标志
    /**
     * PowerWaitTask clears and sets it. onClick sends at once only when this flag and the reader's
     * charge flag are both true.
     */
    static boolean powerReady = false;                   //辅助的电量检测线程的电量充足标志
    private static Thread sendThread;                              //update标签子线程

    /**
     * Can be called from the power-wait worker thread, so the dialog is only built here and the
     * show is posted to the UI thread. The negative button, labelled Yes, forces the send. The
     * positive one, labelled No, only shows a toast and re-enables the buttons.
     */
    final void showForceSendDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to force send?");
        builder.setNegativeButton("Yes", new ForceSendListener(this));
        builder.setPositiveButton("No", new WaitPowerListener(this));
        runOnUiThread(new ShowDialogTask(this, builder));
    }

    /**
     * Every board type except 49 reruns detection first, so the switch below reads the applicationId
     * left by that call. 48 uses the V1 protocol and 49 and 50 the V2 one. Any other value only
     * shows a toast.
     */
    final void sendToBoard() {
        if (session.applicationId != 49) {
            onTagReady();
        }

        switch (session.applicationId) {
            case 48:
                startSendV1();
                break;
            case 49:
            case 50:
                startSendV2();
                break;
            default:
                Tools.showToast(getActivity(), "E-ink board is not founded.");
        }
    }

    /**
     * Called from onTagRead on each tag read, before the power-wait thread starts.
     */
    private void initBoard() {
        nfcReader.writeRegisterPair((byte) 14, (byte) 1);
        nfcReader.writeRegisterPair((byte) 13, (byte) 1);
    }

    private void startSendV2() {
        // The V2 thread is kept in sendThread. The V1 thread is not stored.
        sendThread = new Thread(new SendV2Task(this));
        sendThread.start();
    }

    private void startSendV1() {
        new Thread(new SendV1Task(this)).start();
    }

    /****************************************************************************
     * <pre>
     * Function:在界面线程中更新进度条
     * </pre>
     *
     * @param picIndex 进度
     ************************************************************************** */
    public void updateProgress(final int picIndex) {
        // The null check covers calls made before onCreate has found the bar. The update is posted
        // because the send tasks call this from worker threads.
        if (progressBar != null) {
            runOnUiThread(new ProgressTask(this, picIndex));
        }
    }

    public void setButtonsEnabled(final boolean enabled) {
        runOnUiThread(new ButtonStateTask(this, enabled));
    }


    /****************************************************************************
     * <pre>
     * Function: onTagRead
     * Description: 读到标签后初始化电路并启动电量检测线程
     * </pre>
     ************************************************************************** */
    @Override
    protected void onTagRead() {
        // GPIO 1 is made an input and the board registers are written before PowerWaitTask starts
        // polling the charge.
        super.onTagRead();
        nfcReader.setGpioInput(1);
        initBoard();
        if (hasPhoto) updateProgress(0);//已有图片时重置进度条
        // PowerWaitTask disables the buttons, waits for charge and then clicks the send button,
        // which leads back into onClick.
        new Thread(new PowerWaitTask(this)).start();
    }

    /****************************************************************************
     * <pre>
     * Function: onTagReady
     * Description: 检测当前标签的板子类型并提示
     * </pre>
     ************************************************************************** */
    @Override
    protected void onTagReady() {
        // Detection comes first. An unrecognized applicationId shows no toast.
        session.checkApplicationId();
        switch (session.applicationId) {
            case 48:
                Tools.showToast(getActivity(), "E-Ink for STM32");
                break;
            case 49:
                Tools.showToast(getActivity(), "E-Ink for STM8L");
                break;
            case 50:
                Tools.showToast(getActivity(), "E-Ink for STM8L (Price Tag)");
                break;
        }
    }

    /****************************************************************************
     * <pre>
     * Function: takePhoto
     * Description: 调用系统相机拍照
     * </pre>
     ************************************************************************** */
    public void takePhoto() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        // 1777 is the request code that onActivityResult matches.
        startActivityForResult(takeIntent, 1777);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only a capture from takePhoto that the camera completed is handled.
            if (requestCode == 1777 && resultCode == RESULT_OK) {
                if (!FileUtils.exists(Paths.appDir)) FileUtils.makeDir(Paths.appDir);
                File tempFile = new File(imagePath);
                // The steps are: decode at a reduced sample size near 320 x 240, apply the EXIF
                // rotation, crop the centre 264 x 176, dither to black and white, display the
                // result, then pack it to one bit per pixel.
                Bitmap bmp = ImageUtil.decodeScaledFile(tempFile.getAbsolutePath(), 320, 240);
                int  rotate = ImageUtil.readRotation(getApplicationContext(), Uri.fromFile(tempFile), imagePath);
                capturedBitmap  = ImageUtil.rotateBitmap(bmp, rotate);

                //把图片转换成黑白色
                capturedBitmap = ImageUtil.cropBitmap(capturedBitmap, 264, 176);
                capturedBitmap = ImageUtil.ditherToBlackWhite(capturedBitmap);

                //显示图片
                photoView.setImageBitmap(capturedBitmap);
                descriptionView.setText(("Size = " + capturedBitmap.getWidth() + " x " + capturedBitmap.getHeight() + " degree  " + rotate));

                // A photo with a quarter or three-quarter EXIF turn is shown turned 90 degrees in
                // the view. This does not change the bitmap that is packed for the tag.
                if (rotate == 90 || rotate == 270) {
                    photoView.setRotation(90);
                } else {
                    photoView.setRotation(0);
                }

                //转换picture图片为board图片
                imageData = ImageUtil.packBits(capturedBitmap, 264, 176);

                //标记图片已选择
                hasPhoto = true;
            }

        } catch (NullPointerException e) {
            // Any null on the way, such as a failed decode, ends the activity. hasPhoto stays
            // unchanged.
            e.printStackTrace();
            finish();
        }

    }

    /****************************************************************************
     * <pre>
     * Function: onClick
     * Description: 照相,刷屏按钮的监听
     * </pre>
     ************************************************************************** */
    @Override
    public void onClick(View view) {
        // Refreshes the reader status first, so the availability, error-frame and charge checks
        // below read current values.
        nfcReader.readStatus();
        switch (view.getId()) { //获取当前控件的id,以便进行判断
        case R.id.btn_take:
            takePhoto();
            break;
        case R.id.btn_eink:
            // There are three outcomes. No tag or a bad frame asks for a re-tap. Full charge with
            // powerReady set sends at once. Otherwise the user is asked whether to force the send.
            if (!nfcReader.isTagAvailable() || nfcReader.isErrorFrame()) {
                Tools.showToast(getActivity(), "Please re-tap a tag.");
                setButtonsEnabled(true);
            } else if (nfcReader.isChargeComplete() && powerReady) {
                sendToBoard();
            } else {
                showForceSendDialog();
            }
            break;
        }
    }

    /****************************************************************************
     * <pre>
     * Function: onCreate
     * </pre>
     ************************************************************************** */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_eink_activity);

        takeButton = (Button) this.findViewById(R.id.btn_take);
        einkButton = (Button) this.findViewById(R.id.btn_eink);
        photoView = (ImageView) this.findViewById(R.id.img_photo);
        descriptionView = (TextView) this.findViewById(R.id.txt_descript);
        progressBar = (ProgressBar) this.findViewById(R.id.pgb_load);

        takeButton.setOnClickListener(this);
        einkButton.setOnClickListener(this);

        // The camera opens as soon as the activity is created.
        takePhoto();

    }//end of function

}//end of demo
