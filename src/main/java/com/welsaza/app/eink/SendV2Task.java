/*
 * Sends the packed image to a V2 board on a worker thread as 97 numbered packets, waiting for the
 * board's ready bit before each one. Progress counts packets, and the first failed packet stops
 * the send with an ordinal message. The buttons are re-enabled however it ends.
 */
package com.welsaza.app.eink;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.bootloader.Tools;

class SendV2Task implements Runnable
{
    final EInkCamera activity;

    SendV2Task(EInkCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Tools.showToast(activity.getActivity(), "Start send to E-Ink V2.30");
        EInkCamera.nfcReader.setGpioInput(-128);
        int len;
        int PackageNo;
        try
        {
            EInkCamera.session.interruptMcu();
            activity.updateProgress(0);
            activity.setButtonsEnabled(false);
            EInkCamera.progressBar.setMax(97);
            // 96 packets of 60 bytes plus a final 48 cover 96 * 60 + 48 = 5808 bytes, the whole
            // image. Packet n starts at byte n * 60.
            for(PackageNo = 0; PackageNo < 97; PackageNo++)
            {
                if(PackageNo+1==97)
                    len = 48;
                else
                    len = 60;
                byte[] SendBuffer = new byte[len+1];
                SendBuffer[0]=(byte) PackageNo;
                System.arraycopy(EInkCamera.imageData, PackageNo * 60, SendBuffer, 1, len);
                //wait ask flash data
                int Waittime = 0;
                // Polls bit 0x80 until the board raises it, up to 1000 polls for packet 2 and 100
                // for the others. The packet is sent even if the wait runs out.
                while((EInkCamera.nfcReader.testGpioBit(-128).byteValue() == 0) && (Waittime<((PackageNo==2)?1000:100)))
                {
                    Waittime++;
                }
                EInkCamera.nfcReader.sendCommandWithData(Command.EINK, SendBuffer);
                // An error frame also counts as a failure, not only a lost tag.
                if (EInkCamera.nfcReader.isTagAvailable() && (!EInkCamera.nfcReader.isErrorFrame()))
                {
                    activity.updateProgress(PackageNo + 1);
                } else
                {
                    String NoSting;
                    // Ordinal suffix: a tens digit of 1 always gives th (11th, 12th); otherwise
                    // the last digit decides (22nd, 3rd). Packet numbers start at zero, so a
                    // failure on the first packet reads 0th.
                    if(PackageNo/10%10==1)
                        NoSting = PackageNo+"th";
                    else
                    {
                        switch(PackageNo%10)
                        {
                            case 1:
                                NoSting = PackageNo+"st";
                                break;
                            case 2:
                                NoSting = PackageNo+"nd";
                                break;
                            case 3:
                                NoSting = PackageNo+"rd";
                                break;
                            default:
                                NoSting = PackageNo+"th";
                        }
                    }
                    Tools.showToast(activity.getActivity(), "The "+NoSting+" packet is failed.");
                    break;
                }
            }
        } catch (Exception e) {
            // Unlike SendV1Task, no stack trace is printed here.
            Tools.showToast(activity.getActivity(), "Tag was lost");
        }
        activity.setButtonsEnabled(true);
    }
}
