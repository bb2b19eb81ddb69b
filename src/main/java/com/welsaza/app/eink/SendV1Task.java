/*
 * Sends the packed image to a V1 board on a worker thread, in 121 packets of 48 bytes, updating
 * progress after each one. The buttons stay disabled during the send and are re-enabled however it
 * ends.
 */
package com.welsaza.app.eink;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.bootloader.Tools;

class SendV1Task implements Runnable
{
    final EInkCamera activity;

    SendV1Task(EInkCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Tools.showToast(activity.getActivity(), "Start send to E-Ink V1.10");
        byte[] sendData = new byte[50];
        try {
            activity.setButtonsEnabled(false);
            // GPIO setup comes before the data. The same pins are restored after the loop,
            // including when the loop stops early.
            EInkCamera.nfcReader.setGpioPushPull(9);
            EInkCamera.nfcReader.setGpioOutValue((byte) 1);
            Thread.sleep(100);
            EInkCamera.nfcReader.setGpioOutValue((byte) 8);
            EInkCamera.nfcReader.setGpioOutValue((byte) 8);
            activity.updateProgress(0);  //进度条初始状态.

            //开始发送图片
            for (int i = 0; i < (176 * 264 /8 /48); i++) {
                sendData[0] = 66;
                sendData[1] = (byte) i;
                for (int k = 0; k < 48; k++) {
                    sendData[k + 2] = EInkCamera.imageData[i * 48 + k];
                }
                //调用发送的函数,发送图片数据
                EInkCamera.nfcReader.sendCommandWithData(Command.SET_ATTRIBUTE, sendData);
                // A lost tag stops the loop, but the GPIO restore below still runs.
                if (EInkCamera.nfcReader.isTagAvailable()) {
                    activity.updateProgress(i + 1);
                } else {
                    Tools.showToast(activity.getActivity(), "send error, Try again.");
                    break;
                }
            }
            EInkCamera.nfcReader.setGpioOutValue((byte) 1);
            EInkCamera.nfcReader.setGpioInput(9);
        } catch (Exception e) {
            e.printStackTrace();
            Tools.showToast(activity.getActivity(), "Tag was lost");
        }
        activity.setButtonsEnabled(true);
    }
}
