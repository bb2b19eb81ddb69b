/*
 * Downloads the firmware catalogue over HTTP, fills the shared Bootloader.firmwareEntries array
 * and then asks the owner to show the list. The body is read as records of six lines: title, file
 * name, then version, device type and application id in hexadecimal, and one ignored line. Up to
 * 32 records are read. firmwareCount ends as the number of complete records before the first empty
 * title, end of data or parse error.
 */
package com.welsaza.app.bootloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.welsaza.bootloader.Tools;

class FetchFirmwareListRunnable implements Runnable {
    final private Bootloader owner;

    FetchFirmwareListRunnable(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void run() {
        HttpParams parameters;

        try {
            parameters = new BasicHttpParams();
            // Connect and read timeouts are both 1000 ms, so a slow server ends in the IOException
            // branch below.
            HttpConnectionParams.setConnectionTimeout(parameters, 1000);
            HttpConnectionParams.setSoTimeout(parameters, 1000);
            HttpClient myClient = new DefaultHttpClient(parameters);
            // The list address is a setting ("firmware.list"), by default the firmware host
            HttpGet myConnection = new HttpGet(System.getProperty("firmware.list",
                    "http://firmware-host.example/firmware?attredirects=0&d=1"));
            HttpResponse response = myClient.execute(myConnection);
            HttpEntity entity = response.getEntity();
            // Buffers the whole entity in memory before lines are read from it.
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(bufHttpEntity.getContent()));

            // Read all files to firmware entry
            Bootloader.firmwareCount = 0;
            for (int i = 0; i < 32; i++) {
                try {
                    // A fresh entry is stored before its lines are read, so the slot at
                    // firmwareCount may hold a partial record when the loop stops.
                    Bootloader.firmwareEntries[i] = new FirmwareEntry(owner);
                    // Read one information (6 line) of firmware
                    Bootloader.firmwareEntries[i].title = in.readLine();
                    Bootloader.firmwareEntries[i].fileName = in.readLine();
                    // Hex fields: "1A" parses to 26. A null line at end of data makes parseInt
                    // throw, which ends the loop through the catch below.
                    Bootloader.firmwareEntries[i].version = Integer.parseInt(
                            in.readLine(),
                            16);
                    Bootloader.firmwareEntries[i].deviceType = Integer.parseInt(
                            in.readLine(),
                            16);
                    Bootloader.firmwareEntries[i].appId = Integer.parseInt(
                            in.readLine(),
                            16);
                    in.readLine();
                    // The title is checked only after all six lines are consumed, so a blank title
                    // ends the list even if numbers follow it.
                    if (Bootloader.firmwareEntries[i].title == null
                            || Bootloader.firmwareEntries[i].title.isEmpty()) {
                        // If title is null or empty, break;
                        break;
                    }
                    Bootloader.firmwareCount++;
                } catch (Exception e) {
                    break;
                } 
            }

            // Called after any stop of the loop, including a failure on the first record that
            // leaves firmwareCount at 0.
            owner.showFirmwareList();
        } catch (MalformedURLException e) {
            // Catch exception
            Tools.showToast(owner.getActivity(), "URL Exception, please contract to ExampleCo.");
            // MalformedURLException is a subclass of IOException, so this branch must stay before
            // the general one. Both branches close the download dialog and return to IDLE.
            Bootloader.downloadDialog.dismiss();
            owner.setDeviceState(ProgramState.IDLE);
        } catch (IOException e) {
            // Catch exception
            Tools.showToast(owner.getActivity(), "Please check internet connection.");
            Bootloader.downloadDialog.dismiss();
            owner.setDeviceState(ProgramState.IDLE);
        }
    }
}
