package com.welsaza.app.poster.tag;

import android.net.Uri;

import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;
import com.welsaza.demo.AppContextHolder;

/**
 * One NDEF record plus display fields. toBytes builds the record bytes, and serialize and parse
 * use a "::" text form.
 */
public class NdefRecord2 {
    /*
     * Record header: flags (MB, ME, CF, SR, IL) in the upper bits,
     * TNF (Type Name Format) in bits 2-0
     */
    public byte typeNameFormat = 0x00;

	/*
     * Common Data area
	 */

    /*    Type field Data Length
    */
    public byte typeLength = 0x00; // byte

    /*    Payload Data Length
    */
    public int payloadLength = 0x00; // int

    /*    id field Data Length
    */
    public byte idLength = 0x00; // byte

    /*    NDEF Type Data
    */
    public byte[] type = new byte[0];

    /*    NDEF id Data
    */
    public byte[] id = new byte[0];

    /*    NDEF Payload Data
    */
    public byte[] payload = new byte[0];

    /**
     * Carried only through serialize and parse; toBytes does not write it.
     */
    public byte sequence = (byte) 0xFE;

    /*    Interface Mode
    *     0x00		Plain Text
    *     0x01		URL/URI/Email/Phone
    *     0x02		Application
    *     0x03		Contact
    *     0x04		Bluetooth Address
    *     0xFF		Custom MIME
    */
    public byte mode = 0x00;

    private int category = -1; // invalid until a record type is set

    private String label = "";

    private String text = "";

    /*
     * Get the Object allocation size
     */
    public int getSize() {
        // Example: a short record of type 'U' with an 11-byte payload gives 1 + 1 + 11 + 2 = 15.
        // The arrays' lengths are used here, so they must match typeLength and payloadLength.
        int sz = 0;

        // check short record
        boolean isShortRecord = ((typeNameFormat & 0x10) == 0x10);
        // check id length present
        boolean isPresentIdLength = ((typeNameFormat & 0x08) == 0x08);

        // header, type and payload
        sz = 1 + type.length + payload.length;
        if (isShortRecord) {
            sz += 2;// type length + 1 byte payload length
        } else {
            sz += 5;// type length + 4 byte payload length
        }

        if (isPresentIdLength) {
            sz += 1;// (byte)id.length + id.length
            sz += id.length;
        }

        return sz;
    }

    public int getCategory() {
        return this.category;
    }

    /*
     * Setup URI Data Object
     */
    public void setUri(int uriIndex, // R.array.uri_array[] index id
                    String uriData) {
        // Payload byte 0 holds the prefix index, followed by the data; "x.com" gives payloadLength
        // 6.
        byte uriBuf[] = Tools.stringToBytes(uriData);

        // well-known type, short record while the payload length fits in one byte
        typeNameFormat = (byte) (uriBuf.length + 1 > 255 ? 0x01 : 0x11);

        // Type: Uri(URL)
        typeLength = 1;
        payloadLength = uriBuf.length + 1;
        type = new byte[1];
        type[0] = (byte) 'U';

        payload = new byte[payloadLength];
        payload[0] = (byte) uriIndex; // http:// or another
        System.arraycopy(uriBuf, 0, payload, 1, uriBuf.length);
        label = "URI/URL";
        String[] uri_array = AppContextHolder.getInstance().getContext().getResources().getStringArray(R.array.uri_array);
        // Index 0 adds no prefix, so the display text is the data as given.
        if (uriIndex == 0) {
            text = uriData;
        } else {
            text = uri_array[uriIndex] + uriData;
        }
        mode = 1;
        category = 0;
    }

    /*
     * Setup Plain Text Data Object
     */
    public void setPlaintext(String plaintext) {
        byte strbuf[] = Tools.stringToBytes(plaintext);

        // well-known type, short record while the payload length fits in one byte
        typeNameFormat = (byte) (strbuf.length + 3 > 255 ? 0x01 : 0x11);

        // Type: Text(UTF-8 Format)
        typeLength = 1;
        payloadLength = strbuf.length + 3;
        type = new byte[1];
        type[0] = (byte) 'T';

        payload = new byte[payloadLength];
        System.arraycopy(strbuf, 0, payload, 3, strbuf.length);
        // Status byte, then "en", then the text from offset 3. For "hi" the payload is 5 bytes.
        payload[0] = 0x02; // status byte: UTF-8, language code length 2
        payload[1] = (byte) 'e'; // language code
        payload[2] = (byte) 'n';
        label = "Plaintext";
        text = plaintext;
        mode = 0;
        category = 1;
    }


