/*
 * Holds the texts of one button slot. reset returns the slot to an empty default.
 */
package com.welsaza.app.poster.tag;

public class ButtonItem {
    private String header;
    private String description;
    private String status;

    public ButtonItem(String header, String description, String status) {
        this.header = header;
        this.description = description;
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void reset(int buttonIndex) {
        header = "";
        // buttonIndex is zero-based, so index 0 gives "Button 1".
        description = "Button " + (buttonIndex+1);
        status = "empty";
    }

    public String getStatus() {
        return status;
    }
}