    /*
     * Setup Application Data Object (Android only)
     */
    public void setApplication(String packageName) {
        byte packagebuf[] = Tools.stringToBytes(packageName);

        // external type, short record while the payload length fits in one byte
        typeNameFormat = (byte) (packagebuf.length > 255 ? 0x04 : 0x14);

        // Type: android.com:pkg
        // Only Android Platform
        typeLength = (byte) ("android.com:pkg".getBytes().length);
        // The payload holds only the package name bytes.
        payloadLength = packagebuf.length;
        type = Tools.stringToBytes("android.com:pkg");

        payload = new byte[payloadLength];
        System.arraycopy(packagebuf, 0, payload, 0, packagebuf.length);
        label = "Application";
        text = packageName;
        mode = 2;
        category = 2;
    }

    /*
     * Setup E-Mail URI Data Object
     */
    public void setEmail(String address,
                         String subject,
                         String content) {
        // setUri must run first, because it sets label, text and category, which are then
        // overwritten.
        setUri(6, address + "?" + "subject=" + Uri.encode(subject) + "&" + "body=" + Uri.encode(content));
        label = "URI/URL (E-mail)";
        this.text = address + '\n' + subject + '\n' + content;
        category = 3;
    }

    /*
     * Setup Phone URI Data Object
     */
    public void setPhone(String phonenumber) {
        setUri(5, phonenumber);
        label = "URI/URL (Phone number)";
        text = phonenumber;
        category = 5;
    }

    /*
     * Setup SMS URI Data Object
     */
    public void setSms(String phonenumber, String sms_content) {
        // Index 0 adds no prefix, so the scheme is written into the data itself.
        setUri(0, "sms:" + phonenumber + "?" + "body=" + sms_content);
        label = "URI/URL (SMS)";
        this.text = phonenumber + '\n' + sms_content + '\n';
        category = 6;
    }

    /*
     * Setup location
     */
    public void setLocation(String latitude,
                         String longitude) {
        setUri(0,"geo:" + latitude + "," + longitude);
        label = "Location";
        this.text = latitude + '\n' + longitude;
        category = 7;
    }

    /*
     * Setup address of location
     */
    public void setAddress(String latitude,
                            String longitude,
                            String address) {
        // Spaces in the address become '+'.
        setUri(0, "geo:" + latitude + "," + longitude +
                        "?" + "q=" + address.replace(" ", "+")
        );
        label = "Address";
        this.text = latitude + '\n' + longitude + '\n' + address;
        category = 8;
    }

    /*
     * Setup Custom MIME Data Object
     */
    public void setCustomMime(String mimeType, String mimeData) {
        byte typebuf[] = Tools.stringToBytes(mimeType);
        byte datbuf[] = Tools.stringToBytes(mimeData);

        // MIME media type, short record while the payload length fits in one byte
        typeNameFormat = (byte) (datbuf.length > 255 ? 0x02 : 0x12);

        // Type: Custom MIME
        typeLength = (byte) typebuf.length;
        payloadLength = datbuf.length;
        type = new byte[typeLength];
        payload = new byte[payloadLength];
        System.arraycopy(typebuf, 0, type, 0, typeLength);
        System.arraycopy(datbuf, 0, payload, 0, payloadLength);
        label = "Custom MIME";
        text = mimeType + "\n" + mimeData;
        // -1 is the byte 0xFF, the Custom MIME mode.
        mode = -1;
        category = 10;
    }

    /*
     * Setup Contact Data Object
     */
    public void setContact(String uname,
                           String ulabel,
                           String cellnumber,
                           String email,
                           String website) {
        // Only non-empty fields go into the vCard, but the display text keeps all five; a null
        // field shows as "null".
        String data = "BEGIN:VCARD\n" +
                "VERSION:3.0\n";
        if (uname != null && uname.length() != 0)
            data += "FN:" + uname + "\n";
        if (ulabel != null && ulabel.length() != 0)
            data += "ORG:" + ulabel + "\n";
        if (cellnumber != null && cellnumber.length() != 0)
            data += "TEL:" + cellnumber + "\n";
        if (email != null && email.length() != 0)
            data += "EMAIL:" + email + "\n";
        if (website != null && website.length() != 0)
            data += "URL:" + website + "\n";
        data += "END:VCARD";
        byte databuf[] = Tools.stringToBytes(data);

        // MIME media type, short record while the payload length fits in one byte
        typeNameFormat = (byte) (databuf.length > 255 ? 0x02 : 0x12);

        // Type: vCard(Contact)
        typeLength = (byte) ("text/vcard".getBytes().length);
        payloadLength = databuf.length;
        type = Tools.stringToBytes("text/vcard");

        payload = new byte[payloadLength];
        System.arraycopy(databuf, 0, payload, 0, databuf.length);
        label = "Contact";
        this.text = uname + '\n' + ulabel + '\n' + cellnumber + '\n' + email + '\n' + website;
        mode = 3;
        category = 4;
    }

    /*
     * Setup Bluetooth Device Information object(Bluetooth Address)
     */
    public void setBluetooth(String addr) {
        byte addrbuf[] = Tools.hexStringToBytes(addr);

        // MIME media type, short record
        typeNameFormat = 0x12;

        // Bluetooth Media type
        typeLength = (byte) "application/vnd.bluetooth.ep.oob".getBytes().length;
        // The payload is a 2-byte length of 8, low byte first, then the 6-byte address. An address
        // decoding to more than 6 bytes makes the copy throw.
        payloadLength = 6 + 2; // bt device address + oob content length
        type = Tools.stringToBytes("application/vnd.bluetooth.ep.oob");

        payload = new byte[payloadLength]; // oob contents length + device address
        payload[0] = 0x08; // OOB data length (little-endian)
        payload[1] = 0x00;

        System.arraycopy(addrbuf, 0, payload, 2, addrbuf.length);
        label = "Bluetooth";
        this.text = addr;
        mode = 4;
        category = 9;
    }

    /*
     * Set this RTD Information to Byte Array
     */
    public byte[] toBytes(int head) {
        // The head bits are ORed into the first byte, so the caller supplies flags such as message
        // begin and end.
        boolean isShortRecord = ((typeNameFormat & 0x10) == 0x10);
        boolean isPresentIdLength = ((typeNameFormat & 0x08) == 0x08);
        byte[] stream = new byte[getSize()];
        int cur = 0;

        stream[cur] = (byte) (typeNameFormat | head);
        ++cur;
        stream[cur] = typeLength;
        ++cur;
        if (isShortRecord) {
            stream[cur] = (byte) (payloadLength & 0xff);
            ++cur;
        } else {
            // The 4-byte length is written high byte first.
            stream[cur] = (byte) ((payloadLength >> 24) & 0xff);
            ++cur;
            stream[cur] = (byte) ((payloadLength >> 16) & 0xff);
            ++cur;
            stream[cur] = (byte) ((payloadLength >> 8) & 0xff);
            ++cur;
            stream[cur] = (byte) (payloadLength & 0xff);
            ++cur;
        }

        if (isPresentIdLength) {
            stream[cur] = idLength;
            ++cur;
        }

        // type
        System.arraycopy(type, 0, stream, cur, typeLength); // type set
        cur += typeLength;

        // id
        if (isPresentIdLength) {
            System.arraycopy(id, 0, stream, cur, idLength); // id set
            cur += idLength;
        }

        // payload
        System.arraycopy(payload, 0, stream, cur, payloadLength); // payload set

        cur += payloadLength;
        return stream;
    }

    /*
     * Parse NDEF record string
     */
    public boolean parse(String recordStr) {
        boolean ret = true;
        try {
            // Expects at least 12 fields in serialize order. A missing field or bad hex returns
            // false, and fields assigned before the failure keep their new values. A label or text
            // containing "::" shifts every later field.
            String[] recordTokens = recordStr.split("::");

            typeNameFormat = (byte) Integer.parseInt(recordTokens[0], 16);
            typeLength = (byte) Integer.parseInt(recordTokens[1], 16);
            payloadLength = Integer.parseInt(recordTokens[2], 16);
            idLength = (byte) Integer.parseInt(recordTokens[3], 16);
            type = Tools.hexStringToBytes(recordTokens[4]);
            id = Tools.hexStringToBytes(recordTokens[5]);
            payload = Tools.hexStringToBytes(recordTokens[6]);
            sequence = (byte) Integer.parseInt(recordTokens[7], 16);
            mode = (byte) Integer.parseInt(recordTokens[8], 16);
            label = recordTokens[9];
            text = recordTokens[10].replace("\\n", "\n");
            category = Integer.parseInt(recordTokens[11], 16);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /*
     * Serialize NDEF record string
     */
    public String serialize() {
        // The field order must match parse. The trailing "::" before CRLF leaves an extra last
        // token that parse ignores.
        String recordStr = "";
        recordStr += Tools.byteToHex(typeNameFormat) + "::";
        recordStr += Tools.byteToHex(typeLength) + "::";
        recordStr += Integer.toHexString(payloadLength) + "::";
        recordStr += Tools.byteToHex(idLength) + "::";
        recordStr += Tools.bytesToHex(type) + "::";
        recordStr += Tools.bytesToHex(id) + "::";
        recordStr += Tools.bytesToHex(payload) + "::";
        recordStr += Tools.byteToHex(sequence) + "::";
        recordStr += Tools.byteToHex(mode) + "::";
        recordStr += label + "::";
        // A record is one line, so line breaks in the text are written as \n.
        recordStr += text.replace("\n", "\\n") + "::";
        // A category of -1 is written as "ffffffff", which parseInt with radix 16 rejects, so
        // parse then returns false.
        recordStr += Integer.toHexString(category) + "::";
        recordStr += "\r\n";
        return recordStr;
    }

    public String getText() {
        return text;
    }
}
